/*
 * Logical AND of the two child results. Both operands are always evaluated before they are
 * combined, so nothing short-circuits, and a non-Boolean operand on either side makes the result
 * null.
 */
package com.neusoft.uniflow.parser.intepreter;

import com.neusoft.uniflow.parser.IVariableContext;

public class AndNode extends BinaryNode {

  public Object inteprete(IVariableContext objectContxet) throws Exception {
    Object leftValue = this.getLeftValue(objectContxet);

    Object rightValue = this.getRightValue(objectContxet);
    if (leftValue instanceof Boolean && rightValue instanceof Boolean) {
      Boolean leftBoolean = (Boolean) leftValue;
      Boolean rightBoolean = (Boolean) rightValue;
      return new Boolean(leftBoolean.booleanValue() && rightBoolean.booleanValue());
    }
    return null;
  }

}
