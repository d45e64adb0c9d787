/*
 * Negates the Boolean value of the first child; any extra children are ignored.
 */
package com.neusoft.uniflow.parser.intepreter;

import com.neusoft.uniflow.parser.IVariableContext;

import java.util.List;

public class NotNode extends AbstractNode {

  public Object inteprete(IVariableContext objectContext) throws Exception {

    List subNodes = this.getSubNodeList();
    AbstractNode subNode = (AbstractNode)subNodes.get(0);
    Object object = subNode.inteprete(objectContext);
    // A non-Boolean child value throws ClassCastException, and a null child value throws
    // NullPointerException at booleanValue.
    Boolean value = (Boolean)object;
    
    return new Boolean(!value.booleanValue());
  }
}
