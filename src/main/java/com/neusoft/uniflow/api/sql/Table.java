/*
 * Models a table reference for generated SQL: an optional schema, a table name and an optional
 * alias, which toSQL joins into one fragment. The setters trim their input, while the constructors
 * store values as given.
 */
package com.neusoft.uniflow.api.sql;

public class Table extends Element {
	
	private String schema;
	private String tableName;
	private String alias;

	public Table(String schema, String tableName, String alias) {
		this.schema = schema;
		this.tableName = tableName;
		this.alias = alias;
	}
	public Table(String tableName, String alias) {
		schema = null;
		this.tableName = tableName;
		this.alias = alias;
	}

	public Table(String tableName) {
		schema = null;
		this.tableName = tableName;
		alias = null;
	}

	public Table() {
	}

	/**
	 * Requires a non-empty table name. A null or empty schema or alias is left out. For example,
	 * schema "s", table "t" and alias "a" give "s.t a", while table "t" alone gives "t".
	 */
	public String toSQL() {
		if (tableName == null || tableName.length() == 0) {
			throw new IllegalArgumentException("Table name should not be empty!");
		}

		StringBuffer temp = new StringBuffer();
		if (schema != null && schema.length() > 0) {
			temp.append(schema + ".");
		}
		if (alias != null && alias.length() > 0) {
			temp.append(tableName + " " + alias);
		} else {
			temp.append(tableName);
		}

		return temp.toString();
	}

	public String getAlias() {
		return alias;
	}

	public String getSchema() {
		return schema;
	}

	public String getTableName() {
		return tableName;
	}

	public void setAlias(String string) {
		alias = string.trim();
	}

	public void setSchema(String string) {
		schema = string.trim();
	}

	public void setTableName(String string) {
		tableName = string.trim();
	}

}
