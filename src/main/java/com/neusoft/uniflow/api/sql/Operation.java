package com.neusoft.uniflow.api.sql;

/**
 * 条件中的运算符，如"="、"like"、"is null"。
 */
public class Operation extends Element {

	private String operator;

	public Operation(String operator) {
		this.operator = operator;
	}

	public String toSQL() {
		return operator;
	}
}
