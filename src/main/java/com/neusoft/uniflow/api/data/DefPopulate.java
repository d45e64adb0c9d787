/*
 * Builds SQL text for reading and changing workflow process definitions and their per-version
 * child rows: activities, transitions, process data, applications, timers, creator/monitor entries
 * and compensation links. Five statements are assembled once in the static initializer. Every
 * other method builds a new string from its arguments and keeps no state between calls. Most child
 * rows are keyed by proc_tmp_id plus proctemp_version_name, and is_active_version=1 marks the
 * bt_process row that the latest-version queries return. Permission queries combine
 * bt_proc_creator_monitor with getUserIDCondition and getRoleIDsCondition, and the batch updates
 * group ids 20 per statement. Some strings keep ? placeholders that the executing code must bind.
 */
package com.neusoft.uniflow.api.data;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.api.def.NWEngineEvent;
import com.neusoft.uniflow.api.def.NWParticipantEntity;
import com.neusoft.uniflow.api.def.NWProcDefImpl;
import com.neusoft.uniflow.api.def.NWTimerEntity;
import com.neusoft.uniflow.api.util.StringUtil;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.util.DBUtil;

import java.util.Vector;

/**
 * API层使用定义对象的SQL语句集合类
 */
public class DefPopulate
{
    /**
     * <b>功能描述：</b>获得包装为行对象的流程列表(最新发布版本)
     */
    static public final String SELECT_PD;

    /**
     * <b>功能描述：</b>获得流程数目(最新发布版本)
     */
    static public final String SELECT_PD_NUM;

    /**
     * <b>功能描述：</b>通过流程定义标识获得流程对象(最新发布版本)
     */
    static public final String SELECT_PD_BY_PDID;

    /**
     * <b>功能描述：</b> 通过流程定义标识和版本号获得流程定义对象
     */
    static public final String SELECT_PD_BY_PDID_VERNAME;

    /**
     * <b>功能描述：</b>获得包装为行对象的流程列表(所有版本)
     */
    static public final String SELECT_PD_ALLVERSION;

    /**
     * The five constants are built once, when the class is loaded. One buffer is reused and
     * emptied with delete(0, length) before each statement; without that reset, each string would
     * carry the earlier statements as a prefix. The bt_process column list comes from
     * WorkflowObjectInitializer, and the FROM clause is appended directly after it.
     */
    static
    {
        StringBuffer buff = new StringBuffer(256);

        // Restricted to rows flagged is_active_version=1. The left outer join keeps processes that
        // have no bt_res_timer row, with null timer columns.
        buff.append(WorkflowObjectInitializer.SELECT_DISTINCT_BT_PROCESS);
        buff.append("FROM bt_process p LEFT OUTER JOIN bt_res_timer t ON (p.proc_tmp_id=t.obj_id) ");
        buff.append("WHERE p.is_active_version=1");
        SELECT_PD = buff.toString();

        buff.delete(0, buff.length());
        // Same select and join with no WHERE clause, so every version of every process is
        // returned.
        buff.append(WorkflowObjectInitializer.SELECT_DISTINCT_BT_PROCESS);
        buff.append("FROM bt_process p LEFT OUTER JOIN bt_res_timer t ON (p.proc_tmp_id=t.obj_id) ");
        SELECT_PD_ALLVERSION = buff.toString();

        buff.delete(0, buff.length());
        buff.append(WorkflowObjectInitializer.SELECT_DISTINCT_BT_PROCESS);
        // One placeholder, the process id, which the caller binds. The active-version condition
        // picks the flagged version of that process.
        buff
                .append("FROM bt_process p LEFT OUTER JOIN bt_res_timer t ON (p.proc_tmp_id=t.obj_id) WHERE proc_tmp_id=? AND is_active_version=1");
        SELECT_PD_BY_PDID = buff.toString();

        buff.delete(0, buff.length());
        // Uses the non-distinct column list and two placeholders, bound in order as process id
        // then version name. This reads one named version whether or not it is flagged active.
        buff.append(WorkflowObjectInitializer.SELECT_BT_PROCESS);
        buff.append("FROM bt_process p LEFT OUTER JOIN bt_res_timer t ON (p.proc_tmp_id=t.obj_id) ");
        buff.append("WHERE proc_tmp_id=? ");
        buff.append("AND proctemp_version_name=?");
        SELECT_PD_BY_PDID_VERNAME = buff.toString();

        buff.delete(0, buff.length());
        // Counts only rows flagged active. getAllProcDefNum and selectPDVersionCount count version
        // rows without that flag.
        buff.append("SELECT count(1) FROM bt_process ");
        buff.append("WHERE is_active_version=1");
        SELECT_PD_NUM = buff.toString();

        buff.delete(0, buff.length());
        buff = null;
    }

    /**
     * 获得所有流程版本数量SQL语名
     * 
     * <b>功能描述：</b>获得所有流程版本数量SQL语名
     * 
     * @param category - String 流程定义类别
     * 
     * @return 获得所有流程版本数量SQL语名
     */
    static public final String getAllProcDefNum(String category)
    {
        // With category null or "" the statement has no WHERE clause and counts every bt_process
        // row across all versions. Otherwise the category is passed through
        // StringUtil.adaptStringForDB before being quoted, so category c gives WHERE
        // proc_category='<adapted c>'.
        StringBuffer sql = new StringBuffer(256);

        sql.append("SELECT count(1) FROM bt_process");
        if (category != null && !category.equals(""))
        {
            sql.append(" WHERE proc_category='");
            sql.append(StringUtil.adaptStringForDB(category));
            sql.append("'");
        }
        return sql.toString();
    }

    /**
     * 获得一个流程版本列表语名
     * 
     * <b>功能描述：</b>获得一个流程版本列表语名
     * 
     * @param procDefID - String 流程定义标识
     * 
     * @return 获得一个流程版本列表语名
     */
    public static String openVersionList(String procDefID)
    {
        StringBuffer sql = new StringBuffer(256);

        // There is no is_active_version condition, so every version row of the process id is
        // listed. The id is written between the quotes as given.
        sql.append(WorkflowObjectInitializer.SELECT_DISTINCT_BT_PROCESS);
        sql
                .append("FROM bt_process p LEFT OUTER JOIN bt_res_timer t ON (p.proc_tmp_id=t.obj_id) WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 设置所有流程不是活动版本SQL语名
     * 
     * <b>功能描述：</b>设置所有流程定义为不是活动版本SQL语名
     * 
     * @param procDefID - String 流程定义标识
     * 
     * @return 设置所有流程不是活动版本SQL语名
     */
    public static String updateInactiveSql(String procDefID)
    {
        StringBuffer sql = new StringBuffer(256);

        // Clears the flag only on rows that currently carry it. Run this before
        // updateActiveVersion for the same id; afterwards only the chosen version has
        // is_active_version=1, and that is the row SELECT_PD_BY_PDID and isPDExists (with an empty
        // version) select.
        sql.append("UPDATE bt_process SET is_active_version=0 ");
        sql.append("WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND is_active_version=1");
        return sql.toString();
    }

    /**
     * 设置一个指定版本的流程为活动版本SQL语名
     * 
     * <b>功能描述：</b>设置一个指定版本的流程为是活动版本SQL语名
     * 
     * @param procDefID - String
     *            流程定义标识
     * @param verName - String
     *            版本名
     * 
     * @return 设置一个指定版本的流程为活动版本SQL语名
     */
    public static String updateActiveVersion(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(256);

        // Sets the flag on one version and leaves the other versions untouched. That is why it
        // pairs with updateInactiveSql: used alone, it can leave two flagged versions of one
        // process.
        sql.append("UPDATE bt_process SET is_active_version=1 WHERE ");
        sql.append("proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * <b>功能描述：</b>检查当前流程版本名称是否等于已经存在的某个流程版本的名称
     * 
     * @param procDefID - String
     *            流程定义标识
     * @param versionName - String
     *            版本名
     * 
     * @return 是存在SQL语名
     */
    public static String isVerNameExist(String procDefID, String versionName)
    {
        StringBuffer sql = new StringBuffer(256);

        // Returns one row per matching version, so an empty result means the name is not yet used
        // for this process. Only versionName goes through adaptStringForDB; procDefID is written
        // as given.
        sql.append("SELECT proc_tmp_id FROM bt_process WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(StringUtil.adaptStringForDB(versionName));
        sql.append("'");
        return sql.toString();
    }

    /**
     * 获得流程数据列表SQL
     * 
     * <b>功能描述：</b>获得一个流程定义的所有流程数据列表SQL
     * 
     * @param procDefID - String
     *            流程定义标识
     * @param verName - String
     *            版本名
     * 
     * @return 获得流程数据列表SQL
     */
    public static String openRelDataList(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(256);

        // Reads all process data rows of one version. It lists the same ten columns in the same
        // order as getRelData and getRelDataByName.
        sql
                .append("SELECT rdata_id,rdata_name,rdata_type,merge_type,default_value,default_obj,rdata_desc,rdata_app,proc_tmp_id,proctemp_version_name ");
        sql.append("FROM bt_proc_reldata WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("'");
        return sql.toString();
    }

    // SELECT from bt_proc_reldata WHERE rdata_id=
    /**
     * 获得流程数据SQL语名
     * 
     * <b>功能描述：</b>获得流程数据SQL语名
     * 
     * @param relDataID - String
     *            流程数据标识
     * 
     * @return 获得流程数据SQL语名
     */
    public static String getRelData(String relDataID)
    {
        StringBuffer sql = new StringBuffer(256);

        sql
                .append("SELECT rdata_id,rdata_name,rdata_type,merge_type,default_value,default_obj,rdata_desc,rdata_app,proc_tmp_id,proctemp_version_name ");
        // Looks a data row up by rdata_id alone, with no process or version condition.
        sql.append("FROM bt_proc_reldata WHERE rdata_id='");
        sql.append(relDataID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 通过流程数据名称获得流程数据SQL语名
     * 
     * <b>功能描述：</b>通过流程数据名称获得流程数据SQL语名
     * 
     * @return 通过流程数据名称获得流程数据SQL语名
     */
    public static String getRelDataByName()
    {
        StringBuffer sql = new StringBuffer(256);

        sql
                .append("SELECT rdata_id,rdata_name,rdata_type,merge_type,default_value,default_obj,rdata_desc,rdata_app,proc_tmp_id,proctemp_version_name ");
        // Takes no arguments, unlike its neighbours. The three placeholders are bound in order as
        // process id, version name and data name.
        sql
                .append("FROM bt_proc_reldata WHERE proc_tmp_id=? and proctemp_version_name=? and rdata_name=?");
        return sql.toString();
    }

    /**
     * 创建一个新流程数据SQL语名
     * 
     * <b>功能描述：</b>创建一个新流程数据SQL语名
     * 
     * @param relDataID - String
     *            流程数据标识
     * @param procDefID - String
     *            流程定义标识
     * @param verName - String
     *            版本名
     * 
     * @return 创建一个新流程数据SQL语名
     */
    public static String createRelData(String relDataID, String procDefID,
            String verName)
    {
        StringBuffer sql = new StringBuffer(256);

        // Writes only the three key columns; every other column of the new row takes the table's
        // default.
        sql.append("INSERT INTO bt_proc_reldata (rdata_id,proc_tmp_id,");
        sql.append("proctemp_version_name) VALUES ('");
        sql.append(relDataID);
        sql.append("','");
        sql.append(procDefID);
        sql.append("','");
        sql.append(verName);
        sql.append("')");
        return sql.toString();
    }

    /**
     * 创建一个新环节定义记录SQL语名
     * 
     * <b>功能描述：</b>创建一个新环节定义记录SQL语名
     * 
     * @param actDefID - String
     *            环节定义标识
     * @param procDefID - String
     *            流程定义标识
     * @param verName - String
     *            版本名
     * 
     * @return 创建一个新环节定义记录SQL语名
     */
    public static String createActivity(String actDefID, String procDefID,
            String verName)
    {
        StringBuffer sql = new StringBuffer(256);

        // Inserts a bare activity row holding only its id, process id and version name; the
        // remaining columns take the table's defaults.
        sql.append("INSERT INTO bt_activity(act_tmp_id,proc_tmp_id,");
        sql.append("proctemp_version_name) VALUES ('");
        sql.append(actDefID);
        sql.append("','");
        sql.append(procDefID);
        sql.append("','");
        sql.append(verName);
        sql.append("')");
        return sql.toString();
    }

    /**
     * 通过环节定义标识获得子流程链接的相关信息
     * 
     * <b>功能描述：</b>通过环节定义标识获得子流程链接的相关信息（相关信息
     * 不包括<p>子流程名称</p><p>但只包括</p> <p>子流程服务器标识</p> <p>子流程的流程模板标识</p>
     * <p>子流程模板版本名</p> <p>链接类型</p> <p>子流程引用类型</p>）
     * 
     * @param actDefID - String
     *            环节定义标识
     * 
     * @return 通过环节定义标识获得子流程链接的相关信息SQL语句
     */
    public static String selectSubProcWithoutProcNameByActID(String actDefID)
    {
        StringBuffer sql = new StringBuffer(256);

        // Returns server id, subprocess id, version name, couple type and bind type for the
        // activity's subprocess link. The name is fetched separately with selectSubProcNameByID
        // using the returned subproc_id.
        sql.append("SELECT a.subproc_svr_id,a.subproc_id,");
        sql.append("a.subproctemp_version_name,a.couple_type,");
        sql.append("a.bind_type FROM bt_act_subproc a ");
        sql.append("WHERE act_tmp_id='");
        sql.append(actDefID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 通过子流程定义ID获得子流程名称
     * <p>
     * 
     * @param subprocId - String
     *            子流程的流程模板标识
     * 
     * @return 通过子流程定义标识获得子流程名称
     */
    public static String selectSubProcNameByID(String subprocId)
    {
        StringBuffer sql = new StringBuffer(256);

        // The UNION looks the same id up both as a process template id in bt_process and as a data
        // id in bt_proc_reldata, so either kind of target yields its name. UNION also drops
        // duplicate names.
        sql.append("SELECT ");
        sql.append("p.proc_name FROM bt_process p ");
        sql.append("WHERE p.proc_tmp_id='");
        sql.append(subprocId);
        sql.append("'");
        sql.append("union SELECT ");
        sql.append("r.rdata_name FROM bt_proc_reldata r ");
        sql.append("WHERE r.rdata_id='");
        sql.append(subprocId);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 填加一条环节参数定义记录SQL语句
     * <p>
     * 
     * <b>功能描述：</b>创建一个新的环节定义参数记录
     * 
     * @param actDefID - String
     *            环节定义标识
     * @param invokeType - int
     *            调用应用顺序
     * 
     * @return 填加一条环节参数定义记录SQL语句
     */
    public static String createActPara(String actDefID, int invokeType)
    {
        StringBuffer sql = new StringBuffer(256);

        // invokeType is written as an unquoted number next to the quoted activity id.
        sql.append("INSERT INTO bt_act_para(act_tmp_id,invoke_type) ");
        sql.append("VALUES ('");
        sql.append(actDefID);
        sql.append("',");
        sql.append(invokeType);
        sql.append(")");
        return sql.toString();
    }

    /**
     * 删除一个流程数据SQL语句
     * 
     * <b>功能描述：</b>删除一个流程数据SQL语句
     * 
     * @param relDataID - String
     *            流程数据标识
     * 
     * @return 删除一个流程数据SQL语句
     */
    public static String removeRelData(String relDataID)
    {
        StringBuffer sql = new StringBuffer(256);

        sql.append("DELETE FROM bt_proc_reldata ");
        sql.append("WHERE rdata_id='");
        sql.append(relDataID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 删除流程数据定义对象
     * 
     * <b>功能描述：</b>删除一个流程定义所有的流程数据定义对象
     * 
     * @param procDefID - String
     *            流程定义标识
     * @param verName - String
     *            版本名
     * 
     * @return 删除流程数据定义对象SQL语句
     */
    public static String removeAllRelDatas(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(256);

        // Removes every process data row of the given process version.
        sql.append("DELETE FROM bt_proc_reldata WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("'");
        return sql.toString();
    }

    // delete from bt_event_map where def_id=bt_process_id
    /**
     * 删除流程约束引擎参数定义对象
     * 
     * <b>功能描述：</b>删除一个流程定义所有的流程约束引擎参数定义对象
     * 
     * @param procDefID - String
     *            流程定义标识
     * @param verName - String
     *            版本名
     * 
     * @return 删除流程约束引擎参数定义对象SQL语句
     */
    public static String removeAllEventMaps(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(256);

        // Here def_id holds the process id. deleteActEventsMaps removes the bt_event_map rows
        // whose def_id is an activity id of the same version.
        sql.append("DELETE FROM bt_event_map WHERE def_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 删除环节参数定义对象
     * 
     * <b>功能描述：</b>删除一个环节定义的所有环节参数定义对象
     * 
     * @param actDefID - String
     *            环节定义标识
     * 
     * @return 删除环节参数定义对象SQL语句
     */
    public static String removeAllActPara(String actDefID)
    {
        StringBuffer sql = new StringBuffer(256);

        // Removes only this activity's parameter rows; deleteActPara covers every activity of a
        // version.
        sql.append("DELETE FROM bt_act_para WHERE act_tmp_id='");
        sql.append(actDefID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 获得流程迁移列表SQL
     * 
     * <b>功能描述：</b>获得一个流程定义的所有流程迁移列表SQL
     * 
     * @param procDefID - String
     *            流程定义标识
     * @param verName - String
     *            版本名
     * 
     * @return 获得流程迁移列表SQL
     */
    public static String openTransitionList(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(256);

        // Uses the same eleven columns in the same order as getTransition.
        sql
                .append("SELECT trans_tmp_id,proc_tmp_id,from_act_id,to_act_id,route_priority,route_condition,trans_name,trans_desc,trans_type,proctemp_version_name,trans_position ");
        sql.append("FROM bt_transition WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 获得流程迁移定义对象
     * 
     * <b>功能描述：</b>通过流程迁移标识获得一个流程迁移定义对象
     * 
     * @param transID - String
     *            流程迁移标识
     * 
     * @return 获得流程迁移定义对象SQL语句
     */
    public static String getTransition(String transID)
    {
        StringBuffer sql = new StringBuffer(256);

        sql
                .append("SELECT trans_tmp_id,proc_tmp_id,from_act_id,to_act_id,route_priority,route_condition,trans_name,trans_desc,trans_type,proctemp_version_name,trans_position ");
        sql.append("FROM bt_transition WHERE trans_tmp_id='");
        sql.append(transID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 创建一个流程迁移记录SQL语名
     * 
     * <b>功能描述：</b>创建一个流程迁移记录SQL语名
     * 
     * @param procDefID - String 流程定义标识
     * @param verName - String 版本名
     * @param transID - String 流程迁移标识
     * 
     * @return 创建一个流程迁移记录SQL语名
     */
    public static String createTransition(String procDefID, String verName,
            String transID)
    {
        StringBuffer sql = new StringBuffer(256);

        // Parameter order is (procDefID, verName, transID), but transID is written first, into
        // trans_tmp_id, to match the column list.
        sql.append("INSERT INTO bt_transition (trans_tmp_id,proc_tmp_id,");
        sql.append("proctemp_version_name) VALUES ('");
        sql.append(transID);
        sql.append("','");
        sql.append(procDefID);
        sql.append("','");
        sql.append(verName);
        sql.append("')");
        return sql.toString();
    }

    /**
     * 获得流程环节列表SQL
     * 
     * <b>功能描述：</b>获得一个流程定义的所有流程环节列表SQL
     * 
     * @param procDefID - String
     *            流程定义标识
     * @param verName - String
     *            版本名
     * 
     * @return 获得流程环节列表SQL
     */
    public static String openActivityList(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(256);

        // limit_time from the joined bt_res_timer is renamed deadline. The left join keeps
        // activities that have no timer. It matches on act_tmp_id = obj_id alone.
        sql
                .append("SELECT act_tmp_id,proc_tmp_id,act_name,act_desc,act_type,custom_type,app_id,assign_rule,limit_time as deadline,overdue_action,overdue_app,operation_level,workitem_cust_msg,custom_msg,msg_app_type,ext_prop,pre_condition,post_condition,branch_end_node_id,need_part_role,node_position,act_category,proctemp_version_name,parent_act_tmp_id ");
        sql
                .append("FROM bt_activity left join bt_res_timer on act_tmp_id = obj_id ");
        sql.append("WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 通过并发获得分支列表SQL
     * 
     * <b>功能描述：</b>通过并发获得分支列表SQL
     * 
     * @param parallelID - String
     *            并发标识
     * 
     * @return 通过并发获得分支列表SQL
     */
    public static String openBranchesByParallel(String parallelID)
    {
        StringBuffer sql = new StringBuffer(256);

        sql
                .append("SELECT act_tmp_id,proc_tmp_id,act_name,act_desc,act_type,custom_type,app_id,assign_rule,limit_time as deadline,overdue_action,overdue_app,operation_level,workitem_cust_msg,custom_msg,msg_app_type,ext_prop,pre_condition,post_condition,branch_end_node_id,need_part_role,node_position,act_category,proctemp_version_name,parent_act_tmp_id ");
        sql
                .append("FROM bt_activity left join bt_res_timer on act_tmp_id = obj_id ");
        // Selects activities with act_type 19 whose parent_act_tmp_id is the given id. It returns
        // the same columns and timer join as openActivityList, with no process or version
        // condition.
        sql.append("WHERE act_type=19 AND parent_act_tmp_id='");
        sql.append(parallelID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 删除子流程链接信息
     * <p>
     * 
     * @param actDefID - String
     *            环节定义标识
     * 
     * @return 删除子流程链接信息SQL语句
     */
    public static String deleteSubproc(String actDefID)
    {
        StringBuffer sql = new StringBuffer(128);

        // Removes the subprocess link of one activity; the overload below removes the links of
        // every activity in a version.
        sql.append("DELETE FROM bt_act_subproc WHERE act_tmp_id='");
        sql.append(actDefID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 删除一个流程定义所有的子流程链接信息
     * <p>
     * 
     * @param procDefID - String
     *            流程定义标识
     * @param verName - String
     *            版本名
     * 
     * @return 删除一个流程定义所有的子流程链接信息SQL语句
     */
    public static String deleteSubproc(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        // The IN subquery reads act_tmp_id from bt_activity. So this statement, and the deletions
        // built the same way (deleteEvent, deleteAllActTimer, deletePtcpt, deleteActEventsMaps,
        // deleteActPara, deleteSubprocPara, deleteEventPara), must run before deleteActDefs. Once
        // the activities are gone, the subquery finds nothing and these child rows stay.
        sql.append("DELETE FROM bt_act_subproc ");
        sql
                .append("WHERE act_tmp_id IN (SELECT act_tmp_id FROM bt_activity ");
        sql.append("WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("')");
        return sql.toString();
    }

    /**
     * 删除一个流程定义所有的行为节点信息
     * <p>
     * 
     * @param procDefID - String
     *            流程定义标识
     * @param verName - String
     *            版本名
     * 
     * @return 删除一个流程定义所有的行为节点信息SQL语句
     */
    public static String deleteEvent(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        sql.append("DELETE FROM bt_act_event ");
        sql
                .append("WHERE act_tmp_id IN (SELECT act_tmp_id FROM bt_activity ");
        sql.append("WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("')");
        return sql.toString();
    }

    /**
     * 删除一个流程定义所有的环节时限
     * <p>
     * 
     * @param procDefID - String
     *            流程定义标识
     * @param verName - String
     *            版本名
     * 
     * @return 删除一个流程定义所有的环节时限SQL语句
     */
    public static String deleteAllActTimer(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        // obj_type=0 limits the delete to timers of the version's activities. Process timers carry
        // obj_type=1 in deleteProcTimer, selectTimers and insertTimer.
        sql.append("DELETE FROM bt_res_timer ");
        sql
                .append("WHERE obj_type=0 AND obj_id IN (SELECT act_tmp_id FROM bt_activity ");
        sql.append("WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("')");
        return sql.toString();
    }

    /**
     * 删除一个流程定义所有的工作项参与者角色信息
     * <p>
     * 
     * @param procDefID - String
     *            流程定义标识
     * @param verName - String
     *            版本名
     * 
     * @return 删除一个流程定义所有的工作项参与者角色信息SQL语句
     */
    public static String deletePtcpt(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        sql.append("DELETE FROM bt_participant ");
        sql
                .append("WHERE act_tmp_id IN (SELECT act_tmp_id FROM bt_activity ");
        sql.append("WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("')");
        return sql.toString();
    }

    /**
     * 删除一个流程定义的所有环节信息
     * 
     * <p>
     * 
     * @param procDefID - String
     *            流程定义标识
     * @param verName - String
     *            版本名
     * 
     * @return 删除一个流程定义的所有环节信息SQL语句
     */
    public static String deleteActDefs(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        // Must follow the activity-keyed child deletions, because their IN subqueries read the
        // bt_activity rows this statement removes.
        sql.append("DELETE FROM bt_activity WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 删除一个流程定义的所有环节行为-->系统内部应用的map信息
     * 
     * <p>
     * 
     * @param procDefID - String
     *            流程定义标识
     * @param verName - String
     *            版本名
     * 
     * @return 删除一个流程定义所有的环节行为-->系统内部应用的map信息SQL语句
     */
    public static String deleteActEventsMaps(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        sql.append("DELETE FROM bt_event_map WHERE def_id in ");
        sql
                .append("(SELECT act_tmp_id FROM bt_activity WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        // The closing quote and parenthesis are appended together with verName, so the subquery
        // ends right after the version literal.
        sql.append(verName + "')");
        return sql.toString();
    }

    /**
     * 删除流程补偿活动相关信息
     * 
     * <p>
     * 
     * @param procDefID - String
     *            流程定义标识
     * @param verName - String
     *            版本名
     * 
     * @return 删除流程补偿活动相关信息SQL语句
     */
    public static String deleteCompenMap(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        // Clears every compensation link of one process version, whatever the activity.
        sql.append("DELETE FROM bt_compensation_act_map ");
        sql.append("WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 获得流程有效发起人列表SQL
     * 
     * <b>功能描述：</b>获得流程的有效发起人列表SQL
     * 
     * @param procDefID - String
     *            流程定义标识
     * @param verName - String
     *            版本名
     * 
     * @return 获得流程有效发起人列表SQL
     */
    public static String openValidCreatorList(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        // creator_or_monitor=0 selects creator entries. Monitor entries use 1, as in
        // openMonitorList and insertMonitor.
        sql.append("SELECT entity_type,entity_id FROM ");
        sql.append("bt_proc_creator_monitor WHERE creator_or_monitor=");
        sql.append(0);
        sql.append(" AND proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 流程列表SQL
     * 
     * <b>功能描述：</b>得到某个类别的流程列表SQL
     * 
     * @param category - String
     *            流程定义类别, 空串表示没有类别的流程
     * 
     * @return 得到流程列表SQL
     */
    public static String openProcDefList(String category)
    {
        StringBuffer sql = new StringBuffer(128);

        // category has three cases. null adds no WHERE and lists every version of every process.
        // "" matches rows whose proc_category is null. Any other value matches that category after
        // adaptStringForDB. openAllProcDefList treats "" like null instead.
        sql.append(WorkflowObjectInitializer.SELECT_BT_PROCESS);
        sql
                .append("FROM bt_process p LEFT OUTER JOIN bt_res_timer t ON (p.proc_tmp_id=t.obj_id) ");
        if (category != null)
        {
            if (category.equals(""))
                sql.append(" WHERE proc_category is null");
            else
            {
                sql.append(" WHERE proc_category='");
                sql.append(StringUtil.adaptStringForDB(category));
                sql.append("'");
            }
        }
        return sql.toString();
    }

    /**
     * 所有流程列表SQL
     * 
     * <b>功能描述：</b>得到所有流程列表SQL
     * 
     * @param category - String
     *            流程定义类别
     * 
     * @return 得到所有流程列表SQL
     */
    public static String openAllProcDefList(String category)
    {
        StringBuffer sql = new StringBuffer(128);

        // There is no active-version condition, so each version appears. null and "" both mean no
        // category filter.
        sql.append(WorkflowObjectInitializer.SELECT_BT_PROCESS);
        sql
                .append("FROM bt_process p LEFT OUTER JOIN bt_res_timer t ON (p.proc_tmp_id=t.obj_id) ");
        if (category != null && !category.equals(""))
        {
            sql.append(" WHERE proc_category='");
            sql.append(StringUtil.adaptStringForDB(category));
            sql.append("'");
        }
        return sql.toString();
    }

    /**
     * 可用流程列表SQL
     * 
     * <b>功能描述：</b>得到所有可用流程列表SQL
     * 
     * @param category - String
     *            流程定义类别
     * 
     * @return 得到所有可用流程列表SQL
     */
    public static String openReadyProcDefList(String category)
    {
        StringBuffer sql = new StringBuffer(128);

        sql.append(WorkflowObjectInitializer.SELECT_BT_PROCESS);
        // WHERE is written unconditionally and the trailing completed=1 closes it. The category
        // branch therefore ends in "AND ", and without a category the clause reads WHERE
        // completed=1.
        sql
                .append("FROM bt_process p LEFT OUTER JOIN bt_res_timer t ON (p.proc_tmp_id=t.obj_id) WHERE ");
        if (category != null && !category.equals(""))
        {
            sql.append("proc_category='");
            sql.append(StringUtil.adaptStringForDB(category));
            sql.append("' AND ");
        }
        sql.append("completed=1");
        return sql.toString();
    }

    /**
     * 建立和流程关联的发起人信息
     * <p>
     * 
     * <b>功能描述：</b>向bt_proc_creator_monitor中插入一条数据
     * 
     * @param procDefID - String
     * @param verName - String 流程版本名
     * @param ptcptEntity - NWParticipantEntity 发起人数据对象
     * 
     * @return 建立和流程关联的发起人信息的SQL
     */
    public static String insertCreator(String procDefID, String verName,
            NWParticipantEntity ptcptEntity)
    {
        StringBuffer sql = new StringBuffer(128);

        // Writes creator_or_monitor 0. The entity type goes in as an unquoted number and the
        // entity id as a quoted string.
        sql.append("INSERT INTO bt_proc_creator_monitor ");
        sql
                .append("(proc_tmp_id,creator_or_monitor,entity_type,entity_id,");
        sql.append("proctemp_version_name) VALUES ('");
        sql.append(procDefID);
        sql.append("',");
        sql.append(0);
        sql.append(",");
        sql.append(ptcptEntity.getEntityType());
        sql.append(",'");
        sql.append(ptcptEntity.getEntityID());
        sql.append("','");
        sql.append(verName);
        sql.append("')");
        return sql.toString();
    }

    /**
     * 建立和流程关联的监控信息
     * <p>
     * 
     * <b>功能描述：</b>向bt_proc_creator_monitor中插入一条数据
     * 
     * @param procDefID - String
     * @param verName - String 流程版本名
     * @param ptcptEntity - NWParticipantEntity 监控数据对象
     * 
     * @return 建立和流程关联的监控信息的SQL
     */
    public static String insertMonitor(String procDefID, String verName,
            NWParticipantEntity ptcptEntity)
    {
        StringBuffer sql = new StringBuffer(128);

        // Identical to insertCreator except that creator_or_monitor is 1, which is the value
        // openMonitorList and deleteAllMonitors filter on.
        sql.append("INSERT INTO bt_proc_creator_monitor ");
        sql
                .append("(proc_tmp_id,creator_or_monitor,entity_type,entity_id,");
        sql.append("proctemp_version_name) VALUES ('");
        sql.append(procDefID);
        sql.append("',");
        sql.append(1);
        sql.append(",");
        sql.append(ptcptEntity.getEntityType());
        sql.append(",'");
        sql.append(ptcptEntity.getEntityID());
        sql.append("','");
        sql.append(verName);
        sql.append("')");
        return sql.toString();
    }

    /**
     * 插入流程行为SQL
     * <p>
     * 
     * <b>功能描述：</b>向bt_event_map中插入一条数据
     * 
     * @param procDefID - String
     * @param verName - String 流程版本名
     * @param engineEntity - NWEngineEvent 流程行为数据对象
     * 
     * @return 插入流程行为SQL
     */
    public static String insertEngineEvent(String procDefID, String verName,
            NWEngineEvent engineEntity)
    {
        StringBuffer sql = new StringBuffer(128);

        // def_id receives the process id and event_id the entity's numeric type, unquoted. The
        // action is quoted text.
        sql.append("INSERT INTO bt_event_map");
        sql.append(" (def_id,event_id,action,");
        sql.append("proctemp_version_name) VALUES ('");
        sql.append(procDefID);
        sql.append("',");
        sql.append(engineEntity.getType());
        sql.append(",'");
        sql.append(engineEntity.getAction());
        sql.append("','");
        sql.append(verName);
        sql.append("')");
        return sql.toString();
    }

    /**
     * 删除和流程关联的发起人信息
     * 
     * <p>
     * 
     * <b>功能描述：</b>删除和流程关联的发起人信息的SQL
     * 
     * @param procDefID - String 流程定义标识
     * @param verName - String 流程版本名
     * 
     * @return 删除和流程关联的发起人信息的SQL
     */
    public static String deleteCreator(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        // Removes only the creator rows (0) of the version; the monitor rows (1) are removed by
        // deleteAllMonitors.
        sql.append("DELETE FROM bt_proc_creator_monitor WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND creator_or_monitor=");
        sql.append(0);
        sql.append(" AND proctemp_version_name='");
        sql.append(verName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 获得流程监控人列表SQL
     * 
     * <b>功能描述：</b>获得流程监控人列表SQL
     * 
     * @param procDefID - String 流程定义标识
     * @param verName - String 流程版本名
     * 
     * @return 获得流程监控人列表SQL
     */
    public static String openMonitorList(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        // Columns come back as entity_id then entity_type, the reverse of openValidCreatorList, so
        // code reading by position must follow each query's own order.
        sql.append("SELECT entity_id, entity_type ");
        sql.append("FROM bt_proc_creator_monitor WHERE creator_or_monitor=");
        sql.append(1);
        sql.append(" AND proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 获得流程行为参数列表SQL
     * 
     * <b>功能描述：</b>获得流程所有的行为SQL
     * 
     * @param procDefID - String 流程定义标识
     * @param verName - String 流程版本名
     * 
     * @return 获得流程行为参数列表SQL
     */
    public static String openEngineEventList(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        // Returns the process-level event rows, those whose def_id is the process id rather than
        // an activity id.
        sql.append("SELECT def_id,event_id,action,proctemp_version_name ");
        sql.append("FROM bt_event_map");
        sql.append(" WHERE def_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 删除和流程关联的监控信息
     * 
     * <p>
     * 
     * <b>功能描述：</b>删除和流程关联的监控信息的SQL
     * 
     * @param procDefID - String 流程定义标识
     * @param verName - String 流程版本名
     * 
     * @return 删除和流程关联的监控信息的SQL
     */
    public static String deleteAllMonitors(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        sql.append("DELETE FROM bt_proc_creator_monitor WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND creator_or_monitor=");
        sql.append(1);
        sql.append(" AND proctemp_version_name='");
        sql.append(verName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 获得流程私有应用列表SQL语句
     * 
     * <b>功能描述：</b>获得流程私有应用列表SQL语句
     * 
     * @param procDefID - String 流程定义标识
     * @param verName - String 流程版本名
     * 
     * @return 获得流程私有应用列表SQL语句
     */
    public static String openApplicationList(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        // app_scope=1 restricts the list to applications stored for a process version, which is
        // the scope insertApplication writes.
        sql
                .append("SELECT app_id,app_name,builder,build_time,app_desc,synch_or_asynch,app_loc,app_type,app_url,app_host,app_scope,wsdl_loc_type,proc_tmp_id ");
        sql.append("FROM bt_application ");
        sql.append("WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND app_scope=1 AND proctemp_version_name='");
        sql.append(verName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * Finds one application by id among app_scope=1 rows only, with the same columns as
     * openApplicationList and no process or version condition.
     */
    public static String getApplication(String appID)
    {
        StringBuffer sql = new StringBuffer(128);

        sql
                .append("SELECT app_id,app_name,builder,build_time,app_desc,synch_or_asynch,app_loc,app_type,app_url,app_host,app_scope,wsdl_loc_type,proc_tmp_id ");
        sql.append("FROM bt_application WHERE app_id='");
        sql.append(appID);
        sql.append("' AND app_scope=1");
        return sql.toString();
    }

    /**
     * 插入流程私有应用SQL语句
     * 
     * <b>功能描述：</b>插入流程私有应用SQL语句
     * 
     * @param appID - String 应用标识
     * @param procDefID - String 流程定义标识
     * @param verName - String 流程版本名
     * 
     * @return 插入流程私有应用SQL语句
     */
    public static String insertApplication(String appID, String procDefID,
            String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        // Inserts the key columns with app_scope fixed at 1. The row therefore matches
        // openApplicationList, getApplication, deleteApplication and deleteAllApplications.
        sql.append("INSERT INTO bt_application (proc_tmp_id,app_id,app_scope,");
        sql.append("proctemp_version_name) VALUES ('");
        sql.append(procDefID);
        sql.append("','");
        sql.append(appID);
        sql.append("',1,'");
        sql.append(verName);
        sql.append("')");
        return sql.toString();
    }

    /**
     * 删除流程私有应用SQL语句
     * 
     * <b>功能描述：</b>删除一个流程私有应用SQL语句
     * 
     * @param appID - String 应用标识
     * 
     * @return 删除流程私有应用SQL语句
     */
    public static String deleteApplication(String appID)
    {
        StringBuffer sql = new StringBuffer(128);

        // Deletes by application id across processes and versions, but only among app_scope=1
        // rows.
        sql.append("DELETE FROM bt_application WHERE app_id='");
        sql.append(appID);
        sql.append("' AND app_scope = 1");
        return sql.toString();
    }

    /**
     * 删除一个流程私有定义的所有流程私有应用SQL语句
     * 
     * <b>功能描述：</b>删除一个定义的所有流程私有应用SQL语句
     * 
     * @param procDefID - String 流程定义标识
     * @param verName - String 流程版本名
     * 
     * @return 删除一个流程私有定义的所有流程私有应用SQL语句
     */
    public static String deleteAllApplications(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        sql.append("DELETE FROM bt_application WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND app_scope = 1 AND proctemp_version_name='");
        sql.append(verName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 获得流程环节定义ID列表SQL
     * 
     * <b>功能描述：</b>获得流程的全部环节定义ID列表
     * 
     * @param procDefID - String 流程定义标识
     * @param verName - String 流程版本名
     * 
     * @return 获得流程环节定义ID列表SQL
     */
    public static String openActivityIDList(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        // Returns activity ids only. Unlike openActivityList, it has no timer join.
        sql.append("SELECT act_tmp_id FROM bt_activity WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 是否存在流程实例
     * 
     * <b>功能描述：</b>是否存在该流程版本的流程实例
     * 
     * @param procDefID - String 流程定义标识
     * @param verName - String 流程版本名
     * 
     * @return 是否存在该流程版本的流程实例SQL
     */
    public static String isActiveProcInstExsists(String procDefID,
            String verName)
    {
        StringBuffer sql = new StringBuffer(128);
        // The outer query yields one row per rt_processinstance row when the EXISTS subquery finds
        // any instance of this template and version, and none otherwise. So a non-empty result
        // means that version has at least one instance.
        sql.append("SELECT 1 FROM rt_processinstance WHERE EXISTS ");
        sql.append("(SELECT 1 FROM rt_processinstance WHERE ");
        sql.append(" templet_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("')");
        return sql.toString();
    }

    /**
     * 更新流程定义完整性标记
     * 
     * <b>功能描述：</b>更新流程定义完整性标记
     * 
     * @param isCompleted - boolean 是否完整
     * @param procDefID - String 流程定义标识
     * @param verName - String 流程版本名
     * 
     * @return 更新流程定义完整性标记SQL
     */
    public static String setCompleted(boolean isCompleted, String procDefID,
            String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        // Writes completed as 1 or 0 and leaves one ? for modified_time, which the caller binds.
        // Rows marked 1 are the ones openReadyProcDefList and selectReadyProcDefNum select.
        sql.append("UPDATE bt_process SET completed=");
        sql.append(isCompleted ? 1 : 0);
        sql.append(",modified_time=? WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("'");
        sql.append(" AND proctemp_version_name='");
        sql.append(verName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 插入补偿活动与待补偿活动关联信息
     * <p>
     * 
     * @param actDefID - String 补偿活动标识
     * @param compenID - String 待补偿活动标识
     * @param actType - int 待补偿活动类型
     * @param procDefID - String 流程定义标识
     * @param versionName - String 流程版本名
     * 
     * @return 插入补偿活动与待补偿活动关联信息SQL
     */
    public static String insertCompenMap(String actDefID, String compenID,
            int actType, String procDefID, String versionName)
    {
        StringBuffer sql = new StringBuffer(128);

        // Arguments cross over the columns: compenID goes into act_tmp_id and actDefID into
        // compensate_act_tmp_id. isHasCompen, selectCompActDefID and deleteCompenMapByActID query
        // with the same mapping.
        sql.append("INSERT INTO bt_compensation_act_map (proc_tmp_id,");
        sql
                .append("act_tmp_id,compensate_act_tmp_id,compensate_act_type,");
        sql.append("proctemp_version_name) VALUES ('");
        sql.append(procDefID);
        sql.append("','");
        sql.append(compenID);
        sql.append("','");
        sql.append(actDefID);
        sql.append("',");
        sql.append(actType);
        sql.append(",'");
        sql.append(versionName);
        sql.append("')");
        return sql.toString();
    }

    /**
     * 是否存在补偿活动信息
     * 
     * <b>功能描述：</b>是否存在补偿活动信息
     * 
     * @param actDefID - String 环节定义标识
     * @param procDefID - String 流程定义标识
     * @param versionName - String 流程版本名
     * 
     * @return 是否存在补偿活动信息SQL
     */
    public static String isHasCompen(String actDefID, String procDefID,
            String versionName)
    {
        StringBuffer sql = new StringBuffer(128);
        // Matches actDefID against act_tmp_id. It returns the compensate_act_tmp_id values stored
        // for that activity by insertCompenMap's compenID side.
        sql.append("SELECT compensate_act_tmp_id ");
        sql.append("FROM bt_compensation_act_map WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND act_tmp_id='");
        sql.append(actDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(versionName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 选择补偿活动定义ID
     * 
     * <b>功能描述：</b>通过补偿活动定义ID为查询条件查出相应的待补偿活动定义ID
     * 
     * @param actDefID - String 补偿活动标识
     * @param procDefID - String 流程定义标识
     * @param versionName - String 流程版本名
     * 
     * @return 待补偿ID
     */
    public static String selectCompActDefID(String actDefID, String procDefID,
            String versionName)
    {
        StringBuffer sql = new StringBuffer(128);
        // The reverse of isHasCompen: it matches actDefID against compensate_act_tmp_id and
        // returns the act_tmp_id paired with it.
        sql.append("SELECT act_tmp_id FROM bt_compensation_act_map ");
        sql.append("WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND compensate_act_tmp_id='");
        sql.append(actDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(versionName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 删除补偿活动列表
     * 
     * <b>功能描述：</b>通过补偿活动定义ID删除补偿活动列表中相应记录
     * 
     * @param actDefID - String 补偿活动标识
     * @param compID - String 待补偿活动标识
     * 
     * @return 删除补偿活动列表中相应记录SQL
     */
    public static String deleteCompenMapByActID(String actDefID, String compID)
    {
        StringBuffer sql = new StringBuffer(128);

        // Deletes one pair by both activity ids, with no process or version condition, so the pair
        // is removed from every version where it appears.
        sql.append("DELETE FROM bt_compensation_act_map WHERE ");
        sql.append("compensate_act_tmp_id='");
        sql.append(actDefID);
        sql.append("' AND act_tmp_id='");
        sql.append(compID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 删除环节定义对象
     * 
     * <b>功能描述：</b>删除环节定义对象
     * 
     * @param actDefID - String 环节定义标识
     * 
     * @return 删除环节定义对象SQL
     */
    public static String deleteActDef(String actDefID)
    {
        StringBuffer sql = new StringBuffer(128);

        // Removes only the bt_activity row. Parameters, timers, participants and subprocess links
        // of the activity are left for their own delete statements.
        sql.append("DELETE FROM bt_activity WHERE act_tmp_id='");
        sql.append(actDefID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 删除一个流程定义下所有环节定义参数记录
     * <p>
     * 
     * <b>功能描述：</b>删除一个流程定义下所有环节定义参数记录
     * 
     * @param procDefID - String 流程定义标识
     * @param verName - String 流程版本名
     * 
     * @return 删除一个流程定义下所有环节定义参数记录SQL语句
     */
    public static String deleteActPara(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        sql.append("DELETE FROM bt_act_para WHERE act_tmp_id IN ");
        sql.append("(SELECT act_tmp_id FROM bt_activity WHERE ");
        sql.append("proc_tmp_id = '");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("')");
        return sql.toString();
    }

    /**
     * 删除一个流程定义下所有子流程参数记录
     * <p>
     * 
     * <b>功能描述：</b>删除一个流程定义下所有子流程参数记录
     * 
     * @param procDefID - String 流程定义标识
     * @param verName - String 流程版本名
     * 
     * @return 删除一个流程定义下所有子流程参数记录SQL语句
     */
    public static String deleteSubprocPara(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        sql.append("DELETE FROM bt_subproc_para WHERE act_tmp_id IN ");
        sql.append("(SELECT act_tmp_id FROM bt_activity ");
        sql.append("WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("')");
        return sql.toString();
    }

    /**
     * 删除一个流程定义下所有链接应用参数记录
     * <p>
     * 
     * <b>功能描述：</b>删除一个流程定义下所有链接应用参数记录
     * 
     * @param procDefID - String 流程定义标识
     * @param verName - String 流程版本名
     * 
     * @return 删除一个流程定义下所有链接应用参数记录SQL语句
     */
    public static String deleteEventPara(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        sql.append("DELETE FROM bt_event_para ");
        sql
                .append("WHERE act_tmp_id IN (SELECT act_tmp_id FROM bt_activity ");
        sql.append("WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("')");
        return sql.toString();
    }

    /**
     * 删除流程定义版本
     * <p>
     * 
     * <b>功能描述：</b>删除流程定义版本
     * 
     * @param procDefID - String 流程定义标识
     * @param verName - String 流程版本名
     * 
     * @return 删除流程定义版本SQL语句
     */
    public static String deleteVersion(String procDefID, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        // Produces the same statement as deleteProcDef(String, String): one version row of
        // bt_process.
        sql.append("DELETE FROM bt_process WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(verName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 流程定义数目
     * 
     * <b>功能描述：</b>流程定义数目
     * 
     * @param category - String 流程定义类别
     * 
     * @return 流程定义数目SQL
     */
    public static String selectProcDefNum(String category)
    {
        StringBuffer sql = new StringBuffer(128);

        // Built like openReadyProcDefList, but the closing condition is is_active_version=1, so it
        // counts flagged versions in the category, or in all categories when none is given.
        sql.append("SELECT count(1) FROM bt_process WHERE ");
        if (category != null && !category.equals(""))
        {
            sql.append("proc_category='");
            sql.append(StringUtil.adaptStringForDB(category));
            sql.append("' AND ");
        }
        sql.append("is_active_version=1");
        return sql.toString();
    }

    /**
     * 可用流程定义数目
     * 
     * <b>功能描述：</b>可用流程定义数目
     * 
     * @param category - String 流程定义类别
     * 
     * @return 可用流程定义数目SQL
     */
    public static String selectReadyProcDefNum(String category)
    {
        StringBuffer sql = new StringBuffer(128);

        // Counts completed rows of any version, not only active ones.
        sql.append("SELECT count(1) FROM bt_process WHERE ");
        if (category != null && !category.equals(""))
        {
            sql.append("proc_category='");
            sql.append(StringUtil.adaptStringForDB(category));
            sql.append("' AND ");
        }
        sql.append("completed=1");

        return sql.toString();
    }

    /**
     * 通过一组类别选择流程的所在信息
     * 
     * <b>功能描述：</b>通过一组类别选择流程的所在信息
     * 
     * @param category - String 流程类别
     * 
     * @return 流程的所在信息
     */
    public static String selectProcDefsByCategorys(String category)
    {
        StringBuffer sql = new StringBuffer(128);
        // The category string goes inside IN ( ) unchanged, without adaptStringForDB. It must
        // already be a comma-separated list of quoted literals: 'c1','c2' gives proc_category IN
        // ('c1','c2') AND is_active_version=1.
        sql.append(WorkflowObjectInitializer.SELECT_BT_PROCESS);
        sql
                .append("FROM bt_process p LEFT OUTER JOIN bt_res_timer t ON (p.proc_tmp_id=t.obj_id) WHERE ");
        if (category != null && !category.equals(""))
        {
            sql.append("proc_category IN (");
            sql.append(category);
            sql.append(") AND ");
        }
        sql.append("is_active_version=1");
        return sql.toString();
    }

    /**
     * 删除某个版本的流程定义
     * 
     * <b>功能描述：</b>删除某个版本的流程定义
     * 
     * @param procDefID - String 流程定义标识
     * @param versionName - String 流程版本名
     * 
     * @return 删除某个版本的流程定义SQL
     */
    public static String deleteProcDef(String procDefID, String versionName)
    {
        StringBuffer sql = new StringBuffer(128);

        // Removes one version row of bt_process; child rows keyed by the same id and version need
        // their own statements.
        sql.append("DELETE FROM bt_process WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("' AND proctemp_version_name='");
        sql.append(versionName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 删除流程定义
     * 
     * <b>功能描述：</b>删除流程定义包括所有的版本
     * 
     * @param procDefID - String 流程定义标识
     * 
     * @return 删除流程定义SQL
     */
    public static String deleteProcDef(String procDefID)
    {
        StringBuffer sql = new StringBuffer(128);

        // No version condition, so every version row of the process is removed.
        sql.append("DELETE FROM bt_process WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 删除流程定义类别关联关系
     * 
     * <b>功能描述：</b>删除流程定义类别关联关系
     * 
     * @param procDefID - String 流程定义标识
     * 
     * @return 删除流程定义类别关联SQL
     */
    public static String deleteProcCategoryMapping(String procDefID)
    {
        StringBuffer sql = new StringBuffer(128);

        // Removes every category mapping whose rcm_resource_id is this id. The same column joins
        // to proc_tmp_id in openProcDefListByClassifiedID.
        sql.append("DELETE FROM bt_resource_category_map ");
        sql.append("WHERE ");
        sql.append("rcm_resource_id = '");
        sql.append(procDefID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 流程定义版本数量
     * 
     * <b>功能描述：</b>流程定义版本数量
     * 
     * @param procDefID - String 流程定义标识
     * 
     * @return 流程定义版本数量SQL
     */
    public static String selectPDVersionCount(String procDefID)
    {
        StringBuffer sql = new StringBuffer(128);

        // Counts every version row of the process; 0 means the id is not stored at all.
        sql.append("SELECT count(1) FROM bt_process WHERE proc_tmp_id='");
        sql.append(procDefID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 流程定义是否存在
     * 
     * <b>功能描述：</b>流程定义是否存在
     * 
     * @param id - String 流程定义标识
     * @param verName - String 流程版本名
     * 
     * @return 流程定义是否存在SQL语句
     */
    public static String isPDExists(String id, String verName)
    {
        StringBuffer sql = new StringBuffer(128);

        // The "' AND " written before the branch lets either branch start the second condition. A
        // null or "" verName checks the active version. Otherwise the named version is checked
        // after adaptStringForDB.
        sql.append("SELECT proc_tmp_id FROM bt_process WHERE ");
        sql.append("proc_tmp_id='");
        sql.append(id);
        sql.append("' AND ");
        if (verName != null && !verName.equals(""))
        {
            sql.append("proctemp_version_name='");
            sql.append(StringUtil.adaptStringForDB(verName));
            sql.append("'");
        }
        else
            sql.append("is_active_version=1");
        return sql.toString();
    }

    /**
     * 流程定义名字是否存在
     * 
     * <b>功能描述：</b>流程定义名字是否存在
     * 
     * @param name - String 流程定义名字
     * 
     * @return 流程定义名字是否存在SQL语句
     */
    public static String isPDNameExists(String name)
    {
        StringBuffer sql = new StringBuffer(128);

        // Matches the name after adaptStringForDB across all processes and versions, so a hit may
        // be another version of the same process.
        sql.append("SELECT proc_tmp_id FROM bt_process WHERE proc_name='");
        sql.append(StringUtil.adaptStringForDB(name));
        sql.append("'");
        return sql.toString();
    }

    /**
     * 获得某些类别的流程定义数量
     * 
     * <b>功能描述：</b>获得某些类别的流程定义数量
     * 
     * @param categorys - String 流程定义类别
     *            以,分割的一组类别
     * 
     * @return 获得某些类别的流程定义数量SQL
     */
    public static String selectPDCountsByCategorys(String categorys)
    {
        StringBuffer sql = new StringBuffer(512);
        // Same precondition as selectProcDefsByCategorys: categorys must be a ready list of quoted
        // literals, since it is placed inside IN ( ) as is.
        sql.append("SELECT count(1) FROM bt_process WHERE ");
        if (categorys != null && !categorys.equals(""))
        {
            sql.append("proc_category IN (");
            sql.append(categorys);
            sql.append(") AND ");
        }
        sql.append("is_active_version=1");
        return sql.toString();
    }

    /**
     * 插入流程定义
     * 
     * <b>功能描述：</b>插入流程定义
     * 
     * @param procDef - NWProcDefImpl 流程定义对象
     * 
     * @return 插入流程定义SQL语句
     */
    public static String insertPD(NWProcDefImpl procDef)
    {
        StringBuffer sql = new StringBuffer(1024);

        // Values follow the column list position by position. Strings are quoted and booleans map
        // to 1 or 0. Active flag, overtime action, output message and completed go in unquoted.
        // Name, description, category, message receiver, ext prop and both conditions pass through
        // adaptStringForDB.
        sql.append("INSERT INTO bt_process ");
        sql.append("(proc_tmp_id,proctemp_version_name,is_active_version");
        sql.append(",proc_name,proc_desc,start_node");
        sql.append(",proc_category,builder,build_time");
        sql.append(",modified_time,valid_creator,monitor,deadline");
        sql.append(",overdue_action,overdue_app");
        sql.append(",custom_msg,msg_app_type,ext_prop");
        sql.append(",pre_condition,post_condition,need_init_role");
        sql.append(",completed ) values ('");
        sql.append(procDef.getID());
        sql.append("','");
        sql.append(procDef.getVersionName());
        sql.append("',");
        sql.append(procDef.getIsActiveVersion());
        sql.append(",'");
        sql.append(StringUtil.adaptStringForDB(procDef.getName()));
        sql.append("','");
        sql.append(StringUtil.adaptStringForDB(procDef.getDescription()));
        sql.append("','");
        sql.append(procDef.getStartActID());
        sql.append("','");
        sql.append(StringUtil.adaptStringForDB(procDef.getCategory()));
        sql.append("','");
        sql.append(procDef.getBuilder());
        // Closes the builder literal and leaves two placeholders, for build_time then
        // modified_time, which the caller binds in that order.
        sql.append("',?,?,");
        sql.append(procDef.isHaveValidCreator() ? 1 : 0);
        sql.append(",");
        sql.append(procDef.isHaveMonitor() ? 1 : 0);
        sql.append(",'");
        sql.append(procDef.getLimitTime());
        sql.append("',");
        sql.append(procDef.getOvertimeAction());
        sql.append(",'");
        sql.append(procDef.getOvertimeAppID());
        sql.append("',");
        // By position, getOutputMsg fills custom_msg and getMsgReceiver fills msg_app_type, so
        // changing either column list or value order here must keep them aligned.
        sql.append(procDef.getOutputMsg());
        sql.append(",'");
        sql.append(StringUtil.adaptStringForDB(procDef.getMsgReceiver()));
        sql.append("','");
        sql.append(StringUtil.adaptStringForDB(procDef.getExtProp()));
        sql.append("','");
        sql.append(StringUtil.adaptStringForDB(procDef.getPreCondition()));
        sql.append("','");
        sql.append(StringUtil.adaptStringForDB(procDef.getPostCondition()));
        sql.append("',");
        sql.append(procDef.isNeedCreatorRole() ? 1 : 0);
        sql.append(",");
        sql.append(procDef.getIsCompleted());
        sql.append(")");
        return sql.toString();
    }

    /**
     * 删除流程定义时限
     * 
     * <b>功能描述：</b>删除流程定义时限
     * 
     * @param id - String 流程定义标识
     * @param version - String 流程版本名
     * 
     * @return 删除流程定义时限SQL语句
     */
    public static String deleteProcTimer(String id, String version)
    {
        StringBuffer sql = new StringBuffer(128);

        // obj_type=1 limits the delete to the process's own timers of that version; activity
        // timers use obj_type=0.
        sql.append("DELETE FROM bt_res_timer WHERE obj_id ='");
        sql.append(id);
        sql.append("' AND obj_type=1 AND obj_version_name='");
        sql.append(version);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 插入流程定义时限
     * 
     * <b>功能描述：</b>插入流程定义时限
     * 
     * @param id - String 流程定义标识
     * @param version - String 流程版本名
     * @param timer - NWTimerEntity 时限对象
     * 
     * @return 插入流程定义时限SQL语句
     */
    public static String insertTimer(String id, String version,
            NWTimerEntity timer)
    {
        StringBuffer sql = new StringBuffer(128);

        sql.append("INSERT INTO bt_res_timer");
        // obj_type is written as 1, while obj_id and obj_version_name come from the timer object.
        // Limit and warning actions and the warning interval go in unquoted.
        sql
                .append(" (timer_id,obj_id,obj_type,obj_version_name,"
                        + "limit_time,limit_action,limit_application,"
                        + "warning_time,warning_action,warning_application,"
                        + "warning_interval)");
        sql.append(" VALUES ('");
        sql.append(timer.getId() + "','");
        sql.append(timer.getObjId());
        sql.append("',1,'");
        sql.append(timer.getObjVersion());
        sql.append("','");
        sql.append(timer.getLimitTime());
        sql.append("',");
        sql.append(timer.getLimitAction());
        sql.append(",'");
        sql.append(timer.getLimitApplication());
        sql.append("','");
        sql.append(timer.getWarningTime());
        sql.append("',");
        sql.append(timer.getWarningAction());
        sql.append(",'");
        sql.append(timer.getWarningApplication());
        sql.append("',");
        sql.append(timer.getWarningInterval());
        sql.append(")");
        return sql.toString();
    }

    /**
     * Deletes one timer row identified by timer id plus object id, version and the timer's own
     * obj_type. Because the type comes from the object, the statement serves timers of either
     * type.
     */
    public static String removeTimer(String id, String version,
            NWTimerEntity timer)
    {
        StringBuffer sql = new StringBuffer(128);

        sql.append("DELETE FROM bt_res_timer");
        sql.append(" WHERE obj_id ='");
        sql.append(id);
        sql.append("' AND obj_type = ");
        sql.append(timer.getObjType());
        sql.append(" AND obj_version_name = '");
        sql.append(version);
        sql.append("' AND timer_id = '");
        sql.append(timer.getId());
        sql.append("'");
        return sql.toString();
    }

    /**
     * 获得流程定义时限
     * 
     * <b>功能描述：</b>获得流程定义时限
     * 
     * @param id - String 流程定义标识
     * @param version - String 流程版本名
     * 
     * @return 获得流程定义时限SQL语句
     */
    public static String selectTimers(String id, String version)
    {
        StringBuffer sql = new StringBuffer(128);

        // Reads only obj_type=1 rows, the process's own timers, with the same columns insertTimer
        // writes.
        sql
                .append("SELECT timer_id,obj_id,obj_type,obj_version_name,limit_time,limit_action,limit_application,warning_time,warning_action,warning_application,warning_interval ");
        sql.append("FROM bt_res_timer WHERE obj_id='");
        sql.append(id);
        sql.append("' AND obj_type=1 AND obj_version_name='");
        sql.append(version);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 是否为流程动态版本SQL
     * 
     * <b>功能描述：</b>是否为流程动态版本SQL
     * 
     * @param id - String 流程定义标识
     * @param version - String 流程版本名
     * 
     * @return 是否为流程动态版本SQL
     */
    public static String isDynamicVersion(String id, String version)
    {
        StringBuffer sql = new StringBuffer(128);

        // Returns a single count of instances of that template and version with duptmp=1; any
        // non-zero count means such instances exist.
        sql.append("SELECT count(*) ");
        sql.append(" FROM rt_processinstance i ");
        sql.append("WHERE i.templet_id =  '" + id + "'");
        sql.append(" AND i.proc_temp_version_name = '" + version + "'");
        sql.append(" AND i.duptmp = 1");
        return sql.toString();
    }

    /**
     * <b>功能描述：</b>修改流程定义参与者信息
     * 
     * @param procDefID 必须,流程定义标识
     * @param versionName 可选,流程定义版本名称
     * @param sourceType 必须,参与者类型
     * @param sourceID 必须,参与者标识
     * @param targetType 必须,修改后参与者类型
     * @param targetID 必须,修改后参与者标识
     * 
     * @return 修改流程定义中参与者信息的SQL语句
     */
    public static String changeParticipant(String procDefID,
            String versionName, int sourceType, String sourceID,
            int targetType, String targetID)
    {
        StringBuffer sql = new StringBuffer();
        // The IN subquery limits the update to participant rows of activities belonging to the
        // given process. Only rows whose type and id both match the source are rewritten to the
        // target.
        sql.append("UPDATE bt_participant t");
        sql.append(" SET t.entity_type=");
        sql.append(targetType);
        sql.append(",t.entity_id='");
        sql.append(targetID);
        sql.append("' WHERE t.entity_type=");
        sql.append(sourceType);
        sql.append(" AND t.entity_id='");
        sql.append(sourceID);
        sql.append("' AND t.act_tmp_id IN (SELECT a.act_tmp_id ");
        sql.append("FROM bt_activity a WHERE a.proc_tmp_id='");
        sql.append(procDefID);
        // When versionName is null or "", the quote opened after procDefID is closed by the final
        // "')", giving a.proc_tmp_id='P'). With v1, this branch closes it and opens another,
        // giving a.proc_tmp_id='P' AND a.proctemp_version_name='v1').
        if (versionName != null && !versionName.equals(""))
        {
            sql.append("' AND a.proctemp_version_name='");
            sql.append(versionName);
        }
        sql.append("')");
        return sql.toString();
    }

    /**
     * <b>功能描述：</b>修改流程参与者信息, 每20个流程生成一条SQL语句
     * 
     * @param procDefIds 必须,流程标识
     * @param sourceType 必须,参与者类型
     * @param sourceID 必须,参与者标识
     * @param targetType 必须,修改后参与者类型
     * @param targetID 必须,修改后参与者标识
     * 
     * @return 流程的参与者信息的SQL语句
     */
    public static String[] changeParticipant(String[] procDefIds,
            int sourceType, String sourceID, int targetType, String targetID)
    {
        int length = procDefIds.length;
        // Ceiling division by 20. 45 ids give 2 with remainder 5, so 3 statements covering indices
        // 0–19, 20–39 and 40–44. 40 ids give exactly 2, and an empty array gives an empty result
        // array.
        int procDefNumbers = (length % 20 == 0) ? (length / 20) : ((length / 20) + 1);
        String[] results = new String[procDefNumbers];
        for (int i = 0; i < procDefNumbers; i++)
        {
            // The first pass stores each group's "('id',...)" list in results. The second pass
            // overwrites each slot with the full UPDATE built around that list.
            results[i] = subProcDef(procDefIds, i * 20, 20);
        }

        for (int i = 0; i < results.length; i++)
        {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE bt_participant t");
            sql.append(" SET t.entity_type=");
            sql.append(targetType);
            sql.append(",t.entity_id='");
            sql.append(targetID);
            sql.append("' WHERE t.entity_type=");
            sql.append(sourceType);
            sql.append(" AND t.entity_id='");
            sql.append(sourceID);
            sql.append("' AND t.act_tmp_id IN (SELECT a.act_tmp_id ");
            // There is no version condition, so participants of every version of each listed
            // process are changed.
            sql.append("FROM bt_activity a WHERE a.proc_tmp_id IN ");
            sql.append(results[i]).append(")");
            results[i] = sql.toString();
            sql = null;
        }
        return results;
    }

    /**
     * <b>功能描述：</b>修改流程定义中监控的SQL语句
     * 
     * @param procDefID 必须,流程定义标识
     * @param versionName 可选,流程定义版本名称
     * @param sourceType 必须,监控者类型
     * @param sourceID 必须,监控者标识
     * @param targetType 必须,修改后监控者类型
     * @param targetID 必须,修改后监控者标识
     * 
     * @return 修改流程定义中监控的SQL语句
     */
    public static String changeMonitor(String procDefID, String versionName,
            int sourceType, String sourceID, int targetType, String targetID)
    {
        // No creator_or_monitor condition is written, so matching rows of either kind for the
        // process are updated.
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE bt_proc_creator_monitor t");
        sql.append(" SET t.entity_type=");
        sql.append(targetType);
        sql.append(",t.entity_id='");
        sql.append(targetID);
        sql.append("' WHERE t.entity_type=");
        sql.append(sourceType);
        sql.append(" AND t.entity_id='");
        sql.append(sourceID);
        sql.append("' AND t.proc_tmp_id='");
        sql.append(procDefID);
        // Same quote handling as changeParticipant: the final "'" closes either the process id
        // literal or the version literal.
        if (versionName != null && !versionName.equals(""))
        {
            sql.append("' AND t.proctemp_version_name='");
            sql.append(versionName);
        }
        sql.append("'");
        return sql.toString();
    }

    /**
     * 把流程定义标识数组中从location开始的最多length个标识拼成('id1','id2')形式
     * 
     * @param procDefIDs 流程定义标识数组
     * @param location 起始位置
     * @param length 最多个数
     * 
     * @return 括号内以逗号分隔的流程定义标识列表, 数组为空时返回空串
     */
    private static String subProcDef(String[] procDefIDs, int location,
            int length)
    {
        // With ids {a,b,c}, location 0 and length 20, nums is 3 and the result is ('a','b','c').
        // deleteCharAt drops the comma after the last id.
        if (procDefIDs.length == 0)
            return "";

        // The end index is capped at the array length, so the last group may hold fewer than
        // length ids, such as 5 of 45.
        int nums = (location + length) < procDefIDs.length ? (location + length)
                : procDefIDs.length;
        StringBuffer strProcDef = new StringBuffer();
        strProcDef.append("(");
        for (int i = location; i < nums; i++)
        {
            strProcDef.append("'");
            strProcDef.append(procDefIDs[i]);
            strProcDef.append("',");
        }
        strProcDef.deleteCharAt(strProcDef.length() - 1);
        strProcDef.append(")");
        return strProcDef.toString();
    }

    /**
     * <b>功能描述：</b>修改多个流程监控人, 每20个流程生成一条SQL语句
     * 
     * @param procDefIDs 必须,流程标识
     * @param sourceType 必须,监控者类型
     * @param sourceID 必须,监控者标识
     * @param targetType 必须,修改后监控者类型
     * @param targetID 必须,修改后监控者标识
     * 
     * @return 修改多个流程监控人SQL语句
     */
    public static String[] changeMonitor(String[] procDefIDs, int sourceType,
            String sourceID, int targetType, String targetID)
    {
        int length = procDefIDs.length;
        // Same grouping as the array overload of changeParticipant: ceil(n/20) statements, each
        // built from a subProcDef list.
        int procDefNumbers = (length % 20 == 0) ? (length / 20) : ((length / 20) + 1);
        String[] results = new String[procDefNumbers];
        for (int i = 0; i < procDefNumbers; i++)
        {
            results[i] = subProcDef(procDefIDs, i * 20, 20);
        }

        for (int i = 0; i < results.length; i++)
        {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE bt_proc_creator_monitor t");
            sql.append(" SET t.entity_type=");
            sql.append(targetType);
            sql.append(",t.entity_id='");
            sql.append(targetID);
            sql.append("' WHERE t.entity_type=");
            sql.append(sourceType);
            sql.append(" AND t.entity_id='");
            sql.append(sourceID);
            // Neither version nor creator_or_monitor is constrained, so matching entries of every
            // version of each listed process change.
            sql.append("' AND t.proc_tmp_id in ");
            sql.append(results[i]);
            results[i] = sql.toString();
        }
        return results;
    }

    /**
     * <b>功能描述：</b>作为分类查询指定ID分类下的所有流程定义
     * 
     * @param classifiedID 必须,分类编号
     * @param onlyActiveVersion 必须,是否只包含活动版本
     * 
     * @return 获得指定ID的分类所包含的流程定义
     */
    public static String openProcDefListByClassifiedID(String classifiedID,
            boolean onlyActiveVersion)
    {
        StringBuffer sql = new StringBuffer();
        // The WHERE condition on m.rcm_category_id drops rows where the category join found
        // nothing, so only mapped processes remain. With onlyActiveVersion false, every version of
        // them is returned.
        sql.append(WorkflowObjectInitializer.SELECT_DISTINCT_BT_PROCESS);
        sql
                .append("FROM bt_process p LEFT OUTER JOIN bt_resource_category_map m ON (p.proc_tmp_id=m.rcm_resource_id) LEFT OUTER JOIN bt_res_timer t ON (p.proc_tmp_id=t.obj_id) ");
        sql.append("WHERE m.rcm_category_id='");
        sql.append(classifiedID);
        sql.append("'");
        if (onlyActiveVersion)
        {
            sql.append(" AND p.is_active_version=1");
        }
        return sql.toString();
    }

    /**
     * <b>功能描述：</b>作为分类查询指定ID分类下的所有流程定义（包括权限过滤）
     * 
     * @param classifiedID 必须,分类标识
     * @param personID 必须,用户标识
     * @param monitorOrcreator 必须,和流程版关联的类型 0 创建人
     * @param roleIds 必须,角色标识
     * 
     * @return 作为分类查询指定ID分类下的所有流程定义（包括权限过滤）
     */
    public static String openCanCreateProcDefListByClassifiedID(
            String classifiedID, String personID, int monitorOrcreator,
            Vector roleIds)
    {
        StringBuffer sql = new StringBuffer();
        // A process passes if it is active, mapped to the category, and has either an entry of
        // kind monitorOrcreator matching the user or a role, or no entry at all (c.entity_type
        // null from the left join). With user u1 and role r1 the tail reads
        // ((c.creator_or_monitor=0 AND ((entity_id='u1' AND entity_type=0) OR (entity_id IN ('r1')
        // AND entity_type=1))) OR c.entity_type IS NULL).
        sql.append("SELECT distinct(p.proc_tmp_id),proc_name,proc_desc,");
        sql.append("start_node,proc_category,builder,build_time,");
        sql.append("modified_time,valid_creator,monitor,deadline,");
        sql.append("overdue_action,overdue_app,custom_msg,");
        sql.append("msg_app_type,ext_prop,pre_condition,post_condition,");
        sql.append("need_init_role,p.proctemp_version_name,is_active_version,");
        sql.append("completed FROM bt_resource_category_map m,bt_process p ");
        sql.append("left join bt_proc_creator_monitor c on ");
        sql.append("p.proc_tmp_id=c.proc_tmp_id and p.proctemp_version_name=");
        sql.append("c.proctemp_version_name WHERE p.is_active_version=1 AND ");
        sql.append("p.proc_tmp_id=m.rcm_resource_id AND m.rcm_category_id='");
        sql.append(classifiedID);
        sql.append("' AND ((c.creator_or_monitor=");
        sql.append(monitorOrcreator);
        sql.append(" AND (");
        sql.append(getUserIDCondition(personID));
        // roleIds.size() is called directly, so roleIds must not be null. An empty vector leaves
        // only the user condition.
        if (roleIds.size() != 0)
            sql.append(" OR ").append(getRoleIDsCondition(roleIds));
        sql.append(")) OR c.entity_type IS NULL)");
        return sql.toString();
    }

    /**
     * <b>功能描述：</b>获得指定分类下能创建的流程定义数目
     * 
     * @param classifiedID 必须,分类标识
     * @param personID 必须,用户标识
     * @param monitorOrcreator 必须,和流程版关联的类型 0 创建人
     * @param roleIds 必须,角色标识
     * 
     * @return 指定分类下能创建的流程定义数目SQL语句
     */
    public static String getCanCreateProcDefNumByClassifiedID(
            String classifiedID, String personID, int monitorOrcreator,
            Vector roleIds)
    {
        StringBuffer sql = new StringBuffer();
        // Same FROM and WHERE as openCanCreateProcDefListByClassifiedID. Counting distinct process
        // ids means several matching entries for one process count once.
        sql.append("SELECT count(distinct(p.proc_tmp_id)) FROM ");
        sql.append("bt_resource_category_map m,bt_process p ");
        sql.append("left join bt_proc_creator_monitor c on ");
        sql.append("p.proc_tmp_id=c.proc_tmp_id and p.proctemp_version_name=");
        sql.append("c.proctemp_version_name WHERE p.is_active_version=1 AND ");
        sql.append("p.proc_tmp_id=m.rcm_resource_id AND m.rcm_category_id='");
        sql.append(classifiedID);
        sql.append("' AND ((c.creator_or_monitor=");
        sql.append(monitorOrcreator);
        sql.append(" AND (");
        sql.append(getUserIDCondition(personID));
        if (roleIds.size() != 0)
            sql.append(" OR ").append(getRoleIDsCondition(roleIds));
        sql.append(")) OR c.entity_type IS NULL)");
        return sql.toString();
    }

    /**
     * <b>功能描述：</b>获得指定ID类别下包括的流程定义数量
     * 
     * @param classifiedID <br>
     *            ID
     * 
     * @return 指定ID类别下包括的流程定义数量
     */
    public static String openProcDefNumByClassifiedID(String classifiedID)
    {
        StringBuffer sql = new StringBuffer();
        // A plain inner join with no permission condition: it counts active process rows mapped to
        // the category.
        sql.append("SELECT count(1) ");
        sql.append("FROM bt_process p,bt_resource_category_map m ");
        sql.append("WHERE p.is_active_version=1 AND ");
        sql.append("p.proc_tmp_id=m.rcm_resource_id AND m.rcm_category_id='");
        sql.append(classifiedID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * <b>功能描述：</b>获得监控人或发起人可访问的流程定义标识列表
     * 
     * @param personID 必须,用户标识
     * @param monitorOrcreator 必须,和流程版关联的类型
     * @param roleIds 必须,角色标识
     * 
     * @return 流程定义标识列表SQL语句
     */
    public static String openProcDefIDsByMonitorOrCreator(String personID,
            int monitorOrcreator, Vector roleIds)
    {
        StringBuffer sql = new StringBuffer();
        // No active-version condition is written. The join on id and version checks permissions
        // per version, and DISTINCT collapses a process that matches through several versions or
        // entries.
        sql.append("SELECT distinct(t.proc_tmp_id) ");
        sql.append("FROM bt_process t left join ");
        sql.append("bt_proc_creator_monitor m on t.proc_tmp_id=m.proc_tmp_id ");
        sql.append("AND t.proctemp_version_name=m.proctemp_version_name ");
        sql.append("WHERE (m.creator_or_monitor=");
        sql.append(monitorOrcreator);
        sql.append(" AND (");
        sql.append(getUserIDCondition(personID));
        if (roleIds.size() != 0)
            sql.append(" OR ").append(getRoleIDsCondition(roleIds));
        sql.append(")) OR m.entity_type IS NULL");
        return sql.toString();
    }

    /**
     * <b>功能描述：</b>获得监控人或发起人可访问的流程列表
     * 
     * @param personID String 必须,用户ID
     * @param monitorOrcreator int 必须,和流程版关联的类型
     * @param roleIds Vector 必须,角色IDs
     * 
     * @return 可访问流程列表SQL语句
     */
    public static String openProcDefListByMonitorOrCreator(String personID,
            int monitorOrcreator, Vector roleIds)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT distinct(p.proc_tmp_id),proc_name,proc_desc,");
        sql.append("start_node,proc_category,builder,build_time,");
        sql
                .append("modified_time,valid_creator,monitor,t.limit_time as deadline,");
        sql
                .append("t.limit_action as overdue_action,t.limit_application as overdue_app,custom_msg,msg_app_type,");
        sql
                .append("ext_prop,pre_condition,post_condition,need_init_role,");
        sql
                .append("p.proctemp_version_name,is_active_version,completed ");
        sql.append("FROM bt_process p LEFT JOIN ");
        sql.append("bt_proc_creator_monitor m on p.proc_tmp_id=m.proc_tmp_id ");
        sql.append("AND p.proctemp_version_name=m.proctemp_version_name ");
        sql
                .append(" LEFT JOIN bt_res_timer t ON (p.proc_tmp_id=t.obj_id) ");
        sql.append("WHERE (m.creator_or_monitor=");
        sql.append(monitorOrcreator);
        sql.append(" and (");
        sql.append(getUserIDCondition(personID));
        if (roleIds.size() != 0)
            sql.append(" OR ").append(getRoleIDsCondition(roleIds));
        sql.append(")) or m.entity_type is null");
        return sql.toString();
    }

    /**
     * <b>功能描述：</b>获得监控人或发起人可访问并满足过滤条件的流程列表
     * 
     * @param personID String 必须,用户ID
     * @param nwfilter NWFilter 必须,过滤条件
     * @param monitorOrcreator int 必须,和流程版关联的类型
     * @param roleIds Vector 必须,角色IDs
     * 
     * @return 可访问流程列表SQL语句
     */
    public static String openProcDefListByMonitorOrCreator(String personID,
            NWFilter nwfilter, int monitorOrcreator, Vector roleIds)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT distinct(t.proc_tmp_id),proc_name,proc_desc,");
        sql.append("start_node,proc_category,builder,build_time,");
        sql.append("modified_time,valid_creator,monitor,deadline,");
        sql.append("overdue_action,overdue_app,custom_msg,msg_app_type,");
        sql.append("ext_prop,pre_condition,post_condition,need_init_role,");
        sql.append("t.proctemp_version_name,is_active_version,completed ");
        sql.append("FROM bt_process t left join ");
        sql.append("bt_proc_creator_monitor m on t.proc_tmp_id=m.proc_tmp_id ");
        sql.append("AND t.proctemp_version_name=m.proctemp_version_name ");
        // AND binds tighter than OR. The extra "(" here and the ") and (" below keep the filter
        // applied to both the permission branch and the entity_type-null branch. This overload
        // joins no timer table, so deadline and the overdue columns come from bt_process.
        sql.append("WHERE ((m.creator_or_monitor=");
        sql.append(monitorOrcreator);
        sql.append(" and (");
        sql.append(getUserIDCondition(personID));
        if (roleIds.size() != 0)
            sql.append(" OR ").append(getRoleIDsCondition(roleIds));
        sql.append(")) or m.entity_type is null ");
        sql.append(") and (");
        sql.append(nwfilter.getResultString());
        sql.append(")");

        return sql.toString();
    }

    /**
     * <b>功能描述：</b>用户可发起流程数目SQL
     * 
     * @param personID String 必须,用户ID
     * @param roleIds Vector 必须,角色IDs
     * 
     * @return 用户可发起流程数目SQL
     */
    public static String getCanCreateProcDefNum(String personID, Vector roleIds)
    {
        StringBuffer sql = new StringBuffer();
        // creator_or_monitor is fixed at 0, so only creator entries grant access here.
        sql.append("select count(distinct(t.proc_tmp_id)) from ");
        sql.append("bt_process t left join bt_proc_creator_monitor m on ");
        sql.append("t.proc_tmp_id=m.proc_tmp_id AND t.proctemp_version_name");
        sql.append("=m.proctemp_version_name WHERE (m.creator_or_monitor=");
        sql.append(0);
        sql.append(" and (");
        sql.append(getUserIDCondition(personID));
        if (roleIds.size() != 0)
            sql.append(" OR ").append(getRoleIDsCondition(roleIds));
        sql.append(")) or m.entity_type is null");
        return sql.toString();
    }

    /**
     * <b>功能描述：</b>用户可发起并满足过滤条件的流程数目SQL
     * 
     * @param personID String 必须,用户ID
     * @param roleIds Vector 必须,角色IDs 
     * @param nwfilter NWFilter 必须
     * 
     * @return 用户可发起流程数目SQL
     */
    public static String getCanCreateProcDefNum(String personID,
            Vector roleIds, NWFilter nwfilter)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("select count(distinct(t.proc_tmp_id)) from ");
        sql.append("bt_process t left join bt_proc_creator_monitor m on ");
        sql.append("t.proc_tmp_id=m.proc_tmp_id AND t.proctemp_version_name");
        // The outer parentheses play the same role as in the filtered
        // openProcDefListByMonitorOrCreator: the filter applies to both permission branches.
        sql.append("=m.proctemp_version_name WHERE ((m.creator_or_monitor=");
        sql.append(0);
        sql.append(" and (");
        sql.append(getUserIDCondition(personID));
        if (roleIds.size() != 0)
            sql.append(" OR ").append(getRoleIDsCondition(roleIds));
        sql.append(")) or m.entity_type is null ");
        sql.append(") and (");
        sql.append(nwfilter.getResultString());
        sql.append(")");
        return sql.toString();
    }

    /**
     * <b>功能描述：</b>将人员标识转为Condition语句
     * 
     * @param userID String 必须
     * 
     * @return condition 条件语句, 人员标识为空时返回空串
     */
    public static String getUserIDCondition(String userID)
    {
        StringBuffer _bufFilter = new StringBuffer();
        // Single quotes in the id are doubled through DBUtil.replaceString, so a'b gives
        // (entity_id='a''b' AND entity_type=0). A null or whitespace-only id gives "".
        if (userID != null && userID.trim().length() != 0)
        {
            // (USER_ID=
            _bufFilter.append("(entity_id=");
            _bufFilter.append("'");
            _bufFilter.append(DBUtil.replaceString(userID, "'", "''"));
            _bufFilter.append("' AND ");

            _bufFilter.append("entity_type=0)");

            return _bufFilter.toString();
        }
        return "";
    }

    /**
     * <b>功能描述：</b>将角色标识转为Condition语句
     * 
     * @param roleIDs Vector 必须
     * 
     * @return String 条件语句
     */
    public static String getRoleIDsCondition(Vector roleIDs)
    {
        StringBuffer _bufFilter = new StringBuffer();
        // With {r1, r2} the result is (entity_id IN ('r1','r2') AND entity_type=1); deleteCharAt
        // removes the comma after the last element. A null or empty vector gives "". Each element
        // is written between quotes as it stands.
        if (roleIDs != null && roleIDs.size() != 0)
        {
            _bufFilter.append("(");

            // ROLE_ID
            _bufFilter.append("entity_id");

            _bufFilter.append(" IN (");
            for (int i = 0; i < roleIDs.size(); i++)
            {
                _bufFilter.append("'");
                _bufFilter.append(roleIDs.elementAt(i));
                _bufFilter.append("',");
            }
            _bufFilter.deleteCharAt(_bufFilter.length() - 1);
            _bufFilter.append(") AND ");
            _bufFilter.append("entity_type=1)");
        }
        return _bufFilter.toString();
    }

    /**
     * <b>功能描述：</b>作为分类查询指定ID分类下的所有活动模板定义
     * 
     * @param classifiedID String 必须,分类编号
     * 
     * @return String SQL语句
     */
    public static String openActTmpListByClassifiedID(String classifiedID)
    {
        StringBuffer sql = new StringBuffer();
        // Inner join of activity templates to the category map, so only templates mapped to the
        // category are listed.
        sql
                .append("SELECT act_templet_id,act_name,act_desc,act_type,app_id,assign_rule,operation_level,msg_app_type,ext_prop,pre_condition,post_condition,need_part_role,act_category,act_category_tree_id ");
        sql.append("FROM bt_act_templet b,bt_resource_category_map m ");
        sql.append("WHERE b.act_templet_id=m.rcm_resource_id AND ");
        sql.append("m.rcm_category_id='");
        sql.append(classifiedID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * <b>功能描述：</b>获得指定分类下活动模板定义数量
     * 
     * @param classifiedID String 必须,分类标识
     * 
     * @return String SQL语句
     */
    public static String getActTmpNumByClassifiedID(String classifiedID)
    {
        StringBuffer sql = new StringBuffer();
        // Counts the same joined rows that openActTmpListByClassifiedID lists.
        sql.append("SELECT count(1) ");
        sql.append("FROM bt_act_templet b, bt_resource_category_map m ");
        sql.append("WHERE b.act_templet_id=m.rcm_resource_id AND ");
        sql.append("m.rcm_category_id='");
        sql.append(classifiedID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * <b>功能描述：</b>作为分类查询指定ID分类下的所有应用定义
     * 
     * @param classifiedID String 必须,分类编号
     * 
     * @return String SQL语句
     */
    public static String openAppListByClassifiedID(String classifiedID)
    {
        StringBuffer sql = new StringBuffer();
        // Joins applications of any app_scope to the category map on app_id, with the same columns
        // as openApplicationList.
        sql
                .append("SELECT app_id,app_name,builder,build_time,app_desc,synch_or_asynch,app_loc,app_type,app_url,app_host,");
        sql.append("app_scope,wsdl_loc_type,proc_tmp_id ");
        sql.append("FROM bt_application b,bt_resource_category_map m ");
        sql.append("WHERE b.app_id=m.rcm_resource_id AND ");
        sql.append("m.rcm_category_id='");
        sql.append(classifiedID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * <b>功能描述：</b>获得指定分类下应用定义数量
     * 
     * @param classifiedID String 必须,分类标识
     * 
     * @return String SQL语句
     */
    public static String getAppNumByClassifiedID(String classifiedID)
    {
        // Counts the same joined rows that openAppListByClassifiedID lists.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT count(1) ");
        sql.append("FROM bt_application b,bt_resource_category_map m ");
        sql.append("WHERE b.app_id=m.rcm_resource_id AND ");
        sql.append("m.rcm_category_id='");
        sql.append(classifiedID);
        sql.append("'");
        return sql.toString();
    }

}
