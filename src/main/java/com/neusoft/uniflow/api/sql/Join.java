package com.neusoft.uniflow.api.sql;

/**
 * 两表的等值连接：左字段 = 右字段。
 */
public class Join extends Element {

	private Field left;
	private Field right;

	public Join(Field left, Field right) {
		this.left = left;
		this.right = right;
	}

	public String toSQL() {
		return left.toSQL() + " = " + right.toSQL();
	}
}
