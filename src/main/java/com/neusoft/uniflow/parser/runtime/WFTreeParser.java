/*
 * Walks an ANTLR expression tree and, in expr_test, adds two numbers. It expects a PLUS node whose
 * first two children are N tokens, and it returns the sum of their texts parsed as ints. After a
 * match, _retTree points to the node after the PLUS subtree, so a caller can continue from there.
 */
package com.neusoft.uniflow.parser.runtime;

import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;

public class WFTreeParser extends TreeParser implements WFParserTokenTypes {

    public WFTreeParser() {
        tokenNames = _tokenNames;
    }

    public final int expr_test(AST _t) throws RecognitionException {
        int value = 0;
        AST expr_test_AST_in = (_t == ASTNULL) ? null : _t;
        AST a = null;
        AST b = null;
        try {
            AST __t4 = _t;
            AST tmp9_AST_in = _t;
            match(_t, PLUS);
            _t = _t.getFirstChild();
            a = _t;
            match(_t, N);
            _t = _t.getNextSibling();
            b = _t;
            match(_t, N);
            _t = _t.getNextSibling();
            // Going back to the PLUS node before taking its sibling skips the whole subtree,
            // including any children after the two numbers.
            _t = __t4;
            _t = _t.getNextSibling();
            // For a tree PLUS(2, 3) this gives 5; text that is not an integer throws
            // NumberFormatException, which the catch below does not handle.
            value = Integer.parseInt(a.getText())
                    + Integer.parseInt(b.getText());
        } catch (RecognitionException ex) {
            // On a mismatch the error is reported, the walk moves one sibling past where it
            // failed, and 0 is returned.
            reportError(ex);
            if (_t != null) {
                _t = _t.getNextSibling();
            }
        }
        _retTree = _t;
        return value;
    }

    public static final String[] _tokenNames = new String[] { "<0>", "EOF",
            "<2>", "NULL_TREE_LOOKAHEAD", "VARIABLE", "NUMBER", "OR", "AND",
            "NOT", "NULL", "LIKE", "IN", "INCLUDE", "SUBSTR", "TONUMBER",
            "ENDCHAR", "EQ", "LT", "GT", "NOT_EQ", "LE", "GE", "LPAREN",
            "RPAREN", "PLUS", "MINUS", "MULTI", "DIVIDE", "DIGIT",
            "PERSON_EXT_PROP", "COMMA", "STRING", "IDENTIFIER", "N", "LBRACK",
            "RBRACK", "DOLLAR", "DOT", "ANDCHAR", "NOT_IDEN_CHAR",
            "KEYWORKD_OR_IDENTIFIER", "BOOLEAN", "WS" };

}
