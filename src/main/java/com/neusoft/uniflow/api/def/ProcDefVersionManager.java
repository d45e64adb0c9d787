/*
 * Copies a stored process definition into new definition rows, either as a new version under the
 * same process ID or, when a new name is given, as a separate process with a fresh GUID; it can
 * also move a running process instance onto the new version. The copy steps read the old
 * definition's applications, variables, activities, transitions, creators, monitors, timers and
 * mapping-table rows, give copied objects new GUIDs through createDefId, and record old/new ID
 * pairs in shared maps that later steps use to rewrite links. Every write is queued in sqlCache as
 * a SqlPriority; executeSqlCache sorts the queue and runs it in one transaction. Nothing in the
 * class clears the maps, lists or cache, so each instance suits a single copy call.
 */
package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.data.ActDefPopulate;
import com.neusoft.uniflow.api.data.DefPopulate;
import com.neusoft.uniflow.api.handler.NWActInst;
import com.neusoft.uniflow.api.handler.NWProcInst;
import com.neusoft.uniflow.api.res.NWApplication;
import com.neusoft.uniflow.api.util.SqlPriority;
import com.neusoft.uniflow.api.util.SqlPriorityComparator;
import com.neusoft.uniflow.api.util.StringUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.ApplicationDef;
import com.neusoft.uniflow.engine.def.TransitionDef;
import com.neusoft.uniflow.engine.factory.WorkflowObjectFactory;
import com.neusoft.uniflow.engine.inst.ActivityInstance;
import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.util.Util;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ProcDefVersionManager {
	/** 应用、相关数据、转发线的新旧ID关联表*/
	private Map oldToNew = new HashMap();
	/**
	 * Reverse of oldToNew (new GUID to old ID) for applications, variables and transitions;
	 * createDefId fills both maps together, and initTransitionReference uses this one to find the
	 * source of each copied transition.
	 */
	private Map newToOld = new HashMap();
	/** 活动关联表*/
	private Map actNewToOld = new HashMap();
	/**
	 * Old activity ID to new GUID, filled by createDefId alongside actNewToOld. Callers receive
	 * this same map object as the result, and it drives the rewriting of transition endpoints,
	 * sibling and parent links, compensation, subprocess and parameter rows, and running activity
	 * instances.
	 */
	private Map actOldToNew = new HashMap();
	
	/** 所有新的活动列表*/
	private List newActDefList = new ArrayList();
	/** 新的Transition列表*/
	private List newTransitionList = new ArrayList();
	
	/**
	 * Set by initAppList from the old definition and read only there.
	 */
	private Vector oldAppList;
	/**
	 * Set by initActList; initActReference, getAutoOldActIdList and getSubProcOldActIdList read
	 * it, so initActList must run before them, as it does in createNewVersionImpl.
	 */
	private Vector oldActDefList;
	/**
	 * Set by initTransitionList and scanned again by initTransitionReference to pair each copy
	 * with its source.
	 */
	private Vector oldTransitionList;
	/**
	 * Orders sqlCache by the number each SqlPriority is built with: applications 0, process
	 * definition 1, creators and monitors 2, variables 3, activities 4, transitions 5,
	 * participants 6, timers 7, event maps 8, subprocess parameters 10, compensation 11, activity
	 * parameters 12, activity events 13, process instance 21, activity instances 22.
	 */
	protected SqlPriorityComparator comparator = new SqlPriorityComparator();
	
	/** 语句缓存数组*/
    private ArrayList sqlCache = new ArrayList();
    /**
     * Supplies the persistence layer for reads and the batched writes, and creates the new
     * definition object.
     */
    private NWSessionImpl session;

	/**
	 * No query runs here; all work starts with one of the create methods.
	 */
	public ProcDefVersionManager(NWSessionImpl session) {
		this.session = session;
	}
	
	/**
	 * Copies the definition as a separate process: the non-null new name makes
	 * createNewVersionImpl generate a new process ID, rename the copy and mark it active, while
	 * the old version name and an empty person ID are passed through. Returns the activity ID map
	 * under "actIDMap" and the new definition under "procDef".
	 */
	public Map createNewProcDef(NWProcDef oldProcDef,String newProcName) throws NWException {
		IPersistence persistence = session.getPersistence();
		NWProcDef newProcDef = null;
		try {
			newProcDef = createNewVersionImpl(oldProcDef, oldProcDef.getVersionName(), "",newProcName);
			
			// Everything before this line only reads the database and queues statements; the
			// copy's rows are written only here.
			executeSqlCache(persistence);
			
		} catch (NWException mex) {
			// Rolls back whatever the transaction holds when a read, a queued statement or the
			// commit fails, then prints and rethrows the exception unchanged.
			persistence.rollback();
			mex.printStackTrace();
			throw mex;
		}
		
		// The map holds the live actOldToNew field rather than a snapshot of it.
		Map map = new HashMap();
		map.put("actIDMap", actOldToNew);
		map.put("procDef", newProcDef);
		
		return map;
	}
	/**
	 * 为流程定义生成新版本
	 * @param oldProcDef
	 * @param newVersionName
	 *            新建版本的版本名
	 * @return 映射关系表，key为旧的活动定义id,value为新的活动定义id
	 * @throws NWException
	 */
	public Map createNewVersion(NWProcDef oldProcDef, String newVersionName,String personID) throws NWException {
		// Creates a new version under the same process ID with the given version name and creator;
		// copyProcDef leaves it inactive (isActiveVersion 0). Returns the old-to-new activity ID
		// map.
		IPersistence persistence = session.getPersistence();
		NWProcDef newProcDef = null;
		try {
			// A null new name keeps the old process ID, so only the version name distinguishes the
			// copy.
			newProcDef = createNewVersionImpl(oldProcDef, newVersionName, personID,null);
			
			executeSqlCache(persistence);
			
		} catch (NWException mex) {
			persistence.rollback();
			mex.printStackTrace();
			throw mex;
		}
		
		return actOldToNew;
	}
	
	/**
	 * Runs the cached statements in their priority order, with their parameters, in one
	 * transaction.
	 */
	private void executeSqlCache(IPersistence persistence) throws NWException {
		// Collections.sort is stable, so statements sharing a priority, such as the per-activity
		// inserts, still run in the order they were queued.
		Collections.sort(sqlCache, comparator);
		persistence.begin();
		for (int i = 0; i < sqlCache.size(); i++) {
			SqlPriority sql = (SqlPriority) sqlCache.get(i);
			// Params are null for most entries; only the application and process definition
			// statements carry timestamp values for their placeholders.
			persistence.executeUpdate(sql.getStrSql(),sql.getParams());
		}
		persistence.commit();
	}

	/**
	 * The call order carries dependencies: applications and variables are copied first so oldToNew
	 * already holds their IDs when initActList remaps participant entities; initActReference and
	 * initTransitionReference need the complete activity map; and name, active flag and start
	 * activity must be set before initProcReference builds the definition INSERT from the current
	 * fields. Compensation, subprocess and parameter rows also depend on the maps filled earlier.
	 */
	private NWProcDef createNewVersionImpl(NWProcDef oldProcDef, String newVersionName,String personID,String newProcName) throws NWException {
		// The process ID is reused for a new version and replaced by a GUID only when a new
		// process name is given.
		String newProcDefID = oldProcDef.getID();
		if(newProcName!=null)
			newProcDefID = Util.generateGUID();
		NWProcDef newProcDef = session.createProcDef(personID,newProcDefID, newVersionName, 0);
		// 复制应用列表
		initAppList(oldProcDef, newProcDef);
		// 复制流程定义内容
		copyProcDef(oldProcDef, newProcDef);
		// 复制相关数据
		initVariableList(oldProcDef, newProcDef);
		// 复制活动列表
		initActList(oldProcDef, newProcDef);
		// 复制TRANSITION列表
		initTransitionList(oldProcDef, newProcDef);
		// 流程创建者列表
		if (oldProcDef.isHaveValidCreator()) {
			// Creators and monitors are copied only when the old definition reports having them.
			copyAndAddProcCreaterList(oldProcDef, newProcDef);
		}
		// 流程监视者列表
		if (oldProcDef.isHaveMonitor()) {
			copyAndAddProcMonitorList(oldProcDef, newProcDef);
		}
		
		// 活动的引用关系
		this.initActReference();
		// 转发线的引用关系
		this.initTransitionReference(newProcDef);
		// Setting the name and active flag here, before initProcReference, is what puts them into
		// the inserted definition row.
		if(newProcName!=null){
			newProcDef.setName(newProcName);
			newProcDef.setIsActiveVersion(1);
		}
		
		// Queued after all activities are mapped, so the start activity ID set in initActList is
		// already on the definition.
		initProcReference(oldProcDef, newProcDef);
		initCompenstationReference(oldProcDef, newProcDef);
		// 子流程相关
		initSubprocessReference(oldProcDef, newProcDef);
		// 自动活动
		initActParaReference(oldProcDef, newProcDef);
		return newProcDef;
	}

	/**
	 * 为正在执行的流程实例创建新流程版本
	 * @param oldProcDef  正在执行的流程实例的当前版本
	 * @param newVersionName  新生成的版本名
	 * @param procInst 正在执行的流程实例
	 * @return 映射关系表，key为旧的活动定义id,value为新的活动定义id
	 * @throws NWException
	 */
	public Map createNewVersion4ProcInst(NWProcDef oldProcDef,
			String newVersionName, String personID, NWProcInst procInst)
			throws NWException {
		// Builds the new version, then queues an update moving the instance to it (priority 21)
		// and one update per activity instance (22), and runs all of it in one transaction; a
		// failure anywhere leaves the instance on its old version with none of the new definition
		// rows written.
		IPersistence persistence = session.getPersistence();
		NWProcDef newProcDef = null;

		try {
			//先生成新的流程版本
			newProcDef = createNewVersionImpl(oldProcDef, newVersionName,
					personID,null);
			//更新流程实例使用的流程版本名称
			updateProcInst(procInst, newProcDef, oldProcDef);
			//将流程版本的procDef对象在procInst中的引用置为空
			((ProcessInstance) procInst).setProcessDef(null);
			//对正在执行的流程实例中的活动实例信息进行相应的修改
			updateActInstList(procInst);	
		    
			// The instance updates commit or roll back together with the definition inserts.
			executeSqlCache(persistence);

		} catch (NWException mex) {
			persistence.rollback();
			mex.printStackTrace();
			throw mex;
		}

		return actOldToNew;

	}
	
	/**
	 * 更新流程实例中各活动实例使用的模板活动和应用
	 * @param procInst
	 * @throws NWException 
	 */
	private void updateActInstList(NWProcInst procInst) throws NWException {
		// Reads every activity instance of the process instance at once rather than queueing the
		// read, builds each with the factory for its type column, then queues one UPDATE per
		// instance. If any instance's activity is missing from actOldToNew, updateActInst throws
		// code 30067 and the whole operation rolls back.
		Vector actInsts = new Vector();
		String sql = openActInstList(procInst.getProcInstID());
		NWResultSet rs = session.getPersistence().executeQuery(sql);
		while (rs.next()) {
			ActivityInstance actInst = WorkflowObjectFactory.createActInst(rs
					.getInt("type"), "");
			WorkflowObjectInitializer.initActivityInstance(actInst, rs);
			actInsts.add(actInst);
		}

		for (int i = 0; i < actInsts.size(); i++) {
			NWActInst actInst = (NWActInst) actInsts.get(i);
			
				String sqlAct = updateActInst(actInst);
				// Priority 22 places these with the process instance update (21) among the highest
				// numbers in the queue.
				SqlPriority sqlPriority = new SqlPriority(22);
				sqlPriority.setStrSql(sqlAct);
				sqlCache.add(sqlPriority);
			
		}
	}
	
	/**
	 * The column list constant is followed directly by "FROM", so it has to end in whitespace for
	 * the query to parse.
	 */
	private String openActInstList(String procInstID) {
		StringBuffer sql = new StringBuffer(128);
		sql.append(WorkflowObjectInitializer.SELECT_RT_ACTINST);
		sql.append("FROM rt_actinst");
		sql.append(" WHERE proc_instance_id='" + procInstID + "'");
		return sql.toString();
	}
	
	/**
	 * Builds the UPDATE that points one activity instance at the copied activity and application.
	 * Example: activity "A1" mapped to "G7" with an application absent from oldToNew yields
	 * activity_tmp_id='G7', application_tmp_id=''. A missing, empty or literal "null" activity
	 * mapping raises code 30067.
	 */
	private String updateActInst(NWActInst actInst) throws NWException{
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE rt_actinst SET ");
		sql.append("activity_tmp_id='");
		String newActDefID = (String) actOldToNew.get(actInst.getActDefID());
		if (newActDefID == null || newActDefID.equals("")||newActDefID.equals("null")) {
			throw new NWException(30067,
					"Don't get new activity from activity map tables.");
		}
		sql.append(newActDefID);
		sql.append("',");
		
		sql.append("application_tmp_id='");
		String newAppDefID = (String) oldToNew.get(actInst.getAppDefID());
		// An instance with no application, or whose application was not among those copied, gets
		// an empty application ID instead of the text null.
		if (newAppDefID == null) {
			newAppDefID = "";
		}
		sql.append(newAppDefID);
		sql.append("' WHERE ");
		sql.append("activity_ins_id='");
		sql.append(actInst.getActInstID());
		sql.append("'");
		
		return sql.toString();
	}
	
	/**
	 * Moves the instance row to the new version name and sets duptmp=1; the WHERE also requires
	 * the old version name, so a row already on another version matches nothing. Queued at
	 * priority 21 and run later with the rest.
	 */
	private void updateProcInst(NWProcInst procInst,NWProcDef newProcDef,NWProcDef oldProcDef) throws StorageException{
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE rt_processinstance SET ");
		sql.append("proctemp_version_name='");
		sql.append(newProcDef.getVersionName());		
		sql.append("',");
		
		sql.append("duptmp=1 WHERE ");
				
		sql.append("proc_instance_id='");
		sql.append(procInst.getProcInstID());
		sql.append("' AND ");
		
		sql.append("proctemp_version_name='");
		sql.append(oldProcDef.getVersionName());
		sql.append("'");
		
		SqlPriority sqlPriority = new SqlPriority(21);
		sqlPriority.setStrSql(sql.toString());
		sqlCache.add(sqlPriority);
	}

	
	/**
	 * 初始化新的流程定义
	 * @param oldProcDef
	 * @param newProcDef
	 * @throws NWException 
	 */
	private void initProcReference(NWProcDef oldProcDef, NWProcDef newProcDef) throws NWException {
		// insertPD builds the definition row statement; its two parameters are bound in the order
		// build time then modified time, both taken from database time in copyProcDef.
		String sql = DefPopulate.insertPD((NWProcDefImpl) newProcDef);
		Object[] params = { new Timestamp(newProcDef.getBuildTime().getTime()),
                new Timestamp(newProcDef.getModifiedTime().getTime()) };
		SqlPriority sqlPriority = new SqlPriority(1);
		sqlPriority.setStrSql(sql);
		sqlPriority.setParams(params);
		sqlCache.add(sqlPriority);
		
		// Copies the process-level event mappings with a single INSERT ... SELECT, queued at
		// priority 8.
		String eventSql = initProcEvent(oldProcDef, newProcDef);
		SqlPriority sqlPriority2 = new SqlPriority(8);
		sqlPriority2.setStrSql(eventSql);
		sqlCache.add(sqlPriority2);
	}

	
	/**
	 * 初始化流程定义中的相关数据
	 * @param oldProcDef
	 * @param newProcDef
	 */
	private void initVariableList(NWProcDef oldProcDef, NWProcDef newProcDef) throws NWException {
		// Each variable receives a new GUID recorded in oldToNew, gets its fields copied, and is
		// queued as an insert at priority 3 under the new process ID and version.
		Vector oldVariableList = oldProcDef.openRelDataList();
		for (int i = 0; i < oldVariableList.size(); i++) {
			NWRelData oldVariable = (NWRelData) oldVariableList.get(i);
			
			String newVariableId = createDefId(oldVariable.getID(), false);
			NWRelDataImpl newVariable = new NWRelDataImpl();
			newVariable.setID(newVariableId);
			
			copyVariable(oldVariable, newVariable);
						
			String sql = insertRelData(newVariable, newProcDef);
			SqlPriority sqlPriority = new SqlPriority(3);
			sqlPriority.setStrSql(sql);
			sqlCache.add(sqlPriority);
		}
	}

	/**
	 * copy流程定义中的转发线
	 * @param oldProcDef
	 * @param newProcDef
	 * @throws NWException 
	 */
	private void initTransitionList(NWProcDef oldProcDef, NWProcDef newProcDef) throws NWException {
		// Only builds the copied transition objects with new IDs; their endpoints are set and
		// their inserts queued in initTransitionReference.
		oldTransitionList = oldProcDef.openTransitionList();
		for (int i = 0; i < oldTransitionList.size(); i++) {
			NWTransition oldTransition = (NWTransition) oldTransitionList.get(i);

			String newTransitionId = createDefId(oldTransition.getID(), false);
			TransitionDef newTransition = new TransitionDef();
			newTransition.setID(newTransitionId);
			copyTransition(oldTransition, newTransition);
			newTransitionList.add(newTransition);
		}
	}
	
	/**
	 * 为复制得到的新对象生成新的ID，并记录新旧ID的对应关系
	 * @param oldId
	 * @return newId
	 */
	private String createDefId(String oldId, boolean isAct) {
		// Example: createDefId("T1", false) stores T1→G in oldToNew and G→T1 in newToOld and
		// returns G; with isAct true the activity maps are used instead. A repeated old ID
		// overwrites its earlier forward entry.
		String newId = Util.generateGUID();
		if (isAct) {
			actOldToNew.put(oldId, newId);
			actNewToOld.put(newId, oldId);
		} else {
			oldToNew.put(oldId, newId);
			newToOld.put(newId, oldId);
		}
		return newId;
	}
	
	/**
	 * copy流程的活动列表
	 * @param oldProcDef
	 * @param newProcDef
	 * @throws NWException 
	 */
	private void initActList(NWProcDef oldProcDef, NWProcDef newProcDef) throws NWException {
		// Loads all activity timers once through selectTimes, then for each old activity creates a
		// GUID, copies fields and timer, sets the new process ID, and queues its event mapping
		// copy (8) and, for type 1, its participants (6). The activity row itself is queued later
		// in initActReference after its references are remapped.
		oldActDefList = oldProcDef.openActivityList();
		HashMap timers = selectTimes(oldProcDef);
		for (int i = 0; i < oldActDefList.size(); i++) {
			NWActDef oldActDef = (NWActDef) oldActDefList.get(i);
			
			String newActDefID = createDefId(oldActDef.getID(), true);
			NWActDef newActDef = new ActivityDef(newActDefID, newProcDef.getVersionName());
			// 开始活动
			if((oldActDef.getType() == 8)){
				newProcDef.setStartActID(newActDefID);
			}
			copyActDef(oldActDef, newActDef);
			copyTimerEntity(oldActDef, newActDef, timers);
			
			// The new process ID is needed both for insertActDef and for initActReference's
			// top-level parent check.
			newActDef.setProcDefID(newProcDef.getID());
			newActDefList.add(newActDef);
			
			String sql = initActEvent(oldActDef,newActDef);
			SqlPriority sqlPriority2 = new SqlPriority(8);
			sqlPriority2.setStrSql(sql);
			sqlCache.add(sqlPriority2);
			
			// 人工活动的参与者
			if(oldActDef.getType() == 1){
				Vector oldParticipants = oldActDef.openParticipantList();
				for(int j = 0;j < oldParticipants.size();j ++){
					NWParticipantEntity oldParticipant = (NWParticipantEntity) oldParticipants.get(j);
					NWParticipantEntity newParticipant = newActDef.createParticipant();
					newParticipant.setActionType(oldParticipant.getActionType());
					newParticipant.setEntityID(oldParticipant.getEntityID());
					
					newParticipant.setEntityType(oldParticipant.getEntityType());
					newParticipant.setParticipantScript(oldParticipant.getParticipantScript());
					
					// Participant entity IDs that match a copied application or variable are
					// redirected to the copy; all other entity IDs are kept as they were.
					if(oldToNew.containsKey(oldParticipant.getEntityID())){
						newParticipant.setEntityID((String) oldToNew.get(oldParticipant.getEntityID()));
					}
					String sqlParti = ActDefPopulate.insertParticipant(newActDef.getID(),newParticipant);
					SqlPriority sqlPriority3 = new SqlPriority(6);
					sqlPriority3.setStrSql(sqlParti);
					sqlCache.add(sqlPriority3);
				}
			}
		}
	}
	
	/**
	 * 复制流程的属性
	 * @param oldProcDef
	 * @param newProcDef
	 * @throws NWException 
	 */
	private void copyProcDef(NWProcDef oldProcDef, NWProcDef newProcDef) throws NWException {
		// Copies the process attributes, but build and modified times come from the database clock
		// and the copy starts inactive. A process timer is copied only if one exists with a
		// non-empty limit time, and is queued at priority 7.
		newProcDef.setBuilder(oldProcDef.getBuilder());
		newProcDef.setBuildTime(session.getPersistence().getDBTime());
		newProcDef.setCategory(oldProcDef.getCategory());
		
		newProcDef.setDescription(oldProcDef.getDescription());
		newProcDef.setExtProp(oldProcDef.getExtProp());
		
		newProcDef.setIsActiveVersion(0);
		newProcDef.setLimitTime(oldProcDef.getLimitTime());
		newProcDef.setModifiedTime(session.getPersistence().getDBTime());
		
		newProcDef.setMsgReceiver(oldProcDef.getMsgReceiver());
		newProcDef.setName(oldProcDef.getName());
		
		newProcDef.setNeedCreatorRole(oldProcDef.isNeedCreatorRole());
		newProcDef.setOutputMsg(oldProcDef.getOutputMsg());
		
		newProcDef.setOvertimeAction(oldProcDef.getOvertimeAction());
		newProcDef.setPostCondition(oldProcDef.getPostCondition());
		newProcDef.setIsCompleted(oldProcDef.getIsCompleted());
		newProcDef.setPreCondition(oldProcDef.getPreCondition());
		
		NWTimerEntity timerEntity = oldProcDef.getTimer();
		if(timerEntity != null && !timerEntity.getLimitTime().equals("")){
			NWTimerEntity entity = newProcDef.createTimer();
			entity.setLimitAction(timerEntity.getLimitAction());
			entity.setLimitApplication(timerEntity.getLimitApplication());
			entity.setLimitTime(timerEntity.getLimitTime());
			entity.setWarningAction(timerEntity.getWarningAction());
			entity.setWarningApplication(timerEntity.getWarningApplication());
			entity.setWarningTime(timerEntity.getWarningTime());
			entity.setWarningInterval(timerEntity.getWarningInterval());
			
			String sql = DefPopulate.insertTimer(newProcDef.getID(),newProcDef.getVersionName(),entity);
			SqlPriority sqlPriority = new SqlPriority(7);
			sqlPriority.setStrSql(sql);
			sqlCache.add(sqlPriority);
		}
		
	}

	/**
	 * 复制流程的活动
	 * @param oldActDef
	 * @param newActDef
	 * @throws NWException 
	 */
	private void copyActDef(NWActDef oldActDef, NWActDef newActDef) throws NWException {
		// The application and sibling node IDs copied here are still old IDs; initActReference
		// replaces them. For type 4 activities the event is queued at priority 13 under the new
		// activity ID.
		newActDef.setAppID(oldActDef.getAppID());
		newActDef.setBrotherAndNodeID(oldActDef.getBrotherAndNodeID());
		newActDef.setCategory(oldActDef.getCategory());
		newActDef.setCoupleType(oldActDef.getCoupleType());
		newActDef.setCustomizedType(oldActDef.getCustomizedType());
		newActDef.setDescription(oldActDef.getDescription());
		
		// 事件活动
		if(oldActDef.getType() == 4){
			NWActEvent actEvent = oldActDef.getEvent();
			if(actEvent != null){
				String insEvent = ActDefPopulate.insertEvent(newActDef.getID(),actEvent);
				SqlPriority sqlPriority = new SqlPriority(13);
				sqlPriority.setStrSql(insEvent);
				sqlCache.add(sqlPriority);
			}
		}
		
		newActDef.setExtProp(oldActDef.getExtProp());
		newActDef.setLimitTime(oldActDef.getLimitTime());
		newActDef.setMsgReceiver(oldActDef.getMsgReceiver());
		newActDef.setName(oldActDef.getName());
		
		
		newActDef.setNeedPtcptRole(oldActDef.isNeedPtcptRole());
		newActDef.setOperationLevel(oldActDef.getOperationLevel());
		newActDef.setOutputMsg(oldActDef.getOutputMsg());
		
		newActDef.setOvertimeAction(oldActDef.getOvertimeAction());
		newActDef.setParallelRule(oldActDef.getParallelRule());
		newActDef.setPosition(oldActDef.getPosition());
		newActDef.setPostCondition(oldActDef.getPostCondition());
		newActDef.setPreCondition(oldActDef.getPreCondition());
		// Subprocess ID, name, server and version are copied unchanged, so the copy calls the same
		// subprocess definition.
		newActDef.setSubprocID(oldActDef.getSubprocID());
		
		newActDef.setSubprocName(oldActDef.getSubprocName());
		newActDef.setSubprocServerID(oldActDef.getSubprocServerID());
		newActDef.setSubprocVersionName(oldActDef.getSubprocVersionName());
		newActDef.setType(oldActDef.getType());
		newActDef.setWorkitemOutputMsg(oldActDef.getWorkitemOutputMsg());
	}
	
	/**
	 * Finds the timer by the old activity ID in the map from selectTimes and copies it only when
	 * its limit time is non-empty, queuing the insert at priority 7 with no parameters.
	 */
	private void copyTimerEntity(NWActDef oldActDef, NWActDef newActDef, HashMap timers) throws NWException{
		NWTimerEntity timerEntity = (NWTimerEntity) timers.get(oldActDef.getID());
		if(timerEntity != null && !timerEntity.getLimitTime().equals("")){
			NWTimerEntity entity = newActDef.createTimer();
			entity.setLimitAction(timerEntity.getLimitAction());
			entity.setLimitApplication(timerEntity.getLimitApplication());
			entity.setLimitTime(timerEntity.getLimitTime());
			entity.setWarningAction(timerEntity.getWarningAction());
			entity.setWarningApplication(timerEntity.getWarningApplication());
			entity.setWarningTime(timerEntity.getWarningTime());
			entity.setWarningInterval(timerEntity.getWarningInterval());
			
			String sql = ActDefPopulate.insertTimer(entity);
			SqlPriority sqlPriority = new SqlPriority(7);
			sqlPriority.setStrSql(sql);
			sqlPriority.setParams(null);
			sqlCache.add(sqlPriority);

		}
	}

	/**
	 * 复制流程定义中的变量
	 * @param oldVariable
	 * @param newVariable
	 */
	private void copyVariable(NWRelData oldVariable, NWRelData newVariable) {
		// The ID is not copied; initVariableList has already given the new variable its GUID.
		newVariable.setDefaultValue(oldVariable.getDefaultValue());
		newVariable.setDescription(oldVariable.getDescription());
		newVariable.setMergeType(oldVariable.getMergeType());
		newVariable.setName(oldVariable.getName());
		
		newVariable.setType(oldVariable.getType());
	}

	/**
	 * 复制流程定义中的应用
	 * @param oldApp
	 * @param newApp
	 * @throws NWException 
	 */
	private void copyApplication(NWApplication oldApp, NWApplication newApp) throws NWException {
		// Unlike the process definition, the application keeps its old build time, later bound as
		// a Timestamp in initAppList.
		newApp.setBuilder(oldApp.getBuilder());
		newApp.setBuildTime(oldApp.getBuildTime());
		newApp.setDescription(oldApp.getDescription());
		newApp.setFile(oldApp.getFile());
		newApp.setHost(oldApp.getHost());
		newApp.setLocation(oldApp.getLocation());
		newApp.setName(oldApp.getName());
		newApp.setScope(oldApp.getScope());
		newApp.setSynchMode(oldApp.getSynchMode());
		newApp.setType(oldApp.getType());
		newApp.setURL(oldApp.getURL());
		newApp.setWsdl(oldApp.getWsdl());
		newApp.setWsdlLocType(oldApp.getWsdlLocType());
	}
	
	/**
	 * copy流程定义中的转发线
	 * @param oldTransition
	 * @param newTransition
	 */
	private void copyTransition(NWTransition oldTransition, NWTransition newTransition) {
		// ID and endpoints are left to the callers; only descriptive and routing fields are
		// copied.
		newTransition.setDescription(oldTransition.getDescription());
		newTransition.setCondition(oldTransition.getCondition());
		newTransition.setName(oldTransition.getName());
		newTransition.setPriority(oldTransition.getPriority());
		newTransition.setType(oldTransition.getType());
	}

	/**
	 * 处理TRANSITION对活动的引用关系
	 * @throws NWException 
	 */
	private void initTransitionReference(NWProcDef newProcDef) throws NWException {
		// For each copied transition, finds its source by comparing old IDs with newToOld, maps
		// both endpoints through actOldToNew and queues the insert at priority 5. An endpoint
		// absent from the map becomes null, which StringBuffer appends as the text null.
		NWTransition oldTransition;
		for (int i = 0; i < newTransitionList.size(); i++) {
			NWTransition newTransition = (NWTransition) newTransitionList.get(i);

			oldTransition = null;
			for(int j = 0;j < oldTransitionList.size();j ++){
				NWTransition currentTransition = (NWTransition) oldTransitionList.get(j);
				if(currentTransition.getID().equals(newToOld.get(newTransition.getID()))){
					oldTransition = currentTransition;
					break;
				}
			}

			// A copy without a matching source transition is skipped and never inserted.
			if (oldTransition == null)
				continue;
			newTransition.setNextActID((String) actOldToNew.get(oldTransition.getNextActID()));
			newTransition.setPrevActID((String) actOldToNew.get(oldTransition.getPrevActID()));
			
			String sql = insertTransition(newTransition,newProcDef);
			SqlPriority sqlPriority = new SqlPriority(5);
			sqlPriority.setStrSql(sql);
			sqlPriority.setParams(null);
			sqlCache.add(sqlPriority);
		}
	}

	/**
	 * 处理活动对数据，应用等的引用关系
	 */
	private void initActReference() throws NWException  {
		// For each new activity, rewrites its application, sibling node and parent references to
		// the copied IDs and queues its INSERT at priority 4.
		for (int i = 0; i < newActDefList.size(); i++) {
			NWActDef newActDef = (NWActDef) newActDefList.get(i);
			
			NWActDef oldActDef = null;
			for(int j = 0;j < oldActDefList.size();j ++){
				NWActDef currentActDef = (NWActDef) oldActDefList.get(i);
				if(currentActDef.getID().equals(actNewToOld.get(newActDef.getID()))){
					oldActDef = currentActDef;
					break;
				}
			}
			// An activity with no matched source is skipped and never inserted.
			if (oldActDef == null)
				continue;
			
			// Example: application "A1" copied as "G3" becomes "G3"; an application ID not among
			// this definition's copied applications is kept unchanged.
			Object appId = oldToNew.get(oldActDef.getAppID());
			if (appId == null)
				newActDef.setAppID(oldActDef.getAppID());
			else newActDef.setAppID((String) appId);
			
				// The sibling node ID is mapped through actOldToNew; an ID with no entry becomes
				// null.
				newActDef.setBrotherAndNodeID((String) actOldToNew.get(oldActDef.getBrotherAndNodeID()));
			// A parent equal to the process ID marks a top-level activity, whose parent becomes
			// the new process ID; otherwise the parent activity's new ID is used.
			if(oldActDef.getParentActDefID().equals(oldActDef.getProcDefID())){
				newActDef.setParentActDefID(newActDef.getProcDefID());
			} else
				newActDef.setParentActDefID((String)actOldToNew.get(oldActDef.getParentActDefID()));
						
			String sql = insertActDef(newActDef);
			SqlPriority sqlPriority = new SqlPriority(4);
			sqlPriority.setStrSql(sql);
			sqlPriority.setParams(null);
			sqlCache.add(sqlPriority);
		}
	}
	
	/**
	 * copy流程监视者列表
	 * @param oldProcDef
	 * @param newProcDef
	 * @throws NWException 
	 */
	private void copyAndAddProcMonitorList(NWProcDef oldProcDef,NWProcDef newProcDef) throws NWException{
		// Each monitor is copied with its entity ID and type unchanged and queued at priority 2
		// using the statement DefPopulate.insertCreator builds.
		Vector oldMonitors = oldProcDef.openMonitorList();
		for(int i = 0;i < oldMonitors.size();i ++){
			NWParticipantEntity oldMonitor = (NWParticipantEntity)oldMonitors.get(i);
			NWParticipantEntity newMonitor = newProcDef.createMonitor();
			newMonitor.setEntityID(oldMonitor.getEntityID());
			newMonitor.setEntityType(oldMonitor.getEntityType());
			
			String insSql = DefPopulate.insertCreator(newProcDef.getID(),newProcDef.getVersionName(),newMonitor);
			SqlPriority sqlPriority = new SqlPriority(2);
			sqlPriority.setStrSql(insSql);
			sqlPriority.setParams(null);
			sqlCache.add(sqlPriority);
		}
	}
	
	/**
	 * copy流程创建者列表
	 * @param oldProcDef
	 * @param newProcDef
	 * @throws NWException 
	 */
	private void copyAndAddProcCreaterList(NWProcDef oldProcDef,NWProcDef newProcDef) throws NWException {
		// Each valid creator is copied with its entity ID and type unchanged and queued at
		// priority 2; unlike participants, entity IDs are not remapped.
		Vector oldCreaters = oldProcDef.openValidCreatorList();
		for(int i = 0;i < oldCreaters.size();i ++){
			NWParticipantEntity oldCreater = (NWParticipantEntity)oldCreaters.get(i);
			NWParticipantEntity newCreater = newProcDef.createValidCreator();
			newCreater.setEntityID(oldCreater.getEntityID());
			newCreater.setEntityType(oldCreater.getEntityType());
			
			String insSql = DefPopulate.insertCreator(newProcDef.getID(),newProcDef.getVersionName(),newCreater);
			SqlPriority sqlPriority = new SqlPriority(2);
			sqlPriority.setStrSql(insSql);
			sqlPriority.setParams(null);
			sqlCache.add(sqlPriority);
		}
	}
	
	/**
	 * 插入活动定义到数据库
	 * @param actDef
	 * @return insert语句
	 * @throws StorageException
	 */
    private String insertActDef(NWActDef actDef)
    throws StorageException
	{
		// Builds a literal INSERT with 24 columns and 24 values in matching order; text fields go
		// through StringUtil.adaptStringForDB while IDs and numbers are appended directly, numbers
		// unquoted. Some columns take differently named fields: assign_rule from ParallelRule,
		// deadline from LimitTime, workitem_cust_msg from WorkitemOutputMsg, custom_msg from
		// OutputMsg and msg_app_type from MsgReceiver.
		StringBuffer sql = new StringBuffer(1024);
		
		sql.append(
			"INSERT INTO bt_activity (act_tmp_id,proc_tmp_id,");
		sql.append(
			"act_name,act_desc,act_type,custom_type,");
		sql.append(
			"app_id,assign_rule,deadline,overdue_action,");
		sql.append(
			"overdue_app,operation_level,workitem_cust_msg,");
		sql.append(
			"custom_msg,msg_app_type,ext_prop,pre_condition,");
		sql.append(
			"post_condition,branch_end_node_id,need_part_role");
		sql.append(
			",node_position,act_category,proctemp_version_name,");
		sql.append(
			"parent_act_tmp_id) values ('");
		sql.append(actDef.getID());
		sql.append("','");
		sql.append(actDef.getProcDefID());
		sql.append("','");
		sql.append(StringUtil.adaptStringForDB(actDef.getName()));
		sql.append("','");
		sql.append(StringUtil.adaptStringForDB(actDef.getDescription()));
		sql.append("',");
		sql.append(actDef.getType());
		sql.append(",'");
		sql.append(
			StringUtil.adaptStringForDB(actDef.getCustomizedType()));
		sql.append("','");
		sql.append(actDef.getAppID());
		sql.append("',");
		sql.append(actDef.getParallelRule());
		sql.append(",'");
		sql.append(actDef.getLimitTime());
		sql.append("',");
		sql.append(actDef.getOvertimeAction());
		sql.append(",'");
		sql.append(actDef.getOvertimeAppID());
		sql.append("',");
		sql.append(actDef.getOperationLevel());
		sql.append(",");
		sql.append(actDef.getWorkitemOutputMsg());
		sql.append(",");
		sql.append(actDef.getOutputMsg());
		sql.append(",'");
		sql.append(
			StringUtil.adaptStringForDB(actDef.getMsgReceiver()));
		sql.append("','");
		sql.append(
			StringUtil.adaptStringForDB(actDef.getExtProp()));
		sql.append("','");
		sql.append(
			StringUtil.adaptStringForDB(actDef.getPreCondition()));
		sql.append("','");
		sql.append(
			StringUtil.adaptStringForDB(actDef.getPostCondition()));
		sql.append("','");
		sql.append(actDef.getBrotherAndNodeID());
		sql.append("',");
		// The boolean participant-role flag is stored as 1 or 0.
		sql.append(actDef.isNeedPtcptRole() ? 1: 0);
		sql.append(",'");
		sql.append(actDef.getPosition());
		sql.append("','");
		sql.append(
			StringUtil.adaptStringForDB(actDef.getCategory()));
		sql.append("','");
		sql.append(actDef.getProcVersionName());
		sql.append("','");
		sql.append(actDef.getParentActDefID());
		sql.append("')");

		return sql.toString();
	}

    /**
	 * 生成插入Transition数据的SQL语句。
	 * @param oldTransition
	 * @param newProcDef
	 */
	private String insertTransition(NWTransition oldTransition, NWProcDef newProcDef) throws StorageException {
		// Writes the transition passed in, which initTransitionReference supplies as the copy with
		// remapped endpoints; from_act_id takes the previous activity and to_act_id the next one.
		StringBuffer sql = new StringBuffer(256);
		
		sql.append(
			"INSERT INTO bt_transition (trans_tmp_id,proc_tmp_id,");
		sql.append(
			"from_act_id,to_act_id,route_priority,route_condition,trans_name,");
		sql.append(
			"trans_desc,trans_type,proctemp_version_name) VALUES ('");
		sql.append(oldTransition.getID());
		sql.append("','");
		sql.append(newProcDef.getID());
		sql.append("','");
		sql.append(oldTransition.getPrevActID());
		sql.append("','");
		sql.append(oldTransition.getNextActID());
		sql.append("',");
		sql.append(oldTransition.getPriority());
		sql.append(",'");
		sql.append(StringUtil.adaptStringForDB(oldTransition.getCondition()));
		sql.append("','");
		sql.append(StringUtil.adaptStringForDB(oldTransition.getName()));
		sql.append("','");
		sql.append(StringUtil.adaptStringForDB(oldTransition.getDescription()));
		sql.append("',");
		sql.append(oldTransition.getType());
		sql.append(",'");
		sql.append(newProcDef.getVersionName());
		sql.append("')");

		return sql.toString();
	}
	
	/**
	 * Copies all event mapping rows of the old activity and version inside the database with
	 * INSERT ... SELECT, replacing only the definition ID and version name. Example: rows for old
	 * activity "A1" in version "v1" are duplicated under the new activity ID and the new version.
	 */
	private String initActEvent(NWActDef oldActDef,NWActDef newActDef) throws StorageException{
		StringBuffer sql = new StringBuffer();
	    sql.append(
	    		"insert into bt_event_map select '");
	    sql.append(newActDef.getID());
		sql.append("',event_id,action,'");
		sql.append(newActDef.getProcVersionName());
		sql.append("' from bt_event_map where def_id='");
		sql.append(oldActDef.getID());
		sql.append("' and proctemp_version_name='");
		sql.append(oldActDef.getProcVersionName());
		sql.append("'");
	    return sql.toString();
	}
	
	/**
	 * Same INSERT ... SELECT as initActEvent, applied to the process definition's own event
	 * mappings.
	 */
	private String initProcEvent(NWProcDef oldProcDef,NWProcDef newProcDef) throws StorageException{
		StringBuffer sql = new StringBuffer();
	    sql.append(
	    		"insert into bt_event_map select '");
	    sql.append(newProcDef.getID());
		sql.append("',event_id,action,'");
		sql.append(newProcDef.getVersionName());
		sql.append("' from bt_event_map where def_id='");
		sql.append(oldProcDef.getID());
		sql.append("' and proctemp_version_name='");
		sql.append(oldProcDef.getVersionName());
		sql.append("'");
	    return sql.toString();
	}
	/**
	 * Reads the old definition's compensation rows immediately and queues one INSERT per row at
	 * priority 11, with the new process ID and version and both activity IDs mapped through
	 * actOldToNew. The VALUES list is positional, so it depends on the table's column order:
	 * process, version, activity, compensating activity, type.
	 */
	private void initCompenstationReference(NWProcDef oldProcDef,NWProcDef newProcDef) throws NWException{
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT proc_tmp_id,proctemp_version_name,act_tmp_id,");
		sql.append("compensate_act_tmp_id,compensate_act_type ");
		sql.append("FROM bt_compensation_act_map ");
		sql.append(new StringBuffer("WHERE proc_tmp_id = '").append(
				oldProcDef.getID()).append("' ").toString());
		sql.append(new StringBuffer("AND proctemp_version_name = '").append(
				oldProcDef.getVersionName()).append("'").toString());
		NWResultSet rs = session.getPersistence().executeQuery(sql.toString());
		while (rs.next()) {
			// The buffer is reused for each INSERT once the query text has been handed to
			// executeQuery.
			sql.delete(0, sql.length());
			sql.append("INSERT INTO bt_compensation_act_map VALUES(");			
			sql.append(new StringBuffer("'").append(newProcDef.getID()).append("',").toString());
			sql.append(new StringBuffer("'").append(newProcDef.getVersionName()).append("',").toString());
			sql.append(new StringBuffer("'").append((String)actOldToNew.get(rs.getString(3))).append("',").toString());
			sql.append(new StringBuffer("'").append((String)actOldToNew.get(rs.getString(4))).append("',").toString());
			sql.append(new StringBuffer(String.valueOf(rs.getInt(5))).append(")").toString());
			SqlPriority sqlPriority2 = new SqlPriority(11);
			sqlPriority2.setStrSql(sql.toString());
			sqlPriority2.setParams(null);
			sqlCache.add(sqlPriority2);
		}
	}

	 /**
     * 当活动类型为"自动"时，定义了活动参数，
     * 该方法负责更新"自动"活动类型的活动ID，使参数映射正确 
     *
     */
    private void initActParaReference(NWProcDef oldProcDef,NWProcDef newProcDef) throws NWException {
            /**
             * 把活动类型为"自动"的活动的老活动ID取得。
             */
    	String autoActID = getAutoOldActIdList();
    	// With no type 0 activities there is nothing to copy, and the early return also avoids
    	// building an empty IN () list.
    	if (autoActID.equals(""))
    		return;
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT act_tmp_id,service_id,service_port,");
            sql.append("service_op_name,op_input_name,op_output_name, ");
            sql.append("input_message_data,output_message_data,invoke_type ");
            sql.append("FROM bt_act_para ");
            // The IN list comes ready quoted, for example 'a1','c3'.
            sql.append("WHERE act_tmp_id IN (");
            sql.append(autoActID);
            sql.append(")");
            
            NWResultSet rs = session.getPersistence().executeQuery(sql.toString());
            // Each parameter row becomes a positional INSERT at priority 12 in which only the
            // activity ID is remapped; the other seven columns are copied as read.
            while (rs.next()) {
                sql.delete(0, sql.length());
                sql.append("INSERT INTO bt_act_para VALUES(");
                sql.append(new StringBuffer("'").append(
                        (String) actOldToNew.get(rs.getString(1)))
                        .append("',").toString());
                sql.append(new StringBuffer("'").append(rs.getString(2))
                        .append("',").toString());
                sql.append(new StringBuffer("'").append(rs.getString(3))
                        .append("',").toString());
                sql.append(new StringBuffer("'").append(rs.getString(4))
                        .append("',").toString());
                sql.append(new StringBuffer("'").append(rs.getString(5))
                        .append("',").toString());
                sql.append(new StringBuffer("'").append(rs.getString(6))
                        .append("',").toString());
                sql.append(new StringBuffer("'").append(rs.getString(7))
                        .append("',").toString());
                sql.append(new StringBuffer("'").append(rs.getString(8))
                        .append("',").toString());
                sql.append(new StringBuffer(String.valueOf(rs.getInt(9)))
                        .append(")").toString());
                SqlPriority sqlPriority2 = new SqlPriority(12);
    			sqlPriority2.setStrSql(sql.toString());
    			sqlPriority2.setParams(null);
    			sqlCache.add(sqlPriority2);
            }
        }
    
    /**
     * Joins the quoted IDs of old type 0 activities with commas and drops the trailing comma.
     * Example: a1 (type 0), b2 (type 1), c3 (type 0) give 'a1','c3'; no match gives the empty
     * string.
     */
    private String getAutoOldActIdList() {
            StringBuffer sql = new StringBuffer();
            
            for (int i = 0; i < oldActDefList.size(); i++) {
                NWActDef oldActDef = (NWActDef) oldActDefList.get(i);
                if (oldActDef.getType() == 0) {
                    sql
                            .append(new StringBuffer("'")
                                    .append(oldActDef.getID()).append("',")
                                    .toString());                    
                }                
            }
            
            return sql.length() == 0 ? ""
                    : sql.substring(0, sql.length() - 1);
        }
    
    /**
     * Same quoted list as getAutoOldActIdList, but for activities of type 2 or 3.
     */
    private String getSubProcOldActIdList() {
        StringBuffer sql = new StringBuffer();
        
        for (int i = 0; i < oldActDefList.size(); i++) {
            NWActDef oldActDef = (NWActDef) oldActDefList.get(i);
            if (oldActDef.getType() == 3 || oldActDef.getType() == 2) {
                sql
                        .append(new StringBuffer("'")
                                .append(oldActDef.getID()).append("',")
                                .toString());                    
            }                
        }
        
        return sql.length() == 0 ? ""
                : sql.substring(0, sql.length() - 1);
    }
    
    /**
     * Copies subprocess parameter rows of type 2 and 3 activities: the activity ID and the
     * parent-side data ID (column 3) are mapped to new IDs, while column 4 and the in/out flag are
     * copied unchanged. Each row is queued at priority 10.
     */
    private void initSubprocessReference(NWProcDef oldProcDef,NWProcDef newProcDef) throws NWException {
        String subProcActID = getSubProcOldActIdList();
		if (subProcActID.equals(""))
			return;
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT act_tmp_id,in_or_out,p_proc_rdata_id,");
        sql.append("s_proc_rdata_id FROM bt_subproc_para ");
        sql.append("WHERE act_tmp_id IN (");
        sql.append(subProcActID);
        sql.append(")");
        
        NWResultSet rs = session.getPersistence().executeQuery(sql.toString());
        while (rs.next()) {
            sql.delete(0, sql.length());
            sql.append("INSERT INTO bt_subproc_para VALUES(");
            sql.append("'");
            sql.append((String) actOldToNew.get(rs.getString(1)));
            sql.append("',");
            sql.append(rs.getInt(2));
            sql.append(",'");
            sql.append((String) oldToNew.get(rs.getString(3)));
            sql.append("','");
            sql.append(rs.getString(4));
            sql.append("')");
            SqlPriority sqlPriority2 = new SqlPriority(10);
			sqlPriority2.setStrSql(sql.toString());
			sqlPriority2.setParams(null);
			sqlCache.add(sqlPriority2);
        }
    }
    
    /**
     * Reads in one query every timer with obj_type 0 attached to an activity of the old process
     * and version, keyed by activity ID; if an activity has several rows the last one read is
     * kept.
     */
    private HashMap selectTimes(NWProcDef oldProcDef) throws NWException{
    	HashMap timers = new HashMap();
    	NWTimerEntityImpl timerEntity = null;
    	
    	StringBuffer sql = new StringBuffer();
        	sql.append("SELECT timer_id,obj_id,obj_type,obj_version_name,limit_time,limit_action,limit_application,");
            sql.append("warning_time,warning_action,warning_application,warning_interval ");
            sql.append("FROM bt_res_timer t ");
            sql.append("WHERE t.obj_id in (SELECT a.act_tmp_id ");
            sql.append("FROM bt_activity a WHERE a.proc_tmp_id='");
            sql.append(oldProcDef.getID());
            	sql.append("' AND a.proctemp_version_name='");
            	sql.append(oldProcDef.getVersionName());
            sql.append("') AND obj_type=0");
        NWResultSet rs = session.getPersistence().executeQuery(sql.toString());
        while (rs.next()) {
            timerEntity = new NWTimerEntityImpl();
            WorkflowObjectInitializer.initNWTimerEntity(timerEntity, rs);
            timers.put(timerEntity.getObjId(), timerEntity);
        }
        
        return timers;
    }
    
    /**
     * Runs first in createNewVersionImpl so oldToNew holds application IDs before activities and
     * participants are remapped. Each application gets a GUID and is queued at priority 0 with its
     * build time bound to the statement's one placeholder.
     */
    private void initAppList(NWProcDef oldProcDef, NWProcDef newProcDef) throws NWException  {
		oldAppList = oldProcDef.openApplicationList();
		for (int i = 0; i < oldAppList.size(); i++) {
			NWApplication oldApplication = (NWApplication) oldAppList.get(i);
			
			String newAppId = createDefId(oldApplication.getID(), false);
			ApplicationDef newApplication = new ApplicationDef();
			newApplication.setID(newAppId);
			copyApplication(oldApplication, newApplication);
			
			String sql = insertApplication(newApplication, newProcDef.getID(),newProcDef.getVersionName());
			Object[] params = { new Timestamp(newApplication.getBuildTime().getTime()) };
			SqlPriority sqlPriority = new SqlPriority(0);
			sqlPriority.setStrSql(sql);
			sqlPriority.setParams(params);
			sqlCache.add(sqlPriority);
		}
	}

    /**
     * Builds the variable INSERT with name, default value and description escaped; type and merge
     * type are appended as unquoted numbers.
     */
    private String insertRelData(NWRelData newVariable, NWProcDef newProcDef) {
		StringBuffer sql = new StringBuffer(256);
		
		sql.append(
			"INSERT INTO bt_proc_reldata (rdata_id,proc_tmp_id,rdata_name,");
		sql.append(
			"rdata_type,merge_type,default_value,rdata_desc,");
		sql.append(
			"proctemp_version_name) VALUES ('");
		sql.append(newVariable.getID());
		sql.append("','");
		sql.append(newProcDef.getID());
		sql.append("','");
		sql.append(StringUtil.adaptStringForDB(newVariable.getName()));
		sql.append("',");
		sql.append(newVariable.getType());
		sql.append(",");
		sql.append(newVariable.getMergeType());
		sql.append(",'");
		sql.append(StringUtil.adaptStringForDB(newVariable.getDefaultValue()));
		sql.append("','");
		sql.append(StringUtil.adaptStringForDB(newVariable.getDescription()));
		sql.append("','");
		sql.append(newProcDef.getVersionName());
		sql.append("')");

		return sql.toString();
	}
    
    /**
	 * 生成插入应用对象的SQL语句
	 * @param newApplication
	 */
	private String insertApplication(NWApplication newApplication, String procDefID,String verName){
		// Only build_time uses a ? placeholder, bound from the Timestamp set up in initAppList;
		// synch mode, location, scope and WSDL location type are appended unquoted, while the type
		// is quoted.
		StringBuffer sql = new StringBuffer(128);
		
		sql.append(
			"INSERT INTO bt_application (app_id,app_name,");
		sql.append(
			"builder,build_time,app_desc,synch_or_asynch,app_loc,");
		sql.append(
			"app_type,app_url,app_host,app_scope,proc_tmp_id,");
		sql.append(
			"proctemp_version_name,wsdl_loc_type) VALUES ('");
		sql.append(newApplication.getID());
		sql.append("','");
		sql.append(
			StringUtil.adaptStringForDB(newApplication.getName()));
		sql.append("','").append(newApplication.getBuilder());
		sql.append("',?,'");
		sql.append(
			StringUtil.adaptStringForDB(newApplication.getDescription()));
		sql.append("',");
		sql.append(newApplication.getSynchMode());
		sql.append(",");
		sql.append(newApplication.getLocation());
		sql.append(",'");
		sql.append(newApplication.getType());
		sql.append("','");
		sql.append(newApplication.getURL());
		sql.append("','");
		sql.append(newApplication.getHost());
		sql.append("',");
		sql.append(newApplication.getScope());
		sql.append(",'");
		sql.append(procDefID);
		sql.append("','");
		sql.append(verName);
		sql.append("',");
		sql.append(newApplication.getWsdlLocType());
		sql.append(")");

		return sql.toString();
	}
}
