package com.neusoft.uniflow.api.sql;

/**
 * SQL子句。
 */
public interface Clause {
	public String toClause();
}
