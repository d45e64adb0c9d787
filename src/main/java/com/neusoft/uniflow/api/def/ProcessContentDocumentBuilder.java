/*
 * Converts a stored process definition (NWProcDef) into a new XML process model, and can then
 * replace the IDs inside that model with generated GUIDs while rewriting the references that point
 * to them. Building walks the old definition section by section. It copies top-level activities
 * first, then fills parallel units and their branches one nesting level at a time, using
 * per-thread caches. Resetting walks the built model in a fixed order, so that applications,
 * variables and activities are mapped before the references to them are rewritten. The old-to-new
 * mapping is kept in a per-thread map that getIdMap can read afterwards. The per-thread state is
 * set up by initBuildVar or initResetVar, and the public entry points call these themselves.
 */
package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.api.res.NWApplication;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.util.StringUtil;
import com.neusoft.uniflow.util.Util;
import com.neusoft.workflow.model.Action;
import com.neusoft.workflow.model.ActivityNode;
import com.neusoft.workflow.model.AlertAction;
import com.neusoft.workflow.model.Application;
import com.neusoft.workflow.model.ApplicationType;
import com.neusoft.workflow.model.Applications;
import com.neusoft.workflow.model.AssignRuleType;
import com.neusoft.workflow.model.AutoNode;
import com.neusoft.workflow.model.BooleanType;
import com.neusoft.workflow.model.Branch;
import com.neusoft.workflow.model.BranchEndNode;
import com.neusoft.workflow.model.BranchStartNode;
import com.neusoft.workflow.model.ChoiceNode;
import com.neusoft.workflow.model.CoupleType;
import com.neusoft.workflow.model.Data;
import com.neusoft.workflow.model.DataType;
import com.neusoft.workflow.model.Datas;
import com.neusoft.workflow.model.DatasMergeType;
import com.neusoft.workflow.model.EndNode;
import com.neusoft.workflow.model.EngineEvent;
import com.neusoft.workflow.model.EngineEvents;
import com.neusoft.workflow.model.Expiration;
import com.neusoft.workflow.model.Expression;
import com.neusoft.workflow.model.ExtendProperties;
import com.neusoft.workflow.model.ExtendProperty;
import com.neusoft.workflow.model.InvokeModeType;
import com.neusoft.workflow.model.ManualNode;
import com.neusoft.workflow.model.OperationLevelType;
import com.neusoft.workflow.model.Parallel;
import com.neusoft.workflow.model.ParallelEndNode;
import com.neusoft.workflow.model.ParallelStartNode;
import com.neusoft.workflow.model.Participant;
import com.neusoft.workflow.model.ParticipantType;
import com.neusoft.workflow.model.Participants;
import com.neusoft.workflow.model.ProcessContent;
import com.neusoft.workflow.model.ProcessContentDocument;
import com.neusoft.workflow.model.RouteNode;
import com.neusoft.workflow.model.StartNode;
import com.neusoft.workflow.model.SubProc;
import com.neusoft.workflow.model.SubprocNode;
import com.neusoft.workflow.model.Transition;
import com.neusoft.workflow.model.Transitions;
import com.neusoft.workflow.model.VariableMap;
import com.neusoft.workflow.model.VariableMaps;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 根据已存在的流程定义建立新流程的xml document对象，并可重置其中对象的内部ID。
 */
public class ProcessContentDocumentBuilder {
	/**
	 * Per-thread HashMap from old ID to generated new ID. initResetVar creates it and createNewId
	 * fills it during resetIds. It is not cleared when resetIds returns, so getIdMap can still
	 * read it.
	 */
	private static ThreadLocal idMap = new ThreadLocal();

	/**
	 * Per-thread HashMap from a Parallel's ID to the Parallel, holding the parallel units of the
	 * nesting level being processed. Both the build pass and the reset pass fill it, drain it, and
	 * recurse while nested units refill it.
	 */
	private static ThreadLocal parallelUnit = new ThreadLocal();

	/**
	 * Per-thread HashMap from branch ID to Branch, holding the branches found under the current
	 * level of parallel units. It is cleared once their contents have been built or reset.
	 */
	private static ThreadLocal branch = new ThreadLocal();

	/**
	 * Per-thread Vector of manual nodes that have at least one X_7 participant. It is collected
	 * during resetIds so those values can be remapped after all activity IDs have new values.
	 */
	private static ThreadLocal manual = new ThreadLocal();
	/**
	 * Static rather than per-thread, so all threads share it. initBuildVar assigns it from
	 * WorkFlowContext. It is used only to read database time for the build and modified
	 * timestamps, so it must be set before those build steps run.
	 */
	private static IPersistence persistence = null;

	/**
	 * 基于现有的流程版本生成新版本，新版本沿用基准流程的ID并使用新的版本名称
	 * 
	 * @param otherVersionProcDef
	 *            基准流程
	 * @param versionName
	 *            新流程的版本名称
	 * @return 新流程的xml document 对象
	 * @throws NWException
	 */
	public static ProcessContentDocument buildNewProcessFromOtherVersion(NWProcDef otherVersionProcDef, String versionName)
			throws NWException {
		// Runs the same build-and-reset as buildNewProcessFromOldProcess. It then writes the old
		// definition's ID back over the generated process ID and replaces the "V1" version name
		// set during build. The result keeps the base process ID, while its inner objects carry
		// new IDs.
		ProcessContentDocument newProcessContentDocument = ProcessContentDocumentBuilder
				.buildNewProcessFromOldProcess(otherVersionProcDef);
		com.neusoft.workflow.model.Process newProcess = newProcessContentDocument.getProcessContent().getProcess();
		newProcess.setVersionName(versionName);
		newProcess.setID(otherVersionProcDef.getID());
		return newProcessContentDocument;
	}

	/**
	 * 基于现有的流程生成新流程，并重置其中对象的ID
	 * 
	 * @param oldProcDef
	 *            基准流程
	 * @return 新流程的xml document 对象
	 * @throws NWException
	 */
	public static ProcessContentDocument buildNewProcessFromOldProcess(NWProcDef oldProcDef) throws NWException {
		// The build copies old IDs unchanged, so parent references and transition endpoints still
		// match each other. resetIds then swaps them for new GUIDs through one consistent mapping.
		ProcessContentDocument newProcessContentDocument = ProcessContentDocumentBuilder
				.buildProcessFromNWProcDef(oldProcDef);
		resetIds(newProcessContentDocument);
		return newProcessContentDocument;
	}

	/**
	 * 更改流程文件中对象的Id
	 * 
	 * @param processContentDocument
	 *            xml document对象
	 */
	public static void resetIds(ProcessContentDocument processContentDocument) {
		// Starts from fresh per-thread maps and an empty queue, so mappings from an earlier call
		// on the same thread do not carry into this one.
		initResetVar();
		com.neusoft.workflow.model.Process process = processContentDocument.getProcessContent().getProcess();
		// The order of these calls matters because getNewId only finds IDs mapped earlier. The
		// process, applications and variables are mapped before the events, extension properties,
		// life cycle actions and activities that refer to them.
		resetProcessId(process);
		resetProcessApplicationId(process);
		resetProcessVariableId(process);
		resetProcessEventId(process);
		resetProcessExtendPropertyId(process);
		resetProcessLifeCycleId(process);
		// Maps every activity, including those nested in parallel units and branches, and queues
		// manual nodes with X_7 participants in the per-thread manual vector.
		resetActivityIdInProcess(process);
		Vector manualNodes = (Vector) manual.get();
		// X_7 participant values are rewritten only here, after the activity pass, so every
		// activity ID they may name already has a mapping.
		if (manualNodes.size() > 0) {
			changeManualActivityTypePaiticipants(manualNodes);
		}
		// Runs last because transition source and target are activity IDs, which only the activity
		// pass maps.
		resetTransitionsId(process);
	}

	/**
	 * 根据旧的流程建立新的流程
	 * 
	 * @param oldProcDef
	 *            基准流程
	 * @return 新流程的xml document 对象
	 * @throws NWException
	 */
	public static ProcessContentDocument buildProcessFromNWProcDef(NWProcDef oldProcDef) throws NWException {
		// Resets the parallelUnit and branch caches and fetches persistence. idMap and manual are
		// not touched, because building copies IDs unchanged.
		initBuildVar();
		ProcessContentDocument newProcessContentDocument = ProcessContentDocument.Factory.newInstance();
		ProcessContent processContent = newProcessContentDocument.addNewProcessContent();
		com.neusoft.workflow.model.Process process = processContent.addNewProcess();
		buildProcessBasicAttribute(process, oldProcDef);
		buildProcessMonitor(process, oldProcDef);
		buildProcessValideCreator(process, oldProcDef);
		buildProcessApplication(process, oldProcDef);
		buildProcessVariable(process, oldProcDef);
		buildProcessEvent(process, oldProcDef);
		buildProcessExtendProperty(process, oldProcDef);
		buildProcessPreCondition(process, oldProcDef);
		buildProcessPostCondition(process, oldProcDef);
		buildProcessLifeCycle(process, oldProcDef);
		// The activity list is consumed: buildActivityInProcess and the parallel pass remove each
		// act they build from this vector.
		Vector acts = oldProcDef.openActivityList();
		String processID = oldProcDef.getID();
		buildActivityInProcess(process, acts, processID);
		// Transitions keep the old activity IDs as source and target. These match the activity IDs
		// copied above until resetIds remaps both.
		buildTransitions(process, oldProcDef);
		return newProcessContentDocument;
	}

	/**
	 * 更换TransitionsId及相应属性的id
	 * 
	 * @param process
	 *            流程
	 */
	private static void resetTransitionsId(com.neusoft.workflow.model.Process process) {
		// No Transitions element means nothing to remap; resetIds otherwise always reaches this
		// method last.
		Transitions procTransitions = process.getTransitions();
		if (procTransitions != null) {
			Transition[] transitions = procTransitions.getTransitionArray();
			for (int i = 0; i < transitions.length; i++) {
				Transition transition = transitions[i];
				// The transition's own ID gets a new mapping. Source and target are only looked
				// up, so they change to the IDs given to activities earlier in resetIds. An
				// endpoint whose ID was never mapped receives the null that getNewId returns,
				// rather than keeping its old value.
				transition.setId(createNewId(transition.getId()));
				transition.setSource(getNewId(transition.getSource()));
				transition.setTarget(getNewId(transition.getTarget()));
			}
		}
	}

	/**
	 * 根据旧的流程建立新的流程的TransitionS
	 * 
	 * @param procRet
	 *            新的流程
	 * @param oldProcDef
	 *            旧的流程
	 * @throws NWException
	 */
	private static void buildTransitions(com.neusoft.workflow.model.Process procRet, NWProcDef oldProcDef)
			throws NWException {
		// The Transitions element is added even when the old definition has no transitions, so the
		// new process always has one.
		Transitions links = procRet.addNewTransitions();
		Vector transitions = oldProcDef.openTransitionList();
		int sizeTransitions = transitions.size();
		for (int i = 0; i < sizeTransitions; i++) {
			NWTransition transition = (NWTransition) transitions.elementAt(i);
			Transition link = links.addNewTransition();
			link.setId(transition.getID());
			link.setName(transition.getName());
			link.setPriority(transition.getPriority());
			link.setSource(transition.getPrevActID());
			link.setTarget(transition.getNextActID());
			link.setTransType(transition.getType());
			link.setDescription(transition.getFormatDescription());
			// The position string is stored as the bendpoints text without parsing.
			link.setBendpoints(transition.getPosition());
			String condition = transition.getCondition();
			// 条件为空时不建立表达式
			if (condition != null && !condition.equals("")) {
				Expression expression = Expression.Factory.newInstance();
				expression.setCondition(condition);
				// An empty expression language is written here and for every other Expression this
				// class builds.
				expression.setExpressionLang("");
				link.setExpression(expression);
			}
		}
	}

	/**
	 * 更换人工活动节点参与者配置的值
	 * 
	 * @param manualNodes
	 *            人工活动节点配置
	 */
	private static void changeManualActivityTypePaiticipants(Vector manualNodes) {
		for (int i = 0; i < manualNodes.size(); i++) {
			// Each queued node was queued only because its participants held an X_7 entry, so
			// getParticipants() returns a non-null element here.
			ManualNode manualNode = (ManualNode) manualNodes.get(i);
			Participant[] participanlts = manualNode.getParticipants().getParticipantArray();
			for (int j = 0; j < participanlts.length; j++) {
				Participant participant = participanlts[j];
				if (participant.getType() == ParticipantType.X_7) {
					// Only X_7 values are rewritten in this pass. X_8 values were already remapped
					// in resetManualNodeParticipantsId. An X_7 value with no mapping becomes null.
					participant.setValue(getNewId(participant.getValue()));
				}
			}
		}
	}

	/**
	 * 重置流程的ID
	 * 
	 * @param process
	 *            流程
	 */
	private static void resetProcessId(com.neusoft.workflow.model.Process process) {
		// Mapped first, so later lookups of the old process ID can be rewritten, for example a
		// subprocess node with bound type 0 that points at this same process.
		process.setID(createNewId(process.getID()));
	}

	/**
	 * 根据旧的流程建立新的流程的基本属性
	 * 
	 * @param newProcess
	 *            新流程
	 * @param oldProcDef
	 *            旧流程
	 * @throws NWException
	 */
	private static void buildProcessBasicAttribute(com.neusoft.workflow.model.Process newProcess, NWProcDef oldProcDef)
			throws NWException {
		// With a null definition, none of the basic attributes are written.
		if (oldProcDef != null) {
			newProcess.setName(oldProcDef.getName());
			newProcess.setID(oldProcDef.getID());
			newProcess.setDescription(oldProcDef.getDescription());
			newProcess.setBuilder(oldProcDef.getBuilder());
			// 创建时间取数据库时间
			newProcess.setBuildTime(Util.format(persistence.getDBTime()));
			newProcess.setModifiedTime(Util.format(persistence.getDBTime()));
			newProcess.setCategory(oldProcDef.getCategory());
			newProcess.setMsgReceiver(oldProcDef.getMsgReceiver());
			newProcess.setMsgCustomize(oldProcDef.getOutputMsg());
			// 版本名称
			newProcess.setVersionName("V1");
			// 是否激活版本，默认是1，即激活
			BooleanType.Enum IsActiveVersion = BooleanType.Enum.forString(Integer.toString(1));
			if (IsActiveVersion != null) {
				newProcess.setIsActiveVersion(IsActiveVersion);
			}
			// 流程的状态
			BooleanType.Enum IsCompleted = BooleanType.Enum.forString(Integer.toString(oldProcDef.getIsCompleted()));
			if (IsCompleted != null) {
				newProcess.setIsCompleted(IsCompleted);
			}
		}
	}

	/**
	 * 根据旧的流程建立新的流程的监控者
	 * 
	 * @param newProcess
	 *            新流程
	 * @param oldProcDef
	 *            旧流程
	 * @throws NWException
	 */
	private static void buildProcessMonitor(com.neusoft.workflow.model.Process newProcess, NWProcDef oldProcDef)
			throws NWException {
		// The Monitors element is created only when the old process has monitors. An empty list
		// leaves the new process without it.
		Vector monitors = oldProcDef.openMonitorList();
		int sizeMonitors = monitors.size();
		Participants participants = null;
		if (sizeMonitors > 0) {
			participants = newProcess.addNewMonitors();
			for (int i = 0; i < sizeMonitors; i++) {
				NWParticipantEntity ptcpt = (NWParticipantEntity) monitors.elementAt(i);
				int entityType = ptcpt.getEntityType();
				String entityID = ptcpt.getEntityID();
				// 参与者为脚本类型时，值取参与者脚本
				if (entityType == 6) {
					entityID = ptcpt.getParticipantScript();
				}
				Participant participant = participants.addNewParticipant();
				// The entity type number is looked up as text. When it matches no ParticipantType,
				// the participant keeps only its value and has no type.
				if (ParticipantType.Enum.forString(Integer.toString(entityType)) != null) {
					participant.setType(ParticipantType.Enum.forString(Integer.toString(entityType)));
				}
				participant.setValue(entityID);
			}
		}
	}

	/**
	 * 根据旧的流程建立新的流程的有效启动者
	 * 
	 * @param newProcess
	 *            新流程
	 * @param oldProcDef
	 *            旧流程
	 * @throws NWException
	 */
	private static void buildProcessValideCreator(com.neusoft.workflow.model.Process newProcess, NWProcDef oldProcDef)
			throws NWException {
		// Uses the same participant conversion as buildProcessMonitor, but for the valid creators
		// element. Again, the element is created only for a non-empty list.
		Participants participants = null;
		Vector validCreators = oldProcDef.openValidCreatorList();
		int sizeValidCreators = validCreators.size();
		if (sizeValidCreators > 0) {
			participants = newProcess.addNewValidCreators();
			for (int i = 0; i < sizeValidCreators; i++) {
				NWParticipantEntity ptcpt = (NWParticipantEntity) validCreators.elementAt(i);
				int entityType = ptcpt.getEntityType();
				String entityID = ptcpt.getEntityID();
				// 参与者为脚本类型时，值取参与者脚本
				if (entityType == 6) {
					entityID = ptcpt.getParticipantScript();
				}
				Participant participant = participants.addNewParticipant();
				ParticipantType.Enum participantType = ParticipantType.Enum.forString(Integer.toString(entityType));
				if (participantType != null) {
					participant.setType(participantType);
				}
				participant.setValue(entityID);
			}
		}
	}

	/**
	 * 重置流程的附属应用Id
	 * 
	 * @param process
	 *            流程
	 */
	private static void resetProcessApplicationId(com.neusoft.workflow.model.Process process) {
		// Each application gets a new ID mapping. Resetting it this early lets engine events, auto
		// and manual node application fields, and timer actions be rewritten to the new
		// application IDs later.
		Applications procApplications = process.getApplications();
		if (procApplications != null) {
			Application[] applications = procApplications.getApplicationArray();
			for (int i = 0; i < applications.length; i++) {
				Application application = applications[i];
				application.setId(createNewId(application.getId()));
			}
		}
	}

	/**
	 * 根据旧的流程建立新的流程的附属应用
	 * 
	 * @param newProcess
	 *            新流程
	 * @param oldProcDef
	 *            旧流程
	 * @throws NWException
	 */
	private static void buildProcessApplication(com.neusoft.workflow.model.Process newProcess, NWProcDef oldProcDef)
			throws NWException {
		// The Applications element is created only when the old process has applications.
		Vector apps = oldProcDef.openApplicationList();
		int size = apps.size();
		if (size > 0) {
			Applications applications = newProcess.addNewApplications();
			for (int i = 0; i < size; i++) {
				NWApplication ifApp = (NWApplication) apps.elementAt(i);
				Application application = applications.addNewApplication();
				application.setId(ifApp.getID());
				application.setName(ifApp.getName());
				application.setDescription(ifApp.getDescription());
				application.setBuilder(ifApp.getBuilder());
				// 创建时间取数据库时间
				application.setBuildTime(Util.format(persistence.getDBTime()));
				// The integer sync mode is looked up as text. The application type string is
				// passed to forString as is, and either value is left unset when it matches
				// nothing.
				InvokeModeType.Enum invokeModeType = InvokeModeType.Enum.forString(Integer.toString(ifApp.getSynchMode()));
				if (invokeModeType != null) {
					application.setSynchMode(invokeModeType);
				}
				application.setLocation(ifApp.getLocation());
				if (ApplicationType.Enum.forString(ifApp.getType()) != null) {
					application.setAppType(ApplicationType.Enum.forString(ifApp.getType()));
				}
				application.setAppURL(ifApp.getURL());
				application.setAppFile(ifApp.getFile());
				application.setAppHost(ifApp.getHost());
			}
		}
	}

	/**
	 * 重置流程的变量Id
	 * 
	 * @param process
	 *            流程
	 */
	private static void resetProcessVariableId(com.neusoft.workflow.model.Process process) {
		// Variables are mapped before activities. This lets subprocess parameter maps and
		// "#"-prefixed extension values that name a variable be rewritten to its new ID.
		Datas procDatas = process.getDatas();
		if (procDatas != null) {
			Data[] datas = procDatas.getDataArray();
			for (int i = 0; i < datas.length; i++) {
				Data data = datas[i];
				data.setId(createNewId(data.getId()));
			}
		}
	}

	/**
	 * 根据旧的流程建立新的流程的变量
	 * 
	 * @param newProcess
	 *            新流程
	 * @param oldProcDef
	 *            旧流程
	 * @throws NWException
	 */
	private static void buildProcessVariable(com.neusoft.workflow.model.Process newProcess, NWProcDef oldProcDef)
			throws NWException {
		// The Datas element is created only when the old process has related data.
		Vector relDatas = oldProcDef.openRelDataList();
		int sizeRelDatas = relDatas.size();
		if (sizeRelDatas > 0) {
			Datas datas = newProcess.addNewDatas();
			for (int i = 0; i < sizeRelDatas; i++) {
				NWRelData relData = (NWRelData) relDatas.elementAt(i);
				Data data = datas.addNewData();
				data.setId(relData.getID());
				data.setName(relData.getName());
				data.setDescription(relData.getDescription());
				data.setDefaultValue(relData.getDefaultValue());
				// The handle class is filled from the related data's getApplication value.
				data.setHandleClass(relData.getApplication());
				// Type and merge type numbers are converted with String.valueOf and looked up. A
				// value with no match leaves that attribute unset.
				DataType.Enum dataType = DataType.Enum.forString(String.valueOf(relData.getType()));
				if (dataType != null) {
					data.setDataType(dataType);
				}
				DatasMergeType.Enum datasMergeType = DatasMergeType.Enum.forString(String.valueOf(relData.getMergeType()));
				if (datasMergeType != null) {
					data.setMergeRule(datasMergeType);
				}
			}
		}
	}

	/**
	 * 重置流程的事件处理工作项Id
	 * 
	 * @param process
	 *            流程
	 */
	private static void resetProcessEventId(com.neusoft.workflow.model.Process process) {
		// The event's action holds an application ID. It is replaced when
		// resetProcessApplicationId mapped it, and kept unchanged otherwise.
		EngineEvents procEngineEvents = process.getEngineEvents();
		if (procEngineEvents != null) {
			EngineEvent[] engineEvents = procEngineEvents.getEngineEventArray();
			for (int i = 0; i < engineEvents.length; i++) {
				EngineEvent engineEvent = engineEvents[i];
				String newId = getNewId(engineEvent.getAction());
				if (newId != null) {
					engineEvent.setAction(newId);
				}
			}
		}
	}

	/**
	 * 根据旧的流程建立新的流程的事件处理工作项
	 * 
	 * @param newProcess
	 *            新流程
	 * @param oldProcDef
	 *            旧流程
	 * @throws NWException
	 */
	private static void buildProcessEvent(com.neusoft.workflow.model.Process newProcess, NWProcDef oldProcDef)
			throws NWException {
		// Copies each event's integer type and action ID unchanged. resetProcessEventId later
		// rewrites the action to the new application ID.
		Vector events = oldProcDef.openEngineEventList();
		int sizeEventss = events.size();
		EngineEvents engineEvents = null;
		if (sizeEventss > 0) {
			engineEvents = newProcess.addNewEngineEvents();
			for (int i = 0; i < sizeEventss; i++) {
				NWEngineEvent engineEvent = (NWEngineEvent) events.elementAt(i);
				int entityType = engineEvent.getType();
				// EngineEvent的action是指向应用的id
				String appID = engineEvent.getAction();
				EngineEvent event = engineEvents.addNewEngineEvent();
				event.setType(entityType);
				event.setAction(appID);
			}
		}
	}

	/**
	 * 重置流程的扩展属性的Id
	 * 
	 * @param process
	 *            流程
	 */
	private static void resetProcessExtendPropertyId(com.neusoft.workflow.model.Process process) {
		// Runs before the activity pass. A "#" value at process level can therefore only resolve
		// to IDs mapped by then: the process, its applications and its variables.
		ExtendProperties procExtendProperties = process.getExtendProperties();
		if (procExtendProperties != null) {
			resetExtendProperties(procExtendProperties);
		}
	}

	/**
	 * 重置扩展属性的属性值
	 * 
	 * @param routeNodeExtendProperties
	 *            扩展属性
	 */
	private static void resetExtendProperties(ExtendProperties routeNodeExtendProperties) {
		// Example: a value "#v1" with "v1" mapped to "g7" becomes "#g7". A value "#x" whose "x"
		// has no mapping stays "#x", and values without a leading "#" are left as they are.
		ExtendProperty[] extendProperties = routeNodeExtendProperties.getExtendPropertyArray();
		for (int i = 0; i < extendProperties.length; i++) {
			ExtendProperty extendProperty = extendProperties[i];
			String extendPropertyValue = extendProperty.getValue();
			// 以#开头的扩展属性值指向另一内部对象的ID
			if (extendPropertyValue.startsWith("#")) {
				// 获得扩展属性值#后面的属性ID
				String varId = extendPropertyValue.substring(1);
				String newId = getNewId(varId);
				// 替换为新ID
				if (newId != null) {
					extendProperty.setValue(new StringBuffer("#").append(newId).toString());
				}
			}
		}
	}

	/**
	 * 根据旧的流程建立新的流程的扩展属性
	 * 
	 * @param newProcess
	 *            新流程
	 * @param oldProcDef
	 *            旧流程
	 * @throws NWException
	 */
	private static void buildProcessExtendProperty(com.neusoft.workflow.model.Process newProcess, NWProcDef oldProcDef)
			throws NWException {
		// The extension string is parsed only when it is non-null and non-empty; otherwise no
		// ExtendProperties element is added.
		String extPropStr = oldProcDef.getExtProp();
		if (extPropStr != null && !extPropStr.equals("")) {
			ExtendProperties extendProperties = newProcess.addNewExtendProperties();
			buildExtendProperties(extPropStr, extendProperties);
		}
	}

	/**
	 * 根据旧的流程建立新的流程的前置表达式
	 * 
	 * @param newProcess
	 *            新流程
	 * @param oldProcDef
	 *            旧流程
	 * @throws NWException
	 */
	private static void buildProcessPreCondition(com.neusoft.workflow.model.Process newProcess, NWProcDef oldProcDef)
			throws NWException {
		// An empty or null precondition adds no PreCondition element.
		String precondition = oldProcDef.getPreCondition();
		if (precondition != null && !precondition.equals("")) {
			Expression expression = newProcess.addNewPreCondition();
			expression.setCondition(precondition);
			expression.setExpressionLang("");
		}
	}

	/**
	 * 根据旧的流程建立新的流程的后置表达式
	 * 
	 * @param newProcess
	 *            新流程
	 * @param oldProcDef
	 *            旧流程
	 * @throws NWException
	 */
	private static void buildProcessPostCondition(com.neusoft.workflow.model.Process newProcess, NWProcDef oldProcDef)
			throws NWException {
		// An empty or null postcondition adds no PostCondition element.
		String postcondition = oldProcDef.getPostCondition();
		if (postcondition != null && !postcondition.equals("")) {
			Expression express = newProcess.addNewPostCondition();
			express.setCondition(postcondition);
			express.setExpressionLang("");
		}
	}

	/**
	 * 重置流程的生命周期的Id
	 * 
	 * @param process
	 *            流程
	 */
	private static void resetProcessLifeCycleId(com.neusoft.workflow.model.Process process) {
		// Both the limit action and the alert action hold application IDs. Each is replaced only
		// when mapped, and kept otherwise.
		Expiration procExpiration = process.getExpiration();
		if (procExpiration != null) {
			Action action = procExpiration.getAction();
			AlertAction alertAction = procExpiration.getAlertAction();
			String appId = "";
			String newId = "";
			if (action != null) {
				appId = action.getApplication();
				newId = getNewId(appId);
				if (newId != null) {
					action.setApplication(newId);
				}
			}
			if (alertAction != null) {
				appId = alertAction.getApplication();
				newId = getNewId(appId);
				if (newId != null) {
					alertAction.setApplication(newId);
				}
			}
		}
	}

	/**
	 * 根据旧的流程建立新的流程的生命周期
	 * 
	 * @param newProcess
	 *            新流程
	 * @param oldProcDef
	 *            旧流程
	 * @throws NWException
	 */
	private static void buildProcessLifeCycle(com.neusoft.workflow.model.Process newProcess, NWProcDef oldProcDef)
			throws NWException {
		// An Expiration element is added whenever a timer exists, even if both times turn out
		// empty and it stays without children.
		NWTimerEntity timerEntity = oldProcDef.getTimer();
		if (timerEntity != null) {
			Expiration expiration = newProcess.addNewExpiration();
			String limitTime = timerEntity.getLimitTime();
			if (!Util.isNullOrEmpty(limitTime)) {
				Expression expression = null;
				// A limit time starting with "#" is stored as a variable expression; any other
				// text is stored as a duration.
				if (limitTime.startsWith("#")) {
					expression = expiration.addNewVariable();
				} else {
					expression = expiration.addNewDuration();
				}
				expression.setCondition(limitTime);
				expression.setExpressionLang("");
				String app = timerEntity.getLimitApplication();
				// The limit Action is created only together with a non-empty limit time. Its
				// application is set only when one is given.
				Action action = expiration.addNewAction();
				action.setType(timerEntity.getLimitAction());
				if (!Util.isNullOrEmpty(app)) {
					action.setApplication(app);
				}
			}
			String warningTime = timerEntity.getWarningTime();
			if (!Util.isNullOrEmpty(warningTime)) {
				Expression expression = null;
				if (warningTime.startsWith("#")) {
					expression = expiration.addNewAlertVariable();
				} else {
					expression = expiration.addNewAlertDuration();
				}
				expression.setCondition(warningTime);
				expression.setExpressionLang("");
				// The alert action's interval is the timer's integer warning interval written as
				// decimal text.
				AlertAction action = expiration.addNewAlertAction();
				action.setInterval(Integer.toString(timerEntity.getWarningInterval()));
				action.setType(timerEntity.getWarningAction());
				String app = timerEntity.getWarningApplication();
				if (!Util.isNullOrEmpty(app)) {
					action.setApplication(app);
				}
			}
		}
	}

	/**
	 * 建立完新流程的活动节点配置后，在流程活动列表里，清除已经建立配置的活动节点
	 * 
	 * @param acts
	 *            待遍历的流程活动列表
	 * @param visited
	 *            要清除的已经完成配置建立的活动节点
	 */
	private static void removeVisitedActs(Vector acts, Vector visited) {
		// remove(Object) drops the first equal element from acts for each visited act. visited is
		// then cleared so the same vector can collect the next pass.
		for (int i = 0; i < visited.size(); i++) {
			acts.remove(visited.get(i));
		}
		visited.clear();
	}

	/**
	 * 更改流程的活动节点的ID
	 * 
	 * @param process
	 *            流程配置
	 */
	private static void resetActivityIdInProcess(com.neusoft.workflow.model.Process process) {
		// Only the first start node gets a new ID, while every end node does.
		StartNode[] startNodes = process.getStartNodeArray();
		if (startNodes.length > 0) {
			resetStartNodeId(startNodes[0]);
		}
		EndNode[] endNodes = process.getEndNodeArray();
		for (int j = 0; j < endNodes.length; j++) {
			resetEndNodeId(endNodes[j]);
		}
		ManualNode[] manualNodes = process.getManualNodeArray();
		for (int j = 0; j < manualNodes.length; j++) {
			resetManualNodeId(manualNodes[j]);
		}
		AutoNode[] autoNodes = process.getAutoNodeArray();
		for (int j = 0; j < autoNodes.length; j++) {
			resetAutoNodeId(autoNodes[j]);
		}
		ChoiceNode[] choiceNodes = process.getChoiceNodeArray();
		for (int j = 0; j < choiceNodes.length; j++) {
			resetChoiceNodeId(choiceNodes[j]);
		}
		SubprocNode[] subprocNodes = process.getSubprocNodeArray();
		for (int j = 0; j < subprocNodes.length; j++) {
			resetSubProcNodeId(subprocNodes[j]);
		}
		// Each top-level parallel gets its new ID and is cached in parallelUnit under that new ID.
		// resetActivityIdInParallelUnit then descends into those parallels.
		Parallel[] parallels = process.getParallelArray();
		for (int j = 0; j < parallels.length; j++) {
			resetParallelNodeId(parallels[j]);
		}
		resetActivityIdInParallelUnit();
	}

	/**
	 * 根据旧的流程建立新的流程的活动节点
	 * 
	 * @param newProcess
	 *            新流程
	 * @param acts
	 *            旧流程的活动列表
	 * @param processID
	 *            流程Id
	 * @throws NWException
	 */
	private static void buildActivityInProcess(com.neusoft.workflow.model.Process newProcess, Vector acts,
			String processID) throws NWException {
		// Only acts whose parent ID is null, empty, or the process ID count as top level. Of
		// those, types 8, 9, 1, 0, 5, 3 or 2, and 16 are built as the node kinds below. Top-level
		// acts of any other type and all nested acts stay in acts for the parallel pass.
		int size = acts.size();
		Vector visited = new Vector();
		for (int i = 0; i < size; i++) {
			NWActDef act = (NWActDef) acts.elementAt(i);
			String activityID = act.getParentActDefID();
			int nodeType = act.getType();
			if (activityID == null || activityID.equals("") || activityID.equals(processID)) {
				if (nodeType == 8) {
					buildStartNode(newProcess, act);
					visited.add(act);
				} else if (nodeType == 9) {
					buildEndNode(newProcess, act);
					visited.add(act);
				} else if (nodeType == 1) {
					ManualNode activityNode = newProcess.addNewManualNode();
					buildManualNode(act, activityNode);
					visited.add(act);
				} else if (nodeType == 0) {
					AutoNode activityNode = newProcess.addNewAutoNode();
					buildAutoNode(act, activityNode);
					visited.add(act);
				} else if (nodeType == 5) {
					ChoiceNode activityNode = newProcess.addNewChoiceNode();
					buildChoiceNode(act, activityNode);
					visited.add(act);
				} else if (nodeType == 3 || nodeType == 2) {
					SubprocNode activityNode = newProcess.addNewSubprocNode();
					buildSubProcNode(act, activityNode);
					visited.add(act);
				} else if (nodeType == 16) {
					Parallel activityNode = newProcess.addNewParallel();
					// buildParallelNode caches the new Parallel under its old ID, which is the
					// parent ID its child acts carry.
					buildParallelNode(act, activityNode);
					visited.add(act);
				}
			}
		}
		// Removing the built acts leaves only nested ones for the parallel pass. visited is empty
		// again when it is passed on.
		removeVisitedActs(acts, visited);
		buildActivityInParallelUnit(acts, visited);
	}

	/**
	 * 重置新流程配置的并行活动模块中的活动节点ID
	 */
	private static void resetActivityIdInParallelUnit() {
		// Handles one nesting level: for each cached parallel, it resets the start node, end node
		// and branches, and caches the branches.
		Iterator entries = ((HashMap) parallelUnit.get()).entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			Parallel parallel = (Parallel) entry.getValue();
			// 设置并行单元开始活动
			ParallelStartNode parallelStartNode = parallel.getParallelStartNode();
			if (parallelStartNode != null) {
				resetParallelUnitBeginNodeId(parallelStartNode);
			}
			// 设置并行单元结束活动
			ParallelEndNode parallelEndNode = parallel.getParallelEndNode();
			if (parallelEndNode != null) {
				resetParallelUnitEndNodeId(parallelEndNode);
			}
			Branch[] branches = parallel.getBranchArray();
			for (int i = 0; i < branches.length; i++) {
				resetParallelBranchNodeId(branches[i]);
				((HashMap) branch.get()).put(branches[i].getID(), branches[i]);// 缓存分支
			}
		}
		((HashMap) parallelUnit.get()).clear();
		entries = ((HashMap) branch.get()).entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			Branch branch = (Branch) entry.getValue();
			// 设置分支开始活动
			BranchStartNode[] branchStartNodes = branch.getBranchStartNodeArray();
			if (branchStartNodes.length > 0) {
				BranchStartNode branchStartNode = branchStartNodes[0];
				resetParallelBranchBeginNodeId(branchStartNode);
			}
			// 设置分支结束活动
			BranchEndNode[] branchEndNodes = branch.getBranchEndNodeArray();
			if (branchEndNodes.length > 0) {
				resetParallelBranchEndNodeId(branchEndNodes[0]);
			}
			ManualNode[] manualNodes = branch.getManualNodeArray();
			for (int i = 0; i < manualNodes.length; i++) {
				resetManualNodeId(manualNodes[i]);
			}
			AutoNode[] autoNodes = branch.getAutoNodeArray();
			for (int i = 0; i < autoNodes.length; i++) {
				resetAutoNodeId(autoNodes[i]);
			}
			ChoiceNode[] choiceNodes = branch.getChoiceNodeArray();
			for (int i = 0; i < choiceNodes.length; i++) {
				resetChoiceNodeId(choiceNodes[i]);
			}
			SubprocNode[] subprocNodes = branch.getSubprocNodeArray();
			for (int i = 0; i < subprocNodes.length; i++) {
				resetSubProcNodeId(subprocNodes[i]);
			}
			Parallel[] parallels = branch.getParallelArray();
			for (int i = 0; i < parallels.length; i++) {
				resetParallelNodeId(parallels[i]);
			}
		}
		((HashMap) branch.get()).clear();
		int size = ((HashMap) parallelUnit.get()).size();// 如果并行单元有剩余，也就是更深的一层并行单元存在，即Branch中的活动，则继续遍历
		// Recursion stops at the first level whose branches contain no parallel.
		if (size > 0) {
			resetActivityIdInParallelUnit();
		}
	}

	/**
	 * 根据旧的流程建立新的流程的并行活动模块下的活动节点
	 * 
	 * @param acts
	 *            旧流程的活动列表
	 * @param visited
	 *            已经完成配置建立的活动节点
	 * @throws NWException
	 */
	private static void buildActivityInParallelUnit(Vector acts, Vector visited) throws NWException {
		// Phase one builds start, end and branch children (types 17, 18, 19) of the cached
		// parallels. Phase two builds the contents of the branches found in phase one. Example:
		// top-level parallel P, branch B with parent P, manual M and parallel Q with parent B, and
		// branch C with parent Q. This call builds B, then M and Q; Q stays cached, so the
		// recursive call builds C.
		int size = acts.size();
		// 重建新流程的并行活动模块的活动节点
		for (int i = 0; i < size; i++) {
			NWActDef act = (NWActDef) acts.elementAt(i);
			String actParentID = act.getParentActDefID();
			// An act whose parent ID is never cached at any level is skipped at every level and is
			// never added to the new process.
			if (!Util.isNullOrEmpty(actParentID)) {
				Parallel parent = (Parallel) ((HashMap) parallelUnit.get()).get(actParentID);// 缓存中取并行活动模块，以便寻找该活动的父活动
				if (parent != null) {
					int activityType = act.getType();
					if (activityType == 17) {
						ParallelStartNode parallelStart = parent.addNewParallelStartNode();
						buildParallelUnitBeginNode(act, parallelStart);
						visited.add(act);
					} else if (activityType == 18) {
						ParallelEndNode parallelEnd = parent.addNewParallelEndNode();
						buildParallelUnitEndNode(act, parallelEnd);
						visited.add(act);
					} else if (activityType == 19) {
						Branch branchNode = parent.addNewBranch();
						// Branches are cached under the old ID set by
						// buildActivityNodeBasicAttribute, matching the parent ID of their
						// contents.
						buildParallelBranchNode(act, branchNode);
						visited.add(act);
						((HashMap) branch.get()).put(branchNode.getID(), branchNode);// 缓存分支
					}
				}
			}
		}
		((HashMap) parallelUnit.get()).clear();// 此刻，已经将parallelUnit内的活动节点完全遍历处理完毕了
		// Removing the acts built in phase one keeps them out of the branch scan below and out of
		// deeper levels.
		removeVisitedActs(acts, visited);
		size = acts.size();
		// 重建新流程的分支的活动节点
		for (int i = 0; i < size; i++) {
			NWActDef act = (NWActDef) acts.elementAt(i);
			String actParentID = act.getParentActDefID();
			if (!Util.isNullOrEmpty(actParentID)) {
				Branch parent = (Branch) ((HashMap) branch.get()).get(actParentID);// 缓存中取分支，以便填充活动
				if (parent != null) {
					int activityType = act.getType();
					if (activityType == 20) {
						BranchStartNode branchStart = parent.addNewBranchStartNode();
						buildParallelBranchBeginNode(act, branchStart);
						visited.add(act);
					} else if (activityType == 21) {
						BranchEndNode branchEnd = parent.addNewBranchEndNode();
						buildParallelBranchEndNode(act, branchEnd);
						visited.add(act);
					} else if (activityType == 1) {
						ManualNode manual = parent.addNewManualNode();
						buildManualNode(act, manual);
						visited.add(act);
					} else if (activityType == 0) {
						AutoNode auto = parent.addNewAutoNode();
						buildAutoNode(act, auto);
						visited.add(act);
					} else if (activityType == 5) {
						ChoiceNode choice = parent.addNewChoiceNode();
						buildChoiceNode(act, choice);
						visited.add(act);
					} else if (activityType == 3 || activityType == 2) {
						SubprocNode subProc = parent.addNewSubprocNode();
						buildSubProcNode(act, subProc);
						visited.add(act);
					} else if (activityType == 16) {
						// buildParallelNode caches this nested parallel in parallelUnit, which was
						// just emptied, and that is what triggers the recursion below.
						Parallel parallel = parent.addNewParallel();
						buildParallelNode(act, parallel);
						visited.add(act);
					}
				}
			}
		}
		((HashMap) branch.get()).clear();
		removeVisitedActs(acts, visited);
		size = ((HashMap) parallelUnit.get()).size();// 如果并行单元有剩余，也就是更深的一层并行单元存在，即Branch中的活动，则继续遍历
		if (size > 0) {
			buildActivityInParallelUnit(acts, visited);
		}
	}

	/**
	 * 重置并行活动模块的并行分支下的结束活动节点的ID
	 * 
	 * @param branchEnd
	 *            并行分支结束活动
	 */
	private static void resetParallelBranchEndNodeId(BranchEndNode branchEnd) {
		resetRouteNodeBasicAttributeId(branchEnd);
		resetRouteNodeExtendPropertyId(branchEnd);
	}

	/**
	 * 根据已存在的并行活动模块的并行分支下的结束活动建立获取结束活动节点
	 * 
	 * @param act
	 *            待套用的旧流程的并行分支结束活动
	 * @param branchEnd
	 *            并行分支结束活动
	 */
	private static void buildParallelBranchEndNode(NWActDef act, BranchEndNode branchEnd) {
		buildRouteNodeBasicAttribute(act, branchEnd);
		buildRouteNodeExtendProperty(act, branchEnd);
	}

	/**
	 * 重置并行活动模块的并行分支下的开始活动节点的ID
	 * 
	 * @param branchStartNode
	 *            并行分支开始活动
	 */
	private static void resetParallelBranchBeginNodeId(BranchStartNode branchStartNode) {
		resetRouteNodeBasicAttributeId(branchStartNode);
		resetRouteNodeExtendPropertyId(branchStartNode);
	}

	/**
	 * 根据已存在的并行活动模块的并行分支下的开始活动建立获取开始活动节点
	 * 
	 * @param act
	 *            待套用的旧流程的并行分支开始活动
	 * @param branchStart
	 *            并行分支开始活动
	 */
	private static void buildParallelBranchBeginNode(NWActDef act, BranchStartNode branchStart) {
		buildRouteNodeBasicAttribute(act, branchStart);
		buildRouteNodeExtendProperty(act, branchStart);
	}

	/**
	 * 重置并行活动模块下分支Id
	 * 
	 * @param branchNode
	 *            分支配置
	 */
	private static void resetParallelBranchNodeId(Branch branchNode) {
		resetActivityNodeId(branchNode);
		resetActivityNodeEventsId(branchNode);
		resetActivityNodeLifeCycleId(branchNode);
		resetActivityNodeExtendPropertyId(branchNode);
	}

	/**
	 * 根据已存在的并行活动模块下的分支节点建立新的流程下并行活动模块下的分支节点
	 * 
	 * @param act
	 *            待套用的旧流程的分支节点
	 * @param branchNode
	 *            新流程的分支节点
	 * @throws NWException
	 */
	private static void buildParallelBranchNode(NWActDef act, Branch branchNode) throws NWException {
		buildActivityNodeBasicAttribute(act, branchNode);
		buildParallelBranchOrder(act, branchNode);
		buildActivityNodePreCondition(act, branchNode);
		buildActivityNodePostCondition(act, branchNode);
		buildActivityNodeEvents(act, branchNode);
		buildActivityNodeLifeCycle(act, branchNode);
		buildActivityNodeExtendProperty(act, branchNode);
	}

	/**
	 * 构建并行活动模块的分支执行顺序，取位置的横坐标
	 * 
	 * @param act
	 *            待套用的旧流程的分支节点对象
	 * @param branchNode
	 *            新建立的分支节点配置对象
	 */
	private static void buildParallelBranchOrder(NWActDef act, Branch branchNode) {
		// Only the x coordinate becomes the branch order. If the split of "300,80" yields two
		// parts, the order is 300; fewer than two parts give 0. Non-integer text makes
		// Integer.parseInt throw NumberFormatException.
		String position = act.getPosition();
		String[] posElem = StringUtil.split(position, ',');
		int lPos = posElem.length;
		String x = "0";
		if (lPos > 1) {
			x = posElem[0];
		}
		branchNode.setOrder(Integer.parseInt(x));
	}

	/**
	 * 重置并行活动模块的结束活动节点的ID
	 * 
	 * @param parallelEnd
	 *            并行结束活动
	 */
	private static void resetParallelUnitEndNodeId(ParallelEndNode parallelEnd) {
		resetRouteNodeBasicAttributeId(parallelEnd);
		resetRouteNodeExtendPropertyId(parallelEnd);
	}

	/**
	 * 根据已存在的并行活动模块的结束活动建立获取结束活动节点
	 * 
	 * @param act
	 *            待套用的旧流程的并行结束活动
	 * @param parallelEnd
	 *            并行结束活动
	 */
	private static void buildParallelUnitEndNode(NWActDef act, ParallelEndNode parallelEnd) {
		buildRouteNodeBasicAttribute(act, parallelEnd);
		buildRouteNodeExtendProperty(act, parallelEnd);
	}

	/**
	 * 重置并行活动模块的开始活动节点的ID
	 * 
	 * @param parallelStart
	 *            并行开始活动
	 */
	private static void resetParallelUnitBeginNodeId(ParallelStartNode parallelStart) {
		resetRouteNodeBasicAttributeId(parallelStart);
		resetRouteNodeExtendPropertyId(parallelStart);
	}

	/**
	 * 根据已存在的并行活动模块的开始活动建立获取开始活动节点
	 * 
	 * @param act
	 *            待套用的旧流程的并行开始活动
	 * @param parallelStart
	 *            并行开始活动
	 */
	private static void buildParallelUnitBeginNode(NWActDef act, ParallelStartNode parallelStart) {
		buildRouteNodeBasicAttribute(act, parallelStart);
		buildRouteNodeExtendProperty(act, parallelStart);
	}

	/**
	 * 重置并行活动模块Id
	 * 
	 * @param parallel
	 *            并行活动模块配置
	 */
	private static void resetParallelNodeId(Parallel parallel) {
		// The parallel is reset first and then cached under its new ID, the key
		// resetActivityIdInParallelUnit uses when it walks the unit's start, end and branches.
		resetActivityNodeId(parallel);
		resetActivityNodeEventsId(parallel);
		resetActivityNodeLifeCycleId(parallel);
		resetActivityNodeExtendPropertyId(parallel);
		((HashMap) parallelUnit.get()).put(parallel.getID(), parallel);// 缓存并行活动模块
	}

	/**
	 * 根据已存在的并行活动模块建立新的流程中的并行活动模块
	 * 
	 * @param oldAct
	 *            待套用的旧流程的并行活动模块
	 * @param parallel
	 *            新流程的并行活动模块
	 * @throws NWException
	 */
	private static void buildParallelNode(NWActDef oldAct, Parallel parallel) throws NWException {
		// The parallel is cached here under the old ID copied from the act, the value its child
		// acts carry as parent ID.
		buildActivityNodeBasicAttribute(oldAct, parallel);
		buildActivityNodePreCondition(oldAct, parallel);
		buildActivityNodePostCondition(oldAct, parallel);
		buildActivityNodeEvents(oldAct, parallel);
		buildActivityNodeLifeCycle(oldAct, parallel);
		buildActivityNodeExtendProperty(oldAct, parallel);
		((HashMap) parallelUnit.get()).put(parallel.getID(), parallel);// 缓存并行活动模块
	}

	/**
	 * 重置子流程节点Id
	 * 
	 * @param subprocNode
	 *            子流程节点配置
	 */
	private static void resetSubProcNodeId(SubprocNode subprocNode) {
		// The node ID is reset before its parameters. Parameter parent variables rely on the
		// variable mappings made earlier in resetIds.
		resetActivityNodeId(subprocNode);
		resetSubprocNodeParamId(subprocNode);
		resetActivityNodeEventsId(subprocNode);
		resetActivityNodeLifeCycleId(subprocNode);
		resetActivityNodeExtendPropertyId(subprocNode);
	}

	/**
	 * 根据已存在的子流程节点建立新流程的子流程节点
	 * 
	 * @param oldAct
	 *            待套用的旧流程的子流程节点
	 * @param activityNode
	 *            新流程子流程节点
	 * @throws NWException
	 */
	private static void buildSubProcNode(NWActDef oldAct, SubprocNode activityNode) throws NWException {
		buildSubprocNodeBasicAttribute(oldAct, activityNode);
		buildSubprocNodeParam(oldAct, activityNode);
		buildActivityNodePreCondition(oldAct, activityNode);
		buildActivityNodePostCondition(oldAct, activityNode);
		buildActivityNodeEvents(oldAct, activityNode);
		buildActivityNodeLifeCycle(oldAct, activityNode);
		buildActivityNodeExtendProperty(oldAct, activityNode);
	}

	/**
	 * 重置子流程的子流程参数Id
	 * 
	 * @param subprocNode
	 *            子流程节点配置
	 */
	private static void resetSubprocNodeParamId(SubprocNode subprocNode) {
		// Each parent variable is replaced with its mapped ID, and one with no mapping becomes
		// null. The subprocess-side variable is not changed.
		VariableMaps subprocNodeVariableMaps = subprocNode.getSubProcParams();
		if (subprocNodeVariableMaps != null) {
			VariableMap[] variableMaps = subprocNodeVariableMaps.getVariableMapArray();
			for (int j = 0; j < variableMaps.length; j++) {
				VariableMap variablemap = variableMaps[j];
				variablemap.setParentVariable(getNewId(variablemap.getParentVariable()));
			}
		}
		SubProc subProc = subprocNode.getSubProc();
		// Only subprocesses with bound type 0 get their process ID looked up. It is replaced with
		// the mapped ID when one exists; an unmapped process ID is kept as it was.
		if (subProc != null && subProc.getBoundType() == 0) {
			String newProcessId = getNewId(subProc.getProcessID());
			if (newProcessId != null) {
				subProc.setProcessID(newProcessId);
			}
		}
	}

	/**
	 * 根据已存在的子流程节点的子流程参数建立新流程子流程节点的子流程参数
	 * 
	 * @param oldAct
	 *            待套用的旧流程的子流程节点
	 * @param subprocNode
	 *            新流程子流程节点
	 * @throws NWException
	 */
	private static void buildSubprocNodeParam(NWActDef oldAct, SubprocNode subprocNode) throws NWException {
		// The SubProcParams element is created only when parameters exist. Var1 becomes the parent
		// variable, var2 the subprocess variable, and the direction the map type.
		Vector params = oldAct.openSubprocParamList();
		int sizeParams = params.size();
		if (sizeParams > 0) {
			VariableMaps variablemaps = subprocNode.addNewSubProcParams();
			for (int j = 0; j < sizeParams; j++) {
				NWParam param = (NWParam) params.elementAt(j);
				String parentVar = param.getVar1ID();
				String subVar = param.getVar2ID();
				int direction = param.getDirection();
				VariableMap variablemap = variablemaps.addNewVariableMap();
				variablemap.setParentVariable(parentVar);
				variablemap.setSupprocVariable(subVar);
				variablemap.setMapType(direction);
			}
		}
		// The SubProc element is always added. It holds the subprocess ID, name, server, version
		// name and bind type exactly as stored on the old act.
		SubProc subProc = subprocNode.addNewSubProc();
		subProc.setProcessID(oldAct.getSubprocID());
		subProc.setProcessName(oldAct.getSubprocName());
		subProc.setServerName(oldAct.getSubprocServerID());
		subProc.setVersionName(oldAct.getSubprocVersionName());
		subProc.setBoundType(oldAct.getSubprocBindType());
	}

	/**
	 * 根据已存在的子流程节点的基本属性建立新流程子流程节点的基本属性
	 * 
	 * @param oldAct
	 *            待套用的旧流程的子流程节点
	 * @param activityNode
	 *            新流程子流程节点
	 */
	private static void buildSubprocNodeBasicAttribute(NWActDef oldAct, SubprocNode activityNode) {
		// buildActivityInProcess and the branch pass call this only for types 3 and 2. So type 3
		// gives X_0, and type 2 falls to X_1.
		buildActivityNodeBasicAttribute(oldAct, activityNode);
		int nodeType = oldAct.getType();
		// 调用类型，节点类型为3时是X_0，否则是X_1
		if (nodeType == 3) {
			activityNode.setInvokeMode(InvokeModeType.X_0);
		} else {
			activityNode.setInvokeMode(InvokeModeType.X_1);
		}
		// The couple type number is looked up as text. With no match, the subprocess couple type
		// is left unset.
		CoupleType.Enum coupleType = CoupleType.Enum.forString(Integer.toString(oldAct.getCoupleType()));
		if (coupleType != null) {
			activityNode.setSubProcCoupleType(coupleType);
		}
	}

	/**
	 * 重置选择节点Id
	 * 
	 * @param choiceNode
	 *            选择节点配置
	 */
	private static void resetChoiceNodeId(ChoiceNode choiceNode) {
		resetRouteNodeBasicAttributeId(choiceNode);
		resetRouteNodeExtendPropertyId(choiceNode);
	}

	/**
	 * 根据已存在的选择节点建立新流程的选择节点
	 * 
	 * @param oldAct
	 *            待套用的旧流程的选择节点
	 * @param activityNode
	 *            新流程选择节点
	 */
	private static void buildChoiceNode(NWActDef oldAct, ChoiceNode activityNode) {
		buildRouteNodeBasicAttribute(oldAct, activityNode);
		buildRouteNodeExtendProperty(oldAct, activityNode);
	}

	/**
	 * 重置路由节点扩展属性的属性值
	 * 
	 * @param routeNode
	 *            路由
	 */
	private static void resetRouteNodeExtendPropertyId(RouteNode routeNode) {
		ExtendProperties routeNodeExtendProperties = routeNode.getExtendProperties();
		if (routeNodeExtendProperties != null) {
			resetExtendProperties(routeNodeExtendProperties);
		}
	}

	/**
	 * 根据已存在的路由节点的扩展属性建立新流程路由节点的扩展属性
	 * 
	 * @param oldAct
	 *            待套用的旧流程的路由节点
	 * @param routeNode
	 *            新流程路由节点
	 */
	private static void buildRouteNodeExtendProperty(NWActDef oldAct, RouteNode routeNode) {
		String extProp = oldAct.getExtProp();
		if (extProp != null && !extProp.equals("")) {
			ExtendProperties extProperties = routeNode.addNewExtendProperties();
			buildExtendProperties(extProp, extProperties);
		}
	}

	/**
	 * 重置路由节点的基本属性的id
	 * 
	 * @param activityNode
	 *            路由节点
	 */
	private static void resetRouteNodeBasicAttributeId(RouteNode activityNode) {
		// Route nodes only get a new ID; they carry no events, timers or application references to
		// remap.
		activityNode.setID(createNewId(activityNode.getID()));
	}

	/**
	 * 根据已存在的流程路由节点的基本属性建立新流程路由节点的基本属性
	 * 
	 * @param oldAct
	 *            待套用的旧流程的路由节点
	 * @param activityNode
	 *            新流程路由节点
	 */
	private static void buildRouteNodeBasicAttribute(NWActDef oldAct, RouteNode activityNode) {
		String actId = oldAct.getID();
		activityNode.setID(actId);
		// Route nodes take getName, whereas activity nodes use getFormatName.
		activityNode.setName(oldAct.getName());
		activityNode.setDescription(oldAct.getDescription());
		// If the split of "120,45" yields two parts, X is 120 and Y is 45. With fewer than two
		// parts, both stay 0. Non-integer parts make Integer.parseInt throw NumberFormatException.
		String position = oldAct.getPosition();
		String[] posElem = StringUtil.split(position, ',');
		int lPos = posElem.length;
		String x = "0";
		String y = "0";
		if (lPos > 1) {
			x = posElem[0];
			y = posElem[1];
		}
		activityNode.setX(Integer.parseInt(x));
		activityNode.setY(Integer.parseInt(y));
	}

	/**
	 * 重置自动活动节点Id
	 * 
	 * @param autoNode
	 *            自动活动节点配置
	 */
	private static void resetAutoNodeId(AutoNode autoNode) {
		resetAutoNodeBasicAttributeId(autoNode);
		resetActivityNodeEventsId(autoNode);
		resetActivityNodeLifeCycleId(autoNode);
		resetActivityNodeExtendPropertyId(autoNode);
	}

	/**
	 * 根据已存在的自动活动节点建立新流程的自动活动节点
	 * 
	 * @param oldAct
	 *            待套用的旧流程的自动活动节点
	 * @param activityNode
	 *            新流程自动活动节点
	 * @throws NWException
	 */
	private static void buildAutoNode(NWActDef oldAct, AutoNode activityNode) throws NWException {
		buildAutoNodeBasicAttribute(oldAct, activityNode);
		buildActivityNodeEvents(oldAct, activityNode);
		buildActivityNodePreCondition(oldAct, activityNode);
		buildActivityNodePostCondition(oldAct, activityNode);
		buildActivityNodeLifeCycle(oldAct, activityNode);
		buildActivityNodeExtendProperty(oldAct, activityNode);
	}

	/**
	 * 重置自动活动节点的基本属性的id
	 * 
	 * @param autoNode
	 *            自动活动节点
	 */
	private static void resetAutoNodeBasicAttributeId(AutoNode autoNode) {
		// The node ID is reset, then the application reference is swapped for the application's
		// new ID. An unmapped application ID is kept.
		resetActivityNodeId(autoNode);
		String appID = autoNode.getApplication();
		String newAppId = getNewId(appID);
		if (newAppId != null) {
			autoNode.setApplication(newAppId);
		}
	}

	/**
	 * 根据已存在的自动活动节点的基本属性建立新流程自动活动节点的基本属性
	 * 
	 * @param oldAct
	 *            待套用的旧流程的自动活动节点
	 * @param activityNode
	 *            新流程自动活动节点
	 */
	private static void buildAutoNodeBasicAttribute(NWActDef oldAct, AutoNode activityNode) {
		// The application ID is copied as stored; resetAutoNodeBasicAttributeId maps it later.
		buildActivityNodeBasicAttribute(oldAct, activityNode);
		String appID = oldAct.getAppID();
		activityNode.setApplication(appID);
	}

	/**
	 * 重置人工活动节点Id
	 * 
	 * @param manualNode
	 *            人工活动节点配置
	 */
	private static void resetManualNodeId(ManualNode manualNode) {
		// Participants are handled after the node's own ID is reset. resetManualNodeParticipantsId
		// defers X_7 values and rewrites X_8 values at once.
		resetManualNodeBasicAttributeId(manualNode);
		resetManualNodeParticipantsId(manualNode);
		resetActivityNodeEventsId(manualNode);
		resetActivityNodeLifeCycleId(manualNode);
		resetActivityNodeExtendPropertyId(manualNode);
	}

	/**
	 * 根据已存在的人工活动节点建立新流程的人工活动节点
	 * 
	 * @param oldAct
	 *            待套用的旧流程的人工活动节点
	 * @param activityNode
	 *            新流程人工活动节点
	 * @throws NWException
	 */
	private static void buildManualNode(NWActDef oldAct, ManualNode activityNode) throws NWException {
		buildManualNodeBasicAttribute(oldAct, activityNode);
		buildManualNodeParticipants(oldAct, activityNode);
		buildActivityNodeEvents(oldAct, activityNode);
		buildActivityNodePreCondition(oldAct, activityNode);
		buildActivityNodePostCondition(oldAct, activityNode);
		buildActivityNodeLifeCycle(oldAct, activityNode);
		buildActivityNodeExtendProperty(oldAct, activityNode);
	}

	/**
	 * 重置活动节点扩展属性的属性值
	 * 
	 * @param activityNode
	 *            活动节点
	 */
	private static void resetActivityNodeExtendPropertyId(ActivityNode activityNode) {
		// Same "#" resolution as for process-level properties. By this point, IDs of activities
		// reset earlier in the activity pass can also be resolved.
		ExtendProperties activityNodeExtendProperties = activityNode.getExtendProperties();
		if (activityNodeExtendProperties != null) {
			resetExtendProperties(activityNodeExtendProperties);
		}
	}

	/**
	 * 根据已存在的活动节点的扩展属性建立新流程活动节点的扩展属性
	 * 
	 * @param oldAct
	 *            待套用的旧流程的活动节点
	 * @param activityNode
	 *            新流程活动节点
	 */
	private static void buildActivityNodeExtendProperty(NWActDef oldAct, ActivityNode activityNode) {
		String extProp = oldAct.getExtProp();
		if (extProp != null && !extProp.equals("")) {
			ExtendProperties extProperties = activityNode.addNewExtendProperties();
			buildExtendProperties(extProp, extProperties);
		}
	}

	/**
	 * 重置活动节点的生命周期的id
	 * 
	 * @param activityNode
	 *            活动节点
	 */
	private static void resetActivityNodeLifeCycleId(ActivityNode activityNode) {
		// Limit and alert actions hold application IDs. Each is replaced when mapped and kept
		// otherwise, as at process level.
		Expiration activityNodeExpiration = activityNode.getExpiration();
		if (activityNodeExpiration != null) {
			Action action = activityNodeExpiration.getAction();
			AlertAction alertAction = activityNodeExpiration.getAlertAction();
			String appId = "";
			String newId = "";
			if (action != null) {
				appId = action.getApplication();
				newId = getNewId(appId);
				if (newId != null) {
					action.setApplication(newId);
				}
			}
			if (alertAction != null) {
				appId = alertAction.getApplication();
				newId = getNewId(appId);
				if (newId != null) {
					alertAction.setApplication(newId);
				}
			}
		}
	}

	/**
	 * 根据已存在的活动节点的生命周期建立新流程活动节点的生命周期
	 * 
	 * @param oldAct
	 *            待套用的旧流程的活动节点
	 * @param activityNode
	 *            新流程活动节点
	 * @throws NWException
	 */
	private static void buildActivityNodeLifeCycle(NWActDef oldAct, ActivityNode activityNode) throws NWException {
		// Same conversion as buildProcessLifeCycle, but attached to the activity node: a "#"
		// prefix selects a variable expression, and any other text selects a duration.
		NWTimerEntity timerEntity = oldAct.getTimer();
		if (timerEntity != null) {
			Expiration expiration = activityNode.addNewExpiration();
			String limitTime = timerEntity.getLimitTime();
			if (!Util.isNullOrEmpty(limitTime)) {
				Expression expression = null;
				if (limitTime.startsWith("#")) {
					expression = expiration.addNewVariable();
				} else {
					expression = expiration.addNewDuration();
				}
				expression.setCondition(limitTime);
				expression.setExpressionLang("");
				String limitApp = timerEntity.getLimitApplication();
				Action action = expiration.addNewAction();
				action.setType(timerEntity.getLimitAction());
				if (!Util.isNullOrEmpty(limitApp)) {
					action.setApplication(limitApp);
				}
			}
			String warningTime = timerEntity.getWarningTime();
			if (!Util.isNullOrEmpty(warningTime)) {
				Expression expression = null;
				if (warningTime.startsWith("#")) {
					expression = expiration.addNewAlertVariable();
				} else {
					expression = expiration.addNewAlertDuration();
				}
				expression.setCondition(warningTime);
				expression.setExpressionLang("");
				// The interval is the integer warning interval written as text. An alert
				// application is set only when non-empty.
				AlertAction action = expiration.addNewAlertAction();
				action.setInterval(Integer.toString(timerEntity.getWarningInterval()));
				action.setType(timerEntity.getWarningAction());
				String app = timerEntity.getWarningApplication();
				if (!Util.isNullOrEmpty(app)) {
					action.setApplication(app);
				}
			}
		}
	}

	/**
	 * 根据已存在的活动节点的后置表达式建立新流程活动节点的后置表达式
	 * 
	 * @param oldAct
	 *            待套用的旧流程的活动节点
	 * @param activityNode
	 *            新流程活动节点
	 */
	private static void buildActivityNodePostCondition(NWActDef oldAct, ActivityNode activityNode) {
		String postcondition = oldAct.getPostCondition();
		if (postcondition != null && !postcondition.equals("")) {
			Expression express = activityNode.addNewPostCondition();
			express.setCondition(postcondition);
			express.setExpressionLang("");
		}
	}

	/**
	 * 根据已存在的活动节点的前置表达式建立新流程活动节点的前置表达式
	 * 
	 * @param oldAct
	 *            待套用的旧流程的活动节点
	 * @param activityNode
	 *            新流程活动节点
	 */
	private static void buildActivityNodePreCondition(NWActDef oldAct, ActivityNode activityNode) {
		String precondition = oldAct.getPreCondition();
		if (precondition != null && !precondition.equals("")) {
			Expression expression = activityNode.addNewPreCondition();
			expression.setCondition(precondition);
			expression.setExpressionLang("");
		}
	}

	/**
	 * 重置活动节点的事件处理工作项Id
	 * 
	 * @param activityNode
	 *            活动节点
	 */
	private static void resetActivityNodeEventsId(ActivityNode activityNode) {
		EngineEvents activityNodeEngineEvents = activityNode.getEngineEvents();
		if (activityNodeEngineEvents != null) {
			EngineEvent[] engineEvents = activityNodeEngineEvents.getEngineEventArray();
			for (int i = 0; i < engineEvents.length; i++) {
				EngineEvent engineEvent = engineEvents[i];
				String appId = engineEvent.getAction();
				String newAppId = getNewId(appId);
				if (newAppId != null) {
					engineEvent.setAction(newAppId);
				}
			}
		}
	}

	/**
	 * 根据已存在的活动节点的事件建立新流程活动节点的事件
	 * 
	 * @param oldAct
	 *            待套用的旧流程的活动节点
	 * @param activityNode
	 *            新流程活动节点
	 * @throws NWException
	 */
	private static void buildActivityNodeEvents(NWActDef oldAct, ActivityNode activityNode) throws NWException {
		// Copies each event's type and action ID unchanged; resetActivityNodeEventsId later points
		// the action at the application's new ID.
		Vector events = oldAct.openEngineEventList();
		int sizeEvents = events.size();
		if (sizeEvents > 0) {
			EngineEvents egevents = activityNode.addNewEngineEvents();
			for (int j = 0; j < sizeEvents; j++) {
				NWEngineEvent engineEvent = (NWEngineEvent) events.elementAt(j);
				int entityType = engineEvent.getType();
				String engineEventActionId = engineEvent.getAction();
				EngineEvent event = egevents.addNewEngineEvent();
				event.setType(entityType);
				event.setAction(engineEventActionId);
			}
		}
	}

	/**
	 * 重置人工活动节点的参与者Id
	 * 
	 * @param manualNode
	 *            人工活动节点
	 */
	private static void resetManualNodeParticipantsId(ManualNode manualNode) {
		boolean isHaveActivityTypeParti = false;
		Participants manualNodeParticipants = manualNode.getParticipants();
		if (manualNodeParticipants != null) {
			Participant[] participants = manualNodeParticipants.getParticipantArray();
			for (int i = 0; i < participants.length; i++) {
				Participant participant = participants[i];
				// X_7类型的参与者指向活动，需在所有id重置之后再处理
				if (participant.getType() == ParticipantType.X_7) {
					isHaveActivityTypeParti = true;
				} else if (participant.getType() == ParticipantType.X_8) {
					participant.setValue(getNewId(participant.getValue()));
				}
			}
		}
		// The flag ensures a node is queued at most once, however many X_7 participants it has.
		if (isHaveActivityTypeParti) {
			((Vector) manual.get()).add(manualNode);
		}
	}

	/**
	 * 根据已存在的人工活动节点的参与者建立新流程下的人工活动节点的参与者
	 * 
	 * @param oldAct
	 *            旧流程下人工活动节点
	 * @param activityNode
	 *            新流程下人工活动节点
	 * @throws NWException
	 */
	private static void buildManualNodeParticipants(NWActDef oldAct, ManualNode activityNode) throws NWException {
		// The Participants element is always added, even when the old act has no participants,
		// unlike monitors and valid creators.
		Participants participants = activityNode.addNewParticipants();
		Vector ptcpts = oldAct.openParticipantList();
		int sizePtcpts = ptcpts.size();
		for (int j = 0; j < sizePtcpts; j++) {
			NWParticipantEntity ptcpt = (NWParticipantEntity) ptcpts.elementAt(j);
			int entityType = ptcpt.getEntityType();
			ParticipantType.Enum partiType = null;
			String entityID = ptcpt.getEntityID();
			// 类型2至5的参与者以类型值作为参与者值，类型记为X_10
			switch (entityType) {
			case 2:
			case 3:
			case 4:
			case 5:
				// Example: entity type 4 gives the value "4" and type X_10, and the entity ID is
				// dropped.
				entityID = Integer.toString(entityType);
				partiType = ParticipantType.X_10;
				break;
			}
			if (entityType == 6) {
				entityID = ptcpt.getParticipantScript();
			}
			Participant participant = participants.addNewParticipant();
			if (partiType != null) {
				participant.setType(partiType);
			} else {
				// Types other than 2 to 5 are looked up from their number text. Unlike the monitor
				// code, the result is passed without a null check.
				participant.setType(ParticipantType.Enum.forString(Integer.toString(entityType)));
			}
			participant.setValue(entityID);
			participant.setValue(entityID);
			// The authority type is the integer action type written as text.
			participant.setAuthorityType(String.valueOf(ptcpt.getActionType()));
		}
	}

	/**
	 * 重置活动节点的Id
	 * 
	 * @param activityNode
	 *            活动节点
	 */
	private static void resetActivityNodeId(ActivityNode activityNode) {
		// Used for every ActivityNode kind: manual, auto, subprocess, parallel and branch. Each
		// call adds a fresh entry to idMap.
		activityNode.setID(createNewId(activityNode.getID()));
	}

	/**
	 * 根据已存在的活动节点的基本属性建立新流程活动节点的基本属性
	 * 
	 * @param oldAct
	 *            待套用的旧流程的活动节点
	 * @param activityNode
	 *            新流程活动节点
	 */
	private static void buildActivityNodeBasicAttribute(NWActDef oldAct, ActivityNode activityNode) {
		activityNode.setID(oldAct.getID());
		activityNode.setName(oldAct.getFormatName());
		activityNode.setDescription(oldAct.getDescription());
		// Same coordinate parsing as route nodes: two or more parts give x and y from the first
		// two, otherwise both are 0.
		String position = oldAct.getPosition();
		String[] posElem = StringUtil.split(position, ',');
		int lPos = posElem.length;
		String x = "0";
		String y = "0";
		if (lPos > 1) {
			x = posElem[0];
			y = posElem[1];
		}
		activityNode.setX(Integer.parseInt(x));
		activityNode.setY(Integer.parseInt(y));
		activityNode.setCategory(oldAct.getCategory());
		activityNode.setMsgCustomize(oldAct.getOutputMsg());
		activityNode.setMsgReceiver(oldAct.getMsgReceiver());
	}

	/**
	 * 重置人工活动节点的基本属性的id
	 * 
	 * @param manualNode
	 *            人工活动节点
	 */
	private static void resetManualNodeBasicAttributeId(ManualNode manualNode) {
		resetActivityNodeId(manualNode);
		// The application reference is replaced with the application's new ID when mapped, and
		// kept otherwise.
		String appID = manualNode.getApplication();
		String newAppId = getNewId(appID);
		if (newAppId != null) {
			manualNode.setApplication(newAppId);
		}
	}

	/**
	 * 根据已存在的人工活动节点的基本属性建立新流程下人工活动节点的基本属性
	 * 
	 * @param oldAct
	 *            旧流程下人工活动节点
	 * @param activityNode
	 *            新流程下人工活动节点
	 */
	private static void buildManualNodeBasicAttribute(NWActDef oldAct, ManualNode activityNode) {
		buildActivityNodeBasicAttribute(oldAct, activityNode);
		String appID = oldAct.getAppID();
		activityNode.setApplication(appID);
		// The assign rule comes from the act's parallel rule and the operation level from its
		// operation level, each looked up as number text and left unset when unmatched.
		AssignRuleType.Enum assignRuleType = AssignRuleType.Enum.forString(Integer.toString(oldAct.getParallelRule()));
		if (assignRuleType != null) {
			activityNode.setAssignRule(assignRuleType);
		}
		OperationLevelType.Enum operationLevel = OperationLevelType.Enum.forString(Integer.toString(oldAct
				.getOperationLevel()));
		if (operationLevel != null) {
			activityNode.setOperationLevel(operationLevel);
		}
		activityNode.setWorkitemMsgCust(oldAct.getWorkitemOutputMsg());
	}

	/**
	 * 重置结束活动的Id
	 * 
	 * @param endNode
	 *            结束活动
	 */
	private static void resetEndNodeId(EndNode endNode) {
		// End and start nodes only get a new ID and have their "#" extension values resolved.
		endNode.setID(createNewId(endNode.getID()));
		ExtendProperties endNodeExtendProperties = endNode.getExtendProperties();
		if (endNodeExtendProperties != null) {
			resetExtendProperties(endNodeExtendProperties);
		}
	}

	/**
	 * 根据已存在的流程结束活动建立新流程的结束活动
	 * 
	 * @param newProcess
	 *            新流程
	 * @param oldAct
	 *            待套用的旧流程的结束活动
	 */
	private static void buildEndNode(com.neusoft.workflow.model.Process newProcess, NWActDef oldAct) {
		EndNode endNode = newProcess.addNewEndNode();
		// The ID is copied unchanged, so transitions built from the same definition still point at
		// this node.
		endNode.setID(oldAct.getID());
		endNode.setName(oldAct.getName());
		endNode.setDescription(oldAct.getDescription());
		String position = oldAct.getPosition();
		String[] posElem = StringUtil.split(position, ',');
		int lPos = posElem.length;
		String x = "0";
		String y = "0";
		if (lPos > 1) {
			x = posElem[0];
			y = posElem[1];
		}
		endNode.setX(Integer.parseInt(x));
		endNode.setY(Integer.parseInt(y));
		String extProp = oldAct.getExtProp();
		if (extProp != null && !extProp.equals("")) {
			ExtendProperties extProperties = endNode.addNewExtendProperties();
			buildExtendProperties(extProp, extProperties);
		}
	}

	/**
	 * 重置开始活动的Id
	 * 
	 * @param startNode
	 *            开始活动
	 */
	private static void resetStartNodeId(StartNode startNode) {
		startNode.setID(createNewId(startNode.getID()));
		ExtendProperties startNodeExtendProperties = startNode.getExtendProperties();
		if (startNodeExtendProperties != null) {
			resetExtendProperties(startNodeExtendProperties);
		}
	}

	/**
	 * 根据已存在的流程开始活动建立新流程的开始活动
	 * 
	 * @param newProcess
	 *            新流程
	 * @param odlAct
	 *            待套用的旧流程的开始活动
	 */
	private static void buildStartNode(com.neusoft.workflow.model.Process newProcess, NWActDef odlAct) {
		// The start node is added for each top-level type 8 act, but resetActivityIdInProcess
		// resets only the first.
		StartNode startNode = newProcess.addNewStartNode();
		startNode.setID(odlAct.getID());
		startNode.setName(odlAct.getName());
		startNode.setDescription(odlAct.getDescription());
		String position = odlAct.getPosition();
		String[] posElem = StringUtil.split(position, ',');
		int lPos = posElem.length;
		String x = "0";
		String y = "0";
		if (lPos > 1) {
			x = posElem[0];
			y = posElem[1];
		}
		startNode.setX(Integer.parseInt(x));
		startNode.setY(Integer.parseInt(y));
		String extProp = odlAct.getExtProp();
		if (!Util.isNullOrEmpty(extProp)) {
			ExtendProperties extProperties = startNode.addNewExtendProperties();
			buildExtendProperties(extProp, extProperties);
		}
	}

	/**
	 * 将旧流程中的扩展属性字符串(名称,值;名称,值)增加到新流程的相应位置
	 * 
	 * @param extProp
	 *            扩展属性字符串
	 * @param extProperties
	 *            扩展属性集合
	 */
	private static void buildExtendProperties(String extProp, ExtendProperties extProperties) {
		// Each ";" piece is split on ",". The first part is the name, the second, if any, is the
		// value, and later parts are ignored. If the splits yield "a,1" and "b", properties a="1"
		// and b="" are added.
		String[] extProps = StringUtil.split(extProp, ';');
		int len = extProps.length;
		for (int j = 0; j < len; j++) {
			String extPropElemStr = extProps[j];
			String[] extPropElems = StringUtil.split(extPropElemStr, ',');
			int l = extPropElems.length;
			String extPropName = extPropElems[0];
			String extPropValue = "";
			if (l > 1) {
				extPropValue = extPropElems[1];
			}
			ExtendProperty extendProperty = extProperties.addNewExtendProperty();
			extendProperty.setName(extPropName);
			extendProperty.setValue(extPropValue);
		}
	}

	/**
	 * 新建立旧ID到新ID的映射。
	 * 
	 * @param oldId
	 *            旧id
	 * @return 新id
	 */
	private static String createNewId(String oldId) {
		// Each call generates a fresh GUID and overwrites any earlier mapping for the same old ID.
		// If two objects share an old ID, both get distinct new IDs, but lookups find only the
		// last one.
		String newId = Util.generateGUID();
		((HashMap) idMap.get()).put(oldId, newId);
		return newId;
	}

	/**
	 * 根据旧ID获得新ID。
	 * 
	 * @param oldId
	 *            旧id
	 * @return 新id
	 */
	private static String getNewId(String oldId) {
		String newId = null;
		// Returns null for any ID never passed to createNewId. Some callers keep the old value in
		// that case, and others write the null.
		newId = (String) ((HashMap) idMap.get()).get(oldId);
		return newId;
	}

	/**
	 * ThreadLocal变量初始化
	 * 
	 */
	private static void initBuildVar() {
		// Leaves idMap and manual alone. persistence is static, so this assignment is visible to
		// every thread.
		parallelUnit.set(new HashMap());
		branch.set(new HashMap());
		persistence = WorkFlowContext.getInstance().getPersistence();
	}

	/**
	 * ThreadLocal变量初始化
	 * 
	 */
	private static void initResetVar() {
		// Every reset cache starts empty, so nothing from a previous reset on this thread affects
		// this one.
		idMap.set(new HashMap());
		parallelUnit.set(new HashMap());
		branch.set(new HashMap());
		manual.set(new Vector());
	}

	/**
	 * 获取旧ID到新ID的映射map。
	 * 
	 * @return id映射
	 */
	public static HashMap getIdMap() {
		// Returns the current thread's live map from the latest resetIds, not a copy. On a thread
		// where resetIds has not run, the ThreadLocal holds no value and this returns null.
		return (HashMap) idMap.get();
	}

}
