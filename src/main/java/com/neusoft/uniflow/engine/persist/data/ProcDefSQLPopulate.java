/*
 * Builds SQL text for a workflow engine and returns it as strings; nothing here runs a statement.
 * Update and delete methods target runtime tables and are keyed by a process instance's id. Select
 * methods load template data: compensation maps, subprocess parameters, variables, events,
 * creators, event maps and timers. They filter either on a list of ids or on one template id and
 * version. Every id placed inside quotes goes through escape, which doubles single quotes, and id
 * lists become an IN clause body through vecToStr.
 */
package com.neusoft.uniflow.engine.persist.data;

import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.persistence.IPersistence;

import java.io.Serializable;
import java.util.Vector;

public class ProcDefSQLPopulate implements Serializable
{
    private IPersistence persist;

    public ProcDefSQLPopulate(IPersistence persist)
    {
        this.persist = persist;
    }

    /**
     * 更新流程实例的prolong_time和current_state字段
     * @param procInst ProcessInstance
     * @param prolongTime long
     * @return String
     */
    public String updateProlongTime(ProcessInstance procInst,
                                    long prolongTime)
    {
        // Both numbers are appended without quotes; only the id is quoted and escaped. Example:
        // prolongTime 3600, state 2, id a'b gives "UPDATE rt_processinstance SET
        // prolong_time=3600,current_state=2 WHERE proc_instance_id='a''b'".
        StringBuffer sql = new StringBuffer(128);
        sql.append("UPDATE rt_processinstance SET prolong_time=");
        sql.append(prolongTime).append(",current_state=");
        // The state comes from the instance when the string is built, so this statement records
        // the state the instance held at that moment, not at execution.
        sql.append(procInst.getCurState()).append(" WHERE proc_instance_id='");
        sql.append(escape(procInst.getProcInstID()));
        sql.append("'");
        return sql.toString();
    }

    /**
     * 更新超时处理记录的prolong_time字段
     * @param procInst ProcessInstance
     * @param prolongTime long
     * @return String
     */
    public String updateProlongTimeForOverTimeObject(ProcessInstance procInst,
            long prolongTime)
    {
        // This writes the overtime table, whose key column is instance_id rather than
        // proc_instance_id, and leaves current_state alone.
        StringBuffer sql = new StringBuffer(128);
        sql.append("UPDATE rt_overtime_deal SET prolong_time=");
        sql.append(prolongTime);
        sql.append(" WHERE instance_id='");
        sql.append(escape(procInst.getProcInstID()));
        sql.append("'");
        return sql.toString();
    }

    /**
     * 更新流程的类型
     * @param procInst ProcessInstance
     * @param type int
     * @return String
     */
    public String updateType(ProcessInstance procInst, int type)
    {
        // The type is written as a bare integer; the instance id is the only quoted value.
        StringBuffer sql = new StringBuffer(128);
        sql.append("UPDATE rt_processinstance SET type=");
        sql.append(type);
        sql.append(" WHERE proc_instance_id='");
        sql.append(escape(procInst.getProcInstID()));
        sql.append("'");
        return sql.toString();
    }

    /**
     * 更新流程的条件标志
     * @param procInst ProcessInstance
     * @param ifConditionSatisfy int
     * @return String
     */
    public String updateConditionFlag(ProcessInstance procInst, int ifConditionSatisfy)
    {
        // The flag is stored as the integer passed in; no mapping from a boolean happens here.
        StringBuffer sql = new StringBuffer(128);
        sql.append("UPDATE rt_processinstance SET conditionflag=");
        sql.append(ifConditionSatisfy);
        sql.append(" WHERE proc_instance_id='");
        sql.append(escape(procInst.getProcInstID()));
        sql.append("'");
        return sql.toString();
    }

    /**
     * 删除流程实例的等待流程返回的通知
     * @param procInst ProcessInstance
     * @return String
     */
    public String deleteNotify(ProcessInstance procInst)
    {
        // This removes every notify row for the instance id, whatever their number, including
        // none.
        StringBuffer sql = new StringBuffer(128);
        sql.append("DELETE FROM rt_proc_end_notify WHERE proc_instance_id='");
        sql.append(escape(procInst.getProcInstID()));
        sql.append("'");
        return sql.toString();
    }

    /////////////////////////////////////////////////////////////////////
    //////////////////以下是关于流程模板的定义
    ////////////////////////////////////////////////////////////////////
    /**
     * 流程补偿
     * @param procDefIDs Vector
     * @return String
     */
    public String getCompActDefMaps(Vector procDefIDs)
    {
        // For an empty list, vecToStr returns a single empty literal, so the clause reads IN ('')
        // rather than the invalid IN ().
        StringBuffer sql = new StringBuffer(128);
        sql.append("SELECT act_tmp_id,compensate_act_tmp_id,");
        sql.append("compensate_act_type FROM bt_compensation_act_map");
        sql.append(" WHERE proc_tmp_id IN (");
        sql.append(vecToStr(procDefIDs)).append(")");

        return sql.toString();
    }

    /**
     * 得到子流程活动参数定义列表
     * @param actDefIDs Vector
     * @return String
     */
    public String getSubProcParaDefList(Vector actDefIDs)
    {
        StringBuffer sql = new StringBuffer(128);
        // Each parameter row is joined to its activity, which supplies the template id and
        // version, and to the variable named by s_proc_rdata_id. DISTINCT drops identical rows
        // those joins produce.
        sql.append("SELECT DISTINCT b.proc_tmp_id,s.act_tmp_id,");
        sql.append("p_proc_rdata_id,r.rdata_name,in_or_out,");
        sql.append("b.proctemp_version_name FROM bt_subproc_para s,");
        sql.append("bt_activity b,bt_proc_reldata r WHERE ");
        sql.append("s.act_tmp_id=b.act_tmp_id AND ");
        sql.append("s.s_proc_rdata_id=r.rdata_id AND s.act_tmp_id IN (");
        sql.append(vecToStr(actDefIDs)).append(")");

        return sql.toString();
    }

    /**
     * 得到子流程活动
     * @param actDefIDs Vector
     * @return String
     */
    public String getSubProcDefList(Vector actDefIDs)
    {
        // Unlike the parameter query, this one has no DISTINCT, so repeated join matches come back
        // as separate rows.
        StringBuffer sql = new StringBuffer(128);
        sql.append("SELECT b.proc_tmp_id,b.proctemp_version_name,");
        sql.append("s.act_tmp_id,s.subproc_svr_id,s.subproc_id,s.couple_type,");
        sql.append("s.subproctemp_version_name,s.bind_type");
        sql.append(" FROM bt_act_subproc s ,bt_activity b");
        sql.append(" WHERE s.act_tmp_id = b.act_tmp_id AND s.act_tmp_id IN (");
        sql.append(vecToStr(actDefIDs)).append(")");

        return sql.toString();
    }

    /**
     * 得到流程变量列表
     * @param procDefIDs Vector
     * @return String
     */
    public String getVariableList(Vector procDefIDs)
    {
        // Rows are filtered by template id only, and the version name is returned so the caller
        // can split the results by version.
        StringBuffer sql = new StringBuffer(128);
        sql.append("SELECT proc_tmp_id,rdata_id,rdata_name,rdata_type,");
        sql.append("merge_type,default_value,default_obj,rdata_desc,");
        sql.append("proctemp_version_name FROM bt_proc_reldata");
        sql.append(" WHERE proc_tmp_id IN (");
        sql.append(vecToStr(procDefIDs)).append(")");

        return sql.toString();
    }

    /**
     * 得到补偿活动映射
     * @param procDefIDs Vector
     * @return String
     */
    public String getCompensateActMap(Vector procDefIDs)
    {
        // This selects the same table as getCompActDefMaps but also returns proc_tmp_id and the
        // version name, so each mapping can be tied to its template.
        StringBuffer sql = new StringBuffer(128);
        sql.append("SELECT proc_tmp_id,act_tmp_id,compensate_act_tmp_id,");
        sql.append("compensate_act_type,proctemp_version_name FROM ");
        sql.append("bt_compensation_act_map");
        sql.append(" WHERE proc_tmp_id IN (");
        sql.append(vecToStr(procDefIDs)).append(")");

        return sql.toString();
    }

    /**
     * 得到活动事件的定义
     * @param actDefIDs Vector
     * @return String
     */
    public String getActEventDefs(Vector actDefIDs)
    {
        StringBuffer sql = new StringBuffer(128);
        // Event rows carry only the activity id; the join to bt_activity adds the template id and
        // version, and DISTINCT removes repeats.
        sql.append("SELECT DISTINCT proc_tmp_id,a.act_tmp_id,trans_direction,");
        sql.append("a.event_id,event_value,need_response,");
        sql.append("proctemp_version_name FROM bt_act_event a,");
        sql.append("bt_activity b WHERE a.act_tmp_id=b.act_tmp_id");
        sql.append(" AND a.act_tmp_id IN (");
        sql.append(vecToStr(actDefIDs)).append(")");

        return sql.toString();
    }

    /**
     * 得到事件变量映射定义列表
     * @param actDefIDs Vector
     * @return String
     */
    public String getActEventRelDataMaps(Vector actDefIDs)
    {
        StringBuffer sql = new StringBuffer(128);
        // Event variable mappings are joined to their activity the same way, which attaches the
        // template id and version to each row.
        sql.append("SELECT DISTINCT v.act_tmp_id,proc_tmp_id,event_var_id,");
        sql.append("rdata_name,event_var_name,proctemp_version_name ");
        sql.append("FROM bt_event_para v,bt_activity a WHERE ");
        sql.append("v.act_tmp_id=a.act_tmp_id AND v.act_tmp_id IN (");
        sql.append(vecToStr(actDefIDs)).append(")");

        return sql.toString();
    }

    public String getProcCreators(Vector procDefIDs)
    {
        // Only rows with creator_or_monitor=0 are returned; the other value of that column is not
        // read here.
        StringBuffer sql = new StringBuffer(128);
        sql.append("SELECT proc_tmp_id,entity_type,entity_id,");
        sql.append("proctemp_version_name FROM bt_proc_creator_monitor ");
        sql.append("WHERE creator_or_monitor=0");
        sql.append(" AND proc_tmp_iD IN (");
        sql.append(vecToStr(procDefIDs)).append(")");

        return sql.toString();
    }

    public String getProcCreators(String procDefID, String versionName)
    {
        // This single-template form matches both the id and the version name exactly, and each is
        // escaped and quoted.
        StringBuffer sql = new StringBuffer(128);
        sql.append("SELECT proc_tmp_id,entity_type,entity_id,");
        sql.append("proctemp_version_name FROM bt_proc_creator_monitor ");
        sql.append("WHERE creator_or_monitor=0 AND proc_tmp_id='");
        sql.append(escape(procDefID)).append("' AND proctemp_version_name='");
        sql.append(escape(versionName)).append("'");

        return sql.toString();
    }

    /**
     * 将ID列表拼成 'id1','id2' 形式，列表为空时返回 ''
     * @param actDefIDs Vector
     * @return String
     */
    private String vecToStr(Vector actDefIDs)
    {
        // The vector must hold Strings, or the cast fails. A null element passes through escape
        // unchanged, and StringBuffer then appends the text "null". Trace for [a, b]: the result
        // grows to 'a',' and then 'a','b',' before trimming.
        int size = actDefIDs.size();
        if (size == 0)
        {
            return "''";
        }

        StringBuffer strBuf = new StringBuffer(512);
        strBuf.append("'");

        for (int i = 0; i < size; i++)
        {
            strBuf.append(escape((String) actDefIDs.elementAt(i)));
            strBuf.append("','");
        }

        int len = strBuf.length();
        // Each element is followed by the three characters quote, comma, quote. Deleting the last
        // two keeps the closing quote, so 'a','b',' becomes 'a','b'.
        strBuf.delete(len - 2, len);

        return strBuf.toString();
    }

    /**
     * 转义SQL字符串中的单引号，null原样返回
     * @param value String
     * @return String
     */
    private static String escape(String value)
    {
        // The null is returned to the caller, and a StringBuffer append then writes it as the four
        // letters null inside the quotes.
        if (value == null)
        {
            return null;
        }
        // Doubling each quote keeps the value inside its SQL literal. For example, a'b becomes
        // a''b.
        return value.replace("'", "''");
    }

    /**
     * 得到事件映射
     */
    public String selectEventMap(String procDefID, String versionName)
    {
        // The first half finds mappings whose def_id is an activity of the given template version.
        // The second half finds mappings whose def_id is the template itself. UNION merges them
        // and drops duplicate rows.
        StringBuffer sql = new StringBuffer(1024);
        sql.append("SELECT t.def_id,t.event_id,t.action,a.proc_tmp_id,");
        sql.append("a.proctemp_version_name FROM bt_event_map t,");
        sql.append("bt_activity a WHERE a.proc_tmp_id='");
        sql.append(escape(procDefID));
        sql.append("' AND a.proctemp_version_name='");
        sql.append(escape(versionName));
        // Activity mappings must share the template's version name, so mappings from other
        // versions of the same activity id are excluded.
        sql.append("' AND t.proctemp_version_name=a.proctemp_version_name");
        sql.append(" AND t.def_id=a.act_tmp_id");
        sql.append(" UNION ");
        sql.append("SELECT t.def_id,t.event_id,t.action,p.proc_tmp_id,");
        sql.append("p.proctemp_version_name FROM bt_event_map ");
        sql.append("t,bt_process p WHERE t.def_id='");
        sql.append(escape(procDefID));
        sql.append("' AND t.proctemp_version_name='");
        sql.append(escape(versionName));
        sql.append("' AND t.def_id=p.proc_tmp_id AND ");
        sql.append("t.proctemp_version_name=p.proctemp_version_name");

        return sql.toString();
    }

    public String selectTimer(String procDefID, String versionName)
    {
        // Timers with obj_type 0 are joined to activities of the template. Timers with obj_type 1
        // are joined to the process row itself. Both halves return the same column order so UNION
        // can combine them.
        StringBuffer sql = new StringBuffer(1024);
        sql.append("SELECT t.timer_id,t.obj_id,t.obj_type,");
        sql.append("a.proc_tmp_id,t.obj_version_name,t.limit_time,");
        sql.append("t.limit_action,t.limit_application,t.warning_time,");
        sql.append("t.warning_action,t.warning_application,");
        sql.append("t.warning_interval ");
        sql.append("FROM bt_res_timer t,bt_activity a WHERE t.obj_type=");
        sql.append(0);
        sql.append(" AND a.proc_tmp_id='");
        sql.append(escape(procDefID));
        sql.append("' AND a.proctemp_version_name='");
        sql.append(escape(versionName));
        // Activity timers are tied to the template version through obj_version_name, which must
        // equal the activity's proctemp_version_name.
        sql.append("' AND t.obj_id=a.act_tmp_id ");
        sql.append("AND t.obj_version_name=a.proctemp_version_name");
        sql.append(" UNION ");
        sql.append("SELECT t.timer_id,t.obj_id,t.obj_type,p.proc_tmp_id,");
        sql.append("t.obj_version_name,t.limit_time,t.limit_action,");
        sql.append("t.limit_application,t.warning_time,t.warning_action,");
        sql.append("t.warning_application,t.warning_interval ");
        sql.append("FROM bt_res_timer t,bt_process p ");
        // In this half the timer's obj_id is the template id itself, so it is compared directly
        // with procDefID.
        sql.append("WHERE t.obj_type=");
        sql.append(1);
        sql.append(" AND t.obj_id='");
        sql.append(escape(procDefID));
        sql.append("' AND t.obj_version_name='");
        sql.append(escape(versionName));
        sql.append("' AND t.obj_id=p.proc_tmp_id AND ");
        sql.append("t.obj_version_name=p.proctemp_version_name");

        return sql.toString();
    }
}
