/*
 * Builds SQL text for archiving finished process instances: each insert copies runtime rows of
 * processes, activities, work items and their data into the matching log tables, and each delete
 * removes the runtime rows. Each procInstIDs argument is appended directly after IN, so the caller
 * must pass a complete bracketed list such as ('p1','p2'). Nothing is run here; the caller runs
 * the statements, and their order matters because several subqueries read tables that other
 * statements fill or empty. updateLockOwner claims a notify row for one lock owner.
 */
package com.neusoft.uniflow.timer.data;

import com.neusoft.uniflow.timer.archive.ParentProc;

public class LogPopulate {
    /**
     * Lists every notify row with its version; the version is later used by updateLockOwner to
     * claim a row.
     */
    public static final String SELECT_PIID_BY_END_NOTIFY = "SELECT proc_instance_id, version FROM rt_proc_end_notify";
    /**
     * 根据父流程实例ID获得旗下子流程实例ID
     * @param procInstIDs
     */
    public static String selectSubProcessIDList(String procInstIDs) {
        StringBuffer sql = new StringBuffer(512);
        
        sql.append("SELECT proc_instance_id FROM rt_processinstance ");
        sql.append("WHERE parent_procinc_id IN ");
        sql.append(procInstIDs);
        
        return sql.toString();
    }
    /**
     * 更新lockOwner
     * @param parentProc
     */
    public static String updateLockOwner(ParentProc parentProc) {
        // For owner "o1" and instance "p1" this yields UPDATE rt_proc_end_notify SET lockowner=
        // 'o1',version=1 WHERE proc_instance_id='p1' AND version=0, so a row already moved to
        // version 1 is not matched again.
        StringBuffer sql = new StringBuffer();
        
        sql.append("UPDATE rt_proc_end_notify SET lockowner= '");
        // String.valueOf turns a null owner or ID into the text "null" instead of failing.
        sql.append(escapeLiteral(String.valueOf(parentProc.getLockOwner())));
        sql.append("',");
        sql.append("version=");
        sql.append(1);
        sql.append(" WHERE proc_instance_id='");
        sql.append(escapeLiteral(String.valueOf(parentProc.getProcInstanceId())));
        sql.append("' AND version=");
        sql.append(0);
        
        return sql.toString();
    }
    /**
     * 单引号转义, 用于拼接SQL字符串常量
     */
    private static String escapeLiteral(String value) {
        // Doubling each quote keeps the value inside one SQL string literal, e.g. a'b becomes
        // a''b.
        return value.replace("'", "''");
    }
    /**
     * 数据迁移流程历史
     * @param procInstIDs
     */
    public static String insertPItoLog(String procInstIDs) {
        StringBuffer sql = new StringBuffer(512);
        
        sql.append("INSERT INTO log_procinst ");
        // SELECT * copies rows by column position, so each log table must have the same columns in
        // the same order as its runtime table.
        sql.append("SELECT * FROM rt_processinstance ");
        sql.append("WHERE proc_instance_id IN ");
        sql.append(procInstIDs);
        
        return sql.toString();
    }
    /**
     * 数据迁移流程应用数据
     * @param procInstIDs
     */
    public static String insertPIDatatoLog(String procInstIDs) {
        StringBuffer sql = new StringBuffer(512);
        
        sql.append("INSERT INTO log_procinst_data ");
        sql.append("SELECT * FROM rt_procinst_data ");
        sql.append("WHERE instance_id IN ");
        sql.append(procInstIDs);
        
        return sql.toString();
    }
    /**
     * 活动历史数据迁移
     * @param procInstIDs
     */
    public static String insertAItoLog(String procInstIDs) {
        StringBuffer sql = new StringBuffer(512);
        
        sql.append("INSERT INTO log_actinst ");
        sql.append("SELECT * FROM rt_actinst ");
        sql.append("WHERE proc_instance_id IN ");
        sql.append(procInstIDs);
        
        return sql.toString();
    }
    /**
     * 活动应用数据数据迁移
     * @param procInstIDs
     */
    public static String insertAIDatatoLog(String procInstIDs) {
        StringBuffer sql = new StringBuffer(512);
        
        sql.append("INSERT INTO log_actinst_data ");
        sql.append("SELECT * FROM rt_actinst_data ");
        sql.append("WHERE instance_id IN (");
        // The subquery reads log_actinst, not rt_actinst, so insertAItoLog must run before this
        // statement or no activity data is copied.
        sql.append("SELECT  activity_ins_id FROM log_actinst ");
        sql.append("WHERE proc_instance_id IN ");    
        sql.append(procInstIDs).append(")");
        
        return sql.toString();
    }
    /**
     * 工作项历史数据迁移
     * @param procInstIDs
     */
    public static String insertWItoLog(String procInstIDs) {
        StringBuffer sql = new StringBuffer(512);
        
        sql.append("INSERT INTO log_workiteminst ");
        sql.append("SELECT * FROM rt_workiteminst ");
        sql.append("WHERE proc_instance_id IN");
        sql.append(procInstIDs);
        return sql.toString();
    }
    /**
     * 工作项应用数据数据迁移
     * @param procInstIDs
     */
    public static String insertWIDatatoLog(String procInstIDs) {
        StringBuffer sql = new StringBuffer(512);
        
        sql.append("INSERT INTO log_workitem_data ");
        sql.append("SELECT * FROM rt_workitem_data ");
        // The subquery reads rt_workiteminst, so this must run before deleteWI removes those rows.
        sql.append("WHERE instance_id IN (SELECT  workitem_ins_id ");
        sql.append("FROM rt_workiteminst ");
        sql.append("WHERE proc_instance_id IN ");
        sql.append(procInstIDs).append(")");
        return sql.toString();
    }
    /**
     * 工作项表删除
     * @param procInstIDs
     */
    public static String deleteWI(String procInstIDs) {
        StringBuffer sql = new StringBuffer(512);
        
        sql.append("DELETE FROM rt_workiteminst ");
        sql.append("WHERE proc_instance_id IN ");
        sql.append(procInstIDs);      
        return sql.toString();
    }
    /**
     * 活动应用数据表删除AI
     * @param procInstIDs
     */
    public static String deleteAIData(String procInstIDs) {
        StringBuffer sql = new StringBuffer(512);
        
        sql.append("DELETE FROM rt_actinst_data ");
        // The subquery reads rt_actinst, so this must run before deleteAI or the activity data
        // rows are no longer found.
        sql.append("WHERE instance_id IN(SELECT activity_ins_id ");
        sql.append("FROM rt_actinst WHERE proc_instance_id IN ");
        sql.append(procInstIDs).append(")");
        
        return sql.toString();
    }
    /**
     * 工作项应用数据表删除
     * @param procInstIDs
     */
    public static String deleteWIData(String procInstIDs) {
        StringBuffer sql = new StringBuffer(512);
        
        sql.append("DELETE FROM rt_workitem_data ");
        // The subquery reads rt_workiteminst, so this must run before deleteWI.
        sql.append("WHERE instance_id IN(SELECT workitem_ins_id ");
        sql.append("FROM rt_workiteminst WHERE proc_instance_id IN ");
        sql.append(procInstIDs).append(")");
        
        return sql.toString();
    }
    /**
     * 活动实例表删除
     * @param procInstIDs
     */
    public static String deleteAI(String procInstIDs) {
        StringBuffer sql = new StringBuffer(512);
        
        sql.append("DELETE FROM rt_actinst ");
        sql.append("WHERE proc_instance_id IN ");
        sql.append(procInstIDs);
        
        return sql.toString();
    }
    /**
     * 流程实例表删除Data
     * @param procInstIDs
     */
    public static String deletePIData(String procInstIDs) {
        StringBuffer sql = new StringBuffer(512);
        
        sql.append("DELETE FROM rt_procinst_data ");
        sql.append("WHERE instance_id IN ");
        sql.append(procInstIDs);
        
        return sql.toString();
    }
    /**
     * 流程实例表删除实例
     * @param procInstIDs
     */
    public static String deletePI(String procInstIDs) {
        StringBuffer sql = new StringBuffer(512);
        
        sql.append("DELETE FROM rt_processinstance ");
        sql.append("WHERE proc_instance_id IN ");
        sql.append(procInstIDs);
        
        return sql.toString();
    }
    /**
     * 流程实例通知表删除
     * @param procInstIDs
     */
    public static String deletePIEndNotify(String procInstIDs) {
        StringBuffer sql = new StringBuffer(512);
        
        // Removes the notify rows themselves, including those claimed through updateLockOwner, for
        // the listed instances.
        sql.append("DELETE FROM rt_proc_end_notify ");
        sql.append("WHERE proc_instance_id IN ");
        sql.append(procInstIDs);
        
        return sql.toString();
    }
}
