package com.neusoft.uniflow.api.elarp;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.common.NWException;

import java.util.Vector;

/**
 * 实现组织守侯列管视角的接口
 *
 */
public interface NWElarpHandler {
	/**
	 * 读取流程实例列表。
	 * @exception NWException 参与者不存在。
	 * @return Vector 流程实例列表对应的数据类型。
	 */
	public Vector getProcInstList(String procInstID, String keyWords, long definition)
		throws NWException;

	/**
	  * 组织流程实例过滤条件。
	  * @exception NWException 如果没有获得资源。
	  */
	public Vector getWorkItemList(String procDefID, String actdefID, NWFilter filter)
		throws NWException;
	
	/**
	  * 组织流程实例过滤条件。
	  * @return 查到的用户个数。
	  * @exception NWException 如果没有获得资源。
	  */
	public int getWorkItemListNum(String procDefID, String actdefID, NWFilter filter)
		throws NWException;
	
	/**
	  * 读取已存在流程定义的列表。
	  * @return Vector 读取某一分类下的所有流程的简要信息。
	  * @exception NWException 如果没有获得资源。
	  */
	public Vector openAllReadyProcDefList(
		String procdefIDOrName,
		int startIndex,
		String orderBy,
		int count,
		int status,
		String IsOutput,
		boolean ascending)
		throws NWException;
	
}
