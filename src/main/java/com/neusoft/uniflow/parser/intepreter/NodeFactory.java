/*
 * Maps an AST node's numeric token type to the interpreter node class that evaluates it, then
 * binds the AST to that node. AbstractNode.getSubNodeList calls it for every child, so it builds
 * the evaluation tree one level at a time as evaluation goes down.
 */
package com.neusoft.uniflow.parser.intepreter;

import antlr.collections.AST;

/**
 * 用来产生相应节点的类  it is used to create the node by type.
 * 
 */
public class NodeFactory {

  public static AbstractNode createNodeByType(AST ast) throws Exception{
    int typeCode = ast.getType();
    AbstractNode node=null;
   
    // 按词法单元类型码创建节点
    switch (typeCode) {
        case 4:
        case 32:
          node = new VariableNode();
          break;
        case 5:
        case 28:
          node = new DoubleNode();
          break;
        case 6:
          node = new OrNode();
          break;
        case 7:
          node = new AndNode();
          break;
        case 8:
          node = new NotNode();
          break;
        case 10:
          node = new LikeNode();
          break;
        case 11:
          node = new InNode();
          break;
        case 12:
          node = new IncludeNode();
          break;
        case 13:
          node = new SubStringNode();
          break;
        case 14:
          node = new ToNumberNode();
          break;
        case 16:
          node = new EQNode();
          break;
        case 17:
          node = new LTNode();
          break;
        case 18:
          node = new GTNode();
          break;
        case 19:
          node = new NotEqNode();
          break;
        case 20:
          node = new LENode();
          break;
        case 21:
          node = new GENode();
          break;
        case 24:
          node = new PlusNode();
          break;
        case 25:
          node = new MinusNode();
          break;
        case 26:
          node = new MultiNode();
          break;
        case 27:
          node = new DivideNode();
          break;
        case 31:
          node = new StringNode();
          break;
        // An unmapped code throws at once instead of leaving node null, so setCurrentAst below is
        // never called on null.
        default:
          throw new Exception("ANTLR: Unknown operator. Type Code:"
            + typeCode);
        
    }
    // Binding the AST lets each node read its own text and children later. A node without it would
    // fail as soon as it is evaluated.
    node.setCurrentAst(ast);
    return node;
  }
  
}
