package com.neusoft.uniflow.api.bizhandler;

import com.neusoft.uniflow.api.NWFilter;

import java.util.Vector;

/**
 * Each list method has a count method taking the same category and either a filter or psnId, so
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
	 * @param category
	 *            String
	 * @param filter
	 *            NWFilter
	 * @throws Exception
	 * @return Vector
	 */
	public Vector openCanMonitorProcInstList(String category, NWFilter filter)
			throws Exception;

	/**
	 * 返回用户 psnID 可查询的的进程数
	 * 
	 * @param category
	 * @param filter
	 * @see openCanMonitorProcInstList
	 * @throws Exception
	 * @return int
	 */
	public int getCanMonitorProcInstNum(String category, NWFilter filter)
			throws Exception;

	/**
	 * 返回用户 psnID 可查询的进程
	 * 
	 * @param category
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
			String category, long psnId, String orderBy, int startRow,
			int maxLength, boolean ascending) throws Exception;

	/**
	 * 返回用户 psnID 可查询的的进程数
	 * 
	 * @param category
	 *            String
	 * @param psnId
	 *            long
	 * @see openCanMonitorProcInstList
	 * @throws Exception
	 * @return int
	 */
	public int getCanMonitorProcInstNum(String category, long psnId)
			throws Exception;

	/**
	 * 返回用户 psnID 可管理的进程
	 * 
	 * @param category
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
			String category, long psnId, String orderBy, int startRow,
			int maxLength, boolean ascending) throws Exception;

	/**
	 * 返回用户 psnID 可管理的进程的数量
	 * 
	 * @param category
	 *            String
	 * @param psnId
	 *            long
	 * @throws Exception
	 * @return int
	 */
	public int getProcInstNum(String category, long psnId) throws Exception;

	/**
	 * 返回所有符合条件的进程
	 * 
	 * @param category
	 *            String
	 * @param filter
	 *            NWFilter
	 * @throws Exception
	 * @return Vector
	 */
	public Vector openProcInstList(String category, NWFilter filter)
			throws Exception;

	/**
	 * 返回所有符合条件的进程的数量
	 * 
	 * @param category
	 *            String
	 * @param filter
	 *            NWFilter
	 * @throws Exception
	 * @return int
	 */
	public int getProcInstNum(String category, NWFilter filter) throws Exception;

	/**
	 * 返回用户 psnID 可管理的指定过程的某个版本编号的进程
	 * 
	 * @param procDefID
	 * @param psnID
	 * @param referenceVersion
	 * @exception Exception
	 * @return Vector
	 */
	public Vector openProcInstListByProcDefID(
			String procDefID, long psnID, String referenceVersion)
			throws Exception;

	/**
	 * 返回用户 psnID 可管理的指定过程的某个版本编号的进程的总量
	 * 
	 * @param procDefID
	 * @param psnID
	 * @param referenceVersion
	 * @exception Exception
	 * @return int
	 */
	public int getProcInstNumByProcDefID(
			String procDefID, long psnID, String referenceVersion)
			throws Exception;

}
