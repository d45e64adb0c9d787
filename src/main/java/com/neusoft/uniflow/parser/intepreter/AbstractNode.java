package com.neusoft.uniflow.parser.intepreter;

import antlr.collections.AST;

import com.neusoft.uniflow.parser.IVariableContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象AST节点的类 it is used to represent a abstract node in the tree.
 * 
 */
public abstract class AbstractNode {
  protected AST currentAst;

  public void setCurrentAst(AST currentAst) {
    this.currentAst = currentAst;
  }

  /**
   * 执行表达式解析的方法
   * 
   * @param objectContext 用来取得初始值的环境
   * @return 计算后的结果
   * @throws Exception
   */
  public abstract Object inteprete(IVariableContext objectContext)
      throws Exception;
  
  /**
   * Builds a fresh wrapper for every AST child on each call, in sibling order, so callers can
   * index children by position. Empty list when the node has no children.
   */
  public List getSubNodeList() throws Exception{
    List subList = new ArrayList();
    for (AST child = currentAst.getFirstChild(); child != null; child = child
        .getNextSibling()) {
      AbstractNode childNode = NodeFactory.createNodeByType(child);
      subList.add(childNode);
    }
    return subList;
  }

}
