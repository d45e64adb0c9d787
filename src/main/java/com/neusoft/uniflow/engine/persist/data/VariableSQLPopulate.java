/*
 * Builds parameterized SQL statements for the runtime data rows of process instances, activity
 * instances and work items, and returns each one in a SqlPriority for a caller to execute; nothing
 * here runs SQL itself. Each method puts the SQL text and an Object array into the SqlPriority,
 * with the parameters in the same order as the '?' placeholders. The add and update methods for
 * variables share one storage rule: the data column holds the value with a "#" prefix. The
 * persistence handle is read only for its database type, when copying rows.
 */
package com.neusoft.uniflow.engine.persist.data;

import com.neusoft.uniflow.engine.persist.sort.SqlPriority;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.util.DBUtil;

public class VariableSQLPopulate {
	
	/**
	 * Set by the constructor. Only copyVariableFromProcToAct reads it, to get the database type.
	 */
	protected IPersistence persist;
	
	public VariableSQLPopulate(IPersistence persist) {
		this.persist = persist;
	}
	
	/**
	 * 得到更新工作项的r_data_id的Sql语句
	 * @param workitemId 工作项实例ID
	 */
	public SqlPriority updateRDataforWorkitem(String workitemId,String localDataValues){
		StringBuffer sql = new StringBuffer(192);
		SqlPriority sp = new SqlPriority();
		// The value goes through DBUtil.replaceString before it is bound. The work item id is
		// bound unchanged.
		localDataValues = DBUtil.replaceString(localDataValues);
		sql.append("UPDATE rt_workiteminst SET r_data_id=? ");
		sql.append("WHERE workitem_ins_id=?");
		// The parameter order must follow the placeholders: the new r_data_id first, then the work
		// item id for the WHERE clause.
		Object[] params = {localDataValues,workitemId};
		sp.setStrSql(sql.toString());
		sp.setParams(params);
		return sp;
	}
	
	/**
	 * 得到更新环节实例的r_data_id的Sql语句
	 * @param actInstId 环节实例ID
	 */
	public SqlPriority updateRDataforActInst(String actInstId,String localDataValues){
		StringBuffer sql = new StringBuffer(192);
		SqlPriority sp = new SqlPriority();
		localDataValues = DBUtil.replaceString(localDataValues);
		sql.append("UPDATE rt_actinst SET r_data_id=? ");
		sql.append("WHERE activity_ins_id=?");
		// Same order as for work items: the data id, then the activity instance id.
		Object[] params = {localDataValues,actInstId};
		sp.setStrSql(sql.toString());
		sp.setParams(params);
		return sp;
	}
	
	/**
	 * 删除流程实例的所有数据
	 */
	public SqlPriority deletePIRDByID(String entityID) {
		StringBuffer sql = new StringBuffer(192);
		sql.append("DELETE FROM rt_procinst_data WHERE instance_id=?");
		// Removes every row of the process instance in one statement, whatever the variable names
		// are.
		Object[] params = {DBUtil.replaceString(entityID)};
		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);
		return sp;
	}
	
	/**
	 * 删除环节实例的所有数据
	 */
	public SqlPriority deleteAIRDByID(String entityID) {
		StringBuffer sql = new StringBuffer(128);
		sql.append("DELETE FROM rt_actinst_data WHERE instance_id=?");
		Object[] params = {DBUtil.replaceString(entityID)};
		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);
		return sp;
	}
	
	/**
	 * 删除工作项实例的所有数据
	 */
	public SqlPriority deleteWIRDByID(String entityID) {
		StringBuffer sql = new StringBuffer(128);
		sql.append("DELETE FROM rt_workitem_data WHERE instance_id=?");
		Object[] params = {DBUtil.replaceString(entityID)};
		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);		
		return sp;
	}
	
	/**
	 * 删除某环节实例下所有工作项实例的数据
	 */
	public SqlPriority deleteWIRDByAIID(String actInstID) {
		StringBuffer sql = new StringBuffer();
		// Clears the data of all work items that belong to one activity instance. The subquery
		// collects their ids from rt_workiteminst, so no ids have to be loaded first.
		sql.append("DELETE FROM rt_workitem_data WHERE instance_id IN ");
		sql.append("(SELECT workitem_ins_id FROM rt_workiteminst WHERE ");
		sql.append("activity_ins_id=? )");
		// The activity instance id is bound unchanged, without DBUtil.replaceString.
		Object[] params = {actInstID};
		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);
		return sp;
	}	
	
	public SqlPriority updateRDataforPI(Variable variable) {
		StringBuffer sql = new StringBuffer(192);
		SqlPriority sp = new SqlPriority();
		String strData = variable.getValue();
		// 数据值以"#"为前缀保存，空值保存为"#"
		strData = strData == null ? "#" : new StringBuffer("#").append(strData).toString();
		String strName = variable.getName();
		sql.append("UPDATE rt_procinst_data SET data=?");
		sql.append(" WHERE instance_id=?");
		sql.append(" AND name=?");
		// The variable is matched by instance id and name. Only the data column changes; type,
		// merge_type and rdata_app keep their values.
		Object[] params = {strData,variable.getInstanceID(),strName};
		sp.setStrSql(sql.toString());
		sp.setParams(params);
		return sp;
	}

	public SqlPriority updateRDataforAI(Variable variable) {
		SqlPriority sp = new SqlPriority();
		StringBuffer sql = new StringBuffer(192);
		String strData = variable.getValue();
		// Same "#" prefix rule as for process instance data.
		strData = strData == null ? "#" : new StringBuffer("#").append(strData).toString();
		String strName = variable.getName();
		sql.append("UPDATE rt_actinst_data SET data=?");
		sql.append(" WHERE instance_id=?");
		sql.append(" AND name=?");
		Object[] params = {strData,variable.getInstanceID(),strName};
		sp.setStrSql(sql.toString());
		sp.setParams(params);
		return sp;
	}
	
	public SqlPriority updateRDataforWI(Variable variable) {
		StringBuffer sql = new StringBuffer(192);
		String strData = variable.getValue();
		SqlPriority sp = new SqlPriority();
		// Same "#" prefix rule. Here the parameters are set before the SQL text, which has no
		// effect on the result.
		strData = strData == null ? "#" : new StringBuffer("#").append(strData).toString();
		String strName = variable.getName();
		sql.append("UPDATE rt_workitem_data SET data=?");
		sql.append(" WHERE instance_id=?");
		sql.append(" AND name=?");
		Object[] params = {strData,variable.getInstanceID(),strName};
		sp.setParams(params);
		sp.setStrSql(sql.toString());
		return sp;
	}	
	
	public SqlPriority deleteRDataforPI(Variable variable) {
		StringBuffer sql = new StringBuffer(192);
		sql.append("DELETE FROM rt_procinst_data WHERE instance_id=?");
		sql.append(" AND name=?");
		// The name is bound as it is, as on insert and update, so the WHERE clause matches the
		// stored name.
		Object[] params = {variable.getInstanceID(),variable.getName()};
		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);
		return sp;
	}
	
	public SqlPriority deleteRDataforAI(Variable variable) {
		StringBuffer sql = new StringBuffer(192);
		sql.append("DELETE FROM rt_actinst_data WHERE instance_id=?");
		sql.append(" AND name=?");
		// Deletes only the named variable of one activity instance. All other rows of that
		// instance stay.
		Object[] params = {variable.getInstanceID(),variable.getName()};
		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);
		return sp;
	}
	
	public SqlPriority deleteRDataforWI(Variable variable) {
		StringBuffer sql = new StringBuffer(192);
		sql.append("DELETE FROM rt_workitem_data WHERE instance_id=?");
		sql.append(" AND name=?");
		Object[] params = {variable.getInstanceID(),variable.getName()};
		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);
		return sp;
	}	
	
	/**
	 * type为1时从流程实例数据复制，为2时从环节实例数据复制（不含$NextAct）
	 */
	public SqlPriority copyVariableFromProcToAct(String procVariableID, int type, String newDataID){
		StringBuffer sql = new StringBuffer(1024);
		SqlPriority sp = new SqlPriority();
		// The database type selects a branch, and both branches build the same statement and the
		// same parameters.
		if(persist.getDbType() == 3){
			sql.append("INSERT INTO rt_actinst_data(instance_id,data,");
			// INSERT ... SELECT copies every matching source row inside the database. The first
			// '?' puts newDataID into each copied row's instance_id, and the other columns are
			// copied unchanged.
			sql.append("name,type,merge_type,rdata_app) SELECT ?");
			sql.append(",data,name,type,merge_type,rdata_app FROM ");
			// Type 1 reads from rt_procinst_data, and any other type reads from rt_actinst_data.
			// Only type 2 adds the name filter below, so a type such as 3 copies activity rows
			// without it.
			sql.append(type==1?"rt_procinst_data":"rt_actinst_data");
			sql.append(" WHERE instance_id=?");
			if(type == 2){
				sql.append(" AND name!=?");
				// Parameters: the new id for the SELECT, the source instance id for WHERE, and
				// "$NextAct" to exclude the row with that name.
				Object[] params = {newDataID,procVariableID,"$NextAct"};
				sp.setParams(params);
			}else {
				// With no name filter there are only two placeholders, so only two parameters are
				// bound.
				Object[] params = {newDataID,procVariableID};
				sp.setParams(params);
			}
		}else{
			sql.append("INSERT INTO rt_actinst_data(instance_id,data,");
			sql.append("name,type,merge_type,rdata_app) SELECT ?");
			sql.append(",data,name,type,merge_type,rdata_app FROM ");
			sql.append(type==1?"rt_procinst_data":"rt_actinst_data");
			sql.append(" WHERE instance_id=?");
			if(type == 2){
				sql.append(" AND name!=?");
				Object[] params = {newDataID,procVariableID,"$NextAct"};
				sp.setParams(params);
			}else {
				Object[] params = {newDataID,procVariableID};
				sp.setParams(params);
			}
		}
		sp.setStrSql(sql.toString());
		return sp;
	}
	
	public SqlPriority addRelDataItemforPI(Variable variable) {
		StringBuffer sql = new StringBuffer(192);
		String strData = variable.getValue();
		SqlPriority sp = new SqlPriority();
		// A null value becomes "#" and any other value gets the "#" prefix, the same form the
		// update methods write.
		strData = strData == null ? (strData="#") : new StringBuffer("#").append(strData).toString();
		sql.append("INSERT INTO rt_procinst_data(instance_id,");
		sql.append("data,name,type,merge_type,rdata_app) VALUES(?,?,?,?,?,?)");
		// The type and merge type are boxed as Integer to fit the Object array. A null application
		// is bound as an empty string, so the rdata_app column is never set to NULL from this
		// path.
		Object[] params = {variable.getInstanceID(),strData,
				variable.getName(),
				new Integer(variable.getType()),
				new Integer(variable.getMergeType()),
				variable.getApplication()==null?"":variable.getApplication()};
		sp.setParams(params);
		sp.setStrSql(sql.toString());
		return sp;
	}
	
	public SqlPriority addRelDataItemforAI(Variable variable) {
		SqlPriority sp = new SqlPriority();
		StringBuffer sql = new StringBuffer(192);
		String strData = variable.getValue();
		// Same "#" rule and the same column order as the process instance insert, but into
		// rt_actinst_data.
		strData = strData == null ? (strData="#") : new StringBuffer("#").append(strData).toString();
		sql.append("INSERT INTO rt_actinst_data");
		sql.append(" (instance_id,data,name,type,merge_type,");
		sql.append("rdata_app) VALUES(?,?,?,?,?,?)");
		Object[] params = {variable.getInstanceID(),strData,variable.getName(),
				new Integer(variable.getType()),new Integer(variable.getMergeType()),
				variable.getApplication()==null?"":variable.getApplication()};
		sp.setParams(params);
		sp.setStrSql(sql.toString());
		return sp;
	}
	
	public SqlPriority addRelDataItemforWI(Variable variable) {
		SqlPriority sp = new SqlPriority();
		StringBuffer sql = new StringBuffer(192);
		String strData = variable.getValue();
		strData = strData==null? (strData="#"):new StringBuffer("#").append(strData).toString();
		
		sql.append("INSERT INTO rt_workitem_data");			
		sql.append(" (instance_id,data,name,type,merge_type,rdata_app");
		sql.append(") VALUES(?,?,?,?,?,?)");
		// The parameters follow the column list (instance_id, data, name, type, merge_type,
		// rdata_app), with the application default matching the other two inserts.
		Object[] params = {variable.getInstanceID(),strData,
				variable.getName(),
				new Integer(variable.getType()),
				new Integer(variable.getMergeType()),
				variable.getApplication()==null?"":variable.getApplication()};
		sp.setParams(params);
		sp.setStrSql(sql.toString());
		return sp;
	}
	
}
