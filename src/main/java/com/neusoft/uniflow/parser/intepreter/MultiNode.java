/*
 * Multiplies the two child values when both are Double, e.g. 2.5 and 4.0 give 10.0. Any other
 * operand type yields null.
 */
package com.neusoft.uniflow.parser.intepreter;

import com.neusoft.uniflow.parser.IVariableContext;

public class MultiNode extends BinaryNode {

  public Object inteprete(IVariableContext objectContxet) throws Exception {
    Object leftValue = this.getLeftValue(objectContxet);
    Object rightValue = this.getRightValue(objectContxet);    
    if(leftValue instanceof Double && rightValue instanceof Double){
      Double leftDouble = (Double)leftValue;
      Double rightDouble = (Double)rightValue;
      return new Double(leftDouble.doubleValue()*rightDouble.doubleValue());
    }
    return null;
  }
}
