/*
 * Plain holder for the timeout warning data of one instance, with a getter and a setter per field
 * and no checks or logic; string fields start as empty strings and numeric fields as 0.
 */
package com.neusoft.uniflow.engine.inst;

/**
 * <p>
 * 功能描述：超时信息
 * 
 */
public class WarningInfo {

	/**
	 * 动作
	 */
	private int action;
	/**
	 * 实例数
	 */
	private int count;
	/**
	 * 实例ID
	 */
	private String instID = "";
	/**
	 * 步长
	 */
	private int interval;
	/**
	 * 超时时间
	 */
	private int warnTime;
	/**
	 * 分类
	 */
	private String category = "";
	/**
	 * 实例状态
	 */
	private int instState;
	/**
	 * 实例类型
	 */
	private int instType;
	/**
	 * 创建时间
	 */
	private String createTime = "";
	/**
	 * 预警类型
	 */
	private int timerType;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getInstID() {
		return instID;
	}

	/**
	 * Setting null replaces the empty-string default, so callers of getInstID may then receive
	 * null.
	 */
	public void setInstID(String instID) {
		this.instID = instID;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getWarnTime() {
		return warnTime;
	}

	public void setWarnTime(int warnTime) {
		this.warnTime = warnTime;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getInstState() {
		return instState;
	}

	public void setInstState(int instState) {
		this.instState = instState;
	}

	public int getInstType() {
		return instType;
	}

	public void setInstType(int instType) {
		this.instType = instType;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * The creation time is kept as text; no parsing or format check happens here.
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getTimerType() {
		return timerType;
	}

	public void setTimerType(int timerType) {
		this.timerType = timerType;
	}

}
