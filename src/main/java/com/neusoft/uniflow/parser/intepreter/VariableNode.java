/*
 * Looks up the AST node's text as a name in the variable context and returns whatever the context
 * holds for it.
 */
package com.neusoft.uniflow.parser.intepreter;

import com.neusoft.uniflow.parser.IVariableContext;

public class VariableNode extends AbstractNode {

  public Object inteprete(IVariableContext objectContext) {
    String astText = this.currentAst.getText();
    return objectContext.getValue(astText);
  }
}
