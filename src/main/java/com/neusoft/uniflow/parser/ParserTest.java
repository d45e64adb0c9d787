/*
 * Command-line check of the expression interpreter. It lexes and parses an expression with WFLexer
 * and WFParser, turns the resulting tree into a node through NodeFactory, and prints the value
 * that interpreting it against Context returns. Any lexing, parsing or evaluation error is printed
 * as a stack trace instead.
 */
package com.neusoft.uniflow.parser;

import antlr.collections.AST;

import com.neusoft.uniflow.parser.intepreter.AbstractNode;
import com.neusoft.uniflow.parser.intepreter.NodeFactory;
import com.neusoft.uniflow.parser.runtime.WFLexer;
import com.neusoft.uniflow.parser.runtime.WFParser;

import java.io.StringReader;

/**
 * 表达式解析测试类。
 */
public class ParserTest {
    public static void main(String[] args) {
        // The expression given, else not(3 > 8), which prints true. The Context gives every
        // variable 2.0.
        String condition = args.length > 0 ? args[0] : "not(((1+2))>(5+3));";

        WFLexer lexer = new WFLexer(new StringReader(condition));
        WFParser parser = new WFParser(lexer);


        try {
            // start_rule must run before getAST, which returns the tree that the parse built.
            parser.start_rule();
            AST ast = parser.getAST();
            AbstractNode node = NodeFactory.createNodeByType(ast);
            IVariableContext context = new Context();
            Object object = node.inteprete(context);
            System.out.println(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
