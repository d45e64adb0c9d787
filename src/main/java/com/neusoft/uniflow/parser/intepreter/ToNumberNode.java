/*
 * Parses the first child's String into a Double, e.g. " 12.5" gives 12.5 because parseDouble trims
 * whitespace. Non-numeric text throws NumberFormatException.
 */
package com.neusoft.uniflow.parser.intepreter;

import com.neusoft.uniflow.parser.IVariableContext;

import java.util.List;

public class ToNumberNode extends AbstractNode {

  public Object inteprete(IVariableContext objectContext) throws Exception {
    List subNodes = this.getSubNodeList();
    // 原字符串
    AbstractNode sourceStrNode = (AbstractNode) subNodes.get(0);
    String strValue = (String) sourceStrNode.inteprete(objectContext);

    return new Double(Double.parseDouble(strValue));
  }
}
