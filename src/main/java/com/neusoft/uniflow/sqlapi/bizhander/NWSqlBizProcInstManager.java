package com.neusoft.uniflow.sqlapi.bizhander;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.common.NWException;

/**
 * 用于获取业务数据相关的流程实例
 *
 */
public interface NWSqlBizProcInstManager
{
    /**
     * 返回当前类所属类标
     * @return 当前类所属类标
     */
    public String getCategory();
    /**
     * 获得可监控流程实例列表的Sql语句
     * @param personID String 用户ID
     * @param filter NWFilter 业务过滤条件
     * @throws NWException
     * @return String
     */
    public String openCanMonitorProcInstList(String personID, NWFilter filter)throws NWException;

    /**
     * 返回用户可监控的流程实例数目
     * @param personID
     * @param filter
     * @return String
     * @throws NWException
     */
    public String getCanMonitorProcInstNum(String personID, NWFilter filter)throws NWException;

    /**
     * 获得可监控流程实例列表的Sql语句
     * @param personID String 用户ID
     * @param state long 流程实例状态
     * @throws NWException
     * @return String
     */
    public String openCanMonitorProcInstList(String personID, long state)throws NWException;

    /**
     * 返回用户可监控流程实例数目
     * @param personID String 用户ID
     * @param state long 流程实例状态
     * @throws NWException
     * @return String
     */
    public String getCanMonitorProcInstNum(String personID, long state)throws NWException;

    /**
     * 获取用户可查询的流程实例列表的Sql语句
     * @param personID String 用户ID
     * @param state long 流程实例状态
     * @throws NWException
     * @return String
     */
    public String openProcInstList(String personID, long state)throws NWException;

    /**
     * 返回用户可查询的流程实例数目
     * @param personID
     * @param state
     * @return String
     * @throws NWException
     */
    public String getProcInstNum(String personID, long state)throws NWException;
    /**
     * 获得用户可查询的流程实例列表的Sql语句
     * @param personID String 用户ID
     * @param filter NWFilter 业务过滤条件
     * @throws NWException
     * @return String
     */
    public String openProcInstList(String personID, NWFilter filter)throws NWException;

    /**
     * 返回用户可查询的流程实例数目
     * @param personID String 用户ID
     * @param filter NWFilter 业务过滤条件
     * @throws NWException
     * @return String
     */
    public String getProcInstNum(String personID, NWFilter filter)throws NWException;

    /**
     * 获得用户某一流程模板下特定状态的流程列表
     * @param personID String 用户ID
     * @param state long 流程实例状态
     * @param procDefID 流程模板ID
     * @throws NWException
     * @return String
     */
    public String openProcInstListByProcDefID(String personID, long state, String procDefID)throws NWException;
    
    /**
     * 返回用户某一流程模板下特定状态的流程实例数目
     * @param personID
     * @param state
     * @param procDefID 流程模板ID
     * @return String
     * @throws NWException
     */
    public String getProcInstNumByProcDefID(String personID, long state, String procDefID)throws NWException;

}
