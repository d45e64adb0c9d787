/*
 * Builds a SQL where clause from three parts: a raw text prefix, a list of Condition objects and
 * one Join. toClause renders them in that order.
 */
package com.neusoft.uniflow.api.sql;

import java.util.ArrayList;
import java.util.Iterator;

public class WhereClause implements Clause {
	
	private ArrayList list = new ArrayList();
	private Join join;
	private String where = "";

	public WhereClause(String where) {
		this.where = where;
	}

	public WhereClause() {
	}

	/**
	 * Only one join is kept, so a later call replaces the earlier one.
	 */
	public void addJoin(Join join) {
		this.join = join;
	}

	public void addWhereClause(Condition condition) {
		list.add(condition);
	}

	public void addWhereClause(Field field, Operation op, String condition) {
		list.add(new Condition(field, op, condition));
	}

	public void addWhereClause(Field field, Operation op) {
		list.add(new Condition(field, op));
	}

	/**
	 * Copies only the other clause's conditions, not its raw text or its join.
	 */
	public void addWhereClause(WhereClause whereClause) {
		list.addAll(whereClause.getList());
	}

	/**
	 * Each condition is wrapped in parentheses and followed by " and ". For example, text W,
	 * conditions A and B, and join J give "where W(A)  and (B)  and J".
	 */
	public String toClause() {
		StringBuffer temp = new StringBuffer();
		temp.append("where ");
		temp.append(where);
		Condition c = null;
		for (Iterator it = list.iterator(); it.hasNext();) {
			c = (Condition) it.next();
			temp.append("(" + c.toSQL() + ") " + " and ");
		}
		temp.append(join.toSQL());
		return temp.toString();
	}

	public ArrayList getList() {
		return list;
	}
}
