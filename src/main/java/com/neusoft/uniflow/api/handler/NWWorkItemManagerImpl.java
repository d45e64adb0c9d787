/*
 * Answers work-item queries and forwards work-item actions for the global session. List and count
 * methods build SQL from NWWorkItemFilter strings, WorkItemPopulate statement fragments and role
 * IDs fetched through NWOperatorHandler, then run it through the shared IPersistence.
 * convertRStoWIList and convertRStoWI turn the rows into WorkItemInstance objects. Numeric type
 * codes choose the query family: openWorkItemList(userID, type, …) and getWorkItemNumByType route
 * codes 1 to 6 to the person, role, agent, overtime, all and all-including-sub variants, while
 * getFilterCondition and getWorkitemViewCondition read their own codes. Most action methods load
 * the item with getWorkItem and delegate to the returned NWWorkItem.
 */
package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.data.WorkItemPopulate;
import com.neusoft.uniflow.api.res.NWApplication;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.api.util.NWWorkItemFilter;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.ApplicationDef;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.util.Util;

import java.util.Vector;

/**
 * <p>Title: NWWorkItemManagerImpl</p>
 * <p>Description:提供工作项打开查询功能的可实现类</p>
 *
 */
public class NWWorkItemManagerImpl implements NWWorkItemManager {
	/**
	 * 当前会话持久化对象
	 */
	private IPersistence persistence;

	/**
	 * 当前会话对象
	 */
	private NWSessionImpl session;

	/**
	 * 构造函数
	 */
	public NWWorkItemManagerImpl() {
		// Both fields come from the global session when the object is built, so every instance
		// queries through that one session's persistence. The cast throws ClassCastException if
		// the global session is not an NWSessionImpl.
		this.session = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();
		this.persistence = session.getPersistence();
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 * @param value 原始值
	 * @return 转义后的值
	 */
	private static String escapeSql(String value) {
		// Doubling each single quote keeps the value inside a quoted SQL literal; for example a'b
		// becomes a''b. A null value is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 打开某人的工作项(不包括候选人为此人得工作项，不查询agent_user，只查user_id)
	 * @param userID 人文标识代码
	 * @param filterStr 过滤条件
	 * @param orderBy 排序字段
	 * @param RowStart 开始行
	 * @param RowFetch 拾取行数
	 * @param asOrDe 升序或者降序
	 * @param isRange 是否分段
	 * @return 工作项实例集合
	 * @throws NWException werkflow异常类
	 */
	public Vector openPersonWorkitems(String userID, long statu, String orderBy, int RowStart, int RowFetch,
			String filterStr, boolean asOrDe, boolean isRange) throws NWException {
		// Category, user and status all go into one filter, and selectWIListByFilter turns that
		// filter into the complete SELECT statement.
		NWWorkItemFilter filter = new NWWorkItemFilter();
		filter.setCategory(filterStr);
		filter.setUserID(userID);
		filter.setStatus(statu);

		String sql = WorkItemPopulate.selectWIListByFilter(filter);
		// When no range is requested, executeQuery receives -1 in place of the caller's start row.
		// The other paged list methods here follow the same convention, while RowFetch is passed
		// through unchanged.
		if(!isRange){
			RowStart = -1;
		}
		NWResultSet rs = persistence.executeQuery(sql.toString(), RowStart, RowFetch, orderBy, asOrDe);
		// Every converted WorkItemInstance is created with userID as its user.
		return convertRStoWIList(userID, rs);
	}

	/**
	 * Sets up the same filter as openPersonWorkitems, so this count covers the same rows the list
	 * would return before paging.
	 */
	public int getPersonWorkitemNum(String userID, long statu, String filterStr) throws NWException {
		NWWorkItemFilter filter = new NWWorkItemFilter();
		filter.setCategory(filterStr);
		filter.setUserID(userID);
		filter.setStatus(statu);

		return getWorkitemNum(filter);
	}

	/**
	 * Looks up the user's role IDs first and returns an empty Vector without querying when the
	 * user has none. Otherwise items are matched by those roles instead of by the user ID, and the
	 * list is read through openWorkitemList with the user as owner.
	 */
	public Vector openRoleWorkitems(String userID,long statu,String orderBy,int RowStart,int RowFetch,String filterStr,boolean asOrDe,boolean isRange) throws NWException
    {
        NWWorkItemFilter filter = new NWWorkItemFilter();
        NWOperatorHandler oh = new NWOperatorHandler();
        Vector roleIds = oh.openRoleIDListOfPerson(userID);
        if(Util.isNullOrEmpty(roleIds)){
            return new Vector();
        }
        filter.setCategory(filterStr);
        filter.setRoleIds(roleIds);
        filter.setStatus(statu);
        return openWorkitemList(userID, filter, orderBy, RowStart, RowFetch, asOrDe, isRange);
    }
    
    /**
     * 取得某人所有角色获得的工作项数目
     * @param userID 指定用户
     * @param statu 状态
     * @param filterStr 过滤条件
     * @return 工作项数目
     * @exception NWException 异常
     */
	public int getRoleWorkitemNum(String userID, long statu, String filterStr) throws NWException {
        // Count counterpart of openRoleWorkitems; it returns 0 without a query when the user has
        // no roles.
        NWWorkItemFilter filter = new NWWorkItemFilter();
        NWOperatorHandler oh = new NWOperatorHandler();
        Vector roleIds = oh.openRoleIDListOfPerson(userID);
        if(Util.isNullOrEmpty(roleIds)){
            return 0;
        }
        filter.setCategory(filterStr);
        filter.setRoleIds(roleIds);
        filter.setStatus(statu);
		return getWorkitemNum(filter);
	}

    /**
     * 打开某人的代理工作项
     * @param userID 用户ID
     * @param statu 状态
     * @param RowStart 开始行
     * @param RowFetch 拾取行数
     * @param orderBy 排序字段
     * @param asOrDe 升序或者降序
     * @param filterStr 过滤条件
     * @param isRange 是否分段
     * @return 工作项实例集合
     * @exception NWException 异常
     */
	public Vector openAgentWorkitems(String userID, long statu, String orderBy, int RowStart, int RowFetch,
                                     String filterStr, boolean asOrDe, boolean isRange) throws NWException {
		// The statement is SELECT_WI, then the WHERE clause from getWorkitemListCondition (status,
		// category, and the user or the user's roles), then the agent-flag clause joined with AND.
		StringBuffer sqlbuffer = new StringBuffer();
		sqlbuffer.append(WorkItemPopulate.SELECT_WI);
		String condition = getWorkitemListCondition(userID, statu, filterStr, false);
		sqlbuffer.append(condition);
		// A fresh filter is used so that only the agent flag lands in the extra clause; status and
		// category are already in condition.
		NWWorkItemFilter filter = new NWWorkItemFilter();
		filter.setIsAgentWorkItem(1);
		// Wrapping the agent clause in parentheses keeps any OR inside it from mixing with the
		// preceding AND.
		sqlbuffer.append(" AND (");
		sqlbuffer.append(filter.getFilterString());
		sqlbuffer.append(")");
		if(!isRange){
			RowStart = -1;
		}
		NWResultSet rs = persistence.executeQuery(sqlbuffer.toString(), RowStart, RowFetch, orderBy, asOrDe);
		return convertRStoWIList(userID, rs);
	}

	/**
	 * Count counterpart of openAgentWorkitems with the same WHERE and agent clause. It reads the
	 * first column of the first row and returns 0 if no row comes back.
	 */
	public int getAgentWorkitemNum(String userID, long statu, String filterStr) throws NWException {
		StringBuffer sql = new StringBuffer();
		sql.append(WorkItemPopulate.SELECT_WI_COUNT);
		String cond = getWorkitemListCondition(userID, statu, filterStr, false);
		sql.append(cond);
		NWWorkItemFilter filter = new NWWorkItemFilter();
		filter.setIsAgentWorkItem(1);
		sql.append(" AND (");
		sql.append(filter.getFilterString());
		sql.append(")");
		NWResultSet rs = persistence.executeQuery(sql.toString());
		if (rs.next()) {
			return rs.getInt(1);
		}
		return 0;
	}

	/**
	 * Identical to getAllWorkitemNum except that the overtime flag is set in the shared condition.
	 */
	public int getOvertimeWorkitemNum(String userID, long statu, String filterStr) throws NWException {
		StringBuffer sql = new StringBuffer();
		sql.append(WorkItemPopulate.SELECT_WI_COUNT);
		String cond = getWorkitemListCondition(userID, statu, filterStr, true);
		sql.append(cond);
		NWResultSet rs = persistence.executeQuery(sql.toString());
		if (rs.next()) {
			return rs.getInt(1);
		}
		return 0;
	}

	/**
	 * 根据自定义filter获取工作项数目(暂时只考虑和NWWorkItemFilter一样的检索
	 * 类型).
	 * @param userID 用户编号
	 * @param filter filter
	 * @param type 工作项类型
	 * @return 工作项数目
	 * @exception NWException 异常
	 */
	public int getWorkItemNum(String userID, NWFilter filter, int type) throws NWException {
		// getFilterCondition returns "NA" when a role query (type 2) finds no roles for the user;
		// that marker yields 0 here without running a query.
		String strFilter = getFilterCondition(userID, filter, type);
		//如果传入的duleFilter无可取得的行时返回0
		if(strFilter!=null&&strFilter.equalsIgnoreCase("NA")){
			return 0;
		}
		StringBuffer selectSql = new StringBuffer(512);
		selectSql.append(WorkItemPopulate.SELECT_WI_COUNT);
		// WHERE is added here because getFilterCondition returns a bare condition, unlike
		// getWorkitemListCondition, which starts with its own WHERE.
		selectSql.append(" WHERE ").append(strFilter);
		NWResultSet rs = persistence.executeQuery(selectSql.toString());
		if (rs.next()) {
			return rs.getInt(1);
		}
		return 0;
	}

	/**
	 * List counterpart of getOvertimeWorkitemNum: same user-or-role condition, with the overtime
	 * flag and the usual -1 start row when not ranged.
	 */
	public Vector openOvertimeWorkitems(String userID, long statu, String orderBy, int RowStart, int RowFetch,
			String filterStr, boolean asOrDe, boolean isRange) throws NWException {
		StringBuffer sql = new StringBuffer();
		sql.append(WorkItemPopulate.SELECT_WI);
		String cond = getWorkitemListCondition(userID, statu, filterStr, true);
		sql.append(cond);
		if(!isRange){
			RowStart = -1;
		}
		NWResultSet rs = persistence.executeQuery(sql.toString(), RowStart, RowFetch, orderBy, asOrDe);
		return convertRStoWIList(userID, rs);
	}

	/**
	 * Counts every item visible to the user, either directly or through roles, under the given
	 * status and category.
	 */
	public int getAllWorkitemNum(String userID, long statu, String filterStr) throws NWException {
		StringBuffer sql = new StringBuffer();
		sql.append(WorkItemPopulate.SELECT_WI_COUNT);
		String cond = getWorkitemListCondition(userID, statu, filterStr, false);
		sql.append(cond);
		NWResultSet rs = persistence.executeQuery(sql.toString());
		if (rs.next()) {
			return rs.getInt(1);
		}
		return 0;
	}

	/**
	 * 根据自定义filter打开工作项(暂时只考虑和NWWorkItemFilter一样的检索类型)
	 * 返回结果为工作项实例的Vector.
	 * @param userID 用户编号
	 * @param filter filter
	 * @param type 过滤器种类
	 * @exception NWException 异常
	 * @return 返回结果
	 */
	public Vector openWorkItemList(String userID, NWFilter filter, int type) throws NWException {
		// As in getWorkItemNum, the "NA" marker means no role matched, so an empty Vector is
		// returned without a query.
		String strFilter = getFilterCondition(userID, filter, type);
		if(strFilter!=null&&strFilter.equalsIgnoreCase("NA")){
			return new Vector();
		}
		StringBuffer sql = new StringBuffer(512);
		sql.append(WorkItemPopulate.SELECT_WI);
		sql.append(" WHERE ");
		sql.append(strFilter);
		// Paging and ordering come from the NWFilter itself, and the start row is passed as given
		// with no -1 substitution.
		NWResultSet rs = persistence.executeQuery(sql.toString(), filter.getStartRow(), filter.getFetchSize(), filter
				.getOrderBy(), filter.getOrder());
		return convertRStoWIList(userID, rs);
	}

	/**
	 * 根据UseFilter类型取得过滤件
	 * @param userID 用户号
	 * @param filter NWFilter类型的自定义过滤器
	 * @param type 过滤器种类
	 * @return 过滤条件串
	 * @exception NWException 异常
	 */
	private String getFilterCondition(String userID, NWFilter filter, int type) throws NWException {
		// A null user ID or filter is rejected with NWException code 20003 before any SQL is
		// built.
		if((userID==null)||(filter==null)){
			throw new NWException(20003);
		}
		StringBuffer buf = new StringBuffer();
		// The caller's own condition from getResultString leads the result, and each type-specific
		// clause is joined to it with AND only if something is already in the buffer.
		if(!filter.getResultString().trim().equals("")){
			buf.append(filter.getResultString());
		}
		NWWorkItemFilter objFilter = new NWWorkItemFilter();
		// Type 1 adds the user's own filter; 2 adds the role filter; 3 adds the agent flag plus
		// the user-or-role rule; 4 adds the overtime flag plus the same rule; 5 adds only the
		// rule. Any other value leaves just the caller's condition.
		switch(type){
			case 1 : {
				if(buf.length()>0){
					buf.append(" AND ");
				}
				objFilter.setUserID(userID);
				buf.append(objFilter.getFilterString());
				break;
			}
			case 2 : {
                NWOperatorHandler oh = new NWOperatorHandler();
                Vector roleIds = oh.openRoleIDListOfPerson(userID);
                if(roleIds == null || roleIds.size() == 0){ //保护
                    // Returns the "NA" marker instead of a condition; both public callers check
                    // for it.
                    return "NA";
                } else {
				    objFilter.setRoleIds(roleIds);
                }
				String rolePara = objFilter.getFilterString();
				if((rolePara!=null)&&(!rolePara.equals(""))){
					if(buf.length()>0){
						buf.append(" AND ");
					}
					buf.append(rolePara);
				}
				break;
			}
			case 3 : {
				if(buf.length()>0){
					buf.append(" AND ");
				}
				objFilter.setIsAgentWorkItem(1);
				String agentPara = objFilter.getFilterString();
				buf.append(agentPara);
				// getSysRuleCondition resets objFilter, so the agent clause has to be read into
				// agentPara before this call. Reversing the order would drop the agent flag.
				String allworkitemCondition = getSysRuleCondition(userID, objFilter);
				if(allworkitemCondition!=null&&(!allworkitemCondition.equals(""))){
					buf.append(" AND (");
					buf.append(allworkitemCondition);
					buf.append(")");
				}
				break;
			}
			case 4 : {
				if(buf.length()>0){
					buf.append(" AND ");
				}
				objFilter.setOvertime(1);
				buf.append(objFilter.getFilterString());
				// The overtime clause has already been appended before getSysRuleCondition resets
				// objFilter, for the same reason as in case 3.
				String bufFilter4 = getSysRuleCondition(userID, objFilter);
				if (!bufFilter4.equals("")) {
					buf.append(" AND (");
					buf.append(bufFilter4);
					buf.append(") ");
				}
				break;
			}
			case 5 : {
				// Only the user-or-role rule applies here; if it is empty, the buffer keeps just
				// the caller's condition, which may itself be empty.
				String bufFilter5 = getSysRuleCondition(userID, objFilter);
				if (!bufFilter5.equals("")) {
					if(buf.length()>0){
						buf.append(" AND ");
					}
					buf.append("(");
					buf.append(bufFilter5);
					buf.append(") ");
				}
				break;
			}
			default : {
				break;
			}
		}
		// Example: a result string "a=1" with type 1 gives "a=1 AND " followed by the user filter
		// string.
		return buf.toString();
	}

	/**
	 * 打开所有的工作项
	 * @param userID 人员id
	 * @param statu 状态
	 * @param orderBy 排序字段
	 * @param RowStart 开始行
	 * @param RowFetch 拾取行数
	 * @param asOrDe 升序或者降序
	 * @param filterStr 过虑器
	 * @param isRange 是否分段
	 * @return 工作项集合
	 * @exception NWException 异常类
	 */
	public Vector openAllWorkitems(String userID, long statu, String orderBy, int RowStart, int RowFetch,
			String filterStr, boolean asOrDe, boolean isRange) throws NWException {
		// Selects every item visible to the user, directly or through roles, with the status and
		// category from filterStr.
		StringBuffer sql = new StringBuffer();
		sql.append(WorkItemPopulate.SELECT_WI);
		String cond = getWorkitemListCondition(userID, statu, filterStr, false);
		sql.append(cond);
		if(!isRange){
			RowStart = -1;
		}
		NWResultSet rs = persistence.executeQuery(sql.toString(), RowStart, RowFetch, orderBy, asOrDe);
		return convertRStoWIList(userID, rs);
	}
    /**
     * 打开所有的工作项(包括subProcess)
     * @param userID 人员id
     * @param statu 状态
     * @param orderBy 排序字段
     * @param RowStart 开始行
     * @param RowFetch 拾取行数
     * @param asOrDe 升序或者降序
     * @param filterStr 过虑器
     * @param isRange 是否分段
     * @return 工作项集合
     * @exception NWException 异常类
     */
    public Vector openAllInludeSubWorkitems(String userID, long statu, String orderBy, int RowStart, int RowFetch,
            String filterStr, boolean asOrDe, boolean isRange) throws NWException {
        
        // Starts from the same WHERE clause as openAllWorkitems before the sub-item clause is
        // appended.
        StringBuffer sql = new StringBuffer();
		sql.append(WorkItemPopulate.SELECT_WI);
		String cond = getWorkitemListCondition(userID, statu, filterStr, false);
		sql.append(cond);
		if(!isRange){
			RowStart = -1;
		}
        
        // This OR appends items whose parent_workitem is one of this user's rows in
        // rt_workiteminst with current_state=3 and type=2, leaving out child items whose
        // current_state is 4 or 5. The user ID is escaped because it is embedded as a literal.
        sql.append(" or (")
           .append(" parent_workitem in (")
           .append("select w.workitem_ins_id from rt_workiteminst w")
           .append(" where w.current_state=3 and w.type=2 and w.user_id='").append(escapeSql(userID)).append("')")
           .append(" and current_state!=4 and current_state!=5 )");
        
    
        NWResultSet rs = persistence.executeQuery(sql.toString(), RowStart, RowFetch, orderBy, asOrDe);
        return convertRStoWIList(userID, rs);
    }
    
    /**
     * 取得所有工作项数目(包括subProcess).
     * @param userID 用户编号
     * @param statu 状态
     * @param filterStr 过虑器
     * @return 所有工作项数目
     * @exception NWException 异常
     */
    public int getAllInludeSubWorkItemNum(String userID, long statu, String filterStr) throws NWException {
        // Uses the same appended OR clause as openAllInludeSubWorkitems; the two must be changed
        // together or the count will stop matching the list.
        StringBuffer sql = new StringBuffer();
		sql.append(WorkItemPopulate.SELECT_WI_COUNT);
		String cond = getWorkitemListCondition(userID, statu, filterStr, false);
		sql.append(cond);
        sql.append(" or ( ")
            .append(" parent_workitem in (")
            .append("select w.workitem_ins_id from rt_workiteminst w")
            .append(" where w.current_state=3 and w.type=2 and w.user_id='").append(escapeSql(userID)).append("')")
            .append(" and current_state!=4 and current_state!=5 )");
		NWResultSet rs = persistence.executeQuery(sql.toString());
		if (rs.next()) {
			return rs.getInt(1);
		}
		return 0;
	}
	/**
	 * 取得打开工作项的查询条件串
	 * @param userID 用户号码
	 * @param statu 状态
	 * @param isOverTime 是否超时
	 * @param filterStr 过滤条件
	 * @return 条件串
	 * @exception NWException 异常
	 */
	private String getWorkitemListCondition(String userID, long statu, String filterStr, boolean isOverTime) throws NWException {
		// The result has the form " WHERE [category/status/overtime AND ] ((user clause) [OR (role
		// clause)])". For example, a user with roles gives "... AND ((user) OR (roles))".
		NWWorkItemFilter workItemFilter = new NWWorkItemFilter();
		workItemFilter.setCategory(filterStr);
		if (isOverTime) {
			workItemFilter.setOvertime(1);
		}
		workItemFilter.setStatus(statu);
		StringBuffer sql = new StringBuffer();
		sql.append(" WHERE ");
		// AND is added only after a non-empty general clause, so a call with no category or status
		// begins directly with the user-or-role group.
		if(!Util.isNullOrEmpty(workItemFilter.getFilterString())){
			sql.append(workItemFilter.getFilterString());
			sql.append(" AND ");
		}
		sql.append("(");
		// reset clears category, status and overtime so the user clause holds only the user
		// criterion. The second reset does the same for the role clause.
		workItemFilter.reset();
		workItemFilter.setUserID(userID);
		sql.append("(").append(workItemFilter.getFilterString());
		sql.append(")");
		workItemFilter.reset();
        NWOperatorHandler oh = new NWOperatorHandler();
        Vector roleIds = oh.openRoleIDListOfPerson(userID);
        // The OR branch for roles is added only when the user has at least one role, so the group
        // otherwise holds just the user clause.
        if(roleIds.size()!=0) {
            workItemFilter.setRoleIds(roleIds);
            String strFilter2 = workItemFilter.getFilterString();
            sql.append(" OR (").append(strFilter2).append(")");
        }
		sql.append(")");
		return sql.toString();
	}

	/**
	 * 根据活动定义ID和状态取得工作项
	 * @param actDefID 活动定义ID
	 * @param statu 状态
	 * @return 工作项集合
	 * @exception NWException 异常类
	 */
	public Vector openWorkitemListByActDefID(long statu, String actDefID) throws NWException {
		// Selection by activity definition and state alone; the rows are converted with an empty
		// user ID.
		String sql = WorkItemPopulate.selectWIListByADIDAndState(actDefID, statu);
		NWResultSet rs = persistence.executeQuery(sql);
		return convertRStoWIList("",rs);
	}

	/**
	 * Paged variant of the method above; the start row is passed as given.
	 */
	public Vector openWorkitemListByActDefID(long statu, String actDefID, String orderBy, int RowStart, int RowFetch,
			boolean asOrDe) throws NWException {
		String sql = WorkItemPopulate.selectWIListByADIDAndState(actDefID, statu);
		NWResultSet rs = persistence.executeQuery(sql, RowStart, RowFetch, orderBy, asOrDe);
		return convertRStoWIList("",rs);
	}

	/**
	 * 取得流程实例ID对应的活动定义ID和流程实例的工作项
	 * @param statu 状态
	 * @param actDefID 活动定义ID
	 * @param procInstID 流程实例ID
	 * @return 工作项集合
	 * @exception NWException 异常类
	 */
	public Vector openWorkitemListByActDefID(long statu, String actDefID, String procInstID) throws NWException {
		// Narrows the activity-definition query to one process instance and converts the rows with
		// an empty user ID.
		String sql = WorkItemPopulate.selectWIListByPIIDandADIDandState(procInstID, actDefID, statu);
		NWResultSet rs = persistence.executeQuery(sql);
		return convertRStoWIList("",rs);
	}

	public Vector openWorkitemListByActDefID(long statu, String actDefID, String procInstID, String orderBy,
			int RowStart, int RowFetch, boolean asOrDe) throws NWException {
		String sql = WorkItemPopulate.selectWIListByPIIDandADIDandState(procInstID, actDefID, statu);
		NWResultSet rs = persistence.executeQuery(sql, RowStart, RowFetch, orderBy, asOrDe);
		return convertRStoWIList("",rs);
	}

	/**
	 * 获取receiver的应用程序名为appName并且分类为category的工作项.
	 * @param receiver 用户编号
	 * @param category 工作项的种类
	 * @param appName 工作项种类依靠的外部应用名称
	 * @param statu 状态
	 * @exception StorageException 存储类异常
	 * @return 工作项集合
	 */
	public Vector openWorkItemList(String receiver, String category, String appName, long statu) throws StorageException {
		// The receiver is used both as the filter's user and as the owner of each returned
		// instance. With isRange false, the start row becomes -1 and RowFetch is 0.
		NWWorkItemFilter filter = new NWWorkItemFilter();
		filter.setUserID(receiver);
		filter.setCategory(category);
		filter.setAppName(appName);
		filter.setStatus(statu);
		return openWorkitemList(receiver,filter, "", 0, 0, true, false);
	}

	/**
	 * All items of one activity instance in the given state, converted for userID; no user
	 * criterion is set on the filter.
	 */
	protected Vector openWorkitemListOfActInst(String userID, long statu, String actInstID) throws NWException {
		NWWorkItemFilter filter = new NWWorkItemFilter();
		filter.setActInstID(actInstID);
		filter.setStatus(statu);
		return openWorkitemList(userID, filter, "", 0, 0, true, false);
	}

	/**
	 * Returns only the first-column IDs. The start row 0 and fetch size 0 go straight to
	 * openWorkitemIDList without the -1 substitution.
	 */
	protected Vector openWorkitemIDListOfActInst(long statu, String actInstID) throws NWException {
		NWWorkItemFilter objFilter = new NWWorkItemFilter();
		objFilter.setActInstID(actInstID);
		objFilter.setStatus(statu);
		return openWorkitemIDList(objFilter,0,0);
	}

	/**
	 * 打开某流程实例中的工作项集合
	 * @param userID 用户ID
	 * @param statu 状态
	 * @param procInstID 流程实例ID
	 * @return 工作项集合
	 * @exception StorageException 存储类异常
	 */
	protected Vector openWorkitemListOfProcInst(String userID, long statu, String procInstID) throws StorageException {
		// Same as openWorkitemListOfActInst, but keyed on the process instance.
		NWWorkItemFilter filter = new NWWorkItemFilter();
		filter.setProcInstID(procInstID);
		filter.setStatus(statu);
		return openWorkitemList(userID, filter, "", 0, 0, true, false);
	}

	/**
	 * ID-only counterpart for a process instance, with the same 0, 0 paging arguments.
	 */
	protected Vector openWorkitemIDListOfProcInst(long statu, String procInstID) throws NWException {
		NWWorkItemFilter objFilter = new NWWorkItemFilter();
		objFilter.setProcInstID(procInstID);
		objFilter.setStatus(statu);
		return openWorkitemIDList(objFilter,0,0);
	}

	/**
	 * 打开某人的工作项
	 * @param userID 人文标识代码
	 * @param filter 过滤条件
	 * @param orderBy 排序字段
	 * @param RowStart 开始行
	 * @param RowFetch 拾取行数
	 * @param asOrDe 升序或者降序
	 * @param isRange 是否分段
	 * @return 工作项实例集合
	 * @throws StorageException 存储类异常
	 */
	private Vector openWorkitemList(String userID, NWWorkItemFilter filter, String orderBy, int RowStart, int RowFetch,
			boolean asOrDe, boolean isRange) throws StorageException {
		// Shared reader for the filter-based lists: it builds the SELECT from the filter and
		// applies the -1 start-row rule when isRange is false.
		String sql = WorkItemPopulate.selectWIListByFilter(filter);
		if(!isRange) {
			RowStart = -1;
		}
		NWResultSet rs = persistence.executeQuery(sql.toString(), RowStart, RowFetch, orderBy, asOrDe);
		return convertRStoWIList(userID, rs);
	}

	/**
	 * Counts the rows the filter would select, returning the first column of the first row, or 0
	 * if no row comes back.
	 */
	private int getWorkitemNum(NWWorkItemFilter filter) throws NWException {
		String sql = WorkItemPopulate.selectWICountByFilter(filter);
		NWResultSet rs = persistence.executeQuery(sql);
		if (rs.next()) {
			return rs.getInt(1);
		}
		return 0;
	}

	/**
	 * Collects the first column of each row as a String, with no ordering (null order field,
	 * descending flag false).
	 */
	private Vector openWorkitemIDList(NWWorkItemFilter filter, int RowStart, int RowFetch) throws StorageException {
		Vector workItemIDs = new Vector();
		String sql = WorkItemPopulate.selectWIIDListByFilter(filter);
		NWResultSet rs = persistence.executeQuery(sql, RowStart, RowFetch, null, false);
		while(rs.next()){
			workItemIDs.add(rs.getString(1));
		}
		return workItemIDs;
	}

	/**
	 * 根据多种条件取得工作项的数目.
	 * @param userID 用户编号
	 * @param type 工作项类型
	 * @param state 状态
	 * @param procDefID 流程定义编号
	 * @exception NWException 异常
	 * @return 工作项数目
	 */
	public int getWorkItemNum(String userID, int type, long state, String procDefID) throws NWException {
		// Every condition from getWorkitemViewCondition begins with AND and is appended directly
		// after the state-count statement from selectWICountByState.
		StringBuffer sql = new StringBuffer(512);
		sql.append(WorkItemPopulate.selectWICountByState(state));
		String cond = getWorkitemViewCondition(userID, type, procDefID);
		sql.append(cond);
		NWResultSet rs = persistence.executeQuery(sql.toString());
		if (rs.next()) {
			return rs.getInt(1);
		}
		return 0;
	}

	/**
	 * 取得打开工作项的细分查询条件
	 * @param userID 用户号码
	 * @param type 工作项过滤器类型
	 * @param procDefID 流程定义编号
	 * @exception NWException 异常
	 * @return 条件串
	 */
	private String getWorkitemViewCondition(String userID, int type, String procDefID) throws NWException {
		StringBuffer sql = new StringBuffer(200);
		// Column prefixes w, p and t refer to the work item, process instance and template tables
		// joined at the end. Type codes: 1 own items, 2 role items, 3 agent items, 4 overdue
		// items, anything else no extra filter.
		switch(type) {
			case 1 : {
				sql.append(" AND w.user_id='");
				sql.append(escapeSql(userID));
				sql.append("'");
				break;
			}
			case 2 : {
	        NWOperatorHandler oh = new NWOperatorHandler();
	        Vector roleIds = oh.openRoleIDListOfPerson(userID);
				if(Util.isNullOrEmpty(roleIds)) {
					// A user with no roles gets " AND 1=0 ", so the count comes out zero instead
					// of building an empty IN list.
					sql.append(" AND 1=0 ");
					break;
				}
				// Each role ID is quoted and followed by a comma, and the last comma is then
				// removed; roles R1 and R2 give "IN ('R1','R2')". Role rows also have to have
				// participant_type=1.
				sql.append(" AND w.user_id IN (");
				int size = roleIds.size();
				for(int i=0; i<size; i++) {
					sql.append("'");
					sql.append(roleIds.elementAt(i));
					sql.append("',");
				}
				if(size > 0){
					sql.deleteCharAt(sql.length() - 1);
				}
				sql.append(") AND w.participant_type=1 ");
				break;
			}
			case 3 : {
				sql.append(" AND w.agent_user='");
				sql.append(escapeSql(userID));
				sql.append("' ");
				break;
			}
			case 4 : {
				sql.append(" AND w.overdued=1 ");
				break;
			}
			default : {
				break;
			}
		}
		// The join to the process instance and template is always applied, limiting the count to
		// one process definition.
		sql.append(" AND w.proc_instance_id=p.proc_instance_id ");
		sql.append("AND p.templet_id=t.proc_tmp_id AND t.proc_tmp_id='");
		sql.append(escapeSql(procDefID));
		sql.append("'");
		return sql.toString();
	}

	/**
	 * 取得一个工作项实例
	 * @param userID 用户号码
	 * @param workItemID 工作项实例ID
	 * @return 工作项实例
	 * @exception NWException 异常类
	 */
	public NWWorkItem getWorkItem(String userID, String workItemID) throws NWException {
		// Looks the item up with a parameterized query. The WorkItemInstance is returned as the
		// NWWorkItem result, and a missing ID raises NWException 23002 with that ID.
		WorkItemInstance workitem = null;
		String sql = WorkItemPopulate.SELECT_WI_BY_ID;
		Object[] params = new Object[1];
		params[0] = workItemID;
		NWResultSet rs = persistence.executeQuery(sql, params);
		if (rs.next()) {
			workitem = convertRStoWI(userID, rs);
			return workitem;
		} else {
			throw new NWException(23002,workItemID);
		}
	}

	/**
	 * 根据活动定义ID和状态取得工作项数目
	 * @param actDefID 活动定义ID
	 * @param statu 状态
	 * @return 工作项数目
	 * @exception NWException 异常类
	 */
	public int getWorkitemNumByActDefID(long statu, String actDefID) throws NWException {
		// Count by activity definition and state, with 0 when no row is returned.
		String sql = WorkItemPopulate.selectWICountByADID(statu, actDefID);
		NWResultSet rs = persistence.executeQuery(sql);
		if (rs.next()) {
			return rs.getInt(1);
		}
		return 0;
	}

	/**
	 * 取得流程实例ID对应的活动定义ID和流程实例的工作项总数
	 * @param statu 状态
	 * @param actDefID 活动定义ID
	 * @param procInstID 流程实例ID
	 * @return 工作项数目
	 * @exception NWException 异常类
	 */
	public int getWorkitemNumByActDefID(long statu, String actDefID, String procInstID) throws NWException {
		// Count by activity definition, process instance and state, read the same way as the other
		// counts.
		String sql = WorkItemPopulate.selectWICountByPIIDandAIIDandState(statu, actDefID, procInstID);
		NWResultSet rs = persistence.executeQuery(sql);
		if (rs.next()) {
			return rs.getInt(1);
		}
		return 0;
	}

	/**
	 * 打开待办工作项的条件串（用户本人或其所在角色的工作项）
	 * @param pID 用户ID值
	 * @param objFilter 工作项过滤器
	 * @return 条件串
	 * @exception NWException 异常类
	 */
	private String getSysRuleCondition(String pID, NWWorkItemFilter objFilter) throws NWException {
		// Resets objFilter first, so anything the caller set on it is lost. The result is "(user
		// clause)" with " OR (role clause)" added when roles exist, or "" when both are empty.
		String strFilter = "";
        NWOperatorHandler oh;
		objFilter.reset();
		objFilter.setUserID(pID);
		String strFilter11 = objFilter.getFilterString();
		if(strFilter11.length()!=0) {
			strFilter = new StringBuffer(String.valueOf(strFilter)).append("(").append(strFilter11).append(")").toString();
		}
		objFilter.reset();
		oh = new NWOperatorHandler();
		Vector roleIds11 = oh.openRoleIDListOfPerson(pID);
		if(roleIds11 != null && roleIds11.size() != 0) {
			objFilter.setRoleIds(roleIds11);
			String strFilter21 = objFilter.getFilterString();
			if(strFilter21.length() != 0){
				strFilter = new StringBuffer(String.valueOf(strFilter)).append(" OR (").append(strFilter21).append(")").toString();
			}
		}
		return strFilter;
	}

	/**
	 * 将结果集转换为工作项实例列表
	 * @param pID 用户ID值
	 * @param rs 结果集
	 * @return 工作项实例集合
	 * @throws StorageException 异常
	 */
	private Vector convertRStoWIList(String pID, NWResultSet rs) throws StorageException {
		// Advances the result set row by row and builds one instance per row, in the database
		// order.
		Vector workitemList = new Vector();
		while (rs.next()) {
			//todo 此处转化可以优化
			WorkItemInstance workitem = convertRStoWI(pID, rs);
			workitemList.addElement(workitem);
		}
		return workitemList;
	}

	/**
	 * 将结果集转换为工作项实例
	 * @param rs 结果集
	 * @return 工作项实例
	 * @throws StorageException 异常类
	 */
	private WorkItemInstance convertRStoWI(String pID, NWResultSet rs) throws StorageException {
		// Fills the instance from the row the cursor is on, without advancing, so the caller must
		// already have called next.
		WorkItemInstance workitem = new WorkItemInstance(pID);
		//todo 此处转化可以优化
		WorkflowObjectInitializer.initWorkItemInstance(workitem, rs);
		return workitem;
	}

	/**
	 * 关闭工作项
	 * @param workitemID 工作项实例ID
	 * @throws NWException 异常类
	 */
	public void doClose(String workitemID,String psnID) throws NWException {
		// Loads the item for the given person and delegates the close to it; an unknown ID fails
		// in getWorkItem.
		NWWorkItem workItem = this.getWorkItem(psnID, workitemID);
		workItem.doClose();
	}

	/**
	 * 委托工作项
	 * @param workitemID
	 * @param targetUser
	 * @throws NWException 异常类
	 */
	public void doCommission(String workitemID,String psnID,Vector targetUser) throws NWException {
		// An empty or null target list is rejected with code 20003 before the item is loaded.
		if (targetUser == null || targetUser.size() == 0) {
			throw new NWException(20003);
		}
		NWWorkItem workItem = this.getWorkItem(psnID, workitemID);
		workItem.doCommission(targetUser);
	}

	/**
	 * 完成活动
	 * @param workitemID 工作项实例ID
	 * @param submitSrcWorkitem 是否提交源工作项
	 * @throws NWException 异常类
	 */
	public void doComplete(String workitemID,String psnID,boolean submitSrcWorkitem) throws NWException {
		// Unlike the other actions, this one loads the item through the session rather than
		// through this class's getWorkItem.
		NWWorkItem workitem = this.session.getWorkItem(psnID, workitemID);
		workitem.doComplete(submitSrcWorkitem);
	}

	/**
	 * 打开工作项
	 * @param workitemID 工作项实例ID
	 * @throws NWException 异常类
	 */
	public void doOpen(String workitemID,String psnID) throws NWException {
		// Loads the item for the given person, then opens it.
		NWWorkItem workitem = this.getWorkItem(psnID, workitemID);
		workitem.doOpen();
	}

	/**
	 * 重新分配工作项
	 * @param workitemID 工作项实例ID
	 * @param targetUser 候选人
	 * @throws NWException 异常累
	 */
	public void doReassign(String workitemID,String psnID,Vector targetUser) throws NWException {
		// Same target-list check as doCommission, then delegates the reassignment to the loaded
		// item.
		if (targetUser==null||targetUser.size()==0) {
			throw new NWException(20003);
		}
		NWWorkItem workItem = this.getWorkItem(psnID, workitemID);
		workItem.doReassign(targetUser);
	}

	/**
	 * 退回工作项
	 * @param workitemID 工作项实例ID
	 * @throws NWException 异常类
	 */
	public void doRollBack(String workitemID,String psnID) throws NWException {
		// Loads the item for the given person and delegates the rollback to it.
		NWWorkItem workItem = this.getWorkItem(psnID, workitemID);
		workItem.doRollBack();
	}

	/**
	 * 开始活动
	 * @param workitemID 工作项实例ID
	 * @throws NWException 异常类
	 */
	public void startADHoc(String workitemID,String psnID) throws NWException {
		// Loads the item for the given person and delegates to its startADHoc.
		NWWorkItem workItem = this.getWorkItem(psnID, workitemID);
		workItem.startADHoc();
	}

	/**
	 * 取得工作项对应外部事件调用的应用
	 *
	 * @param workItemID 工作项id
	 * @param eventId 事件id
	 * @return 该工作项指定外部事件对应的应用信息
	 * @throws NWException
	 */
	public NWApplication getWorkitemEventApplication(String workItemID,int eventId) throws NWException {
		// The item is loaded with an empty user ID only to get its activity definition ID. The
		// query joins bt_event_map to bt_application by action and app_id, and only the first
		// matching row is used.
		NWWorkItem workItem = this.getWorkItem("",workItemID);
		ApplicationDef application = null;
		String sql = new StringBuffer("SELECT app_id,app_name,builder,build_time,app_desc,synch_or_asynch,app_loc,app_type,app_url,app_host,app_scope,wsdl_loc_type,proc_tmp_id FROM bt_application a,bt_event_map b WHERE b.def_id = '")
			.append(workItem.getActDef().getID()).append("' AND b.event_id = ")
			.append(eventId).append(" AND b.action = a.app_id").toString();
		try {
			NWResultSet rs = persistence.executeQuery(sql);
			while (rs.next()) {
				application = new ApplicationDef();
				//todo 此处转化可以优化
				WorkflowObjectInitializer.initApplicationDef(application, rs);
				break;
			}
		} catch(StorageException e) {
			// Storage failures are wrapped with code 30006 and a text such as "W1(2)" for item W1
			// and event 2.
			throw new NWException(e,30006,new StringBuffer().append(workItemID).append("(").append(eventId).append(")").toString());
		}
		//在不能找到application的情况下返回null
		return application;
	}

	/**
	 * 取得工作项所对应的外部事件调用的应用列表
	 *
	 * @param workItemID 工作项id
	 * @return 该工作项所对应的外部事件对应的应用信息列表
	 * @throws NWException
	 */
	public Vector openWorkitemEventAppList(String workItemID) throws NWException {
		// Returns every application mapped to the item's activity definition, across all events,
		// or an empty Vector when none is mapped.
		NWWorkItem workItem = this.getWorkItem("",workItemID);
		String sql = new StringBuffer("SELECT app_id,app_name,builder,build_time,app_desc,synch_or_asynch,app_loc,app_type,app_url,app_host,app_scope,wsdl_loc_type,proc_tmp_id FROM bt_application a,bt_event_map b WHERE def_id = '")
			.append(workItem.getActDef().getID()).append("' AND a.app_id = b.action").toString();
		Vector applicationList = new Vector();
		try {
			NWResultSet rs = persistence.executeQuery(sql);
			while (rs.next()) {
				ApplicationDef application = new ApplicationDef();
				//todo 此处转化可以优化
				WorkflowObjectInitializer.initApplicationDef(application, rs);
				applicationList.add(application);
			}
		} catch(StorageException e) {
			throw new NWException(e,30006,workItemID);
		}
		return applicationList;
	}

	/**
	 * Dispatches on the type code 1 to 6; an unknown code gives an empty Vector. Any exception,
	 * NWException included, is rewrapped with code 23001.
	 */
	public Vector openWorkItemList(String userID,int type,long state,String orderBy,int RowStart,int RowFetch,String filterStr,boolean asOrDe,boolean isRange) throws NWException{
		try{
			switch (type) {
				case 1 :
					return openPersonWorkitems(userID, state, orderBy, RowStart, RowFetch, filterStr, asOrDe, isRange);
				case 2 :
					return openRoleWorkitems(userID, state, orderBy, RowStart, RowFetch, filterStr, asOrDe, isRange);
				case 3 :
					return openAgentWorkitems(userID, state, orderBy, RowStart, RowFetch, filterStr, asOrDe, isRange);
				case 4 :
					return openOvertimeWorkitems(userID, state, orderBy, RowStart, RowFetch, filterStr, asOrDe, isRange);
				case 5 :
					return openAllWorkitems(userID, state, orderBy, RowStart, RowFetch, filterStr, asOrDe, isRange);
				case 6 :
					return openAllInludeSubWorkitems(userID, state, orderBy, RowStart, RowFetch, filterStr, asOrDe, isRange);
				default :
					return new Vector();
			}
		}catch(Exception e){
			throw new NWException(e,23001);
		}
	}

	/**
	 * Count counterpart of the dispatcher above, with the same type codes. Unknown codes give 0,
	 * and exceptions pass through without being rewrapped.
	 */
	public int getWorkItemNumByType(String userID, int type, long state, String filterStr) throws NWException {
		switch (type) {
			case 1 :
				return getPersonWorkitemNum(userID, state, filterStr);
			case 2 :
				return getRoleWorkitemNum(userID, state, filterStr);
			case 3 :
				return getAgentWorkitemNum(userID, state, filterStr);
			case 4 :
				return getOvertimeWorkitemNum(userID, state, filterStr);
			case 5 :
				return getAllWorkitemNum(userID, state, filterStr);
			case 6 :
				return getAllInludeSubWorkItemNum(userID, state, filterStr);
			default :
				return 0;
		}
	}

}
