/*
 * Lists, counts and looks up external application steps. Each step is a row in rt_appmsgqueue
 * joined to its activity instance, its activity template and its application definition. A static
 * block builds one base SELECT (sql1) and three state-filtered variants once per class. List
 * methods run one of these strings, may append a filter or state-mask condition, and pass paging
 * and ordering to IPersistence. getApplicationFromResultSet then turns the rows into objects.
 * Count methods repeat the same join and state condition with COUNT(1), and doError changes a
 * queue row's state and may complete the activity instance.
 */
package com.neusoft.uniflow.api.mgmt;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.handler.NWActInst;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.persistence.IPersistence;

import java.util.Vector;

public class NWRTApplicationHandlerImpl implements NWRunTimeApplicationHandler {
	/**
	 * Both fields are set when an instance is created, from the global session. Every query and
	 * update in this class, and every NWRTApplicationImpl it builds, uses this one persistence
	 * object.
	 */
	private NWSessionImpl session = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();
	private IPersistence persistence = session.getPersistence();
	
	// 获取外部工步基本信息的公共SQL语句，与状态条件共同构成各状态的查询
	private static String sql1 = "";

	// 运行状态
	private static String runsql = "";

	// 错误状态
	private static String errorsql = "";

	// 完成状态
	private static String completesql = "";

	static {
		// One buffer is reused for all four strings. After each toString it is emptied with
		// delete(0, length) and refilled from sql1, so each variant is sql1 plus exactly one state
		// condition.
		StringBuffer sql = new StringBuffer();
		sql.append("select a.proc_instance_id,a.activity_ins_id,a.name,a.current_state,");
		sql.append("p.app_id,p.app_name,p.builder,p.build_time,p.app_desc,p.synch_or_asynch,p.app_loc,p.app_type,p.app_url,p.app_host,");
		sql.append("t.msg_app_type,ap.message_id,ap.state from rt_appmsgqueue ap,rt_actinst a,bt_activity t,bt_application p ");
		sql.append("where ap.event_source=a.activity_ins_id and p.app_id=");
		sql.append("t.app_id and t.act_tmp_id=a.activity_tmp_id and a.type=");
		// Only activity instances of type 0 are joined, and every count query below repeats this
		// same a.type=0 condition.
		sql.append(0);
		sql1 = sql.toString();
		sql.delete(0, sql.length());

		sql.append(sql1);
		// runsql matches queue rows with state 1 or 0, errorsql matches state 2 and completesql
		// matches state 3. sql1 alone carries no state condition and serves the all-states lists.
		sql.append(" and (state="); 
		sql.append(1);
		sql.append(" or state=");
		sql.append(0);
		sql.append(")");
		runsql = sql.toString();
		sql.delete(0, sql.length());
		
		sql.append(sql1);
		sql.append(" and state=");
		sql.append(2);
		errorsql = sql.toString();
		sql.delete(0, sql.length());

		sql.append(sql1);
		sql.append(" and state=");
		sql.append(3);
		completesql = sql.toString();
		sql = null;
	}

	/**
	 * Looks up the activity instance for psnID and goes on only when its current state is 1 or 2.
	 * Any other state throws before the queue row is touched.
	 */
	public void doError(String actId, boolean reDo, String psnID, String appmgrDesc)
			throws NWException {
		NWActInst actInst = session.getActInst(psnID, actId);
		 
		 int curState = actInst.getCurState();
		 
         if((curState != 1)&&(curState != 2))
         {
             throw new NWException("Uniflow Error:The Message redo Error in Appmgr!");
         }

         // With reDo, the queue row for this activity returns to state 0, its lock owner and lock
         // time are cleared, its retries are raised by one in the database and its version is
         // reset to 0. The activity instance itself is left unchanged.
         if(reDo)
         {
             StringBuffer sql = new StringBuffer("UPDATE rt_appmsgqueue ");
             sql.append("SET ");
             sql.append("state");
             sql.append('='); 
             sql.append(0);
             
             sql.append(", ");
             sql.append("lockowner");
             sql.append("=");
             sql.append("null");
             
             sql.append(", ");
             sql.append("locktime");
             sql.append("=");
             sql.append("null");             
             
             sql.append(", ");
             sql.append("retries");
             sql.append("=");
             sql.append("retries+1");
             
             sql.append(", ");
             sql.append("version");
             sql.append("=");
             sql.append("0");	     
             

             sql.append(" WHERE ");
             sql.append("event_source");
             sql.append("='");
             sql.append(escapeSqlLiteral(actId)).append("'");
             persistence.executeUpdate(sql.toString());
         } 
         else
         {
         	// Without reDo, the queue row is set to state 3 first and the activity instance is
         	// completed after it, so if executeUpdate throws, doComplete is never reached.
         	StringBuffer sql = new StringBuffer("UPDATE rt_appmsgqueue ");
         	sql.append("SET ");
            sql.append("state"); 
            sql.append("=");
            sql.append(3);
         	sql.append(" WHERE ");
            sql.append("event_source");
            sql.append("='");
            sql.append(escapeSqlLiteral(actId)).append("'");
            
            persistence.executeUpdate(sql.toString());
            actInst.doComplete();
         }

		
	}

	public Vector openErrApplicationList(String personID) throws NWException {
		// Runs the prebuilt errorsql unchanged; personID only becomes the owner ID of each
		// returned object.
		NWResultSet rs = persistence.executeQuery(errorsql);
		return getApplicationFromResultSet(rs, personID);
	}

	public Vector openErrApplicationList(String personID, String orderBy,
			int first, int count, boolean isAscending) throws NWException {
		// The paged form hands first, count, orderBy and isAscending to IPersistence, which
		// applies them to the same query.
		NWResultSet rs = persistence.executeQuery(errorsql, first, count, orderBy,
				isAscending);
		return getApplicationFromResultSet(rs, personID);
	}

    /**
     * Rebuilds the errorsql join with COUNT(1) and state=2, and returns 0 when the result set has
     * no row.
     */
    public int getErrApplicationNum(String personID) throws NWException
    {
        StringBuffer strSql = new StringBuffer();

        strSql.append("SELECT COUNT(1) ");
        strSql.append("from rt_appmsgqueue ap,");
        strSql.append("rt_actinst a,bt_activity t,bt_application p ");
        strSql.append("where ap.event_source=a.activity_ins_id and p.app_id=");
        strSql.append("t.app_id and t.act_tmp_id=a.activity_tmp_id and a.type=");
        strSql.append(0);
        strSql.append(" and state=");
        strSql.append(2);

        NWResultSet rs = persistence.executeQuery(strSql.toString());
		if (rs.next()) 
		{
			return rs.getInt(1);
		} 
		else 
		{
			return 0;
		}		
    }
    
    
	/**
	 * Adds an event_source match to sql1, so only rows for this activity instance come back.
	 * Returns the first of them, or null when none match, with an empty owner ID.
	 */
	public NWRunTimeApplication getApplication(String actInstID)
			throws NWException {
		NWRunTimeApplication appInfo = null;
		StringBuffer strSql = new StringBuffer();

		strSql.append(sql1);
		strSql.append(" AND event_source");
		strSql.append("='");
		strSql.append(escapeSqlLiteral(actInstID)).append("'");

		NWResultSet rs = persistence.executeQuery(strSql.toString());
		Vector actList = getApplicationFromResultSet(rs, "");

		if (actList.size() > 0) {
			appInfo = (NWRunTimeApplication) actList.elementAt(0);
		}

		return appInfo;
	}

	/**
	 * A null filter throws. An empty getResultString adds no condition, so all rows of sql1 are
	 * listed, paged by the filter's start row, fetch size and ordering.
	 */
	public Vector openApplicationList(String personID, NWFilter filter)
			throws NWException {
		if (filter == null) {
			throw new NWException("The filter parameter is null");
		}

		StringBuffer strSql = new StringBuffer();

		strSql.append(sql1);

		String cond = filter.getResultString();

		if (cond.length() != 0) {
			strSql.append(" AND ");
			strSql.append(cond);
		}

		NWResultSet rs = persistence.executeQuery(strSql.toString(),
				filter.getStartRow(), filter.getFetchSize(),
				filter.getOrderBy(), filter.getOrder());

		return getApplicationFromResultSet(rs, personID);
	}

	/**
	 * Uses the same filter condition as the filtered list, so the count covers the same rows
	 * before paging.
	 */
	public int getApplicationNum(String personID, NWFilter filter)
			throws NWException {
		if (filter == null) {
			throw new NWException("The filter parameter is null");
		}

		StringBuffer strSql = new StringBuffer();

		strSql.append("SELECT COUNT(1) ");
		strSql.append("from rt_appmsgqueue ap,");
		strSql.append("rt_actinst a,bt_activity t,bt_application p ");
		strSql.append("where ap.event_source=a.activity_ins_id and p.app_id=");
		strSql.append("t.app_id and t.act_tmp_id=a.activity_tmp_id and a.type=");
		strSql.append(0);

		String cond = filter.getResultString();

		if (cond.length() != 0) {
			strSql.append(" AND ");
			strSql.append(cond);
		}

		// The filter's paging and ordering arguments are not applied to the COUNT query.
		NWResultSet rs = persistence.executeQuery(strSql.toString());
		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}

	/**
	 * The state argument is a bit mask that getStateString turns into a current_state condition.
	 * When that returns an empty string, no condition is added.
	 */
	public Vector openApplicationList(String personID, long state,
			String orderby, int offset, int count, boolean isAscending)
			throws NWException {
		StringBuffer strSql = new StringBuffer();

		strSql.append(sql1);
		String stateCond = getStateString(state);
		if (stateCond.length() != 0) {
			strSql.append(" AND ");
			strSql.append(stateCond);
		}

		NWResultSet rs = persistence.executeQuery(strSql.toString(), offset, count,
				orderby, isAscending);
		return getApplicationFromResultSet(rs, personID);
	}

	/**
	 * Counts with the same mask condition as the state-filtered list form.
	 */
	public int getApplicationNum(String personID, long state)
			throws NWException {
		StringBuffer strSql = new StringBuffer();

		strSql.append("SELECT COUNT(1) ");
		strSql.append("from rt_appmsgqueue ap,");
		strSql.append("rt_actinst a,bt_activity t,bt_application p ");
		strSql.append("where ap.event_source=a.activity_ins_id and p.app_id=");
		strSql.append("t.app_id and t.act_tmp_id=a.activity_tmp_id and a.type=");
		strSql.append(0);
		String stateCond = getStateString(state);
		if (stateCond.length() != 0) {
			strSql.append(" AND ");
			strSql.append(stateCond);
		}
		NWResultSet rs = persistence.executeQuery(strSql.toString());
		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}

	/**
	 * The run, complete and all-states lists follow one pattern, using runsql, completesql and
	 * sql1 respectively, each with an unpaged and a paged form.
	 */
	public Vector openRunApplicationList(String personID)
			throws NWException {
		NWResultSet rs = persistence.executeQuery(runsql);
		return getApplicationFromResultSet(rs, personID);
	}

	public Vector openRunApplicationList(String personID,
			String orderBy, int first, int count, boolean isAscending)
			throws NWException {
		NWResultSet rs = persistence.executeQuery(runsql, first, count, orderBy,
				isAscending);
		return getApplicationFromResultSet(rs, personID);
	}

	/**
	 * Uses the same state 1 or 0 condition as runsql, so the count covers the same rows as the run
	 * lists.
	 */
	public int getRunApplicationNum(String personID)
			throws NWException {
		StringBuffer strSql = new StringBuffer();

		strSql.append("SELECT COUNT(1) ");
		strSql.append("from rt_appmsgqueue ap,");
		strSql.append("rt_actinst a,bt_activity t,bt_application p ");
		strSql.append("where ap.event_source=a.activity_ins_id and p.app_id=");
		strSql.append("t.app_id and t.act_tmp_id=a.activity_tmp_id and a.type=");
		strSql.append(0);
		strSql.append(" and (state=");
		strSql.append(1);
		strSql.append(" or state=");
		strSql.append(0);
		strSql.append(")");
		NWResultSet rs = persistence.executeQuery(strSql.toString());
		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}

	public Vector openCompleteApplicationList(String personID)
			throws NWException {
		NWResultSet rs = persistence.executeQuery(completesql);
		return getApplicationFromResultSet(rs, personID);
	}

	public Vector openCompleteApplicationList(String personID,
			String orderBy, int first, int count, boolean isAscending)
			throws NWException {
		NWResultSet rs = persistence.executeQuery(completesql, first, count,
				orderBy, isAscending);
		return getApplicationFromResultSet(rs, personID);
	}

	public int getCompleteApplicationNum(String personID)
			throws NWException {
		StringBuffer strSql = new StringBuffer();

		strSql.append("SELECT COUNT(1) ");
		strSql.append("from rt_appmsgqueue ap,");
		strSql.append("rt_actinst a,bt_activity t,bt_application p ");
		strSql.append("where ap.event_source=a.activity_ins_id and p.app_id=");
		strSql.append("t.app_id and t.act_tmp_id=a.activity_tmp_id and a.type=");
		strSql.append(0);
		strSql.append(" and state=");
		strSql.append(3);
		NWResultSet rs = persistence.executeQuery(strSql.toString());
		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}

	public Vector openAllApplicationList(String personID)
			throws NWException {
		NWResultSet rs = persistence.executeQuery(sql1);
		return getApplicationFromResultSet(rs, personID);
	}

	public Vector openAllApplicationList(String personID,
			String orderBy, int first, int count, boolean isAscending)
			throws NWException {
		NWResultSet rs = persistence.executeQuery(sql1, first, count, orderBy,
				isAscending);
		return getApplicationFromResultSet(rs, personID);
	}

	/**
	 * No state condition here, matching sql1 and the all-states lists.
	 */
	public int getAllApplicationNum(String personID)
			throws NWException {
		StringBuffer strSql = new StringBuffer();

		strSql.append("SELECT COUNT(1) ");
		strSql.append("from rt_appmsgqueue ap,");
		strSql.append("rt_actinst a,bt_activity t,bt_application p ");
		strSql.append("where ap.event_source=a.activity_ins_id and p.app_id=");
		strSql.append("t.app_id and t.act_tmp_id=a.activity_tmp_id and a.type=");
		strSql.append(0);
		NWResultSet rs = persistence.executeQuery(strSql.toString());
		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}

	/**
	 * Builds one NWRTApplicationImpl per row, sharing this handler's persistence, fills it through
	 * WorkflowObjectInitializer and sets personID as its owner. Any exception while reading,
	 * including an NWException, is wrapped in a new NWException, and the rows already read are not
	 * returned.
	 */
	private Vector getApplicationFromResultSet(NWResultSet rs, String personID)
			throws NWException {

		Vector appList = new Vector();

		try {

			while (rs.next()) {
				NWRTApplicationImpl appInfo = new NWRTApplicationImpl(persistence);
				WorkflowObjectInitializer.initNWRTApplication(appInfo, rs);
				appInfo.setObjOwnerID(personID);
				appList.add(appInfo);

			}
		} catch (Exception e) {
			throw new NWException(e);
		}

		return appList;
	}

	// Builds an OR condition on current_state from the state bit mask; empty when every state matches.
	private String getStateString(long state) {
		// -1 and 63 (all six bits set) both mean every state and yield an empty condition. Any
		// other value is split bit by bit.
		if (state == -1 || state == 63) {
			return "";
		}
		String strStateString = "";
		String[] arrStateString = new String[6];
		long[] arrState = new long[6];
		arrState[0] = 1;
		arrState[1] = 2;
		arrState[2] = 4;
		arrState[3] = 8;
		arrState[4] = 16;
		arrState[5] = 32;
		StringBuffer strSql;
		for (int i = 0; i < 6; i++) {
			arrStateString[i] = "";
		}
		// Bit i, of value 2 to the power i, maps to current_state=i. For example, state 5 has bits
		// 1 and 4 set, giving current_state=0 and current_state=2. Bits above 32 are ignored.
		for (int i = 0; i < 6; i++) {
			if ((state & arrState[i]) == arrState[i]) {
				strSql = new StringBuffer();
				strSql.append("current_state");
				strSql.append('=');
				strSql.append(i);
				arrStateString[i] = strSql.toString();
			}
		}
		// Joins the set terms with OR in ascending order, so state 5 becomes current_state=0 OR
		// current_state=2.
		for (int i = 0; i < 6; i++) {
			if (strStateString.length() == 0 && arrStateString[i].length() != 0) {
				strStateString = arrStateString[i];
			} else {
				if (arrStateString[i].length() != 0) {
					strSql = new StringBuffer();
					strSql.append(strStateString);
					strSql.append(" OR ");
					strSql.append(arrStateString[i]);
					strStateString = strSql.toString();
				}
			}
		}
		// When no bit from 1 to 32 is set, as with state 0, the empty string is returned and
		// callers add no condition. Otherwise the OR list is wrapped in parentheses so it acts as
		// one term after AND.
		if (strStateString.length() == 0) {
			return strStateString;
		}
		return "(" + strStateString + ")";
	}

	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
