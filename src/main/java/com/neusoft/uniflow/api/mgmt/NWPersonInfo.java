package com.neusoft.uniflow.api.mgmt;

import com.neusoft.uniflow.common.NWException;

import java.util.Vector;

/**
 * Person settings made of a list of notify channels, with update() to save them.
 */
public interface NWPersonInfo {
	/**
	 * get the notify information list
	 * @return Vector notify infomation list
	 */
	public Vector openNotifyInfoList() throws NWException;

	/**
	 * reset the notify information list
	 * @param infos
	 */
	public void resetNotifyInfos(Vector infos) throws NWException;

	/**
	 * 重置通知信息
	 *
	 */
	public void resetNotifyInfos() throws NWException;

	/**
	 * 添加通知信息
	 * @param info
	 */
	public void addNotifyInfo(NWNotifyInfo info) throws NWException;

	/**
	 * 创建通知信息
	 * @return NWNotifyInfo
	 */
	public NWNotifyInfo createNotityInfo(int type, String target)
			throws NWException;

	/**
	 * 添加通知信息
	 * @param type
	 * @param target
	 */
	public void addNotifyInfo(int type, String target) throws NWException;

	/**
	 * 删除通知信息
	 * @param info
	 */
	public void removeNotifyInfo(NWNotifyInfo info) throws NWException;

	/**
	 * 删除通知信息
	 * @param type
	 */
	public void removeNotifyInfo(int type) throws NWException;

	/**
	 * update the person information
	 * @return int return code
	 */
	public int update() throws NWException;
}
