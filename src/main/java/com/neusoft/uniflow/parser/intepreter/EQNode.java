/*
 * Equality test: the right operand is evaluated first, then the left, and the result is true only
 * when CompareUtil.compare(left, right) returns zero.
 */
package com.neusoft.uniflow.parser.intepreter;

import com.neusoft.uniflow.parser.CompareUtil;
import com.neusoft.uniflow.parser.IVariableContext;

public class EQNode extends BinaryNode {

  public Object inteprete(IVariableContext objectContext) throws Exception {
    Object rightObject = this.getRightValue(objectContext);
    Object leftObject = this.getLeftValue(objectContext);  
    int result = CompareUtil.compare(leftObject, rightObject);
    
    return new Boolean(result == 0);
  }

}
