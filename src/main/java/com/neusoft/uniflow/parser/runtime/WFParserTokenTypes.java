/*
 * Token type constants shared with WFTreeParser, which implements this interface so it can use
 * them unqualified. Each value is also the index of its name in WFTreeParser._tokenNames, so 24
 * (PLUS) maps to "PLUS"; values 0 and 2 have no constant here.
 */
package com.neusoft.uniflow.parser.runtime;

public interface WFParserTokenTypes {
    int EOF = 1;
    int NULL_TREE_LOOKAHEAD = 3;
    int VARIABLE = 4;
    int NUMBER = 5;
    int OR = 6;
    int AND = 7;
    int NOT = 8;
    int NULL = 9;
    int LIKE = 10;
    int IN = 11;
    int INCLUDE = 12;
    int SUBSTR = 13;
    int TONUMBER = 14;
    int ENDCHAR = 15;
    int EQ = 16;
    int LT = 17;
    int GT = 18;
    int NOT_EQ = 19;
    int LE = 20;
    int GE = 21;
    int LPAREN = 22;
    int RPAREN = 23;
    int PLUS = 24;
    int MINUS = 25;
    int MULTI = 26;
    int DIVIDE = 27;
    int DIGIT = 28;
    int PERSON_EXT_PROP = 29;
    int COMMA = 30;
    int STRING = 31;
    int IDENTIFIER = 32;
    int N = 33;
    int LBRACK = 34;
    int RBRACK = 35;
    int DOLLAR = 36;
    int DOT = 37;
    int ANDCHAR = 38;
    int NOT_IDEN_CHAR = 39;
    int KEYWORKD_OR_IDENTIFIER = 40;
    int BOOLEAN = 41;
    int WS = 42;
}
