package com.neusoft.uniflow.sqlapi.bizhander;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.common.NWException;

import java.util.Vector;

/**
 * 用于用户获取业务数据相关的工作项
 *
 */
public interface NWSqlBizWorkItemManager
{
    /**
     * These codes are the listType values for getWorkItemNum and openWorkItemList, one for each
     * kind of list: person, role, agent, overtime and all. They must stay distinct because an
     * implementation picks its query by this number. Callers that pass raw integers rely on these
     * exact values, so renumbering any of them silently changes which list is returned. An
     * unmatched value is left to the implementation. Keep the codes aligned with the dedicated
     * methods below: WORKITEMLIST_PERSON pairs with openPersonWorkitems, WORKITEMLIST_ROLE with
     * openRoleWorkitems, and so on.
     */
    public static final int WORKITEMLIST_PERSON    = 1;//个人委托工作列表
    public static final int WORKITEMLIST_ROLE      = 2;//岗位委托工作列表
    public static final int WORKITEMLIST_AGENT     = 3;//代理人委托工作列表
    public static final int WORKITEMLIST_OVERTIME  = 4;//逾期工作列表
    public static final int WORKITEMLIST_ALL       = 5;//所有工作列表

    /**
     * 返回当前类所属类标
     * @return 当前类所属类标
     */
    public String getCategory();

    /**
     * 打开个人委托工作列表
     * @param personID person编号
     * @param workitemState 工作项当前状态
     * @return 工作项列表SQL
     * @throws Exception
     */
    public String openPersonWorkitems(String personID,long workitemState,String parameter)throws Exception;
        
    /**
     * 获取个人委托工作项数量
     * @param personID person编号
     * @param workitemState 工作项当前状态
     * @return 个人委托工作项数量SQL
     * @throws Exception
     */
    public String getPersonWorkitemNum(String personID,long workitemState,String parameter)throws Exception;
        
    /**
     * 打开岗位委托工作项列表的SQL语句
     * @param roleID 岗位ID
     * @param workitemState 工作项当前状态
     * @throws Exception
     * @return 岗位委托工作项列表的SQL语句
     */
    public String openRoleWorkitems(String roleID,long workitemState,String parameter)throws Exception;
        
    /**
     * 获取岗位委托工作项数量的SQL语句
     * @param roleID 岗位ID
     * @param workitemState 工作项当前状态
     * @throws Exception
     * @return 获取岗位委托工作项数量的SQL语句
     */
    public String getRoleWorkitemNum(String roleID,long workitemState,String parameter)throws Exception;
    
    /**
     * 打开代理人委托工作项列表
     * @param AgentID 代理人编号
     * @param workitemState 工作项当前状态
     * @return 工作项列表SQL
     * @throws Exception
     */
    public String openAgentWorkitems(String AgentID,long workitemState,String parameter)throws Exception;
    
    /**
     * 获取代理人委托工作项数量
     * @param AgentID 代理人编号
     * @param workitemState 工作项当前状态
     * @return 代理人委托工作项数量SQL
     * @throws Exception
     */
    public String getAgentWorkitemNum(String AgentID,long workitemState, String parameter)throws Exception;
    
    /**
     * 打开委托人逾期工作项列表
     * @param personID person编号
     * @param workitemState 工作项当前状态
     * @return 工作项列表SQL
     * @throws Exception
     */
    public String openOvertimeWorkitems(String personID,long workitemState,String parameter)throws Exception;
    
    /**
     * 获取委托人逾期工作项数量
     * @param personID person编号
     * @param workitemState 工作项当前状态
     * @return 逾期工作项数量SQL
     * @throws Exception
     */
    public String getOvertimeWorkitemNum(String personID,long workitemState,String parameter)throws Exception;
    
    /**
     * 获取所有委托工作项数量
     * @param personID person编号
     * @param workitemState 工作项当前状态
     * @return 工作项数量SQL
     * @throws Exception
     */
    public String getAllWorkitemNum(String personID,long workitemState, String parameter)throws Exception;
    
    /**
     * 打开所有委托工作项列表
     * @param personID person编号
     * @param workitemState 工作项当前状态
     * @return 工作项列表SQL
     * @throws Exception
     */
    public String openAllWorkitems(String personID,long workitemState, String parameter)throws Exception;
    
    /**
     * 获得实例工作项列表的 SQL 语句
     * @param processInstID String
     * @param activityStateList Vector
     * @param isIncludeRecall boolean
     * @throws NWException
     * @return String
     */
    public String openProcInstWorkItemList(String processInstID,Vector activityStateList,boolean isIncludeRecall)
        throws NWException;
    
    /**
     * 返回当前用户工作项数量 SQL 语句
     * @param personID String 用户ID
     * @param workItemFilter NWFilter
     * @param listType int 工作项列表类型
     * @throws NWException
     * @return String
     */
    public String getWorkItemNum(String                personID,
                                        NWFilter workItemFilter,int listType) throws NWException;
    
    /**
     * 返回当前用户工作项列表 SQL 语句
     * @param personID String 用户ID
     * @param workItemFilter NWFilter
     * @param listType int 工作项列表类型
     * @throws NWException
     * @return String
     */
    public String openWorkItemList(String                personID,
                                        NWFilter workItemFilter,int listType) throws NWException;

    /**
     * 返回用户某一流程模板下某一节点定义ID下用户的工作项列表 SQL 语句
     * @param actDefID long 起始节点的定义ID
     * @param personID String 用户ID
     * @throws Exception
     * @return String
     */
    public String openWorkitemListByActDefID(long actDefID, String personID)throws Exception;


    /**
     * 返回用户某一流程模板下某一节点定义ID下用户的工作项数目 SQL 语句
     * @param actDefID long 起始节点的定义ID
     * @param personID String 用户ID
     * @throws NWException
     */
    public String getWorkitemNumByActDefID(long actDefID, String personID)throws NWException;

    /**
     * 返回当前用户工作项列表 SQL 语句
     * @param procInstID String
     * @param activityStateList Vector
     * @param isIncludeRecall boolean
     * @param fil NWFilter 业务过滤条件
     * @throws NWException
     * @return String
     */
    public String openProcInstWorkItemList(String  procInstID, Vector activityStateList, boolean isIncludeRecall, NWFilter fil)throws NWException;
}
