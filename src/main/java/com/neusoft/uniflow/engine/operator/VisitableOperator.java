/*
 * Serializable type that accepts an OperatorVisitor through its single method.
 */
package com.neusoft.uniflow.engine.operator;

import java.io.Serializable;

public interface VisitableOperator extends Serializable{

	public abstract void accept(OperatorVisitor visitor);

}
