/*
 * Builds SQL text for process instances in rt_processinstance, their monitor rows in
 * rt_proc_monitor and the activity instances in rt_actinst that belong to an instance. Every
 * method is static and returns a String; nothing here runs SQL. The three column-list prefixes are
 * built once when the class loads, and most list and count methods append a WHERE clause to one of
 * them or to SELECT_PI_COUNT. State restrictions come from NWHandlerUtil.getStateString and are
 * added only when that string is non-empty. The selectMonitorCondition overloads return a
 * join-and-condition fragment, not a whole statement.
 */
package com.neusoft.uniflow.api.data;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.api.handler.NWHandlerUtil;
import com.neusoft.uniflow.api.handler.NWProcInstImpl;
import com.neusoft.uniflow.api.util.StringUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Class name: ProcInstPopulate
 * Description: 生成流程实例相关SQL字符串的类
 */
public class ProcInstPopulate {
    /**
     * SELECT PI的SQL字符串
     */
    public static final String SELECT_PI;
    /**
     * SELECT PIID的SQL字符串
     */
    public static final String SELECT_PIID;
    /**
     * Description: SELECT PIW 的SQL字符串
     */
    public static final String SELECT_PI_WITH_CANMONITOR;

    /**
     * SQL:SELECT COUNT PI
     */
    public static final String SELECT_PI_COUNT = "SELECT COUNT(1) FROM rt_processinstance";

    /**
     * Runs once at class load and fills the three final constants from one reused buffer. The
     * buffer is cleared between constants, so each holds only its own text.
     */
    static
    {
        StringBuffer _buf = new StringBuffer(256);

        // Callers that read rows by position depend on this column order. Here the list ends with
        // overdued followed by businesskey, while SELECT_PI_WITH_CANMONITOR ends with businesskey
        // followed by overdued.
        _buf.append("SELECT proc_instance_id,parent_procinc_id,parent_actinc_id,templet_id,templet_name,");
        _buf.append("name,builder,monitors,limit_time,prolong_time,");
        _buf.append("whenovertime,priority,description,category,");
        _buf.append("current_state,start_time,creater_id,complete_time,");
        _buf.append("type,duptmp,custom_msg,pre_condition,post_condition,msg_app_type,overtime_count,");
        _buf.append("overtime_app_id,r_data_id,conditionflag,ext_prop,proctemp_version_name,overdued,businesskey ");

        // The trailing space matters because several methods append WHERE or where directly after
        // SELECT_PI without a leading space. selectPIListByFilter and selectPIListByCond are
        // examples.
        _buf.append("FROM rt_processinstance ");

        SELECT_PI = _buf.toString();

        // This resets the length to zero so the next constant does not start with the previous
        // SQL.
        _buf.delete(0, _buf.length());

        // Unlike SELECT_PI, this ends right after the table name with no space, so anything
        // appended must bring its own leading space. It selects the column through the alias p,
        // which the text appended after it has to define.
        _buf.append("SELECT p.proc_instance_id FROM rt_processinstance");

        SELECT_PIID = _buf.toString();

        _buf.delete(0, _buf.length());

        // DISTINCT collapses repeated rows. A join such as the one from selectMonitorCondition
        // repeats an instance once per matching monitor row. The last two columns, businesskey and
        // overdued, carry no p. prefix.
        _buf.append("SELECT distinct p.proc_instance_id,p.parent_procinc_id,");
        _buf.append("p.parent_actinc_id,p.templet_id,p.templet_name,p.name,");
        _buf.append("p.builder,p.monitors,p.limit_time,p.prolong_time,");
        _buf.append("p.whenovertime,p.priority,p.description,p.category,");
        _buf.append("p.current_state,p.start_time,p.creater_id,p.complete_time,");
        _buf.append("p.type,p.duptmp,p.custom_msg,p.pre_condition,p.post_condition,");
        _buf.append("p.msg_app_type,p.overtime_count,p.overtime_app_id,p.r_data_id,");
        _buf.append("p.conditionflag,p.ext_prop,p.proctemp_version_name,businesskey,overdued ");
        _buf.append("FROM rt_processinstance");
        SELECT_PI_WITH_CANMONITOR = _buf.toString();
        _buf = null;

    }

    /**
     * Method name: openSubProcInstIDList<BR>
     * Description: 打开子流程实例ID列表的SQL字符串 <BR>
     * Parameter: procInstID 父流程实例ID
     * @return String SQL字符串
     */
    public static String openSubProcInstIDList(String procInstID) {
        // The capacity of 128 is only an initial size; StringBuffer grows as needed.
        StringBuffer sql = new StringBuffer(128);

        // For parent ID P1 the result is SELECT proc_instance_id FROM rt_processinstance WHERE
        // parent_procinc_id='P1'. The ID goes between the quotes exactly as given.
        sql.append("SELECT proc_instance_id FROM rt_processinstance ");
        sql.append("WHERE parent_procinc_id='");
        sql.append(procInstID);
        sql.append("'");

        return sql.toString();
    }

    /**
     * Method name: update<BR>
     * Description: 更新流程实例的SQL字符串 <BR>
     * Parameter: procInst NWProcInstImpl实例
     * @return String SQL字符串
     */
    public static String update(NWProcInstImpl procInst) {
        StringBuffer sql = new StringBuffer(256);

        // Only these ten columns are rewritten; state, timing and parent columns keep their stored
        // values. Free-text fields pass through NWHandlerUtil.replaceString before quoting. The
        // overtime application ID and the instance ID go in as they are, and the numeric fields go
        // in unquoted.
        sql.append("UPDATE rt_processinstance SET name='");
        sql.append(NWHandlerUtil.replaceString(procInst.getName()));
        sql.append("',whenovertime=");
        sql.append(procInst.getOvertimeAction());
        sql.append(",priority=");
        sql.append(procInst.getPriority());
        sql.append(",description='");
        sql.append(NWHandlerUtil.replaceString(procInst.getDescription()));
        sql.append("',category='");
        sql.append(NWHandlerUtil.replaceString(procInst.getCategory()));
        sql.append("',pre_condition='");
        sql.append(NWHandlerUtil.replaceString(procInst.getPreCondition()));
        sql.append("',post_condition='");
        sql.append(NWHandlerUtil.replaceString(procInst.getPostCondition()));
        sql.append("',overtime_app_id='");
        // If this getter returns null, StringBuffer.append writes the four letters null between
        // the quotes.
        sql.append(procInst.getOvertimeAppDefID());
        sql.append("',ext_prop='");
        sql.append(NWHandlerUtil.replaceString(procInst.getExtProperties()));
        sql.append("',businesskey='");
        sql.append(NWHandlerUtil.replaceString(procInst.getBusinessKey()));
        sql.append("' WHERE proc_instance_id='");
        sql.append(procInst.getProcInstID());
        sql.append("'");

        return sql.toString();
    }

    /**
     * Method name: deleteMonitor<BR>
     * Description: 删除流程实例的关注对象的SQL字符串 <BR>
     * Parameter: procInstID 流程实例ID
     * @return String SQL字符串
     */
    public static String deleteMonitor(String procInstID) {
        StringBuffer sql = new StringBuffer(128);

        // Removes every monitor row of the instance in one statement. It leaves the monitors
        // column of rt_processinstance alone; updateProcInstMonitorFlag is the method that sets
        // that column.
        sql.append("DELETE FROM rt_proc_monitor WHERE proc_inst_id='");
        sql.append(procInstID);
        sql.append("'");

        return sql.toString();
    }

    /**
     * Method name: updateProcInstMonitorFlag<BR>
     * Description: 更新流程实例的关注对象标识的SQL字符串 <BR>
     * Parameter: procInstID 流程实例ID
     * <BR>         isHaveMonitor 是否有关注对象
     * @return String SQL字符串
     */
    public static String updateProcInstMonitorFlag(String procInstID,
        boolean isHaveMonitor) {
        StringBuffer sql = new StringBuffer();

        sql.append("update rt_processinstance set monitors=");
        // True becomes 1 and false becomes 0. selectMonitorCondition treats monitors=0 as open to
        // everyone and monitors=1 as limited to instances with a matching monitor row.
        sql.append(isHaveMonitor ? 1 : 0);
        sql.append(" where proc_instance_id='");
        sql.append(procInstID);
        sql.append("'");

        return sql.toString();
    }

    /**
     * Method name: insertMonitor<BR>
     * Description: INSERT实体类型的SQL字符串 <BR>
     * Parameter: procInstID 流程实例ID
     * <BR>         entityType 关注对象类型
     * <BR>         entityID 关注对象的ID
     * @return String SQL字符串
     */
    public static String insertMonitor(String procInstID, int entityType,
        String entityID) {
        StringBuffer sql = new StringBuffer(128);

        // The statement has no column list, so the values depend on the table's column order. That
        // order is instance ID, entity type, entity ID. For ("P1", 0, "u7") the result is INSERT
        // INTO rt_proc_monitor VALUES ('P1',0,'u7').
        sql.append("INSERT INTO rt_proc_monitor VALUES ('");
        sql.append(procInstID);
        sql.append("',");
        // The entity type goes in unquoted. selectMonitorCondition matches type 0 against a single
        // person ID and type 1 against its personIDs list.
        sql.append(entityType);
        sql.append(",'");
        sql.append(entityID);
        sql.append("')");

        return sql.toString();
    }

    /**
     * Method name: openActInstListOfPreCondition<BR>
     * Description: 打开前置条件的活动实例列表的SQL字符串 <BR>
     * Parameter: procInstID 流程实例ID
     * <BR>         cond 活动实例前置条件标志
     * @return String SQL字符串
     */
    public static String openActInstListOfPreCondition(String procInstID,
        int cond) {
        StringBuffer sql = new StringBuffer(256);

        // WorkflowObjectInitializer.SELECT_RT_ACTINST supplies the activity column list. "FROM" is
        // appended straight after it, so that constant must end with a separator.
        sql.append(WorkflowObjectInitializer.SELECT_RT_ACTINST);
        sql.append("FROM rt_actinst ");
        sql.append("WHERE proc_instance_id='");
        sql.append(procInstID);
        sql.append("' AND conditionflag=");
        // cond is compared as a bare integer, so only activities whose conditionflag equals it
        // exactly are returned.
        sql.append(cond);

        return sql.toString();
    }

    /**
     * Method name: updateConditionFlag<BR>
     * Description:更新前置条件标志的SQL字符串 <BR>
     * Parameter: procInstID 流程实例ID
     * <BR>         flag 前置条件标志
     * @return String SQL字符串
     */
    public static String updateConditionFlag(String procInstID, int flag) {
        // The capacity is left at the default; the buffer grows as the text is appended.
        StringBuffer sql = new StringBuffer();

        sql.append("UPDATE rt_processinstance ");
        sql.append("SET conditionflag=");
        // The flag written here is what selectPIListByCond later matches on.
        sql.append(flag);
        sql.append(" WHERE proc_instance_id='");
        sql.append(procInstID);
        sql.append("'");

        return sql.toString();
    }

    /**
     * Method name: openActInstIDList<BR>
     * Description: 按流程实例ID和状态条件打开活动实例ID列表的SQL字符串 <BR>
     * Parameter: procInstID 流程实例ID
     * <BR>         state 状态条件
     * @return String SQL字符串
     */
    public static String openActInstIDList(String procInstID, long state) {
        StringBuffer sql = new StringBuffer(128);

        sql.append("SELECT activity_ins_id FROM ");
        sql.append("rt_actinst WHERE proc_instance_id='");
        sql.append(procInstID);
        sql.append("'");

        // An empty state string means no state restriction, and then only the instance ID filters
        // the rows. A non-empty string is wrapped in parentheses so any OR inside it cannot bind
        // with the preceding AND.
        String strState = NWHandlerUtil.getStateString(state);
        if (strState.length() != 0) {
            sql.append(" AND (");
            sql.append(strState);
            sql.append(")");
        }

        return sql.toString();
    }

    /**
     * Method name: openActInstList<BR>
     * Description: 按流程实例ID和状态条件打开活动实例列表的SQL字符串 <BR>
     * Parameter: procInstID 流程实例ID
     * <BR>         state 状态条件
     * @return String SQL字符串
     */
    public static String openActInstList(String procInstID, long state) {
        StringBuffer sql = new StringBuffer(128);

        // This is the same shape as openActInstIDList, but it returns full activity rows instead
        // of just the IDs.
        sql.append(WorkflowObjectInitializer.SELECT_RT_ACTINST);
        sql.append("FROM rt_actinst ");
        sql.append("WHERE proc_instance_id='");
        sql.append(procInstID);
        sql.append("'");

        // State handling works the same way as in openActInstIDList: it is appended in parentheses
        // and skipped when empty.
        String strState = NWHandlerUtil.getStateString(state);
        if (strState.length() != 0) {
            sql.append(" AND (");
            sql.append(strState);
            sql.append(")");
        }

        return sql.toString();
    }

    /**
     * Method name: openSubProcInstList<BR>
     * Description: 按父流程实例ID和状态条件打开子流程实例列表的SQL字符串 <BR>
     * Parameter: parentProcInstID 父流程实例ID
     * <BR>         state 状态条件
     * @return String SQL字符串
     */
    public static String openSubProcInstList(String parentProcInstID, long state) {
        StringBuffer sql = new StringBuffer(128);

        // This repeats the SELECT_PI column list inline, in the same order. A column change there
        // has to be mirrored here so positional readers stay aligned.
        sql.append("SELECT proc_instance_id,parent_procinc_id,parent_actinc_id,templet_id,templet_name,");
        sql.append("name,builder,monitors,limit_time,prolong_time,");
        sql.append("whenovertime,priority,description,category,");
        sql.append("current_state,start_time,creater_id,complete_time,");
        sql.append("type,duptmp,custom_msg,pre_condition,post_condition,msg_app_type,overtime_count,");
        sql.append("overtime_app_id,r_data_id,conditionflag,ext_prop,proctemp_version_name,overdued,businesskey ");
        sql.append("FROM rt_processinstance ");
        sql.append("WHERE parent_procinc_id='");
        sql.append(parentProcInstID);
        sql.append("'");

        // With an empty state string, every child of the parent is returned whatever its state.
        String strState = NWHandlerUtil.getStateString(state);
        if (strState.length() != 0) {
            sql.append(" AND (");
            sql.append(strState);
            sql.append(")");
        }

        return sql.toString();
    }

    /**
     * Method name: openActInstList<BR>
     * Description: 按条件打开活动实例列表的SQL字符串 <BR>
     * Parameter: procInstID 流程实例ID
     * <BR>         filter 条件
     * @return String SQL字符串
     */
    public static String openActInstList(String procInstID,
        NWFilter filter) {
        StringBuffer sql = new StringBuffer(128);

        // This overload takes an NWFilter instead of a state value. Both filter and
        // getResultString() must be non-null, because they are dereferenced.
        sql.append(WorkflowObjectInitializer.SELECT_RT_ACTINST);
        sql.append("FROM rt_actinst WHERE proc_instance_id='");
        sql.append(procInstID);
        sql.append("'");

        // A result string that is only whitespace adds no condition. Otherwise the untrimmed
        // string is added inside parentheses after AND.
        if (!filter.getResultString().trim().equals("")) {
            sql.append(" AND (");
            sql.append(filter.getResultString());
            sql.append(")");
        }

        return sql.toString();
    }

    /**
     * Method name: openMonitorList<BR>
     * Description: 打开关注对象列表的SQL字符串 <BR>
     * Parameter: procInstID 流程实例ID
     * @return String SQL字符串
     */
    public static String openMonitorList(String procInstID) {
        StringBuffer sql = new StringBuffer(128);

        // Rows come back as entity_type then entity_id, the same pair insertMonitor writes.
        sql.append("SELECT entity_type,entity_id FROM rt_proc_monitor ");
        sql.append("WHERE proc_inst_id='");
        sql.append(procInstID);
        sql.append("'");

        return sql.toString();
    }

    /**
     * Method name: openProcInstListOfActInstConditionNotMet<BR>
     * Description: 打开活动实例条件标志为0或2的流程实例列表的SQL字符串 <BR>
     * Parameter: 无
     * @return String SQL字符串
     */
    public static String openProcInstListOfActInstConditionNotMet() {
        StringBuffer sql = new StringBuffer();

        // Each instance column carries the p. prefix because rt_actinst, aliased a, is joined in
        // and shares proc_instance_id.
        sql.append("SELECT p.proc_instance_id,p.parent_procinc_id,p.parent_actinc_id,p.templet_id,");
        sql.append("p.templet_name,p.name,p.builder,p.monitors,p.limit_time,p.prolong_time,p.whenovertime,");
        sql.append("p.priority,p.description,p.category,p.current_state,p.start_time,p.creater_id,p.complete_time,");
        sql.append("p.type,p.duptmp,p.custom_msg,p.pre_condition,p.post_condition,p.msg_app_type,p.overtime_count,p.overtime_app_id,");
        sql.append("p.r_data_id,p.conditionflag,p.ext_prop,p.proctemp_version_name,p.overdued,p.businesskey ");
        // The comma join with the equality below acts as an inner join across all instances, with
        // no instance ID parameter. Without DISTINCT, an instance appears once for each of its
        // activities whose flag is 0 or 2.
        sql.append("FROM rt_processinstance p,");
        sql.append("rt_actinst a WHERE p.proc_instance_id=a.proc_instance_id");
        sql.append(" AND (a.conditionflag=0 OR a.conditionflag=2)");

        return sql.toString();
    }

    /**
     * Method name: openProcInstIDList<BR>
     * Description: 打开按状态条件获得流程实例
     *                          ID列表的SQL字符串 <BR>
     * Parameter: state 状态条件 <BR>
     * @return String SQL字符串
     */
    public static String openProcInstIDList(long state) {
        StringBuffer sql = new StringBuffer();

        // The SQL has no trailing space, so the optional clause below starts with its own space.
        sql.append("SELECT proc_instance_id FROM rt_processinstance");

        String strState = NWHandlerUtil.getStateString(state);
        // The WHERE is added only with a state string; otherwise the query lists every instance
        // ID.
        if (strState.length() != 0) {
            sql.append(" WHERE (");
            sql.append(strState);
            sql.append(")");
        }

        return sql.toString();
    }

    /**
     * Method name: selectPIFromView<BR>
     * Description: 按业务数据动态SELECT流程实例的SQL字符串 <BR>
     * Parameter: nameColMap 业务数据列选择信息
     * <BR>         viewName 视图名
     * @return String SQL字符串
     */
    public static String selectPIFromView(HashMap nameColMap,
            String viewName) {
        StringBuffer sql = new StringBuffer();

        // This list is shorter than SELECT_PI: it has no duptmp, custom_msg, msg_app_type,
        // overdued or businesskey. It uses the p. prefix, so viewName must supply an alias or
        // source named p.
        sql.append("SELECT p.proc_instance_id,p.parent_procinc_id,");
        sql.append("p.parent_actinc_id,");
        sql.append("p.templet_id,p.templet_name,p.name,p.builder,p.monitors,");
        sql.append("p.limit_time,p.prolong_time,p.whenovertime,");
        sql.append("p.priority,p.description,p.category,p.current_state,");
        sql.append("p.start_time,p.creater_id,");
        sql.append("p.complete_time,p.type,p.pre_condition,");
        sql.append("p.post_condition,p.overtime_count,");
        sql.append("p.overtime_app_id,p.r_data_id,p.conditionflag,p.ext_prop,");
        sql.append("p.proctemp_version_name");
        // The business columns follow proctemp_version_name with no separator in between.
        // StringUtil.getBizColumns therefore has to return text that starts with a comma, or an
        // empty string when there are no business columns.
        sql.append(StringUtil.getBizColumns(nameColMap));
        sql.append(" FROM ");
        sql.append(viewName);

        return sql.toString();
    }

    /**
     * Method name: selectPICountByFilter<BR>
     * Description: 按输入的条件进行搜索符合条件的流程实例个数的SQL字符串 <BR>
     * Parameter: filter 查询的过滤条件对象
     * @return String SQL字符串
     */
    public static String selectPICountByFilter(NWFilter filter) {
        StringBuffer sql = new StringBuffer(512);

        // SELECT_PI_COUNT has no trailing space, which is why the clause below begins with " where
        // ".
        sql.append(SELECT_PI_COUNT);

        // A null or empty result string gives a plain count of all instances. The filter text goes
        // in without parentheses, unlike selectPIListByFilter.
        if (filter.getResultString() != null&&!filter.getResultString().equals("")) {
            sql.append(" where ");
            sql.append(filter.getResultString());
        }

        return sql.toString();
    }

    /**
     * Method name: selectPIListByFilter<BR>
     * Description: 按输入的条件进行搜索符合条件的流程实例的SQL字符串 <BR>
     * Parameter: filter 查询的过滤条件对象
     * @return String SQL字符串
     */
    public static String selectPIListByFilter(NWFilter filter) {
        StringBuffer sql = new StringBuffer();

        // SELECT_PI ends with a space, so "where (" can follow it directly.
        sql.append(SELECT_PI);

        // Unlike the count variant, this calls length() without a null check, so getResultString()
        // must not return null. An empty string leaves the query unfiltered.
        if (filter.getResultString().length() != 0) {
            sql.append("where (");
            sql.append(filter.getResultString());
            sql.append(")");
        }

        return sql.toString();
    }

    /**
     * Method name: selectPIListByPDIDandVerNameandState<BR>
     * Description: 按状态条件获得指定的流程定义的流程实例的SQL字符串 <BR>
     * Parameter: state 状态条件
     * <BR>         procDefID 流程定义ID
     * <BR>         verName 流程定义版本名
     * @return String SQL字符串
     */
    public static String selectPIListByPDIDandVerNameandState(
            long state, String procDefID, String verName) {
        StringBuffer sql = new StringBuffer();

        // SELECT_PI's trailing space separates it from WHERE.
        sql.append(SELECT_PI);
        sql.append("WHERE templet_id='");
        sql.append(procDefID);
        sql.append("'");
        
        // A null or blank version name matches every version of the definition. A non-blank one is
        // appended untrimmed. Example: procDefID D1, verName V2 and an empty state give ... WHERE
        // templet_id='D1' AND proctemp_version_name='V2'.
        if(verName != null && verName.trim().length() > 0) {
        	sql.append(" AND proctemp_version_name='");
        	sql.append(verName);
        	sql.append("'");
        }
        
        // The state condition goes last, joined with AND and wrapped in parentheses.
        String strState = NWHandlerUtil.getStateString(state);
        if (strState.length() != 0) {
            sql.append(" AND (");
            sql.append(strState);
            sql.append(")");
        }

        return sql.toString();
    }

    /**
     * Method name: selectPICountByPDIDVerNameandState<BR>
     * Description: 按状态条件获得指定的流程定义的流程实例计数的SQL字符串 <BR>
     * Parameter: state 状态条件
     * <BR>         procDefID 流程定义ID
     * <BR>         verName 流程定义版本名
     * @return String SQL字符串
     */
    public static String selectPICountByPDIDVerNameandState(
            long state, String procDefID, String verName) {
        StringBuffer sql = new StringBuffer();

        // This counts the same rows selectPIListByPDIDandVerNameandState lists. The leading space
        // before WHERE is needed because SELECT_PI_COUNT has no trailing space.
        sql.append(SELECT_PI_COUNT);
        sql.append(" WHERE templet_id='");
        sql.append(procDefID);
        sql.append("'");

        // The same blank-version rule applies as in the list variant.
        if(verName != null && verName.trim().length() > 0) {
        	sql.append(" AND proctemp_version_name='");
        	sql.append(verName);
        	sql.append("'");
        }
        
        String strState = NWHandlerUtil.getStateString(state);
        if (strState.length() != 0) {
            sql.append(" and (");
            sql.append(strState);
            sql.append(")");
        }

        return sql.toString();
    }

    /**
     * Method name: selectPIByPDIDsAndState<BR>
     * Description: 按状态条件获得指定的流程定义列表的流程实例的SQL字符串
     * Parameter: procDefIDs 流程定义ID的列表
     * <BR>         state 状态条件
     * @return String SQL字符串
     */
    public static String selectPIByPDIDsAndState(Vector procDefIDs, long state) {
        StringBuffer sql = new StringBuffer();

        sql.append(SELECT_PI);

        // WHERE is always written here, because the template list clause below is always appended.
        sql.append("WHERE ");

        String strState = NWHandlerUtil.getStateString(state);
        if (strState.length() != 0) {
            sql.append("(");
            sql.append(strState);
            sql.append(")");
        }

        // NWHandlerUtil.getSqlStrOflist turns the vector into the contents of the IN list. AND is
        // added only when a state condition came before it.
        String listStr = NWHandlerUtil.getSqlStrOflist(procDefIDs);
        if (strState.length() != 0) {
            sql.append(" AND ");
        }
        sql.append("templet_id IN (");
        sql.append(listStr);
        sql.append(")");

        return sql.toString();
    }

    /**
     * Method name: selectPIByCategorys<BR>
     * Description: 按状态条件获得指定的流程种类列表的流程实例的SQL字符串
     * Parameter: state 状态条件
     * <BR>         categoryArray 流程种类的列表
     * @return String SQL字符串
     */
    public static String selectPIByCategorys(long state, ArrayList categoryArray) {
        StringBuffer sql = new StringBuffer();

        sql.append(SELECT_PI);

        // The state and category conditions are built separately, so the join below can choose
        // WHERE, WHERE ... AND ..., or nothing at all.
        StringBuffer stateClause = new StringBuffer();
        String strState = NWHandlerUtil.getStateString(state);
        if (strState.length() != 0) {
            stateClause.append("(");
            stateClause.append(strState);
            stateClause.append(")");
        }

        StringBuffer categoryClause = new StringBuffer();
        // A null list and an empty list both give no category condition. One element uses
        // equality, and two or more use an IN list from NWHandlerUtil.getSqlStrOflist.
        if (categoryArray != null) {
        	int size = categoryArray.size();
        	if(size == 1) {
                categoryClause.append("category='");
                // The element is cast to String, so a non-String entry throws ClassCastException.
                categoryClause.append((String)categoryArray.get(0));
                categoryClause.append("'");        		
        	} else if (size > 1) {
                String inStr = NWHandlerUtil.getSqlStrOflist(categoryArray);
                categoryClause.append("category IN (");
                categoryClause.append(inStr);
                categoryClause.append(")");
        	} 
        }
        
        // The three branches cover every non-empty case. With neither condition, the query returns
        // every instance. Example: an empty state with [A] gives SELECT_PI followed by WHERE
        // category='A'.
        if(stateClause.length() > 0 && categoryClause.length() > 0) {
        	sql.append(" WHERE ").append(stateClause).append(" AND ").append(categoryClause);
        } else if(stateClause.length() > 0 && categoryClause.length() == 0) {
        	sql.append(" WHERE ").append(stateClause);
        } else if(stateClause.length() == 0 && categoryClause.length() > 0) {
        	sql.append(" WHERE ").append(categoryClause);
        }

        return sql.toString();
    }

    /**
     * Method name: selectPICountByCategorys<BR>
     * Description: 按状态条件获得指定的流程种类的流程实例计数的SQL字符串
     * Parameter: state 状态条件
     * <BR>         categoryArray 流程种类的列表
     * @return String SQL字符串
     */
    public static String selectPICountByCategorys(long state, ArrayList categoryArray) {
        StringBuffer sql = new StringBuffer(512);

        // This mirrors selectPIByCategorys but counts rows. The leading spaces on " where " are
        // required after SELECT_PI_COUNT.
        sql.append(SELECT_PI_COUNT);

        StringBuffer stateClause = new StringBuffer();
        String strState = NWHandlerUtil.getStateString(state);
        if (strState.length() != 0) {
            stateClause.append("(");
            stateClause.append(strState);
            stateClause.append(")");
        }

        // The category rules are the same as in selectPIByCategorys: null or empty adds nothing,
        // one element uses equality, and more use IN.
        StringBuffer categoryClause = new StringBuffer();
        if (categoryArray != null) {
        	int size = categoryArray.size();
        	if(size == 1) {
                categoryClause.append("category='");
                categoryClause.append((String)categoryArray.get(0));
                categoryClause.append("'");        		
        	} else if (size > 1) {
                String inStr = NWHandlerUtil.getSqlStrOflist(categoryArray);
                categoryClause.append("category in (");
                categoryClause.append(inStr);
                categoryClause.append(")");
        	} 
        }
        
        // With no state and no categories, this counts every instance.
        if(stateClause.length() > 0 && categoryClause.length() > 0) {
        	sql.append(" where ").append(stateClause).append(" and ").append(categoryClause);
        } else if(stateClause.length() > 0 && categoryClause.length() == 0) {
        	sql.append(" where ").append(stateClause);
        } else if(stateClause.length() == 0 && categoryClause.length() > 0) {
        	sql.append(" where ").append(categoryClause);
        }

        return sql.toString();
    }

    /**
     * Method name: selectPIListByCond<BR>
     * Description: 按条件获取流程实例列表的SQL字符串 <BR>
     * Parameter: condition 条件标识
     * @return String SQL字符串
     */
    public static String selectPIListByCond(int condition) {
        StringBuffer sql = new StringBuffer();

        // Returns the full rows of instances whose conditionflag equals the argument exactly.
        sql.append(SELECT_PI);
        sql.append("WHERE conditionflag=");
        sql.append(condition);

        return sql.toString();
    }

    /**
     * Method name: selectMonitorCondition<BR>
     * Description: 关注对象的搜索条件 <BR>
     * Parameter: dbType 数据库类型
     * <BR>         personID 人员ID
     * <BR>         state 状态条件
     * <BR>         personIDs 实体ID列表
     * @return String SQL字符串
     */
    public static String selectMonitorCondition(int dbType,
        String personID, long state, String personIDs)
        throws NWException {
        // The result starts with the alias p, so it is meant to follow a table name.
        // SELECT_PI_WITH_CANMONITOR ends directly with rt_processinstance and selects p. columns,
        // which fits that shape.
        StringBuffer strSql = new StringBuffer(512);
        // 数据库类型1使用 (+) 外连接语法
        if (dbType == 1) {
            // This branch puts the outer join in the WHERE clause with the (+) marker. The other
            // branch uses a LEFT OUTER JOIN ... ON. Both end ready for the visibility condition.
            strSql.append(" p,rt_proc_monitor m ");
            strSql.append("WHERE p.proc_instance_id=m.proc_inst_id(+) AND ");
        } else {
            strSql.append(" p left outer join rt_proc_monitor m ");
            strSql.append("on p.proc_instance_id=m.proc_inst_id where ");
        }

        // An instance is visible when monitors=0. When monitors=1, it is visible only if a joined
        // monitor row names personID with entity type 0 or, when personIDs is given, lists an
        // entity type 1 ID in that list.
        strSql.append("(p.monitors=0 OR (p.monitors=1 AND");
        strSql.append(" p.proc_instance_id=m.proc_inst_id ");
        strSql.append("AND ((m.entity_type=0 AND m.entity_id='");
        strSql.append(personID);
        strSql.append("')");

        // personIDs is inserted as-is as the body of an IN list. Five closing parentheses close
        // the two opened here plus the three still open above. The else branch closes only those
        // three.
        if ((personIDs != null) && (personIDs.length() > 0)) {
            strSql.append(" OR (m.entity_type=1 AND m.entity_id IN (");
            strSql.append(personIDs);
            strSql.append(")))))");
        } else {
            strSql.append(" )))");
        }

        // The state condition is added after the visibility condition, joined with AND, and only
        // when non-empty.
        String strState = NWHandlerUtil.getStateString(state);
        if (strState.length() != 0) {
            strSql.append(" AND (");
            strSql.append(strState);
            strSql.append(")");
        }

        return strSql.toString();
    }

    /**
     * Method name: selectMonitorCondition<BR>
     * Description: 关注对象的搜索条件 <BR>
     * Parameter: dbType 数据库类型
     * <BR>         personID 人员ID
     * <BR>         nwfilter 查询条件
     * <BR>         personIDs 实体ID列表
     * @return String SQL字符串
     */
    public static String selectMonitorCondition(int dbType,
        String personID, NWFilter nwfilter, String personIDs)
        throws NWException {
        // Same fragment as the state overload, except that an NWFilter result string replaces the
        // state condition at the end.
        StringBuffer strSql = new StringBuffer(512);
        // 数据库类型1使用 (+) 外连接语法
        if (dbType == 1) {
            strSql.append(" p,rt_proc_monitor m ");
            strSql.append("WHERE p.proc_instance_id=m.proc_inst_id(+) AND ");
        } else {
            strSql.append(" p left outer join rt_proc_monitor m ");
            strSql.append("on p.proc_instance_id=m.proc_inst_id where ");
        }

        strSql.append("(p.monitors=0 OR (p.monitors=1 AND");
        strSql.append(" p.proc_instance_id=m.proc_inst_id ");
        strSql.append("AND ((m.entity_type=0 AND m.entity_id='");
        strSql.append(personID);
        strSql.append("')");

        // The parenthesis balance is the same as in the other overload: five closers with a
        // personIDs list, three without.
        if ((personIDs != null) && (personIDs.length() > 0)) {
            strSql.append(" OR (m.entity_type=1 AND m.entity_id IN (");
            strSql.append(personIDs);
            strSql.append(")))))");
        } else {
            strSql.append(" )))");
        }

        // nwfilter and its result string must be non-null. Whitespace-only filter text adds
        // nothing, and otherwise the untrimmed text is appended with AND inside parentheses.
        if (!nwfilter.getResultString().trim().equals("")) {
            strSql.append(" AND (");
            strSql.append(nwfilter.getResultString());
            strSql.append(")");
        }

        return strSql.toString();
    }
}
