/*
 * Subtracts the second child's value from the first, e.g. 5.0 and 2.0 give 3.0. Both operands are
 * evaluated first, and a non-Double on either side yields null.
 */
package com.neusoft.uniflow.parser.intepreter;

import com.neusoft.uniflow.parser.IVariableContext;

public class MinusNode extends BinaryNode {

  public Object inteprete(IVariableContext objectContxet) throws Exception {
    Object leftValue = this.getLeftValue(objectContxet);
    Object rightValue = this.getRightValue(objectContxet);
    if (leftValue instanceof Double && rightValue instanceof Double) {
      Double leftDouble = (Double) leftValue;
      Double rightDouble = (Double) rightValue;
      return new Double(leftDouble.doubleValue() - rightDouble.doubleValue());
    }
    return null;
  }
}
