/*
 * Returns the AST node's own text unchanged as a String value. It reads no children and ignores
 * the context.
 */
package com.neusoft.uniflow.parser.intepreter;

import com.neusoft.uniflow.parser.IVariableContext;

public class StringNode extends AbstractNode {

  public Object inteprete(IVariableContext objectContext) throws Exception {
    String text = this.currentAst.getText();
    return text;
  }

}
