/*
 * Substring test: the result is true when the right String occurs anywhere in the left one, e.g.
 * "abcd" includes "bc". An empty right string always matches.
 */
package com.neusoft.uniflow.parser.intepreter;

import com.neusoft.uniflow.parser.IVariableContext;

public class IncludeNode extends BinaryNode {

  public Object inteprete(IVariableContext objectContext) throws Exception {
    Object rightObject = this.getRightValue(objectContext);
    Object leftObject = this.getLeftValue(objectContext);
    // A non-String operand gives null rather than false.
    if (rightObject instanceof String && leftObject instanceof String) {
      String leftValue = (String)leftObject;
      String rightValue = (String)rightObject;
      return new Boolean(leftValue.indexOf(rightValue)>=0);
    }
    return null;
  }
}
