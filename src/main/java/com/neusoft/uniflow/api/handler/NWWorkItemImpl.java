/*
 * Represents one workflow work item whose row fields sit in public members, with storage reached
 * through the persistence object from WorkFlowContext and process or activity lookups going
 * through the global session. Related data is read from the activity instance, or from the parent
 * work item for sub items, and then overlaid with the JSON held in r_data_id. Related data is
 * written either into that JSON (operation level 1) or through the activity instance (level 0),
 * and each saved value is also mirrored into the in-memory variableList. Other members keep ad hoc
 * step chains, work out which activity instances a withdrawal would reach by following
 * pre-activity links, and encode next-activity and participant choices as "$"-prefixed variables.
 * Subclasses supply doComplete.
 */
package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.data.ActDefPopulate;
import com.neusoft.uniflow.api.data.ActInstPopulate;
import com.neusoft.uniflow.api.data.WorkItemPopulate;
import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.api.log.InterfaceLogger;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.api.util.StringUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.DefinitionManager;
import com.neusoft.uniflow.engine.def.ProcessDef;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.util.ParseUtil;
import com.neusoft.uniflow.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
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
 * Workitem implementation base class ,which define a lot of methods
 *
 */
public abstract class NWWorkItemImpl implements NWWorkItem, Serializable {
	public String wiID;
	public String procInstID;
	public String actInstID;

	/**
	 * Null, empty or the literal text "null" (after trimming) marks a top-level item for
	 * isSubWorkItem; getSuperWorkItemID rewrites null to "".
	 */
	public String superWorkItemID;

	public String wiName;

	/**
	 * isCanWithDraw only goes on when this equals 4.
	 */
	public int curState;

	public Date completeTime;
	public Date startTime;
	private int limitTime;
	public String appName;
	private String appType;
	public String appURL;
	public String category;

	public String clientAppType = "";
	public int actionType;
	public int userType;
	public String userName = "";
	public String userID;
	public int wiType;
	/**
	 * Selects where related data is stored: 1 means JSON in r_data_id (of the parent item when ad
	 * hoc), 0 means the activity instance; for any other value the storage branches are skipped.
	 */
	public int operationLevel;

	/**
	 * A value of 1 makes isOvertime return true.
	 */
	public int timeState;
	public int wiHandling; // 1 => work item is being handled
	public int priority;

	public boolean needCommitRole;
	public String description;
	public String extProp;
	/**
	 * Any value above zero makes isRejectedWI return true.
	 */
	public int flowDirection = 0;
	public int userEntityType;
	public String userEntityName = "";
	public String userEntityID;
	/**
	 * Lazy cache of extProp parsed by NWHandlerUtil.parseExtProp; once filled it is kept, and
	 * setExtProp does not reset it.
	 */
	public Hashtable extProperties;

	// 转报
	private String originalID;
	private String originalName = "";
	private int originalType;
	/**
	 * Compared with userID by isCommissionedWI, so it must be non-null before that call.
	 */
	private String actorID;
	private String actorName = "";
	private int actorType;
	private boolean isSubstituted;
	public boolean setCommitRole = false; // if has been set "$commit_role"

	/**
	 * In-memory copies of related data kept in step by saveMemoryVariable; while it is null the
	 * copy step is skipped.
	 */
	public Vector variableList;
	/**
	 * Owner ID passed to session lookups and to NWWorkItemManagerImpl when a parent work item is
	 * loaded.
	 */
	private String personID;

	protected NWSessionImpl session;
	private IPersistence persistence;
	private String businessKey = "";
	private String departID = "";

	/**
	 * Filled by the first openWithDrawActInst call and returned as is afterwards; nothing in this
	 * class sets it back to null.
	 */
	public Vector withDrawActInstList; 

	/**
	 * Filled by the first getActInst call; later changes to actInstID do not replace it.
	 */
	private NWActInst actInst;

	/**
	 * JSON text that VariableUtil reads and rewrites for related data stored at work item level;
	 * empty means no local data, so openRelDataList skips the overlay.
	 */
	public String r_data_id = "";

	public String getR_data_id() {
		return r_data_id;
	}

	public void setR_data_id(String rDataId) {
		r_data_id = rDataId;
	}

	public String getDepartID() {
		return departID;
	}

	public void setDepartID(String deptId) {
		departID = deptId;
	}

	/**
	 * @return Returns the businessKey.
	 */
	public String getBusinessKey() {
		return businessKey;
	}

	public String getPersonID() {
		return personID;
	}

	/**
	 * @param theBusinessKey
	 *            The businessKey to set.
	 */
	public void setBusinessKey(String theBusinessKey) {
		businessKey = theBusinessKey;
	}

	public NWWorkItemImpl(String psnID) {
		// init runs before personID is set, so persistence and session exist while the owner is
		// still unset.
		init();
		personID = psnID;
	}

	public NWWorkItemImpl() {
		init();
	}

	/**
	 * Each instance takes the shared persistence object and the global session at construction;
	 * nearly every storage or lookup method below depends on these two fields.
	 */
	private void init() {
		WorkFlowContext flowContext = WorkFlowContext.getInstance();
		this.persistence = flowContext.getPersistence();
		session = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();
	}

	public String toString() {
		return new StringBuffer("workitem id:\t")
				.append(wiID)
				.append("\n")
				.append("workitem name:\t")
				.append(wiName)
				.append("\n")
				.append("workitem category:\t")
				.append(category)
				.append("\n")
				.append("workitem state:\t")
				.append(curState)
				.append("\n")
				.toString();
	}

	public void setPersonId(String personId) {
		this.personID = personId;
	}

	/**
	 * Gets the object owner id.
	 * 
	 * @return the owner(participant) ID
	 */
	public String getObjOwnerID() {
		return personID;
	}

	/* ----------------- get method ----------------- */

	public String getActInstID() {
		return this.actInstID;
	}

	/**
	 * 
	 * Gets the related activity instance
	 * 
	 * @return the NWActInst instance which companys with the
	 *         <code>NWWorkItem</code> instance
	 * @throws NWException
	 * @see NWActInst
	 */
	public NWActInst getActInst() throws NWException {
		if (actInst == null) {
			// Looked up with the owner ID and cached, so only the first call reaches the session.
			actInst = session.getActInst(getObjOwnerID(), actInstID);
		}

		return actInst;
	}

	public String getAppType() {
		return this.appType;
	}

	public int getCurState() {
		return this.curState;
	}

	public int getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(int value) {
		this.limitTime = value;
	}

	public String getProcInstID() {
		return this.procInstID;
	}

	/**
	 * Gets the related process instance
	 * 
	 * @return NWProcInst contain the setted information
	 * @throws NWException
	 */
	public NWProcInst getProcInst() throws NWException {
		// Unlike getActInst this is not cached, so each call asks the session again.
		return session.getProcInst(getObjOwnerID(), procInstID);
	}

	public String getSuperWorkItemID() {
		// Normalising null to "" stores the result, so later checks see an empty string instead of
		// null.
		if (superWorkItemID == null) {
			superWorkItemID = "";
		}

		return superWorkItemID;
	}

	public int getActionType() {
		return this.actionType;
	}

	public String getWorkItemID() {
		return this.wiID;
	}

	public String getName() {
		return this.wiName;
	}

	public String getDescription() {
		if (description == null) {
			description = "";
		}

		return description;
	}

	public String getExtProp() {
		return this.extProp;
	}

	public String getAppName() {
		return this.appName;
	}

	public String getAppURL() {
		return this.appURL;
	}

	public String getCategory() {
		return this.category;
	}

	public Date getCompleteTime() {
		return completeTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public String getStartTimeString() {
		return Util.format(startTime);
	}

	public String getCompleteTimeString() {
		// A missing completion time gives an empty string rather than a formatted value.
		if (completeTime == null) {
			return "";
		}

		return Util.format(completeTime);
	}

	public int getPriority() {
		return this.priority;
	}

	/**
	 * Gets the real user id.
	 * 
	 * @return the real user ID
	 */
	public String getUserID() {
		return userID;
	}

	/**
	 * Gets the real user type.
	 * 
	 * @return the real user type in <code>int</code>
	 */
	public int getUserType() {
		return this.userType;
	}

	/**
	 * Gets the real user name.
	 * 
	 * @return the real user name
	 */
	public String getUserName() {
		return this.userName;
	}

	public int getEntityType() {
		return this.userEntityType;
	}

	public String getEntityName() {
		return this.userEntityName;
	}

	public String getEntityID() {
		return this.userEntityID;
	}

	public boolean isOvertime() {
		return timeState == 1;
	}

	public int getTimerState() {
		return this.timeState;
	}

	public int getFlowDirection() {
		return this.flowDirection;
	}

	/**
	 * Gets the activity definition of this work item's activity.
	 * 
	 * <p><strong>Tips:</strong> <br>Almost all data in work item have obtained,
	 * resultdefinition contain the setted information.
	 * 
	 * @return the {@link NWActDef}
	 * @throws NWException
	 */
	public NWActDef getActDef() throws NWException {
		// Loads the activity definition row for this activity instance, builds the ActivityDef
		// from it, and for definition types 2 and 3 runs a second query for sub-process
		// properties; without a row it throws 30037 carrying the SQL text.
		String sql = WorkItemPopulate.SELECT_AD_BY_AIID;
		Object[] params = { actInstID };
		NWResultSet rs = persistence.executeQuery(sql, params);
		ActivityDef actDef = null;
		if (rs.next()) {
			actDef = new ActivityDef(rs.getString("act_tmp_id"), rs
					.getString("proctemp_version_name"));
			WorkflowObjectInitializer.initActDef(actDef, rs);
			if (actDef.getType() == 3
					|| actDef.getType() == 2) {
				// The sub-process query is built from the definition ID, and only its first row,
				// if any, is applied.
				String subproc = ActDefPopulate.selectSubProcByADID(actDef.getID());
				NWResultSet rsSubproc = persistence.executeQuery(subproc);
				if (rsSubproc.next()) {
					WorkflowObjectInitializer.initActDefSubProcProperties(actDef, rsSubproc);
				}
			}
			return actDef;
		} else {
			throw new NWException(30037, sql);
		}
	}

	/**
	 * Gets the process definition which this work item's activity instance
	 * belong to.
	 * 
	 * <p><strong>Tips:</strong> <br>Almost all data in work item have
	 * obtained,result definition contain the setted information.
	 * 
	 * @return {@link NWProcDef} instance contain the setted information
	 * @throws NWException
	 */
	public NWProcDef getProcDef() throws NWException {
		// Unlike getActDef, a missing row gives null here rather than an exception.
		String sql = WorkItemPopulate.SELECT_PD_BY_PIID;
		Object[] params = { procInstID };
		NWResultSet rs = persistence.executeQuery(sql, params);
		return getProcDef(rs, getObjOwnerID());
	}

	private NWProcDef getProcDef(NWResultSet rs, String personId) throws NWException {
		// Only the first row is used; a null result set or an empty one both produce null.
		if (rs == null) {
			return null;
		}
		ProcessDef procDef = null;
		if (rs.next()) {
			procDef = new ProcessDef(rs.getString("proc_tmp_id"), personId);
			WorkflowObjectInitializer.initProcessDef(procDef, rs);
		}
		return procDef;
	}

	/**
	 * Gets the related data instance by its name.
	 * <p>
	 * 
	 * 
	 * @param relDataName
	 *            the name of the related data instance
	 * @return the {@link NWRelDataInst} instance
	 * @exception NWException
	 * @see #openRelDataList() the usage is the same
	 */
	public NWRelDataInst getRelData(String relDataName) throws NWException {
		// Linear search by exact name over the merged list from openRelDataList; the first match
		// wins and null means no match. Any failure, including a null name on an entry, is wrapped
		// as 23005.
		try {
			Vector localDatas = openRelDataList();

			for (int i = 0; i < localDatas.size(); i++) {
				NWRelDataInst data = (NWRelDataInst) localDatas.get(i);

				if (data.getName().equals(relDataName)) {
					return data;
				}
			}
			return null;
		} catch (Exception e) {
			throw new NWException(e, 23005,
					getWorkItemID(), relDataName);
		}
	}

	/**
	 * Gets a list of <code>{@link NWRelDataInst}</code> instances which have
	 * the same owner(the current work item's activity instance or the parent
	 * work item's activity instance). The default scope is this work item's
	 * activity instance.
	 * 
	 * @return <code>Vector</code> contain related data instances.
	 * 
	 * @throws NWException
	 * @see NWActInst#openRelDataList()
	 */
	public Vector openRelDataList() throws NWException {
		Vector vRelDataList = new Vector();

		try {
			NWWorkItem workItem = this;

			// A sub item takes its list from the parent work item, which recurses in turn, so a
			// chain of sub items reaches the top item's activity instance.
			if (isSubWorkItem()) {
				workItem = new NWWorkItemManagerImpl().getWorkItem(personID,
						getSuperWorkItemID());

				vRelDataList = workItem.openRelDataList();
			} else {
				vRelDataList = getActInst().openRelDataList();
			}

			// Applies this item's own JSON on top of the list, which for a sub work item already
			// holds the parent's data.
			if (!Util.isNullOrEmpty(r_data_id)) {
				vRelDataList = VariableUtil.openRDListFromJson(r_data_id,
						vRelDataList, getWorkItemID());
			}

			return vRelDataList;
		} catch (Exception e) {
			throw new NWException(e, 23006,
					getWorkItemID());
		}
	}
 
	/**
	 * Saves a related data instance.
	 * 
	 * @exception NWException
	 */
	public void saveRelData(NWRelDataInst relData) throws NWException {
		// At level 1 the JSON of this item, or of the parent item when ad hoc, is rewritten and
		// its row updated, then a clone is inserted as process data when absent; at level 0 the
		// activity instance stores it. The memory copy is refreshed for every level, and any
		// failure becomes 23007.
		try {
			if (operationLevel == 1) {
				NWWorkItem workItem = this;
				// The target switches on isADHoc here, not on isSubWorkItem as in openRelDataList.
				if (isADHoc()) {
					workItem =
						new NWWorkItemManagerImpl().getWorkItem(personID,
								getSuperWorkItemID());
				}

				String localJson = VariableUtil.updateVariableJson(workItem.getR_data_id(),
						relData, workItem.getWorkItemID());
				workItem.setR_data_id(localJson);
				// update writes the whole work item row, so the new JSON reaches storage only
				// through this call.
				workItem.update();

				NWRelDataInst procData = (NWRelDataInst) relData.clone();
				VariableUtil.insertProcDataIfNotExist(procData, procInstID);
			} else if (operationLevel == 0) {
				getActInst().saveRelData(relData);
			}

			saveMemoryVariable(relData);
		} catch (Exception e) {
			throw new NWException(e, 23007,
					getWorkItemID());
		}
	}

	protected boolean isSubWorkItem() {
		// Example: "  null " trims to "null" and returns false; "WI7" returns true.
		if (null == superWorkItemID
				|| superWorkItemID.trim().equalsIgnoreCase("null")
				|| superWorkItemID.trim().equalsIgnoreCase("")) {
			return false;
		}

		return true;
	}

	/**
	 * Saves a list of related data instances.
	 * 
	 * @param relDataList	
	 *            {@link NWRelDataInst} list
	 */
	 public void saveRelDataList(Vector relDataList) throws NWException {
		 // A null or empty list does nothing. At level 1 the JSON is built up one variable at a
		 // time and written with a single update at the end; at level 0 each variable is stamped
		 // with this activity instance ID before the batch save.
		 if (relDataList == null || relDataList.size() == 0) {
			 return;
		 }

		 try {
			 if (operationLevel == 1) {
				 NWWorkItem workItem = this;

				 if (isADHoc()) {
					 workItem = new NWWorkItemManagerImpl().getWorkItem(
							 personID, getSuperWorkItemID());
				 }

				 NWRelDataInst relData;

				 for (int j = 0; j < relDataList.size(); j++) {
					 relData = (NWRelDataInst) relDataList.elementAt(j);

					 // Each call starts from the JSON produced by the previous one, so all
					 // variables accumulate before the single update.
					 String json = VariableUtil.updateVariableJson(workItem
							 .getR_data_id(), relData, workItem.getWorkItemID());
					 workItem.setR_data_id(json);
					 saveMemoryVariable(relData);   

					 // Here the caller's object itself is passed, where saveRelData passes a
					 // clone.
					 VariableUtil.insertProcDataIfNotExist(relData, procInstID);
				 }

				 workItem.update();
			 } else if (operationLevel == 0) {
				 for (int j = 0; j < relDataList.size(); j++) {
					 NWRelDataInst relData = (NWRelDataInst) relDataList
							 .elementAt(j);
					 // This changes the caller's objects, so their instance ID stays as the
					 // activity instance ID after the call.
					 relData.setInstanceID(getActInstID());
					 saveMemoryVariable(relData);
				 }

				 getActInst().saveRelDataList(relDataList);
			 }
		 } catch (Exception e) {
			 throw new NWException(e,
					 23007,
					 getWorkItemID());
		 }
	 }

	 /**
	  * Updates the value of the first variable with the same name or, if none matches, appends a
	  * new Variable copying instance ID, name, type and value; nothing happens while variableList
	  * is null.
	  */
	 private void saveMemoryVariable(NWRelDataInst relData) {
		 boolean isExist = false;

		 if (variableList != null) {
			 Variable var = null;

			 for (int k = 0; k < variableList.size(); k++) {
				 var = (Variable) variableList.get(k);

				 if (var.getName().equals(relData.getName())) {
					 isExist = true;
					 break;
				 }
			 }

			 // The loop breaks on a match, so var then holds the matching entry; without a match
			 // var is the last entry and is left unchanged.
			 if (isExist && var != null) {
				 var.setValue(relData.getValue());
				 return;
			 }

			 Variable v = new Variable();
			 v.setInstanceID(relData.getInstanceID());
			 v.setName(relData.getName());
			 v.setType(relData.getType());
			 v.setValue(relData.getValue());

			 variableList.add(v);
		 }
	 }

	 /**
	  * Gets the properties which express as name=value;
	  * 
	  * @return Hashtable
	  * @see #getExtProp();
	  */
	 public Hashtable openExtendPropertyList() {
		 // Parses on first use; later calls return the same table.
		 if (extProperties == null) {
			 extProperties = NWHandlerUtil.parseExtProp(extProp);
		 }

		 return extProperties;
	 }

	 /**
	  * Gets the property specified by the name
	  * 
	  * @param extPropertyName
	  *            property name
	  * @return property value as <code>String</code>
	  */
	 public String getExtendProperty(String extPropertyName) {
		 if (extProperties == null) {
			 extProperties = NWHandlerUtil.parseExtProp(extProp);
		 }

		 // Returns null when the name is absent; values are cast to String.
		 return (String) extProperties.get(extPropertyName);
	 }

	 /* like set method */
	 /**
	  * 
	  * set the applicaiton name
	  * 
	  * @param appName
	  *            the name of application
	  */
	 public void setAppName(String appName) {
		 this.appName = appName;
	 }

	 /**
	  * Reset the application type
	  * 
	  * @param appType
	  *            type of application
	  */
	 public void setAppType(String appType) {
		 this.appType = appType;
	 }

	 /**
	  * reset the application url
	  * 
	  * @param appURL
	  *            the URL of application
	  */
	 public void setAppURL(String appURL) {
		 this.appURL = appURL;
	 }

	 public void setCategory(String category) {
		 this.category = category;
	 }

	 public void setExtProp(String extProp) {
		 this.extProp = extProp;
	 }

	 /**
	  * Assign a <code>Role</code> instance as the commit role.
	  * 
	  * @param roleID
	  *            the ID of a role
	  * @throws NWException
	  */
	 public void assignCommitRole(String roleID) throws NWException {
		 // Looks the role up, then stores its ID in the "$commit_role" variable through
		 // saveRelData, so operationLevel decides where it lands. The null-role exception is
		 // thrown inside the try and caught there, so a missing role and a failed lookup both
		 // surface as 20020.
		 NWParticipantDetail role = null;
		 NWOperatorHandler oh = new NWOperatorHandler();

		 try {
			 role = oh.getRoleByID(roleID);

			 if (role == null) {
				 throw new NWException(
						 20011,
						 roleID);
			 }
		 } catch (Exception e) {
			 throw new NWException(
					 20020);
		 }

		 NWRelDataInst cr = new Variable();
		 cr.setName("$commit_role");
		 // The variable is tied to the work item ID, not the activity instance ID.
		 cr.setInstanceID(wiID);
		 cr.setType(1);
		 cr.setValue(roleID);

		 try {
			 saveRelData(cr);
			 // The flag is set only after the save succeeds.
			 setCommitRole = true;
		 } catch (Exception e) {
			 throw new NWException(e,
					 23008, getWorkItemID());
		 }
	 }

	 /**
	  * update work item's data
	  * 
	  * @exception NWException
	  */
	 public int update() throws NWException {
		 // The SQL is built from the current field values of this object; fewer than one affected
		 // row throws 23002, and storage errors become 23009.
		 try {
			 String sql = WorkItemPopulate.update(this);
			 int ret = persistence.executeUpdate(sql);

			 if (ret < 1) {
				 throw new NWException(23002,
						 getWorkItemID());
			 }

			 return ret;
		 } catch (StorageException e) {
			 throw new NWException(e, 23009,
					 getWorkItemID());
		 }
	 }

	 /*
	  * save the adhoc setting data
	  */
	 public void saveADHocStep(NWADHocStep step) throws NWException {
		 // Update-or-insert: the update is tried first, and an insert runs only when no row
		 // matched. The parameter orders differ: the update puts the step ID last as its key,
		 // while the insert puts it second.
		 try {
			 String sql = WorkItemPopulate.updateADHocStep(wiID, step);
			 Object[] params = { wiID, step.getPostStepID(),
					 step.getParticipantID(),
					 new Integer(step.getParticipantType()),
					 new Integer(step.isCommitPermitted() ? 1 : 0),
					 step.getStepID() };
			 int ret = persistence.executeUpdate(sql, params);

			 if (ret < 1) {
				 sql = WorkItemPopulate.insertADHocStep(wiID, step);
				 Object[] params2 = { wiID, step.getStepID(),
						 step.getPostStepID(), step.getParticipantID(),
						 new Integer(step.getParticipantType()),
						 new Integer(step.isCommitPermitted() ? 1 : 0)

				 };
				 persistence.executeUpdate(sql, params2);
			 }
		 } catch (StorageException e) {
			 throw new NWException(e, 23011,
					 getWorkItemID(), step.getStepID());
		 }
	 }

	 /*
	  * Save the setting of ad hoc
	  */
	 public void saveADHoc(Vector steps) throws NWException {
		 // An empty list returns before removeADHoc, so existing steps stay; otherwise every
		 // stored step is deleted and each given step is saved in list order.
		 if (steps.size() < 1) {
			 return;
		 }

		 try {
			 this.removeADHoc();

			 for (int i = 0; i < steps.size(); i++) {
				 NWADHocStep adStep = (NWADHocStep) steps.elementAt(i);
				 this.saveADHocStep(adStep);
			 }
		 } catch (StorageException e) {
			 throw new NWException(e, 23103,
					 getWorkItemID());
		 }
	 }

	 /**
	  * Create new ADHoc node and set relationship for a begin node
	  * 
	  * @param preStep
	  * @return
	  * @throws NWException
	  */
	 public NWADHocStep createADHocStep(NWADHocStep preStep) throws NWException {
		 // Creates a step with a new GUID inside a transaction. With a previous step, that step is
		 // first pointed at the new ID, then the new row is inserted; if either affects no row the
		 // transaction is rolled back and 23108 is raised, which surfaces wrapped as 23104.
		 String stepID = Util.generateGUID();

		 String insertSql = WorkItemPopulate.createADHocByStepID(stepID);

		 NWADHocStep step = null;

		 persistence.begin();

		 try {
			 if (preStep != null) {
				 String sql = WorkItemPopulate.updateADHocByStepID(stepID, preStep);
				 int ret1 = persistence.executeUpdate(sql);

				 if (ret1 < 1) {
					 persistence.rollback();
					 throw new NWException(23108);
				 }

				 ret1 = persistence.executeUpdate(insertSql);

				 if (ret1 < 1) {
					 persistence.rollback();
					 throw new NWException(23108);
				 }

				 // Successfull , commit
				 persistence.commit();

				 // reset the postStepID
				 preStep.setPostStepID(stepID);
			 } else {
				 // Without a previous step the insert count is not checked before committing.
				 persistence.executeUpdate(insertSql);

				 // Successfull , commit
				 persistence.commit();
			 }
		 } catch (StorageException e) {
			 persistence.rollback();
			 throw new NWException(e, 23104);
		 } catch (NWException e) {
			 // The 23108 paths roll back before throwing, so this handler only rewraps.
			 throw new NWException(e, 23104);
		 }

		 // The returned step carries only its ID; other properties are left to the caller.
		 step = new NWADHocStepImpl(stepID);

		 return step;
	 }

	 /**
	  * Remove ADHoc node for current work item.
	  * 
	  * @param stepID
	  *            the step id will be changed
	  * @throws NWException
	  */
	 public void removeADHocStep(String stepID) throws NWException {
		 // A delete that matches no row throws 23107 inside the try; the catch rewraps it, so
		 // callers see 23105 with 23107 as the cause.
		 try {
			 String sql = WorkItemPopulate.deleteADHocStep(stepID);
			 int ret = persistence.executeUpdate(sql);

			 if (ret < 1) {
				 throw new NWException(23107,
						 getWorkItemID(), stepID);
			 }
		 } catch (Exception e) {
			 throw new NWException(e, 23105,
					 getWorkItemID(), stepID);
		 }
	 }

	 /** open ADHoc information by work item id */
	 public Vector openADHoc() throws NWException {
		 // Reads columns 1 to 5 as step ID, next step ID, participant ID, participant type and
		 // commit flag (1 means permitted). The step whose next ID is null or "POSTSTEP" is kept
		 // apart as the last step, and paixu orders the rest into a chain ending there.
		 Vector adhoc = new Vector();
		 String sql = WorkItemPopulate.openADHoc(this.getWorkItemID());
		 NWResultSet rs = persistence.executeQuery(sql);

		 if (!rs.next()) {
			 return adhoc;
		 } else {
			 NWADHocStep lastStep = null;

			 do {
				 NWADHocStep adStep = new NWADHocStepImpl(rs.getString(1));
				 adStep.setWorkitemID(this.getWorkItemID());

				 String toStepID = rs.getString(2);
				 adStep.setPostStepID(toStepID);
				 adStep.setParticipantID(rs.getString(3));
				 adStep.setParticipantType(rs.getInt(4));
				 adStep.setCommitPermitted(rs.getInt(5) == 1 ? true : false);

				 // the step pointing to "POSTSTEP" is the last step
				 if (null == toStepID || toStepID.equals("POSTSTEP")) {
					 lastStep = adStep;
				 } else {
					 adhoc.addElement(adStep);
				 }
			 } while (rs.next());

			 return paixu(adhoc, lastStep);
		 }
	 }

	 /**
	  * Open all ADHoc sub work items for the current work item
	  * 
	  * @return Vector including all ADHoc work items
	  * @throws StorageException
	  */
	 public Vector openSubWorkItem() throws StorageException {
		 // Each row becomes a WorkItemInstance owned by personID, filled by
		 // WorkflowObjectInitializer.
		 String sql = WorkItemPopulate.openSubWorkItems(getWorkItemID());
		 NWResultSet rs = persistence.executeQuery(sql);

		 return convertRStoWIList(personID, rs);
	 }

	 private Vector convertRStoWIList(String personId, NWResultSet rs) throws StorageException {
		 Vector workitemList = new Vector();

		 while (rs.next()) {
			 WorkItemInstance workitem = convertRStoWI(personId, rs);
			 workitemList.addElement(workitem);
		 }

		 return workitemList;
	 }

	 private WorkItemInstance convertRStoWI(String personId, NWResultSet rs)
	 throws StorageException {
		 WorkItemInstance workitem;
		 workitem = new WorkItemInstance(personId);
		 WorkflowObjectInitializer.initWorkItemInstance(workitem, rs);

		 return workitem;
	 }

	 /**
	  * Remove the ADHoc information.
	  * 
	  * @throws NWException
	  */
	 public void removeADHoc() throws NWException {
		 try {
			 // Deletes every stored step of this work item in one statement.
			 String sql = WorkItemPopulate.deleteADHoc(this.getWorkItemID());
			 Object[] params = { this.getWorkItemID() };
			 persistence.executeUpdate(sql, params);
		 } catch (StorageException e) {
			 throw new NWException(e, 23106,
					 this.getWorkItemID());
		 }
	 }

	 public boolean isADHoc() {
		 // Work item types 1 and 8 count as ad hoc.
		 if (wiType != 1 && wiType != 8) {
			 return false;
		 } else {
			 return true;
		 }
	 }

	 public boolean isReassignedWI() {
		 // Type 9, or type 0 with a non-empty superWorkItemID; this tests the raw field, so "null"
		 // text with type 0 returns true although isSubWorkItem would return false.
		 if (wiType == 9
				 || (!Util.isNullOrEmpty(superWorkItemID)
						 && wiType == 0)) {
			 return true;
		 } else {
			 return false;
		 }
	 }

	 public boolean isCommissionedWI() {
		 // Commissioned means the actor differs from the real user; equal IDs return false.
		 if (actorID.equals(userID)) {
			 return false;
		 } else {
			 return true;
		 }
	 }

	 public boolean isRejectedWI() {
		 if (this.getFlowDirection() > 0) {
			 return true;
		 } else {
			 return false;
		 }
	 }

	 public boolean isHandling() {
		 if (wiHandling == 1) {
			 return true;
		 } else {
			 return false;
		 }
	 }

	 public boolean isNeedCommitRole() {
		 return needCommitRole;
	 }

	 /**
	  * Rolls back this work item.
	  * 
	  * @return the workItem after rollback
	  */
	 public List doRollBack() throws NWException {
		 // Delegates to the one-argument form with an empty string.
		 return doRollBack("");
	 }

	 public void doHandlerFlag() throws NWException {
		 // Sets the stored handling flag to 1; the wiHandling field in memory is not changed.
		 String sql = WorkItemPopulate.updateHandlingFlag(wiID, 1);
		 persistence.executeUpdate(sql);
	 }

	 /**
	  * Determines a work item instance whether can be withdrawed.
	  * 
	  * <p><strong>Tips:</strong> <br>This method is valid for the work item work on
	  * runtime.
	  * 
	  * @return
	  * @throws NWException
	  */
	 public boolean isCanWithDraw() throws NWException {
		 // State other than 4, ad hoc items and reassigned items log 23015 and return false
		 // instead of throwing. Otherwise each activity instance whose pre-activity ID matches the
		 // current one (ignoring case) must support withdrawal; with no such instance the result
		 // is true.
		 if (curState != 4 || isADHoc()
				 || isReassignedWI()) {
			 NWException ex = new NWException(
					 23015,
					 getWorkItemID());
			 InterfaceLogger logger = new InterfaceLogger();
			 logger.info(ex.getMessage());
			 return false;
		 }

		 // find next activity instances
		 NWProcInst procInst = getProcInst();
		 NWActInstImpl currentActInst = (NWActInstImpl) getActInst();
		 // -1L is passed to fetch the list; the same list is then given to each isSupportWithDraw
		 // call.
		 Vector actInsts = procInst.openActInstList(-1L);
		 Vector nextActInsts = new Vector();

		 for (int i = 0; i < actInsts.size(); i++) {
			 NWActInstImpl actInst = (NWActInstImpl) actInsts.get(i);

			 if (actInst.getPreActInstID().equalsIgnoreCase(
					 currentActInst.getActInstID())) {
				 nextActInsts.add(actInst);
			 }
		 }

		 for (int i = 0; i < nextActInsts.size(); i++) {
			 NWActInstImpl actInst = (NWActInstImpl) nextActInsts.get(i);
			 boolean isSupportWithDraw = actInst.isSupportWithDraw(
					 actInsts);

			 if (!isSupportWithDraw) {
				 return false;
			 }
		 }

		 return true;
	 }


	 /**
	  * Gets a vector of {@link NWActInst} instances which will be withdrawed.
	  * 
	  * @return A vector of {@link NWActInst} instances which will be withdrawed;
	  *         the list is cached after the first call
	  * @throws NWException
	  * 
	  */
	 public Vector openWithDrawActInst() throws NWException {
		 // The first call computes the list from the current activity instance and all instances
		 // of the process; later calls return the cached Vector.
		 if (withDrawActInstList != null) {
			 return withDrawActInstList;
		 }

		 withDrawActInstList = openNextActInst(getActInst(), getProcInst().openActInstList(-1L));

		 return withDrawActInstList;
	 }

	 /**
	  * First collects the direct successors of actInst, then walks through them recursively.
	  * Example: A followed by B of type 16, then C of another type, yields [B, C]; A followed by D
	  * of type 5, then E, yields [E], since type 5 is passed through and not added.
	  */
	 private Vector openNextActInst(final NWActInst actInst, Vector actInsts)
	 throws NWException {
		 Vector targets = new Vector();
		 Vector tempact = new Vector();

		 final NWProcInst procInst = actInst.getProcInst();

		 // A null list is loaded from the process instance, so callers may pass null.
		 if (actInsts == null) {
			 actInsts = procInst.openActInstList(-1L);
		 }

		 int i;

		 int j;

		 for (i = 0; i < actInsts.size(); i++) {
			 NWActInst act = (NWActInst) actInsts.elementAt(i);

			 if (act.getPreActInstID().equals(actInst.getActInstID())) {
				 // A type 21 successor is resolved through its parent to the grandparent; if the
				 // grandparent's state is 1 nothing is added, otherwise only the first instance
				 // after the grandparent whose type is not 17 is added.
				 if (act.getType() == 21) {
					 for (j = 0; j < actInsts.size(); j++) {
						 NWActInst tmpAct = (NWActInst) actInsts.get(j);

						 if (tmpAct.getActInstID().equals(act.getParentActInstID())) {	
							 int k;

							 for (k = 0; k < actInsts.size(); k++) {
								 NWActInst tmpAct2 = (NWActInst) actInsts.get(k);

								 if (tmpAct2.getActInstID()
										 .equals(tmpAct.getParentActInstID())) {
									 if (tmpAct2.getCurState() == 1) {
										 break;
									 }

									 int z;

									 for (z = 0; z < actInsts.size(); z++) {
										 NWActInst tmpAct3 = (NWActInst) actInsts.get(
												 z);

										 if (tmpAct3.getPreActInstID()
												 .equals(tmpAct2.getActInstID())
												 && (tmpAct3.getType() != 17)) {
											 tempact.add(tmpAct3);
											 break;
										 }
									 }

									 break;
								 }
							 }

							 break;
						 }
					 }
				 } else if (act.getType() == 20) {
					 // A type 20 successor is kept only while the source instance's state is 1.
					 if (actInst.getCurState() == 1) {
						 tempact.add(act);
					 }
				 } else {
					 tempact.add(act);
				 }
			 }
		 }

		 for (i = 0; i < tempact.size(); i++) {
			 NWActInst act = (NWActInst) tempact.get(i);

			 // Type 16 is both returned and expanded; types 20, 17, 18, 5 and 19 are only
			 // expanded; type 2 is replaced by the first activities of its sub-process; everything
			 // else is returned as is.
			 if (act != null && act.getType() == 16) {	
				 targets.add(act);
				 targets.addAll(openNextActInst(act, actInsts));
			 } else if (act != null
					 && (act.getType() == 20
							 || act.getType() == 17
							 || act.getType() == 18
							 || act.getType() == 5
							 || act.getType() == 19)) {
				 targets.addAll(openNextActInst(act, actInsts));
			 } else if (act != null
					 && act.getType() == 2) {
				 final NWProcInst subProcInst = act.getSubProcInst();

				 if (subProcInst != null) {
					 targets.addAll(getSubProcInstFirstActInst(act,
							 subProcInst.openActInstList(-1L)));
				 }
			 } else if (act.getType() == 9) { 
				 // A type 9 instance inside a process of type 1 continues the walk in the parent
				 // process from the super activity instance; in other processes it is returned as
				 // is.
				 if (procInst.getType() == 1) {
					 // These session lookups pass an empty person ID, unlike the owner-based
					 // lookups elsewhere.
					 NWProcInst parentprocInst = session.getProcInst("",	
					 procInst.getSuperProcInstID());
					 NWActInst parentAct = session.getActInst("", procInst
					 .getSuperActInstID());
					 targets.addAll(openNextActInst(parentAct, parentprocInst
					 .openActInstList(-1L)));
				 } else {
					 targets.add(act);
				 }
			 } else {
				 targets.add(act);
			 }
		 }

		 return targets;
	 }

	 /**
	  * Picks the start instance (type 8) of a sub-process and collects what follows it using the
	  * same successor rules as openNextActInst. At least one type 8 instance must exist; otherwise
	  * elementAt(0) throws.
	  */
	 private Vector getSubProcInstFirstActInst(final NWActInst actInst,	
	 Vector actInsts) throws NWException {
		 if (actInsts == null) {
			 actInsts = actInst.getSubProcInst().openActInstIDList(-1L);
		 }

		 NWActInst startAct = null;
		 Vector tempact = new Vector();
		 Vector targets = new Vector();
		 Vector startActs = new Vector();
		 int i;

		 int totalsize = actInsts.size();

		 for (i = 0; i < totalsize; i++) {
			 startAct = (NWActInst) actInsts.get(i);

			 if (startAct.getType() == 8) {
				 startActs.add(startAct);
			 }
		 }

		 startAct = (NWActInst) startActs.elementAt(0);

		 NWActInst tempAct = null;

		 for (i = 1; i < startActs.size(); i++) {
			 tempAct = (NWActInst) startActs.elementAt(i);

			 // Keeps the start instance with the latest start time; with starts at 09:00 and
			 // 10:00, the 10:00 one is chosen.
			 if (startAct.getStartTime().before(tempAct.getStartTime())) {
				 startAct = tempAct;
			 }
		 }

		 for (i = 0; i < actInsts.size(); i++) {
			 NWActInst act = (NWActInst) actInsts.get(i);

			 if (act.getPreActInstID().equals(startAct.getActInstID())) {
				 if (act.getType() == 21) {
					 for (int j = 0; j < actInsts.size(); j++) {
						 NWActInst tmpact = (NWActInst) actInsts.get(j);

						 if (tmpact.getActInstID().equals(act.getParentActInstID())) {	

							 int k;

							 for (k = 0; k < actInsts.size(); k++) {
								 NWActInst tmpact2 = (NWActInst) actInsts.get(k);

								 if (tmpact2.getActInstID()
										 .equals(tmpact.getParentActInstID())) {
									 if (tmpact2.getCurState() == 1) {
										 break;
									 }

									 int z;

									 for (z = 0; z < actInsts.size(); z++) {
										 NWActInst tmpAct3 = (NWActInst) actInsts	
										 .get(z);

										 if (tmpAct3.getPreActInstID()
												 .equals(tmpact2.getActInstID())
												 && (tmpAct3.getType() != 17)) {
											 tempact.add(tmpAct3);
											 break;
										 }
									 }

									 break;
								 }
							 }

							 break;
						 }
					 }
				 } else if (act.getType() == 20) {
					 // The state checked is that of the sub-process activity passed in, not that
					 // of the start instance.
					 if (actInst.getCurState() == 1) {
						 tempact.add(act);
					 }
				 } else {
					 tempact.add(act);
				 }
			 }
		 }

		 for (i = 0; i < tempact.size(); i++) {
			 NWActInst act = (NWActInst) tempact.get(i);

			 // This second pass lacks the type 2 and type 9 cases of openNextActInst, so such
			 // instances are returned unexpanded.
			 if (act != null && act.getType() == 16) {
				 targets.add(act);
				 targets.addAll(openNextActInst(act, actInsts));
			 } else if (act != null
					 && (act.getType() == 20
							 || act.getType() == 19
							 || act.getType() == 17
							 || act.getType() == 18
							 || act.getType() == 5)) {
				 targets.addAll(openNextActInst(act, actInsts));
			 } else {
				 targets.add(act);
			 }
		 }

		 return targets;
	 }

	 /**
	  * 指定下一任务的参与者
	  * 
	  * @param participants
	  *            NWParticipantDetail 的Vector
	  * @param nextActDefID
	  *            下任务任务定义的ID
	  */
	 public void assignNextActParticipant(Vector participants, String nextActDefID)
	 throws NWException {
		 // Stores the chosen participants in a variable named "$" plus the target definition ID.
		 // The value starts as "#" and gains "entityID:entityType:actionType#" per participant, so
		 // u1/0/1 and r2/2/0 give "#u1:0:1#r2:2:0#". A null or empty list deletes the variable
		 // instead.
		 NWRelDataInst objRD = new Variable();
		 objRD.setInstanceID(getWorkItemID());
		 objRD.setValue("#");
		 objRD.setName(new StringBuffer("$").append(nextActDefID).toString());
		 objRD.setApplication("");

		 try {
			 if (participants != null && participants.size() > 0) {
				 NWParticipantDetail objPart = null;

				 for (int i = 0; i < participants.size(); i++) {
					 objPart = (NWParticipantDetail) participants.elementAt(i);
					 objRD.setValue(new StringBuffer(String.valueOf(objRD.getValue()))
							 .append(objPart.getEntityID()).append(":").append(objPart
									 .getEntityType())
									 .append(":").append(objPart.getActionType())
									 .append("#").toString());
				 }

				 this.saveRelData(objRD);
			 } else {
				 deleteRelData(objRD);
			 }      
		 } catch (Exception e) {
			 throw new NWException(e,
					 22017);
		 }
	 }

	 /**
	  * Assigns a direct activity. The activity must satisfy one of the following
	  * conditions:
	  * <li>Have a line linked to the current activity</li>
	  * <li>Be the parent activity of an LoadBalance sub-process which contains
	  * the current activity</li>
	  * 
	  * @param selActDefID
	  *            the ID of the direct activity
	  * @exception NWException
	  * @see #getAppointedDirectAct()
	  * @see #openAppointedNextActList()
	  */
	 public void assignDirectAct(String selActDefID) throws NWException {
		 // An empty ID deletes "$NextAct"; otherwise it stores "#current>selected#" with merge
		 // type 0, so current "A1" and selected "A3" give "#A1>A3#", which getAppointedDirectAct
		 // reads back. Only storage errors are rewrapped as 22012.
		 NWRelDataInst variable = new Variable();
		 variable.setInstanceID(wiID);
		 variable.setName("$NextAct");
		 variable.setApplication("");

		 try {
			 if (Util.isNullOrEmpty(selActDefID)) {
				 this.deleteRelData(variable);
			 } else {
				 String sql = WorkItemPopulate.SELECT_ADID_BY_AIID;
				 Object[] params = { actInstID };
				 NWResultSet rs = persistence.executeQuery(sql, params);

				 String actDefID = null;

				 // Without a definition row for this activity instance the method throws 22002
				 // with the SQL text.
				 if (!rs.next()) {
					 throw new NWException(22002, sql);
				 } else {
					 actDefID = rs.getString(1);
				 }

				 StringBuffer value = new StringBuffer();
				 value.append("#").append(actDefID).append(">")
				 .append(selActDefID).append("#");

				 variable.setValue(value.toString());
				 variable.setType(1);
				 variable.setMergeType(0);
				 saveRelData(variable);
			 }
		 } catch (StorageException e) {
			 throw new NWException(e,
					 22012);
		 }
	 }

	 /**
	  * Assigns the next activities of this work item. An empty list removes
	  * the assignment.
	  * 
	  * @param selActDefIDList
	  *            the IDs of the selected activity definitions
	  * @throws NWException
	  *             Exceptions
	  */
	 public void assignNextAct(Vector selActDefIDList)
	 throws NWException {
		 // 删除指定下一任务
		 if (selActDefIDList.size() == 0) {
			 NWRelDataInst objRD = new Variable();
			 objRD.setInstanceID(this.getWorkItemID());
			 objRD.setName("$NextAct");

			 try {
				 this.deleteRelData(objRD);
			 } catch (Exception e) {
				 throw new NWException(e,
						 22014);
			 }

			 return;
		 }

		 String actDefID = this.getActInst().getActDefID();
		 ProcessDef procDef = this.getProcessDef(this.getProcInstID());
		 Vector paths = new Vector();

		 for (int i = 0; i < selActDefIDList.size(); i++) {
			 String desNodeID = (String) (selActDefIDList.elementAt(i));
			 Vector path = procDef.getAssignPathBetweenNode(actDefID, desNodeID,
					 new Vector());
			 paths.addElement(path);
		 }

		 String pathValue = this.getSelectedActDefString(paths);

		 NWRelDataInst objRD = new Variable();
		 objRD.setInstanceID(this.getWorkItemID());
		 objRD.setName("$NextAct");
		 objRD.setMergeType(1);
		 objRD.setValue(pathValue);
		 objRD.setApplication("");

		 try {
			 this.saveRelData(objRD);
		 } catch (Exception e) {
			 throw new NWException(e,
					 22014);
		 }
	 }

	 /**
	  * Reads the two definition keys for the process instance and asks the engine's definition
	  * manager for the ProcessDef; without a row it throws 21003 with the SQL text.
	  */
	 private ProcessDef getProcessDef(final String procInstID) throws NWException {
		 String sql = ActInstPopulate.SELECT_PD_BY_PIID;
		 Object[] params = { procInstID };
		 NWResultSet rs = persistence.executeQuery(sql, params);

		 if (rs.next()) {
			 DefinitionManager dm = getDefinitionManager();

			 final ProcessDef procDef = dm.getProcDef(rs.getString(1), rs.getString(2));
			 return procDef;
		 } else {
			 throw new NWException(21003, sql);
		 }
	 }

	 /**
	  * 
	  * @return DefinitionManager 定义管理器,如果获取EngineFactory抛出异常,返回null
	  */
	 private DefinitionManager getDefinitionManager() {
		 // Returns null when there is no engine or when getting it throws; the exception is only
		 // printed.
		 DefinitionManager dm;

		 try {
			 Engine engine = EngineFactory.getEngine();

			 if (engine == null) {
				 return null;
			 }

			 dm = engine.getDefinitionManager();

			 return dm;
		 } catch (NWException e) {
			 e.printStackTrace();

			 return null;
		 }
	 }

	 public abstract void doComplete(boolean correct)
	 throws NWException;

	 /**
	  * Turns each target ID, via toString, into a participant of entity type 0 with this item's
	  * action type and hands the list to the two-argument doCommission with false.
	  */
	 public void doCommission(Vector targetUserIds) throws NWException {
		 List partiList = new ArrayList();

		 for (int i = 0; i < targetUserIds.size(); i++) {
			 NWParticipantDetail parti = session.newParticipantDetail();
			 parti.setEntityID(targetUserIds.get(i).toString());
			 parti.setEntityType(0);
			 parti.setActionType(getActionType());
			 partiList.add(parti);
		 }

		 doCommission(partiList, false);
	 }

	 /**
	  * Takes this work for the current user. This work item must be no one
	  * taking.
	  * 
	  * @exception NWException
	  */
	 public void take() throws NWException {
		 // The ownership check runs outside the try, so 23016 reaches callers as is. For userType
		 // 0 only the handling flag is set; otherwise the owner's account is written into the row.
		 // Any later failure, including the 23014 for a missing row, is wrapped as 23011 with
		 // owner and item IDs.
		 if (!this.isBelongtoOwner()) {
			 throw new NWException(23016);
		 }

		 try {
			 if (userType == 0) {
				 //逻辑组任务，只更新handle flag
				 doHandlerFlag();
				 return;
			 } else {
				 String account = session.getOrg().getPerson(getObjOwnerID()).getAccount();
				 String sql = WorkItemPopulate.take(this.wiID, getObjOwnerID(), account);

				 int ret = persistence.executeUpdate(sql);

				 if (ret < 1) {
					 throw new NWException(23014, getWorkItemID());
				 }
			 }
		 } catch (Exception e) {
			 throw new NWException(e, 23011, getObjOwnerID(), getWorkItemID());
		 }
	 }

	 /**
	  * Stops taking this work for the current user. This work item must be being
	  * taken by the current user.
	  * 
	  * @exception NWException
	  */
	 public void unTake() throws NWException {
		 // Returns silently for userType 1 and for entity types 0, 2, 4 and 7.
		 if ((userType == 1) || (userEntityType == 0)
				 ||(userEntityType == 2) || (userEntityType == 4)
				 ||(userEntityType == 7)) {
			 //these work items can't be untaken
			 return;
		 }

		 if (userEntityType == 8) {
			 if (userID.equals(userEntityID)) {
				 //角色任务转报部分不可以untake
				 return;
			 }
		 }

		 // Every failure, including storage errors, is rethrown as a fresh 23014 without the
		 // cause.
		 try {
			 String sql = WorkItemPopulate.unTake(this);
			 if (persistence.executeUpdate(sql) < 1) {
				 throw new NWException(23014, getWorkItemID());
			 }
		 } catch (Exception e) {
			 throw new NWException(23014, getWorkItemID());
		 }
	 }
 
	 /**
	  * Returns null when "$NextAct" is missing, has a merge type other than 0, or holds no ">".
	  * Otherwise the first and last characters are cut and the text after the first ">" is
	  * returned: "#A1>A3#" becomes "A1>A3", then "A3".
	  */
	 public String getAppointedDirectAct() throws NWException {
		 final NWRelDataInst nextAct = getRelData("$NextAct");

		 if (nextAct == null) {
			 return null;
		 }

		 if (nextAct.getMergeType() != 0) {
			 return null;
		 }

		 String str = nextAct.getValue();
		 int index = str.indexOf(">");

		 if (index == -1) {
			 return null;
		 } else {
			 str = str.substring(1, str.length() - 1);

			 int index1 = str.indexOf(">");
			 String idStr = str.substring(index1 + 1);
			 return idStr;
		 }
	 }

	 /**
	  * Gets the next activities appointed for this work item's activity
	  * instance.
	  * 
	  * @return the Vector of appointed next activities
	  */
	 public Vector openAppointedNextActList() throws NWException {
		 return this.getActInst().openAppointedNextActList();
	 }

	 public Vector openAppointedActPtcpList(String actDefID)
	 throws NWException {
		 return getActInst().openAppointedActPtcpList(actDefID);
	 }

	 /**
	  * 解析被选择的活动节点
	  * 
	  * @param paths
	  *            Vector Vector(String), 路径数组
	  * @return String 适用于数据库保存的String
	  */
	 protected String getSelectedActDefString(Vector paths)
	 throws NWException {
		 // No paths give "", one path goes to parseSimplePath, and several paths must all have the
		 // same length to be copied into a pathNum by depth array; two paths of three nodes give a
		 // 2 by 3 array. Unequal lengths throw.
		 int pathNum = paths.size();

		 if (pathNum == 0) {
			 return "";
		 } else if (pathNum == 1) {
			 return StringUtil.parseSimplePath(paths);
		 } else {
			 Vector path = (Vector) paths.get(0);
			 int depth = path.size();

			 boolean isSameDep = isSameDepth(paths);   

			 if (isSameDep) {	
				 Object[][] pathArray = new Object[pathNum][depth];

				 for (int i = 0; i < pathArray.length; i++) {
					 for (int j = 0; j < pathArray[i].length; j++) {
						 Vector tempPath = (Vector) paths.get(i);
						 pathArray[i][j] = tempPath.get(j);
					 }
				 }

				 return StringUtil.parsePathForArray(pathArray);
			 } else {	
				 throw new NWException("the target Activity is invalid.");
			 }
		 }
	 }

	 /**
	  * 判断数组是否在同一深度
	  * @param paths Vector 二维数组
	  * @return boolean
	  */
	 private boolean isSameDepth(Vector paths) {
		 // Every path is compared with the length of the first one; the first difference ends the
		 // scan.
		 boolean isSame = true;

		 int pathOne = ((Vector) paths.get(0)).size();

		 for (int i = 1; i < paths.size(); i++) {
			 Vector path = (Vector) paths.get(i);

			 if (pathOne != path.size()) {
				 isSame = false;
				 break;
			 }
		 }

		 return isSame;
	 }

	 /**
	  * Rebuilds the chain backwards from the last step: each pass finds the step whose next ID
	  * equals the current ID, appends it and removes it from adhoc, so adhoc is emptied. A pass
	  * without a match throws 23108. Example: S1 to S2, S2 to S3, S3 to POSTSTEP gives [S3, S2,
	  * S1], returned reversed as [S1, S2, S3].
	  */
	 private Vector paixu(final Vector adhoc, final NWADHocStep lastStep)	
	 throws NWException {
		 Vector ascend = new Vector();
		 Vector sorted = new Vector();

		 String lastStepID = lastStep.getStepID();
		 sorted.addElement(lastStep);

		 int i;

		 while (adhoc.size() > 0) {
			 for (i = 0; i < adhoc.size(); i++) {
				 NWADHocStep preStep = (NWADHocStep) adhoc.elementAt(i);

				 if (preStep.getPostStepID().equals(lastStepID)) {
					 sorted.addElement(preStep);
					 lastStepID = preStep.getStepID();
					 adhoc.removeElementAt(i);
					 break;
				 }

				 // This test is reached only when the step at index i did not match, so it fires
				 // only after the whole list was scanned.
				 if (i == adhoc.size() - 1) {
					 throw new NWException(23108);
				 }
			 }
		 }

		 for (i = sorted.size(); i > 0; i--) {
			 ascend.addElement(sorted.elementAt(i - 1));
		 }

		 return ascend;
	 }

	 /**
	  * 解析数据库存放指定的字符串
	  *
	  * @param actDefsStr
	  *            String 数据库存放指定的字符串
	  * @return Vector 返回vPctp,vPctp 是一个Vector 数组，数组中的每一个都是String 元素.
	  */
	 protected Vector parseSelectedActDefString(String actDefsStr) {
		 // Splits on "#", keeps tokens with ">", and maps each source to its comma-separated
		 // targets; a later token with the same source replaces the earlier set. Only targets that
		 // are not themselves sources are returned, so "#A>B,C#B>D#" yields C and D, in the map's
		 // iteration order.
		 Vector vPctp = new Vector();

		 if (actDefsStr == null || actDefsStr.equals("")) {
			 return vPctp;
		 }

		 Map map = new HashMap();
		 String[] tmp = null;
		 String[] tmp2 = null;
		 Set set = null;
		 StringTokenizer st = new StringTokenizer(actDefsStr, "#");

		 String actDefID;

		 while (st.hasMoreTokens()) {
			 actDefID = st.nextToken();

			 if (actDefID.indexOf(">") == -1) {
				 continue;
			 }

			 set = new HashSet();
			 tmp = actDefID.split(">");
			 tmp2 = tmp[1].split(",");

			 for (int i = 0; i < tmp2.length; i++) {
				 set.add(tmp2[i]);
			 }

			 map.put(tmp[0], set);
		 }

		 Set keys = map.keySet();
		 String tmp_key = null;
		 Iterator it = keys.iterator();

		 while (it.hasNext()) {
			 tmp_key = (String) it.next();
			 set = (Set) map.get(tmp_key);

			 Iterator i = set.iterator();

			 while (i.hasNext()) {
				 String id = (String) i.next();

				 if (!keys.contains(id)) {
					 vPctp.add(id);
				 }
			 }
		 }

		 return vPctp;
	 }

	 /**
	  * 解析参与者数据
	  * 
	  * @param strParticipantData
	  *            字符串形式参与者数据
	  * @return Vector 返回NWParticipantDetail 的Vector
	  */
	 private Vector getOperatorsFromData(String strParticipantData) {
		 // Parses "#id:type:action#..." text into participants, reading action and type from the
		 // right so an entity ID may contain ":". Example: "#u1:0:1#r2:2:0#" yields u1 with type 0
		 // and action 1, then r2 with type 2 and action 0; the loop ends when only "#" remains.
		 Vector vOperator = new Vector();
		 strParticipantData = strParticipantData.trim();

		 if (strParticipantData.length() == 0) {
			 return vOperator;
		 }

		 // Cutting to the first "#" makes indexOf("#") return 0 at the top of each pass, so
		 // substring(i, ...) starts at the beginning of the entry.
		 strParticipantData = strParticipantData.substring(strParticipantData
				 .indexOf("#"));

		 do { 
			 NWParticipantDetail objOperator = (NWParticipantDetail) new NWParticipantDetailImpl();

			 int i = strParticipantData.indexOf("#");
			 strParticipantData = strParticipantData.substring(i + 1);

			 String subParticipant =
				 strParticipantData.substring(i, strParticipantData.indexOf("#"));

			 int iLastIndex = subParticipant.lastIndexOf(":");

			 String sendType = subParticipant.substring(iLastIndex + 1);
			 objOperator.setActionType(Integer.parseInt(sendType));

			 String strSubItem = subParticipant.substring(0, iLastIndex);
			 iLastIndex = strSubItem.lastIndexOf(":");

			 String userType = strSubItem.substring(iLastIndex + 1);
			 objOperator.setEntityType(Integer.parseInt(userType));

			 strSubItem = strSubItem.substring(0, iLastIndex);
			 objOperator.setEntityID(strSubItem);

			 vOperator.addElement(objOperator);

			 strParticipantData = strParticipantData
			 .substring(strParticipantData.indexOf("#"));
		 } while (!strParticipantData.equalsIgnoreCase("#"));

		 return vOperator;
	 }

	 /**
	  * 根据relData中operationLevel来删除relData
	  * 
	  * @param relData
	  *            NWRelDataInst
	  */
	 private void deleteRelData(NWRelDataInst relData)
	 throws NWException {
		 // Level 1 rewrites the JSON of this item, or of the parent item when ad hoc, with the
		 // given variable and updates that row; level 0 stamps this activity instance ID and lets
		 // the activity instance delete it. Other levels do nothing, and unlike the save methods
		 // the memory copy is not touched.
		 if (this.operationLevel == 1) {
			 NWWorkItem workItem = this;

			 if (isADHoc()) {
				 workItem =
					 new NWWorkItemManagerImpl().getWorkItem(personID, getSuperWorkItemID());
			 }

			 String localJson = VariableUtil.updateVariableJson(workItem.getR_data_id(),
					 relData, workItem.getWorkItemID());
			 workItem.setR_data_id(localJson);

			 workItem.update();
		 } else if (operationLevel == 0) {
			 relData.setInstanceID(this.getActInstID());
			 getActInst().deleteRelData(relData);
		 }
	 }

	 public int getOperaitonLevel() {
		 return operationLevel;
	 }

	 public String getOriginalID() {
		 return originalID;
	 }

	 public void setOriginalID(String originalID) {
		 this.originalID = originalID;
	 }

	 public String getOriginalName() {
		 return originalName;
	 }

	 public void setOriginalName(String originalName) {
		 this.originalName = originalName;
	 }

	 public int getOriginalType() {
		 return originalType;
	 }

	 public void setOriginalType(int originalType) {
		 this.originalType = originalType;
	 }

	 public boolean isSubstituted() {
		 return isSubstituted;
	 }

	 public void setIsSubstituted(boolean isSubstituted) {
		 this.isSubstituted = isSubstituted;
	 }

	 public String getActorID() {
		 return actorID;
	 }

	 public void setActorID(String actorID) {
		 this.actorID = actorID;
	 }

	 public String getActorName() {
		 return actorName;
	 }

	 public void setActorName(String actorName) {
		 this.actorName = actorName;
	 }

	 public int getActorType() {
		 return actorType;
	 }

	 public void setActorType(int actorType) {
		 this.actorType = actorType;
	 }

	 protected boolean isBelongtoOwner() throws NWException {
		 // Only when actorType is 1 and userType is 0 must the owner match the real user; every
		 // other combination counts as owned.
		 if (actorType == 1 && userType == 0) {
			 if (!personID.equals(userID)) { //userID 是真实执行人
				 return false;
			 }
		 }
		 return true;
	 }

	 public boolean evaluateCondition(String condition) throws NWException {
		 // Conditions are evaluated against openRelDataList, so parent data for sub items and the
		 // local JSON overlay both apply.
		 return ParseUtil.parseCondition(condition, openRelDataList(), getProcInstID());
	 }
 }
