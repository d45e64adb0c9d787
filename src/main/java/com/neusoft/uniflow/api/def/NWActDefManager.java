/*
 * Reads activity definitions and the applications bound to their events from the workflow tables,
 * through the persistence layer of the global session. getActDef and openActDefList both fill an
 * ActivityDef from a result row. For nodes of type 2 or 3 they then run a second query to load
 * subprocess properties. openActDefList matches participants by person or role; for a person it
 * uses getRoles to expand the match to that person's roles. The two event methods join
 * bt_application with bt_event_map on the definition ID.
 */
package com.neusoft.uniflow.api.def;

import com.neusoft.org.NWPerson;
import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.data.ActDefPopulate;
import com.neusoft.uniflow.api.res.NWApplication;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.ApplicationDef;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.persistence.IPersistence;

import java.util.Vector;

public class NWActDefManager {
	private NWSessionImpl session;

	private IPersistence persistence;
	/**
	 * Caches the persistence of the global session so that every query in this class runs through
	 * that one session.
	 */
	public NWActDefManager() {
		session = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();
		persistence = session.getPersistence();
	}
	/**
	 * Looks up one activity definition by ID and throws NWException 30037 when no row matches.
	 */
	public NWActDef getActDef(String actDefID) throws NWException {
		ActivityDef actDef = null;
		String sql = ActDefPopulate.SELECT_AD_BY_ADID;
		Object[] params = {actDefID};
		NWResultSet rs = this.persistence.executeQuery(sql, params);
		if (rs.next()) {
			// The version name comes from the first row, so the definition is keyed by both ID and
			// version before the remaining columns are filled in.
			actDef = new ActivityDef(actDefID, rs.getString("proctemp_version_name"));
			WorkflowObjectInitializer.initActDef(actDef, rs);
			//如果是子流程,装载子流程节点属性
			if(actDef.getType() == 3 || actDef.getType() == 2){
				//组装sql读取数据
				String subproc = ActDefPopulate.selectSubProcByADID(actDef.getID());
				//读取数据
				NWResultSet rsSubproc = this.persistence.executeQuery(subproc);
				// Only the first subprocess row is used; if there is none, the subprocess
				// properties keep their defaults and the definition is still returned.
				if(rsSubproc.next()){
					//属性信息
					WorkflowObjectInitializer.initActDefSubProcProperties(actDef, rsSubproc);
				}
			}
			return actDef;
		} else {
			throw new NWException(30037, actDefID);
		}
	}
	/**
	 * Lists activities with act_type 1 whose participant entry matches the given person (partiType
	 * 0) or role (partiType 1), optionally limited to one process category. A null partiID gives
	 * an empty Vector.
	 */
	public Vector openActDefList(int partiType, String partiID, String category) throws NWException {
		Vector actList = new Vector();
		if(partiID == null) return actList;
		// Parameters are added in the same order as their placeholders: category first when
		// present, then partiID.
		Vector queryParams = new Vector();
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT a.act_tmp_id,a.proc_tmp_id,a.act_name,a.act_desc,a.act_type,a.custom_type,a.app_id,a.assign_rule,a.deadline,a.overdue_action,a.overdue_app,a.operation_level,a.workitem_cust_msg,a.custom_msg,a.msg_app_type,a.ext_prop,a.pre_condition,a.post_condition,a.branch_end_node_id,a.need_part_role,a.node_position,a.act_category,a.parent_act_tmp_id,a.proctemp_version_name ");
		sql.append(",d.proc_name from bt_activity a,bt_participant p,");
		sql.append("bt_process d WHERE a.act_type=1 AND ");
		if (category != null) {
			sql.append("d.proc_category=? AND ");
			queryParams.add(category);
		}
		sql.append("a.proctemp_version_name=d.proctemp_version_name AND ");
		sql.append("a.proc_tmp_id=");
		sql.append("d.proc_tmp_id AND ");
		sql.append("a.act_tmp_id=p.act_tmp_id ");
		sql.append("AND ((entity_id=?");
		queryParams.add(partiID);
		// For a person with roles R1 and R2, the tail becomes "((entity_id=? AND entity_type=0) OR
		// (entity_type=1 AND entity_id IN ('R1','R2')))". With no roles, only the direct person
		// match remains.
		if (partiType == 0) {
			sql.append(" AND entity_type=0) ");
			String roleList = getRoles(partiID);
			if (roleList.length() > 0) {
				sql.append("OR (entity_type=1 AND entity_id IN (");
				sql.append(roleList);
				sql.append("))");
			}
			sql.append(")");
		} else if (partiType == 1) {
			sql.append(" AND entity_type=1))");
		}
		NWResultSet rs = this.persistence.executeQuery(sql.toString(), queryParams.toArray());
		while (rs.next()) {
			// Each row is built the same way as in getActDef, plus the process name taken from the
			// joined bt_process row.
			ActivityDef actDef = new ActivityDef(rs.getString("act_tmp_id"), rs.getString("proctemp_version_name"));
			WorkflowObjectInitializer.initActDef(actDef, rs);
			actDef.setProcName(rs.getString("proc_name"));
			//如果是子流程,装载子流程节点属性
			if(actDef.getType() == 3 || actDef.getType() == 2){
				//组装sql读取数据
				String subproc = ActDefPopulate.selectSubProcByADID(actDef.getID());
				//读取数据
				NWResultSet rsSubproc = this.persistence.executeQuery(subproc);
				if(rsSubproc.next()){
					//属性信息
					WorkflowObjectInitializer.initActDefSubProcProperties(actDef, rsSubproc);
				}
			}
			actList.add(actDef);
		}
		return actList;
	}
	/**
	 * Builds a comma-separated list of the person's role IDs, each in single quotes, for an SQL IN
	 * clause. For example, roles R1 and R2 give "'R1','R2'", and a null role list gives "".
	 */
	private String getRoles(String personID) throws NWException {
		StringBuffer ret = new StringBuffer();
		try {
			NWPerson person = session.getOrg().getPerson(personID);
			if (person == null) {
				// This exception is thrown inside the try, so the catch below wraps it in a new
				// NWException.
				throw new NWException(20003, new StringBuffer("getPerson('").append(personID).append("')").toString());
			}
			Vector vR = person.openBelongRoleIDList();
			if (vR == null) {
				return "";
			}
			for (int i = 0; i < vR.size(); i++) {
				String roleID = (String) vR.elementAt(i);
				ret.append("'").append(roleID).append("',");
			}
		} catch (Exception e) {
			throw new NWException(e);
		}
		// Drops the trailing comma left by the loop; an empty buffer is returned unchanged.
		int len = ret.length();
		if (len > 0)
			ret.deleteCharAt(len - 1);
		return ret.toString();
	}
	/**
	 * Returns the application mapped to one event of the activity definition, or null when no
	 * mapping exists. Only the first matching row is used.
	 */
	public NWApplication getActEventApplication(String actDefID, int eventID) throws NWException {
		ApplicationDef application = null;
		// eventID is an int, so it is appended as a numeric literal, while actDefID is bound as a
		// parameter.
		String sql = new StringBuffer().append("SELECT ").append("app_id,app_name,builder,build_time,app_desc,synch_or_asynch,app_loc,app_type,app_url,app_host,app_scope,wsdl_loc_type,proc_tmp_id FROM ").append("bt_application a,bt_event_map b WHERE b.def_id = ?").append(" AND b.event_id =").append(eventID).append(" AND a.app_id = b.action").toString();
		Object[] params = {actDefID};

		try {
			NWResultSet rs = this.persistence.executeQuery(sql, params);
			if (!rs.next())
				return application;
			application = new ApplicationDef();
			WorkflowObjectInitializer.initApplicationDef(application, rs);
			return application;
		} catch (StorageException e) {
			// The error detail combines both keys; for example, definition A1 and event 5 give
			// "A1(5)".
			throw new NWException(e, 30006, String.valueOf(actDefID) + "(" + eventID + ")");
		}
	}
	/**
	 * Returns every application mapped to any event of the definition. The Vector is empty when
	 * there are none, and storage failures become NWException 30006.
	 */
	public Vector openActEventAppList(String actDefID) throws NWException {
		String sql = new StringBuffer().append("SELECT ").append("app_id,app_name,builder,build_time,app_desc,synch_or_asynch,app_loc,app_type,app_url,app_host,app_scope,wsdl_loc_type,proc_tmp_id FROM ").append("bt_application a,bt_event_map b WHERE b.def_id = ?").append(" AND a.app_id = b.action").toString();
		Object[] params = {actDefID};
		Vector applicationList = new Vector();
		try {
			NWResultSet rs = this.persistence.executeQuery(sql, params);
			while (rs.next()) {
				ApplicationDef application = new ApplicationDef();
				WorkflowObjectInitializer.initApplicationDef(application, rs);
				applicationList.add(application);
			}
			return applicationList;
		} catch (StorageException e) {
			throw new NWException(e, 30006, actDefID);
		}
	}
}
