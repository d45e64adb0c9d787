/*
 * Logical OR of two child results. Both sides are always evaluated, so a true left operand does
 * not skip the right, and a non-Boolean on either side gives null.
 */
package com.neusoft.uniflow.parser.intepreter;

import com.neusoft.uniflow.parser.IVariableContext;

public class OrNode extends BinaryNode {

  public Object inteprete(IVariableContext objectContxet) throws Exception {
    Object leftValue = this.getLeftValue(objectContxet);
    Object rightValue = this.getRightValue(objectContxet);
    if (leftValue instanceof Boolean && rightValue instanceof Boolean) {
      Boolean leftBoolean = (Boolean) leftValue;
      Boolean rightBoolean = (Boolean) rightValue;
      return new Boolean(leftBoolean.booleanValue() || rightBoolean.booleanValue());
    }
    return null;
  }

}
