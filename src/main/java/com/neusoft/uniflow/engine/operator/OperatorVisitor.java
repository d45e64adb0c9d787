package com.neusoft.uniflow.engine.operator;

import java.io.Serializable;

/**
 * 操作对象类型访问器
 */
public interface OperatorVisitor extends Serializable{
	
	/**
	 * 访问操作对象类型
	 */
	public abstract Operator visit(Operator operator);
	
}
