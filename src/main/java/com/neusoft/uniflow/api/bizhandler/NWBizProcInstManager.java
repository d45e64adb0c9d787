package com.neusoft.uniflow.api.bizhandler;

import com.neusoft.uniflow.api.NWFilter;

import java.util.Vector;

/**
 * Each list method has a count method taking the same person ID and either a filter or state, so
 * paging totals match.
 */
public interface NWBizProcInstManager {

	/**
	 * 返回业务分类
	 * 
	 * @return String
	 */
	public String getCategory();

	/**
	 * 返回用户 psnID 可以查询的进程
	 * 
	 * @param personID
	 *            String
	 * @param filter
	 *            NWFilter
	 * @throws Exception
	 * @return Vector
	 */
	public Vector openCanMonitorProcInstList(String personID, NWFilter filter)
			throws Exception;

	/**
	 * 返回用户 psnID 可查询的的进程数
	 * 
	 * @param personID
	 * @param filter
	 * @see openCanMonitorProcInstList
	 * @throws Exception
	 * @return int
	 */
	public int getCanMonitorProcInstNum(String personID, NWFilter filter)
			throws Exception;

	/**
	 * 返回用户 psnID 可查询的进程
	 * 
	 * @param personID
	 *            String
	 * @param startRow
	 *            int
	 * @param maxLength
	 *            int
	 * @param orderBy
	 *            String
	 * @param ascending
	 *            boolean
	 * @throws Exception
	 * @return Vector
	 */
	public Vector openCanMonitorProcInstList(
			String personID, long state, String orderBy, int startRow,
			int maxLength, boolean ascending) throws Exception;

	/**
	 * 返回用户 psnID 可查询的的进程数
	 * 
	 * @param personID
	 *            String
	 * @param state
	 *            long
	 * @see openCanMonitorProcInstList
	 * @throws Exception
	 * @return int
	 */
	public int getCanMonitorProcInstNum(String personID, long state)
			throws Exception;

	/**
	 * 返回用户 psnID 可管理的进程
	 * 
	 * @param personID
	 *            String
	 * @param startRow
	 *            int
	 * @param maxLength
	 *            int
	 * @param orderBy
	 *            String
	 * @param ascending
	 *            boolean
	 * @throws Exception
	 * @return Vector
	 */
	public Vector openProcInstList(
			String personID, long state, String orderBy, int startRow,
			int maxLength, boolean ascending) throws Exception;

	/**
	 * 返回用户 psnID 可管理的进程的数量
	 * 
	 * @param personID
	 *            String
	 * @param state
	 *            long
	 * @throws Exception
	 * @return int
	 */
	public int getProcInstNum(String personID, long state) throws Exception;

	/**
	 * 返回所有符合条件的进程
	 * 
	 * @param personID
	 *            String
	 * @param filter
	 *            NWFilter
	 * @throws Exception
	 * @return Vector
	 */
	public Vector openProcInstList(String personID, NWFilter filter)
			throws Exception;

	/**
	 * 返回所有符合条件的进程的数量
	 * 
	 * @param personID
	 *            String
	 * @param filter
	 *            NWFilter
	 * @throws Exception
	 * @return int
	 */
	public int getProcInstNum(String personID, NWFilter filter) throws Exception;

	/**
	 * 返回用户 psnID 可管理的指定过程的进程
	 * 
	 * @param personID String 用户ID
	 * @param state long 流程实例状态
	 * @param procDefID String 流程模板ID
	 * @exception Exception
	 * @return Vector
	 */
	public Vector openProcInstListByProcDefID(
			String personID, long state, String procDefID)
			throws Exception;

	/**
	 * 返回用户 psnID 可管理的指定过程的进程的总量
	 * 
	 * @param personID String 用户ID
	 * @param state long 流程实例状态
	 * @param procDefID String 流程模板ID
	 * @exception Exception
	 * @return int
	 */
	public int getProcInstNumByProcDefID(
			String personID, long state, String procDefID)
			throws Exception;

}
