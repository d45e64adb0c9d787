package com.neusoft.uniflow.parser.intepreter;

import com.neusoft.uniflow.parser.IVariableContext;

public class LikeNode extends BinaryNode {

  /**
   * The pattern is the right operand (leftValue below) and the text is the left (rightValue), as in
   * the engine's routing. Non-String operands give false, not null.
   */
  public Object inteprete(IVariableContext objectContext) throws Exception {
   
    Boolean result = new Boolean(false);
    
    Object rightObject = this.getLeftValue(objectContext);
    Object leftObject = this.getRightValue(objectContext);
    if(rightObject instanceof String && leftObject instanceof String){
      String leftValue = (String)leftObject;
      String rightValue = (String)rightObject;
      // 如果leftValue 是以 "*" 开头和结尾
      if(leftValue.startsWith("*") && leftValue.endsWith("*")){
        // For the pattern "*", this leaves an empty string, which matches any text.
        String constStr = leftValue.length() < 2 ? "" : leftValue.substring(1,leftValue.length()-1);
        boolean matched = rightValue.indexOf(constStr)>=0;
        result = new Boolean(matched);
      }
      // 如果leftValue 只以 "*" 开头
      else if(leftValue.startsWith("*") && !leftValue.endsWith("*")){
        String constStr = leftValue.substring(1,leftValue.length());
        // Wildcard matching is case-sensitive; only the no-wildcard branch ignores case.
        boolean matched = rightValue.indexOf(constStr)>=0 && rightValue.endsWith(constStr);
        result = new Boolean(matched);
      }
      // 如果leftValue 只以 "*" 结尾
      else if(!leftValue.startsWith("*") && leftValue.endsWith("*")){
        // abcd*
        String constStr = leftValue.substring(0,leftValue.length()-1);
        boolean matched = rightValue.startsWith(constStr);
        result = new Boolean(matched);
      }
      // 没有*进行大小写不敏感的比较
      else{
        // Case-insensitive exact match, for example "ABC" like "abc" is true.
        result = new Boolean(leftValue.equalsIgnoreCase(rightValue));
      }
    }
    
    return result;
  }

}
