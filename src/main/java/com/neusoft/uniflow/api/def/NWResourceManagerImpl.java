/*
 * Converts one parsed process model into a stored process definition through the session API, all
 * inside a single persistence transaction. saveProcess hands the model to writeProcToServer. That
 * method decides whether a stored version is replaced and whether the new version is active,
 * writes the process-level attributes, then calls writers for data, applications, transitions and
 * activities. writeProcActsToServer dispatches each node kind to its own loop or helper.
 * writeCompensationToServer and writeParallrltoServer recurse into nested scopes, and every child
 * activity records its enclosing scope's ID as parent. The shared state is the session held in
 * nwSession and the transaction opened by writeProcToServer, which every helper relies on for
 * rollback.
 */
package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.res.NWApplication;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.web.toollistener.Util.StringUtil;
import com.neusoft.uniflow.util.Util;
import com.neusoft.workflow.model.Action;
import com.neusoft.workflow.model.AlertAction;
import com.neusoft.workflow.model.Application;
import com.neusoft.workflow.model.AutoNode;
import com.neusoft.workflow.model.BooleanType;
import com.neusoft.workflow.model.Branch;
import com.neusoft.workflow.model.BranchEndNode;
import com.neusoft.workflow.model.BranchStartNode;
import com.neusoft.workflow.model.ChoiceNode;
import com.neusoft.workflow.model.CompensationEndNode;
import com.neusoft.workflow.model.CompensationHandler;
import com.neusoft.workflow.model.CompensationStartNode;
import com.neusoft.workflow.model.Data;
import com.neusoft.workflow.model.EndNode;
import com.neusoft.workflow.model.EngineEvent;
import com.neusoft.workflow.model.EventNode;
import com.neusoft.workflow.model.Expiration;
import com.neusoft.workflow.model.ExtendProperty;
import com.neusoft.workflow.model.ManualNode;
import com.neusoft.workflow.model.Parallel;
import com.neusoft.workflow.model.ParallelEndNode;
import com.neusoft.workflow.model.ParallelStartNode;
import com.neusoft.workflow.model.Participant;
import com.neusoft.workflow.model.ParticipantType;
import com.neusoft.workflow.model.Process;
import com.neusoft.workflow.model.ProcessContentDocument;
import com.neusoft.workflow.model.StartNode;
import com.neusoft.workflow.model.SubprocNode;
import com.neusoft.workflow.model.Transition;
import com.neusoft.workflow.model.VariableMap;

import java.util.Date;
import java.util.Vector;

public class NWResourceManagerImpl implements NWResourceManager {
	/**
	 * Session used for the existence checks, for loading an old version and for creating the new
	 * definition. It is fetched once in the constructor from the global session factory and shared
	 * by every save made through this instance.
	 */
	private NWSessionImpl nwSession;

	public NWResourceManagerImpl() {
		// The field is typed NWSessionImpl, so the global session must be that implementation; any
		// other type makes construction fail with ClassCastException.
		nwSession = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();
	}

	public void saveProcess(ProcessContentDocument processContentDocument)
			throws NWException {
		
		// Takes the single Process out of the document. If getProcessContent() returns null, this
		// throws NullPointerException before any transaction has started, so nothing needs rolling
		// back.
		Process proc = processContentDocument.getProcessContent().getProcess();
		
		// Passing the literal "true" means every save through this entry point enables
		// organisation support, which reaches writeProcActsToServer as the orgSupported boolean.
		String orgSupport = "true";
		writeProcToServer( proc,orgSupport);
	}

	/**
	 * Only the exact string "true" turns organisation support on; any other value, including
	 * "TRUE", leaves it off. A null orgSupport throws NullPointerException before the transaction
	 * begins. NWException and runtime errors, such as a NumberFormatException from the many
	 * Integer.parseInt calls, both roll back the transaction below.
	 */
	public void writeProcToServer(Process proc, String orgSupport) throws NWException {
		
		// The persistence layer of this shared context owns the transaction. Every create and
		// update below, including those made inside the private helper methods, runs between the
		// begin and the commit or rollback issued in this method.
		WorkFlowContext context = WorkFlowContext.getInstance();
		boolean orgSupported = false;
		if (orgSupport.equals("true"))
			orgSupported = true;
		try {
			// The ID and version name together identify the definition being replaced or created;
			// both feed the two existence checks and createProcDef.
			String id = proc.getID();
			String versionName = proc.getVersionName();

			// The transaction begins before the existence check, so removing an old version and
			// writing the new one commit together or are rolled back together.
			context.getPersistence().begin();

			boolean isExists = nwSession.isProcDefExists(id, versionName);
			// Re-saving a stored version deletes it first and carries over its active flag.
			// Example: version v2 stored with getIsActiveVersion() == 1 is removed and the model
			// is marked X_1; with any other value it is marked X_0.
			if (isExists) {
				/*
				 * 更新流程
				 */
				NWProcDefImpl oldProc = (NWProcDefImpl) nwSession.getProcDef("",
						id, versionName, 0);
				// Removal must come before createProcDef below, which reuses the same ID and
				// version name; if a later step throws, the rollback in the catch blocks covers
				// this removal as well as the partial write.
				oldProc.removeVersion4ServerIO(versionName);
				int isActive = oldProc.getIsActiveVersion();
				if (isActive == 1)
					proc.setIsActiveVersion(BooleanType.X_1);
				else
					proc.setIsActiveVersion(BooleanType.X_0);
			} else {
				// A version with no stored counterpart starts out active, subject to the demotion
				// check that follows.
				proc.setIsActiveVersion(BooleanType.X_1);
			}
			// A version headed for active is demoted to X_0 when isProcDefExists, called with a
			// null version name, returns true for this ID. This applies both to new versions and
			// to re-saved active ones. Example: the first save of a brand-new ID finds nothing
			// here, so the version stays X_1.
			if (proc.getIsActiveVersion() == BooleanType.X_1) {
				boolean isActiveVersionExists = nwSession.isProcDefExists(id,
						null);
				if (isActiveVersionExists) {
					proc.setIsActiveVersion(BooleanType.X_0);
				}
			}
			/*
			 * 创建流程
			 */
			NWProcDef newProc = nwSession.createProcDef("", id, versionName, 0);
			// Name, description and builder are copied only when present, so absent values leave
			// whatever createProcDef initialised on the new definition.
			if (proc.getName() != null) {
				newProc.setName(proc.getName());
			}
			if (proc.getDescription() != null) {
				newProc.setDescription(proc.getDescription());
			}
			if (proc.getBuilder() != null) {
				newProc.setBuilder(proc.getBuilder());
			}

			// A build time is written only when the model carries one. An empty string, or any
			// text that makes Util.parse throw, falls back to the current time. Example: "" and an
			// unparseable value both yield new Date() taken at save time.
			if (proc.getBuildTime() != null) {
				Date buildTime = null;
				String buildTimeStr = proc.getBuildTime();
				if (buildTimeStr != null && !buildTimeStr.equals("")) {
					try {
						buildTime = Util.parse(buildTimeStr);
					} catch (Exception e) {
						buildTime = new Date();
					}
				} else {
					buildTime = new Date();
				}
				newProc.setBuildTime(buildTime);
			}
			// The modification time is always the moment of this save, whatever the model carries.
			java.util.Date modifiedTime = new java.util.Date();
			newProc.setModifiedTime(modifiedTime);
			// The flag stays false when the creators element is absent or holds no participants,
			// and setHaveValidCreator below records the value in both cases.
			boolean haveValidCreators = false;
			if (proc.getValidCreators() != null
					&& proc.getValidCreators().getParticipantArray().length > 0) {
				haveValidCreators = true;
				Participant[] participant = proc
						.getValidCreators().getParticipantArray();
				int lenValidCreators = participant.length;

				for (int i = 0; i < lenValidCreators; i++) {
					NWParticipantEntity ifPtcptEntity = newProc
							.createValidCreator();
					// Participants are mapped three ways. X_10 parses the value itself into the
					// entity type. X_6 takes the entity type from the enum's own text and stores
					// the value as a participant script. Any other type takes the entity type from
					// the enum text and stores the value as an entity ID. Each parse needs numeric
					// text; otherwise NumberFormatException rolls back the whole save.
					if (participant[i].getType() == ParticipantType.X_10) {
						int partType = Integer.parseInt(participant[i]
								.getValue());
						ifPtcptEntity.setEntityType(partType);
					} else if (participant[i].getType() == ParticipantType.X_6) {
						int entityType = Integer.parseInt(participant[i]
								.getType().toString());
						ifPtcptEntity.setEntityType(entityType);
						ifPtcptEntity.setParticipantScript(participant[i]
								.getValue());
					} else {
						ifPtcptEntity.setEntityType(Integer
								.parseInt(participant[i].getType().toString()));
						ifPtcptEntity.setEntityID(participant[i].getValue());
					}
					newProc.addValidCreator(ifPtcptEntity);
				}
			}
			newProc.setHaveValidCreator(haveValidCreators);

			// Monitors use the same three-way participant mapping as valid creators, through
			// createMonitor and addMonitor, and setHaveMonitor records false when there are none.
			boolean haveMonitors = false;
			if (proc.getMonitors() != null
					&& proc.getMonitors().getParticipantArray().length > 0) {
				haveMonitors = true;
				int lenMonitors = proc.getMonitors().getParticipantArray().length;

				Participant[] monitor = proc.getMonitors()
						.getParticipantArray();
				for (int i = 0; i < lenMonitors; i++) {
					NWParticipantEntity ifPtcptEntity = newProc.createMonitor();
					if (monitor[i].getType() == ParticipantType.X_10) {
						int partType = Integer
								.parseInt(monitor[i].getValue());
						ifPtcptEntity.setEntityType(partType);
					} else if (monitor[i].getType() == ParticipantType.X_6) {
						int entityType = Integer.parseInt(monitor[i].getType()
								.toString());
						ifPtcptEntity.setEntityType(entityType);
						ifPtcptEntity.setParticipantScript(monitor[i]
								.getValue());
					} else {
						ifPtcptEntity.setEntityType(Integer.parseInt(monitor[i]
								.getType().toString()));
						ifPtcptEntity.setEntityID(monitor[i].getValue());
					}
					newProc.addMonitor(ifPtcptEntity);
				}
			}
			newProc.setHaveMonitor(haveMonitors);
			// 创建流程版本
			newProc.setVersionName(versionName);
			// The active flag is stored as the integer parsed from the BooleanType text, so it
			// reflects the carry-over and demotion decided above. Completion status is converted
			// the same way and must also have numeric enum text.
			if (proc.getIsActiveVersion() != null) {
				newProc.setIsActiveVersion(Integer.parseInt(proc
						.getIsActiveVersion().toString()));
			}
			if (proc.getIsCompleted() != null) {
				newProc.setIsCompleted(Integer.parseInt(proc.getIsCompleted()
						.toString()));
			}
			// Category, message receiver and customised message are copied only when their
			// elements are set in the model; the customised message is stored through
			// setOutputMsg.
			if (proc.isSetCategory()) {
				newProc.setCategory(proc.getCategory());
			}
			if(proc.isSetMsgReceiver())
			{
				newProc.setMsgReceiver(proc.getMsgReceiver());
			}
			if(proc.isSetMsgCustomize())
			{
				newProc.setOutputMsg(proc.getMsgCustomize());
			}
			// Extended properties become one string. Starting from an empty string, each entry is
			// formatted as name,value and handed to StringUtil.appendString with ';' as separator.
			// A null name or value becomes the text null through String.valueOf and
			// StringBuffer.append. Example: entries (a,1) and (b,2) yield the pieces "a,1" and
			// "b,2".
			if (proc.getExtendProperties() != null) {
				String extProp = "";
				com.neusoft.workflow.model.ExtendProperty[] extendProList = proc.getExtendProperties().getExtendPropertyArray();
				for (int i = 0; i < extendProList.length; i++)
				{
					extProp = StringUtil.appendString(extProp,";", new StringBuffer(String.valueOf(extendProList[i].getName())).append(",").append(extendProList[i].getValue()).toString());
				}
				newProc.setExtProp(extProp);
			}
			// Each engine event in the model becomes an NWEngineEvent carrying its type and
			// action, added to the process definition in model order.
			if (proc.getEngineEvents() != null) {
				EngineEvent[] events = proc.getEngineEvents().getEngineEventArray();
				for (int i = 0; i < events.length; i++)
				{
					NWEngineEvent event = newProc.createEngineEvent();
					event.setType(events[i].getType());
					event.setAction(events[i].getAction());	
					newProc.addEngineEvent(event);
				}
			}
			// For the process timer, the variable condition is preferred over the fixed duration
			// for both limit and warning times, because each pair is chosen with else-if.
			// Node-level timers further down use two plain ifs instead, so there the duration wins
			// when both exist.
			Expiration expiration = proc.getExpiration();
			if (expiration != null) {
				NWTimerEntity timer = newProc.createTimer();
				if (expiration.getVariable() != null) {
					timer.setLimitTime(expiration.getVariable().getCondition());
				} else if (expiration.getDuration() != null) {
					timer
							.setLimitTime(expiration.getDuration()
									.getCondition());
				}

				Action timerAction = expiration.getAction();
				if (timerAction != null) {
					// A limit action type of 0 is stored as 1; other types pass through unchanged.
					// Example: type 0 gives limit action 1, type 3 stays 3. The alert action below
					// has no such remapping.
					timer.setLimitAction(timerAction.getType() == 0 ? 1
							: timerAction.getType());
					if (timerAction.getApplication() != null) {
						timer.setLimitApplication(timerAction.getApplication());
					}
				}

				if (expiration.getAlertVariable() != null) {
					timer.setWarningTime(expiration.getAlertVariable()
							.getCondition());
				} else if (expiration.getAlertDuration() != null) {
					timer.setWarningTime(expiration.getAlertDuration()
							.getCondition());
				}

				AlertAction alertAction = expiration.getAlertAction();
				if (alertAction != null) {
					timer.setWarningAction(alertAction.getType());
					if (alertAction.getApplication() != null) {
						timer.setWarningApplication(alertAction
								.getApplication());
					}
					// The alert interval must be a numeric string. A null or non-numeric interval
					// throws NumberFormatException, which rolls back the save.
					timer.setWarningInterval(Integer.parseInt(alertAction
							.getInterval()));
				}
				// The timer is attached only when the limit time or the warning time is non-null
				// and not the text "0". Example: limit "0" with no warning time leaves the timer
				// unattached.
				if ((timer.getLimitTime() != null
						&& !timer.getLimitTime().equals("0"))
						|| (timer.getWarningTime() != null && !timer
								.getWarningTime().equals("0")))
					newProc.addTimer(timer);
				// These three copies run whether or not the timer was attached, so a "0" limit
				// time still reaches the process definition itself.
				newProc.setLimitTime(timer.getLimitTime());
				newProc.setOvertimeAction(timer.getLimitAction());
				newProc.setOvertimeAppID(timer.getLimitApplication());
			}
			// Missing pre- and post-conditions are written as empty strings at process level,
			// whereas the node-level code below leaves them unset.
			if (proc.getPostCondition() != null) {
				newProc.setPostCondition(proc.getPostCondition().getCondition());
			} else {
				newProc.setPostCondition("");
			}
			if (proc.getPreCondition() != null) {
				newProc.setPreCondition(proc.getPreCondition().getCondition());
			} else {
				newProc.setPreCondition("");
			}
			// A process-level compensation handler is written with the process ID as its parent,
			// so its scope sits directly under the process.
			CompensationHandler compensationHandler = proc.getCompensationHandler();
			if(compensationHandler!=null)
			{
				writeCompensationToServer(compensationHandler,newProc,id);
			}
			
			// The four writers run in this order inside the transaction, all against newProc. Each
			// child object calls its own update() before newProc.update() runs below.
			writeProcDataToServer(proc, newProc);
			writeProcAppToServer(proc, newProc);
			writeProcTransToServer(proc, newProc);
			writeProcActsToServer(proc, newProc, orgSupported);

			// The definition itself is updated last, after every child object, and only then is
			// the transaction committed.
			newProc.update();
			context.getPersistence().commit();
		} catch (NWException e) {
			context.getPersistence().rollback();
			throw e;
		} catch (RuntimeException e) {
			context.getPersistence().rollback();
			throw e;
		}
	}

	/**
	 * Writes every top-level node kind as an activity of ifProc, in this order: start, end,
	 * choice, manual, auto, subprocess, event and then parallel blocks. Every kind except event
	 * nodes gets the process ID as parent; top-level event nodes get no parent ID set here. Manual
	 * nodes are also scanned for system-role participants: role 3 sets the process creator-role
	 * flag at the end, and role 5 collects predecessor manual nodes that a second pass flags.
	 */
	private void writeProcActsToServer(Process proc, NWProcDef ifProc,
			boolean orgSupport) throws NWException {
		// Set when any top-level manual node names system role 3, and written to the process only
		// after all nodes, at the end of this method.
		boolean procNeedCreatorRole = false;
		String procID = proc.getID();
		// 增加Start节点
		StartNode[] startNodeList = proc.getStartNodeArray();
		// Start nodes become type-8 activities. Each one also calls setStartActID, so when there
		// are several start nodes the process keeps the ID of the last one in the array.
		int sizeActList = startNodeList.length;
		for (int i = 0; i < sizeActList; i++) {
			String actID = startNodeList[i].getID();
			NWActDef ifAct = ifProc.createActivity(actID);
			ifAct.setType(8);
			ifAct.setParentActDefID(procID);
			ifProc.setStartActID(actID);
			if (startNodeList[i].getName() != null) {
				ifAct.setName(startNodeList[i].getName());
			}
			if (startNodeList[i].getDescription() != null) {
				ifAct.setDescription(startNodeList[i].getDescription());
			}

			// Each coordinate defaults to "0" when not set, and the two are joined as "x,y".
			// Example: X set to 120 and Y unset give "120,0".
			String x = "0";
			String y = "0";
			if (startNodeList[i].isSetX()) {
				x = Integer.toString(startNodeList[i].getX());
			}
			if ( startNodeList[i].isSetY()) {
				y = Integer.toString(startNodeList[i].getY());
			}
			ifAct.setPosition(new StringBuffer(x).append(",").append(y).toString());
			// Start nodes carry only name, description, position and extended properties; no
			// timer, participants or conditions are read for them.
			if (startNodeList[i].getExtendProperties() != null) {
				String extProp = "";
				com.neusoft.workflow.model.ExtendProperty[] extendProList = startNodeList[i].getExtendProperties().getExtendPropertyArray();
				int extendProSize = extendProList.length;
				for (int j=0; j<extendProSize; j++)
				{
					extProp = StringUtil.appendString(extProp,";", new StringBuffer(String.valueOf(extendProList[j].getName())).append(",").append(extendProList[j].getValue()).toString());
				}
				ifAct.setExtProp(extProp);
			}
			ifAct.update();
		}
		// 增加EndForWorkItem节点
		EndNode[] endNodeList = proc.getEndNodeArray();
		// End nodes become type-9 activities with the same fields as start nodes, but they do not
		// touch the process's start activity ID.
		int sizeEndList = endNodeList.length;
		for (int i = 0; i < sizeEndList; i++) {
			String actID = endNodeList[i].getID();
			NWActDef ifAct = ifProc.createActivity(actID);
			ifAct.setType(9);
			ifAct.setParentActDefID(procID);
			if (endNodeList[i].getName() != null) {
				ifAct.setName(endNodeList[i].getName());
			}
			if (endNodeList[i].getDescription() != null) {
				ifAct.setDescription(endNodeList[i].getDescription());
			}
			String x = "0";
			String y = "0";
			if (endNodeList[i].isSetX()) {
				x = Integer.toString(endNodeList[i].getX());
			}
			if ( endNodeList[i].isSetY()) {
				y = Integer.toString(endNodeList[i].getY());
			}
			
			ifAct.setPosition(new StringBuffer(x).append(",").append(y).toString());
			if (endNodeList[i].getExtendProperties() != null) {
				String extProp = "";
				com.neusoft.workflow.model.ExtendProperty[] extendProList = endNodeList[i].getExtendProperties().getExtendPropertyArray();
				int extendProSize = extendProList.length;
				for (int j=0; j<extendProSize; j++)
				{
					extProp = StringUtil.appendString(extProp,";", new StringBuffer(String.valueOf(extendProList[j].getName())).append(",").append(extendProList[j].getValue()).toString());
				}
				ifAct.setExtProp(extProp);
			}
			ifAct.update();
		}
		// 增加ChoiceNode节点
		ChoiceNode[] choiceNodeList = proc.getChoiceNodeArray();
		// Choice nodes go through the shared helper with the process ID as parent; the same helper
		// serves compensation scopes and branches.
		writeChoiceNode(choiceNodeList, ifProc, procID);

		// 增加ManualNode节点
		ManualNode[] manualNodeList = proc.getManualNodeArray();
		int sizeManualList = manualNodeList.length;
		// Sized to the manual node count. Each loop iteration adds exactly one activity, so index
		// i in the second pass below matches manualNodeList[i] here.
		Vector ifActList = new Vector(sizeManualList);
		// Collects IDs of manual nodes that directly precede a manual node with a role-5
		// participant. Duplicates can occur, which does no harm because the list is only tested
		// for membership.
		Vector prevActIndexList = new Vector();
		for (int i = 0; i < sizeManualList; i++) {
			String actID = manualNodeList[i].getID();
			NWActDef ifAct = ifProc.createActivity(actID);
			ifAct.setType(1);
			// Top-level manual nodes carry the process version name, unlike the start and end
			// nodes above.
			ifAct.setProcVersionName(ifProc.getVersionName());
			ifAct.setParentActDefID(procID);
			if (manualNodeList[i].getName() != null) {
				ifAct.setName(manualNodeList[i].getName());
			}
			if (manualNodeList[i].getDescription() != null) {
				ifAct.setDescription(manualNodeList[i].getDescription());
			}
			String x = "0";
			String y = "0";
			if (manualNodeList[i].isSetX()) {
				x = Integer.toString(manualNodeList[i].getX());
			}
			if ( manualNodeList[i].isSetY()) {
				y = Integer.toString(manualNodeList[i].getY());
			}
			ifAct.setPosition(new StringBuffer(x).append(",").append(y).toString());
			// 处理应用
			if (manualNodeList[i].getApplication() != null) {
				ifAct.setAppID(manualNodeList[i].getApplication());
			}

			// The assignment rule is stored as the parallel rule, parsed from the enum text, and
			// only when the element is set.
			if(manualNodeList[i].isSetAssignRule())
			{
				ifAct.setParallelRule(Integer.parseInt(manualNodeList[i]
				            							.getAssignRule().toString()));
			}
			// Operation level must also have numeric enum text; a non-numeric value throws
			// NumberFormatException and rolls back the save.
			if (manualNodeList[i].getOperationLevel() != null) {
				ifAct.setOperationLevel(Integer.parseInt(manualNodeList[i]
						.getOperationLevel().toString()));
			}
			if(manualNodeList[i].isSetWorkitemMsgCust())
			{
				ifAct.setWorkitemOutputMsg(manualNodeList[i].getWorkitemMsgCust());
			}
			if (manualNodeList[i].getCategory() != null) {
				ifAct.setCategory(manualNodeList[i].getCategory());
			}
			if(manualNodeList[i].getMsgReceiver() != null)
			{
				ifAct.setMsgReceiver(manualNodeList[i].getMsgReceiver());
			}
			if(manualNodeList[i].isSetMsgCustomize())
			{
				ifAct.setOutputMsg(manualNodeList[i].getMsgCustomize());
			}
			// Participants use the same three-way mapping as the process creators, with two
			// additions: an authority type, when present, is parsed into the action type, and X_10
			// values are checked for the system roles handled below.
			if (manualNodeList[i].getParticipants() != null) {
				Participant[] participant = manualNodeList[i].getParticipants().getParticipantArray();
				int sizeParticipant = participant.length;

				for (int j = 0; j < sizeParticipant; j++) {
					NWParticipantEntity ifPtcptEntity = ifAct.createParticipant();
					if (participant[j].getType() == ParticipantType.X_10) {
						int partType = Integer.parseInt(participant[j].getValue());
						ifPtcptEntity.setEntityType(partType);
						if(participant[j].getAuthorityType() != null)
						{
							ifPtcptEntity.setActionType(Integer.parseInt(participant[j].getAuthorityType()));
						}
						// 系统角色3：流程需要创建者角色
						if (partType==3)
						{
							// Once true it is never reset, so one role-3 participant on any
							// top-level manual node marks the whole process.
							procNeedCreatorRole= true;
						}
						// 系统角色5：取前驱人工节点
						if(partType == 5)
						{
							// The list is appended, so the predecessors of every manual node with
							// a type-5 participant are kept.
							prevActIndexList.addAll(getPrevManualActList(proc,actID));
						}
					}
					else if (participant[j].getType() == ParticipantType.X_6) {
						int entityType = Integer.parseInt(participant[j].getType().toString());
						ifPtcptEntity.setEntityType(entityType);
						ifPtcptEntity.setParticipantScript(participant[j].getValue());
						if(participant[j].getAuthorityType() != null)
						{
							ifPtcptEntity.setActionType(Integer.parseInt(participant[j].getAuthorityType()));
						}
					}
					else
					{
						ifPtcptEntity.setEntityType(Integer.parseInt(participant[j].getType().toString()));
						ifPtcptEntity.setEntityID(participant[j].getValue());
						if(participant[j].getAuthorityType() != null)
						{
							ifPtcptEntity.setActionType(Integer.parseInt(participant[j].getAuthorityType()));
						}
					}
					ifAct.addParticipant(ifPtcptEntity);
				}
			}
			//处理超时信息
			if (manualNodeList[i].getExpiration() != null) {
				// The timer is created before its fields are known. The version name is recorded
				// on it here; only timers of top-level manual nodes get one.
				NWTimerEntity ifTimerEntity = ifAct.createTimer();
				ifTimerEntity.setObjVersion(proc.getVersionName());
				// When both variable and duration exist, the duration is applied second and
				// overwrites the variable; alert variable and alert duration behave the same way.
				// The limit action is copied as given, with no 0-to-1 remapping.
				if(manualNodeList[i].getExpiration().getVariable() != null)
				{
					ifTimerEntity.setLimitTime(manualNodeList[i].getExpiration().getVariable().getCondition());
				}
				if(manualNodeList[i].getExpiration().getDuration() != null)
				{
					ifTimerEntity.setLimitTime(manualNodeList[i].getExpiration().getDuration().getCondition());
				}
				if(manualNodeList[i].getExpiration().getAction() != null)
				{
					ifTimerEntity.setLimitAction(manualNodeList[i].getExpiration().getAction().getType());
					ifTimerEntity.setLimitApplication(manualNodeList[i].getExpiration().getAction().getApplication());
				}
				if(manualNodeList[i].getExpiration().getAlertVariable() != null)
				{
					ifTimerEntity.setWarningTime(manualNodeList[i].getExpiration().getAlertVariable().getCondition());
				}
				if(manualNodeList[i].getExpiration().getAlertDuration() != null)
				{
					ifTimerEntity.setWarningTime(manualNodeList[i].getExpiration().getAlertDuration().getCondition());
				}
				if(manualNodeList[i].getExpiration().getAlertAction() != null)
				{
					ifTimerEntity.setWarningAction(manualNodeList[i].getExpiration().getAlertAction().getType());
					ifTimerEntity.setWarningApplication(manualNodeList[i].getExpiration().getAlertAction().getApplication());
					// The alert interval must parse as an integer; null or non-numeric text throws
					// NumberFormatException and rolls back the save.
					ifTimerEntity.setWarningInterval(Integer.parseInt(manualNodeList[i].getExpiration().getAlertAction().getInterval()));
				}
				// Same attach rule as the process timer: attached only when a limit or warning
				// time is present and is not "0".
				if(((ifTimerEntity.getLimitTime() != null) && (!ifTimerEntity.getLimitTime().equals("0")))||
				   ((ifTimerEntity.getWarningTime() != null) && (!ifTimerEntity.getWarningTime().equals("0"))))
				{
					ifAct.addTimer(ifTimerEntity);
				}
				// Limit time, overtime action and overtime application are copied onto the
				// activity whether or not the timer was attached.
				ifAct.setLimitTime(ifTimerEntity.getLimitTime());
				ifAct.setOvertimeAction(ifTimerEntity.getLimitAction());
				ifAct.setOvertimeAppID(ifTimerEntity.getLimitApplication());
			}
			// Node conditions are written only when present; unlike the process level, absent
			// conditions are not replaced by empty strings.
			if(manualNodeList[i].getPostCondition() != null)
			{
				ifAct.setPostCondition(manualNodeList[i].getPostCondition().getCondition());
			}
			if(manualNodeList[i].getPreCondition() != null)
			{
				ifAct.setPreCondition(manualNodeList[i].getPreCondition().getCondition());
			}
			// A manual node's compensation handler becomes a scope whose parent is this node's ID;
			// it is written before this node's own update().
			if(manualNodeList[i].getCompensationHandler() != null)
			{
				writeCompensationToServer(manualNodeList[i].getCompensationHandler(),ifProc,actID);
			}
			//处理扩展属性
			if (manualNodeList[i].getExtendProperties() != null) {
				String extProp = "";
				com.neusoft.workflow.model.ExtendProperty[] extendProList = manualNodeList[i].getExtendProperties().getExtendPropertyArray();
				int extendProSize = extendProList.length;
				for (int j=0; j<extendProSize; j++)
				{
					extProp = StringUtil.appendString(extProp,";", new StringBuffer(String.valueOf(extendProList[j].getName())).append(",").append(extendProList[j].getValue()).toString());
				}
				ifAct.setExtProp(extProp);
			}
			//处理engineEvents
			if (manualNodeList[i].getEngineEvents() != null) {
				// Each engine event is created from the activity, stamped with the process version
				// name and then added.
				com.neusoft.workflow.model.EngineEvent[] extendProList = manualNodeList[i].getEngineEvents().getEngineEventArray();
				int extendProSize = extendProList.length;
				for (int j=0; j<extendProSize; j++)
				{
					NWEngineEvent ifPtcptEntity = ifAct.createEventEntity();
					ifPtcptEntity.setType(extendProList[j].getType());
					ifPtcptEntity.setAction(extendProList[j].getAction()); 
					ifPtcptEntity.setProcVersionName(ifProc.getVersionName());
					ifAct.addEngineEvent(ifPtcptEntity);
				}
			}
			// The activity is updated here and, when any role-5 participant was found, updated a
			// second time in the pass below.
			ifAct.update();
			ifActList.add(ifAct);
		}
		// Each manual node gets the flag once, true when it matches any entry of
		// prevActIndexList. When the list is empty, no flag is written here.
		if (prevActIndexList.size() > 0) {
			for (int i = 0; i < sizeManualList; i++) {
				NWActDef ifAct = (NWActDef) (ifActList.elementAt(i));
				boolean actNeedPtcptRole = false;
				for (int j = 0; j < prevActIndexList.size(); j++) {
					// The comparison ignores case. Example: with transitions M1 to M2 and a role-5
					// participant on M2, the list is [M1], so M1 gets true and M2 gets false.
					if (ifAct.getID().equalsIgnoreCase(prevActIndexList.elementAt(j).toString())) {
						actNeedPtcptRole = true;
					}
				}
				// In this pass every manual node is written with an explicit flag, false included,
				// followed by a second update().
				ifAct.setNeedPtcptRole(actNeedPtcptRole);
				ifAct.update();
			}
		}

		// 增加AutoNode节点
		AutoNode[] autoNodeList = proc.getAutoNodeArray();
		// Automatic nodes go through the shared helper with the process ID as parent.
		writeAutoNode(autoNodeList, ifProc, procID);

		// 增加SubProcNode节点
		SubprocNode[] subProcNodeList = proc.getSubprocNodeArray();
		// Subprocess nodes get the process ID as parent; their activity type is chosen from the
		// invoke mode inside the helper.
		writeSubprocNode(subProcNodeList, ifProc, procID);
		// 增加EventNode节点
		EventNode[] eventNodeList = proc.getEventNodeArray();
		int sizeEventList = eventNodeList.length;
		for (int i = 0; i < sizeEventList; i++) {
			String actID = eventNodeList[i].getID();
			NWActDef ifAct = ifProc.createActivity(actID);
			// Event nodes become type-4 activities; an NWActEvent is attached only when the node
			// names an event.
			ifAct.setType(4);
			if (eventNodeList[i].getName() != null) {
				ifAct.setName(eventNodeList[i].getName());
			}
			if (eventNodeList[i].getDescription() != null) {
				ifAct.setDescription(eventNodeList[i].getDescription());
			}
			String x = "0";
			String y = "0";
			if (eventNodeList[i].isSetX()) {
				x = Integer.toString(eventNodeList[i].getX());
			}
			if ( eventNodeList[i].isSetY()) {
				y = Integer.toString(eventNodeList[i].getY());
			}
			ifAct.setPosition(new StringBuffer(x).append(",").append(y).toString());
			if ( eventNodeList[i].getEvent()!= null) {
				NWActEvent ifActEvent = ifAct.createEvent();
				ifActEvent.setEventID(eventNodeList[i].getEvent());
				ifAct.setEvent(ifActEvent);
			}
			if (eventNodeList[i].getCategory() != null) {
				ifAct.setCategory(eventNodeList[i].getCategory());
			}
			if(eventNodeList[i].getMsgReceiver() != null)
			{
				ifAct.setMsgReceiver(eventNodeList[i].getMsgReceiver());
			}
			if(eventNodeList[i].getPostCondition() != null)
			{
				ifAct.setPostCondition(eventNodeList[i].getPostCondition().getCondition());
			}
			if(eventNodeList[i].getPreCondition() != null)
			{
				ifAct.setPreCondition(eventNodeList[i].getPreCondition().getCondition());
			}
			// An event node's compensation handler is written as a scope under this node's ID.
			if(eventNodeList[i].getCompensationHandler() != null)
			{
				writeCompensationToServer(eventNodeList[i].getCompensationHandler(),ifProc,actID);
			}
			//处理扩展属性
			if (eventNodeList[i].getExtendProperties() != null) {
				String extProp = "";
				com.neusoft.workflow.model.ExtendProperty[] extendProList = eventNodeList[i].getExtendProperties().getExtendPropertyArray();
				int extendProSize = extendProList.length;
				for (int j=0; j<extendProSize; j++)
				{
					extProp = StringUtil.appendString(extProp,";", new StringBuffer(String.valueOf(extendProList[j].getName())).append(",").append(extendProList[j].getValue()).toString());
				}
				ifAct.setExtProp(extProp);
			}
			//处理engineEvents
			if (eventNodeList[i].getEngineEvents() != null) {
				com.neusoft.workflow.model.EngineEvent[] extendProList = eventNodeList[i].getEngineEvents().getEngineEventArray();
				int extendProSize = extendProList.length;
				for (int j=0; j<extendProSize; j++)
				{
					NWEngineEvent ifPtcptEntity = ifAct.createEventEntity();
					ifPtcptEntity.setType(extendProList[j].getType());
					ifPtcptEntity.setAction(extendProList[j].getAction()); 
					ifPtcptEntity.setProcVersionName(ifProc.getVersionName());
					ifAct.addEngineEvent(ifPtcptEntity);
				}
			}
			ifAct.update();
		}
		//处理并发块
		Parallel[] parallelList = proc.getParallelArray();
		// Parallel blocks are written last, with the process ID as parent; blocks nested inside
		// branches are reached by recursion.
		writeParallrltoServer(parallelList,ifProc,proc.getID());

		// Written after every node has been processed, so any role-3 participant among the manual
		// nodes has been seen.
		ifProc.setNeedCreatorRole(procNeedCreatorRole);
	}

	/**
	 * Writes a compensation scope as a type-15 activity under parentID, with its own start, end
	 * and nested nodes. Any NWException inside is printed and rethrown, so the caller's transaction
	 * is rolled back. Only element 0 of the start and
	 * end arrays is read, and an empty array throws an index exception, which is not caught here.
	 */
	private void writeCompensationToServer(CompensationHandler compensationHandler, NWProcDef ifProc,	String parentID) throws NWException {
		try
		{
			// The handler's own ID becomes a type-15 activity; its start node (type 13), end node
			// (type 14) and every nested node use this ID as parent.
			String cID = compensationHandler.getId();
			NWActDef ifcAct = ifProc.createActivity(cID);
			ifcAct.setType(15);
			if(compensationHandler.getName() != null)
			{
				ifcAct.setName(compensationHandler.getName());
			}
			if(compensationHandler.getDescription() != null)
			{
				ifcAct.setDescription(compensationHandler.getDescription());
			}
			ifcAct.setParentActDefID(parentID);
			// The start node uses the same "x,y" defaulting rule as top-level nodes but reads no
			// extended properties.
			CompensationStartNode compensationStart = compensationHandler.getCompensationStartNodeArray(0);
			String cstartID = compensationStart.getID();
			NWActDef ifcstartAct = ifProc.createActivity(cstartID);
			ifcstartAct.setType(13);
			ifcstartAct.setParentActDefID(cID);
			if(compensationStart.getName() != null)
			{
				ifcstartAct.setName(compensationStart.getName());
			}
			if(compensationStart.getDescription() != null)
			{
				ifcstartAct.setDescription(compensationStart.getDescription());
			}
			String x = "0";
			String y = "0";
			if (compensationStart.isSetX()) {
				x = Integer.toString(compensationStart.getX());
			}
			if ( compensationStart.isSetY()) {
				y = Integer.toString(compensationStart.getY());
			}
			ifcstartAct.setPosition(new StringBuffer(x).append(",").append(y).toString());
			ifcstartAct.update();
			
			// The end node is written the same way as the start node, under the handler ID.
			CompensationEndNode compensationEnd = compensationHandler.getCompensationEndNodeArray(0);
			String cendID = compensationEnd.getID();
			NWActDef ifcendAct = ifProc.createActivity(cendID);
			ifcendAct.setType(14);
			ifcendAct.setParentActDefID(cID);
			if(compensationEnd.getName() != null)
			{
				ifcendAct.setName(compensationEnd.getName());
			}
			if(compensationEnd.getDescription() != null)
			{
				ifcendAct.setDescription(compensationEnd.getDescription());
			}
			String cex = "0";
			String cey = "0";
			if (compensationEnd.isSetX()) {
				cex = Integer.toString(compensationEnd.getX());
			}
			if ( compensationEnd.isSetY()) {
				cey = Integer.toString(compensationEnd.getY());
			}
			ifcendAct.setPosition(new StringBuffer(cex).append(",").append(cey).toString());
			ifcendAct.update();
			
			// 增加ChoiceNode节点
			ChoiceNode[] choiceNodeList = compensationHandler.getChoiceNodeArray();
			// Nested choice nodes take the handler ID as parent.
			writeChoiceNode(choiceNodeList, ifProc, cID);
			
			// Manual nodes inside a compensation scope take a reduced path: no authority type, no
			// role-3 or role-5 handling, no extended properties or engine events, and their timer
			// values are not copied onto the activity.
			ManualNode[] manualNodeList = compensationHandler.getManualNodeArray();
			int sizeManualList = manualNodeList.length;
			for (int i = 0; i < sizeManualList; i++) {
				String actID = manualNodeList[i].getID();
				NWActDef ifAct = ifProc.createActivity(actID);
				ifAct.setProcVersionName(ifProc.getVersionName());
				ifAct.setType(1);
				ifAct.setParentActDefID(cID);
				if (manualNodeList[i].getName() != null) {
					ifAct.setName(manualNodeList[i].getName());
				}
				if (manualNodeList[i].getDescription() != null) {
					ifAct.setDescription(manualNodeList[i].getDescription());
				}
				String cmx = "0";
				String cmy = "0";
				if (manualNodeList[i].isSetX()) {
					cmx = Integer.toString(manualNodeList[i].getX());
				}
				if ( manualNodeList[i].isSetY()) {
					cmy = Integer.toString(manualNodeList[i].getY());
				}
				ifAct.setPosition(new StringBuffer(cmx).append(",").append(cmy).toString());
				// 处理应用
				if (manualNodeList[i].getApplication() != null) {
					ifAct.setAppID(manualNodeList[i].getApplication());
				}

				if(manualNodeList[i].isSetAssignRule())
				{
					ifAct.setParallelRule(Integer.parseInt(manualNodeList[i]
					            							.getAssignRule().toString()));
				}
				if (manualNodeList[i].getOperationLevel() != null) {
					ifAct.setOperationLevel(Integer.parseInt(manualNodeList[i]
							.getOperationLevel().toString()));
				}
				if(manualNodeList[i].isSetWorkitemMsgCust())
				{
					ifAct.setWorkitemOutputMsg(manualNodeList[i].getWorkitemMsgCust());
				}
				if (manualNodeList[i].getCategory() != null) {
					ifAct.setCategory(manualNodeList[i].getCategory());
				}
				if(manualNodeList[i].getMsgReceiver() != null)
				{
					ifAct.setMsgReceiver(manualNodeList[i].getMsgReceiver());
				}
				if(manualNodeList[i].isSetMsgCustomize())
				{
					ifAct.setOutputMsg(manualNodeList[i].getMsgCustomize());
				}
				if (manualNodeList[i].getParticipants() != null) {
					Participant[] participant = manualNodeList[i].getParticipants().getParticipantArray();
					int sizeParticipant = participant.length;

					// Participants here use the three-way mapping without authority types.
					for (int j = 0; j < sizeParticipant; j++) {
						NWParticipantEntity ifPtcptEntity = ifAct.createParticipant();
						if (participant[j].getType() == ParticipantType.X_10) {
							int partType = Integer.parseInt(participant[j].getValue());
							ifPtcptEntity.setEntityType(partType);
						}
						else if (participant[j].getType() == ParticipantType.X_6) {
							int entityType = Integer.parseInt(participant[j].getType().toString());
							ifPtcptEntity.setEntityType(entityType);
							ifPtcptEntity.setParticipantScript(participant[j].getValue());
						}
						else
						{
							ifPtcptEntity.setEntityType(Integer.parseInt(participant[j].getType().toString()));
							ifPtcptEntity.setEntityID(participant[j].getValue());
						}
						ifAct.addParticipant(ifPtcptEntity);
					}
				}
				//处理超时信息
				if (manualNodeList[i].getExpiration() != null) {
					NWTimerEntity ifTimerEntity = ifAct.createTimer();
					if(manualNodeList[i].getExpiration().getVariable() != null)
					{
						ifTimerEntity.setLimitTime(manualNodeList[i].getExpiration().getVariable().getCondition());
					}
					if(manualNodeList[i].getExpiration().getDuration() != null)
					{
						ifTimerEntity.setLimitTime(manualNodeList[i].getExpiration().getDuration().getCondition());
					}
					if(manualNodeList[i].getExpiration().getAction() != null)
					{
						ifTimerEntity.setLimitAction(manualNodeList[i].getExpiration().getAction().getType());
						ifTimerEntity.setLimitApplication(manualNodeList[i].getExpiration().getAction().getApplication());
					}
					if(manualNodeList[i].getExpiration().getAlertVariable() != null)
					{
						ifTimerEntity.setWarningTime(manualNodeList[i].getExpiration().getAlertVariable().getCondition());
					}
					if(manualNodeList[i].getExpiration().getAlertDuration() != null)
					{
						ifTimerEntity.setWarningTime(manualNodeList[i].getExpiration().getAlertDuration().getCondition());
					}
					if(manualNodeList[i].getExpiration().getAlertAction() != null)
					{
						ifTimerEntity.setWarningAction(manualNodeList[i].getExpiration().getAlertAction().getType());
						ifTimerEntity.setWarningApplication(manualNodeList[i].getExpiration().getAlertAction().getApplication());
						ifTimerEntity.setWarningInterval(Integer.parseInt(manualNodeList[i].getExpiration().getAlertAction().getInterval()));
					}
					if(((ifTimerEntity.getLimitTime() != null) && (!ifTimerEntity.getLimitTime().equals("0")))||
					   ((ifTimerEntity.getWarningTime() != null) && (!ifTimerEntity.getWarningTime().equals("0"))))
					{
						ifAct.addTimer(ifTimerEntity);
					}
				}
				if(manualNodeList[i].getPostCondition() != null)
				{
					ifAct.setPostCondition(manualNodeList[i].getPostCondition().getCondition());
				}
				if(manualNodeList[i].getPreCondition() != null)
				{
					ifAct.setPreCondition(manualNodeList[i].getPreCondition().getCondition());
				}
				// Compensation handlers nest: a manual node inside a scope may carry its own
				// scope, which is written recursively with the manual node as parent.
				CompensationHandler compensation = manualNodeList[i].getCompensationHandler();
				if(compensation!=null)
				{
					writeCompensationToServer(compensation,ifProc,actID);
				}
				ifAct.update();
			}
			//处理本节点作用范围内的ActNode节点
			//处理AutoNode节点
			AutoNode[] autoNodeList = compensationHandler.getAutoNodeArray();
			// Automatic and subprocess nodes in the scope go through the shared helpers with the
			// handler ID as parent.
			writeAutoNode(autoNodeList, ifProc, cID);
			//处理subprocNode节点
			SubprocNode[] subProcNodeList = compensationHandler.getSubprocNodeArray();
			writeSubprocNode(subProcNodeList, ifProc, cID);
			//处理eventNode节点
			EventNode[] eventNodeList = compensationHandler.getEventNodeArray();
			int sizeEventList = eventNodeList.length;
			
			// Event nodes in the scope use the handler ID as parent and read name, description,
			// position, event, category, receiver, conditions and any nested handler, but no
			// extended properties or engine events.
			for (int i = 0; i < sizeEventList; i++) {
				String actID = eventNodeList[i].getID();
				NWActDef ifAct = ifProc.createActivity(actID);
				ifAct.setParentActDefID(cID);
				ifAct.setType(4);
				if (eventNodeList[i].getName() != null) {
					ifAct.setName(eventNodeList[i].getName());
				}
				if (eventNodeList[i].getDescription() != null) {
					ifAct.setDescription(eventNodeList[i].getDescription());
				}
				String cevx = "0";
				String cevy = "0";
				if (eventNodeList[i].isSetX()) {
					cevx = Integer.toString(eventNodeList[i].getX());
				}
				if ( eventNodeList[i].isSetY()) {
					cevy = Integer.toString(eventNodeList[i].getY());
				}
				ifAct.setPosition(new StringBuffer(cevx).append(",").append(cevy).toString());
				if ( eventNodeList[i].getEvent()!= null) {
					NWActEvent ifActEvent = ifAct.createEvent();
					ifActEvent.setEventID(eventNodeList[i].getEvent());
					ifAct.setEvent(ifActEvent);
				}
				if (eventNodeList[i].getCategory() != null) {
					ifAct.setCategory(eventNodeList[i].getCategory());
				}
				if(eventNodeList[i].getMsgReceiver() != null)
				{
					ifAct.setMsgReceiver(eventNodeList[i].getMsgReceiver());
				}
				if(eventNodeList[i].getPostCondition() != null)
				{
					ifAct.setPostCondition(eventNodeList[i].getPostCondition().getCondition());
				}
				if(eventNodeList[i].getPreCondition() != null)
				{
					ifAct.setPreCondition(eventNodeList[i].getPreCondition().getCondition());
				}
				CompensationHandler compensation = eventNodeList[i].getCompensationHandler();
				if(compensation!=null)
				{
					writeCompensationToServer(compensation,ifProc,actID);
				}
				ifAct.update();
			}
			
			// 增加并发子块节点
			Parallel[] parallelList = compensationHandler.getParallelArray();
			// Parallel blocks inside the scope can contain compensation handlers of their own, so
			// this method and writeParallrltoServer recurse into each other.
			writeParallrltoServer(parallelList,ifProc,cID);
			
			// The scope activity is updated only after all of its children have been written.
			ifcAct.update();
			
			
		}catch (NWException e)
		{
			e.printStackTrace();
			throw e;
		}
		
	}

	/**
	 * Copies each process data item into an NWRelData created on ifProc. Data type and merge rule
	 * come from enum text that must parse as an integer, each optional field is skipped when null,
	 * and nothing is written when the model has no data element.
	 */
	private void writeProcDataToServer(Process proc, NWProcDef ifProc)throws NWException {
		if (proc.getDatas() != null) {
			Data[] relDataList = proc.getDatas().getDataArray();
			int sizeRelDataList = relDataList.length;
			for (int i = 0; i < sizeRelDataList; i++) {
				String relDataID = relDataList[i].getId();
				NWRelData ifRelData = ifProc.createRelData(relDataID);
				if (relDataList[i].getName() != null) {
					ifRelData.setName(relDataList[i].getName());
				}
				if (relDataList[i].getDescription() != null) {
					ifRelData.setDescription(relDataList[i].getDescription());
				}
				if (relDataList[i].getDataType() != null) {
					ifRelData.setType(Integer.parseInt(relDataList[i]
							.getDataType().toString()));
				}
				if (relDataList[i].getMergeRule() != null) {
					ifRelData.setMergeType(Integer.parseInt(relDataList[i]
							.getMergeRule().toString()));
				}
				if (relDataList[i].getDefaultValue() != null) {
					ifRelData.setDefaultValue(relDataList[i].getDefaultValue());
				}
				if (relDataList[i].getHandleClass() != null) {
					// The handle class is stored in the data item's application field.
					ifRelData.setApplication(relDataList[i].getHandleClass());
				}

				ifRelData.update();
			}
		}
	}

	/**
	 * Writes parallel blocks under parentID, recursing into branches and nested blocks. Each block
	 * is wrapped in its own try, so an NWException in one block is printed and rethrown, and the
	 * remaining blocks are not written. Name, description, category and message receiver are copied even
	 * when null, and the coordinates are used without isSet checks.
	 */
	private void writeParallrltoServer(Parallel[] parallelList,NWProcDef ifProc, String parentID) throws NWException {
		int parallelsize = parallelList.length;
		for(int i = 0 ; i < parallelsize ; i++)
		{	
			//得到并发块的ID
			String actID = parallelList[i].getID();
			try
			{
				// The block becomes a type-16 activity under parentID; its start node (type 17),
				// end node (type 18) and branches (type 19) then use the block ID as parent.
				NWActDef ifParallelAct = ifProc.createActivity(actID);
				ifParallelAct.setProcVersionName(ifProc.getVersionName());
				ifParallelAct.setName(parallelList[i].getName());
				ifParallelAct.setDescription(parallelList[i].getDescription());
				ifParallelAct.setType(16);
				ifParallelAct.setParentActDefID(parentID);
				String x = "0";
				String y = "0";
				x = Integer.toString(parallelList[i].getX());
				y = Integer.toString(parallelList[i].getY());
				ifParallelAct.setPosition(new StringBuffer(x).append(",").append(y).toString());
				ifParallelAct.setCategory(parallelList[i].getCategory());
				ifParallelAct.setMsgReceiver(parallelList[i].getMsgReceiver());
				// The customised-message value is converted to its decimal text for
				// setCustomizedType. Example: 2 becomes "2".
				ifParallelAct.setCustomizedType(Integer.toString(parallelList[i].getMsgCustomize()));
				//处理超时信息
				if (parallelList[i].getExpiration() != null) {
					NWTimerEntity ifTimerEntity = ifParallelAct.createTimer();
					if(parallelList[i].getExpiration().getVariable() != null)
					{
						ifTimerEntity.setLimitTime(parallelList[i].getExpiration().getVariable().getCondition());
					}
					if(parallelList[i].getExpiration().getDuration() != null)
					{
						ifTimerEntity.setLimitTime(parallelList[i].getExpiration().getDuration().getCondition());
					}
					if(parallelList[i].getExpiration().getAction() != null)
					{
						ifTimerEntity.setLimitAction(parallelList[i].getExpiration().getAction().getType());
						ifTimerEntity.setLimitApplication(parallelList[i].getExpiration().getAction().getApplication());
					}
					if(parallelList[i].getExpiration().getAlertVariable() != null)
					{
						ifTimerEntity.setWarningTime(parallelList[i].getExpiration().getAlertVariable().getCondition());
					}
					if(parallelList[i].getExpiration().getAlertDuration() != null)
					{
						ifTimerEntity.setWarningTime(parallelList[i].getExpiration().getAlertDuration().getCondition());
					}
					if(parallelList[i].getExpiration().getAlertAction() != null)
					{
						ifTimerEntity.setWarningAction(parallelList[i].getExpiration().getAlertAction().getType());
						ifTimerEntity.setWarningApplication(parallelList[i].getExpiration().getAlertAction().getApplication());
						ifTimerEntity.setWarningInterval(Integer.parseInt(parallelList[i].getExpiration().getAlertAction().getInterval()));
					}
					if(((ifTimerEntity.getLimitTime() != null) && (!ifTimerEntity.getLimitTime().equals("0")))||
					   ((ifTimerEntity.getWarningTime() != null) && (!ifTimerEntity.getWarningTime().equals("0"))))
					{
						ifParallelAct.addTimer(ifTimerEntity);
					}
				}
				if(parallelList[i].getPostCondition() != null)
				{
					ifParallelAct.setPostCondition(parallelList[i].getPostCondition().getCondition());
				}
				if(parallelList[i].getPreCondition() != null)
				{
					ifParallelAct.setPreCondition(parallelList[i].getPreCondition().getCondition());
				}
				if(parallelList[i].getCompensationHandler() != null)
				{
					writeCompensationToServer(parallelList[i].getCompensationHandler(),ifProc,actID);
				}
				//处理扩展属性
				if (parallelList[i].getExtendProperties() != null) {
					String extProp = "";
					com.neusoft.workflow.model.ExtendProperty[] extendProList = parallelList[i].getExtendProperties().getExtendPropertyArray();
					int extendProSize = extendProList.length;
					for (int j=0; j<extendProSize; j++)
					{
						extProp = StringUtil.appendString(extProp,";", new StringBuffer(String.valueOf(extendProList[j].getName())).append(",").append(extendProList[j].getValue()).toString());
					}
					ifParallelAct.setExtProp(extProp);
				}
				
				/*
				 * 添加并发块定义结束节点
				 */
				ParallelEndNode parallelEnd = parallelList[i].getParallelEndNode();
				// The end node is written first, so its ID is at hand for setBrotherAndNodeID on
				// the start node, which pairs the two.
				String parallelEndID = parallelEnd.getID();
				NWActDef ifparallelEndAct = ifProc.createActivity(parallelEndID);
				ifparallelEndAct.setType(18);
				ifparallelEndAct.setParentActDefID(actID);
				String endx = "0";
				String endy = "0";
				endx = Integer.toString(parallelEnd.getX());
				endy = Integer.toString(parallelEnd.getY());
				ifparallelEndAct.setPosition(new StringBuffer(endx).append(",").append(endy).toString());
				ifparallelEndAct.update();
				
				/*
				 * 添加并发块开始节点
				 */
				ParallelStartNode parallelStart = parallelList[i].getParallelStartNode();
				String parallelStartID = parallelStart.getID();
				NWActDef ifparallelStartAct = ifProc.createActivity(parallelStartID);
				ifparallelStartAct.setType(17);
				ifparallelStartAct.setParentActDefID(actID);
				ifparallelStartAct.setBrotherAndNodeID(parallelEndID);
				String startx = "0";
				String starty = "0";
				startx = Integer.toString(parallelStart.getX());
				starty = Integer.toString(parallelStart.getY());
				ifparallelStartAct.setPosition(new StringBuffer(startx).append(",").append(starty).toString());
				ifparallelStartAct.update();
				
				//得到并发块的分支节点
				Branch[] branchesList = parallelList[i].getBranchArray();
				// Each branch becomes a type-19 activity under the block, with its own start and
				// end pair and any nested nodes.
				int branchsize = branchesList.length;
				for(int j = 0; j < branchsize; j++)
				{
					String branchID = branchesList[j].getID();
					NWActDef ifBranchAct = ifProc.createActivity(branchID);
					ifBranchAct.setName(branchesList[j].getName());
					ifBranchAct.setDescription(branchesList[j].getDescription());
					ifBranchAct.setType(19);
					ifBranchAct.setParentActDefID(actID);
					String xx = "0";
					String yy = "0";
					// A branch's position uses its order as the x value. Example: order 2 and Y 40
					// give "2,40".
					xx = Integer.toString(branchesList[j].getOrder());
					yy = Integer.toString(branchesList[j].getY());
					ifBranchAct.setPosition(new StringBuffer(xx).append(",").append(yy).toString());
					ifBranchAct.setCategory(branchesList[j].getCategory());
					ifBranchAct.setMsgReceiver(branchesList[j].getMsgReceiver());
					ifBranchAct.setCustomizedType(Integer.toString(branchesList[j].getMsgCustomize()));
					//处理超时信息
					if (branchesList[j].getExpiration() != null) {
						NWTimerEntity ifTimerEntity = ifBranchAct.createTimer();
						if(branchesList[j].getExpiration().getVariable() != null)
						{
							ifTimerEntity.setLimitTime(branchesList[j].getExpiration().getVariable().getCondition());
						}
						if(branchesList[j].getExpiration().getDuration() != null)
						{
							ifTimerEntity.setLimitTime(branchesList[j].getExpiration().getDuration().getCondition());
						}
						if(branchesList[j].getExpiration().getAction() != null)
						{
							ifTimerEntity.setLimitAction(branchesList[j].getExpiration().getAction().getType());
							ifTimerEntity.setLimitApplication(branchesList[j].getExpiration().getAction().getApplication());
						}
						if(branchesList[j].getExpiration().getAlertVariable() != null)
						{
							ifTimerEntity.setWarningTime(branchesList[j].getExpiration().getAlertVariable().getCondition());
						}
						if(branchesList[j].getExpiration().getAlertDuration() != null)
						{
							ifTimerEntity.setWarningTime(branchesList[j].getExpiration().getAlertDuration().getCondition());
						}
						if(branchesList[j].getExpiration().getAlertAction() != null)
						{
							ifTimerEntity.setWarningAction(branchesList[j].getExpiration().getAlertAction().getType());
							ifTimerEntity.setWarningApplication(branchesList[j].getExpiration().getAlertAction().getApplication());
							ifTimerEntity.setWarningInterval(Integer.parseInt(branchesList[j].getExpiration().getAlertAction().getInterval()));
						}
						if(((ifTimerEntity.getLimitTime() != null) && (!ifTimerEntity.getLimitTime().equals("0")))||
						   ((ifTimerEntity.getWarningTime() != null) && (!ifTimerEntity.getWarningTime().equals("0"))))
						{
							ifBranchAct.addTimer(ifTimerEntity);
						}
					}				
					if(branchesList[j].getPostCondition() != null)
					{
						ifBranchAct.setPostCondition(branchesList[j].getPostCondition().getCondition());
					}
					if(branchesList[j].getPreCondition() != null)
					{
						ifBranchAct.setPreCondition(branchesList[j].getPreCondition().getCondition());
					}
					if(branchesList[j].getCompensationHandler() != null)
					{
						writeCompensationToServer(branchesList[j].getCompensationHandler(),ifProc,branchID);
					}
					//处理扩展属性
					if (branchesList[j].getExtendProperties() != null) {
						String extProp = "";
						com.neusoft.workflow.model.ExtendProperty[] extendProList = branchesList[j].getExtendProperties().getExtendPropertyArray();
						int extendProSize = extendProList.length;
						for (int k=0; k<extendProSize; k++)
						{
							extProp = StringUtil.appendString(extProp,";", new StringBuffer(String.valueOf(extendProList[k].getName())).append(",").append(extendProList[k].getValue()).toString());
						}
						ifBranchAct.setExtProp(extProp);
					}
					
					/*
					 * 添加分支定义结束节点
					 */
					BranchEndNode branchEndNode = branchesList[j].getBranchEndNodeArray(0);
					// Element 0 of the branch end array is required; an empty array throws an
					// index exception, which the NWException catch below does not handle.
					String beID = branchEndNode.getID();
					NWActDef ifbeAct = ifProc.createActivity(beID);
					ifbeAct.setType(21);
					ifbeAct.setParentActDefID(branchID);
					if(branchEndNode.getName() != null)
					{
						ifbeAct.setName(branchEndNode.getName());
					}
					if(branchEndNode.getDescription() != null)
					{
						ifbeAct.setDescription(branchEndNode.getDescription());
					}
					String bex = "0";
					String bey = "0";
					if (branchEndNode.isSetX())
					{
						bex = Integer.toString(branchEndNode.getX());
					}
					if(branchEndNode.isSetY())
					{
						bey = Integer.toString(branchEndNode.getY());
					}
					ifbeAct.setPosition(new StringBuffer(bex).append(",").append(bey).toString());
					//处理扩展属性
					if (branchEndNode.getExtendProperties() != null) {
						String extProp = "";
						com.neusoft.workflow.model.ExtendProperty[] extendProList = branchEndNode.getExtendProperties().getExtendPropertyArray();
						int extendProSize = extendProList.length;
						for (int k=0; k<extendProSize; k++)
						{
							extProp = StringUtil.appendString(extProp,";", new StringBuffer(String.valueOf(extendProList[k].getName())).append(",").append(extendProList[k].getValue()).toString());
						}
						ifbeAct.setExtProp(extProp);
					}
					ifbeAct.update();
					/*
					 * 添加分支开始节点
					 */
					BranchStartNode branchStartNode = branchesList[j].getBranchStartNodeArray(0);
					// The branch start is paired with the branch end through setBrotherAndNodeID,
					// as the block start is paired with the block end.
					String bsID = branchStartNode.getID();
					NWActDef ifbsAct = ifProc.createActivity(bsID);
					ifbsAct.setType(20);
					ifbsAct.setParentActDefID(branchID);
					ifbsAct.setBrotherAndNodeID(beID);
					if(branchStartNode.getName() != null)
					{
						ifbsAct.setName(branchStartNode.getName());
					}
					if(branchStartNode.getDescription() != null)
					{
						ifbsAct.setDescription(branchStartNode.getDescription());
					}
					String bsx = "0";
					String bsy = "0";
					if (branchStartNode.isSetX())
					{
						bsx = Integer.toString(branchStartNode.getX());
					}
					if(branchStartNode.isSetY())
					{
						bsy = Integer.toString(branchStartNode.getY());
					}
					ifbsAct.setPosition(new StringBuffer(bsx).append(",").append(bsy).toString());
					//处理扩展属性
					if (branchStartNode.getExtendProperties() != null) {
						String extProp = "";
						com.neusoft.workflow.model.ExtendProperty[] extendProList = branchStartNode.getExtendProperties().getExtendPropertyArray();
						int extendProSize = extendProList.length;
						for (int k=0; k<extendProSize; k++)
						{
							extProp = StringUtil.appendString(extProp,";", new StringBuffer(String.valueOf(extendProList[k].getName())).append(",").append(extendProList[k].getValue()).toString());
						}
						ifbsAct.setExtProp(extProp);
					}
					ifbsAct.update();
					
					//得到分支节点中的ChoiceNode节点
					ChoiceNode[] choiceList = branchesList[j].getChoiceNodeArray();
					// Choice nodes in the branch use the branch ID as parent.
					writeChoiceNode(choiceList,ifProc,branchID);
									
					
					//在分支节点中搜索ManualNode节点
					ManualNode[] manualList = branchesList[j].getManualNodeArray();
					// Branch manual nodes are written like top-level ones, including extended
					// properties and engine events, but without role-3 or role-5 handling, without
					// a version name on the activity or timer, and without copying limit values
					// onto the activity.
					int manualListsize = manualList.length;
					for (int l = 0; l < manualListsize; l++) {
						String bactID = manualList[l].getID();
						NWActDef ifAct = ifProc.createActivity(bactID);
						ifAct.setType(1);
						ifAct.setParentActDefID(branchID);
						if (manualList[l].getName() != null) {
							ifAct.setName(manualList[l].getName());
						}
						if (manualList[l].getDescription() != null) {
							ifAct.setDescription(manualList[l].getDescription());
						}
						String mx = "0";
						String my = "0";
						if (manualList[l].isSetX()) {
							mx = Integer.toString(manualList[l].getX());
						}
						if ( manualList[l].isSetY()) {
							my = Integer.toString(manualList[l].getY());
						}
						ifAct.setPosition(new StringBuffer(mx).append(",").append(my).toString());
						// 处理应用
						if (manualList[l].getApplication() != null) {
							ifAct.setAppID(manualList[l].getApplication());
						}
						if(manualList[l].isSetAssignRule())
						{
							ifAct.setParallelRule(Integer.parseInt(manualList[l]
							            							.getAssignRule().toString()));
						}
						if (manualList[l].getOperationLevel() != null) {
							ifAct.setOperationLevel(Integer.parseInt(manualList[l]
									.getOperationLevel().toString()));
						}
						if(manualList[l].isSetWorkitemMsgCust())
						{
							ifAct.setWorkitemOutputMsg(manualList[l].getWorkitemMsgCust());
						}
						if (manualList[l].getCategory() != null) {
							ifAct.setCategory(manualList[l].getCategory());
						}
						if(manualList[l].getMsgReceiver() != null)
						{
							ifAct.setMsgReceiver(manualList[l].getMsgReceiver());
						}
						if(manualList[l].isSetMsgCustomize())
						{
							ifAct.setOutputMsg(manualList[l].getMsgCustomize());
						}
						if (manualList[l].getParticipants() != null) {
							Participant[] participant = manualList[l].getParticipants().getParticipantArray();
							int sizeParticipant = participant.length;

							for (int m = 0; m < sizeParticipant; m++) {
								NWParticipantEntity ifPtcptEntity = ifAct.createParticipant();
								// Here the authority type is applied before the type dispatch, for
								// every participant kind.
								if(participant[m].getAuthorityType() != null)
								{
									ifPtcptEntity.setActionType(Integer.parseInt(participant[m].getAuthorityType()));
								}
								if (participant[m].getType() == ParticipantType.X_10) {
									int partType = Integer.parseInt(participant[m].getValue());
									ifPtcptEntity.setEntityType(partType);
								} else if (participant[m].getType() == ParticipantType.X_6) {
									int entityType = Integer.parseInt(participant[m].getType().toString());
									ifPtcptEntity.setEntityType(entityType);
									ifPtcptEntity.setParticipantScript(participant[m].getValue());
								} else {
									ifPtcptEntity.setEntityType(Integer.parseInt(participant[m].getType().toString()));
									ifPtcptEntity.setEntityID(participant[m].getValue());
								}
								ifAct.addParticipant(ifPtcptEntity);
							}
						}
						//处理超时信息
						if (manualList[l].getExpiration() != null) {
							NWTimerEntity ifTimerEntity = ifAct.createTimer();
							if(manualList[l].getExpiration().getVariable() != null)
							{
								ifTimerEntity.setLimitTime(manualList[l].getExpiration().getVariable().getCondition());
							}
							if(manualList[l].getExpiration().getDuration() != null)
							{
								ifTimerEntity.setLimitTime(manualList[l].getExpiration().getDuration().getCondition());
							}
							if(manualList[l].getExpiration().getAction() != null)
							{
								ifTimerEntity.setLimitAction(manualList[l].getExpiration().getAction().getType());
								ifTimerEntity.setLimitApplication(manualList[l].getExpiration().getAction().getApplication());
							}
							if(manualList[l].getExpiration().getAlertVariable() != null)
							{
								ifTimerEntity.setWarningTime(manualList[l].getExpiration().getAlertVariable().getCondition());
							}
							if(manualList[l].getExpiration().getAlertDuration() != null)
							{
								ifTimerEntity.setWarningTime(manualList[l].getExpiration().getAlertDuration().getCondition());
							}
							if(manualList[l].getExpiration().getAlertAction() != null)
							{
								ifTimerEntity.setWarningAction(manualList[l].getExpiration().getAlertAction().getType());
								ifTimerEntity.setWarningApplication(manualList[l].getExpiration().getAlertAction().getApplication());
								ifTimerEntity.setWarningInterval(Integer.parseInt(manualList[l].getExpiration().getAlertAction().getInterval()));
							}
							if(((ifTimerEntity.getLimitTime() != null) && (!ifTimerEntity.getLimitTime().equals("0")))||
							   ((ifTimerEntity.getWarningTime() != null) && (!ifTimerEntity.getWarningTime().equals("0"))))
							{
								ifAct.addTimer(ifTimerEntity);
							}
						}
						if(manualList[l].getPostCondition() != null)
						{
							ifAct.setPostCondition(manualList[l].getPostCondition().getCondition());
						}
						if(manualList[l].getPreCondition() != null)
						{
							ifAct.setPreCondition(manualList[l].getPreCondition().getCondition());
						}
						if(manualList[l].getCompensationHandler() != null)
						{
							writeCompensationToServer(manualList[l].getCompensationHandler(),ifProc,bactID);
						}
						//处理扩展属性
						if (manualList[l].getExtendProperties() != null) {
							String extProp = "";
							com.neusoft.workflow.model.ExtendProperty[] extendProList = manualList[l].getExtendProperties().getExtendPropertyArray();
							int extendProSize = extendProList.length;
							for (int m=0; m<extendProSize; m++)
							{
								extProp = StringUtil.appendString(extProp,";", new StringBuffer(String.valueOf(extendProList[m].getName())).append(",").append(extendProList[m].getValue()).toString());
							}
							ifAct.setExtProp(extProp);
						}
						//处理engineEvents
						if (manualList[l].getEngineEvents() != null) {
							com.neusoft.workflow.model.EngineEvent[] extendProList = manualList[l].getEngineEvents().getEngineEventArray();
							int extendProSize = extendProList.length;
							for (int k=0; k<extendProSize; k++)
							{
								NWEngineEvent ifPtcptEntity = ifAct.createEventEntity();
								ifPtcptEntity.setType(extendProList[k].getType());
								ifPtcptEntity.setAction(extendProList[k].getAction()); 
								ifPtcptEntity.setProcVersionName(ifProc.getVersionName());
								ifAct.addEngineEvent(ifPtcptEntity);
							}
						}
						ifAct.update();
					}
					
					//得到分支节点中的AutoNode节点
					AutoNode[] autoList = branchesList[j].getAutoNodeArray();
					// Automatic nodes in the branch go through the shared helper with the branch
					// ID as parent.
					writeAutoNode(autoList,ifProc,branchID);
					
					
					//得到分支节点中的SubprocNode节点
					SubprocNode[] subProcNodeList = branchesList[j].getSubprocNodeArray();
					// Subprocess nodes in the branch also use the branch ID as parent.
					writeSubprocNode(subProcNodeList, ifProc, branchID);
					//得到分支节点中的EventNode节点
					EventNode[] eventNodeList = branchesList[j].getEventNodeArray();
					int sizeEventList = eventNodeList.length;
					
					// Branch event nodes use the branch ID as parent and, like those in
					// compensation scopes, read no extended properties or engine events.
					for (int m = 0; m < sizeEventList; m++) {
						String eactID = eventNodeList[m].getID();
						NWActDef ifAct = ifProc.createActivity(eactID);
						ifAct.setType(4);
						ifAct.setParentActDefID(branchID);
						if (eventNodeList[m].getName() != null) {
							ifAct.setName(eventNodeList[m].getName());
						}
						if (eventNodeList[m].getDescription() != null) {
							ifAct.setDescription(eventNodeList[m].getDescription());
						}
						String ex = "0";
						String ey = "0";
						if (eventNodeList[m].isSetX()) {
							ex = Integer.toString(eventNodeList[m].getX());
						}
						if ( eventNodeList[m].isSetY()) {
							ey = Integer.toString(eventNodeList[m].getY());
						}
						ifAct.setPosition(new StringBuffer(ex).append(",").append(ey).toString());
						if ( eventNodeList[m].getEvent()!= null) {
							NWActEvent ifActEvent = ifAct.createEvent();
							ifActEvent.setEventID(eventNodeList[m].getEvent());
							ifAct.setEvent(ifActEvent);
						}
						if (eventNodeList[m].getCategory() != null) {
							ifAct.setCategory(eventNodeList[m].getCategory());
						}
						if(eventNodeList[m].getMsgReceiver() != null)
						{
							ifAct.setMsgReceiver(eventNodeList[m].getMsgReceiver());
						}
						if(eventNodeList[m].getPostCondition() != null)
						{
							ifAct.setPostCondition(eventNodeList[m].getPostCondition().getCondition());
						}
						if(eventNodeList[m].getPreCondition() != null)
						{
							ifAct.setPreCondition(eventNodeList[m].getPreCondition().getCondition());
						}
						if(eventNodeList[m].getCompensationHandler() != null)
						{
							writeCompensationToServer(eventNodeList[m].getCompensationHandler(),ifProc,eactID);
						}
						ifAct.update();
					}
										
					//得到并发块中ID为branchesList[j]的分支中的并发子块
					Parallel[] bparallelList = branchesList[j].getParallelArray();
					// Nested blocks recurse with the branch ID as parent, so blocks nest as deep
					// as the model does.
					writeParallrltoServer(bparallelList,ifProc,branchID);
					
					// The branch is updated only after everything inside it has been written.
					ifBranchAct.update();
	
				}
				
				// The block's engine events are added after its branches, each stamped with the
				// process version name, and the block activity is updated last.
				if (parallelList[i].getEngineEvents() != null) {
					com.neusoft.workflow.model.EngineEvent[] tmpEvent = parallelList[i].getEngineEvents().getEngineEventArray();
					int eventprosize = tmpEvent.length;
					for (int k=0; k<eventprosize; k++)
					{
						NWEngineEvent event = ifParallelAct.createEventEntity();
						event.setAction(tmpEvent[k].getAction());
						event.setType(tmpEvent[k].getType());
						event.setProcVersionName(ifProc.getVersionName());
						ifParallelAct.addEngineEvent(event);
					}
				}
				ifParallelAct.update();
			}catch (NWException e)
			{
				// Only NWException is caught here. Runtime exceptions such as
				// NumberFormatException leave without the stack trace printed and reach the
				// rollback in writeProcToServer.
				e.printStackTrace();
				throw e;
			}

		}
	}

	/**
	 * Writes each application as a scope-1 NWApplication on ifProc. Synch mode must have numeric
	 * enum text, the application type is stored as the enum's text, and the build time falls back
	 * to the current time when it is empty or unparseable, as for the process.
	 */
	private void writeProcAppToServer(Process proc, NWProcDef ifProc)throws NWException {
		if (proc.getApplications() != null) {
			Application[] appList = proc.getApplications().getApplicationArray();
			int sizeAppList = appList.length;
			for (int i = 0; i < sizeAppList; i++) {
				String appID = appList[i].getId();
				NWApplication ifApp = ifProc.createApplication(appID);
				ifApp.setScope(1);
				if (appList[i].getName() != null) {
					ifApp.setName(appList[i].getName());
				}
				if (appList[i].getDescription() != null) {
					ifApp.setDescription(appList[i].getDescription());
				}
				if (appList[i].getSynchMode() != null) {
					ifApp.setSynchMode(Integer.parseInt(appList[i]
							.getSynchMode().toString()));
				}
				if(appList[i].isSetLocation())
				{
					ifApp.setLocation(appList[i].getLocation());
				}
				if (appList[i].getAppType() != null) {
					ifApp.setType(appList[i].getAppType().toString());
				}
				if (appList[i].getAppURL() != null) {
					ifApp.setURL(appList[i].getAppURL());
				}
				if (appList[i].getBuilder() != null) {
					ifApp.setBuilder(appList[i].getBuilder());
				}
				if (appList[i].getBuildTime() != null) {
					Date buildTime = null;
					String buildTimeStr = appList[i].getBuildTime();
					// The null case is excluded by the enclosing check, so only the empty string
					// needs handling here.
					if (!buildTimeStr.equals("")) {
						try {
							buildTime = Util.parse(buildTimeStr);
						} catch (Exception e) {
							buildTime = new Date();
						}
					} else {
						buildTime = new Date();
					}
					ifApp.setBuildTime(buildTime);
				}
				if (appList[i].getAppFile() != null) {
					ifApp.setFile(appList[i].getAppFile());
				}
				if (appList[i].getAppHost() != null) {
					ifApp.setHost(appList[i].getAppHost());
				}
				ifApp.update();
			}
		}
	}

	/**
	 * Writes each transition with its source and target as the previous and next activity IDs;
	 * bendpoints are stored unchanged as the position string.
	 */
	private void writeProcTransToServer(Process proc, NWProcDef ifProc)throws NWException {
		if (proc.getTransitions() != null) {
			Transition[] transList = proc.getTransitions().getTransitionArray();
			int sizeTransList = transList.length;
			for (int i = 0; i < sizeTransList; i++) {
				String transID = transList[i].getId();
				NWTransition ifTrans = ifProc.createTransition(transID);
				if (transList[i].getName() != null) {
					ifTrans.setName(transList[i].getName());
				}
				if (transList[i].getDescription() != null) {
					ifTrans.setDescription(transList[i].getDescription());
				}
				// Priority and transition type are copied only when set; otherwise those fields of
				// the transition are left untouched.
				if (transList[i].isSetPriority()) {
					ifTrans.setPriority(transList[i].getPriority());
				}
				
				if (transList[i].isSetTransType()) {
					ifTrans.setType(transList[i].getTransType());
				}
				if (transList[i].getSource() != null) {
					ifTrans.setPrevActID(transList[i].getSource());
				}
				if (transList[i].getTarget() != null) {
					ifTrans.setNextActID(transList[i].getTarget());
				}
				if (transList[i].getBendpoints() != null) {
					ifTrans.setPosition(transList[i].getBendpoints());
				}
				// A condition is stored only when both the expression and its condition text
				// exist.
				if(transList[i].getExpression()!=null&&transList[i].getExpression().getCondition() != null)
				{
					ifTrans.setCondition(transList[i].getExpression().getCondition());
				}
				ifTrans.update();
			}
		}
	}

	/**
	 * Writes choice nodes as type-5 activities under parentID, with name, description, position
	 * and extended properties only; an empty array writes nothing.
	 */
	private void writeChoiceNode(ChoiceNode[] choiceNodeList, NWProcDef ifProc,
			String parentID) throws NWException {
		int sizeChoiceList = choiceNodeList.length;
		for (int i = 0; i < sizeChoiceList; i++) {
			String actID = choiceNodeList[i].getID();
			NWActDef ifAct = ifProc.createActivity(actID);
			ifAct.setType(5);
			ifAct.setParentActDefID(parentID);
			if (choiceNodeList[i].getName() != null) {
				ifAct.setName(choiceNodeList[i].getName());
			}
			if (choiceNodeList[i].getDescription() != null) {
				ifAct.setDescription(choiceNodeList[i].getDescription());
			}
			String x = "0";
			String y = "0";
			if (choiceNodeList[i].isSetX()) {
				x = Integer.toString(choiceNodeList[i].getX());
			}
			if (choiceNodeList[i].isSetY()) {
				y = Integer.toString(choiceNodeList[i].getY());
			}
			ifAct.setPosition(new StringBuffer(x).append(",").append(y).toString());
			//处理扩展属性
			if (choiceNodeList[i].getExtendProperties() != null) {
				String extProp = "";
				com.neusoft.workflow.model.ExtendProperty[] extendProList = choiceNodeList[i].getExtendProperties().getExtendPropertyArray();
				int extendProSize = extendProList.length;
				for (int j=0; j<extendProSize; j++)
				{
					extProp = StringUtil.appendString(extProp,";", new StringBuffer(String.valueOf(extendProList[j].getName())).append(",").append(extendProList[j].getValue()).toString());
				}
				ifAct.setExtProp(extProp);
			}
			ifAct.update();
		}
	}

	/**
	 * Returns the IDs of manual nodes that are the source of a transition ending at actID.
	 * Example: transitions M1 to M3 and A1 to M3, with M1 manual and A1 automatic, give [M1] for
	 * M3. Every matching transition is checked against every manual node.
	 */
	private Vector getPrevManualActList(Process proc, String actID) {
		Vector prevManualActIndexList = new Vector();
		// The transitions element must exist, because getTransitions() is dereferenced without a
		// check.
		Transition[] transList = proc.getTransitions().getTransitionArray();
		ManualNode[] manualList = proc.getManualNodeArray();
		int sizeTransList = transList.length;
		for (int i = 0; i < sizeTransList; i++) {
			String toActID = transList[i].getTarget();
			String fromActID = transList[i].getSource();
			// Matching is exact and case-sensitive. A transition that ends at actID must have a
			// non-null source, since equals is called on it.
			if (actID.equals(toActID)) {
				for (int j = 0; j < manualList.length; j++) {
					if (fromActID.equals(manualList[j].getID())) {
						prevManualActIndexList.add(	manualList[j].getID());
					}
				}
			}
		}
		return prevManualActIndexList;
	}

	/**
	 * Writes automatic nodes as type-0 activities under parentID, carrying the process version
	 * name, application, messaging fields, timer, conditions, compensation handler, extended
	 * properties and engine events.
	 */
	private void writeAutoNode(AutoNode[] autoNodeList, NWProcDef ifProc, String parentID) throws NWException {
		int sizeAutoList = autoNodeList.length;
		for (int i = 0; i < sizeAutoList; i++) {
			String actID = autoNodeList[i].getID();
			NWActDef ifAct = ifProc.createActivity(actID);
			ifAct.setProcVersionName(ifProc.getVersionName());
			ifAct.setType(0);
			ifAct.setParentActDefID(parentID);
			if (autoNodeList[i].getName() != null) {
				ifAct.setName(autoNodeList[i].getName());
			}
			if (autoNodeList[i].getDescription() != null) {
				ifAct.setDescription(autoNodeList[i].getDescription());
			}
			String x = "0";
			String y = "0";
			if (autoNodeList[i].isSetX()) {
				x = Integer.toString(autoNodeList[i].getX());
			}
			if ( autoNodeList[i].isSetY()) {
				y = Integer.toString(autoNodeList[i].getY());
			}
			ifAct.setPosition(new StringBuffer(x).append(",").append(y).toString());
			if (autoNodeList[i].getApplication() != null) {
				ifAct.setAppID(autoNodeList[i].getApplication());
			}
			if (autoNodeList[i].getCategory() != null) {
				ifAct.setCategory(autoNodeList[i].getCategory());
			}
			if(autoNodeList[i].getMsgReceiver() != null)
			{
				ifAct.setMsgReceiver(autoNodeList[i].getMsgReceiver());
			}
			if(autoNodeList[i].isSetMsgCustomize())
			{
				ifAct.setOutputMsg(autoNodeList[i].getMsgCustomize());
			}
			//处理超时信息
			if (autoNodeList[i].getExpiration() != null) {
				NWTimerEntity ifTimerEntity = ifAct.createTimer();
				if(autoNodeList[i].getExpiration().getVariable() != null)
				{
					ifTimerEntity.setLimitTime(autoNodeList[i].getExpiration().getVariable().getCondition());
				}
				if(autoNodeList[i].getExpiration().getDuration() != null)
				{
					ifTimerEntity.setLimitTime(autoNodeList[i].getExpiration().getDuration().getCondition());
				}
				if(autoNodeList[i].getExpiration().getAction() != null)
				{
					ifTimerEntity.setLimitAction(autoNodeList[i].getExpiration().getAction().getType());
					ifTimerEntity.setLimitApplication(autoNodeList[i].getExpiration().getAction().getApplication());
				}
				if(autoNodeList[i].getExpiration().getAlertVariable() != null)
				{
					ifTimerEntity.setWarningTime(autoNodeList[i].getExpiration().getAlertVariable().getCondition());
				}
				if(autoNodeList[i].getExpiration().getAlertDuration() != null)
				{
					ifTimerEntity.setWarningTime(autoNodeList[i].getExpiration().getAlertDuration().getCondition());
				}
				if(autoNodeList[i].getExpiration().getAlertAction() != null)
				{
					ifTimerEntity.setWarningAction(autoNodeList[i].getExpiration().getAlertAction().getType());
					ifTimerEntity.setWarningApplication(autoNodeList[i].getExpiration().getAlertAction().getApplication());
					ifTimerEntity.setWarningInterval(Integer.parseInt(autoNodeList[i].getExpiration().getAlertAction().getInterval()));
				}
				if(((ifTimerEntity.getLimitTime() != null) && (!ifTimerEntity.getLimitTime().equals("0")))||
				   ((ifTimerEntity.getWarningTime() != null) && (!ifTimerEntity.getWarningTime().equals("0"))))
				{
					ifAct.addTimer(ifTimerEntity);
				}
				// As for top-level manual nodes, limit values reach the activity even when the
				// timer is not attached.
				ifAct.setLimitTime(ifTimerEntity.getLimitTime());
				ifAct.setOvertimeAction(ifTimerEntity.getLimitAction());
				ifAct.setOvertimeAppID(ifTimerEntity.getLimitApplication());
			}
			if(autoNodeList[i].getPostCondition() != null)
			{
				ifAct.setPostCondition(autoNodeList[i].getPostCondition().getCondition());
			}
			if(autoNodeList[i].getPreCondition() != null)
			{
				ifAct.setPreCondition(autoNodeList[i].getPreCondition().getCondition());
			}
			if(autoNodeList[i].getCompensationHandler() != null)
			{
				writeCompensationToServer(autoNodeList[i].getCompensationHandler(),ifProc,actID);
			}
			//处理扩展属性
			if (autoNodeList[i].getExtendProperties() != null) {
				String extProp = "";
				com.neusoft.workflow.model.ExtendProperty[] extendProList = autoNodeList[i].getExtendProperties().getExtendPropertyArray();
				int extendProSize = extendProList.length;
				for (int j=0; j<extendProSize; j++)
				{
					extProp = StringUtil.appendString(extProp,";", new StringBuffer(String.valueOf(extendProList[j].getName())).append(",").append(extendProList[j].getValue()).toString());
				}
				ifAct.setExtProp(extProp);
			}
			//处理engineEvents
			if (autoNodeList[i].getEngineEvents() != null) {
				com.neusoft.workflow.model.EngineEvent[] extendProList = autoNodeList[i].getEngineEvents().getEngineEventArray();
				int extendProSize = extendProList.length;
				for (int j=0; j<extendProSize; j++)
				{
					NWEngineEvent ifPtcptEntity = ifAct.createEventEntity();
					ifPtcptEntity.setType(extendProList[j].getType());
					ifPtcptEntity.setAction(extendProList[j].getAction()); 
					ifPtcptEntity.setProcVersionName(ifProc.getVersionName());
					ifAct.addEngineEvent(ifPtcptEntity);
				}
			}
			ifAct.update();
		}
	}
	
	/**
	 * Writes subprocess nodes under the given parent; despite the parameter name, callers pass the
	 * process ID, a compensation handler ID or a branch ID.
	 */
	private void writeSubprocNode(SubprocNode[] subProcNodeList, NWProcDef ifProc, String procID) throws NWException {
		int sizeSubprocList = subProcNodeList.length;
		for (int i = 0; i < sizeSubprocList; i++) {
			String actID = subProcNodeList[i].getID();
			NWActDef ifAct = ifProc.createActivity(actID);
			ifAct.setProcVersionName(ifProc.getVersionName());
			if (subProcNodeList[i].getName() != null) {
				ifAct.setName(subProcNodeList[i].getName());
			}
			if (subProcNodeList[i].getDescription() != null) {
				ifAct.setDescription(subProcNodeList[i].getDescription());
			}
			String x = "0";
			String y = "0";
			if (subProcNodeList[i].isSetX()) {
				x = Integer.toString(subProcNodeList[i].getX());
			}
			if (subProcNodeList[i].isSetY()) {
				y = Integer.toString(subProcNodeList[i].getY());
			}
			ifAct.setPosition(new StringBuffer(x).append(",").append(y).toString());
			ifAct.setParentActDefID(procID);
			if (subProcNodeList[i].getInvokeMode() != null) {
				int synchMode = Integer.parseInt(subProcNodeList[i]
						.getInvokeMode().toString());
				// Invoke mode 0 gives type 3 and mode 1 gives type 2; any other value, or an
				// absent invoke mode, makes no setType call here.
				if (synchMode == 0) {
					ifAct.setType(3);
				} else if (synchMode == 1) {
					ifAct.setType(2);
				}
			}
			if (subProcNodeList[i].isSetSubProcCoupleType()) {
				ifAct.setCoupleType(Integer.parseInt(subProcNodeList[i]
						.getSubProcCoupleType().toString()));
			}
			if (subProcNodeList[i].getCategory() != null) {
				ifAct.setCategory(subProcNodeList[i].getCategory());
			}
			if(subProcNodeList[i].getMsgReceiver() != null)
			{
				ifAct.setMsgReceiver(subProcNodeList[i].getMsgReceiver());
			}
			if (subProcNodeList[i].getSubProcParams() != null) {
				VariableMap[] variableMap = subProcNodeList[i]
						.getSubProcParams().getVariableMapArray();
				int sizeVariableMap = variableMap.length;
				// Each mapping stores the parent variable as var1, the subprocess variable as var2
				// and the map type as direction.
				for (int j = 0; j < sizeVariableMap; j++) {
					String parentVarID = variableMap[j].getParentVariable();
					String subVarID = variableMap[j].getSupprocVariable();
					int direction = variableMap[j].getMapType();
					NWParam ifSubParam = ifAct.createSubprocParam();
					ifSubParam.setVar1ID(parentVarID);
					ifSubParam.setVar2ID(subVarID);
					ifSubParam.setDirection(direction);
					ifAct.addSubprocParam(ifSubParam);
				}
			}
			if (subProcNodeList[i].getSubProc() != null) {
				if (subProcNodeList[i].getSubProc().getProcessID() != null) {
					ifAct.setSubprocID(subProcNodeList[i].getSubProc()
							.getProcessID());
				}
				if (subProcNodeList[i].getSubProc().getProcessName() != null) {
					ifAct.setSubprocName(subProcNodeList[i].getSubProc()
							.getProcessName());
				}
				if (subProcNodeList[i].getSubProc().getServerName() != null) {
					ifAct.setSubprocServerID(subProcNodeList[i].getSubProc()
							.getServerName());
				}
				if (subProcNodeList[i].getSubProc().getVersionName() != null) {
					ifAct.setSubprocVersionName(subProcNodeList[i].getSubProc()
							.getVersionName());
				}
				// The bind type is copied whenever a subprocess reference exists, without the null
				// checks used for the four strings above.
				ifAct.setSubprocBindType(subProcNodeList[i].getSubProc()
						.getBoundType());
			}
			//处理超时信息
			if (subProcNodeList[i].getExpiration() != null) {
				NWTimerEntity ifTimerEntity = ifAct.createTimer();
				if(subProcNodeList[i].getExpiration().getVariable() != null)
				{
					ifTimerEntity.setLimitTime(subProcNodeList[i].getExpiration().getVariable().getCondition());
				}
				if(subProcNodeList[i].getExpiration().getDuration() != null)
				{
					ifTimerEntity.setLimitTime(subProcNodeList[i].getExpiration().getDuration().getCondition());
				}
				if(subProcNodeList[i].getExpiration().getAction() != null)
				{
					ifTimerEntity.setLimitAction(subProcNodeList[i].getExpiration().getAction().getType());
					ifTimerEntity.setLimitApplication(subProcNodeList[i].getExpiration().getAction().getApplication());
				}
				if(subProcNodeList[i].getExpiration().getAlertVariable() != null)
				{
					ifTimerEntity.setWarningTime(subProcNodeList[i].getExpiration().getAlertVariable().getCondition());
				}
				if(subProcNodeList[i].getExpiration().getAlertDuration() != null)
				{
					ifTimerEntity.setWarningTime(subProcNodeList[i].getExpiration().getAlertDuration().getCondition());
				}
				if(subProcNodeList[i].getExpiration().getAlertAction() != null)
				{
					ifTimerEntity.setWarningAction(subProcNodeList[i].getExpiration().getAlertAction().getType());
					ifTimerEntity.setWarningApplication(subProcNodeList[i].getExpiration().getAlertAction().getApplication());
					ifTimerEntity.setWarningInterval(Integer.parseInt(subProcNodeList[i].getExpiration().getAlertAction().getInterval()));
				}
				if(((ifTimerEntity.getLimitTime() != null) && (!ifTimerEntity.getLimitTime().equals("0")))||
				   ((ifTimerEntity.getWarningTime() != null) && (!ifTimerEntity.getWarningTime().equals("0"))))
				{
					ifAct.addTimer(ifTimerEntity);
				}
				// Limit time, overtime action and overtime application reach the activity whether
				// or not the timer was attached.
				ifAct.setLimitTime(ifTimerEntity.getLimitTime());
				ifAct.setOvertimeAction(ifTimerEntity.getLimitAction());
				ifAct.setOvertimeAppID(ifTimerEntity.getLimitApplication());
			}
			if(subProcNodeList[i].getPostCondition() != null)
			{
				ifAct.setPostCondition(subProcNodeList[i].getPostCondition().getCondition());
			}
			if(subProcNodeList[i].getPreCondition() != null)
			{
				ifAct.setPreCondition(subProcNodeList[i].getPreCondition().getCondition());
			}
			if(subProcNodeList[i].getCompensationHandler() != null)
			{
				writeCompensationToServer(subProcNodeList[i].getCompensationHandler(),ifProc,actID);
			}
			//处理扩展属性
			if (subProcNodeList[i].getExtendProperties() != null) {
				String extProp = "";
				com.neusoft.workflow.model.ExtendProperty[] extendProList = subProcNodeList[i].getExtendProperties().getExtendPropertyArray();
				int extendProSize = extendProList.length;
				for (int j=0; j<extendProSize; j++)
				{
					extProp = StringUtil.appendString(extProp,";", new StringBuffer(String.valueOf(extendProList[j].getName())).append(",").append(extendProList[j].getValue()).toString());
				}
				ifAct.setExtProp(extProp);
			}
			//处理engineEvents
			if (subProcNodeList[i].getEngineEvents() != null) {
				com.neusoft.workflow.model.EngineEvent[] extendProList = subProcNodeList[i].getEngineEvents().getEngineEventArray();
				int extendProSize = extendProList.length;
				for (int j=0; j<extendProSize; j++)
				{
					NWEngineEvent ifPtcptEntity = ifAct.createEventEntity();
					ifPtcptEntity.setType(extendProList[j].getType());
					ifPtcptEntity.setAction(extendProList[j].getAction()); 
					ifPtcptEntity.setProcVersionName(ifProc.getVersionName());
					ifAct.addEngineEvent(ifPtcptEntity);
				}
			}
			ifAct.update();
		}
	}
}
