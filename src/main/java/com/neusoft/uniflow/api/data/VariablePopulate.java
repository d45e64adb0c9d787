/*
 * Builds SQL text for process-instance variables in rt_procinst_data and for variable templates in
 * bt_variable_templet and bt_proc_reldata; it runs no statements itself. Some methods return
 * statements with ? placeholders, and callers must bind values in the column order shown. Other
 * methods place values directly inside quoted literals, doubling single quotes first through
 * escape, DBUtil.replaceString or StringUtil.adaptStringForDB. Numeric fields such as type and
 * merge type are appended without quotes.
 */
package com.neusoft.uniflow.api.data;

import com.neusoft.uniflow.api.def.NWRelData;
import com.neusoft.uniflow.api.def.NWRelDataImpl;
import com.neusoft.uniflow.api.handler.NWRelDataInst;
import com.neusoft.uniflow.api.util.StringUtil;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.util.DBUtil;

/**
 * 变量操作的SQL封装类
 */
public class VariablePopulate {
    /**
     * Set once by the static block when the class loads. Bind the instance id first, then the
     * variable name.
     */
    public static String SELECT_PIRD_BY_PIID_AND_NAME;

    static {
        StringBuffer sql = new StringBuffer();
        // The shared column prefix is joined straight onto "FROM ", so it must end with whitespace
        // for the SQL to be valid.
        sql.append(WorkflowObjectInitializer.SELECT_VARIABLE);
        sql.append("FROM ");
        sql.append("rt_procinst_data");
        sql.append(" WHERE instance_id=? AND name=?");

        VariablePopulate.SELECT_PIRD_BY_PIID_AND_NAME = sql.toString();
        sql = null;
    }

    /**
     * Doubles single quotes so the value can be embedded in a quoted SQL literal; null stays null.
     */
    private static String escape(String value) {
        // For example, O'Brien becomes O''Brien, which stays a single literal inside '...'.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 实例变量列表
     */
    public static String selectRDList(String instanceID) {
        StringBuffer sql = new StringBuffer();

        sql.append(WorkflowObjectInitializer.SELECT_VARIABLE);
        sql.append("FROM ");
        sql.append("rt_procinst_data");
        sql.append(" WHERE instance_id='");
        sql.append(escape(instanceID));
        // Leaves out variables whose names start with $. For example, "$flag" is skipped and
        // "amount" is returned.
        sql.append("' AND name NOT LIKE '$%'");
        return sql.toString();
    }

    /**
     * 选择变量
     */
    public static String selectRD(NWRelDataInst variable) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT data FROM ");
        sql.append("rt_procinst_data");
        // Two placeholders: instance id first, then variable name. The variable argument does not
        // feed into the text.
        sql.append(" WHERE instance_id=?");
        sql.append(" AND name=?");
        return sql.toString();
    }

    /**
     * 更新对象数据
     */
    public static String updateRDObject(NWRelDataInst variable) {
        // The name is inlined, so its quotes are doubled before it goes between the quotes below.
        String varName = DBUtil.replaceString(variable.getName(), "'", "''");
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE ");
        sql.append("rt_procinst_data");
        // Only object_data is a placeholder, so the caller binds exactly one value. Instance id
        // and name are fixed in the text.
        sql.append(" SET object_data=? ");
        sql.append("WHERE instance_id='");
        sql.append(escape(variable.getInstanceID()));
        sql.append("' AND name='");
        sql.append(varName);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 插入
     */
    public static String insertRD(NWRelDataInst variable) {
        StringBuffer sql = new StringBuffer();
        sql.append("INSERT INTO ");
        sql.append("rt_procinst_data");
        sql.append("(instance_id,name,type,data,merge_type,rdata_app)");
        // The six placeholders follow the column list: instance_id, name, type, data, merge_type,
        // rdata_app.
        sql.append("VALUES(?,?,?,?,?,?)");
        return sql.toString();
    }

    /**
     * 更新
     */
    public static String updateRD(NWRelDataInst variable) {
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE ");
        sql.append("rt_procinst_data");
        sql.append(" SET data=?,type=?,merge_type=?,rdata_app=? ");
        // Six values to bind: data, type, merge_type and rdata_app, then instance_id and name for
        // the WHERE.
        sql.append("WHERE instance_id=? AND name=?");
        return sql.toString();
    }

    /**
     * 删除
     */
    public static String deleteRD(NWRelDataInst variable) {
        StringBuffer sql = new StringBuffer();
        sql.append("DELETE FROM ");
        sql.append("rt_procinst_data");
        // Instance id is bound first, then name.
        sql.append(" WHERE instance_id=? AND name=?");
        return sql.toString();
    }

    public static String openVariableListByClassifiedID(String classifiedID) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT rdata_id,rdata_name,rdata_type,merge_type,");
        sql.append("default_value,rdata_desc,rdata_app ");
        sql.append("FROM ");
        sql.append("bt_variable_templet b,");
        sql.append("bt_resource_category_map m ");
        // Joins templates to the category map so that only templates mapped to the given category
        // are listed.
        sql.append("WHERE b.rdata_id=m.rcm_resource_id AND ");
        sql.append("m.rcm_category_id='");
        sql.append(escape(classifiedID));
        sql.append("'");
        return sql.toString();
    }

    public static String openVariableNumByClassifiedID(String classifiedID) {
        StringBuffer sql = new StringBuffer();
        // Runs the same join as openVariableListByClassifiedID but returns a single row holding
        // the number of matches.
        sql.append("SELECT count(1) ");
        sql.append("FROM ");
        sql.append("bt_variable_templet b, bt_resource_category_map m ");
        sql.append("WHERE b.rdata_id=m.rcm_resource_id AND m.rcm_category_id='");
        sql.append(escape(classifiedID));
        sql.append("'");
        return sql.toString();
    }

    public static String updateVariable(NWRelDataImpl rd) {

        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE ");
        sql.append("bt_proc_reldata");
        // The name, default value and description go through StringUtil.adaptStringForDB, while
        // application and id go through escape.
        sql.append(" SET rdata_name='").append(StringUtil.adaptStringForDB(rd.getName())).append("',");
        // Type and merge type are appended as bare numbers with no quotes, unlike the text columns
        // around them.
        sql.append("rdata_type=").append(rd.getType()).append(",");
        sql.append("merge_type=").append(rd.getMergeType()).append(",");
        sql.append("default_value='").append(StringUtil.adaptStringForDB(rd.getDefaultValue())).append("',");
        sql.append("rdata_desc='").append(StringUtil.adaptStringForDB(rd.getDescription())).append("',");
        sql.append("rdata_app='").append(escape(rd.getApplication())).append("'");
        sql.append(" WHERE rdata_id='");
        sql.append(escape(rd.getID())).append("'");

        return sql.toString();
    }

    public static String insertVarTemplet(NWRelData variable) {
        String varName = DBUtil.replaceString(variable.getName(), "'", "''");
        StringBuffer sql = new StringBuffer();
        sql.append("INSERT INTO ");
        sql.append("bt_variable_templet");
        sql.append("(rdata_id,");
        sql.append("rdata_name,rdata_type,merge_type,default_value,");
        sql.append("rdata_desc,rdata_app) ");
        // The value order matches the column list above. The id, name, default value, description
        // and application are quoted, while type and merge type are not.
        sql.append("VALUES ('");
        sql.append(escape(variable.getID()));
        sql.append("','");
        sql.append(varName);
        sql.append("',");
        sql.append(variable.getType());
        sql.append(",");
        sql.append(variable.getMergeType());
        sql.append(",'");
        // The default value and description pass through DBUtil.replaceString with quote arguments
        // before being placed inside quotes.
        sql.append(DBUtil.replaceString(
            variable.getDefaultValue(),
            "'",
            "''"));
        sql.append("','");
        sql.append(DBUtil.replaceString(
            variable.getDescription(),
            "'",
            "''"));
        sql.append("','");
        sql.append(escape(variable.getApplication()));
        sql.append("')");
        return sql.toString();
    }

    public static String selectVarTemplet(NWRelData variable) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT rdata_name FROM ");
        sql.append("bt_variable_templet");
        // Looks up one template by id and returns only its name.
        sql.append(" WHERE rdata_id='");
        sql.append(escape(variable.getID()));
        sql.append("'");
        return sql.toString();
    }

    public static String deleteVarTemplet(String variableId) {
        StringBuffer sql = new StringBuffer();
        sql.append("DELETE from ");
        sql.append("bt_variable_templet");
        sql.append(" WHERE rdata_id='");
        // Removes the template row with this id from bt_variable_templet only. The category map is
        // not touched here.
        sql.append(escape(variableId));
        sql.append("'");
        return sql.toString();
    }
}
