/*
 * Loads workflow definition data from storage and turns each result row into an engine definition
 * object. The data covers processes, activities, transitions, participants, variables, events,
 * applications, timers and compensation pairs. Every query goes through the persistence object
 * from getPersistence(). Rows are filled by WorkflowObjectInitializer or set column by column,
 * then collected into a Vector or Hashtable. Most lookups come in pairs: one reads every
 * definition and one is filtered by process ID and version name. One shared instance comes from
 * getInstance, init must run before the methods that build SQL through sqlPopulate, and most query
 * methods log a failing statement and rethrow the same StorageException.
 */
package com.neusoft.uniflow.engine.persist.common;

import com.neusoft.uniflow.api.data.ActDefPopulate;
import com.neusoft.uniflow.api.def.NWEngineEventImpl;
import com.neusoft.uniflow.api.def.NWTimerEntityImpl;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.EngineContext;
import com.neusoft.uniflow.engine.def.ActSubProcMap;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.ApplicationDef;
import com.neusoft.uniflow.engine.def.EventActDataMap;
import com.neusoft.uniflow.engine.def.EventDef;
import com.neusoft.uniflow.engine.def.ParameterDef;
import com.neusoft.uniflow.engine.def.ProcessDef;
import com.neusoft.uniflow.engine.def.SubProcessDef;
import com.neusoft.uniflow.engine.def.TransitionDef;
import com.neusoft.uniflow.engine.factory.WorkflowObjectFactory;
import com.neusoft.uniflow.engine.operator.Operator;
import com.neusoft.uniflow.engine.persist.IDefPersistAdaptor;
import com.neusoft.uniflow.engine.persist.data.ProcDefSQLPopulate;
import com.neusoft.uniflow.engine.persist.data.SQLDefStatements;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.util.DBUtil;
import com.neusoft.uniflow.util.Util;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 与流程定义相关的持久化对象类，获取流程定义相关数据，并建立定义对象。
 * 
 */
public class DefPersist extends IDefPersistAdaptor implements Serializable {
	/** SQL拼装类 */
	private ProcDefSQLPopulate sqlPopulate;

	/**
	 * Shared instance handed out by getInstance; it is created on the first call and no shown code
	 * replaces it afterwards.
	 */
	private static DefPersist instance = null;

	/**
	 * 初始化SQL拼装类。
	 */
	public void init(EngineContext context) {
		// Until this runs, sqlPopulate stays null, and several calls would throw
		// NullPointerException: getSubProcParaDefList and getActEventRelDataMaps with a non-empty
		// list, the filtered getProcCreators, selectEventMessageMapList and selectResTimerList.
		// getInstance does not call init itself.
		sqlPopulate = new ProcDefSQLPopulate(getPersistence());
	}

	public static DefPersist getInstance() {
		// The first call creates the object; every later call returns that same object.
		if (instance == null) {
			instance = new DefPersist();
		}
		return instance;
	}

	/**
	 * 查询活动子流程映射关系。
	 * 
	 * @return Vector列表，内含ActSubProcMap对象。
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Vector selectActSubProcMap() throws StorageException {
		// Reads every activity-to-subprocess mapping with a fixed statement and no parameters; an
		// empty result yields an empty Vector, never null.
		Vector actSubProcList = new Vector();
		String subproc = SQLDefStatements.SELECT_ACT_SUBPROC_MAP;
		// There is no catch here, so a StorageException propagates without being logged, unlike
		// most methods below.
		NWResultSet rs = getPersistence().executeQuery(subproc);
		while (rs.next()) {
			ActSubProcMap actMap = new ActSubProcMap();
			WorkflowObjectInitializer.initActSubProcMap(actMap, rs);
			actSubProcList.add(actMap);
		}
		return actSubProcList;
	}

	/**
	 * 根据子流程的活动ID查询所对应流程的流程ID和流程版本。
	 * 
	 * @return "流程ID#流程版本"形式的字符串，未找到时为空串
	 * @exception StorageException
	 *                数据访问异常
	 */
	public String getProcDefAndVersionByActDef(String actDefID)
			throws StorageException {
		String subproc = SQLDefStatements.SELECT_PDID_VERSION_BY_ADID;
		String[] param = { actDefID };
		NWResultSet rs = getPersistence().executeQuery(subproc, param);
		// Only the first row is used and any further rows are ignored. Example: a row with column
		// 1 = "P1" and column 2 = "2.0" returns "P1#2.0". With no row the result is the empty
		// string, so callers must test for that rather than for null.
		if (rs.next()) {
			String procDefID = rs.getString(1);
			String versionName = rs.getString(2);
			// String.valueOf turns a null process ID into the text "null" instead of failing, and
			// append does the same for a null version.
			StringBuffer sb = new StringBuffer(String.valueOf(procDefID))
					.append("#").append(versionName);
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * 根据子流程查询活动子流程映射关系。
	 * 
	 * @return Vector列表，内含ActSubProcMap对象。
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Vector selectActSubProcMap(String procDefID, String versionName)
			throws StorageException {
		Vector actSubProcList = new Vector();
		String subproc = SQLDefStatements.SELECT_ACT_SUBPROC_MAP_BY_PIID_AND_VERSION;
		// The two values are bound twice, in the order ID, version, ID, version, as four
		// positional parameters of the statement.
		Object[] params = new Object[] { procDefID, versionName, procDefID,
				versionName };
		NWResultSet rs = getPersistence().executeQuery(subproc, params);
		while (rs.next()) {
			ActSubProcMap actMap = new ActSubProcMap();
			WorkflowObjectInitializer.initActSubProcMap(actMap, rs);
			actSubProcList.add(actMap);
		}
		return actSubProcList;
	}

	/**
	 * 根据流程ID获取活动定义列表。
	 * 
	 * @param procDefID
	 *            流程ID内码
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Vector getActDefList(String procDefID, String versionName)
			throws StorageException {
		Vector actDefList = new Vector();
		String sql = null;
		try {
			sql = SQLDefStatements.SELECT_AD_BY_PIID_AND_VERSIONNAME;
			Object[] pramas = new Object[] { procDefID, versionName };
			NWResultSet rs = getPersistence().executeQuery(sql, pramas);
			while (rs.next()) {
				// The act_type column picks the concrete ActivityDef class through createActDef
				// before the common fields are filled, so the type has to be read before
				// initialization.
				ActivityDef actDef = createActDef(rs.getInt("act_type"));
				WorkflowObjectInitializer.initActDef(actDef, rs);
				// 类型3和2的活动需要加载子流程属性
				if (actDef.getType() == 3
						|| actDef.getType() == 2) {
					// For these activities a second query runs for each row, built from the
					// activity ID by ActDefPopulate. Only its first row is applied; if it has
					// none, the activity keeps what initActDef set.
					String subproc = ActDefPopulate.selectSubProcByADID(actDef
							.getID());
					NWResultSet rsSubproc = getPersistence().executeQuery(
							subproc);
					if (rsSubproc.next()) {
						WorkflowObjectInitializer.initActDefSubProcProperties(
								actDef, rsSubproc);
					}
				}
				actDefList.add(actDef);
			}
			return actDefList;
		} catch (StorageException e) {
			// The log entry has the form statement[procDefID,versionName], e.g. ending in
			// [P1,2.0]. The exception is then rethrown, so a failure partway through the loop
			// discards the rows already read.
			getLogger().error(
					new StringBuffer(String.valueOf(sql)).append("[").append(procDefID).append(
							",").append(versionName).append("]").toString(), e);
			throw e;
		}

	}

	/**
	 * 获取所有的流程定义列表。
	 * 
	 * @return Vector列表，内含ProcessDef对象
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Vector getProcDefList() throws StorageException {
		Vector activeProcDefList = new Vector();
		try {
			NWResultSet rs = getPersistence().executeQuery(
					SQLDefStatements.SELECT_PD);
			while (rs.next()) {
				// Every row the unfiltered SELECT_PD statement returns becomes a ProcessDef; this
				// method filters out none of them.
				ProcessDef procDef = new ProcessDef();
				WorkflowObjectInitializer.initProcessDef(procDef, rs);
				activeProcDefList.add(procDef);
			}
			return activeProcDefList;
		} catch (StorageException e) {
			getLogger().error(SQLDefStatements.SELECT_PD, e);
			throw e;
		}
	}

	/**
	 * 获取所有的转移定义列表。
	 * 
	 * @return Vector列表，内含TransitionDef对象
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Vector getTransList() throws StorageException {
		Vector transition = new Vector();
		try {
			NWResultSet rs = getPersistence().executeQuery(
					SQLDefStatements.SELECT_TRANSITION);
			while (rs.next()) {
				// One TransitionDef per row, filled entirely by WorkflowObjectInitializer from the
				// current row.
				TransitionDef trans = new TransitionDef();
				WorkflowObjectInitializer.initTransitionDef(trans, rs);
				transition.add(trans);
			}
			return transition;
		} catch (StorageException e) {
			getLogger().error(SQLDefStatements.SELECT_TRANSITION, e);
			throw e;
		}
	}

	/**
	 * 根据流程ID和流程版本获取转移定义列表。
	 * 
	 * @return Vector列表，内含TransitionDef对象
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Vector getTransList(String procDefID, String versionName)
			throws StorageException {
		Vector transition = new Vector();
		try {
			Object[] params = new Object[] { procDefID, versionName };
			NWResultSet rs = getPersistence().executeQuery(
					SQLDefStatements.SELECT_TRANSITION_BY_PID_AND_VERSIONNAME,
					params);
			while (rs.next()) {
				TransitionDef transDef = new TransitionDef();
				WorkflowObjectInitializer.initTransitionDef(transDef, rs);
				transition.add(transDef);
			}
			return transition;
		} catch (StorageException ex) {
			// Logged as statement[procDefID,versionName] so the failing process version can be
			// identified, then rethrown unchanged.
			getLogger().error(
					new StringBuffer(
							SQLDefStatements.SELECT_TRANSITION_BY_PID_AND_VERSIONNAME)
							.append("[").append(procDefID).append(",").append(
									versionName).append("]").toString(), ex);
			throw ex;
		}
	}

	/**
	 * 获取所有活动执行者定义列表。
	 * 
	 * @return Vector 列表，内含Operator对象
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Vector getPartiList() throws StorageException {
		Vector partis = new Vector();
		String sql = SQLDefStatements.SELECT_PARTICIPANT;
		try {
			NWResultSet rs = getPersistence().executeQuery(sql);
			while (rs.next()) {
				// Column 3 gives the operator type and column 4 its ID. The send type passed here
				// is 1, but setActionType below replaces it with column 7, so the constant only
				// matters inside getOperator.
				Operator operator = getOperator(rs.getInt(3),
						1, rs.getString(4));
				operator.setVersionName(rs.getString(6));
				// Column 2 ties the operator to its activity definition, and column 5 holds the
				// participant script text.
				operator.setActDefID(rs.getString(2));
				operator.setParticipantScript(rs.getString(5));
				operator.setActionType(rs.getInt(7));
				partis.add(operator);
			}
			return partis;
		} catch (StorageException ex) {
			getLogger().error(sql, ex);
			throw ex;
		}
	}

	/**
	 * 根据流程ID和流程版本获取活动执行者定义列表。
	 * 
	 * @param procDefID
	 *            流程ID
	 * @param versionName
	 *            流程版本号
	 * @return Vector 列表，内含Operator对象
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Vector getPartiList(String procDefID, String versionName)
			throws StorageException {
		Vector partis = new Vector();
		String sql = SQLDefStatements.SELECT_PARTICIPANT_BY_PIID_AND_VERSIONNAME;
		try {
			Object[] params = new Object[] { procDefID, versionName };
			NWResultSet rs = getPersistence().executeQuery(sql, params);
			while (rs.next()) {
				// Same column layout as the unfiltered getPartiList: 2 activity ID, 3 type, 4 ID,
				// 5 script, 6 version, 7 action type.
				Operator operator = getOperator(rs.getInt(3),
						1, rs.getString(4));
				operator.setVersionName(rs.getString(6));
				operator.setActDefID(rs.getString(2));
				operator.setParticipantScript(rs.getString(5));
				operator.setActionType(rs.getInt(7));
				partis.add(operator);
			}
			return partis;
		} catch (StorageException ex) {
			getLogger().error(sql, ex);
			throw ex;
		}
	}

	/**
	 * 根据活动ID列表获取子流程参数定义列表，列表为空时获取全部。
	 * 
	 * @param actDefIDs
	 *            活动ID列表，可空。
	 * @return Vector 列表，内含ParameterDef对象
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Vector getSubProcParaDefList(Vector actDefIDs)
			throws StorageException {
		Vector subProcParaDefs = new Vector();
		String sql = null;
		try {
			NWResultSet rs = null;
			// A null or empty list falls back to the fixed statement that reads every subprocess
			// parameter definition; otherwise sqlPopulate builds a statement from the given
			// activity IDs.
			if (!Util.isNullOrEmpty(actDefIDs)) {
				sql = sqlPopulate.getSubProcParaDefList(actDefIDs);
				rs = getPersistence().executeQuery(sql);
			} else {
				rs = getPersistence().executeQuery(
						SQLDefStatements.SELECT_SUBPROC_PARA);
			}
			while (rs.next()) {
				// The constructor takes p_proc_rdata_id, rdata_name and in_or_out by column name,
				// and the initializer then fills the remaining fields from the same row.
				ParameterDef paraDef = new ParameterDef(rs
						.getString("p_proc_rdata_id"), rs
						.getString("rdata_name"), rs.getInt("in_or_out"));
				WorkflowObjectInitializer.initParameterDef(paraDef, rs);
				subProcParaDefs.add(paraDef);
			}
			return subProcParaDefs;
		} catch (StorageException e) {
			// In the fallback branch sql was never assigned, so it is set here. The logged text
			// then names the statement that actually failed rather than null.
			if (Util.isNullOrEmpty(actDefIDs)) {
				sql = SQLDefStatements.SELECT_SUBPROC_PARA;
			}
			getLogger().error(sql, e);
			throw e;
		}
	}

	/**
	 * 通过流程ID获取子流程定义列表。
	 * 
	 * @param procDefID
	 *            流程ID内码
	 * @return Vector 列表，内含SubProcessDef对象。
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Vector getSubProcDefList(String procDefID, String versionName)
			throws StorageException {
		Vector subProcDef = new Vector();
		String sql = SQLDefStatements.SELECT_SUBPROCDEF_BY_PIID_AND_VERSIONNAME;
		try {
			Object[] params = new Object[] { procDefID, versionName };
			// Rows are bound to the given ID and version, and each becomes one SubProcessDef
			// filled by the initializer.
			NWResultSet rs = getPersistence().executeQuery(sql, params);
			while (rs.next()) {
				SubProcessDef subProc = new SubProcessDef();
				WorkflowObjectInitializer.initSubProcessDef(subProc, rs);
				subProcDef.add(subProc);
			}
			return subProcDef;
		} catch (StorageException e) {
			getLogger().error(sql, e);
			throw e;
		}
	}

	/**
	 * 通过流程ID获取流程变量列表。
	 * 
	 * @param procDefID
	 *            流程ID
	 * @return Vector 列表，内含Variable对象
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Vector getVariableList(String procDefID, String versionName)
			throws StorageException {
		Vector variables = new Vector();
		try {
			Object[] params = new Object[] { procDefID, versionName };
			NWResultSet rs = getPersistence().executeQuery(
					SQLDefStatements.SELECT_RD_BY_PID_AND_VERSIONNAME, params);
			while (rs.next()) {
				Variable variable = new Variable();
				variable.setInstanceID(procDefID); // 变量的InstanceID取流程定义ID
				variable.setDefID(rs.getString(1)); // 变量的ID
				variable.setName(rs.getString(2)); // 变量的name
				variable.setType(rs.getInt(3)); // 变量的数据类型
				// Column 4 holds the merge type; columns 5 and 6 are read below depending on the
				// data type from column 3.
				variable.setMergeType(rs.getInt(4));
				if (variable.getType() != 2) // 根据数据类型取变量值，类型2取二进制列
				{
					variable.setValue(rs.getString(5));
				} else {
					// new String(byte[]) decodes with the platform default charset, so binary
					// values read back correctly only if they were stored in that encoding.
					String value = new String(DBUtil.getBytesFromNull(rs
							.getBytes(6)));
					variable.setValue(value);
				}
				variable.setDesc(rs.getString(7)); // 变量的描述
				variable.setApplication(rs.getString(8));
				variable.setVersionName(versionName); // 变量的版本号
				// Each variable loaded here starts with status 0, whatever is stored.
				variable.setStatus(0);
				variables.add(variable);
			}
			return variables;
		} catch (StorageException ex) {
			getLogger().error(
					new StringBuffer(
							SQLDefStatements.SELECT_RD_BY_PID_AND_VERSIONNAME)
							.append("[").append(procDefID).append(",").append(
									versionName).append("]").toString(), ex);
			throw ex;
		}
	}

	/**
	 * 获取流程创建者列表。
	 * 
	 * @return Vector列表，内含Operator对象。
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Vector getProcCreators() throws StorageException {
		Vector creators = new Vector();
		String sql = null;
		try {

			sql = SQLDefStatements.SELECT_PROC_CREATOR;
			NWResultSet rs = getPersistence().executeQuery(sql);
			while (rs.next()) {
				// The column layout differs from the participant queries: 2 type, 3 ID, 4 version.
				// The action type stays at the 1 passed to getOperator.
				Operator operator = getOperator(rs.getInt(2),
						1, rs.getString(3));
				operator.setVersionName(rs.getString(4));
				creators.add(operator);
			}
			return creators;
		} catch (StorageException ex) {
			getLogger().error(sql, ex);
			throw ex;
		}
	}

	/**
	 * 根据流程ID和流程版本获取流程创建者列表。
	 * 
	 * @return Vector列表，内含Operator对象。
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Vector getProcCreators(String procDefID, String versionName)
			throws StorageException {
		Vector creators = new Vector();
		String sql = null;
		try {
			// Unlike most filtered lookups, the two values are handed to sqlPopulate to build the
			// statement text rather than being bound as parameters. That built text is what gets
			// logged on failure.
			sql = sqlPopulate.getProcCreators(procDefID, versionName);
			NWResultSet rs = getPersistence().executeQuery(sql);
			while (rs.next()) {
				Operator objOperator = getOperator(rs.getInt(2),
						1, rs.getString(3));
				objOperator.setVersionName(rs.getString(4));
				creators.add(objOperator);
			}
			return creators;
		} catch (StorageException ex) {
			getLogger().error(sql, ex);
			throw ex;
		}
	}

	/**
	 * 根据执行者类型、发送类型和ID构建执行者对象。
	 * <p>
	 * 
	 * @return Operator对象。
	 */
	protected Operator getOperator(int type, int sendType, String id) {
		// Action type, entity type and type are set before the branch because the origin and actor
		// fields below copy them.
		Operator operator = new Operator();
		operator.setActionType(sendType);
		operator.setEntityType(type);
		operator.setType(type); // 执行者类型
		operator.setEntityID(id);

		// For any other type setID is not called here. The ID, origin ID and actor ID then hold
		// whatever Operator has by default, and only the entity ID carries the given id.
		if (type == 0
				|| type == 1)
		// 执行者类型为用户或角色时，执行者ID即为实际执行者ID
		{
			operator.setID(id);
			operator.setActorID(operator.getID());
		}
		// These copies run after the branch, so the origin ID reflects the ID just set. The origin
		// name copies getAccount, which this method never sets.
		operator.setOriginID(operator.getID());
		operator.setOriginName(operator.getAccount());
		operator.setOriginType(operator.getType());
		operator.setActorType(operator.getType());

		return operator;
	}

	/**
	 * 获取所有的活动事件定义列表。
	 * 
	 * @return Vector 列表，内含EventDef对象
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Vector getActEventDefs() throws StorageException {
		Vector actEvents = new Vector();
		String sql = SQLDefStatements.SELECT_ACT_EVENT;
		try {
			NWResultSet rs = getPersistence().executeQuery(sql);
			while (rs.next()) {
				// Columns 1 to 7 map in order to process ID, activity ID, transition direction,
				// event ID, key value, response flag and version.
				EventDef event = new EventDef();
				event.setProcDefID(rs.getString(1));
				event.setActDefID(rs.getString(2));
				event.setTransDirect(rs.getInt(3));
				event.setEventID(rs.getString(4));
				event.setEventKeyValue(rs.getString(5));
				event.setNeedResponse(rs.getInt(6));
				event.setVersionName(rs.getString(7));
				// The event key is not read from the row; it is set to the same constant for every
				// event.
				event.setEventKey("");
				actEvents.add(event);
			}
			return actEvents;
		} catch (StorageException e) {
			getLogger().error(sql, e);
			throw e;
		}
	}

	/**
	 * 根据流程ID和流程版本获取活动事件定义列表。
	 * 
	 * @return Vector 列表，内含EventDef对象
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Vector getActEventDefs(String procDefID, String versionName)
			throws StorageException {
		Vector actEvents = new Vector();
		String sql = SQLDefStatements.SELECT_ACT_EVENT_BY_PIID_AND_VERSIONNAME;
		try {
			Object[] params = new Object[] { procDefID, versionName };
			NWResultSet rs = getPersistence().executeQuery(sql, params);
			while (rs.next()) {
				EventDef event = new EventDef();
				// Process ID and version come from the arguments rather than from columns 1 and 7,
				// unlike the unfiltered getActEventDefs.
				event.setProcDefID(procDefID);
				event.setActDefID(rs.getString(2));
				event.setTransDirect(rs.getInt(3));
				event.setEventID(rs.getString(4));
				event.setEventKeyValue(rs.getString(5));
				event.setNeedResponse(rs.getInt(6));
				event.setVersionName(versionName);
				event.setEventKey("");
				actEvents.add(event);
			}
			return actEvents;
		} catch (StorageException e) {
			getLogger().error(sql, e);
			throw e;
		}
	}

	/**
	 * 根据实施event的Activity获取接收事件触发Activity与该数据的匹配关系列表
	 * 
	 * @param actDefIDs
	 *            Vector 实施event的Activity列表，可空。
	 * @return Vector列表，内含EventActDataMap对象
	 */
	public Vector getActEventRelDataMaps(Vector actDefIDs)
			throws StorageException {
		Vector eventActDataMap = new Vector();
		String sql = null;
		try {
			NWResultSet rs = null;
			// Both branches assign sql, so the catch block logs the statement that ran. A null or
			// empty list reads every mapping.
			if (!Util.isNullOrEmpty(actDefIDs)) {
				sql = sqlPopulate.getActEventRelDataMaps(actDefIDs);
				rs = getPersistence().executeQuery(sql);
			} else {
				sql = SQLDefStatements.SELECT_ACT_EVENT_RD_MAP;
				rs = getPersistence().executeQuery(sql);
			}
			while (rs.next()) {
				EventActDataMap eventActData = new EventActDataMap();
				// Columns 1 to 6 map in order to activity ID, process ID, event variable ID,
				// variable name, event variable name and version.
				eventActData.setActDefID(rs.getString(1));
				eventActData.setProcDefID(rs.getString(2));
				eventActData.setEventVarID(rs.getString(3));
				eventActData.setVariableName(rs.getString(4));
				eventActData.setEventVarName(rs.getString(5));
				eventActData.setVersionName(rs.getString(6));
				eventActDataMap.add(eventActData);
			}
			return eventActDataMap;
		} catch (StorageException e) {
			getLogger().error(sql, e);
			throw e;
		}
	}

	/**
	 * 获取所有节点Applications对象列表，用于流程运行时装载活动对象。
	 * 
	 * @return Hashtable Application对象列表。
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Hashtable getApplications() throws StorageException {
		Hashtable apps = new Hashtable();
		try {
			NWResultSet rs = getPersistence().executeQuery(
					SQLDefStatements.SELECT_APPLICATION);
			while (rs.next()) {
				ApplicationDef application = new ApplicationDef();
				WorkflowObjectInitializer.initApplicationDef(application, rs);
				// Keyed by application ID. Hashtable throws NullPointerException on a null key,
				// and a later row with the same ID replaces the earlier one.
				apps.put(application.getID(), application);
			}
			return apps;
		} catch (StorageException e) {
			getLogger().error(SQLDefStatements.SELECT_APPLICATION, e);
			throw e;
		}
	}

	/**
	 * 根据流程ID、流程版本号获得节点Applications对象列表，用于流程运行时装载活动对象。
	 * 
	 * @return Hashtable Application对象列表。
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Hashtable getApplications(String procDefID, String versionName)
			throws StorageException {
		Hashtable apps = new Hashtable();
		try {
			Object[] params = new Object[] { procDefID, versionName };
			NWResultSet rs = getPersistence().executeQuery(
					SQLDefStatements.SELECT_APPLICATION_BY_PID_AND_VERNAME,
					params);
			while (rs.next()) {
				ApplicationDef app = new ApplicationDef();
				WorkflowObjectInitializer.initApplicationDef(app, rs);
				// Same keying as the unfiltered getApplications, limited to one process version.
				apps.put(app.getID(), app);
			}
			return apps;
		} catch (StorageException ex) {
			getLogger().error(
					new StringBuffer(
							SQLDefStatements.SELECT_APPLICATION_BY_PID_AND_VERNAME)
							.append("[").append(procDefID).append(",").append(
									versionName).append("]").toString(), ex);
			throw ex;
		}
	}

	/**
	 * 根据applicationID获取Application对象，用于流程运行时装载活动对象。
	 * 
	 * @param appID
	 *            String Application的ID。
	 * @return Application Application对象。
	 * @exception StorageException
	 *                数据访问异常
	 */
	public ApplicationDef getApplication(String appID) throws StorageException {
		ApplicationDef app = null;
		try {
			Object[] params = new Object[] { appID };
			NWResultSet rs = getPersistence().executeQuery(
					SQLDefStatements.SELECT_APPLICATION_BY_ID, params);
			// Only the first row is read; when no application matches, the method returns null.
			if (rs.next()) {
				app = new ApplicationDef();
				WorkflowObjectInitializer.initApplicationDef(app, rs);
			}
			return app;
		} catch (StorageException ex) {
			getLogger().error(
					new StringBuffer(
							SQLDefStatements.SELECT_APPLICATION_BY_ID).append(
							"[").append(appID).append("]").toString(), ex);
			throw ex;
		}
	}

	/**
	 * 获取所有事件，用于流程运行时相关事件的标识。
	 * 
	 * @return Hashtable 事件对象列表。
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Hashtable getEvents() throws StorageException {
		Hashtable events = new Hashtable();
		try {
			NWResultSet rs = getPersistence().executeQuery(
					SQLDefStatements.SELECT_RES_EVENT);
			while (rs.next()) {
				// Column 1 is the key and column 2 the value, which passes through
				// DBUtil.getStringFromNull first. Hashtable throws NullPointerException on a null
				// key or value, and a repeated key keeps the last row.
				events.put(rs.getString(1), DBUtil.getStringFromNull(rs
						.getString(2)));
			}
			return events;
		} catch (StorageException ex) {
			getLogger().error(SQLDefStatements.SELECT_RES_EVENT, ex);
			throw ex;
		}
	}

	/**
	 * 获取所有的流程中补偿活动的映射表。
	 * 
	 * @return Hashtable 补偿活动与被补偿活动的映射
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Hashtable getCompensateActMap() throws StorageException {
		Hashtable compActMapTable = new Hashtable();
		String sql = null;
		try {
			sql = SQLDefStatements.SELECT_COMP_ACT_MAP;
			NWResultSet rs = getPersistence().executeQuery(sql);
			while (rs.next()) {
				String key = rs.getString(2);
				String value = rs.getString(3);
				// Column 4 picks the direction: 13 stores column 2 to column 3, 14 stores column 3
				// to column 2, and any other value adds nothing. Example: a row with "A", "B", 13
				// maps A to B; with "A", "B", 14 it maps B to A. A later row with the same key
				// overwrites the earlier one.
				if (rs.getInt(4) == 13) {
					compActMapTable.put(key, value);
				} else if (rs.getInt(4) == 14) {
					compActMapTable.put(value, key);
				}
			}
			return compActMapTable;
		} catch (StorageException ex) {
			getLogger().error(sql, ex);
			throw ex;
		}
	}

	/**
	 * 根据流程ID和流程版本获得流程中补偿活动的映射表。
	 * 
	 * @param procDefID
	 *            String 流程ID
	 * @param versionName
	 *            String 流程版本号
	 * @return Hashtable 补偿活动与被补偿活动的映射
	 */
	public Hashtable getCompensateActMap(String procDefID, String versionName)
			throws StorageException {
		Hashtable compActMapTable = new Hashtable();
		try {
			Object[] params = new Object[] { procDefID, versionName };
			NWResultSet rs = getPersistence().executeQuery(
					SQLDefStatements.SELECT_COMP_BY_PID_AND_VERSIONNAME,
					params);
			while (rs.next()) {
				String key = rs.getString(2);
				String value = rs.getString(3);
				// Same direction rule as the unfiltered getCompensateActMap, limited to one
				// process version.
				if (rs.getInt(4) == 13) {
					compActMapTable.put(key, value);
				} else if (rs.getInt(4) == 14) {
					compActMapTable.put(value, key);
				}
			}
			return compActMapTable;

		} catch (StorageException ex) {
			getLogger().error(
					new StringBuffer(
							SQLDefStatements.SELECT_COMP_BY_PID_AND_VERSIONNAME)
							.append("[").append(procDefID).append(",").append(
									versionName).append("]").toString(), ex);
			throw ex;
		}
	}

	/**
	 * 根据活动ID获得对应流程的定义信息。
	 * 
	 * @param actDefID
	 *            String 活动ID。
	 * @return ProcessDef 流程对象。
	 */
	public ProcessDef getProcDefByActDef(String actDefID)
			throws StorageException {
		ProcessDef procDef = null;
		String sql = null;
		try {
			sql = SQLDefStatements.SELECT_PD_BY_ADID;
			Object[] params = new Object[] { actDefID };
			NWResultSet rs = getPersistence().executeQuery(sql, params);
			// Only the first matching row becomes the result; with no match the method returns
			// null.
			if (rs.next()) {
				procDef = new ProcessDef();
				WorkflowObjectInitializer.initProcessDef(procDef, rs);
			}
			return procDef;
		} catch (StorageException ex) {
			getLogger().error(sql, ex);
			throw ex;
		}
	}

	/**
	 * 流程ID获得流程的定义信息，版本为空时取激活版本。
	 * 
	 * @param procDefID
	 *            String 流程ID。
	 * @param versionName
	 *            String 流程版本。
	 * @return ProcessDef 流程对象。
	 * @exception StorageException
	 *                数据访问异常
	 */
	public ProcessDef getProcDef(String procDefID, String versionName)
			throws StorageException {
		ProcessDef procDef = null;
		String sql = null;
		try {
			NWResultSet rs = null;
			// A null or empty version switches to the statement for the process's active version,
			// which takes only the ID. A given version goes through DBUtil.replaceString before
			// being bound.
			if (!Util.isNullOrEmpty(versionName)) {
				sql = SQLDefStatements.SELECT_PD_BY_PID_AND_VERSIONNAME;
				Object[] params = new Object[] { procDefID,
						DBUtil.replaceString(versionName) };
				rs = getPersistence().executeQuery(sql, params);
			} else {
				sql = SQLDefStatements.SELECT_PD_BY_PID_AND_ACTIVEVERSION;
				Object[] params = new Object[] { procDefID };
				rs = getPersistence().executeQuery(sql, params);
			}
			// In either branch, only the first row is used, and null is returned when no row
			// matches.
			if (rs.next()) {
				procDef = new ProcessDef();
				WorkflowObjectInitializer.initProcessDef(procDef, rs);
			}
			return procDef;
		} catch (StorageException ex) {
			getLogger().error(sql, ex);
			throw ex;
		}
	}

	/**
	 * 根据流程ID获得的处于激活状态流程的定义信息。
	 * 
	 * @param procDefID
	 *            String 流程ID。
	 * @return ProcessDef 流程对象。
	 * @exception StorageException
	 *                数据访问异常
	 */
	public ProcessDef getActiveProcDef(String procDefID) throws StorageException {
		ProcessDef procDef = null;
		String sql = null;
		try {
			NWResultSet rs = null;
			sql = SQLDefStatements.SELECT_ACTIVEPD_BY_PID;
			Object[] params = new Object[] { procDefID };
			rs = getPersistence().executeQuery(sql, params);
			// Only the first row is read; when the process has no row for this statement, null is
			// returned.
			if (rs.next()) {
				procDef = new ProcessDef();
				WorkflowObjectInitializer.initProcessDef(procDef, rs);
			}
			return procDef;
		} catch (StorageException ex) {
			getLogger().error(sql, ex);
			throw ex;
		}
	}

	/**
	 * 获取事件触发流程的消息映射表。
	 * 
	 * @param procDefID
	 *            流程ID
	 * @return Vector 消息列表，内含NWEngineEventImpl对象。
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Vector selectEventMessageMapList(String procDefID, String versionName)
			throws StorageException {
		Vector eventMaps = new Vector();
		// The SQL is built before the try, so an exception thrown while building it is not logged
		// here; only query failures are.
		String sql = sqlPopulate.selectEventMap(procDefID, versionName);
		try {
			NWResultSet rs = getPersistence().executeQuery(sql);
			while (rs.next()) {
				NWEngineEventImpl eventMessage = new NWEngineEventImpl();
				WorkflowObjectInitializer
						.initNWEngineEvent(eventMessage, rs);
				// The process ID is set after the initializer, so the argument overrides any value
				// the initializer filled in.
				eventMessage.setProcDefID(procDefID);
				eventMaps.add(eventMessage);
			}
			return eventMaps;
		} catch (StorageException ex) {
			getLogger().error(sql, ex);
			throw ex;
		}
	}

	/**
	 * 流程ID获得流程的定时器定义信息。
	 * 
	 * @param procDefID
	 *            String 流程ID。
	 * @param versionName
	 *            String 流程版本。
	 * @return Vector 定时器列表，内含NWTimerEntityImpl对象。
	 * @exception StorageException
	 *                数据访问异常
	 */
	public Vector selectResTimerList(String procDefID, String versionName)
			throws StorageException {
		Vector timers = new Vector();
		// Built from the two values by sqlPopulate outside the try block, so only a failing query
		// is logged.
		String sql = sqlPopulate.selectTimer(procDefID, versionName);
		try {
			NWResultSet rs = getPersistence().executeQuery(sql);
			while (rs.next()) {
				NWTimerEntityImpl timerEntity = new NWTimerEntityImpl();
				timerEntity = new NWTimerEntityImpl();
				// Each row becomes one timer entity filled entirely by the initializer; unlike
				// selectEventMessageMapList, no field is overridden afterwards.
				WorkflowObjectInitializer.initNWTimerEntity(timerEntity, rs);
				timers.add(timerEntity);
			}
			return timers;
		} catch (StorageException ex) {
			getLogger().error(sql, ex);
			throw ex;
		}
	}

	/**
	 * 创建活动对象。
	 * 
	 * @param type
	 *            int 活动类型。
	 * @return ActivityDef 活动对象。
	 */
	public ActivityDef createActDef(int type) {
		// Delegates to WorkflowObjectFactory; getActDefList calls this with each row's act_type
		// before initializing the activity.
		return WorkflowObjectFactory.createActDef(type);
	}
}
