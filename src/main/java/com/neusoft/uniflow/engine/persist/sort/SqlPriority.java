/*
 * Holds one SQL statement with its bind parameters, a prepared flag and an integer priority, so
 * that statements can be ordered by SqlPriorityComparator. clone yields a copy that keeps only the
 * priority and prepared flag, which makes it usable as a template for a new statement.
 */
package com.neusoft.uniflow.engine.persist.sort;

public class SqlPriority implements Cloneable {
	private int priority = 0;
	private boolean isPrepared = false;
	private String strSql = null;
	private Object[] params = null;

	public SqlPriority() {
	}

	public SqlPriority(int priority) {
		this.priority = priority;
	}

	public String getStrSql() {
		return strSql;
	}

	public void setStrSql(String strSql) {
		this.strSql = strSql;
	}

	@Override
	public Object clone() {
		SqlPriority o = null;
		try {
			// super.clone copies priority and isPrepared, and the SQL text is reset to the empty
			// string and params to null, so the copy carries only the ordering settings.
			o = (SqlPriority) super.clone();
			o.strSql = "";
			o.params = null;
		} catch (CloneNotSupportedException e) {
			// If cloning fails, a message is printed and the method returns null.
			System.err.println("InstSqlh is not cloneable!");

		}
		return o;
	}

	public Object[] getParams() {
		return params;
	}

	public void setParams(Object[] params) {
		this.params = params;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isPrepared() {
		return isPrepared;
	}

	public void setPrepared(boolean isPrepared) {
		this.isPrepared = isPrepared;
	}

	public String toString() {
		// Appends each parameter as "index: value " after the SQL text; e.g. SQL "x=?" with params
		// {5} gives "x=?0: 5 ", and a null SQL appends "null".
		StringBuffer result = new StringBuffer();
		result.append(this.getStrSql());
		Object[] tempparams = this.getParams();
		if (tempparams != null) {
			for (int i = 0; i < tempparams.length; i++) {
				result.append(
						(new StringBuffer(String.valueOf(i))).append(": ").append(tempparams[i]).append(" ").toString());
			}
		}
		return result.toString();
	}
}
