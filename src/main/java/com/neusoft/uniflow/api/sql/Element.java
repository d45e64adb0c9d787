package com.neusoft.uniflow.api.sql;

/**
 * 可以写成SQL文本的元素(表、字段、条件...)。
 */
public abstract class Element {
	public abstract String toSQL();
}
