/*
 * Membership test: the first child's value is the target and the remaining children form the
 * candidate set. The result is true if any candidate equals the target.
 */
package com.neusoft.uniflow.parser.intepreter;

import com.neusoft.uniflow.parser.IVariableContext;

import java.util.ArrayList;
import java.util.List;

public class InNode extends AbstractNode {

  public Object inteprete(IVariableContext objectContext) throws Exception {

    List subList = this.getSubNodeList();
    List sets = new ArrayList();
    for(int i=0;i<subList.size();i++){
      AbstractNode child = (AbstractNode)subList.get(i);
      // Each child must evaluate to a String or null; any other type throws ClassCastException.
      String value = (String)child.inteprete(objectContext);
      sets.add(value);
    }
    
    // 第一个值为目标值，其余为候选集合
    String targetStr = (String)sets.get(0);
    boolean isIn = false;
    // With children "b","a","b" the result is true. If only the target child is present, the loop
    // never runs and the result is false.
    for(int j=1;j<sets.size();j++){      
      if(sets.get(j).equals(targetStr)){
        isIn = true;
        break;
      }
    }
    return new Boolean(isIn);
  }
}
