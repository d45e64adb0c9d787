/*
 * Serves as the shared base for activity-instance handlers: it holds one activity instance's row
 * fields, reads its definition, work items and participants, and stores instance variables.
 * Variables are written by saveRelData or saveRelDataList, which rebuild the r_data_id string,
 * persist the row with update() and mirror the value into the in-memory variables list.
 * openRelDataList and getRelData read them back, merged over the process-level data. Routing
 * choices are stored as special variables ("$NextAct", or "$" plus a target definition ID) in
 * '#'-delimited strings that the matching open/get methods parse. Rollback searches walk the
 * orderPreActInstId chain and get each step's candidates from the abstract
 * openInnerCanRollBackableActs.
 */
package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.data.ActDefPopulate;
import com.neusoft.uniflow.api.data.ActInstPopulate;
import com.neusoft.uniflow.api.data.WorkItemPopulate;
import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.DefinitionManager;
import com.neusoft.uniflow.engine.def.ProcessDef;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.engine.operator.Operator;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.util.ParseUtil;
import com.neusoft.uniflow.util.Util;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The class is the implement of com.neusoft.uniflow.api.handler.NWActInst.
 */
public abstract class NWActInstImpl implements NWActInst, Serializable {
	protected String procInstID;
	private String actInstID;
	protected String actDefID;
	protected String name;
	public int type;
	public String subProcDefID = "";
	public String appDefID = "";
	private int limitTime;
	/**
	 * Starts at 0 and grows with each setProlongTime call, because that setter adds to the value
	 * rather than replacing it.
	 */
	public int prolongTime = 0;
	/**
	 * Cached definition: getActDef loads it from the session on first use and returns this field
	 * afterwards.
	 */
	public ActivityDef actDef;
	public int parallelType;
	private int overtimeAction;
	private String extProp;
	private Hashtable extProperties;
	public int curState;
	public Date startTime;
	public int timeState;
	protected Date completeTime;
	/**
	 * Stored as an int. isDup() reports true only for 1, and the raw value is passed to
	 * session.getActDef.
	 */
	public int isDup;
	public int overtimeCount;
	private String overtimeAppDefID;
	private int priority;
	protected String desc;
	/**
	 * May hold several IDs separated by commas, which openPreActInstIDs splits; getNextActInst
	 * compares it against an instance ID.
	 */
	public String preActInstID;
	/**
	 * Link followed backwards by the rollback searches, which look each value up in a map of the
	 * process's instances keyed by instance ID.
	 */
	public String orderPreActInstId;
	private String preCondition;
	private String postCondition;
	private String compensationSourceID = "";//补偿任务标识（被补偿任务的实例ID）
	/**
	 * Written by isPreConditionMet (0 or 1) and isPostConditionMet (2 or 3). Both constructors
	 * start it at 1.
	 */
	public int conditionStatus;
	private String category;//任务实例的类型
	public int entryAmount = -1;
	public String branchMatchActID;  // 支持子流程回退，分支中的实例的匹配任务的ID

	/**
	 * In-memory mirror of saved variables. saveMemoryVariable updates it only when it is non-null,
	 * so a null list stays null.
	 */
	public Vector variables;

	/**
	 * Read by the rollback walks when they meet a type 20 instance, to reach its parent and then
	 * its grandparent instance.
	 */
	private String parentActInstID;

	/**
	 * Taken from WorkFlowContext in both constructors; the direct SQL queries and updates in this
	 * class use it.
	 */
	private IPersistence persistence;

	protected String ownerID = "";
	private String businessKey = "";
	private String subProcInstId = "";
	protected NWSessionImpl session;
	
	/**
	 * String that VariableUtil.updateVariableJson rebuilds on each save and that
	 * openRDListFromJson reads to overlay this instance's variables.
	 */
	private String r_data_id = "";
	
	public String getR_data_id() {
		return r_data_id;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	/**
	 * Binds the global session and the context's persistence, and records psnID as owner. Later
	 * calls pass the owner as the user for work-item and process lookups.
	 */
	public NWActInstImpl(String psnID) {
		conditionStatus = 1;
		WorkFlowContext context = WorkFlowContext.getInstance();
		persistence = context.getPersistence();
		session = (NWSessionImpl)NWSessionFactoryUtil.getGlobalNWSession();
		ownerID = psnID;
	}

	/**
	 * Same setup as the other constructor, but ownerID keeps its empty default.
	 */
	public NWActInstImpl() {
		session = (NWSessionImpl)NWSessionFactoryUtil.getGlobalNWSession();
		conditionStatus = 1;
		WorkFlowContext context = WorkFlowContext.getInstance();
		persistence = context.getPersistence();
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWObject.getObjOwnerID
	 */
	public String getObjOwnerID() {
		return ownerID;
	}

	public void setObjOwnerID(String OwnerId)
	{
		ownerID=OwnerId;
	}
	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getProcInstID
	 */
	public String getProcInstID() {
		return procInstID;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getActInstID
	 */
	public String getActInstID() {
		return actInstID;
	}

	/**
	 * 
	 * @param actInstID
	 */
	public void setActInstID(String actInstID) {
		this.actInstID = actInstID;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getActDefID
	 */
	public String getActDefID() {
		return actDefID;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getName
	 */
	public String getName() {
		return name;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getType
	 */
	public int getType() {
		return type;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getSubProcDefID
	 */
	public String getSubProcDefID() {
		return subProcDefID;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getAppDefID
	 */
	public String getAppDefID() {
		return appDefID;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getLimitTime
	 */
	public int getLimitTime() {
		return limitTime;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getParallelType
	 */
	public int getParallelType() {
		return parallelType;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getOvertimeAction
	 */
	public int getOvertimeAction() {
		return overtimeAction;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getCurState
	 */
	public int getCurState() {
		return curState;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getProlongTime
	 */
	public int getProlongTime() {
		return prolongTime;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getStartTime
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getCompleteTime
	 */
	public Date getCompleteTime() {
		return completeTime;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getStartTime
	 */
	public String getStartTimeString() {
		return Util.format(startTime);
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getCompleteTime
	 */
	public String getCompleteTimeString() {
		// An instance that is not yet completed has a null completeTime and yields an empty string
		// rather than a formatted date.
		if (completeTime == null) {
			return "";
		}
		return Util.format(completeTime);
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#isDup
	 */
	public boolean isDup() {
		return isDup == 1;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getOvertimeCount
	 */
	public int getOvertimeCount() {
		return overtimeCount;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getOvertimeAppDefID
	 */
	public String getOvertimeAppDefID() {
		// A null field is replaced by "" and kept, so this getter never returns null. The same
		// pattern is used for the conditions, the predecessor IDs and the category.
		if (overtimeAppDefID == null) {
			overtimeAppDefID = "";
		}
		return overtimeAppDefID;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getPriority
	 */
	public int getPriority() {
		return priority;
	}

	public int getConditionStatus() {
		return conditionStatus;
	}

	public void setParentActInstID(String parentActInstID) {
		this.parentActInstID = parentActInstID;
	}

	public String getParentActInstID() {
		return parentActInstID;
	}

	public void setConditionStatus(int conditionStatus) {
		this.conditionStatus = conditionStatus;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getDescription
	 */
	public String getDescription() {
		return desc;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getPreCondition
	 */
	public String getPreCondition() {
		if (preCondition == null) {
			preCondition = "";
		}
		return preCondition;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getTimerState
	 */
	public int getTimerState() {
		return timeState;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getPostCondition
	 */
	public String getPostCondition() {
		if (postCondition == null) {
			postCondition = "";
		}
		return postCondition;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getPreActInstID
	 */
	public String getPreActInstID() {
		if (preActInstID == null) {
			preActInstID = "";
		}
		return preActInstID;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getOrderPreActInstId
	 */
	public String getOrderPreActInstId() {
		if (orderPreActInstId == null) {
			orderPreActInstId = "";
		}
		return orderPreActInstId;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#openWorkItemList
	 */
	public Vector openWorkItemList(long state) throws NWException {
		// Delegates to the work item manager with this instance's owner and ID. Any failure is
		// wrapped as NWException 22006 carrying the instance ID.
		NWWorkItemManagerImpl wm = new NWWorkItemManagerImpl();

		try {
			return wm.openWorkitemListOfActInst(getObjOwnerID(), state, actInstID);
		} catch (Exception e) {
			throw new NWException(e, 22006, getActInstID());
		}

	}

	 public Vector openWorkItemIDList(long state) throws NWException {
	    NWWorkItemManagerImpl wm = new NWWorkItemManagerImpl();
	 
	    // Unlike openWorkItemList, exceptions are not wrapped here and no owner ID is passed.
	    return wm.openWorkitemIDListOfActInst(state,actInstID);
	  }
	 

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#openDirectSendActList
	 */
	public Vector openDirectSendActList() throws NWException {
		// Resolves the process definition through this instance's process, then asks it for the
		// direct-send targets of this activity definition.
		ProcessDef procDef=getProcessDef(procInstID);
		if(procDef==null)
		throw new StorageException(10112, "procInstID:" + procInstID);
		Vector actLists=procDef.openDirectSendActList(getActDefID());
		return actLists;

	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#openNextActList
	 */
	public Vector openNextActList() throws NWException
	{
		// Uses the same definition lookup as openDirectSendActList; getProcessDef throws 21003
		// when the process instance row is missing.
		ProcessDef procDef = getProcessDef(procInstID);
		return procDef.openNextActList(this.getActDefID());
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#openNextActDef
	 */
	public Vector openNextActDef() throws NWException
	{
		Vector vRes = new Vector();

		// Reads definitions straight from storage rather than from a ProcessDef. Each activity
		// definition whose predecessor is actDefID becomes one ActivityDef.
		String sql = ActDefPopulate.SELECT_AD_BY_PRE_ADID;
		Object[] params = { actDefID };
		NWResultSet rs = persistence.executeQuery(sql, params);
		while (rs.next()) {
			// This local actDef shadows the field, so the cached definition returned by getActDef
			// is left alone.
			ActivityDef actDef = new ActivityDef(rs.getString("act_tmp_id"), rs.getString("proctemp_version_name"));
			WorkflowObjectInitializer.initActDef(actDef, rs);
			// 子流程类活动需要补充子流程属性
			if (actDef.getType() == 3
					|| actDef.getType() == 2) {
				// Types 2 and 3 need a second query for sub-process properties. When that query
				// returns no row, the definition is added without them.
				String subproc = ActDefPopulate
						.selectSubProcByADID(actDef.getID());
				NWResultSet rsSubproc = persistence.executeQuery(subproc);
				if (rsSubproc.next())
					WorkflowObjectInitializer.initActDefSubProcProperties(
							actDef, rsSubproc);
			}
			vRes.add(actDef);

		}
		return vRes;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#openRelDataList
	 */
	public Vector openRelDataList() throws NWException {

		NWRelDataManager objRelDataManager = new NWRelDataManager();
		// Starts with the process-level variables, then lets VariableUtil.openRDListFromJson apply
		// this instance's r_data_id to the same list, which is then returned.
		Vector globalDatas = objRelDataManager.openProcInstRelDataList(procInstID);
		VariableUtil.openRDListFromJson(r_data_id, globalDatas,actInstID);

		return globalDatas;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getRelData
	 */
	public NWRelDataInst getRelData(String relDataName) throws NWException {
		NWRelDataInst data = null;

		try {
			// Rebuilds the full list on every call and returns the first entry whose name matches
			// exactly. Returns null when none matches; any exception becomes NWException 22008.
			Vector localDatas = openRelDataList();

			for (int i = 0; i < localDatas.size(); i++) {
				data = (NWRelDataInst) localDatas.get(i);

				if (data.getName().equals(relDataName)) {
					return data;
				}
			}
			return null;
		} catch (Exception e) {
			throw new NWException(e, 22008, getActInstID(), relDataName);
		}
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getProcInst
	 */
	public NWProcInst getProcInst() throws NWException 
	{
		return session.getProcInst(getObjOwnerID(), procInstID);
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#openParticipantList
	 */
	public Vector openParticipantList() throws NWException {
		// Participants are derived from the work items opened with state -1, not from stored
		// participant data.
		Vector workItems = openWorkItemList(-1);
		return getOperatorsFromWorkItem(workItems);
	}

	/**
	 * Copies the user, original and actor fields of each work item into a new Operator, always
	 * with type 0. The result keeps the order of the work item list.
	 */
	protected Vector getOperatorsFromWorkItem(Vector workItems) {
		Vector operators = new Vector();
		for (int i = 0; i < workItems.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) workItems.get(i);
			Operator oper = new Operator();
			oper.setActionType(workItem.getActionType());

			oper.setDefAccount(workItem.userEntityName);
			oper.setEntityID(workItem.getEntityID());
			int entityType = workItem.getEntityType();
			oper.setEntityType(entityType);
			oper.setType(0);
			oper.setID(workItem.getUserID());
			oper.setAccount(workItem.getUserName());
			oper.setOriginID(workItem.getOriginalID());
			oper.setOriginName(workItem.getOriginalName());
			oper.setOriginType(workItem.getOriginalType());
			oper.setActorID(workItem.getActorID());
			oper.setActorName(workItem.getActorName());
			oper.setActorType(workItem.getActorType());

			operators.add(oper);
		}

		return operators;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getActDef
	 */
	public NWActDef getActDef() throws NWException {
		// Lazy load: the first call fetches the definition by actDefID and isDup. Later calls
		// return the cached field even if actDefID has changed since.
		if (actDef == null)
			actDef = (ActivityDef) session.getActDef(actDefID,isDup);
		return actDef;
	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getSubProcInst
	 */
	public NWProcInst getSubProcInst() throws NWException {
		NWProcInst procInst = null;
		try {
			// Looks up the process instance whose ID is held in subProcInstId; failures are
			// wrapped as 22011.
			procInst = session.getProcInst(getObjOwnerID(), getSubProcInstId());
			return procInst;
		} catch (Exception e) {
			throw new NWException(e, 22011, getActInstID());
		}

	}

	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#openExtendPropertyList
	 */
	public Hashtable openExtendPropertyList() {
		// extProp is parsed once into extProperties and the cached table is reused afterwards;
		// getExtendProperty shares the same cache.
		if (extProperties == null)
			extProperties = NWHandlerUtil.parseExtProp(extProp);
		return extProperties;
	}
	/**
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getExtendProperty
	 */
	public String getExtendProperty(String extPropertyName) {
		if (extProperties == null)
			extProperties = NWHandlerUtil.parseExtProp(extProp);
		// Returns null for a name that is not in the parsed table.
		return (String)extProperties.get(extPropertyName);
	}


	/**
	 * @param AppID
	 * @see com.neusoft.uniflow.api.handler.NWActInst#setAppDefID
	 */
	public void setAppDefID(String AppID) {
		appDefID = AppID;
	}

	/**
	 * @param startTime
	 * @see com.neusoft.uniflow.api.handler.NWActInst#setStartTime
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * @param type
	 * @see com.neusoft.uniflow.api.handler.NWActInst#setOvertimeAction
	 */
	public void setOvertimeAction(int type) {
		overtimeAction = type;
	}

	/**
	 * @param appID
	 * @see com.neusoft.uniflow.api.handler.NWActInst#setOvertimeApplicationDefID
	 */
	public void setOvertimeApplicationDefID(String appID) {
		overtimeAppDefID = appID;
	}

	/**
	 * @param description
	 * @see com.neusoft.uniflow.api.handler.NWActInst#setDescription
	 */
	public void setDescription(String description) {
		desc = description;
	}

	/**
	 * @param procInstID
	 * @see com.neusoft.uniflow.api.handler.NWProcInst#setProcInstID
	 */
	public void setProcInstID(String procInstID) {
		this.procInstID = procInstID;
	}

	/**
	 * @param id
	 * @see com.neusoft.uniflow.api.handler.NWProcInst#setActDefID
	 */
	public void setActDefID(String id) {
		actDefID = id;
	}

	/**
	 * @param type
	 * @see com.neusoft.uniflow.api.handler.NWAtomInst#setType
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @param preCondition
	 * @see com.neusoft.uniflow.api.handler.NWAtomInst#setPreCondition
	 */
	public void setPreCondition(String preCondition) {
		this.preCondition = preCondition;
	}

	/**
	 * @param postCondition
	 * @see com.neusoft.uniflow.api.handler.NWAtomInst#setPostCondition
	 */
	public void setPostCondition(String postCondition) {
		this.postCondition = postCondition;
	}

	/**
	 * @param limittime
	 * @see com.neusoft.uniflow.api.handler.NWAtomInst#setLimitTime
	 */
	public void setLimitTime(int limittime) {
		limitTime = limittime;
	}

	/**
	 * @param prolongTime
	 * @see com.neusoft.uniflow.api.handler.NWAtomInst#setProlongTime
	 */
	public void setProlongTime(int prolongTime) {
		// Adds to the current value: calling setProlongTime(10) twice on a fresh instance leaves
		// prolongTime at 20.
		this.prolongTime += prolongTime;
	}

	/**
	 * @param participants
	 * @param nextActDefID
	 * @see com.neusoft.uniflow.api.handler.NWActInst#assignNextActParticiant
	 */
	public void assignNextActParticiant(Vector participants,
			String nextActDefID) throws NWException {
		// The variable is named "$" plus the target definition ID; openAppointedActPtcpList reads
		// it back under the same name.
		NWRelDataInst objRD = new Variable();
		objRD.setInstanceID(getActInstID());
		// The value begins with a bare "#", and each participant appends
		// "entityID:entityType:actionType#". Two participants u1 (4, 1) and g2 (2, 0) give
		// "#u1:4:1#g2:2:0#".
		objRD .setValue("#");
		objRD.setName("$" + nextActDefID);

		try {
			if (participants != null && participants.size() > 0) {

				NWParticipantDetail objPart = null;
				for (int i = 0; i < participants.size(); i++) {
					objPart = (NWParticipantDetail) participants.elementAt(i);
					objRD .setValue(objRD .getValue()+objPart.getEntityID() + ":" + objPart.getEntityType()
							+ ":" + objPart.getActionType()+ "#");
				}
				saveRelData(objRD);
			} else {
				// With no participants the variable is not removed; deleteRelData overwrites its
				// value with "#".
				deleteRelData(objRD);
			}
		} catch (Exception e) {
			throw new NWException(e, 22017);
		}
	}

	/**
	 * @param actDefID
	 * @see com.neusoft.uniflow.api.handler.NWActInst#assignDirectAct
	 */

	  public void assignDirectAct(String actDefID)
	    throws NWException
	  {
	    // Direct assignment and assignNextAct share the "$NextAct" variable, so whichever runs
	    // last decides. mergeType tells readers which form is stored.
	    NWRelDataInst relData = new Variable();

	    relData.setInstanceID(getActInstID());
	    relData.setName("$NextAct");
	    try
	    {
	      if ((actDefID == null) || (actDefID.trim().length() == 0))
	      {
	        deleteRelData(relData);
	      }
	      else
	      {
	        // Stores "#current>target#" with mergeType 0. For current A and target B this is
	        // "#A>B#", which getAppointedDirectAct turns back into "B".
	        relData.setValue("#" + getActDefID() + ">" + actDefID + "#");
	        relData.setMergeType(0);
	        saveRelData(relData);
	      }
	    }
	    catch (Exception e)
	    {
	    	throw new NWException(e, 22012);
	    }
	  }

	public void assignNextAct(Vector selActDefIDList)
			throws NWException {
		// An empty selection leaves any existing "$NextAct" untouched.
		if (selActDefIDList.size() < 1) {
			return;
		}
		ProcessDef procDef = (ProcessDef) getProcInst().getProcDef();
		Vector paths = new Vector();
		// Each selected target gets the node path from this activity definition to it; element 0
		// is the source and element 1 the next node.
		for (int i = 0; i < selActDefIDList.size(); i++) {
			String desNodeID = (String) selActDefIDList.elementAt(i);
			Vector path = procDef.getAssignPathBetweenNode(
					getActDefID(), desNodeID, new Vector());
			paths.addElement(path);
		}

		// build rel data string

		String pathValue = getSelectedActDefString(paths);
		if (pathValue == null || pathValue.length() < 1) {
			return;
		}

		NWRelDataInst objRD = new Variable();
		objRD.setInstanceID(getActInstID());
		objRD.setName("$NextAct");
		objRD.setValue(pathValue);
		// mergeType 1 marks the multi-level path form that openAppointedNextActList expects.
		objRD.setMergeType(1);

		try {
			saveRelData(objRD);
		} catch (Exception e) {
			throw new NWException(e, 22014);
		}
	}

	/**
	 * @param relData
	 * @see com.neusoft.uniflow.api.handler.NWActInst#saveRelData
	 */
	public void saveRelData(NWRelDataInst relData) throws NWException {
		// A null variable is ignored without error.
		if (relData == null) {
			return;
		}
		try {			
			// The order matters. The variable string is rebuilt first, so update() writes it with
			// the row. A clone then goes to process-level storage, so later changes to relData do
			// not reach that copy. Finally the in-memory list is refreshed.
			r_data_id = VariableUtil.updateVariableJson(r_data_id, relData, actInstID);
			update();
			NWRelDataInst procData = (NWRelDataInst)relData.clone();
			VariableUtil.insertProcDataIfNotExist(procData, procInstID);
			// Forces the instance ID to this instance before mirroring, whatever the caller set.
			relData.setInstanceID(actInstID);
			saveMemoryVariable(relData);
		} catch (Exception ex) {
			throw new NWException(ex, 22015);
		}
	}

	/**
	 * Batch form: each entry is folded into r_data_id, mirrored, and offered to process-level
	 * storage, and the row is written once at the end. A null or empty list does nothing.
	 */
	public void saveRelDataList(Vector relDataList) throws NWException {
		if (relDataList == null||relDataList.size() == 0) {
			return;
		}
		try {
			NWRelDataInst rd = null;
			for(int i=0;i< relDataList.size();i++){
				rd = (NWRelDataInst)relDataList.elementAt(i);
				r_data_id = VariableUtil.updateVariableJson(r_data_id, rd, actInstID);
				saveMemoryVariable(rd);
				// Unlike saveRelData, the entry itself rather than a clone is passed here.
				VariableUtil.insertProcDataIfNotExist(rd, procInstID);
			}
			update();

		} catch (Exception ex) {
			throw new NWException(ex, 22015);
		}
	}

	/**
	 * 增加一个内存变量信息
	 * @param relData 变量
	 */
	private void saveMemoryVariable(NWRelDataInst relData) {
		// Matches by exact name. An existing entry only gets the new value; otherwise a new
		// Variable copying the instance ID, name, type and value is appended.
		boolean isExist = false;
		if(variables != null) {
			Variable var = null;
			for(int k = 0; k < variables.size(); k++) {
				var = (Variable)variables.get(k);
				if(var.getName().equals(relData.getName())) {
					isExist = true;
					break;
				}
			}
			
			if(isExist) {
				if(var != null)
					var.setValue(relData.getValue());
			} else {
				Variable v =new Variable();
				v.setInstanceID(relData.getInstanceID());
				v.setName(relData.getName());
				v.setType(relData.getType());
				v.setValue(relData.getValue());
				variables.add(v);
			}
		}
	}

	/**
	 * @return int
	 */
	public int update() throws NWException {
		try {
			// The update SQL is built from this object's current fields. Zero affected rows raise
			// 22002, and storage errors become 22016.
			int ret = persistence.executeUpdate(ActInstPopulate.update(this));
			if (ret < 1)
				throw new NWException(22002, getActInstID());
			return ret;
		} catch (StorageException e) {
			throw new NWException(e, 22016, getActInstID());
		}
	}

	/*
	 * @param flag
	 * @exception com.neusoft.uniflow.common.StorageException
	 */
	protected int updateConditionFlag(int flag) throws StorageException {
		// Writes only the condition flag and leaves the rest of the row as stored.
		String sql = ActInstPopulate.updateConditionFlag(actInstID, flag);
		return persistence.executeUpdate(sql);
	}

	/**
	 * @return String
	 * @see com.neusoft.uniflow.api.handler.NWActInst#getAppointedDirectAct
	 */
	public String getAppointedDirectAct() throws NWException {
		// Returns null when "$NextAct" is missing, holds the multi-level form (mergeType other
		// than 0), or contains no '>'.
		NWRelDataInst nextAct = getRelData("$NextAct");
		if (nextAct == null)
			return null;
		if (nextAct.getMergeType() != 0)
			return null;

		String str = nextAct.getValue();
		int index = str.indexOf(">");
		if (index == -1)
			return null;
		// Drops the first and last characters (the surrounding '#'), then returns what follows the
		// first '>'.
		str = str.substring(1, str.length() - 1);
		index = str.indexOf(">");

		String idStr = str.substring(index + 1);
		return idStr;
	}

	/**
	 * @return Vector
	 * @see com.neusoft.uniflow.api.handler.NWActInst#openAppointedNextActList
	 */
	public Vector openAppointedNextActList() throws NWException {
		Vector actList = new Vector();
		// 指定下一活动关系过程变量
		NWRelDataInst nextAct = getRelData("$NextAct");
		if (nextAct == null)
			return actList;
		// Only the mergeType 1 form written by assignNextAct is parsed; a direct assignment yields
		// an empty list.
		if (nextAct.getMergeType() != 1)
			return actList;

		String str = nextAct.getValue();
		int index = str.indexOf(">");
		if (index == -1)
			return actList;

		return parseSelectedActDefString(str);
	}


	/**
	 * @return Vector
	 * 解析指定活动的参与者信息
	 */
	public Vector openAppointedActPtcpList(String actDefID) throws NWException
	{
		Vector ptcpList = new Vector();
		// Reads the variable written by assignNextActParticiant for the given definition ID. A
		// missing or empty value gives an empty list.
		NWRelDataInst nextActPtcp = getRelData("$" + actDefID);

		//过程变量为空时，返回
		if (nextActPtcp == null)
			return ptcpList;

		String strOperatorRelData = nextActPtcp.getValue();
		if (strOperatorRelData == null || strOperatorRelData.equals(""))
			return ptcpList;

		ptcpList= GetOperatorsFromData(strOperatorRelData);

		return ptcpList;
	}

	/**
	 * build selected activities string with this format:
	 * #source node&gt;level2 nodes#level2 node&gt;level3 nodes#...
	 * 
	 * @param paths
	 *            paths[1] is vector which contain selected activity deflition
	 *            ids, its element like this: [0]source activity ID [1]level2
	 *            activity ID [2]level3 activity ID
	 * @return strng
	 */
	protected String getSelectedActDefString(Vector paths)
	{
		// Paths are grouped into two levels. The distinct element-1 IDs form the first segment,
		// and the distinct element-2 IDs are grouped under their element-1 ID.
		if (paths.size() < 1)
			return "";
		StringBuffer sb = new StringBuffer();
		sb.append("#");

		// store every level of selected activity definition
		Vector level2 = new Vector();
		Hashtable hm = null;
		Vector level3_temp = new Vector();

		// iterate paths
		for (int i = 0; i < paths.size(); i++) {
			Vector path = (Vector) paths.elementAt(i);

			// origin elements are stored in level1 directly

			// level2
			String level2ID = (String) path.elementAt(1);
			if (!level2.contains(level2ID))
				level2.addElement(level2ID);

			// level3
			if (path.size() > 2) {
				Vector l3 = new Vector();
				l3.addElement(path.elementAt(1));
				l3.addElement(path.elementAt(2));
				level3_temp.addElement(l3);
			}
		}

		// level3
		if (level3_temp.size() > 0) {
			hm = new Hashtable();

			for (int i = 0; i < level3_temp.size(); i++) {
				Vector path = (Vector) level3_temp.elementAt(i);

				String level2ID = (String) path.elementAt(0);

				// value is selected activities which belong to level2 element
				if (!hm.containsKey(level2ID)) {
					Vector value = new Vector();
					String level3ID = (String) path.elementAt(1);
					value.addElement(level3ID);
					hm.put(level2ID, value);
					value = null;
				} else {
					Vector value = (Vector) hm.get(level2ID);

					String level3ID = (String) path.elementAt(1);
					if (!value.contains(level3ID))
						value.addElement(level3ID);
				}
			}
		}

		// append all elements of level2
		if (level2.size() < 1)
			return "";
		// The source ID is taken from the first path only.
		Vector path = (Vector) paths.elementAt(0);
		String level1ID = (String) path.elementAt(0);//get source activity
													// definition ID
		sb.append(level1ID);
		sb.append(">");

		String level1Str = NWHandlerUtil.getStrOflist(level2);
		sb.append(level1Str);
		sb.append("#");

		// append all kinds of selected activity
		if (hm == null || hm.size() < 1)// no level3, return build string
			return sb.toString();

		// Level-3 segments follow Hashtable enumeration order, so their order in the string is not
		// fixed.
		Enumeration keys = hm.keys();
		while (keys.hasMoreElements()) {
			String id = (String) keys.nextElement();
			Vector vec = (Vector) hm.get(id);
			sb.append(id);
			sb.append(">");

			String level2Str = NWHandlerUtil.getStrOflist(vec);

			sb.append(level2Str);
			sb.append("#");
		}
		return sb.toString();
	}

	/**
	 * @param strParticipantData
	 * @return Vector
	 * @描述 解析Data
	 */
	private Vector GetOperatorsFromData(String strParticipantData) {
		//遍历NWRelDataInst 字串strParticipantData. #诺曼底:4:1#; 遍历出一个参与者和其属性
		Vector vOperator = new Vector();
		NWParticipantDetail objOperator = null;
		// Each pass cuts off the leading '#', takes the text up to the next '#', and splits it
		// from the right on ':' into account, entity type and action type. For "#u1:4:1#g2:2:0#"
		// this yields u1/4/1, then g2/2/0.
		strParticipantData = strParticipantData.trim();

		String strSubParticipant = "";
		String strSubItem = "";
		int i = 0;

		if (strParticipantData.length() == 0)
			return vOperator;
		strParticipantData = strParticipantData
				.substring(strParticipantData.indexOf("#"));

		//遍历所有的各个item的子串
		do {
			Vector vAttributes = new Vector();

			//遍历参与者身份帐号等内容
			i = strParticipantData.indexOf("#");
			strParticipantData = strParticipantData.substring(i + 1);
			strSubParticipant = strParticipantData.substring(i, strParticipantData.indexOf("#"));

			//解析子串item
			//遍历参与者分配过来的业务类型和参与者类型
			int iLastIndex = strSubParticipant.lastIndexOf(":");
			String strSendType = strSubParticipant.substring(iLastIndex + 1);
			strSubItem = strSubParticipant.substring(0, iLastIndex);

			//遍历参与者类型
			iLastIndex = strSubItem.lastIndexOf(":");
			String strUserType = strSubItem.substring(iLastIndex + 1);
			strSubItem = strSubItem.substring(0, iLastIndex);

			//遍历参与者帐号
			String strUserAccount = strSubItem;

			vAttributes.addElement(strUserAccount);
			vAttributes.addElement(strUserType);
			vAttributes.addElement(strSendType);

			//定位到下一个参与者的起始位置
			strParticipantData = strParticipantData
					.substring(strParticipantData.indexOf("#"));

			//加工成返回值
			String strAccount = (String) vAttributes.elementAt(0);
			// Both type fields are parsed as integers, so non-numeric text raises
			// NumberFormatException.
			Integer lOperatorType = new Integer(
					(String) vAttributes.elementAt(1));
			int lType = lOperatorType.intValue();
			Integer objSendType = new Integer((String) vAttributes
					.elementAt(2));
			int lSendType = objSendType.intValue();

			objOperator = new NWParticipantDetailImpl();
			objOperator.setEntityID(strAccount);
			objOperator.setEntityType(lType);
			objOperator.setActionType(lSendType);

			vOperator.addElement(objOperator);
		} while (!strParticipantData.equalsIgnoreCase("#"));

		return vOperator;
	}

	/**
	 * @return int
	 * @see com.neusoft.uniflow.api.handler.NWActInst#isPostConditionMet
	 */
	public boolean isPostConditionMet() throws NWException {
		// An empty or blank post-condition counts as met. Otherwise it is evaluated against the
		// full variable list and the process instance ID.
		int lFlag = 2;
		boolean bRet = true;
		//检查条件表达式等是否满足
		if (postCondition == null || postCondition.trim().length() == 0) {
			bRet = true;
		} else {
			bRet = ParseUtil.parseCondition(postCondition, openRelDataList(), getProcInstID());
		}

		if (bRet) {
			lFlag = 3;//已执行
		} else {
			lFlag = 2;//执行中
		}

		// The flag is written only when it changes, so repeated checks with the same outcome cause
		// no update. On a storage failure the error becomes 22016, but the field has already
		// changed.
		if (conditionStatus != lFlag) {
			conditionStatus = lFlag;
			try {
				updateConditionFlag(conditionStatus);
			} catch (Exception e) {
				throw new NWException(e, 22016);

			}
		}
		return bRet;
	}

	/**
	 * Same scheme as isPostConditionMet, but the flag moves between 0 and 1 instead of 2 and 3, so
	 * whichever of the two checks ran last decides conditionStatus.
	 */
	public boolean isPreConditionMet() throws NWException {
		int lFlag = 0;
		boolean bRet = true;
		//检查条件表达式等是否满足
		if (preCondition == null || preCondition.trim().length() == 0) {
			bRet = true;
		} else {
			bRet = ParseUtil.parseCondition(preCondition, openRelDataList(), getProcInstID());
		}

		if (bRet) {
			lFlag = 1;//可执行
		} else {
			lFlag = 0;//未执行
		}

		if (conditionStatus != lFlag) {
			conditionStatus = lFlag;
			try {
				updateConditionFlag(conditionStatus);
			} catch (Exception e) {
				throw new NWException(e, 22016);

			}
		}
		return bRet;
	}

	/**是否是多分支路由出来的实例，此处始终返回false */
	public boolean isMultiBranch() throws NWException {
		return false;
	}

	/**
	 * 取得多个分支实例的数量，多分支时由扩展属性$multiInstance中逗号分隔的值的数量决定，否则为1。
	 * @return int
	 */
	public int getBranchInstanceNum() throws NWException
	{
		// isMultiBranch is public and not final, so a subclass may override it. Only then is the
		// extension property split on commas; "a,b,c" gives 3.
		if(isMultiBranch())
		{
			String value = getExtendProperty("$multiInstance");
			return value.split(",").length;
		}
		return 1;

	}

	/**
	 * parse vector of selected activities which define;
	 * Rel data definition like "#12345200910040915txt00001_1>100,200,000#";
	 * @param actDefsStr
	 * @return Vector
	 */
	protected Vector parseSelectedActDefString(String actDefsStr) {
		// Each '#'-separated segment containing '>' maps its left ID to the set of IDs on its
		// right. Segments without '>' are skipped, and a repeated left ID keeps only its last
		// segment.
		Vector vPctp = new Vector();

		if (actDefsStr == null || actDefsStr.equals(""))
			return vPctp;

		//use strToken
		Map map = new HashMap();

		String[] tmp = null;
		String[] tmp2 = null;
		StringTokenizer st = new StringTokenizer(actDefsStr, "#");

		while (st.hasMoreTokens()) {
			String actDefID = st.nextToken();
			if (actDefID.indexOf(">") == -1)
				continue;

			Set set = new HashSet();
			tmp = actDefID.split(">");
			tmp2 = tmp[1].split(",");
			for(int i=0;i<tmp2.length;i++){
				set.add(tmp2[i]);//将分支后的所有活动ID添加到集合set中
			}

			map.put(tmp[0], set);
		}

		// IDs that also appear as a left-hand key are intermediate nodes and are dropped:
		// "#S>A,B#A>C,D#" gives B, C and D, in hash order.
		Set keys = map.keySet();
		String tmp_key = null;
		for (Iterator it = keys.iterator(); it.hasNext();) {
			tmp_key = (String) it.next();
			Set set = (Set) map.get(tmp_key);
			//返回值的向量中只添加不是key的ID
			for (Iterator i = set.iterator(); i.hasNext();) {
				String id = (String)i.next();
				if(!keys.contains(id)){
					vPctp.add(id);
				}
			}
		}

		return vPctp;
	}


	/**
	 * @return the category
	 */
	public String getCategory() {
		if(category == null)
			category = "";
		return category;
	}

	/**
	 * @param category 要设置的 category
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	public String getExtProperties() {
		return extProp;
	}

	public void setExtProperties(String extProp) {
		this.extProp = extProp;
	}
	
	/**
	 * Clearing a variable means saving it with the value "#", so the variable still exists
	 * afterwards.
	 */
	public  void deleteRelData(NWRelDataInst relData)
	throws NWException
{ relData.setValue("#"); saveRelData( relData); }

	/**
	 * <p>
	 * 获取最后一个活动实例
	 * </p>
	 * @param actInstList
	 */
	private NWActInst getLastActInst(Vector actInstList)
	{
		// Picks the instance with the latest start time. On equal times the earlier list entry
		// wins, because only a strictly later time replaces it. An empty list gives null.
		int curActSize = actInstList.size();
		NWActInst resultAct = null;
		if (curActSize != 0)
		{
			resultAct = (NWActInst) actInstList.elementAt(0);
			for (int i = 1; i < curActSize; ++i)
			{
				NWActInst	tempAct = (NWActInst) actInstList.elementAt(i);
				if (tempAct.getStartTime().after(resultAct.getStartTime()))
				{
					resultAct = tempAct;
					tempAct = null;
				}
			}
			return resultAct;
		}
		return resultAct;
	}


	//=================回退重写：查找可回退活动得路径作为整体分析（例如回退到开始活动或者子流程的开始活动，以及查找可回退的处于分支上的活动得全路径）
	public Vector openRollbackableActList() throws NWException
	{
		return openRollbackableActList(true);
	}
	/**
	 * Walks backwards from this instance along orderPreActInstId through a map of all instances of
	 * the process, adding each step's candidates from openInnerCanRollBackableActs.
	 */
	public Vector openRollbackableActList(boolean isUpSearch)
			throws NWException {

		NWProcInst procInst = getProcInst();
		Vector totalActs = procInst.openActInstList(-1L); // 获取所有实例

		Map actInstMap = new HashMap();
		// 转成字典结构
		for (int i = 0; i < totalActs.size(); ++i)
		{
			NWActInst	tempAct = (NWActInst) totalActs.elementAt(i);
			actInstMap.put(tempAct.getActInstID(), tempAct);
		}
		Vector rollBackList = new Vector();
		NWActInstImpl preAct = (NWActInstImpl) actInstMap
				.get(this.getOrderPreActInstId());
		while (preAct != null)
		{
			// Type 8 ends the walk. In a process instance of type 1 with isUpSearch set, the super
			// activity's own list is added before stopping, and that call searches upward again.
			if (preAct.getType() == 8)
			{
				// 到达流程起点后，子流程继续向上查找主流程中的可回退活动
				int procInstType = this.getProcInst().getType();
				if ((procInstType == 1) && isUpSearch)
				{
					String superID = this.getProcInst().getSuperActInstID();
					NWActInstImpl superActInst = (NWActInstImpl) this.session
							.getActInst("", superID);
					rollBackList.addAll(superActInst.openRollbackableActList());
				}
				break;
			} else
			{
				// For a type 20 step, the walk jumps from its parent to its grandparent and
				// continues from the grandparent's preActInstID, not from the orderPreActInstId
				// chain.
				if (preAct.getType() == 20)
				{
					NWActInstImpl parallelActInst = null;
					NWActInstImpl branchActInst = (NWActInstImpl) actInstMap
							.get(preAct.getParentActInstID());
					parallelActInst = (NWActInstImpl) actInstMap
							.get(branchActInst.getParentActInstID());
					preAct = (NWActInstImpl) actInstMap
							.get(parallelActInst.preActInstID);
				}
				Vector preActList = preAct.openInnerCanRollBackableActs(actInstMap);
				if (preActList.size() >  0)   //检查是否存在可以回退至该活动的实例点
					rollBackList.addAll(preActList);

				preAct = (NWActInstImpl) actInstMap.get(preAct.getOrderPreActInstId());
			}
		}
		// Duplicates are removed and the first occurrence is kept.
		return filter(rollBackList);

	}

	private Vector filter(Vector rollbackableActList) {
		Vector ret = new Vector(5);
		for(int i = 0; i < rollbackableActList.size(); ++i){
			NWActInst tempAct = (NWActInst)rollbackableActList.get(i);
			if(!exist(ret, tempAct)){
				ret.add(tempAct);
			}
		}

		return ret;
	}

	/**
	 * Two instances count as the same when both the activity definition ID and the business key
	 * are equal.
	 */
	private static boolean exist(Vector vec, NWActInst actInst){
		String busiKey = actInst.getBusinessKey();
		for(int i = 0; i < vec.size(); ++i){
			NWActInst tempAct = (NWActInst)vec.get(i);
			String currentKey = tempAct.getBusinessKey(); //取出缓存的业务Key进行比较
			if(tempAct.getActDefID().equals(actInst.getActDefID())
					&& busiKey.equals(currentKey)){
				return true;
			}
		}

		return false;

	}



	/**
	 * Loads the super activity's process instances (state 48) and searches backwards from the
	 * super activity itself. Returns null if the super activity is not found or the list is null.
	 */
	private String getSuperProcInstRollbakcActId(String superActInstId)throws NWException
	{
		NWActInst	actInst = this.session.getActInst("", superActInstId);
		if (actInst != null) {
			NWProcInst procInst = actInst.getProcInst();
			Vector totalActs = procInst.openActInstList(48L);
			Map actsMap = new HashMap();
			if (totalActs != null) {
				int totalsize = totalActs.size();
				for (int i = 0; i < totalsize; i++) {
					NWActInst	tempAct = (NWActInst) totalActs.elementAt(i);
					actsMap.put(tempAct.getActInstID(), tempAct);
					tempAct = null;
				}
				return getFirstRollBackActId(procInst, actInst, actsMap, totalActs);
			}

		}
		return null;
	}


	/** 子流程回退第一个可回退活动*/
	private String getSubProcInstRollbakcActId(NWActInst subProcActInst)throws NWException
	{
		// With no sub-process instance, the end list stays empty, getLastActInst returns null, and
		// so does the search.
		NWProcInst tempProcInst = subProcActInst.getSubProcInst();
		Vector tempActs = null;
		Map actsMap = new HashMap();
		NWActInst	endActInst = null;
		Vector endActs = new Vector();  //end活动可能有多个
		if (tempProcInst != null) {
			tempActs = tempProcInst.openActInstList(48L);
		}
		if (tempActs != null) {
			int actSize = tempActs.size();
			for (int i = 0; i < actSize; i++) {
				NWActInst	tempAct = (NWActInst) tempActs.elementAt(i);
				actsMap.put(tempAct.getActInstID(), tempAct);
				// Several end-type (9) instances may exist; the one started last is the starting
				// point of the search.
				if(tempAct.getType() == 9){
					endActs.add(tempAct);
				}
				tempAct = null;
			}

		}
		endActInst = getLastActInst(endActs);
		return  getFirstRollBackActId(tempProcInst, endActInst, actsMap, tempActs);
	}

	//第一个可回退活动
	private String getFirstRollBackActId(NWProcInst procInst, NWActInst actInst, Map actsMap, Vector acts ) throws NWException
	{
		// Walks the orderPreActInstId chain. Types 1 and 16 return that instance's ID, type 2
		// descends into its sub-process, and type 3 returns null. Type 8 climbs to the super
		// process when the process type is 1, and raises 80000 otherwise.
		if (actInst != null) {
			NWActInst	tempAct = null;
			tempAct = (NWActInst) actsMap.get(actInst.getOrderPreActInstId());
			while (tempAct != null) {
				int acttype = tempAct.getType();

				if (acttype == 1)
					return tempAct.getActInstID();
				else if (acttype == 2)  //处理子流程得第一个活动可回退活动
				{
					return getSubProcInstRollbakcActId(tempAct);
				}
				else if (acttype == 3)
					return null;
				else if (acttype == 16)
					return tempAct.getActInstID();
				else if (acttype == 8)
				{
					if(procInst.getType() == 1)
					{
						return getSuperProcInstRollbakcActId(procInst.getSuperActInstID());
					}
					else
						throw new NWException(80000);	//没有主流程%s中的第一人工活动
				}
				else if (acttype == 20)
				{
					// For type 20, the walk replaces the current step by the grandparent instance
					// from the session, then continues from its predecessor. If the parent lookup
					// finds nothing, it continues from the type 20 instance.
					NWActInst branchActInst = null;
					branchActInst = this.session.getActInst("",tempAct.getParentActInstID());
					if (branchActInst != null)
						tempAct = this.session.getActInst("",branchActInst.getParentActInstID());

				}
				tempAct = (NWActInst) actsMap.get(tempAct.getOrderPreActInstId());
			}

		}
		// Null when the chain ends without reaching any deciding type.
		return null;
	}

	/**
	 * Starts the search from this instance, using the process's instances opened with state 48.
	 */
	public String getFirstCanRollbackActID() throws NWException
	{
		String firstCanRollbackActID;
		NWProcInst	procInst = this.getProcInst();
		Vector totalActs = procInst.openActInstList(48L);
		Map	actsMap = new HashMap();
		if (totalActs != null) {
			int totalsize = totalActs.size();
			for (int i = 0; i < totalsize; i++) {
				NWActInst	tempAct = (NWActInst) totalActs.elementAt(i);
				actsMap.put(tempAct.getActInstID(), tempAct);
				tempAct = null;
			}

		}
		firstCanRollbackActID = getFirstRollBackActId(procInst, this, actsMap, totalActs);
		return firstCanRollbackActID;
	}

	public String getBranchMatchActID() {
		return branchMatchActID;
	}

	public List openRightAfterActDefList() throws NWException
    {
        return getProcInst().openRightAfterActDefList(this.getActInstID());
    }

	public String[] openPreActInstIDs() {
		// For "a,b" this returns {"a","b"}; a single ID gives a one-element array.
		return this.preActInstID.split(",");
	}

	private ProcessDef getProcessDef(String procInstID) throws NWException
	{
		// The first two columns of the lookup row are passed to the definition manager. No row
		// raises 21003 with the process instance ID.
		ProcessDef procDef;
		String sql = ActInstPopulate.SELECT_PD_BY_PIID;
		Object[] params = { procInstID };
		NWResultSet rs = persistence.executeQuery(sql, params);
		if (rs.next()) {
			DefinitionManager dm = getDefinitionManager();
			procDef = dm.getProcDef(rs.getString(1), rs.getString(2));
		} else {
			throw new NWException(21003, procInstID);
		}
		return procDef;
	}

  
  	private DefinitionManager getDefinitionManager()
    throws EngineException
	  {
	    // Returns null when EngineFactory has no engine.
	    Engine engine = EngineFactory.getEngine();
	    if (engine != null) {
	      DefinitionManager dm = engine.getDefinitionManager();
	      return dm;
	    }
	
	    return null;
	  }
	/**
	 * <p>
	 * 用来判断条件是否满足
	 * </p>
	 * 
	 * @param condition
	 * @return
	 * @throws NWException 
	 */
	public boolean evaluateCondition(String condition) throws NWException
	{
		// Evaluates any condition text the same way as the pre- and post-condition checks, but
		// leaves conditionStatus untouched.
		return ParseUtil.parseCondition(condition, openRelDataList(), getProcInstID());
	}

	protected Vector getOperatorsFromParticipants(List participants)
	{
		// Converts each participant in list order; see convertParticipant for how the IDs are
		// filled.
		Vector newOperators = new Vector();

		for (int i = 0; i < participants.size(); ++i)
		{
			Operator operator = convertParticipant((NWParticipantDetail)participants.get(i));
			newOperators.add(operator);
		}
		return newOperators;
	}

	private Operator convertParticipant(NWParticipantDetail participant)
	{
		// The entity, ID, origin and actor all take the participant's entity ID, and every type
		// field takes its entity type. getOperatorsFromWorkItem instead copies these fields
		// separately from each work item.
		Operator operator = new Operator();

		operator.setEntityID(participant.getEntityID());
		operator.setEntityType(participant.getEntityType());
		operator.setActionType(participant.getActionType());

		operator.setID(operator.getEntityID());

		operator.setType(participant.getEntityType());

		operator.setOriginID(operator.getID());
		operator.setOriginType(operator.getType());

		operator.setActorID(operator.getID());
		operator.setActorType(operator.getType());
		return operator;
	}

	public void setCompensationSourceID(String compensationSourceID) {
		this.compensationSourceID = compensationSourceID;
	}
	
	public String getCompensationSourceID() {
		return this.compensationSourceID;
	}

	/**
	 * Called on each predecessor during openRollbackableActList, with the map of all instances
	 * keyed by instance ID.
	 */
	protected abstract Vector openInnerCanRollBackableActs(Map actInstMap)throws NWException;
	
	
	
	protected abstract boolean isSupportWithDraw(Vector vselectedActInsts) throws NWException;

	/**
	 * 
	 * <p>
	 * 获取当前活动的后续节点
	 * </p>
	 * @param currentAct 当前活动
	 * @param actInsts 目前已经取到的活动列表
	 * @return 后续活动节点
	 * @throws NWException
	 */
	protected NWActInst getNextActInst(NWActInst currentAct, Vector actInsts) throws NWException
	{
		// Returns the first instance whose predecessor ID equals the current ID, ignoring case.
		// getPreActInstID turns null into "", so entries without a predecessor do not throw.
		for(int i = 0; i < actInsts.size(); ++i)
		{
			NWActInstImpl actInst = (NWActInstImpl) actInsts.get(i);
			if(actInst.getPreActInstID().equalsIgnoreCase(currentAct.getActInstID()))
				return actInst;
		}

		return null;
	}

	/**
	 * 
	 * <p>
	 * 根据活动实例ID获取到活动实例
	 * </p>
	 * 
	 * @param actInsts
	 * @param actInstID
	 * @return
	 */
	protected NWActInst getActInstByID(Vector actInsts, String actInstID){
		// Matches the instance ID ignoring case; returns null when no instance matches.
		for(int i = 0; i < actInsts.size(); ++i)
		{
			NWActInst act = (NWActInst)actInsts.get(i);
			if(act.getActInstID().equalsIgnoreCase(actInstID))
				return act;
		}
		
		return null;
	}
	
	/**
	 * <p>检查当前实例是否已经被用户处理</p>
	 * @return
	 * @throws NWException 
	 */
	protected boolean hasHandled() throws NWException
	{
		// True only when the handling count query returns a positive first column; no row counts
		// as not handled.
		String sql = WorkItemPopulate.selectWICountsByHandling(actInstID);
		NWResultSet rs = persistence.executeQuery(sql.toString());
		if (rs.next()) {
			if (rs.getInt(1) > 0)
				return true;
		}
		return false;
	}

	public void setR_data_id(String r_data_id) {
		this.r_data_id = r_data_id;
	}

}
