package com.neusoft.uniflow.api.util;

/**
 * One SQL statement with an ordering priority; see SqlPriorityComparator.
 */
public class SqlPriority implements Cloneable{
	private int priority=0;

	/**
	 * When true, strSql is expected to hold ? placeholders filled from params.
	 */
	private boolean isPrepared = false; //是否为prepare语句
	
	private String	strSql=null;

	private Object[] params=null;
	
	public SqlPriority(int priority){
		this.priority=priority;
	}
	/**
	 * @return strSql
	 */
	public String getStrSql() {
		return strSql;
	}

	/**
	 * @param strSql 要设置的 strSql
	 */
	public void setStrSql(String strSql) {
		this.strSql = strSql;
	}
	/**
	 *覆盖Object的clone方法，实现复制功能
	 *复制出的对象strSql为空串，params为null
	 */
	public Object clone(){
		SqlPriority o=null;
		try{
			o = (SqlPriority) super.clone();
			o.strSql="";
			o.params=null;
		}catch(CloneNotSupportedException e){
			System.err.println("InstSqlh is not cloneable!");
		}
		return o;
	}
	/**
	 * @return params
	 */
	public Object[] getParams() {
		return params;
	}

	/**
	 * @param params 要设置的 params
	 */
	public void setParams(Object[] params) {
		this.params = params;
	}
	/**
	 * @return priority
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * @param priority 要设置的 priority
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}
	/**
	 * @return isPrepared
	 */
	public boolean isPrepared() {
		return isPrepared;
	}
	/**
	 * @param isPrepared 要设置的 isPrepared
	 */
	public void setPrepared(boolean isPrepared) {
		this.isPrepared = isPrepared;
	}
}
