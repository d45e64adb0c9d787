package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.common.NWException;

import java.util.List;
import java.util.Vector;

/**
 * 流程实例管理器
 * 
 */
public interface NWProcInstManager{
	
	/**
	 * 操作用户或者应用程序完成一个流程实例
	 * @param procInstID
	 * @param psnID
	 * @throws NWException
	 */
	void doComplete(String procInstID, String psnID) throws NWException;
	
	/**
	 * <p>
	 * 操作用户或者应用程序启动被挂起的流程实例
	 * </p>
	 * @param procInstID
	 * @param psnID
	 * @throws NWException
	 */
	void doResume(String procInstID, String psnID) throws NWException;
	
	/**
	 * 操作用户或者应用程序挂起一个流程实例
	 * 
	 * @param procInstID
	 *            流程实例标识
	 * @param psnID
	 *            人员标识
	 * @exception NWException
	 */
	void doSuspend(String procInstID, String psnID) throws NWException;

	/**
	 * 终止某个流程实例。
	 * 
	 * @param procInstID
	 *            流程实例标识
	 * @param psnID
	 *            人员标识
	 * @exception NWException
	 */
	void doAbort(String procInstID, String psnID) throws NWException;
	
	/**
	 * 删除某个流程实例。
	 * 
	 * @param procInstID
	 *            流程实例标识
	 * @param psnID
	 *            人员标识
	 * @exception NWException
	 */
	void doDelete(String procInstID, String psnID) throws NWException;	
	
	/**
	 * 开始一个流程实例
	 *
	 * @param procInstID String
	 * @param personID String
	 * @throws NWException
	 */
	void doStart(String procInstID, String personID) throws NWException;
	
	/**
	 * 重新启动一个流程实例
	 * 
	 * @param procInstID String
	 * @param personID String
	 * @throws NWException
	 */
	void doRestart(String procInstID, String personID) throws NWException;	
	
	/**
	 * This restarts a sub-process instance. Its contract is set by the implementing class.
	 */
	void doRestartSubProc(String procInstID, String psnID) throws NWException;
	
	
	/**
	 * 取得当前人员自身可监控(管理)的流程实例
	 * 
	 * @param psnID
	 *            人员标识
	 * @param filter
	 *            过滤器
	 * @throws NWException
	  */
	Vector openCanMonitorProcInstList(String psnID, NWFilter filter, String range, int startRow, int rowCount, boolean isAsc) throws NWException;
	/**
	 * This counts the instances the supervisor can monitor under the same filter, for use with the
	 * paged list.
	 */
	int getCanMonitorProcInstNum(String supervisor, NWFilter filter)
			throws NWException;
	
	
	/**
	 * 打开流程实例列表
	 * @param psnID String
	 * @param filter NWFilter
	 * @return Vector
	 * @throws NWException
	 */
	Vector openProcInstList(String psnID, NWFilter filter) throws NWException;
	
	/**
	 * 打开当前活动列表
	 * @param procInstIDList List
	 * @param psnID String
	 * @return List
	 * @throws NWException
	 */
	List openProcInstListAtCurrentAct(List procInstIDList, String psnID,
			String range, int startRow, int rowCount, boolean isAsc)
			throws NWException;	
}
