/*
 * Divides the first child's value by the second child's value when both are Double, and returns
 * null otherwise.
 */
package com.neusoft.uniflow.parser.intepreter;

import com.neusoft.uniflow.parser.IVariableContext;

import java.util.List;

public class DivideNode extends AbstractNode {

  public Object inteprete(IVariableContext objectContxet) throws Exception {
    // 所有子节点的列表应该就为两个子节点
    List subNodes = this.getSubNodeList();
    AbstractNode leftNode = (AbstractNode) subNodes.get(0);
    AbstractNode rightNode = (AbstractNode) subNodes.get(1);
    Object leftValue = leftNode.inteprete(objectContxet);
    Object rightValue = rightNode.inteprete(objectContxet);
    // Both values must be Double; a value of another Number type fails this test and gives null.
    // Division by zero follows double rules: 1/0 gives Infinity and 0/0 gives NaN, with no
    // exception.
    if (leftValue instanceof Double && rightValue instanceof Double) {
      Double leftDouble = (Double) leftValue;
      Double rightDouble = (Double) rightValue;
      return new Double(leftDouble.doubleValue() / rightDouble.doubleValue());
    }
    return null;
  }

}
