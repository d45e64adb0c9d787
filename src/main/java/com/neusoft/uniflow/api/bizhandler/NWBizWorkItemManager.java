package com.neusoft.uniflow.api.bizhandler;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.common.NWException;

import java.util.List;
import java.util.Vector;

/**
 * <p>
 * 基于业务的工作项管理器接口，该接口的实现类为不同的业务提供工作项管理功能;
 * </p>
 */
public interface NWBizWorkItemManager
{

    //工作项类型：
    //个人自己的工作项
    int WORKITEMLIST_PERSON = 1;
    //角色工作项
    int WORKITEMLIST_ROLE = 2;
    //代理工作项
    int WORKITEMLIST_AGENT = 3;
    //超时工作项
    int WORKITEMLIST_OVERTIME = 4;
    //全部工作项
    int WORKITEMLIST_ALL = 5;

    /**
     * <p>
     * 企业信息系统实施商可以调用此方法取得此管理器关联的业务分类常量
     * 此管理器必须与某一个业务分类相关联，并且此管理器为实施商提供的各种工作项管理功能都只能针对特定业务分类下的工作项;
     * </p>
     */
    public String getCategory();

    /**
     * <p>
     * 根据查询条件得到用存取权限的个人工作项列表.
     * </p>
     * 
     * @param person
     *            用户的ID
     * @param offset
     *            取的结果在结果集的开始位置
     * @param count
     *            取的结果集的个数
     * @param orderby
     *            以那个字段排序
     * @param isAscending
     *            是否排序，true为升序
     * @param isRefresh
     *            否刷新流程实例列表
     * @return 工作项列表
     * @exception Exception
     *                系统异常，包括参数错误或系统内部错误
     */
    public Vector openPersonWorkitems(String person, long state, String orderby,
            int offset, int count, String condition, boolean isAscending,
            boolean isRefresh) throws Exception;

    /**
     * <p>
     * 根据查询条件得到用存取权限的个人工作项总数.
     * </p>
     * 
     * @param personID
     *            用户的ID
     * @param condition
     *            查询条件
     * @return 个人工作项总数
     * @exception Exception
     *                系统异常，包括参数错误或系统内部错误
     */
    public int getPersonWorkitemNum(String personID, long state,
            String condition) throws Exception;

    /**
     * <p>
     * 根据查询条件得到用存取权限的角色工作项列表.
     * </p>
     * 
     * @param person
     *            用户的ID
     * @param offset
     *            取的结果在结果集的开始位置
     * @param count
     *            取的结果集的个数
     * @param orderby
     *            以那个字段排序
     * @param isAscending
     *            是否排序，true为升序
     * @param isRefresh
     *            否刷新流程实例列表
     * @return 工作项列表
     * @exception Exception
     *                系统异常，包括参数错误或系统内部错误
     */
    public Vector openRoleWorkitems(String person, long state, String orderby,
            int offset, int count, String condition, boolean isAscending,
            boolean isRefresh) throws Exception;

    /**
     * <p>
     * 根据查询条件得到用存取权限的角色工作项总数.
     * </p>
     * 
     * @param personID
     *            用户的ID
     * @param condition
     *            查询条件
     * @return 角色工作项总数
     * @exception Exception
     *                系统异常，包括参数错误或系统内部错误
     */
    public int getRoleWorkitemNum(String personID, long state, String condition)
            throws Exception;

    /**
     * <p>
     * 根据查询条件得到用存取权限的代理工作项列表.
     * </p>
     * 
     * @param person
     *            用户的ID
     * @param offset
     *            取的结果在结果集的开始位置
     * @param count
     *            取的结果集的个数
     * @param orderby
     *            以那个字段排序
     * @param isAscending
     *            是否排序，true为升序
     * @param isRefresh
     *            否刷新流程实例列表
     * @return 工作项列表
     * @exception Exception
     *                系统异常，包括参数错误或系统内部错误
     */
    public Vector openAgentWorkitems(String person, long state, String orderby,
            int offset, int count, String condition, boolean isAscending,
            boolean isRefresh) throws Exception;

    /**
     * <p>
     * 根据查询条件得到用存取权限的代理工作项总数.
     * </p>
     * 
     * @param personID
     *            用户的ID
     * @param condition
     *            查询条件
     * @return 代理工作项总数
     * @exception Exception
     *                系统异常，包括参数错误或系统内部错误
     */
    public int getAgentWorkitemNum(String personID, long state, String condition)
            throws Exception;

    /**
     * <p>
     * 根据查询条件得到用存取权限的超时工作项列表.
     * </p>
     * 
     * @param person
     *            用户的ID
     * @param offset
     *            取的结果在结果集的开始位置
     * @param count
     *            取的结果集的个数
     * @param orderby
     *            以那个字段排序
     * @param isAscending
     *            是否排序，true为升序
     * @param isRefresh
     *            否刷新流程实例列表
     * @return 工作项列表
     * @exception Exception
     *                系统异常，包括参数错误或系统内部错误
     */
    public Vector openOvertimeWorkitems(String person, long state,
            String orderby, int offset, int count, String condition,
            boolean isAscending, boolean isRefresh) throws Exception;

    /**
     * <p>
     * 根据查询条件得到用存取权限的超时工作项总数.
     * </p>
     * 
     * @param personID
     *            用户的ID
     * @param condition
     *            查询条件
     * @return 超时工作项总数
     * @exception Exception
     *                系统异常，包括参数错误或系统内部错误
     */
    public int getOvertimeWorkitemNum(String personID, long state,
            String condition) throws Exception;

    /**
     * <p>
     * 根据查询条件得到所有用户存取权限的工作项总数.
     * </p>
     * 
     * @param personID
     *            用户的ID
     * @param condition
     *            查询条件
     * @return 所有工作项总数
     * @exception Exception
     *                系统异常，包括参数错误或系统内部错误
     */
    public int getAllWorkitemNum(String personID, long state, String condition)
            throws Exception;

    /**
     * <p>
     * 根据查询条件得到用所有存取权限的工作项列表.
     * </p>
     * 
     * @param person
     *            用户的ID
     * @param offset
     *            取的结果在结果集的开始位置
     * @param count
     *            取的结果集的个数
     * @param orderby
     *            以那个字段排序
     * @param isAscending
     *            是否排序，true为升序
     * @param isRefresh
     *            否刷新流程实例列表
     * @return 工作项列表
     * @exception Exception
     *                系统异常，包括参数错误或系统内部错误
     */
    public Vector openAllWorkitems(String person, long state, String orderby,
            int offset, int count, String condition, boolean isAscending,
            boolean isRefresh) throws Exception;

    /**
     * Takes both the process instance ID and the work item ID.
     */
    public NWBizWorkItem getWorkItem(String procInstID, String workitemID)
            throws NWException;

    /**
     * Takes the same arguments as openWorkItemList(String, NWFilter, int).
     */
    public int getWorkItemNum(String person, NWFilter filter, int type)
            throws NWException;

    /**
     * Takes the same arguments as openProcInstWorkItemList(String, Vector, boolean, NWFilter).
     */
    public int getProcInstWorkItemNum(String person, Vector procInstNameList,
            boolean filter, NWFilter condition) throws NWException;

    public Vector openWorkItemList(String person, NWFilter filter, int type)
            throws NWException;

    /**
     * Unlike the other overloads, type is a long here, and the search condition is a plain string
     * together with case, revision and fetch size arguments.
     */
    public Vector openWorkItemList(String person, List procInstNames,
            String filter, boolean bIgnoreCase, int revision, int fetchSize,
            long type) throws NWException;

    /**
     * The activity definition ID is a long. These ByActDefID methods declare Exception, so callers
     * must catch more than NWException.
     */
    public Vector openWorkitemListByActDefID(long actDefID, String person)
            throws Exception;

    /**
     * Same query as the two-argument form, with ordering and an offset and count window.
     */
    public Vector openWorkitemListByActDefID(long actDefID, String person,
            String orderby, int offset, int count, boolean isASC)
            throws Exception;

    /**
     * Count for the two-argument openWorkitemListByActDefID, declared with NWException only.
     */
    public int getWorkitemNumByActDefID(long actDefID, String person)
            throws NWException;
    public Vector openProcInstWorkItemList(String person, Vector procInstNames, boolean filter,
            NWFilter condition) throws NWException;

    public Vector openProcInstWorkItemList(String person, Vector procInstNames, boolean filter,
            String orderby, boolean isASC) throws NWException;
    /**
     * 获取查询语句。
     */
    public String getSearchCondtion(String person, Vector procInstNames,
            NWFilter condition) throws NWException;
    /**
     * Same name as the Vector overload, but selects by type instead of by process instance names
     * and declares Exception.
     */
    public String getSearchCondtion(String person, NWFilter condition, int type)
    throws Exception;
    /**
     * The only list method here that takes no person argument.
     */
    public Vector openWorkitemList(NWFilter filter) throws NWException;
}
