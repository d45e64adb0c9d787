/*
 * Holds group timing settings in milliseconds, as mutable statics that the member manager
 * overwrites from group.properties.
 */
package com.neusoft.uniflow.group.impl;

public class GroupConfiguration {
	//一次心跳维持时间为一分钟
	public static int HEART_BEATS_SENDER_INTERVAL = 1 * 60 * 1000;
	//每隔一分钟探测一次
	public static int HEART_BEATS_CHECKER_INTERVAL = 1 * 60 * 1000;
	
	public static int GROUP_SERVER_TIMER_TOLIVE_COMPENSATE = 4 * 60 * 1000;
	
	/**
	 * Computed once at class load, 60000 + 240000 = 300000 ms; later changes to the sender
	 * interval do not update it unless validateConfig recomputes it.
	 */
	public static int GROUP_SERVER_TIMER_TOLIVE =
		HEART_BEATS_SENDER_INTERVAL + GROUP_SERVER_TIMER_TOLIVE_COMPENSATE;

}
