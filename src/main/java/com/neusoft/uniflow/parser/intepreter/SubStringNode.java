/*
 * Extracts part of the first child's String using one or two Double index children, following
 * String.substring.
 */
package com.neusoft.uniflow.parser.intepreter;

import com.neusoft.uniflow.parser.IVariableContext;

import java.util.List;

public class SubStringNode extends AbstractNode {

  public Object inteprete(IVariableContext objectContext) throws Exception {
    // 所有子节点的列表应该就为两个或者三个子节点
    List subNodes = this.getSubNodeList();
    int length = subNodes.size();
    // 原字符串
    AbstractNode sourceStrNode = (AbstractNode) subNodes.get(0);
    String strValue = (String) sourceStrNode.inteprete(objectContext);
    //  截取的开始start
    int firstParam = -1;
    // 结束end
    int secondParam = -1; 
    
    if(length >= 2){
      AbstractNode firstParamNode = (AbstractNode) subNodes.get(1);
      Double value = (Double)firstParamNode.inteprete(objectContext);
      // intValue truncates toward zero, so 2.9 becomes index 2.
      firstParam = value.intValue();
    }
    
    if(length >= 3){
      AbstractNode firstParamNode = (AbstractNode) subNodes.get(2);
      Double value = (Double)firstParamNode.inteprete(objectContext);
      secondParam = value.intValue();
    } 
    
    // Two children call substring(start), e.g. "workflow" and 4 give "flow". Three children call
    // substring(start, end), e.g. "workflow", 0 and 4 give "work". Children after the third are
    // ignored.
    if(length == 2){
      return strValue.substring(firstParam);
    }else{
      return strValue.substring(firstParam, secondParam);
    }
  }
}
