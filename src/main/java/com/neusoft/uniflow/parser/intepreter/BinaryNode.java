/*
 * Base for two-operand nodes. The operands are the first and second children of the current AST
 * node; each is turned into a node by NodeFactory and evaluated against the same variable context.
 */
package com.neusoft.uniflow.parser.intepreter;

import com.neusoft.uniflow.parser.IVariableContext;

import java.util.List;

/** 
 * 该节点为一二叉树 it is used to represtent the binary operation.
 * 
 */
public abstract class BinaryNode extends AbstractNode {
  
  /**
   * The child node list is rebuilt on every call, so the left and right lookups each create fresh
   * nodes. A node with no children makes get(0) throw IndexOutOfBoundsException.
   */
  protected Object getLeftValue(IVariableContext objectContext) throws Exception{
    List subNodes = this.getSubNodeList();
    AbstractNode leftNode = (AbstractNode)subNodes.get(0);
    Object leftObject = leftNode.inteprete(objectContext);
    return leftObject;
  } 
  
  /**
   * Reads index 1, the second child; any further children are ignored.
   */
  protected Object getRightValue(IVariableContext objectContext) throws Exception{
   
    List subNodes = this.getSubNodeList();
    AbstractNode rightNode = (AbstractNode)subNodes.get(1);
    Object rightObject = rightNode.inteprete(objectContext);
    return rightObject;
  } 
  
}
