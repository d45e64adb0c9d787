header {
package com.neusoft.uniflow.parser.runtime;
}

/**
 * The condition language of transitions, pre- and post-conditions: arithmetic, comparisons,
 * like/include/in, substr/tonumber and and/or/not over numbers, "strings" and variable names,
 * ended by an optional ';'. The tree's node types are the codes of WFParserTokenTypes, which
 * NodeFactory and AbstractOperation read; operators are roots, their operands children in order,
 * and parentheses, commas and ';' leave no node.
 */
class WFParser extends Parser;
options {
	k = 2;
	buildAST = true;
	exportVocab = WF;
	defaultErrorHandler = false;
}

// WFParserTokenTypes ships in the source tree, so the generated vocabulary is named WF (WFTokenTypes);
// the tokens are listed in the order of WFParserTokenTypes, so every code is the same as there.
tokens {
	VARIABLE; NUMBER;
	OR = "or"; AND = "and"; NOT = "not"; NULL = "null"; LIKE = "like"; IN = "in";
	INCLUDE = "include"; SUBSTR = "substr"; TONUMBER = "tonumber";
	ENDCHAR; EQ; LT; GT; NOT_EQ; LE; GE; LPAREN; RPAREN; PLUS; MINUS; MULTI; DIVIDE; DIGIT;
	PERSON_EXT_PROP; COMMA; STRING; IDENTIFIER; N; LBRACK; RBRACK; DOLLAR; DOT; ANDCHAR;
	NOT_IDEN_CHAR; KEYWORKD_OR_IDENTIFIER; BOOLEAN; WS;
}

start_rule
	: or_expr (ENDCHAR!)? EOF!
	;

or_expr
	: and_expr (OR^ and_expr)*
	;

and_expr
	: not_expr (AND^ not_expr)*
	;

not_expr
	: NOT^ not_expr
	| compare_expr
	;

compare_expr
	: add_expr
		( (EQ^ | LT^ | GT^ | NOT_EQ^ | LE^ | GE^ | LIKE^ | INCLUDE^) add_expr
		| IN^ LPAREN! add_expr (COMMA! add_expr)* RPAREN!
		)?
	;

add_expr
	: mul_expr ((PLUS^ | MINUS^) mul_expr)*
	;

mul_expr
	: unary_expr ((MULTI^ | DIVIDE^) unary_expr)*
	;

unary_expr
	: MINUS^ unary_expr
	| primary
	;

primary
	: DIGIT
	| STRING
	| IDENTIFIER
	| SUBSTR^ LPAREN! add_expr COMMA! add_expr (COMMA! add_expr)? RPAREN!
	| TONUMBER^ LPAREN! add_expr RPAREN!
	| LPAREN! or_expr RPAREN!
	;

class WFLexer extends Lexer;
options {
	k = 2;
	charVocabulary = '\u0003'..'\uFFFE';
	testLiterals = false;
	defaultErrorHandler = false;
}

WS
	: (' ' | '\t' | '\f' | '\r' | '\n') { $setType(Token.SKIP); }
	;

ENDCHAR : ';' ;
COMMA : ',' ;
LPAREN : '(' ;
RPAREN : ')' ;
PLUS : '+' ;
MINUS : '-' ;
MULTI : '*' ;
DIVIDE : '/' ;
EQ : '=' ('=')? ;
GT : '>' ('=' { $setType(GE); })? ;
LT : '<' ('=' { $setType(LE); } | '>' { $setType(NOT_EQ); })? ;
NOT_EQ : "!=" ;

DIGIT
	: ('0'..'9')+ ('.' ('0'..'9')+)?
	;

// The quotes are not part of the value.
STRING
	: '"'! (~'"')* '"'!
	;

protected IDEN_CHAR
	: 'a'..'z' | 'A'..'Z' | '_' | '$' | '\u0080'..'\uFFFE'
	;

// A keyword of the tokens above, else a variable name.
KEYWORKD_OR_IDENTIFIER
	options { testLiterals = true; }
	: IDEN_CHAR (IDEN_CHAR | '0'..'9')* { $setType(IDENTIFIER); }
	;
