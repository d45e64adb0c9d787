package com.neusoft.uniflow.api.sql;

/**
 * 单个条件：字段 运算符 [条件值]，条件值按原样写入。
 */
public class Condition extends Element {

	private Field field;
	private Operation op;
	private String condition;

	public Condition(Field field, Operation op, String condition) {
		this.field = field;
		this.op = op;
		this.condition = condition;
	}

	public Condition(Field field, Operation op) {
		this(field, op, null);
	}

	public String toSQL() {
		StringBuffer temp = new StringBuffer();
		temp.append(field.toSQL()).append(" ").append(op.toSQL());
		if (condition != null) {
			temp.append(" ").append(condition);
		}
		return temp.toString();
	}
}
