/*
 * Parses the AST node's text as a number literal, e.g. "3.14" gives 3.14; unparsable text throws
 * NumberFormatException.
 */
package com.neusoft.uniflow.parser.intepreter;

import com.neusoft.uniflow.parser.IVariableContext;

public class DoubleNode extends AbstractNode{

  public Object inteprete(IVariableContext objectContext) throws Exception {
    String text = this.currentAst.getText();
    return new Double(text);
  }
}
