package com.neusoft.uniflow.api.mgmt;

import com.neusoft.uniflow.common.NWException;

/**
 * Ways to notify a person; the type codes 0..2 are checked by the implementation.
 */
public interface NWNotifyInfo {
	/**
	 * 电子邮件通知
	 */
	public static final int NOTIFY_EMAIL = 0;

	/**
	 * 短信通知
	 */
	public static final int NOTIFY_SHORTMSG = 1;

	/**
	 * 信息框通知
	 */
	public static final int NOTIFY_ALERT = 2;

	/**
	 * 获取通知类型
	 * @return 通知类型
	 */
	public int getNotifyType();

	/**
	 * 获取通知目标
	 * @return 通知目标
	 */
	public String getNotifyTarget();

	/**
	 * 设置通知信息
	 * @param type 通知类型
	 * @param target 通知目标
	 */
	public void setNotifyInfo(int type, String target) throws NWException;

	/**
	 * 设置通知目标
	 * @param target 通知目标
	 */
	public void setNotifyTarget(String target) throws NWException;

}
