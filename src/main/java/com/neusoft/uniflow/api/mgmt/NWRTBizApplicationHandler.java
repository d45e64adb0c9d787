/*
 * Declares operations that list, count and look up external application steps carrying business
 * data. Steps can be selected by error, run, complete or all states, by an NWFilter, or by a long
 * state value. Each state list has an unpaged form and a form taking ordering, a first row and a
 * row count. doError acts on one step by activity ID, and the reDo flag selects between two
 * outcomes.
 */
package com.neusoft.uniflow.api.mgmt;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.common.NWException;

import java.util.Vector;

public interface NWRTBizApplicationHandler {
	    // 获取当前状态为错误状态的外部工步列表
	    public Vector openErrBizApplicationList(String personID) throws NWException;
	    public Vector openErrBizApplicationList(String personID, String orderBy,int first,
            int count,boolean isAscending) throws NWException;
	    
	    /**
	     * Takes the activity ID, a reDo flag, a person ID and a description; the interface itself
	     * fixes no further contract.
	     */
	    public void doError(String actId, boolean reDo, String psnID, String appmgrDesc) throws NWException; 
	    // 根据活动实例ID获取外部程序工步的基本信息
	    public NWRTBizApplication getBizApplication(String actInstID) throws NWException;

	    public int getErrBizApplicationNum(String psnId) throws NWException;
	    
	    
	    // 根据过滤条件搜索相关的外部程序工步列表
	    public Vector openBizApplicationList(String personID,
	        NWFilter filter) throws NWException;

	    // 根据过滤条件搜索相关的外部程序工步数
	    public int getBizApplicationNum(String personID, NWFilter filter) throws NWException;
    
        
	    // 获取按状态筛选后的外部工步列表
	    public Vector openBizApplicationList(String personID,
	        long state, String orderBy,
	        int offset, int count, boolean isAscending) throws NWException;

	    /**
	     * Counts by the same long state argument that the matching list form takes.
	     */
	    public int getBizApplicationNum(String personID, long state) throws NWException;

	    // 获取当前状态为运行状态的外部工步列表
	    public Vector openRunBizApplicationList(String personID)
	        throws NWException;
	    public Vector openRunBizApplicationList(String psnId, String orderBy, int first,
            int count,boolean isAscending) throws NWException;
	    public int getRunBizApplicationNum(String psnId) throws NWException;
	    
	    // 获取当前状态为完成状态的外部工步列表
	    public Vector openCompleteBizApplicationList(String personID)
	        throws NWException;
	    public Vector openCompleteBizApplicationList(String psnId, String orderBy, int first,
	            int count,boolean isAscending) throws NWException;
	    public int getCompleteBizApplicationNum(String psnId) throws NWException;
	    
	    // 获取所有的外部工步列表
	    public Vector openAllBizApplicationList(String personID)
	        throws NWException;
	    public Vector openAllBizApplicationList(String psnId, String orderBy, int first,
	            int count,boolean isAscending) throws NWException;
	    public int getAllBizApplicationNum(String psnId) throws NWException;
}
