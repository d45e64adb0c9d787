package com.neusoft.uniflow.api.sql;

/**
 * 表中的字段，写作"别名.字段"(表没有别名时用表名)。
 */
public class Field extends Element {

	private Table table;
	private String name;

	public Field(Table table, String name) {
		this.table = table;
		this.name = name;
	}

	public String toSQL() {
		if (table == null) {
			return name;
		}
		String prefix = table.getAlias();
		if (prefix == null || prefix.length() == 0) {
			prefix = table.getTableName();
		}
		return prefix + "." + name;
	}
}
