/*
 * Connects a workflow modelling tool to a workflow server: it opens an engine session (nwSession)
 * and an organisation session (orgSession), turns server objects into generated XML model
 * documents or property-bag entities for the tool, and writes such entities back. Reading a
 * process starts in restoreProcessFromServer, which first fills the shared actswithID list with
 * nested activities and then hands each top-level activity to a read*Node helper. The container
 * helpers (parallel, branch, compensation handler, and the task nodes' handler lookup) scan
 * actswithID by parent ID and call each other recursively, so they only work after that first
 * pass. Most writers for organisation, applications and events remove the existing server objects
 * and then recreate every object from the input. Methods for other servers open a separate
 * interaction session from a stored server entry. A login method has to run before the others,
 * because both session fields start out null.
 */
package com.neusoft.uniflow.web.toollistener.ServerIO;

import com.neusoft.org.NWOrg;
import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.org.NWUnit;
import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.api.def.NWActEvent;
import com.neusoft.uniflow.api.def.NWEngineEvent;
import com.neusoft.uniflow.api.def.NWParam;
import com.neusoft.uniflow.api.def.NWParticipantEntity;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.api.def.NWRelData;
import com.neusoft.uniflow.api.def.NWTimerEntity;
import com.neusoft.uniflow.api.def.NWTransition;
import com.neusoft.uniflow.api.def.ProcessContentDocumentBuilder;
import com.neusoft.uniflow.api.mgmt.NWServerInfo;
import com.neusoft.uniflow.api.mgmt.NWSysUser;
import com.neusoft.uniflow.api.res.NWApplication;
import com.neusoft.uniflow.api.res.NWEvent;
import com.neusoft.uniflow.api.res.NWEventVar;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.interaction.NWProcessManager;
import com.neusoft.uniflow.interaction.Session;
import com.neusoft.uniflow.misc.protection.Encipher;
import com.neusoft.uniflow.misc.protection.ProtectionManager;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.web.toollistener.Entity.Event;
import com.neusoft.uniflow.web.toollistener.Entity.EventVar;
import com.neusoft.uniflow.web.toollistener.Entity.Organization;
import com.neusoft.uniflow.web.toollistener.Entity.Personnel;
import com.neusoft.uniflow.web.toollistener.Entity.ProcDef;
import com.neusoft.uniflow.web.toollistener.Entity.Program;
import com.neusoft.uniflow.web.toollistener.Entity.Property;
import com.neusoft.uniflow.web.toollistener.Entity.Resource;
import com.neusoft.uniflow.web.toollistener.Entity.Role;
import com.neusoft.uniflow.web.toollistener.Entity.Unit;
import com.neusoft.uniflow.web.toollistener.Entity.User;
import com.neusoft.uniflow.web.toollistener.ServerEnv;
import com.neusoft.uniflow.web.toollistener.Util.StringUtil;
import com.neusoft.workflow.model.Action;
import com.neusoft.workflow.model.AlertAction;
import com.neusoft.workflow.model.Application;
import com.neusoft.workflow.model.ApplicationBean;
import com.neusoft.workflow.model.ApplicationType;
import com.neusoft.workflow.model.ApplicationTypeBean;
import com.neusoft.workflow.model.Applications;
import com.neusoft.workflow.model.AssignRuleType;
import com.neusoft.workflow.model.AutoNode;
import com.neusoft.workflow.model.BooleanType;
import com.neusoft.workflow.model.Branch;
import com.neusoft.workflow.model.BranchEndNode;
import com.neusoft.workflow.model.BranchStartNode;
import com.neusoft.workflow.model.ChoiceNode;
import com.neusoft.workflow.model.CompensationEndNode;
import com.neusoft.workflow.model.CompensationHandler;
import com.neusoft.workflow.model.CompensationStartNode;
import com.neusoft.workflow.model.CoupleType;
import com.neusoft.workflow.model.Data;
import com.neusoft.workflow.model.DataBean;
import com.neusoft.workflow.model.DataBeanType;
import com.neusoft.workflow.model.DataBeansMergeType;
import com.neusoft.workflow.model.DataType;
import com.neusoft.workflow.model.Datas;
import com.neusoft.workflow.model.DatasMergeType;
import com.neusoft.workflow.model.EndNode;
import com.neusoft.workflow.model.EngineEvent;
import com.neusoft.workflow.model.EngineEvents;
import com.neusoft.workflow.model.EventNode;
import com.neusoft.workflow.model.Expiration;
import com.neusoft.workflow.model.Expression;
import com.neusoft.workflow.model.ExtendProperties;
import com.neusoft.workflow.model.ExtendProperty;
import com.neusoft.workflow.model.ExternalProcess;
import com.neusoft.workflow.model.ExternalProcessDocument;
import com.neusoft.workflow.model.GlobalApplications;
import com.neusoft.workflow.model.GlobalApplicationsDocument;
import com.neusoft.workflow.model.InvokeModeType;
import com.neusoft.workflow.model.InvokeModeTypeBean;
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
import com.neusoft.workflow.model.ProcessInfo;
import com.neusoft.workflow.model.ProcessInfos;
import com.neusoft.workflow.model.ProcessInfosDocument;
import com.neusoft.workflow.model.ServerInfo;
import com.neusoft.workflow.model.ServerList;
import com.neusoft.workflow.model.ServerListDocument;
import com.neusoft.workflow.model.StartNode;
import com.neusoft.workflow.model.SubProc;
import com.neusoft.workflow.model.SubprocNode;
import com.neusoft.workflow.model.Transition;
import com.neusoft.workflow.model.Transitions;
import com.neusoft.workflow.model.VariableMap;
import com.neusoft.workflow.model.VariableMaps;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * 服务器读写操作实现类
 */
public class ServerIO implements IServerIO 
{
	/**
	 * Engine session set by either loginServer overload and used by nearly every server call here;
	 * it is null until a login has succeeded, so any call made before one throws
	 * NullPointerException.
	 */
	NWSessionImpl nwSession;
	/**
	 * Organisation session, set at login only when ServerEnv.isOrgSupport() holds, or by loginOrg.
	 * The org readers that catch Exception return an empty or partial Organization while it is
	 * null; readOrgFromServer, writeOrgToServer and the existence checks throw instead.
	 */
	NWOrg orgSession;
	
	/**
	 * Nested activities of the process being restored. restoreProcessFromServer replaces it on
	 * each call, and the container helpers read it to find children by parent ID. It stays null
	 * until the first restore. Every entry has a non-null parent ID because only such activities
	 * are added, which is why the helpers can call equals on that ID without a check.
	 */
	Vector actswithID;
	
	/**
	 * Pattern for build and modified times. It formats times into documents and entities here, and
	 * writeResToServer, writeProgListToServer and writeProgListToServer1 parse build times back
	 * with it, so a time written by the readers parses back unchanged. One instance serves every
	 * call on this object.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	
	public NWSessionImpl getWFSession()
	{
		return nwSession;
	}
	public NWOrg getOrg()
	{
		return orgSession;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#loginServer(String
	 *      loginAccount,String pwd)
	 */
	public boolean loginServer(String loginAccount,String pwd) throws NWException
	{
		// When the protection check has not passed, no session is opened: the string returned by
		// Encipher.DecodePasswd is printed, false is returned, and nwSession keeps its previous
		// value.
		if(!ProtectionManager.getInstance().isChecked())
		{
			String licState = Encipher.DecodePasswd("");
	        System.out.println(licState);
			return false;
		}
		// The org session comes from WorkFlowContext and does not use loginAccount or pwd. It is
		// fetched only when the environment enables organisation support, so orgSession stays as
		// it was otherwise.
		if(ServerEnv.isOrgSupport())
		{
		
				orgSession = WorkFlowContext.getInstance().getOrg();
			
		}
		
			// The session is a stateful one bound to the given account. An NWException from the
			// factory propagates out of the method, so true is only returned after the factory
			// call has completed without throwing.
			nwSession = (NWSessionImpl)NWSessionFactoryUtil.getStatefulNWSession(loginAccount,pwd);
	
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#loginServer()
	 */
	public boolean loginServer() throws NWException
	{
		// Same protection gate as the overload that takes credentials. A failed check returns
		// false before either session field is touched.
		if(!ProtectionManager.getInstance().isChecked())
		{
			String licState = Encipher.DecodePasswd("");
	        System.out.println(licState);
			return false;
		}
		if(ServerEnv.isOrgSupport())
		{
			orgSession = WorkFlowContext.getInstance().getOrg();
			
		}
		
		// Uses the factory's default session. No account is supplied, unlike the overload above.
		nwSession = (NWSessionImpl)NWSessionFactoryUtil.getNWSession();
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#logoutServer()
	 */
	public boolean logoutServer()
	{
		try{

	   	 	// The engine session is disconnected first. If that throws, logoutOrg is skipped and
	   	 	// the exception is only printed, and the method still returns true either way. It
	   	 	// throws NullPointerException inside the try, also caught, when no login happened.
	   	 	nwSession.disconnect();
	   	 	
	   	 	if(ServerEnv.isOrgSupport())
	   	 	{
	   	 		
	   	 		logoutOrg();
	   	 		
	   	 	}
		
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return true;

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#loginOrg()
	 */
	public boolean loginOrg() throws Exception
	{

		try{
			
			// Any failure is printed and swallowed, so the caller gets true even when orgSession
			// could not be set and still holds its old value.
			orgSession = WorkFlowContext.getInstance().getOrg();
			

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		

		return true;
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#logoutOrg()
	 */
	public boolean logoutOrg()
	{
		
		return true;
	}
	
	
	/**
	 * Converts a server process definition into a new ProcessContentDocument. In order it copies
	 * header fields, valid creators, monitors, engine events, extended properties, applications,
	 * relevant data, transitions, pre and post conditions and the timer, then the activities.
	 * Activities take two passes: the first fills actswithID with nested ones, and the second
	 * turns each top-level activity into a node. The node helpers called from there pull their
	 * children out of actswithID. Any exception from the definition's getters propagates to the
	 * caller.
	 */
	private ProcessContentDocument restoreProcessFromServer(NWProcDef ifProc) throws Exception
	{
		ProcessContentDocument procDoument = ProcessContentDocument.Factory.newInstance();
		ProcessContent processContent = procDoument.addNewProcessContent();
		com.neusoft.workflow.model.Process procRet = processContent.addNewProcess();
		try{

			// The process element is attached before this check, so a null definition yields a
			// well-formed document with a blank process rather than a null result.
			if(ifProc == null) return procDoument;

			procRet.setName(ifProc.getName());
			procRet.setID(ifProc.getID());
			procRet.setDescription(ifProc.getDescription());
			procRet.setBuilder(ifProc.getBuilder());
			// A missing build time becomes an empty string, so the attribute is always present.
			// Modified time below is handled the same way.
			String buildTimeStr = "";
			Date buildTime = ifProc.getBuildTime();
			if(buildTime != null)
				buildTimeStr = dateFormat.format(buildTime);
			procRet.setBuildTime(buildTimeStr);
			String modifiedTimeStr = "";
			Date modifiedTime = ifProc.getModifiedTime();
			if(modifiedTime != null)
				modifiedTimeStr = dateFormat.format(modifiedTime);
			procRet.setModifiedTime(modifiedTimeStr);
			procRet.setCategory(ifProc.getCategory());

			procRet.setMsgReceiver(ifProc.getMsgReceiver());
			procRet.setMsgCustomize(ifProc.getOutputMsg());
			procRet.setVersionName(ifProc.getVersionName());
			// Integer flags are mapped to schema enums by their decimal text. When forString finds
			// no matching value it returns null and the attribute is left unset; the same pattern
			// handles isCompleted, participant types, invoke modes and data types throughout this
			// method.
			BooleanType.Enum IsActiveVersion = BooleanType.Enum.forString(Integer.toString(ifProc.getIsActiveVersion()));
			if(IsActiveVersion != null)
				procRet.setIsActiveVersion(IsActiveVersion);
			BooleanType.Enum IsCompleted = BooleanType.Enum.forString(Integer.toString(ifProc.getIsCompleted()));
			if(IsCompleted != null)
				procRet.setIsCompleted(IsCompleted);
			Participants participants = null;
			// The validCreators element is created only when there is at least one creator, so an
			// empty list leaves no element at all rather than an empty one.
			Vector validCreators = ifProc.openValidCreatorList();
			int sizeValidCreators = validCreators.size();
			if(sizeValidCreators > 0)
			{
				participants = procRet.addNewValidCreators();
				for(int i = 0; i < sizeValidCreators; i++)
				{
					NWParticipantEntity ptcpt = (NWParticipantEntity)validCreators.elementAt(i);
					int entityType = ptcpt.getEntityType();				
					String entityID = ptcpt.getEntityID();					
					// script participants carry the script instead of an entity ID
					if(entityType == 6)								
						entityID = ptcpt.getParticipantScript();
					
					Participant participant = participants.addNewParticipant();
					
					// The type is set only when the entity type has a matching enum value. The
					// value is written in every case, either the entity ID or, for type 6, the
					// script.
					ParticipantType.Enum participantType = ParticipantType.Enum.forString(Integer.toString(entityType));
					if(participantType != null)
						participant.setType(participantType);
					participant.setValue(entityID);
				}
			}
			// Monitors follow the same rules as the valid creators above, including the script
			// substitution for type 6. Their element is also added only when the list is
			// non-empty.
			Vector monitors = ifProc.openMonitorList();
			int sizeMonitors = monitors.size();
			if(sizeMonitors > 0)
			{
				participants = procRet.addNewMonitors();
				for(int i = 0; i < sizeMonitors; i++)
				{
					NWParticipantEntity ptcpt = (NWParticipantEntity)monitors.elementAt(i);
					int entityType = ptcpt.getEntityType();
					String entityID = ptcpt.getEntityID();

					if(entityType == 6)		
						entityID = ptcpt.getParticipantScript();
			
					Participant participant = participants.addNewParticipant();
					if(ParticipantType.Enum.forString(Integer.toString(entityType)) != null)
						participant.setType(ParticipantType.Enum.forString(Integer.toString(entityType)));
					participant.setValue(entityID);      
				}
			}


			// Engine events copy the numeric type and the action string unchanged, with no enum
			// mapping, so any type value passes through.
			Vector events = ifProc.openEngineEventList();
			int sizeEventss = events.size();
			EngineEvents engineEvents = null;
			if(sizeEventss > 0)
			{
				engineEvents = procRet.addNewEngineEvents();
				for(int i = 0; i < sizeEventss; i++)
				{
					NWEngineEvent ptcpt = (NWEngineEvent)events.elementAt(i);
					int entityType = ptcpt.getType();
					String appID = ptcpt.getAction();
					EngineEvent participant = engineEvents.addNewEngineEvent();
					participant.setType(entityType);
					participant.setAction(appID);      
				}
			}

			//扩展属性
			String extPropStr = ifProc.getExtProp();
			// The stored text holds ';'-separated entries. Each entry is split on ','; the first
			// part is the name and the second, if any, the value. For "color,red;flag" this gives
			// color=red and flag with an empty value. Parts after a second comma are not used. The
			// same parsing is repeated for every node kind below.
			if(extPropStr != null && !extPropStr.equals(""))
			{
				ExtendProperties extendProperties = procRet.addNewExtendProperties();
				String[] extProps = StringUtil.splitString(extPropStr, ";");
				int len = extProps.length;
				for(int i = 0; i < len; i ++)
				{
					String extPropElemStr = extProps[i];
					String[] extPropElems = StringUtil.splitString(extPropElemStr, ",");
					int l = extPropElems.length;
					String extPropName = extPropElems[0];
					String extPropVal = "";
					if(l > 1)
						extPropVal = extPropElems[1];
					ExtendProperty extendProperty = extendProperties.addNewExtendProperty();
					extendProperty.setName(extPropName);
					extendProperty.setValue(extPropVal);
				}
			}

			// Only the applications attached to this definition are copied here; the server-wide
			// list comes from readProgListFromServer.
			Vector apps = ifProc.openApplicationList();
			int sizeApps = apps.size();

			if(sizeApps > 0)
			{
				Applications applications = procRet.addNewApplications();
				for(int i = 0; i < sizeApps; i++)
				{
					NWApplication ifApp = (NWApplication)apps.elementAt(i);
					Application application = applications.addNewApplication();
					application.setId(ifApp.getID());
					application.setName(ifApp.getName());
					application.setDescription(ifApp.getDescription());
					application.setBuilder(ifApp.getBuilder());
					String appBuildTimeStr = "";
					Date appBuildTime = ifApp.getBuildTime();
					if(appBuildTime != null)
						appBuildTimeStr = dateFormat.format(appBuildTime);
					application.setBuildTime(appBuildTimeStr);

					InvokeModeType.Enum invokeModeType = InvokeModeType.Enum.forString(Integer.toString(ifApp.getSynchMode()));
					if(invokeModeType != null)
						application.setSynchMode(invokeModeType);


					application.setLocation(ifApp.getLocation());
					// The application type string goes straight to forString. An unknown type
					// leaves appType unset while URL, file and host are still copied.
					if(ApplicationType.Enum.forString(ifApp.getType()) != null){
						application.setAppType(ApplicationType.Enum.forString(ifApp.getType()));
					}
					application.setAppURL(ifApp.getURL());
					application.setAppFile(ifApp.getFile());
					application.setAppHost(ifApp.getHost());

				}
			}


			// Relevant data types and merge rules go through String.valueOf into their enums and
			// stay unset when they have no match. The data's application is stored as the handle
			// class.
			Vector relDatas = ifProc.openRelDataList();
			int sizeRelDatas = relDatas.size();
			if(sizeRelDatas > 0)
			{
				Datas datas = procRet.addNewDatas();
				for(int i = 0; i < sizeRelDatas; i++)
				{
					NWRelData ifRelData = (NWRelData)relDatas.elementAt(i);
					Data data = datas.addNewData();
					data.setId(ifRelData.getID());
					data.setName(ifRelData.getName());
					data.setDescription(ifRelData.getDescription());
					data.setDefaultValue(ifRelData.getDefaultValue());
					data.setHandleClass(ifRelData.getApplication());
					DataType.Enum dataType = DataType.Enum.forString(String.valueOf(ifRelData.getType()));
					if(dataType != null)
						data.setDataType(dataType);
					DatasMergeType.Enum datasMergeType = DatasMergeType.Enum.forString(String.valueOf(ifRelData.getMergeType()));
					if(datasMergeType != null)
						data.setMergeRule(datasMergeType);
				}
			}
			// The transitions element is always added, even for a process with no transitions,
			// unlike the optional sections above.
			Transitions links = procRet.addNewTransitions();
			Vector transitions = ifProc.openTransitionList();
			int sizeTransitions = transitions.size();
			for(int i = 0; i < sizeTransitions; i++)
			{
				NWTransition ifTrans = (NWTransition)transitions.elementAt(i);
				Transition link = links.addNewTransition();
				link.setId(ifTrans.getID());

				link.setName(ifTrans.getName());
				link.setPriority(ifTrans.getPriority());
				// Source and target keep the activity IDs, which match the IDs the node readers
				// write below, so links resolve inside the document.
				link.setSource(ifTrans.getPrevActID());
				link.setTarget(ifTrans.getNextActID());
				link.setTransType(ifTrans.getType());
				link.setDescription(ifTrans.getFormatDescription());
				link.setBendpoints(ifTrans.getPosition());
				String condition = ifTrans.getCondition();
				// An expression is attached only for a non-empty condition, and its language is
				// always set to an empty string.
				if(condition != null && !condition.equals(""))
				{
					Expression expression = Expression.Factory.newInstance();
					expression.setCondition(condition);
					expression.setExpressionLang("");
					link.setExpression(expression);
				}



			}
			// Pre and post conditions follow the same rule as transition conditions: they are
			// written only when non-empty, with an empty language string.
			String precondition = ifProc.getPreCondition();
			if(precondition != null && !precondition.equals(""))
			{
				Expression expression = procRet.addNewPreCondition();
				expression.setCondition(precondition);
				expression.setExpressionLang("");
			}
			String postcondition = ifProc.getPostCondition();
			if(postcondition != null && !postcondition.equals(""))
			{
				Expression express = procRet.addNewPostCondition();
				express.setCondition(postcondition);
				express.setExpressionLang("");
			}

			NWTimerEntity ifTimer = ifProc.getTimer();

			// An expiration element is added whenever a timer exists, even if both its limit and
			// warning times are empty. In that case the element stays empty.
			if(ifTimer != null)
			{
				Expiration expiration = procRet.addNewExpiration();

				String limitTime = ifTimer.getLimitTime();
				// A limit time starting with '#' is stored as a variable expression, and any other
				// non-empty text as a duration; for example "#due" goes to variable and "due" to
				// duration. In both cases one action with the limit action type is added, and it
				// carries the application only when that is non-empty.
				if(limitTime != null && !limitTime.equals("")){
					if (limitTime.startsWith("#"))
					{
						Expression variable = expiration.addNewVariable();
						variable.setCondition(limitTime);
						variable.setExpressionLang("");
						String app = ifTimer.getLimitApplication();
						if(app != null && !app.equals("")){
							Action action = expiration.addNewAction();
							action.setApplication(app);
							action.setType(ifTimer.getLimitAction());
						}else{
							Action action = expiration.addNewAction();
							action.setType(ifTimer.getLimitAction());
						}
					}
					else
					{
						Expression duration = expiration.addNewDuration();
						duration.setCondition(limitTime);
						duration.setExpressionLang("");
						String app = ifTimer.getLimitApplication();
						if(app != null && !app.equals("")){
							Action action = expiration.addNewAction();
							action.setApplication(app);
							action.setType(ifTimer.getLimitAction());
						}else{
							Action action = expiration.addNewAction();
							action.setType(ifTimer.getLimitAction());
						}
					}

				}

				// The warning time follows the same '#' rule into alertVariable or alertDuration.
				// The alert action carries the warning interval as decimal text and the
				// application only when it is non-empty. With no warning time, no alert action is
				// written.
				String alertlimitTime = ifTimer.getWarningTime();
				if(alertlimitTime != null && !alertlimitTime.equals("")){
					if (alertlimitTime.startsWith("#")){
						Expression variable = expiration.addNewAlertVariable();
						variable.setCondition(alertlimitTime);
						variable.setExpressionLang("");
					} else{
						Expression duration = expiration.addNewAlertDuration();
						duration.setCondition(alertlimitTime);
						duration.setExpressionLang("");
					}
					AlertAction action = expiration.addNewAlertAction();
					action.setInterval(Integer.toString(ifTimer.getWarningInterval()));
					action.setType(ifTimer.getWarningAction());
					String app = ifTimer.getWarningApplication();
					if(app != null && !app.equals(""))
						action.setApplication(app);
				}
			}

			Vector acts = ifProc.openActivityList();
			// activities nested below the top level, looked up later by parent ID
			actswithID = new Vector();
			// The first pass needs only the size and the process ID; the list itself is walked
			// again in full by the second pass.
			int sizeActs = acts.size();
			String processID = ifProc.getID();
			for(int i = 0; i < sizeActs; i++)
			{
				NWActDef ifAct = (NWActDef)acts.elementAt(i);
				String activityID = ifAct.getParentActDefID();
				int nodeType = ifAct.getType();
				// An activity enters actswithID when its parent is any non-empty ID other than the
				// process ID, or when it is a type 16 or 15 directly under the process. Those two
				// types are also emitted as top-level nodes by the second pass. Activities with a
				// null or empty parent never enter the list.
				if(activityID != null && activityID.equals(processID)){
					if(nodeType == 16){
						actswithID.add(ifAct);
					} else if (nodeType == 15){
						actswithID.add(ifAct);
					}
				}else if(activityID != null && !activityID.equals("")){
					actswithID.add(ifAct);
				}
			}
			// Only activities whose parent is null, empty or the process ID become nodes here.
			// Nested ones are reached only through their container's helper, so an activity whose
			// parent no container reads does not appear in the document.
			for(int i = 0; i < acts.size(); i++)
			{
				NWActDef ifAct = (NWActDef)acts.elementAt(i);
				String activityID = ifAct.getParentActDefID();
				int nodeType = ifAct.getType();
				if(activityID == null || activityID.equals("") || activityID.equals(processID)){
					// Type codes choose the node kind: 8 start, 9 end, 1 manual, 0 auto, 5 choice,
					// 2 and 3 subprocess, 4 event, 16 parallel, 15 compensation handler. Any other
					// type is skipped without error.
					if(nodeType == 8)
					{
						StartNode startNode = procRet.addNewStartNode();
						startNode.setID(ifAct.getID());
						startNode.setName(ifAct.getFormatName());
						startNode.setDescription(ifAct.getDescription());
						// Position text is "x,y". With fewer than two parts both default to 0, so
						// "120,45" gives x=120, y=45 and a single part "120" gives 0,0. A part
						// that is not an integer throws NumberFormatException, which leaves the
						// whole restore.
						String position = ifAct.getPosition();
						String[] posElem = StringUtil.splitString(position, ",");
						int lPos = posElem.length;
						String x = "0";
						String y = "0";
						if(lPos > 1)
						{
							x = posElem[0];
							y = posElem[1];
						}

						startNode.setX(Integer.parseInt(x));
						startNode.setY(Integer.parseInt(y));


						//扩展属性
						String extProp = ifAct.getExtProp();
						if(extProp != null && !extProp.equals(""))
						{
							ExtendProperties extProperties = startNode.addNewExtendProperties();
							String[] extProps = StringUtil.splitString(extProp, ";");
							int len = extProps.length;
							for(int j = 0; j < len; j ++)
							{
								String extPropElemStr = extProps[j];
								String[] extPropElems = StringUtil.splitString(extPropElemStr, ",");
								int l = extPropElems.length;
								String extPropName = extPropElems[0];
								String extPropVal = "";
								if(l > 1)
									extPropVal = extPropElems[1];
								ExtendProperty extendProperty = extProperties.addNewExtendProperty();
								extendProperty.setName(extPropName);
								extendProperty.setValue(extPropVal);
							}
						}

					}
					else if(nodeType == 9)
					{
						// End nodes carry the same fields as start nodes: identity, position and
						// extended properties only.
						EndNode activityNode = procRet.addNewEndNode();
						activityNode.setID(ifAct.getID());
						activityNode.setName(ifAct.getFormatName());
						activityNode.setDescription(ifAct.getDescription());
						String position = ifAct.getPosition();
						String[] posElem = StringUtil.splitString(position, ",");
						int lPos = posElem.length;
						String x = "0";
						String y = "0";
						if(lPos > 1)
						{
							x = posElem[0];
							y = posElem[1];
						}

						activityNode.setX(Integer.parseInt(x));
						activityNode.setY(Integer.parseInt(y));

						//扩展属性
						String extProp = ifAct.getExtProp();
						if(extProp != null && !extProp.equals(""))
						{
							ExtendProperties extProperties = activityNode.addNewExtendProperties();
							String[] extProps = StringUtil.splitString(extProp, ";");
							int len = extProps.length;
							for(int j = 0; j < len; j ++)
							{
								String extPropElemStr = extProps[j];
								String[] extPropElems = StringUtil.splitString(extPropElemStr, ",");
								int l = extPropElems.length;
								String extPropName = extPropElems[0];
								String extPropVal = "";
								if(l > 1)
									extPropVal = extPropElems[1];
								ExtendProperty extendProperty = extProperties.addNewExtendProperty();
								extendProperty.setName(extPropName);
								extendProperty.setValue(extPropVal);
							}
						}




					}else if(nodeType == 1)
					{
						ManualNode activityNode = procRet.addNewManualNode();
						// Manual, auto, choice, subprocess and event nodes are filled by shared
						// helpers that the container readers also call. A nested node and a
						// top-level node of the same type are therefore written identically.
						readManualNode(activityNode,ifAct);


					}else if(nodeType == 0)
					{
						AutoNode activityNode = procRet.addNewAutoNode();
						readAutoNode(activityNode,ifAct);

					}
					else if(nodeType == 5)
					{

						ChoiceNode activityNode = procRet.addNewChoiceNode();
						readChoiceNode(activityNode,ifAct);


					}

					else if(nodeType == 3 || (nodeType == 2))
					{
						// Types 3 and 2 both become subprocess nodes; readSubprocNode tells them
						// apart when it sets the invoke mode.
						SubprocNode activityNode = procRet.addNewSubprocNode();
						readSubprocNode(activityNode,ifAct);

					}
					else if(nodeType == 4)
					{
						EventNode activityNode = procRet.addNewEventNode();
						readEventNode(activityNode,ifAct);

					}
					else if (nodeType == 16){
						Parallel parallelNode = procRet.addNewParallel();
						// readParallel pulls its start and end nodes, branches and compensation
						// handlers from actswithID, so the first pass above must have run before
						// this call.
						readParallel(parallelNode,ifAct);
					}
					else if (nodeType == 15){
						// A top-level compensation handler is read like one nested in a node. Its
						// children are again taken from actswithID.
						readCompensationHandler(procRet.addNewCompensationHandler(),ifAct);
					}
				}

			}

		}
		catch (Exception e)
		{
			throw e;
		}

		return procDoument;

	}
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readProcFromServer(String procID)
	 */
	public ProcessContentDocument readProcFromServer(String procID) throws Exception
	{

		// Loads the definition through the session and restores it. A null definition gives a
		// document with a blank process, and actswithID is refilled as a side effect.
		NWProcDef ifProc = nwSession.getProcDef("", procID, 0);

		return restoreProcessFromServer(ifProc);

	}
	
	/**
	 * Fills a compensation handler from its activity and from every actswithID entry whose parent
	 * is this handler. Type 13 becomes a compensation start, 14 an end, 16 a nested parallel, and
	 * 1, 0, 5, 2 or 3, and 4 the matching node kinds. Children appear in actswithID order. These
	 * start and end nodes carry no extended properties, unlike the parallel and branch ones.
	 * Nested helpers may call back into this method, so handlers can nest.
	 */
	private void readCompensationHandler(CompensationHandler activityNode, NWActDef ifAct) throws Exception
	{
		try{

			String compID = ifAct.getID();
			activityNode.setId(compID);
			activityNode.setName(ifAct.getFormatName());
			activityNode.setDescription(ifAct.getDescription());
			int actListsize = actswithID.size();
			for(int i = 0;i<actListsize;i++){
				NWActDef act = (NWActDef)actswithID.elementAt(i);
				String activityID = act.getParentActDefID();
				int activityType = act.getType();
				// Each entry has one type, so at most one of these independent checks matches per
				// entry even though they are not chained with else.
				if(activityID.equals(compID) && activityType == 13){
					CompensationStartNode parallelStart = activityNode.addNewCompensationStartNode();
					parallelStart.setID(act.getID());
					parallelStart.setName(act.getFormatName());
					parallelStart.setDescription(act.getDescription());
					String positions = act.getPosition();
					String[] posElems = StringUtil.splitString(positions,",");
					int lPoss = posElems.length;
					String psx = "0";
					String psy = "0";
					if(lPoss>1){
						psx = posElems[0];
						psy = posElems[1];
					}
					parallelStart.setX(Integer.parseInt(psx));
					parallelStart.setY(Integer.parseInt(psy));
				}
				if(activityID.equals(compID) && activityType == 14){
					CompensationEndNode parallelEnd = activityNode.addNewCompensationEndNode();
					parallelEnd.setID(act.getID());
					parallelEnd.setName(act.getFormatName());
					parallelEnd.setDescription(act.getDescription());
					String positions = act.getPosition();
					String[] posElems = StringUtil.splitString(positions,",");
					int lPoss = posElems.length;
					String psx = "0";
					String psy = "0";
					if(lPoss>1){
						psx = posElems[0];
						psy = posElems[1];
					}
					parallelEnd.setX(Integer.parseInt(psx));
					parallelEnd.setY(Integer.parseInt(psy));
				}
				if(activityID.equals(compID) && activityType == 16){
					Parallel branchNode = activityNode.addNewParallel();
					readParallel(branchNode,act);
				}
				if(activityID.equals(compID) && activityType == 1){
					ManualNode manual = activityNode.addNewManualNode();
					readManualNode(manual,act);
				}
				if(activityID.equals(compID) && activityType == 0){
					AutoNode manual = activityNode.addNewAutoNode();
					readAutoNode(manual,act);
				}
				if(activityID.equals(compID) && activityType == 5){
					ChoiceNode manual = activityNode.addNewChoiceNode();
					readChoiceNode(manual,act);
				}
				if(activityID.equals(compID) && (activityType == 3 || activityType == 2)){
					SubprocNode manual = activityNode.addNewSubprocNode();
					readSubprocNode(manual,act);
				}
				if(activityID.equals(compID) && activityType == 4){
					EventNode manual = activityNode.addNewEventNode();
					readEventNode(manual,act);
				}
			}


		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Writes only identity, position and extended properties. This helper adds no conditions,
	 * timer, events or compensation handlers and does not read actswithID, so it is the one node
	 * reader that does not depend on the restore's first pass.
	 */
	void readChoiceNode(ChoiceNode activityNode, NWActDef ifAct) throws Exception
	{

		try{

	    	activityNode.setID(ifAct.getID());
			activityNode.setName(ifAct.getFormatName());
			activityNode.setDescription(ifAct.getDescription());
			String position = ifAct.getPosition();

			String[] posElem = StringUtil.splitString(position, ",");
			int lPos = posElem.length;
			String x = "0";
			String y = "0";
			// Same position rule as elsewhere: fewer than two comma-separated parts leave the node
			// at 0,0.
			if(lPos > 1)
			{
				x = posElem[0];
				y = posElem[1];
			}

			activityNode.setX(Integer.parseInt(x));
			activityNode.setY(Integer.parseInt(y));

			//扩展属性
			String extProp = ifAct.getExtProp();
			if(extProp != null && !extProp.equals(""))
			{
				ExtendProperties extProperties = activityNode.addNewExtendProperties();
				String[] extProps = StringUtil.splitString(extProp, ";");
				int len = extProps.length;
				for(int j = 0; j < len; j ++)
				{
					String extPropElemStr = extProps[j];
					String[] extPropElems = StringUtil.splitString(extPropElemStr, ",");
					int l = extPropElems.length;
					String extPropName = extPropElems[0];
					String extPropVal = "";
					if(l > 1)
						extPropVal = extPropElems[1];
					ExtendProperty extendProperty = extProperties.addNewExtendProperty();
					extendProperty.setName(extPropName);
					extendProperty.setValue(extPropVal);
				}
			}

		}
		catch (Exception e)
		{
			throw e;
		}

	}

	/**
	 * Writes a subprocess node: identity, position, invoke mode, couple type, messages, parameter
	 * mappings, the subprocess reference, conditions, engine events, timer and extended
	 * properties. It then attaches every compensation handler (type 15) whose parent is this
	 * activity. It reads actswithID, so it must run after restoreProcessFromServer's first pass.
	 */
	void readSubprocNode(SubprocNode activityNode, NWActDef ifAct) throws Exception
	{

		try
		{
                        String actid = ifAct.getID();
			activityNode.setID(actid);

			activityNode.setName(ifAct.getFormatName());
			activityNode.setDescription(ifAct.getDescription());
			String position = ifAct.getPosition();
			String[] posElem = StringUtil.splitString(position, ",");
			int nodeType = ifAct.getType();

			int lPos = posElem.length;
			String x = "0";
			String y = "0";
			if(lPos > 1)
			{
				x = posElem[0];
				y = posElem[1];
			}

			activityNode.setX(Integer.parseInt(x));
			activityNode.setY(Integer.parseInt(y));


                        // Type 3 is written as InvokeModeType.X_0 and every other type as X_1;
                        // from the callers in this class the other type is 2.
                        if(nodeType == 3)
                        	activityNode.setInvokeMode(InvokeModeType.X_0);
                        else
                        	activityNode.setInvokeMode(InvokeModeType.X_1);

			// The couple type goes through forString and stays unset when it has no match.
			CoupleType.Enum coupleType = CoupleType.Enum.forString(Integer.toString(ifAct.getCoupleType()));
			if(coupleType != null)
				activityNode.setSubProcCoupleType(coupleType);

			activityNode.setCategory(ifAct.getCategory());
			activityNode.setMsgCustomize(ifAct.getOutputMsg());
			activityNode.setMsgReceiver(ifAct.getMsgReceiver());

            // Each parameter maps a parent variable (var1) to a subprocess variable (var2), with
            // its direction number copied as the map type. The params element appears only when
            // there is at least one mapping.
            Vector params = ifAct.openSubprocParamList();

            int sizeParams = params.size();

            if(sizeParams > 0)
            {
                VariableMaps variablemaps = activityNode.addNewSubProcParams();

                for(int j = 0; j < sizeParams; j++)
                {
                    NWParam param = (NWParam)params.elementAt(j);

                    String parentVar = param.getVar1ID();
                    String subVar = param.getVar2ID();
                    int direction = param.getDirection();
                    VariableMap variablemap = variablemaps.addNewVariableMap();

                    variablemap.setParentVariable(parentVar);
                    variablemap.setSupprocVariable(subVar);
                    variablemap.setMapType(direction);
                }
            }

			// The subprocess reference is always written, even when its IDs are empty. The
			// subprocess server ID goes into serverName.
			SubProc subProc = activityNode.addNewSubProc();
			subProc.setProcessID(ifAct.getSubprocID());
			subProc.setProcessName(ifAct.getSubprocName());
			subProc.setServerName(ifAct.getSubprocServerID());
			subProc.setVersionName(ifAct.getSubprocVersionName());
			subProc.setBoundType(ifAct.getSubprocBindType());

 			String precondition = ifAct.getPreCondition();
			if(precondition != null && !precondition.equals(""))
			{
				Expression expression = activityNode.addNewPreCondition();
				expression.setCondition(precondition);
				expression.setExpressionLang("");
			}
			String postcondition = ifAct.getPostCondition();
			if(postcondition != null && !postcondition.equals(""))
			{
				Expression express = activityNode.addNewPostCondition();
				express.setCondition(postcondition);
				express.setExpressionLang("");
			}

			Vector events = ifAct.openEngineEventList();
			int sizeEvents = events.size();
			if(sizeEvents > 0)
			{
				EngineEvents egevents = activityNode.addNewEngineEvents();
				for(int j = 0; j < sizeEvents; j++)
				{
					NWEngineEvent ptcpt = (NWEngineEvent)events.elementAt(j);
					int entityType = ptcpt.getType();
					String entityID = ptcpt.getAction();
					EngineEvent participant = egevents.addNewEngineEvent();
					participant.setType(entityType);
					participant.setAction(entityID);
				}
			}


			// Timer handling matches the process-level timer: '#' chooses a variable over a
			// duration, and the application is attached only when non-empty.
			NWTimerEntity ifTimer = ifAct.getTimer();
			if(ifTimer != null)
			{
				Expiration expiration = activityNode.addNewExpiration();

				String limitTime = ifTimer.getLimitTime();
				if(limitTime != null && !limitTime.equals("")){
					if (limitTime.startsWith("#"))
					{
						Expression variable = expiration.addNewVariable();
						variable.setCondition(limitTime);
						variable.setExpressionLang("");
						String app = ifTimer.getLimitApplication();
						if(app != null && !app.equals("")){
							Action action = expiration.addNewAction();
							action.setApplication(app);
							action.setType(ifTimer.getLimitAction());
						}else{
							Action action = expiration.addNewAction();
							action.setType(ifTimer.getLimitAction());
						}
					}
					else
					{
						Expression duration = expiration.addNewDuration();
						duration.setCondition(limitTime);
						duration.setExpressionLang("");
						String app = ifTimer.getLimitApplication();
						if(app != null && !app.equals("")){
							Action action = expiration.addNewAction();
							action.setApplication(app);
							action.setType(ifTimer.getLimitAction());
						}else{
							Action action = expiration.addNewAction();
							action.setType(ifTimer.getLimitAction());
						}
					}
				}

				String alertlimitTime = ifTimer.getWarningTime();
				if(alertlimitTime != null && !alertlimitTime.equals("")){
					if (alertlimitTime.startsWith("#"))
					{
						Expression variable = expiration.addNewAlertVariable();
						variable.setCondition(alertlimitTime);
						variable.setExpressionLang("");
					}
					else
					{
						Expression duration = expiration.addNewAlertDuration();
						duration.setCondition(alertlimitTime);
						duration.setExpressionLang("");
					}
					AlertAction action = expiration.addNewAlertAction();
					action.setInterval(Integer.toString(ifTimer.getWarningInterval()));
					action.setType(ifTimer.getWarningAction());
					String app = ifTimer.getWarningApplication();
					if(app != null && !app.equals(""))
						action.setApplication(app);

				}
			}

			//扩展属性
						String extProp = ifAct.getExtProp();
						// Extended properties use the same "name,value;name,value" parsing as the
						// process header.
						if(extProp != null && !extProp.equals(""))
						{
							ExtendProperties extProperties = activityNode.addNewExtendProperties();
							String[] extProps = StringUtil.splitString(extProp, ";");
							int len = extProps.length;
							for(int j = 0; j < len; j ++)
							{
								String extPropElemStr = extProps[j];
								String[] extPropElems = StringUtil.splitString(extPropElemStr, ",");
								int l = extPropElems.length;
								String extPropName = extPropElems[0];
								String extPropVal = "";
								if(l > 1)
									extPropVal = extPropElems[1];
								ExtendProperty extendProperty = extProperties.addNewExtendProperty();
								extendProperty.setName(extPropName);
								extendProperty.setValue(extPropVal);
							}
						}

				// Compensation handlers under this node are found by scanning the whole actswithID
				// list. Each scan is linear in its size, and readCompensationHandler may recurse
				// further into nested containers.
				int actListsize = actswithID.size();
				for(int i = 0;i<actListsize;i++){
					NWActDef act = (NWActDef)actswithID.elementAt(i);
					String activityID = act.getParentActDefID();
					int activityType = act.getType();
					if(activityID.equals(actid) && activityType == 15){
						CompensationHandler compensationHandler = activityNode.addNewCompensationHandler();
						readCompensationHandler(compensationHandler,act);
					}
				}


		}
		catch (Exception e)
		{
			throw e;
		}

	}
	
	/**
	 * Writes an event node: identity, position, messages, the event reference, conditions, engine
	 * events, extended properties and compensation handlers from actswithID. Unlike the other task
	 * readers it writes no timer.
	 */
	void readEventNode(EventNode activityNode, NWActDef ifAct) throws Exception
	{
		try{
			String actid = ifAct.getID();
			activityNode.setID(actid);

			activityNode.setName(ifAct.getFormatName());
			activityNode.setDescription(ifAct.getDescription());
			String position = ifAct.getPosition();
			String[] posElem = StringUtil.splitString(position, ",");

			int lPos = posElem.length;
			String x = "0";
			String y = "0";
			if(lPos > 1)
			{
				x = posElem[0];
				y = posElem[1];
			}

			activityNode.setX(Integer.parseInt(x));
			activityNode.setY(Integer.parseInt(y));

			activityNode.setCategory(ifAct.getCategory());
			activityNode.setMsgCustomize(ifAct.getOutputMsg());
			activityNode.setMsgReceiver(ifAct.getMsgReceiver());
			// The event attribute is set only when the activity has an event. Otherwise it is left
			// unset instead of being written empty.
			NWActEvent actEvent = ifAct.getEvent();
			if(actEvent != null)
				activityNode.setEvent(actEvent.getEventID());

			String precondition = ifAct.getPreCondition();
			if(precondition != null && !precondition.equals(""))
			{
				Expression expression = activityNode.addNewPreCondition();
				expression.setCondition(precondition);
				expression.setExpressionLang("");
			}
			String postcondition = ifAct.getPostCondition();
			if(postcondition != null && !postcondition.equals(""))
			{
				Expression express = activityNode.addNewPostCondition();
				express.setCondition(postcondition);
				express.setExpressionLang("");
			}

			Vector events = ifAct.openEngineEventList();
			int sizeEvents = events.size();
			if(sizeEvents > 0)
			{
				EngineEvents egevents = activityNode.addNewEngineEvents();
				for(int j = 0; j < sizeEvents; j++)
				{
					NWEngineEvent ptcpt = (NWEngineEvent)events.elementAt(j);
					int entityType = ptcpt.getType();
					String entityID = ptcpt.getAction();
					EngineEvent participant = egevents.addNewEngineEvent();
					participant.setType(entityType);
					participant.setAction(entityID);
				}
			}

			String extProp = ifAct.getExtProp();
			if(extProp != null && !extProp.equals(""))
			{
				ExtendProperties extProperties = activityNode.addNewExtendProperties();
				String[] extProps = StringUtil.splitString(extProp, ";");
				int len = extProps.length;
				for(int j = 0; j < len; j ++)
				{
					String extPropElemStr = extProps[j];
					String[] extPropElems = StringUtil.splitString(extPropElemStr, ",");
					int l = extPropElems.length;
					String extPropName = extPropElems[0];
					String extPropVal = "";
					if(l > 1)
						extPropVal = extPropElems[1];
					ExtendProperty extendProperty = extProperties.addNewExtendProperty();
					extendProperty.setName(extPropName);
					extendProperty.setValue(extPropVal);
				}
			}

			// Compensation handlers nested under the event node are looked up exactly as for
			// subprocess nodes.
			int actListsize = actswithID.size();
			for(int i = 0;i<actListsize;i++){
				NWActDef act = (NWActDef)actswithID.elementAt(i);
				String activityID = act.getParentActDefID();
				int activityType = act.getType();
				if(activityID.equals(actid) && activityType == 15){
					CompensationHandler compensationHandler = activityNode.addNewCompensationHandler();
					readCompensationHandler(compensationHandler,act);
				}
			}

		}catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Writes an auto node: identity, position, application ID, messages, conditions, timer, engine
	 * events, extended properties and compensation handlers from actswithID.
	 */
	void readAutoNode(AutoNode activityNode, NWActDef ifAct) throws Exception
	{
		try{

	    	String actid = ifAct.getID();
			activityNode.setID(actid);

			activityNode.setName(ifAct.getFormatName());

			activityNode.setDescription(ifAct.getDescription());
			String position = ifAct.getPosition();
			String[] posElem = StringUtil.splitString(position, ",");

			int lPos = posElem.length;
			String x = "0";
			String y = "0";
			if(lPos > 1)
			{
				x = posElem[0];
				y = posElem[1];
			}

			activityNode.setX(Integer.parseInt(x));
			activityNode.setY(Integer.parseInt(y));

			// The application ID is copied as a plain string, so an empty or unknown ID still
			// reaches the document unchanged.
			activityNode.setApplication(ifAct.getAppID());

			activityNode.setCategory(ifAct.getCategory());
			activityNode.setMsgCustomize(ifAct.getOutputMsg());
			activityNode.setMsgReceiver(ifAct.getMsgReceiver());

			String precondition = ifAct.getPreCondition();
			if(precondition != null && !precondition.equals(""))
			{
				Expression expression = activityNode.addNewPreCondition();
				expression.setCondition(precondition);
				expression.setExpressionLang("");
			}
			String postcondition = ifAct.getPostCondition();
			if(postcondition != null && !postcondition.equals(""))
			{
				Expression express = activityNode.addNewPostCondition();
				express.setCondition(postcondition);
				express.setExpressionLang("");
			}

			// Same timer rules as the other task nodes; the expiration element is added whenever a
			// timer object exists.
			NWTimerEntity ifTimer = ifAct.getTimer();
			if(ifTimer != null)
			{
				Expiration expiration = activityNode.addNewExpiration();

				String limitTime = ifTimer.getLimitTime();
				if(limitTime != null && !limitTime.equals("")){
					if (limitTime.startsWith("#"))
					{
						Expression variable = expiration.addNewVariable();
						variable.setCondition(limitTime);
						variable.setExpressionLang("");
						String app = ifTimer.getLimitApplication();
						if(app != null && !app.equals("")){
							Action action = expiration.addNewAction();
							action.setApplication(app);
							action.setType(ifTimer.getLimitAction());
						}else{
							Action action = expiration.addNewAction();
							action.setType(ifTimer.getLimitAction());
						}
					}
					else
					{
						Expression duration = expiration.addNewDuration();
						duration.setCondition(limitTime);
						duration.setExpressionLang("");
						String app = ifTimer.getLimitApplication();
						if(app != null && !app.equals("")){
							Action action = expiration.addNewAction();
							action.setApplication(app);
							action.setType(ifTimer.getLimitAction());
						}else{
							Action action = expiration.addNewAction();
							action.setType(ifTimer.getLimitAction());
						}
					}
				}

				String alertlimitTime = ifTimer.getWarningTime();
				if(alertlimitTime != null && !alertlimitTime.equals("")){
					if (alertlimitTime.startsWith("#"))
					{
						Expression variable = expiration.addNewAlertVariable();
						variable.setCondition(alertlimitTime);
						variable.setExpressionLang("");
					}
					else
					{
						Expression duration = expiration.addNewAlertDuration();
						duration.setCondition(alertlimitTime);
						duration.setExpressionLang("");
					}
					AlertAction action = expiration.addNewAlertAction();
					action.setInterval(Integer.toString(ifTimer.getWarningInterval()));
					action.setType(ifTimer.getWarningAction());
					String app = ifTimer.getWarningApplication();
					if(app != null && !app.equals(""))
						action.setApplication(app);

				}
			}

			Vector events = ifAct.openEngineEventList();
			int sizeEvents = events.size();
			if(sizeEvents > 0)
			{
				EngineEvents egevents = activityNode.addNewEngineEvents();
				for(int j = 0; j < sizeEvents; j++)
				{
					NWEngineEvent ptcpt = (NWEngineEvent)events.elementAt(j);
					int entityType = ptcpt.getType();
					String entityID = ptcpt.getAction();
					EngineEvent participant = egevents.addNewEngineEvent();
					participant.setType(entityType);
					participant.setAction(entityID);
				}
			}

			String extProp = ifAct.getExtProp();
			if(extProp != null && !extProp.equals(""))
			{
				ExtendProperties extProperties = activityNode.addNewExtendProperties();
				String[] extProps = StringUtil.splitString(extProp, ";");
				int len = extProps.length;
				for(int j = 0; j < len; j ++)
				{
					String extPropElemStr = extProps[j];
					String[] extPropElems = StringUtil.splitString(extPropElemStr, ",");
					int l = extPropElems.length;
					String extPropName = extPropElems[0];
					String extPropVal = "";
					if(l > 1)
						extPropVal = extPropElems[1];
					ExtendProperty extendProperty = extProperties.addNewExtendProperty();
					extendProperty.setName(extPropName);
					extendProperty.setValue(extPropVal);
				}
			}

			// Handler lookup needs actswithID from the restore's first pass; if this is called
			// before any restore, the list is null and the call throws NullPointerException.
			int actListsize = actswithID.size();
			for(int i = 0;i<actListsize;i++){
				NWActDef act = (NWActDef)actswithID.elementAt(i);
				String activityID = act.getParentActDefID();
				int activityType = act.getType();
				if(activityID.equals(actid) && activityType == 15){
					CompensationHandler compensationHandler = activityNode.addNewCompensationHandler();
					readCompensationHandler(compensationHandler,act);
				}
			}

		}
		catch (Exception e)
		{
			throw e;
		}

	}
	
	/**
	 * Writes a manual node. On top of the task fields it adds the assignment rule, operation
	 * level, workitem message and participants. The participants element is always added, even
	 * when the list is empty.
	 */
	void readManualNode(ManualNode activityNode, NWActDef ifAct) throws Exception
	{
        try
		{
			String actid = ifAct.getID();
			activityNode.setID(actid);

			activityNode.setName(ifAct.getFormatName());
			activityNode.setDescription(ifAct.getDescription());

			String position = ifAct.getPosition();
			String[] posElem = StringUtil.splitString(position, ",");

			int lPos = posElem.length;
			String x = "0";
			String y = "0";
			if(lPos > 1)
			{
				x = posElem[0];
				y = posElem[1];
			}

			activityNode.setX(Integer.parseInt(x));
            activityNode.setY(Integer.parseInt(y));
			activityNode.setApplication(ifAct.getAppID());
			// Parallel rule and operation level go through forString, and unmatched values leave
			// those attributes unset.
			if(AssignRuleType.Enum.forString(Integer.toString(ifAct.getParallelRule())) != null)
				activityNode.setAssignRule(AssignRuleType.Enum.forString(Integer.toString(ifAct.getParallelRule())));

			if(OperationLevelType.Enum.forString(Integer.toString(ifAct.getOperationLevel())) != null)
				activityNode.setOperationLevel(OperationLevelType.Enum.forString(Integer.toString(ifAct.getOperationLevel())));

			activityNode.setWorkitemMsgCust(ifAct.getWorkitemOutputMsg());
			activityNode.setCategory(ifAct.getCategory());

			activityNode.setMsgCustomize(ifAct.getOutputMsg());
			activityNode.setMsgReceiver(ifAct.getMsgReceiver());



			Participants participants = activityNode.addNewParticipants();
			Vector ptcpts = ifAct.openParticipantList();
			int sizePtcpts = ptcpts.size();
			for(int j = 0; j < sizePtcpts; j++)
			{
				NWParticipantEntity ptcpt = (NWParticipantEntity)ptcpts.elementAt(j);
				int entityType = ptcpt.getEntityType();
				ParticipantType.Enum partiType = null;
				String entityID = ptcpt.getEntityID();
				// Entity types 2 to 5 are written with type X_10 and their own type number as the
				// value, dropping the entity ID. For example a type 4 entity with ID r9 becomes
				// type X_10 with value "4". Other types keep their ID and their own enum, and type
				// 6 then swaps in the script.
				switch (entityType) {
				case 2:
					entityID = Integer.toString(entityType);
					partiType = ParticipantType.X_10;
					break;
				case 3:
					entityID = Integer.toString(entityType);
					partiType = ParticipantType.X_10;
					break;
				case 4:
					entityID = Integer.toString(entityType);
					partiType = ParticipantType.X_10;
					break;
				case 5:
					entityID = Integer.toString(entityType);
					partiType = ParticipantType.X_10;
					break;
	
				}
				
				if(entityType == 6)
					entityID = ptcpt.getParticipantScript();
				Participant participant = participants.addNewParticipant();
				if(partiType != null)
					participant.setType(partiType);
				else
					participant.setType(ParticipantType.Enum.forString(Integer.toString(entityType)));
				participant.setValue(entityID);

				// The authority comes from the entity's action type as decimal text.
				participant.setAuthorityType(String.valueOf(ptcpt.getActionType()));
			}
			
			Vector events = ifAct.openEngineEventList();
			int sizeEvents = events.size();
			if(sizeEvents > 0)
			{
				EngineEvents egevents = activityNode.addNewEngineEvents();
				for(int j = 0; j < sizeEvents; j++)
				{
					NWEngineEvent ptcpt = (NWEngineEvent)events.elementAt(j);
					int entityType = ptcpt.getType();
					String entityID = ptcpt.getAction();
					EngineEvent participant = egevents.addNewEngineEvent();
					participant.setType(entityType);
					participant.setAction(entityID);
				}
			}
			// Pre and post conditions are written only when non-empty, as for every other node
			// kind.
			String precondition = ifAct.getPreCondition();
			if(precondition != null && !precondition.equals(""))
			{
				Expression expression = activityNode.addNewPreCondition();
				expression.setCondition(precondition);
				expression.setExpressionLang("");
			}
			String postcondition = ifAct.getPostCondition();
			if(postcondition != null && !postcondition.equals(""))
			{
				Expression express = activityNode.addNewPostCondition();
				express.setCondition(postcondition);
				express.setExpressionLang("");
			}
			NWTimerEntity ifTimer = ifAct.getTimer();

			if(ifTimer != null)
			{
				Expiration expiration = activityNode.addNewExpiration();

				String limitTime = ifTimer.getLimitTime();
				if(limitTime != null && !limitTime.equals("")){
					if (limitTime.startsWith("#")){
						Expression variable = expiration.addNewVariable();
						variable.setCondition(limitTime);
						variable.setExpressionLang("");
						String app = ifTimer.getLimitApplication();
						if(app != null && !app.equals("")){
							Action action = expiration.addNewAction();
							action.setApplication(app);
							action.setType(ifTimer.getLimitAction());
						}else{
							Action action = expiration.addNewAction();
							action.setType(ifTimer.getLimitAction());
						}
					}else{
						Expression duration = expiration.addNewDuration();
						duration.setCondition(limitTime);
						duration.setExpressionLang("");
						String app = ifTimer.getLimitApplication();
						if(app != null && !app.equals("")){
							Action action = expiration.addNewAction();
							action.setApplication(app);
							action.setType(ifTimer.getLimitAction());
						}else{
							Action action = expiration.addNewAction();
							action.setType(ifTimer.getLimitAction());
						}
					}
				}

				String alertlimitTime = ifTimer.getWarningTime();
				if(alertlimitTime != null && !alertlimitTime.equals("")){
					if (alertlimitTime.startsWith("#")){
						Expression variable = expiration.addNewAlertVariable();
						variable.setCondition(alertlimitTime);
						variable.setExpressionLang("");
					}else{
						Expression duration = expiration.addNewAlertDuration();
						duration.setCondition(alertlimitTime);
						duration.setExpressionLang("");
					}
					AlertAction action = expiration.addNewAlertAction();
					action.setInterval(Integer.toString(ifTimer.getWarningInterval()));
					action.setType(ifTimer.getWarningAction());
					String app = ifTimer.getWarningApplication();
					if(app != null && !app.equals(""))
						action.setApplication(app);

				}
			}

			//扩展属性
			String extProp = ifAct.getExtProp();
			if(extProp != null && !extProp.equals(""))
			{
				ExtendProperties extProperties = activityNode.addNewExtendProperties();
				String[] extProps = StringUtil.splitString(extProp, ";");
				int len = extProps.length;
				for(int j = 0; j < len; j ++)
				{
					String extPropElemStr = extProps[j];
					String[] extPropElems = StringUtil.splitString(extPropElemStr, ",");
					int l = extPropElems.length;
					String extPropName = extPropElems[0];
					String extPropVal = "";
					if(l > 1)
						extPropVal = extPropElems[1];
					ExtendProperty extendProperty = extProperties.addNewExtendProperty();
					extendProperty.setName(extPropName);
					extendProperty.setValue(extPropVal);
				}
			}

			// Compensation handlers attached to this manual activity are pulled from actswithID by
			// parent ID.
			int actListsize = actswithID.size();
			for(int i = 0;i<actListsize;i++){
				NWActDef act = (NWActDef)actswithID.elementAt(i);
				String activityID = act.getParentActDefID();
				int activityType = act.getType();
				if(activityID.equals(actid) && activityType == 15){
					CompensationHandler compensationHandler = activityNode.addNewCompensationHandler();
					readCompensationHandler(compensationHandler,act);
				}
			}

		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Writes a parallel container, then scans actswithID for its children. Type 17 becomes the
	 * parallel start, 18 the end, 19 a branch read by readBranch, and 15 a compensation handler.
	 * Its start and end nodes carry extended properties. Children appear in actswithID order, and
	 * anything whose type is not listed is ignored.
	 */
	private void readParallel(Parallel activityNode, NWActDef ifAct) throws Exception{

		try{
			String parallelID = ifAct.getID();
			activityNode.setID(parallelID);
			activityNode.setName(ifAct.getFormatName());
			activityNode.setDescription(ifAct.getDescription());
			String position = ifAct.getPosition();
			String[] posElem = StringUtil.splitString(position, ",");
			int lPos = posElem.length;
			String x = "0";
			String y = "0";
			if(lPos > 1){
				x = posElem[0];
				y = posElem[1];
			}
			// Same position rule: fewer than two parts give 0,0, and non-numeric parts throw
			// NumberFormatException.
			activityNode.setX(Integer.parseInt(x));
			activityNode.setY(Integer.parseInt(y));
			activityNode.setCategory(ifAct.getCategory());
			activityNode.setMsgCustomize(ifAct.getOutputMsg());
			activityNode.setMsgReceiver(ifAct.getMsgReceiver());

			String precondition = ifAct.getPreCondition();
			if(precondition != null && !precondition.equals(""))
			{
				Expression expression = activityNode.addNewPreCondition();
				expression.setCondition(precondition);
				expression.setExpressionLang("");
			}
			String postcondition = ifAct.getPostCondition();
			if(postcondition != null && !postcondition.equals(""))
			{
				Expression express = activityNode.addNewPostCondition();
				express.setCondition(postcondition);
				express.setExpressionLang("");
			}

			Vector events = ifAct.openEngineEventList();
			int sizeEvents = events.size();
			if(sizeEvents > 0)
			{
				EngineEvents egevents = activityNode.addNewEngineEvents();
				for(int j = 0; j < sizeEvents; j++)
				{
					NWEngineEvent ptcpt = (NWEngineEvent)events.elementAt(j);
					int entityType = ptcpt.getType();
					String entityID = ptcpt.getAction();
					EngineEvent participant = egevents.addNewEngineEvent();
					participant.setType(entityType);
					participant.setAction(entityID);
				}
			}
			NWTimerEntity ifTimer = ifAct.getTimer();

			if(ifTimer != null)
			{
				Expiration expiration = activityNode.addNewExpiration();

				String limitTime = ifTimer.getLimitTime();
				if(limitTime != null && !limitTime.equals("")){
					if (limitTime.startsWith("#"))
					{
						Expression variable = expiration.addNewVariable();
						variable.setCondition(limitTime);
						variable.setExpressionLang("");
						String app = ifTimer.getLimitApplication();
						if(app != null && !app.equals("")){
							Action action = expiration.addNewAction();
							action.setApplication(app);
							action.setType(ifTimer.getLimitAction());
						}else{
							Action action = expiration.addNewAction();
							action.setType(ifTimer.getLimitAction());
						}
					}
					else
					{
						Expression duration = expiration.addNewDuration();
						duration.setCondition(limitTime);
						duration.setExpressionLang("");
						String app = ifTimer.getLimitApplication();
						if(app != null && !app.equals("")){
							Action action = expiration.addNewAction();
							action.setApplication(app);
							action.setType(ifTimer.getLimitAction());
						}else{
							Action action = expiration.addNewAction();
							action.setType(ifTimer.getLimitAction());
						}
					}
				}

				String alertlimitTime = ifTimer.getWarningTime();
				if(alertlimitTime != null && !alertlimitTime.equals("")){
					if (alertlimitTime.startsWith("#"))
					{
						Expression variable = expiration.addNewAlertVariable();
						variable.setCondition(alertlimitTime);
						variable.setExpressionLang("");
					}
					else
					{
						Expression duration = expiration.addNewAlertDuration();
						duration.setCondition(alertlimitTime);
						duration.setExpressionLang("");
					}
					AlertAction action = expiration.addNewAlertAction();
					action.setInterval(Integer.toString(ifTimer.getWarningInterval()));
					action.setType(ifTimer.getWarningAction());
					String app = ifTimer.getWarningApplication();
					if(app != null && !app.equals(""))
						action.setApplication(app);

				}
			}

			//扩展属性
			String extProp = ifAct.getExtProp();
			if(extProp != null && !extProp.equals(""))
			{
				ExtendProperties extProperties = activityNode.addNewExtendProperties();
				String[] extProps = StringUtil.splitString(extProp, ";");
				int len = extProps.length;
				for(int j = 0; j < len; j ++)
				{
					String extPropElemStr = extProps[j];
					String[] extPropElems = StringUtil.splitString(extPropElemStr, ",");
					int l = extPropElems.length;
					String extPropName = extPropElems[0];
					String extPropVal = "";
					if(l > 1)
						extPropVal = extPropElems[1];
					ExtendProperty extendProperty = extProperties.addNewExtendProperty();
					extendProperty.setName(extPropName);
					extendProperty.setValue(extPropVal);
				}
			}

			// Entries are matched by parent ID equal to this parallel's ID, so a parallel nested
			// in a branch picks up only its own children.
			int actListsize = actswithID.size();
			for(int i = 0;i<actListsize;i++){
				NWActDef act = (NWActDef)actswithID.elementAt(i);
				String activityID = act.getParentActDefID();
				int activityType = act.getType();
				if(activityID.equals(parallelID) && activityType == 17){
					ParallelStartNode parallelStart = activityNode.addNewParallelStartNode();
					parallelStart.setID(act.getID());
					parallelStart.setName(act.getFormatName());
					parallelStart.setDescription(act.getDescription());
					String positions = act.getPosition();
					String[] posElems = StringUtil.splitString(positions,",");
					int lPoss = posElems.length;
					String psx = "0";
					String psy = "0";
					if(lPoss>1){
						psx = posElems[0];
						psy = posElems[1];
					}
					parallelStart.setX(Integer.parseInt(psx));
					parallelStart.setY(Integer.parseInt(psy));

					//扩展属性
					String extProperty = act.getExtProp();
					if(extProperty != null && !extProperty.equals(""))
					{
						ExtendProperties exProp = parallelStart.addNewExtendProperties();
						String[] extProps = StringUtil.splitString(extProperty, ";");
						int len = extProps.length;
						for(int j = 0; j < len; j ++)
						{
							String extPropElemStr = extProps[j];
							String[] extPropElems = StringUtil.splitString(extPropElemStr, ",");
							int l = extPropElems.length;
							String extPropName = extPropElems[0];
							String extPropVal = "";
							if(l > 1)
								extPropVal = extPropElems[1];
							ExtendProperty extendProperty = exProp.addNewExtendProperty();
							extendProperty.setName(extPropName);
							extendProperty.setValue(extPropVal);
						}
					}

				}else if(activityID.equals(parallelID) && activityType == 18){
					ParallelEndNode parallelEnd = activityNode.addNewParallelEndNode();
					parallelEnd.setID(act.getID());
					parallelEnd.setName(act.getFormatName());
					parallelEnd.setDescription(act.getDescription());
					String positions = act.getPosition();
					String[] posElems = StringUtil.splitString(positions,",");
					int lPoss = posElems.length;
					String psx = "0";
					String psy = "0";
					if(lPoss>1){
						psx = posElems[0];
						psy = posElems[1];
					}
					parallelEnd.setX(Integer.parseInt(psx));
					parallelEnd.setY(Integer.parseInt(psy));
					//扩展属性
					String extProperty = act.getExtProp();
					if(extProperty != null && !extProperty.equals(""))
					{
						ExtendProperties exProp = parallelEnd.addNewExtendProperties();
						String[] extProps = StringUtil.splitString(extProperty, ";");
						int len = extProps.length;
						for(int j = 0; j < len; j ++)
						{
							String extPropElemStr = extProps[j];
							String[] extPropElems = StringUtil.splitString(extPropElemStr, ",");
							int l = extPropElems.length;
							String extPropName = extPropElems[0];
							String extPropVal = "";
							if(l > 1)
								extPropVal = extPropElems[1];
							ExtendProperty extendProperty = exProp.addNewExtendProperty();
							extendProperty.setName(extPropName);
							extendProperty.setValue(extPropVal);
						}
					}
				}else if(activityID.equals(parallelID) && activityType == 19){
					Branch branchNode = activityNode.addNewBranch();
					// Branches recurse: readBranch may call readParallel again, so parallels and
					// branches nest to whatever depth the parent IDs describe.
					readBranch(branchNode,act);
				}
				else if(activityID.equals(parallelID) && activityType == 15){
					CompensationHandler compensationHandler = activityNode.addNewCompensationHandler();
					readCompensationHandler(compensationHandler,act);
				}

			}

		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Writes a branch and its children from actswithID. Type 20 becomes the branch start, 21 the
	 * end, and then manual, auto, choice, subprocess, event, nested parallel and compensation
	 * handler as elsewhere. Nested parallels call back into readParallel, and each level reads
	 * only children whose parent is its own ID.
	 */
	private void readBranch(Branch activityNode, NWActDef ifAct) throws Exception{
		try{
			String branchID = ifAct.getID();
			activityNode.setID(ifAct.getID());
			activityNode.setName(ifAct.getFormatName());
			activityNode.setDescription(ifAct.getDescription());
			String position = ifAct.getPosition();
			String[] posElem = StringUtil.splitString(position, ",");

			int lPos = posElem.length;
			String x = "0";
			String y = "0";
			if(lPos > 1)
			{
				x = posElem[0];
				y = posElem[1];
			}

			activityNode.setX(Integer.parseInt(x));
			activityNode.setY(Integer.parseInt(y));
			// The branch order is taken from the x coordinate, so a larger x gives a larger order.
			// For example position "300,80" gives order 300, and a missing position gives order 0.
			activityNode.setOrder(Integer.parseInt(x));
			activityNode.setCategory(ifAct.getCategory());
			activityNode.setMsgCustomize(ifAct.getOutputMsg());
			activityNode.setMsgReceiver(ifAct.getMsgReceiver());

			String precondition = ifAct.getPreCondition();
			if(precondition != null && !precondition.equals(""))
			{
				Expression expression = activityNode.addNewPreCondition();
				expression.setCondition(precondition);
				expression.setExpressionLang("");
			}
			String postcondition = ifAct.getPostCondition();
			if(postcondition != null && !postcondition.equals(""))
			{
				Expression express = activityNode.addNewPostCondition();
				express.setCondition(postcondition);
				express.setExpressionLang("");
			}

			Vector events = ifAct.openEngineEventList();
			int sizeEvents = events.size();
			if(sizeEvents > 0)
			{
				EngineEvents egevents = activityNode.addNewEngineEvents();
				for(int j = 0; j < sizeEvents; j++)
				{
					NWEngineEvent ptcpt = (NWEngineEvent)events.elementAt(j);
					int entityType = ptcpt.getType();
					String entityID = ptcpt.getAction();
					EngineEvent participant = egevents.addNewEngineEvent();
					participant.setType(entityType);
					participant.setAction(entityID);
				}
			}
			NWTimerEntity ifTimer = ifAct.getTimer();

			if(ifTimer != null)
			{
				Expiration expiration = activityNode.addNewExpiration();

				String limitTime = ifTimer.getLimitTime();
				if(limitTime != null && !limitTime.equals("")){
					if (limitTime.startsWith("#"))
					{
						Expression variable = expiration.addNewVariable();
						variable.setCondition(limitTime);
						variable.setExpressionLang("");
						String app = ifTimer.getLimitApplication();
						if(app != null && !app.equals("")){
							Action action = expiration.addNewAction();
							action.setApplication(app);
							action.setType(ifTimer.getLimitAction());
						}else{
							Action action = expiration.addNewAction();
							action.setType(ifTimer.getLimitAction());
						}
					}
					else
					{
						Expression duration = expiration.addNewDuration();
						duration.setCondition(limitTime);
						duration.setExpressionLang("");
						String app = ifTimer.getLimitApplication();
						if(app != null && !app.equals("")){
							Action action = expiration.addNewAction();
							action.setApplication(app);
							action.setType(ifTimer.getLimitAction());
						}else{
							Action action = expiration.addNewAction();
							action.setType(ifTimer.getLimitAction());
						}
					}
				}

				String alertlimitTime = ifTimer.getWarningTime();
				if(alertlimitTime != null && !alertlimitTime.equals("")){
					if (alertlimitTime.startsWith("#"))
					{
						Expression variable = expiration.addNewAlertVariable();
						variable.setCondition(alertlimitTime);
						variable.setExpressionLang("");
					}
					else
					{
						Expression duration = expiration.addNewAlertDuration();
						duration.setCondition(alertlimitTime);
						duration.setExpressionLang("");
					}
					AlertAction action = expiration.addNewAlertAction();
					action.setInterval(Integer.toString(ifTimer.getWarningInterval()));
					action.setType(ifTimer.getWarningAction());
					String app = ifTimer.getWarningApplication();
					if(app != null && !app.equals(""))
						action.setApplication(app);

				}
			}

			//扩展属性
			String extProp = ifAct.getExtProp();
			if(extProp != null && !extProp.equals(""))
			{
				ExtendProperties extProperties = activityNode.addNewExtendProperties();
				String[] extProps = StringUtil.splitString(extProp, ";");
				int len = extProps.length;
				for(int j = 0; j < len; j ++)
				{
					String extPropElemStr = extProps[j];
					String[] extPropElems = StringUtil.splitString(extPropElemStr, ",");
					int l = extPropElems.length;
					String extPropName = extPropElems[0];
					String extPropVal = "";
					if(l > 1)
						extPropVal = extPropElems[1];
					ExtendProperty extendProperty = extProperties.addNewExtendProperty();
					extendProperty.setName(extPropName);
					extendProperty.setValue(extPropVal);
				}
			}

			// The whole actswithID list is scanned for children of this branch; the types are
			// tested in an else-if chain, so each entry is handled at most once.
			int actListsize = actswithID.size();
			for(int i = 0;i<actListsize;i++){
				NWActDef act = (NWActDef)actswithID.elementAt(i);
				String activityID = act.getParentActDefID();
				int activityType = act.getType();
				if(activityID.equals(branchID) && activityType == 20){
					BranchStartNode branchStart = activityNode.addNewBranchStartNode();
					branchStart.setID(act.getID());
					branchStart.setName(act.getFormatName());
					branchStart.setDescription(act.getDescription());
					String positions = act.getPosition();
					String[] posElems = StringUtil.splitString(positions,",");
					int lPoss = posElems.length;
					String psx = "0";
					String psy = "0";
					if(lPoss>1){
						psx = posElems[0];
						psy = posElems[1];
					}
					branchStart.setX(Integer.parseInt(psx));
					branchStart.setY(Integer.parseInt(psy));
					//扩展属性
					String extProperty = act.getExtProp();
					if(extProperty != null && !extProperty.equals(""))
					{
						ExtendProperties exProp = branchStart.addNewExtendProperties();
						String[] extProps = StringUtil.splitString(extProperty, ";");
						int len = extProps.length;
						for(int j = 0; j < len; j ++)
						{
							String extPropElemStr = extProps[j];
							String[] extPropElems = StringUtil.splitString(extPropElemStr, ",");
							int l = extPropElems.length;
							String extPropName = extPropElems[0];
							String extPropVal = "";
							if(l > 1)
								extPropVal = extPropElems[1];
							ExtendProperty extendProperty = exProp.addNewExtendProperty();
							extendProperty.setName(extPropName);
							extendProperty.setValue(extPropVal);
						}
					}

				}else if(activityID.equals(branchID) && activityType == 21){
					BranchEndNode branchEnd = activityNode.addNewBranchEndNode();
					branchEnd.setID(act.getID());
					branchEnd.setName(act.getFormatName());
					branchEnd.setDescription(act.getDescription());
					String positions = act.getPosition();
					String[] posElems = StringUtil.splitString(positions,",");
					int lPoss = posElems.length;
					String psx = "0";
					String psy = "0";
					if(lPoss>1){
						psx = posElems[0];
						psy = posElems[1];
					}
					branchEnd.setX(Integer.parseInt(psx));
					branchEnd.setY(Integer.parseInt(psy));
					//扩展属性
					String extProperty = act.getExtProp();
					if(extProperty != null && !extProperty.equals(""))
					{
						ExtendProperties exProp = branchEnd.addNewExtendProperties();
						String[] extProps = StringUtil.splitString(extProperty, ";");
						int len = extProps.length;
						for(int j = 0; j < len; j ++)
						{
							String extPropElemStr = extProps[j];
							String[] extPropElems = StringUtil.splitString(extPropElemStr, ",");
							int l = extPropElems.length;
							String extPropName = extPropElems[0];
							String extPropVal = "";
							if(l > 1)
								extPropVal = extPropElems[1];
							ExtendProperty extendProperty = exProp.addNewExtendProperty();
							extendProperty.setName(extPropName);
							extendProperty.setValue(extPropVal);
						}
					}
				}else if(activityID.equals(branchID) && activityType == 1){
					ManualNode manual = activityNode.addNewManualNode();
					readManualNode(manual,act);
				}else if(activityID.equals(branchID) && activityType == 0){
					AutoNode manual = activityNode.addNewAutoNode();
					readAutoNode(manual,act);
				}else if(activityID.equals(branchID) && activityType == 5){
					ChoiceNode manual = activityNode.addNewChoiceNode();
					readChoiceNode(manual,act);
				}else if(activityID.equals(branchID) && (activityType == 3 || activityType == 2)){
					SubprocNode manual = activityNode.addNewSubprocNode();
					readSubprocNode(manual,act);
				}else if(activityID.equals(branchID) && activityType == 4){
					EventNode manual = activityNode.addNewEventNode();
					readEventNode(manual,act);
				}else if(activityID.equals(branchID) && activityType == 16){
					Parallel manual = activityNode.addNewParallel();
					readParallel(manual,act);
				}else if(activityID.equals(branchID) && activityType == 15){
					CompensationHandler compensationHandler = activityNode.addNewCompensationHandler();
					readCompensationHandler(compensationHandler,act);
				}

			}

		}catch(Exception e){
			throw e;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readProcListFromServer()
	 */
	public ProcessInfosDocument readProcListFromServer() throws Exception
	{

		// Lists every process definition the session returns, one ProcessInfo each, with header
		// fields only. The active-version flag is not set here, unlike the external and version
		// lists.
		ProcessInfosDocument processInfosDoc = ProcessInfosDocument.Factory.newInstance();
		ProcessInfos processInfos = processInfosDoc.addNewProcessInfos();
		try
		{
			Vector ifProcList = nwSession.openProcDefList("", 0);

			int size = ifProcList.size();
			for(int i = 0; i < size; i++)
			{
				NWProcDef ifProc = (NWProcDef)ifProcList.elementAt(i);
				ProcessInfo processInfo = processInfos.addNewProcessInfo();
				processInfo.setId(ifProc.getID());
				processInfo.setName(ifProc.getName());
				processInfo.setDescription(ifProc.getDescription());
				processInfo.setBuilder(ifProc.getBuilder());
				String buildTimeStr = "";
				Date buildTime = ifProc.getBuildTime();
				if(buildTime != null)
					buildTimeStr = dateFormat.format(buildTime);
				processInfo.setBuildTime(buildTimeStr);
				processInfo.setVersionName(ifProc.getVersionName());
				processInfo.setCategory(ifProc.getCategory());

			}

		}
		catch (Exception e)
		{
			throw e;
		}
		return processInfosDoc;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readFormListFromServer()
	 */
	public Vector readFormListFromServer() throws Exception
	{

		return null;

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readExternalProcListFromServer(String
	 *      serverID)
	 */
	public ProcessInfosDocument readExternalProcListFromServer(String serverID) throws Exception
	{

		// Opens a separate interaction session on another server. The implementation class is
		// loaded by name, and the URL, user and password come from the server entry stored on the
		// current server. A missing class or a failed connect ends the call with an exception. If
		// getServer returns null, the call to getURL throws.
		ProcessInfosDocument processInfosDoc = ProcessInfosDocument.Factory.newInstance();
		ProcessInfos processInfos = processInfosDoc.addNewProcessInfos();
		try
		{
			Class sessionClass = Class.forName("com.neusoft.uniflow.interactionImp.SessionImp");
            Session interaction = (Session)sessionClass.newInstance();

			NWServerInfo server = nwSession.getServer(serverID);
			String svrURL = server.getURL();
			String svrUID = server.getUser();
			String svrPwd = server.getPassword();

	        interaction.connect(svrURL, svrUID, svrPwd);

	        NWProcessManager procMgr = interaction.createProcessManager();
			// The list comes from the other server's process manager, not from nwSession.
			Vector ifProcList = procMgr.openProcDefList();

			int size = ifProcList.size();
			for(int i = 0; i < size; i++)
			{
				NWProcDef ifProc = (NWProcDef)ifProcList.elementAt(i);
				ProcessInfo processInfo = processInfos.addNewProcessInfo();
				processInfo.setId(ifProc.getID());
				processInfo.setName(ifProc.getName());
				processInfo.setDescription(ifProc.getDescription());
				processInfo.setVersionName(ifProc.getVersionName());
				processInfo.setBuilder(ifProc.getBuilder());
				String buildTimeStr = "";
				Date buildTime = ifProc.getBuildTime();
				if(buildTime != null)
					buildTimeStr = dateFormat.format(buildTime);
				processInfo.setBuildTime(buildTimeStr);
				processInfo.setCategory(ifProc.getCategory());
				processInfo.setIsActiveVersion(ifProc.getIsActiveVersion());
			}

		}
		catch (Exception e)
		{
			throw e;
		}
		return processInfosDoc;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readExternalProcFromServer(String
	 *      serverID,String procID)
	 */
	public ExternalProcessDocument readExternalProcFromServer(String serverID,String procID) throws Exception
	{
		// Returns only header fields and relevant data of a process on another server, with the
		// relevant data as DataBean entries. A missing process gives an empty ExternalProcess
		// element.
		ExternalProcessDocument procDoument = ExternalProcessDocument.Factory.newInstance();
		ExternalProcess procRet = procDoument.addNewExternalProcess();
		try{
			Class sessionClass = Class.forName("com.neusoft.uniflow.interactionImp.SessionImp");
            Session interaction = (Session)sessionClass.newInstance();

			NWServerInfo server = nwSession.getServer(serverID);
			String svrURL = server.getURL();
			String svrUID = server.getUser();
			String svrPwd = server.getPassword();

	        interaction.connect(svrURL, svrUID, svrPwd);

	        NWProcessManager procMgr = interaction.createProcessManager();

			NWProcDef ifProc = procMgr.getProcDefByID(procID);
			if(ifProc == null) return procDoument;

			procRet.setId(ifProc.getID());
			procRet.setName(ifProc.getName());
			procRet.setDescription(ifProc.getDescription());
			procRet.setBuilder(ifProc.getBuilder());
			String buildTimeStr = "";
			Date buildTime = ifProc.getBuildTime();
			if(buildTime != null)
				buildTimeStr = dateFormat.format(buildTime);
			procRet.setBuildTime(buildTimeStr);
			procRet.setCategory(ifProc.getCategory());
			procRet.setVersionName(ifProc.getVersionName());
			procRet.setIsActiveVersion(ifProc.getIsActiveVersion());

			// Relevant data is fetched through the process manager by procID rather than from the
			// definition object read above.
			Vector relDatas = procMgr.openProcDefRelDataList(procID);
			int sizeRelDatas = relDatas.size();
			for(int i = 0; i < sizeRelDatas; i++)
			{
				NWRelData ifRelData = (NWRelData)relDatas.elementAt(i);
				DataBean data = procRet.addNewDataBean();
				data.setId(ifRelData.getID());
				data.setName(ifRelData.getName());
				data.setDescription(ifRelData.getDescription());
				data.setDefaultValue(ifRelData.getDefaultValue());
				// Types and merge rules map to the DataBean enums by decimal text and stay unset
				// when unmatched.
				DataBeanType.Enum dataType = DataBeanType.Enum.forString(String.valueOf(ifRelData.getType()));
				if(dataType != null)
					data.setDataType(dataType);
				DataBeansMergeType.Enum datasMergeType = DataBeansMergeType.Enum.forString(String.valueOf(ifRelData.getMergeType()));
				if(datasMergeType != null)
					data.setMergeRule(datasMergeType);
				
			}
		}
		catch (Exception e)
		{
			throw e;
		}

		return procDoument;

	}
	
	private Vector getPrevManualActList(com.neusoft.workflow.model.Process proc,String actID)
	{
		Vector prevManualActIndexList = new Vector();
		Transition[] transList = proc.getTransitions().getTransitionArray();
		ManualNode[] manualList = proc.getManualNodeArray();
		int sizeTransList = transList.length;
		for(int i = 0; i < sizeTransList; i++)
		{
			String toActID = transList[i].getTarget();
			String fromActID = transList[i].getSource();
			if(actID.equals(toActID))
			{
				for(int j = 0; j < manualList.length; j++)
				{
					if(fromActID.equals(manualList[j].getID()))
					{
						prevManualActIndexList.add(manualList[j].getID());
					}
				}
			}
		}

		return prevManualActIndexList;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#removeProcFromServer(String
	 *      procID)
	 */
	public void removeProcFromServer(String procID) throws NWException
	{
		try{

			// An NWException from the session is passed to the caller unchanged.
			nwSession.removeProcDef("", procID, 0);

		}
		catch (NWException e)
		{
			throw e;
		}

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readResFromServer()
	 */
	public Resource readResFromServer() throws Exception
	{
		// Builds a Resource holding every application as a Program and every event as an Event
		// carrying its variables. All values are stored as strings, with numbers going through
		// String.valueOf and missing build times becoming "". These Program entities have no
		// appfile or wsdl keys; readProgListFromServer1 adds those.
		Resource res = null;
		try
		{
			res = new Resource();
			Vector ifAppList = nwSession.openApplicationList();
			int sizeAppList = ifAppList.size();
			for(int i = 0; i < sizeAppList; i++)
			{
				NWApplication ifApp = (NWApplication)ifAppList.elementAt(i);
				Program prog = new Program();
				prog.addProp("id", ifApp.getID());
				// The constant "type" marks the entity kind. The writers skip the "type" key when
				// copying properties back, so it never reaches the server.
				prog.addProp("type", "APPLICATION");
				prog.addProp("name", ifApp.getName());
				prog.addProp("description", ifApp.getDescription());
				prog.addProp("builder", ifApp.getBuilder());
				String buildTimeStr = "";
				Date buildTime = ifApp.getBuildTime();
				if(buildTime != null)
					buildTimeStr = dateFormat.format(buildTime);
				prog.addProp("buildtime", buildTimeStr);
				prog.addProp("synchmode", String.valueOf(ifApp.getSynchMode()));

				prog.addProp("location", String.valueOf(ifApp.getLocation()));
				prog.addProp("apptype", ifApp.getType());
				prog.addProp("appurl", ifApp.getURL());
				prog.addProp("apphost", ifApp.getHost());
				res.addProgram(prog);

			}

			Vector ifEventList = nwSession.openEventList();
			int sizeEventList = ifEventList.size();
			for(int i = 0; i < sizeEventList; i++)
			{
				NWEvent ifEvent = (NWEvent)ifEventList.elementAt(i);
				Event event = new Event();
		     	event.addProp("id", ifEvent.getID());
		     	event.addProp("type", "EVENT");
		     	event.addProp("key", ifEvent.getKey());
		     	event.addProp("description",ifEvent.getDescription());

		     	// Each event's variables are nested inside its Event entity, with the data type as
		     	// decimal text.
		     	Vector ifEventVarList = ifEvent.openVarList();
				int sizeEventVarList = ifEventVarList.size();
				for(int j = 0; j < sizeEventVarList; j++)
				{
					NWEventVar ifEventVar = (NWEventVar)ifEventVarList.elementAt(j);
					EventVar eventVar = new EventVar();
					eventVar.addProp("id", ifEventVar.getID());
					eventVar.addProp("type", "EVENTVAR");
					eventVar.addProp("name", ifEventVar.getName());
					eventVar.addProp("datatype", String.valueOf(ifEventVar.getType()));
					event.addVar(eventVar);
				}
				res.addEvent(event);
			}

		}
		catch (Exception e)
		{
			throw e;
		}
		return res;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readProgListFromServer()
	 */
	public GlobalApplicationsDocument readProgListFromServer() throws Exception
	{
		// Returns the same applications as readResFromServer, but as ApplicationBean elements of a
		// GlobalApplications document. Synch mode and type are enum-mapped and left unset when
		// they have no match.
		GlobalApplicationsDocument gappDoc = GlobalApplicationsDocument.Factory.newInstance();
		GlobalApplications globalApplications = gappDoc.addNewGlobalApplications();	
		try
		{   
			Vector ifAppList = nwSession.openApplicationList();
			int sizeAppList = ifAppList.size();
			for(int i = 0; i < sizeAppList; i++)
			{
				NWApplication ifApp = (NWApplication)ifAppList.elementAt(i);
					
				ApplicationBean applicationBean = globalApplications.addNewApplicationBean();
				applicationBean.setId(ifApp.getID());
				applicationBean.setName(ifApp.getName());
				applicationBean.setDescription(ifApp.getDescription());
				applicationBean.setBuilder(ifApp.getBuilder());
				String buildTimeStr = "";
				Date buildTime = ifApp.getBuildTime();
				if(buildTime != null)
					buildTimeStr = dateFormat.format(buildTime);
				applicationBean.setBuildTime(buildTimeStr);
				applicationBean.setLocation(ifApp.getLocation());
				InvokeModeTypeBean.Enum SynchMode = InvokeModeTypeBean.Enum.forString(Integer.toString(ifApp.getSynchMode()));
				if(SynchMode != null)
					applicationBean.setSynchMode(SynchMode);
				applicationBean.setAppFile(ifApp.getFile());
				applicationBean.setAppHost(ifApp.getHost());

				ApplicationTypeBean.Enum appType = ApplicationTypeBean.Enum.forString(ifApp.getType());
				if(appType != null)
				applicationBean.setAppType(appType);
				applicationBean.setAppURL(ifApp.getURL());
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		return gappDoc;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readProgListFromServer1()
	 */
	public Vector readProgListFromServer1() throws Exception
	{
		// Returns the applications as Program entities for the tool, adding the file-or-URL split
		// and the wsdl value that readResFromServer omits.
		Vector appList = new Vector();	
		try
		{   
			Vector ifAppList = nwSession.openApplicationList();
			int sizeAppList = ifAppList.size();
			for(int i = 0; i < sizeAppList; i++)
			{
				NWApplication ifApp = (NWApplication)ifAppList.elementAt(i);
				Program prog = new Program();
				prog.addProp("id", ifApp.getID());
				prog.addProp("type", "APPLICATION");
				prog.addProp("name", ifApp.getName());
				prog.addProp("description", ifApp.getDescription());

				prog.addProp("builder", ifApp.getBuilder());

				String buildTimeStr = "";
				Date buildTime = ifApp.getBuildTime();
				if(buildTime != null)
					buildTimeStr = dateFormat.format(buildTime);
				prog.addProp("buildtime", buildTimeStr);
				prog.addProp("synchmode", String.valueOf(ifApp.getSynchMode()));
				prog.addProp("location", String.valueOf(ifApp.getLocation()));
				prog.addProp("apptype", ifApp.getType());
				// An application with an empty type has its URL stored under appfile instead of
				// appurl. writeProgListToServer1 maps appfile to setFile when writing back.
				if(ifApp.getType().equals("")){
					prog.addProp("appfile", ifApp.getURL());						
				}else{
					prog.addProp("appurl", ifApp.getURL());					
				}
				prog.addProp("apphost", ifApp.getHost());

				prog.addProp("wsdl", ifApp.getWsdl());				

				appList.add(prog);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		return appList;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readEventListFromServer()
	 */
	public Vector readEventListFromServer() throws Exception
	{
		// Returns Event entities with nested variables, the same shape as in readResFromServer;
		// writeEventListToServer reads this shape back.
		Vector eventList = new Vector();
		try
		{
			Vector ifEventList = nwSession.openEventList();
			int sizeEventList = ifEventList.size();
			for(int i = 0; i < sizeEventList; i++)
			{
				NWEvent ifEvent = (NWEvent)ifEventList.elementAt(i);
				Event event = new Event();
		     	event.addProp("id", ifEvent.getID());
		     	event.addProp("type", "EVENT");
		     	event.addProp("key", ifEvent.getKey());
		     	event.addProp("description",ifEvent.getDescription());

		     	Vector ifEventVarList = ifEvent.openVarList();
				int sizeEventVarList = ifEventVarList.size();
				for(int j = 0; j < sizeEventVarList; j++)
				{
					NWEventVar ifEventVar = (NWEventVar)ifEventVarList.elementAt(j);
					EventVar eventVar = new EventVar();
					eventVar.addProp("id", ifEventVar.getID());
					eventVar.addProp("type", "EVENTVAR");
					eventVar.addProp("name", ifEventVar.getName());
					eventVar.addProp("datatype", String.valueOf(ifEventVar.getType()));
					event.addVar(eventVar);
				}
				eventList.add(event);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		return eventList;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readServerListFromServer()
	 */
	public ServerListDocument readServerListFromServer() throws Exception
	{
		// One ServerInfo per server entry from the session, with the type as decimal text.
		ServerListDocument serverListDoc = ServerListDocument.Factory.newInstance();
		ServerList serverList = serverListDoc.addNewServerList();
		
		try
		{
			Vector ifServerList = nwSession.openServerList();
			int sizeServerList = ifServerList.size();
			for(int i = 0; i < sizeServerList; i++)
			{
				NWServerInfo ifServer = (NWServerInfo)ifServerList.elementAt(i);
				ServerInfo serverinfo = serverList.addNewServerInfo();
				serverinfo.setId(ifServer.getID());
				serverinfo.setDescription(ifServer.getDescription());
				serverinfo.setName(ifServer.getName());
				serverinfo.setLoginid(ifServer.getUser());
				String password = ifServer.getPassword();
				// The stored password is written as an integer. A password that is not decimal
				// digits throws NumberFormatException out of the method, and an empty one leaves
				// the attribute unset.
				if(password != null && !password.equals(""))
					serverinfo.setLoginpwd(Integer.parseInt(password));

				serverinfo.setServertype(String.valueOf(ifServer.getType()));
				serverinfo.setServerurl(ifServer.getURL());
			}
		}
		catch (Exception e)
		{
			throw e;
		}

		return serverListDoc;

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readUserListFromServer()
	 */
	public Vector readUserListFromServer() throws Exception
	{
		// System users become User entities with id, name, description, account and password as
		// string properties.
		Vector userList = new Vector();

		try
		{
			Vector ifUserList = nwSession.openSysUserList();
			int sizeUserList = ifUserList.size();
			for(int i = 0; i < sizeUserList; i++)
			{
				NWSysUser ifUser = (NWSysUser)ifUserList.elementAt(i);
				User user = new User();
				user.addProp("id", ifUser.getID());
		     	user.addProp("type", "USER");
		     	user.addProp("name", ifUser.getName());
		     	user.addProp("description", ifUser.getDescription());
		     	user.addProp("account", ifUser.getAccount());
		     	user.addProp("password", ifUser.getPassword());
		     	userList.add(user);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		return userList;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readOrgFirstLevel()
	 */
	public Organization readOrgFirstLevel()
	{
		// Builds the top level of the organisation tree: every person, plus the absolute root
		// roles with their member IDs joined by ','. Any failure, including a null orgSession, is
		// printed, and whatever was added up to that point is returned.
		Organization org = null;

		org = new Organization();


		try
		{
				Vector ifPersonList = orgSession.openPersonList();
				int sizePersonList = ifPersonList.size();
				for(int i = 0; i < sizePersonList; i++)
				{
					NWPerson ifPerson = (NWPerson)ifPersonList.elementAt(i);
					Personnel person = new Personnel();
					person.addProp("id", ifPerson.getID());
					person.addProp("type", "PERSONNEL");
					person.addProp("name", ifPerson.getName());
					person.addProp("account", ifPerson.getAccount());
					person.addProp("password", ifPerson.getPassword());
					person.addProp("email", ifPerson.getEmail());
					person.addProp("department", ifPerson.getDepartment());
					person.addProp("fax", ifPerson.getFax());
					person.addProp("homeaddress", ifPerson.getHomeAddress());
					person.addProp("hometel", ifPerson.getHomeTel());
					person.addProp("mobilephone", ifPerson.getMobilePhone());
					person.addProp("officeaddress", ifPerson.getOfficeAddress());
					person.addProp("officetel", ifPerson.getOfficeTel());
					person.addProp("pager", ifPerson.getPager());
					person.addProp("postalcode", ifPerson.getPostalCode());
					person.addProp("sex", String.valueOf(ifPerson.getSex()));
					person.addProp("reserved01", ifPerson.getReserved01());
					person.addProp("reserved02", ifPerson.getReserved02());
					person.addProp("reserved03", ifPerson.getReserved03());
					person.addProp("reserved04", ifPerson.getReserved04());
					person.addProp("reserved05", ifPerson.getReserved05());
					person.addProp("reserved06", ifPerson.getReserved06());
					person.addProp("reserved07", ifPerson.getReserved07());
					person.addProp("reserved08", ifPerson.getReserved08());
					person.addProp("reserved09", ifPerson.getReserved09());
					person.addProp("reserved10", ifPerson.getReserved10());

					org.addPersonnel(person);
				}

				Vector roles = orgSession.openAbsoluteRootRoleList();
				int size = roles.size();
				for(int i = 0; i < size; i++)
				{
					NWRole ifRole = (NWRole)roles.elementAt(i);
					Role role = new Role();
					role.addProp("id", ifRole.getID());
					role.addProp("type", "ROLE");
					role.addProp("name", ifRole.getName());
					role.addProp("description", ifRole.getDescription());
					String members = "";
					Vector roleMemberList = ifRole.openMemberList();
					int sizeRoleMemberList = roleMemberList.size();
					for(int j = 0; j < sizeRoleMemberList; j++)
					{
						NWPerson ifMember = (NWPerson)roleMemberList.elementAt(j);
						// Members are joined into one ','-separated string such as "p1,p2", the
						// form writeOrgToServer splits again.
						members = StringUtil.appendString(members, ",", ifMember.getID());
					}
					role.addProp("members", members);
					org.addRole(role);
				}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return org;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readOrgNextLevel(String roleID)
	 */
	public Organization readOrgNextLevel(String roleID)
	{
		// Returns the children of one role: each child role, with its members added both as
		// Personnel entries and as the role's members list. Failures are printed, and the entries
		// gathered so far are returned.
		Organization org = null;

		org = new Organization();
		try
		{
				NWRole parentRole = orgSession.getRole(roleID);
				// The two false arguments are passed to openChildRoleList as they are;
				// readRolePersons uses the same call.
				Vector roles = parentRole.openChildRoleList(false, false);
				int size = roles.size();
				for(int i = 0; i < size; i++)
				{
					NWRole ifRole = (NWRole)roles.elementAt(i);
					Role role = new Role();
					role.addProp("id", ifRole.getID());
					role.addProp("type", "ROLE");
					role.addProp("name", ifRole.getName());
					role.addProp("description", ifRole.getDescription());
					String members = "";

					Vector roleMemberList = ifRole.openMemberList();
					int sizeRoleMemberList = roleMemberList.size();
					for(int j = 0; j < sizeRoleMemberList; j++)
					{
						NWPerson ifPerson = (NWPerson)roleMemberList.elementAt(j);
						Personnel person = new Personnel();
						person.addProp("id", ifPerson.getID());
						person.addProp("type", "PERSONNEL");
						person.addProp("name", ifPerson.getName());
						person.addProp("account", ifPerson.getAccount());
						person.addProp("password", ifPerson.getPassword());
						person.addProp("email", ifPerson.getEmail());
						person.addProp("department", ifPerson.getDepartment());
						person.addProp("fax", ifPerson.getFax());
						person.addProp("homeaddress", ifPerson.getHomeAddress());
						person.addProp("hometel", ifPerson.getHomeTel());
						person.addProp("mobilephone", ifPerson.getMobilePhone());
						person.addProp("officeaddress", ifPerson.getOfficeAddress());
						person.addProp("officetel", ifPerson.getOfficeTel());
						person.addProp("pager", ifPerson.getPager());
						person.addProp("postalcode", ifPerson.getPostalCode());
						person.addProp("sex", String.valueOf(ifPerson.getSex()));
						person.addProp("reserved01", ifPerson.getReserved01());
						person.addProp("reserved02", ifPerson.getReserved02());
						person.addProp("reserved03", ifPerson.getReserved03());
						person.addProp("reserved04", ifPerson.getReserved04());
						person.addProp("reserved05", ifPerson.getReserved05());
						person.addProp("reserved06", ifPerson.getReserved06());
						person.addProp("reserved07", ifPerson.getReserved07());
						person.addProp("reserved08", ifPerson.getReserved08());
						person.addProp("reserved09", ifPerson.getReserved09());
						person.addProp("reserved10", ifPerson.getReserved10());
						org.addPersonnel(person);
						members = StringUtil.appendString(members, ",", ifPerson.getID());
					}

					role.addProp("members", members);

					org.addRole(role);
				}
		}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		return org;

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readRolePersons(String roleID)
	 */
	public Organization readRolePersons(String roleID)
	{
		// Unlike readOrgNextLevel, child roles come without members, and the persons listed are
		// the given role's own members rather than the children's.
		Organization org = null;

		org = new Organization();

		try
		{
			NWRole parentRole = orgSession.getRole(roleID);
			Vector roles = parentRole.openChildRoleList(false, false);
			int size = roles.size();
			for(int i = 0; i < size; i++)
			{
				NWRole ifRole = (NWRole)roles.elementAt(i);
				Role role = new Role();
				role.addProp("id", ifRole.getID());
				role.addProp("type", "ROLE");
				role.addProp("name", ifRole.getName());
				role.addProp("description", ifRole.getDescription());

				org.addRole(role);
			}

			Vector roleMemberList = parentRole.openMemberList();
			int sizeRoleMemberList = roleMemberList.size();
			for(int i = 0; i < sizeRoleMemberList; i++)
			{
				NWPerson ifPerson = (NWPerson)roleMemberList.elementAt(i);
				Personnel person = new Personnel();
				person.addProp("id", ifPerson.getID());
				person.addProp("type", "PERSONNEL");
				person.addProp("name", ifPerson.getName());
				person.addProp("account", ifPerson.getAccount());
				person.addProp("password", ifPerson.getPassword());
				person.addProp("email", ifPerson.getEmail());
				person.addProp("department", ifPerson.getDepartment());
				person.addProp("fax", ifPerson.getFax());
				person.addProp("homeaddress", ifPerson.getHomeAddress());
				person.addProp("hometel", ifPerson.getHomeTel());
				person.addProp("mobilephone", ifPerson.getMobilePhone());
				person.addProp("officeaddress", ifPerson.getOfficeAddress());
				person.addProp("officetel", ifPerson.getOfficeTel());
				person.addProp("pager", ifPerson.getPager());
				person.addProp("postalcode", ifPerson.getPostalCode());
				person.addProp("sex", String.valueOf(ifPerson.getSex()));
				person.addProp("reserved01", ifPerson.getReserved01());
				person.addProp("reserved02", ifPerson.getReserved02());
				person.addProp("reserved03", ifPerson.getReserved03());
				person.addProp("reserved04", ifPerson.getReserved04());
				person.addProp("reserved05", ifPerson.getReserved05());
				person.addProp("reserved06", ifPerson.getReserved06());
				person.addProp("reserved07", ifPerson.getReserved07());
				person.addProp("reserved08", ifPerson.getReserved08());
				person.addProp("reserved09", ifPerson.getReserved09());
				person.addProp("reserved10", ifPerson.getReserved10());

				org.addPersonnel(person);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return org;

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readPerson(String personId)
	 */
	public Organization readPerson(String personId)
	{
		// An unknown person ID yields an empty Organization instead of an error; exceptions are
		// also printed and turned into the empty result.
		Organization org = null;

		org = new Organization();

		try
		{
			NWPerson person = orgSession.getPerson(personId);

			if(person != null)
			{
				Personnel personnel = new Personnel();
				personnel.addProp("id", person.getID());
				personnel.addProp("type", "PERSONNEL");
				personnel.addProp("name", person.getName());
				personnel.addProp("account", person.getAccount());
				personnel.addProp("password", person.getPassword());
				personnel.addProp("email", person.getEmail());
				personnel.addProp("department", person.getDepartment());
				personnel.addProp("fax", person.getFax());
				personnel.addProp("homeaddress", person.getHomeAddress());
				personnel.addProp("hometel", person.getHomeTel());
				personnel.addProp("mobilephone", person.getMobilePhone());
				personnel.addProp("officeaddress", person.getOfficeAddress());
				personnel.addProp("officetel", person.getOfficeTel());
				personnel.addProp("pager", person.getPager());
				personnel.addProp("postalcode", person.getPostalCode());
				personnel.addProp("sex", String.valueOf(person.getSex()));
				personnel.addProp("reserved01", person.getReserved01());
				personnel.addProp("reserved02", person.getReserved02());
				personnel.addProp("reserved03", person.getReserved03());
				personnel.addProp("reserved04", person.getReserved04());
				personnel.addProp("reserved05", person.getReserved05());
				personnel.addProp("reserved06", person.getReserved06());
				personnel.addProp("reserved07", person.getReserved07());
				personnel.addProp("reserved08", person.getReserved08());
				personnel.addProp("reserved09", person.getReserved09());
				personnel.addProp("reserved10", person.getReserved10());

				org.addPersonnel(personnel);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return org;

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readUnitFirstLevel()
	 */
	public Organization readUnitFirstLevel()
	{
		// Returns the root units plus the orphan roles. Each role's unit property is the name of
		// its super unit, or "" when it has none. Note this is a name, while readOrgFromServer
		// writes the unit ID under belongunit.
		Organization org = null;

		org = new Organization();

		try
		{
			Vector ifUnitList = orgSession.openAbsoluteRootUnitList();
			int sizeUnitList = ifUnitList.size();
			for(int i = 0; i < sizeUnitList; i++)
			{
				NWUnit ifUnit = (NWUnit)ifUnitList.elementAt(i);
				Unit unit = new Unit();
				unit.addProp("id", ifUnit.getID());
		     	unit.addProp("type", "UNIT");
		     	unit.addProp("name", ifUnit.getName());
		     	unit.addProp("description", ifUnit.getDescription());

		     	org.addUnit(unit);
			}

	    	Vector roles = orgSession.openOrphanRoleList();
	    	for (int i = 0; i < roles.size(); i++)
			{
	    		NWRole ifRole = (NWRole)roles.elementAt(i);
				Role role = new Role();
				role.addProp("id", ifRole.getID());
				role.addProp("type", "ROLE");
				role.addProp("name", ifRole.getName());
				role.addProp("description", ifRole.getDescription());
				NWUnit unit = ifRole.getSuperUnit();
				if(unit == null){
				    role.addProp("unit", "");
				}
				else{
				    role.addProp("unit", unit.getName());
				}

				org.addRole(role);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return org;

	}

	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readUnitNextLevel(String untiID)
	 */
	public Organization readUnitNextLevel(String untiID)
	{
		// Returns one unit's direct sub-units, roles and persons. The false arguments are passed
		// to the list calls as they are. Failures are printed, and a partial result is returned.
		Organization org = null;

		org = new Organization();

		try
		{
			NWUnit parentUnit = orgSession.getUnit(untiID);
			Vector units = parentUnit.openSubUnitList(false);
			int size = units.size();
			for(int i = 0; i < size; i++ )
			{
				NWUnit ifUnit = (NWUnit)units.elementAt(i);
				Unit unit = new Unit();
				unit.addProp("id", ifUnit.getID());
		     	unit.addProp("type", "UNIT");
		     	unit.addProp("name", ifUnit.getName());
		     	unit.addProp("description", ifUnit.getDescription());

		     	org.addUnit(unit);
			}

			Vector roleMemberList = parentUnit.openRoleList(false);
			int sizeRoleMemberList = roleMemberList.size();
			for(int j = 0; j < sizeRoleMemberList;j++ )
			{
				NWRole ifRole = (NWRole)roleMemberList.elementAt(j);
				Role role = new Role();
				role.addProp("id", ifRole.getID());
				role.addProp("type", "ROLE");
				role.addProp("name", ifRole.getName());
				role.addProp("description", ifRole.getDescription());
				NWUnit unit = ifRole.getSuperUnit();
				if(unit == null){
				    role.addProp("unit", "");
				}
				else{
				    role.addProp("unit", unit.getName());
				}

				org.addRole(role);
			}

			Vector personMemberList = parentUnit.openPersonList(false);
			int sizePersonMemberList = personMemberList.size();
			for(int j = 0; j < sizePersonMemberList; j++ )
			{
				NWPerson ifPerson = (NWPerson)personMemberList.elementAt(j);
				Personnel person = new Personnel();
				person.addProp("id", ifPerson.getID());
				person.addProp("type", "PERSONNEL");
				person.addProp("name", ifPerson.getName());
				person.addProp("account", ifPerson.getAccount());
				person.addProp("password", ifPerson.getPassword());
				person.addProp("email", ifPerson.getEmail());
				person.addProp("department", ifPerson.getDepartment());
				person.addProp("fax", ifPerson.getFax());
				person.addProp("homeaddress", ifPerson.getHomeAddress());
				person.addProp("hometel", ifPerson.getHomeTel());
				person.addProp("mobilephone", ifPerson.getMobilePhone());
				person.addProp("officeaddress", ifPerson.getOfficeAddress());
				person.addProp("officetel", ifPerson.getOfficeTel());
				person.addProp("pager", ifPerson.getPager());
				person.addProp("postalcode", ifPerson.getPostalCode());
				person.addProp("sex", String.valueOf(ifPerson.getSex()));
				person.addProp("reserved01", ifPerson.getReserved01());
				person.addProp("reserved02", ifPerson.getReserved02());
				person.addProp("reserved03", ifPerson.getReserved03());
				person.addProp("reserved04", ifPerson.getReserved04());
				person.addProp("reserved05", ifPerson.getReserved05());
				person.addProp("reserved06", ifPerson.getReserved06());
				person.addProp("reserved07", ifPerson.getReserved07());
				person.addProp("reserved08", ifPerson.getReserved08());
				person.addProp("reserved09", ifPerson.getReserved09());
				person.addProp("reserved10", ifPerson.getReserved10());

				org.addPersonnel(person);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return org;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readRole(String
	 *      roleId)
	 */
	public Organization readRole(String roleId){
		// Reads a single role with its super unit's name, or "" without one. An unknown ID gives
		// an empty Organization.
		Organization org = null;

		org = new Organization();

		try
		{
			NWRole role = orgSession.getRole(roleId);

			if(role != null)
			{
				Role xmlRole = new Role();
				xmlRole.addProp("id", role.getID());
				xmlRole.addProp("type", "ROLE");
				xmlRole.addProp("name", role.getName());
				xmlRole.addProp("description", role.getDescription());
				NWUnit unit = role.getSuperUnit();
				if(unit == null)
					xmlRole.addProp("unit", "");
				else
				    xmlRole.addProp("unit", unit.getName());

				org.addRole(xmlRole);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return org;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readOrgFromServer()
	 */
	public Organization readOrgFromServer() throws Exception
	{
		// Takes a full organisation snapshot in the shape writeOrgToServer expects. Roles carry
		// parentrole and belongunit IDs and a ','-joined member list, and units carry their leader
		// role ID. Unlike the level readers, errors propagate to the caller.
		Organization org = null;

		long st = System.currentTimeMillis();

		try
		{
			org = new Organization();

			Vector ifPersonList = orgSession.openPersonList();
			int sizePersonList = ifPersonList.size();
			for(int i = 0; i < sizePersonList; i++)
			{
				NWPerson ifPerson = (NWPerson)ifPersonList.elementAt(i);
				Personnel person = new Personnel();
				person.addProp("id", ifPerson.getID());
				person.addProp("type", "PERSONNEL");
				person.addProp("name", ifPerson.getName());
				person.addProp("account", ifPerson.getAccount());
				person.addProp("password", ifPerson.getPassword());
				person.addProp("email", ifPerson.getEmail());
				person.addProp("department", ifPerson.getDepartment());
				person.addProp("fax", ifPerson.getFax());
				person.addProp("homeaddress", ifPerson.getHomeAddress());
				person.addProp("hometel", ifPerson.getHomeTel());
				person.addProp("mobilephone", ifPerson.getMobilePhone());
				person.addProp("officeaddress", ifPerson.getOfficeAddress());
				person.addProp("officetel", ifPerson.getOfficeTel());
				person.addProp("pager", ifPerson.getPager());
				person.addProp("postalcode", ifPerson.getPostalCode());
				person.addProp("sex", String.valueOf(ifPerson.getSex()));
				person.addProp("reserved01", ifPerson.getReserved01());
				person.addProp("reserved02", ifPerson.getReserved02());
				person.addProp("reserved03", ifPerson.getReserved03());
				person.addProp("reserved04", ifPerson.getReserved04());
				person.addProp("reserved05", ifPerson.getReserved05());
				person.addProp("reserved06", ifPerson.getReserved06());
				person.addProp("reserved07", ifPerson.getReserved07());
				person.addProp("reserved08", ifPerson.getReserved08());
				person.addProp("reserved09", ifPerson.getReserved09());
				person.addProp("reserved10", ifPerson.getReserved10());

				org.addPersonnel(person);
			}

			Vector ifRoleList = orgSession.openRoleList();
			int sizeRoleList = ifRoleList.size();
			for(int i = 0; i < sizeRoleList; i++)
			{
				NWRole ifRole = (NWRole)ifRoleList.elementAt(i);
				Role role = new Role();
				role.addProp("id", ifRole.getID());
				role.addProp("type", "ROLE");
				role.addProp("name", ifRole.getName());
				role.addProp("description", ifRole.getDescription());

				// parentrole and belongunit are added only when present, so the writer sees null
				// for a root role or a role without a unit.
				NWRole ifParentRole = ifRole.getParentRole();
				if(ifParentRole != null)
					role.addProp("parentrole", ifParentRole.getID());

				NWUnit ifSuperUnit = ifRole.getSuperUnit();
				if(ifSuperUnit != null)
					role.addProp("belongunit", ifSuperUnit.getID());

				String members = "";
				Vector roleMemberList = ifRole.openMemberList();
				int sizeRoleMemberList = roleMemberList.size();
				for(int j = 0; j < sizeRoleMemberList; j++)
				{
					NWPerson ifMember = (NWPerson)roleMemberList.elementAt(j);
					members = StringUtil.appendString(members, ",", ifMember.getID());
				}

				role.addProp("members", members);
				org.addRole(role);
			}

			Vector ifUnitList = orgSession.openUnitList();
			int sizeUnitList = ifUnitList.size();
			for(int i = 0; i < sizeUnitList; i++)
			{
				NWUnit ifUnit = (NWUnit)ifUnitList.elementAt(i);
				Unit unit = new Unit();
				unit.addProp("id", ifUnit.getID());
		     	unit.addProp("type", "UNIT");
		     	unit.addProp("name", ifUnit.getName());
		     	unit.addProp("description", ifUnit.getDescription());


		     	NWRole ifLeaderRole = ifUnit.getLeaderRole();
		     	if(ifLeaderRole != null)
		     		unit.addProp("leaderrole", ifLeaderRole.getID());

		     	org.addUnit(unit);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		// Prints the elapsed milliseconds of the whole read to standard output.
		System.out.println(System.currentTimeMillis() - st);
		return org;

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#writeOrgToServer(Organization
	 *      org)
	 */
	public void writeOrgToServer(Organization org) throws Exception
	{
		// Replaces the whole organisation. Persons, roles and units are all removed, then
		// recreated in that order, and then the role tree is linked. Persons come first because
		// role members are looked up by ID, and roles and units must exist before the linking
		// loop.
		try
		{
			orgSession.removeAllPersons();
			orgSession.removeAllRoles();
			orgSession.removeAllUnits();

			Vector personList = org.getPersonnelList();

			int sizePersonList = personList.size();
			for(int i = 0; i < sizePersonList; i++)
			{
				Personnel person = (Personnel)personList.elementAt(i);

				String personID = (String)person.getPropVal("id");

				NWPerson ifPerson = orgSession.createPerson(personID);

				ArrayList propList = person.getPropList();
				Iterator iter = propList.iterator();

				while(iter.hasNext())
				{
					Property p = (Property)iter.next();
					String key = p.getName();
					String val = (String)p.getVal();
					// The keys id, type and style are skipped, since the ID was already used to
					// create the person, and any unknown key is ignored. Every value is cast to
					// String, so a non-string value throws ClassCastException.
					if(key.equals("id") || key.equals("type") || key.equals("style"))
					{
						continue;
					}
					else if(key.equals("name"))
					{
						ifPerson.setName(val);
					}
					else if(key.equals("account"))
					{
						ifPerson.setAccount(val);
					}
					else if(key.equals("password"))
					{
						ifPerson.setPassword(val);
					}
					else if(key.equals("email"))
					{
						ifPerson.setEmail(val);
					}
					else if(key.equals("fax"))
					{
						ifPerson.setFax(val);
					}
					else if(key.equals("department"))
					{
						ifPerson.setDepartment(val);
					}
					else if(key.equals("homeaddress"))
					{
						ifPerson.setHomeAddress(val);
					}
					else if(key.equals("officeaddress"))
					{
						ifPerson.setOfficeAddress(val);
					}
					else if(key.equals("sex"))
					{
						int sex = 0;
						String sexStr = val;
						// sex falls back to 0 when the text is empty or not a number.
						Integer sexInt = convertStrToInt(sexStr);
						if(sexInt != null)
							sex = sexInt.intValue();
						ifPerson.setSex(sex);
					}
					else if(key.equals("pager"))
					{
						ifPerson.setPager(val);
					}
					else if(key.equals("officetel"))
					{
						ifPerson.setOfficeTel(val);
					}
					else if(key.equals("postalcode"))
					{
						ifPerson.setPostalCode(val);
					}
					else if(key.equals("mobilephone"))
					{
						ifPerson.setMobilePhone(val);
					}
					else if(key.equals("hometel"))
					{
						ifPerson.setHomeTel(val);
					}
					else if(key.equals("reserved01"))
					{
						ifPerson.setReserved01(val);
					}
					else if(key.equals("reserved02"))
					{
						ifPerson.setReserved02(val);
					}
					else if(key.equals("reserved03"))
					{
						ifPerson.setReserved03(val);
					}
					else if(key.equals("reserved04"))
					{
						ifPerson.setReserved04(val);
					}
					else if(key.equals("reserved05"))
					{
						ifPerson.setReserved05(val);
					}
					else if(key.equals("reserved06"))
					{
						ifPerson.setReserved06(val);
					}
					else if(key.equals("reserved07"))
					{
						ifPerson.setReserved07(val);
					}
					else if(key.equals("reserved08"))
					{
						ifPerson.setReserved08(val);
					}
					else if(key.equals("reserved09"))
					{
						ifPerson.setReserved09(val);
					}
					else if(key.equals("reserved10"))
					{
						ifPerson.setReserved10(val);
					}
				}

				// update persists the person after all properties have been set on it.
				ifPerson.update();
			}

			Vector roleList = org.getRoleList();
			int sizeRoleList = roleList.size();
			for(int i = 0; i < sizeRoleList; i++)
			{
				Role role = (Role)roleList.elementAt(i);
				String roleID = (String)role.getPropVal("id");
				NWRole ifRole = orgSession.createRole(roleID);
				String members = "";
				ArrayList propList = role.getPropList();
				Iterator iter = propList.iterator();

				while(iter.hasNext())
				{
					Property p = (Property)iter.next();
					String key = p.getName();
					String val = (String)p.getVal();
					if(key.equals("id") || key.equals("type") || key.equals("style"))
					{
						continue;
					}
					else if(key.equals("name"))
					{
						ifRole.setName(val);
					}
					else if(key.equals("description"))
					{
						ifRole.setDescription(val);
					}
					else if(key.equals("members"))
					{
						members = val;
					}
				}

				// members is the ','-joined ID list written by the readers. For example "p1,p3"
				// adds persons p1 and p3, looked up among those created above.
				if(members != null && !members.equals(""))
				{
					String[] memberEntity= StringUtil.splitString(members,",");
					int lenMembers = memberEntity.length;

					for(int j = 0; j < lenMembers; j++)
					{
						String memberID = memberEntity[j];
						NWPerson ifPerson = orgSession.getPerson(memberID);
						ifRole.addMember(ifPerson);
					}
				}
				ifRole.update();
			}

			Vector unitList = org.getUnitList();
			int sizeUnitList = unitList.size();
			for(int i = 0; i < sizeUnitList; i++)
			{
				Unit unit = (Unit)unitList.elementAt(i);

				String unitID = (String)unit.getPropVal("id");
				NWUnit ifUnit= orgSession.createUnit(unitID);
				// Only name and description are written for units. The leaderrole property from
				// the reader is not used here, since leadership is rebuilt from the roles'
				// belongunit below.
				ifUnit.setName((String)unit.getPropVal("name"));
				ifUnit.setDescription((String)unit.getPropVal("description"));
				ifUnit.update();
			}

			// top-level roles lead their unit; their descendants are attached recursively
			for(int i = 0; i < sizeRoleList; i++)
			{
				Role role = (Role)roleList.elementAt(i);
				String roleID = (String)role.getPropVal("id");
				String parentRoleID = (String)role.getPropVal("parentrole");
				String belongUnitID = (String)role.getPropVal("belongunit");
				// A root role without belongunit is neither linked to a unit nor descended into,
				// so its child roles are created but stay unattached.
				if(parentRoleID == null || parentRoleID.equals(""))
				{
					if(belongUnitID != null && !belongUnitID.equals(""))
					{
						NWUnit ifUnit = orgSession.getUnit(belongUnitID);
						NWRole ifRole = orgSession.getRole(roleID);
						ifUnit.addLeaderRole(ifRole);

						addChildren(role, ifRole, roleList);
					}
				}
			}


		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Links every role whose parentrole equals the given role's ID, then recurses into that child.
	 * A child in the same unit becomes a child role. A child in another unit becomes that unit's
	 * leader, and the unit becomes a child unit of the parent role. Example: R1 in U1 with
	 * children R2 in U1 and R3 in U2 gives R2 as a child role of R1, and U2, led by R3, as a child
	 * unit of R1. The parentrole links must form a tree, since a cycle would recurse without end.
	 */
	private void addChildren(Role parentRole, NWRole ifParentRole, Vector roleList) throws Exception
	{
		int sizeRoleList = roleList.size();
		String parentRoleID = (String)parentRole.getPropVal("id");
		String parentBelongUnitID = (String)parentRole.getPropVal("belongunit");

		for(int i = 0; i < sizeRoleList; i++)
		{
			Role role = (Role)roleList.elementAt(i);
			String roleID = (String)role.getPropVal("id");
			String curParentRoleID = (String)role.getPropVal("parentrole");
			String belongUnitID = (String)role.getPropVal("belongunit");

			if(parentRoleID.equals(curParentRoleID))
			{
				NWRole ifRole = orgSession.getRole(roleID);

				// The comparison is made on the parent's belongunit. The top-level call always
				// passes a role with a non-empty belongunit.
				if(parentBelongUnitID.equals(belongUnitID))
				{
					ifParentRole.addChildRole(ifRole);
				}
				else
				{
					NWUnit ifUnit = orgSession.getUnit(belongUnitID);
					ifUnit.addLeaderRole(ifRole);
					ifParentRole.addChildUnit(ifUnit);
				}

				addChildren(role, ifRole, roleList);
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#writeResToServer(Resource
	 *      res)
	 */
	public void writeResToServer(Resource res) throws NWException
	{
		// Replaces all applications and all events with those in res. Numeric text falls back to
		// 0, and build times that are empty or fail to parse become the current time. Unlike
		// writeEventListToServer it does not ask the engine to reload resources.
		try
		{
			nwSession.removeAllApplications();
			nwSession.removeAllEvents();

			Vector progList = res.getProgramList();

			int sizeProgList = progList.size();
			for(int i = 0; i < sizeProgList; i++)
			{
				Program prog = (Program)progList.elementAt(i);

				String progID = (String)prog.getPropVal("id");
				NWApplication ifProg = nwSession.createApplication(progID);

				ArrayList propList = prog.getPropList();
				Iterator iter = propList.iterator();

				while(iter.hasNext())
				{
					Property p = (Property)iter.next();
					String key = p.getName();
					String val = (String)p.getVal();
					if(key.equals("id") || key.equals("type") || key.equals("style"))
					{
						continue;
					}
					else if(key.equals("name"))
					{
						ifProg.setName(val);
					}
					else if(key.equals("description"))
					{
						ifProg.setDescription(val);
					}
					else if(key.equals("synchmode"))
					{
						int synchMode = 0;
						String synchModeStr = val;
						Integer synchModeInt = convertStrToInt(synchModeStr);
						if(synchModeInt != null)
							synchMode = synchModeInt.intValue();
						ifProg.setSynchMode(synchMode);
					}
					else if(key.equals("location"))
					{
						int location = 0;
						String locationStr = val;
						Integer locationInt = convertStrToInt(locationStr);
						if(locationInt != null)
							location = locationInt.intValue();
						ifProg.setLocation(location);
					}
					else if(key.equals("apptype"))
					{
						ifProg.setType(val);
					}
					else if(key.equals("appurl"))
					{
						ifProg.setURL(val);
					}
					else if(key.equals("builder"))
					{
						ifProg.setBuilder(val);
					}
					else if(key.equals("buildtime"))
					{
						// A build time is parsed with the shared pattern. A value that fails to
						// parse, or an empty one, becomes the current time instead of raising an
						// error.
						Date buildTime = null;
						String buildTimeStr = val;
						if(buildTimeStr != null && !buildTimeStr.equals(""))
						{
							try
							{
								buildTime = dateFormat.parse(buildTimeStr);
							}
							catch(Exception e)
							{
								buildTime = new Date();
							}
						}
						else
						{
							buildTime = new Date();
						}
						ifProg.setBuildTime(buildTime);
					}
					else if(key.equals("apphost"))
					{
						ifProg.setHost(val);
					}
		    	 }
				 // update persists the application once every property of the entity has been
				 // applied.
				 ifProg.update();
			}

			Vector eventList = res.getEventList();

			int sizeEventList = eventList.size();
			for(int i = 0; i < sizeEventList; i++)
			{
				Event event = (Event)eventList.elementAt(i);
				String eventID = (String)event.getPropVal("id");
				NWEvent ifEvent = nwSession.createEvent(eventID);
				ArrayList propList = event.getPropList();
				Iterator iter = propList.iterator();

				while(iter.hasNext())
				{
					Property p = (Property)iter.next();
					String key = p.getName();
					String val = (String)p.getVal();
					if(key.equals("id") || key.equals("type") || key.equals("style"))
					{
						continue;
					}
					else if(key.equals("key"))
					{
						ifEvent.setKey(val);
					}
					else if(key.equals("description"))
	    			 {
						ifEvent.setDescription(val);
	    			 }
				}

				// Variables are created under their event and each is updated before the event
				// itself is updated.
				Vector varList = event.getVarList();
				int sizeVarList = varList.size();
				for(int j = 0; j < sizeVarList; j++)
				{
					EventVar var = (EventVar)varList.elementAt(j);
					String varID = (String)var.getPropVal("id");
					NWEventVar ifVar = ifEvent.createVar(varID);
					ArrayList varPropList = var.getPropList();
					Iterator varIter = varPropList.iterator();

					while(varIter.hasNext())
					{
						Property p = (Property)varIter.next();
						String varKey = p.getName();
						String val = (String)p.getVal();
						if(varKey.equals("id") || varKey.equals("type") || varKey.equals("style"))
						{
							continue;
						}
						else if(varKey.equals("name"))
						{
							ifVar.setName(val);
						}
						else if(varKey.equals("datatype"))
	    				{
							int dataType = 0;
							String dataTypeStr = val;
							Integer dataTypeInt = convertStrToInt(dataTypeStr);
							if(dataTypeInt != null)
								dataType = dataTypeInt.intValue();
							ifVar.setType(dataType);
						}
					}

					ifVar.update();
				}
				ifEvent.update();
			}
		}
		catch (NWException e)
		{
			throw e;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#writeProgListToServer(ApplicationBean[]
	 *      applicationBeanList)
	 */
	public void writeProgListToServer(ApplicationBean[] applicationBeanList) throws Exception
	{
		// Upserts each bean. The application with that ID is removed and recreated, so fields left
		// null in the bean are not carried over from the old record. Applications not named in the
		// array are untouched.
		try
		{
			int sizeProgList = applicationBeanList.length;

			for(int i = 0; i < sizeProgList; i++)
			{
				ApplicationBean applicationBean = applicationBeanList[i];
				String progID = applicationBean.getId();
				nwSession.getProcDefManager().removeApplication(progID);
				NWApplication ifProg = nwSession.createApplication(progID);

						if(applicationBean.getName() != null)
							ifProg.setName(applicationBean.getName());

						if(applicationBean.getDescription() != null)
							ifProg.setDescription(applicationBean.getDescription());

						if(applicationBean.getBuilder() != null)
							ifProg.setBuilder(applicationBean.getBuilder());

						if(applicationBean.getBuildTime() != null)
						{
						   Date buildTime = null;
						   String buildTimeStr = applicationBean.getBuildTime();
			      			if(buildTimeStr != null && !buildTimeStr.equals(""))
			      			{
			      				try
			      				{
			      					buildTime = dateFormat.parse(buildTimeStr);
			      				}
			      				catch(Exception e)
			      				{
			     					buildTime = new Date();
			      				}
			      			}
			      			else
			      			{
		      					buildTime = new Date();
			      			}
			      			ifProg.setBuildTime(buildTime);
						}

						// Location and synch mode use isSet checks because they are not object
						// fields that can be tested for null.
						if(applicationBean.isSetLocation())
							ifProg.setLocation(applicationBean.getLocation());
						if(applicationBean.getAppURL() != null)
							ifProg.setURL(applicationBean.getAppURL());
						if(applicationBean.getAppType() != null)
							ifProg.setType(applicationBean.getAppType().toString());
						if(applicationBean.getAppHost() != null)
							ifProg.setHost(applicationBean.getAppHost());
						if(applicationBean.getAppFile() != null)
							ifProg.setFile(applicationBean.getAppFile());
						// The synch-mode enum's string form is parsed as an int; an enum whose
						// text is "1" becomes 1.
						if(applicationBean.isSetSynchMode())
							ifProg.setSynchMode(Integer.parseInt(applicationBean.getSynchMode().toString()));

							ifProg.update();

			}

		}
		catch (NWException e)
		{
			throw e;
		}

	}

	/**
	 * Replaces all applications from Program entities. Compared with writeResToServer it also
	 * reads appfile, wsdl and appwsdltype, and it leaves events alone.
	 */
	public void writeProgListToServer1(Vector progList) throws NWException
	{
		try
		{
			nwSession.removeAllApplications();

			int sizeProgList = progList.size();

			for(int i = 0; i < sizeProgList; i++)
			{
			    Program prog = (Program)progList.elementAt(i);
				String progID = (String)prog.getPropVal("id");
				NWApplication ifProg = nwSession.createApplication(progID);

				ArrayList propList = prog.getPropList();
				Iterator iter = propList.iterator();

				while(iter.hasNext())
				{
					Property p = (Property)iter.next();
					String key = p.getName();
					String val = (String)p.getVal();
					if(key.equals("id") || key.equals("type") || key.equals("style"))
					{
						continue;
					}
					else if(key.equals("name"))
					{
						ifProg.setName(val);
					}
					else if(key.equals("description"))
					{
						ifProg.setDescription(val);
					}
					else if(key.equals("synchmode"))
					{
						int synchMode = 0;
						String synchModeStr = val;
						Integer synchModeInt = convertStrToInt(synchModeStr);
						if(synchModeInt != null)
							synchMode = synchModeInt.intValue();
						ifProg.setSynchMode(synchMode);
					}
					else if(key.equals("location"))
					{
						int location = 0;
						String locationStr = val;
						Integer locationInt = convertStrToInt(locationStr);
						if(locationInt != null)
							location = locationInt.intValue();
						ifProg.setLocation(location);
					}
					else if(key.equals("apptype"))
					{
						ifProg.setType(val);
					}
					else if(key.equals("appurl"))
					{
						ifProg.setURL(val);
					}
					else if(key.equals("builder"))
					{
						ifProg.setBuilder(val);
					}
					else if(key.equals("buildtime"))
	                {
	                    Date buildTime = null;
	                    String buildTimeStr = val;
	                    if(buildTimeStr != null && !buildTimeStr.equals(""))
	                    {
	                        try
	                        {
	                            buildTime = dateFormat.parse(buildTimeStr);
	                        }
	                        catch(Exception e)
	                        {
	                            buildTime = new Date();
	                        }
	                    }
	                    else
	                    {
	                        buildTime = new Date();
	                    }
	                    ifProg.setBuildTime(buildTime);
	                }
					else if(key.equals("appfile"))
	    			 {
	                	ifProg.setFile(val);
	    			 }
					else if(key.equals("apphost"))
					{
						ifProg.setHost(val);
					}
					else if(key.equals("wsdl"))
					{
						ifProg.setWsdl(val);
					}
					else if(key.equals("appwsdltype"))
					{
						// appwsdltype is parsed only when it is non-empty; non-numeric text throws
						// NumberFormatException, which is not an NWException and so passes through
						// the catch unchanged.
						if(!val.equals("")){
							ifProg.setWsdlLocType(Integer.parseInt(val));
						}						
					}
	    	 	}
			    ifProg.update();
			}

		}
		catch (NWException e)
		{
			throw e;
		}
	}

	/**
	 * Removes the event through the definition manager, then notifies the engine to reload
	 * resources.
	 */
	public void delEventByID(String eventID) throws Exception
	{
		nwSession.getProcDefManager().removeEvent(eventID);
		nwSession.notifyEngineReloadRes();
	}

	/**
	 * eventID is eventID$varID, as eventVarExist takes them.
	 */
	public void delEventVarByID(String eventID) throws Exception
	{
		// Splits at the first '$': "ev1$v2" removes variable v2 from event ev1. Without a '$',
		// indexOf gives -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
		int index = eventID.indexOf("$");
		nwSession.getEvent(eventID.substring(0, index)).removeVar(eventID.substring(index + 1));
		nwSession.notifyEngineReloadRes();
	}
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#writeEventListToServer(Vector
	 *      eventList)
	 */
	public void writeEventListToServer(Vector eventList) throws Exception
	{
		// All events are removed and recreated with their variables. Each variable is updated
		// before its event, and the engine reload is requested once at the end, only after every
		// write has succeeded.
		try
		{
			nwSession.removeAllEvents();
			NWEvent ifEvent = null;
			int sizeEventList = eventList.size();
			for(int i = 0; i < sizeEventList; i++)
			{
				Event event = (Event)eventList.elementAt(i);
				String eventID = (String)event.getPropVal("id");
				ifEvent = nwSession.createEvent(eventID);
				ArrayList propList = event.getPropList();
				Iterator iter = propList.iterator();

				while(iter.hasNext())
				{
					Property p = (Property)iter.next();
					String key = p.getName();
					String val = (String)p.getVal();
					if(key.equals("id") || key.equals("type") || key.equals("style"))
					{
						continue;
					}
					else if(key.equals("key"))
					{
						ifEvent.setKey(val);
					}
					else if(key.equals("description"))
	    			 {
						ifEvent.setDescription(val);
	    			 }
				}

				Vector varList = event.getVarList();
				int sizeVarList = varList.size();
				for(int j = 0; j < sizeVarList; j++)
				{
					EventVar var = (EventVar)varList.elementAt(j);
					String varID = (String)var.getPropVal("id");
					NWEventVar ifVar = null;
					ifVar = ifEvent.createVar(varID);
					ArrayList varPropList = var.getPropList();
					Iterator varIter = varPropList.iterator();

					while(varIter.hasNext())
					{
						Property p = (Property)varIter.next();
						String varKey = p.getName();
						String val = (String)p.getVal();
						if(varKey.equals("id") || varKey.equals("type") || varKey.equals("style"))
						{
							continue;
						}
						else if(varKey.equals("name"))
						{
							ifVar.setName(val);
						}
						else if(varKey.equals("datatype"))
	    				{
							int dataType = 0;
							String dataTypeStr = val;
							Integer dataTypeInt = convertStrToInt(dataTypeStr);
							if(dataTypeInt != null)
								dataType = dataTypeInt.intValue();
							ifVar.setType(dataType);
						}
					}

					ifVar.update();
				}
				ifEvent.update();
			}
			// The reload follows the whole batch, so the engine is notified once rather than per
			// event.
			nwSession.notifyEngineReloadRes();
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#procNameExist(String
	 *      procID, String procName)
	 */
	public boolean procNameExist(String procID, String procName) throws Exception
	{
		// Passes both the ID and the name to the session check; any exception is rethrown
		// unchanged.
		try
		{
			boolean exist = nwSession.isProcDefNameExists(procID,procName, 0);
			return exist;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#procBeenModified(String modifiedTimeStr, String procID)
	 */
	public boolean procBeenModified(String modifiedTimeStr, String procID) throws Exception
	{
		// Asks the server for its check-update modified time and compares it with the caller's
		// string through StringUtil.compare2Date. With no server time the answer is false.
		boolean flag = false;
		String modifiedTime4CheckUpdateStr = "";
		modifiedTime4CheckUpdateStr = nwSession.getModifiedTime4CheckUpdate(procID);

		if(modifiedTime4CheckUpdateStr != null && !modifiedTime4CheckUpdateStr.equals(""))
			flag = StringUtil.compare2Date(modifiedTimeStr, modifiedTime4CheckUpdateStr);
		return flag;

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#procDefCountExcceed(String
	 *      procID)
	 */
	public boolean procDefCountExcceed(String procID) throws Exception
	{
		// Answers whether saving procID would go past the template count. An existing definition
		// never does. For a new one, checkProcDefNum is true while the count from
		// ProtectionManager is above the current number. With a limit of 10 and 9 definitions the
		// result is false; with 10 it is true.
		NWProcDef ifProc = null;
		try
		{
			ifProc = nwSession.getProcDef("", procID, 0);
		}
		catch (NWException e)
		{
			boolean throwException = true;
			Throwable cause = e.getCause();
			// Only a wrapped NWException with that message ID is tolerated; every other failure is
			// rethrown.
			if(cause != null && cause instanceof NWException)
			{
				NWException except = (NWException)cause;
				// a missing process is not an error here
				if(except.getMsgID() == 30017 )
				{
					throwException = false;
				}
			}
			if(throwException)
			   	throw e;
		}

		// Reaching the count check means the lookup returned null or threw the tolerated
		// exception.
		if(ifProc != null) return false;
		// the target process is a new one
		int procDefCount = nwSession.getProcDefNum(0);
		if(checkProcDefNum(procDefCount))
		{
			return false;
		}
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#progExist(String
	 *      progID)
	 */
	public boolean progExist(String progID) throws Exception
	{
		// Existence is a null test on the lookup; failures of the lookup are rethrown.
		try
		{
			NWApplication app = nwSession.getApplication(progID);
			boolean exist = (app != null);
			return exist;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#eventExist(String
	 *      eventID)
	 */
	public boolean eventExist(String eventID) throws Exception
	{
		try
		{
			// An event exists when the session returns a non-null event for the ID.
			NWEvent event = nwSession.getEvent(eventID);
			boolean exist = (event != null);
			return exist;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#procExist(String
	 *      procID)
	 */
	public boolean procExist(String procID) throws Exception
	{
		try
		{
			// A process exists when getProcDef returns a non-null definition.
			NWProcDef procDef = nwSession.getProcDef("", procID, 0);
			boolean exist = (procDef != null);
			return exist;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#isPersonExist(String
	 *      personID)
	 */
	public boolean isPersonExist(String personID) throws Exception
	{
		try
		{
			// Uses orgSession, so it needs an organisation session from login or loginOrg; with
			// none it throws NullPointerException.
			NWPerson person = orgSession.getPerson(personID);
			boolean exist = (person != null);
			return exist;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#isRoleExist(String
	 *      roleID)
	 */
	public boolean isRoleExist(String roleID) throws Exception
	{
		try
		{
			// Like isPersonExist, this depends on orgSession being set.
			NWRole role = orgSession.getRole(roleID);
			boolean exist = (role != null);
			return exist;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#externalProcExist(String
	 *      svrID, String procID)
	 */
	public boolean externalProcExist(String svrID, String procID) throws Exception
	{
		// Opens a fresh interaction session on each call, like the other external readers, and
		// only tests whether the definition lookup returns non-null.
		try
		{
			Class sessionClass = Class.forName("com.neusoft.uniflow.interactionImp.SessionImp");
            Session interaction = (Session)sessionClass.newInstance();

			NWServerInfo server = nwSession.getServer(svrID);
			String svrURL = server.getURL();
			String svrUID = server.getUser();
			String svrPwd = server.getPassword();

	        interaction.connect(svrURL, svrUID, svrPwd);

	        NWProcessManager procMgr = interaction.createProcessManager();

			NWProcDef ifProc = procMgr.getProcDefByID(procID);

			boolean exist = (ifProc != null);
			return exist;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#eventVarExist(String
	 *      eventID, String varID)
	 */
	public boolean eventVarExist(String eventID, String varID) throws Exception
	{
		// A missing event counts as a missing variable rather than an error.
		try
		{
			NWEventVar eventVar = null;
			NWEvent event = nwSession.getEvent(eventID);
			if(event != null)
			{
				eventVar = event.getVar(varID);
			}

			boolean exist = (eventVar != null);
			return exist;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#procVarExist(String
	 *      procID, String varID)
	 */
	public boolean procVarExist(String procID, String varID) throws Exception
	{
		// A missing process counts as a missing variable rather than an error.
		try
		{
			NWRelData relData = null;
			NWProcDef proc = nwSession.getProcDef("", procID, 0);
			if(proc != null)
			{
				relData = proc.getRelData(varID);
			}

			boolean exist = (relData != null);
			return exist;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#externalProcVarExist(String
	 *      svrID, String procID, String varID)
	 */
	public boolean externalProcVarExist(String svrID, String procID, String varID) throws Exception
	{
		// Scans the other server's relevant data list for an exact ID match and stops at the first
		// one.
		try
		{
			Class sessionClass = Class.forName("com.neusoft.uniflow.interactionImp.SessionImp");
            Session interaction = (Session)sessionClass.newInstance();

			NWServerInfo server = nwSession.getServer(svrID);
			String svrURL = server.getURL();
			String svrUID = server.getUser();
			String svrPwd = server.getPassword();

	        interaction.connect(svrURL, svrUID, svrPwd);

	        NWProcessManager procMgr = interaction.createProcessManager();

			NWRelData relData = null;
			Vector relDatas = procMgr.openProcDefRelDataList(procID);
			int sizeRelDatas = relDatas.size();
			for(int i = 0; i < sizeRelDatas; i++)
			{
				NWRelData ifRelData = (NWRelData)relDatas.elementAt(i);
				String relDataID = ifRelData.getID();
				if(varID.equals(relDataID))
				{
					relData = ifRelData;
					break;
				}
			}

			boolean exist = (relData != null);
			return exist;
		}
		catch (Exception e)
		{
			throw e;
		}

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#getUserID()
	 */
	public String getUserID()
	{
		String userID = nwSession.getUserID();
		return userID;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#getServerName()
	 */
	public String getServerName()
	{
		// Picks the name of the last listed server whose type is 5 or 1, since later matches
		// overwrite earlier ones. With no match the name stays "workflow". An NWException gives
		// null.
		String name = "workflow";
		try {
			NWServerInfo serverInfo = null;
			Vector servers = nwSession.openServerList();
			for(int i=0;i<servers.size();i++)
			{
				serverInfo = (NWServerInfo)servers.get(i);
				if(serverInfo.getType()==5||serverInfo.getType()==1)
				{
					name= serverInfo.getName();
				}
		   	 }
		}catch (NWException e) {
			e.printStackTrace();
			return null;
		}
		return name;



	}
	
	/**
	 * Returns null for null, empty or non-numeric text, so callers can choose their own default.
	 * For example "12" gives 12 and "1a" gives null.
	 */
	private Integer convertStrToInt(String s)
	{
		Integer ret = null;
		if(s != null && !s.equals(""))
		{
			try
			{
				ret = Integer.valueOf(s);
			}
			catch(Exception e)
			{
				ret = null;
			}
		}
		return ret;
	}
	
	/**
	 * True while the template count from ProtectionManager is strictly greater than procDefCount;
	 * equal counts give false.
	 */
	private boolean checkProcDefNum(int procDefCount) throws Exception
	{
		ProtectionManager pm = ProtectionManager.getInstance();
		if(pm.getTemplateCount() <= procDefCount)
		{
			return false;
		}
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.neusoft.uniflow.web.toollistener.ServerIO.IServerIO#readProcVersionListFromServer(String procID)
	 */
	public ProcessInfosDocument readProcVersionListFromServer(String procID) throws Exception
	{
		// Returns one ProcessInfo per version of the definition, including the active-version
		// flag. An unknown procID gives an empty ProcessInfos element.
		ProcessInfosDocument processInfosDoc = ProcessInfosDocument.Factory.newInstance();
		ProcessInfos processInfos = processInfosDoc.addNewProcessInfos();
		try
		{
			NWProcDef ifProc = nwSession.getProcDef("", procID, 0);
			if(ifProc != null)
			{
				Vector ifVersionList = ifProc.openVersionList();

				int size = ifVersionList.size();
				for(int i = 0; i < size; i++)
				{
					NWProcDef ifVersion = (NWProcDef)ifVersionList.elementAt(i);
					ProcessInfo processInfo = processInfos.addNewProcessInfo();
					processInfo.setId(ifVersion.getID());
					processInfo.setName(ifVersion.getName());
					processInfo.setDescription(ifVersion.getDescription());
					processInfo.setBuilder(ifVersion.getBuilder());
					String buildTimeStr = "";
					Date buildTime = ifVersion.getBuildTime();
					if(buildTime != null)
						buildTimeStr = dateFormat.format(buildTime);
					processInfo.setBuildTime(buildTimeStr);
					processInfo.setCategory(ifVersion.getCategory());
					processInfo.setVersionName(ifVersion.getVersionName());
					processInfo.setIsActiveVersion(ifVersion.getIsActiveVersion());
				}
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		return processInfosDoc;
	}
	/**
	 * Returns header fields and relevant data of one named version on the current server, in the
	 * same shape as readExternalProcFromServer. An unknown procID gives an empty element.
	 */
	public ExternalProcessDocument readProcVersionFromServer(String procID, String versionName) throws Exception
	{
		ExternalProcessDocument procDoument = ExternalProcessDocument.Factory.newInstance();
		ExternalProcess version = procDoument.addNewExternalProcess();
		try{
			NWProcDef ifProc = nwSession.getProcDef("", procID, 0);
			if(ifProc == null) return procDoument;

			NWProcDef ifVersion = ifProc.getVersion(versionName);

			version.setId(ifVersion.getID());
			version.setName(ifVersion.getName());
			version.setDescription(ifVersion.getDescription());
			version.setBuilder(ifVersion.getBuilder());
			String buildTimeStr = "";
			Date buildTime = ifVersion.getBuildTime();
			if(buildTime != null)
				buildTimeStr = dateFormat.format(buildTime);
			version.setBuildTime(buildTimeStr);
			version.setCategory(ifVersion.getCategory());
			version.setVersionName(ifVersion.getVersionName());
			version.setIsActiveVersion(ifVersion.getIsActiveVersion());


			Vector relDatas = ifVersion.openRelDataList();
			int sizeRelDatas = relDatas.size();
			for(int i = 0; i < sizeRelDatas; i++)
			{
				NWRelData ifRelData = (NWRelData)relDatas.elementAt(i);
				DataBean relData = version.addNewDataBean();
				relData.setId(ifRelData.getID());
				relData.setName(ifRelData.getName());
				relData.setDescription(ifRelData.getDescription());
				// Types and merge rules use the DataBean enums, and the default value is set after
				// them.
				DataBeanType.Enum dataType = DataBeanType.Enum.forString(String.valueOf(ifRelData.getType()));
				if(dataType != null)
					relData.setDataType(dataType);
				DataBeansMergeType.Enum datasMergeType = DataBeansMergeType.Enum.forString(String.valueOf(ifRelData.getMergeType()));
				if(datasMergeType != null)
					relData.setMergeRule(datasMergeType);
				relData.setDefaultValue(ifRelData.getDefaultValue());
			}
		}
		catch (Exception e)
		{
			throw e;
		}

		return procDoument;
	}
	/**
	 * 读取外部服务器上指定Process的全部版本名称
	 *
	 * @param serverID 服务器ID
	 * @param procID 过程定义ID
	 * @return  Vector按序存放ProcDef的实例
	 * @throws Exception
	 */
	public Vector readExternalProcVersionListFromServer(String serverID, String procID) throws Exception
	{
		// Each version becomes a ProcDef entity with string properties. Numbers go through
		// String.valueOf, and missing build times become "".
		Vector versionList = new Vector();
		try
		{
			Class sessionClass = Class.forName("com.neusoft.uniflow.interactionImp.SessionImp");
            Session interaction = (Session)sessionClass.newInstance();

			NWServerInfo server = nwSession.getServer(serverID);
			String svrURL = server.getURL();
			String svrUID = server.getUser();
			String svrPwd = server.getPassword();

	        interaction.connect(svrURL, svrUID, svrPwd);

	        NWProcessManager procMgr = interaction.createProcessManager();

			NWProcDef ifProc = procMgr.getProcDefByID(procID);

			if(ifProc == null) return versionList;

			Vector ifVersionList = ifProc.openVersionList();

			int size = ifVersionList.size();
			for(int i = 0; i < size; i++)
			{
				NWProcDef ifVersion = (NWProcDef)ifVersionList.elementAt(i);
				ProcDef version = new ProcDef();
				version.addProp("id", ifVersion.getID());
		     	version.addProp("type", "PROCESS");
		     	version.addProp("name", ifVersion.getName());
		     	version.addProp("description", ifVersion.getDescription());
		     	version.addProp("builder", ifVersion.getBuilder());
				String buildTimeStr = "";
				Date buildTime = ifVersion.getBuildTime();
				if(buildTime != null)
					buildTimeStr = dateFormat.format(buildTime);
				version.addProp("buildtime", buildTimeStr);
		     	version.addProp("category", ifVersion.getCategory());



		     	String limitTime = ifVersion.getLimitTime();
		     	version.addProp("limittime", limitTime);

		     	// The timeout action is written only when a limit time exists and is "" otherwise;
		     	// the limit time itself is passed as returned.
		     	String overtimeAction = "";
		     	if(limitTime != null) overtimeAction = String.valueOf(ifVersion.getOvertimeAction());
		     	version.addProp("timeoutaction", overtimeAction);
				version.addProp("timeoutapp", ifVersion.getOvertimeAppID());

		     	version.addProp("msgreceiver", ifVersion.getMsgReceiver());
				version.addProp("msgcustomize", String.valueOf(ifVersion.getOutputMsg()));
				version.addProp("precondition", ifVersion.getPreCondition());
		     	version.addProp("postcondition", ifVersion.getPostCondition());

				version.addProp("versionname", ifVersion.getVersionName());
				version.addProp("isactiveversion", String.valueOf(ifVersion.getIsActiveVersion()));
				version.addProp("iscompleted", String.valueOf(ifVersion.getIsCompleted()));
				versionList.add(version);
			}

		}
		catch (Exception e)
		{
			throw e;
		}
		return versionList;
	}

	/**
	 * 读取外部服务器上指定Process指定版本的数据
	 *
	 * @param serverID 服务器ID
	 * @param procID 过程定义ID
	 * @param versionName 流程定义版本名称
	 * @return ExternalProcess
	 * @throws Exception
	 */
	public ExternalProcessDocument readExternalProcVersionFromServer(String serverID, String procID, String versionName) throws Exception
	{
		// Both a missing process and a missing version give an empty ExternalProcess element
		// instead of an error.
		ExternalProcessDocument procDoument = ExternalProcessDocument.Factory.newInstance();
		ExternalProcess version = procDoument.addNewExternalProcess();
		try{
			Class sessionClass = Class.forName("com.neusoft.uniflow.interactionImp.SessionImp");
            Session interaction = (Session)sessionClass.newInstance();

			NWServerInfo server = nwSession.getServer(serverID);
			String svrURL = server.getURL();
			String svrUID = server.getUser();
			String svrPwd = server.getPassword();

	        interaction.connect(svrURL, svrUID, svrPwd);

	        NWProcessManager procMgr = interaction.createProcessManager();

			NWProcDef ifProc = procMgr.getProcDefByID(procID);
			if(ifProc == null) return procDoument;

			NWProcDef ifVersion = ifProc.getVersion(versionName);

			if(ifVersion == null) return procDoument;

			version.setId(ifVersion.getID());
			version.setName(ifVersion.getName());
			version.setDescription(ifVersion.getDescription());
			version.setBuilder(ifVersion.getBuilder());
			String buildTimeStr = "";
			Date buildTime = ifVersion.getBuildTime();
			if(buildTime != null)
				buildTimeStr = dateFormat.format(buildTime);
			version.setBuildTime(buildTimeStr);
			version.setCategory(ifVersion.getCategory());
			version.setVersionName(ifVersion.getVersionName());
			version.setIsActiveVersion(ifVersion.getIsActiveVersion());


			Vector relDatas = ifVersion.openRelDataList();
			int sizeRelDatas = relDatas.size();
			for(int i = 0; i < sizeRelDatas; i++)
			{
				NWRelData ifRelData = (NWRelData)relDatas.elementAt(i);
				DataBean data = version.addNewDataBean();
				data.setId(ifRelData.getID());
				data.setName(ifRelData.getName());
				data.setDescription(ifRelData.getDescription());
				DataBeanType.Enum dataType = DataBeanType.Enum.forString(String.valueOf(ifRelData.getType()));
				if(dataType != null)
					data.setDataType(dataType);
				DataBeansMergeType.Enum datasMergeType = DataBeansMergeType.Enum.forString(String.valueOf(ifRelData.getMergeType()));
				if(datasMergeType != null)
					data.setMergeRule(datasMergeType);
				data.setDefaultValue(ifRelData.getDefaultValue());
			}
		}
		catch (Exception e)
		{
			throw e;
		}

		return procDoument;
	}
	/**
	 * 删除当前服务器上指定的Process指定版本的数据
	 *
	 * @param procID 过程定义ID
	 * @param versionName 版本名称
	 * @throws Exception
	 */
	public void removeProcVersionFromServer(String procID, String versionName) throws Exception
	{
		try
		{
			// An unknown procID is ignored without error.
			NWProcDef proc = nwSession.getProcDef("", procID, 0);
			if(proc != null)
			{
				proc.removeVersion(versionName);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	/**
	 * 设置当前服务器上指定的Process某一版本为Active
	 *
	 * @param procID 过程定义ID
	 * @param versionName 版本名称
	 * @throws Exception
	 */
	public void setProcActiveVersion(String procID, String versionName) throws Exception
	{
		try
		{
			// An unknown procID is ignored without error, as in removeProcVersionFromServer.
			NWProcDef proc = nwSession.getProcDef("", procID, 0);
			if(proc != null)
			{
				proc.setActiveVersion(versionName);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	/**
	 * 判断当前服务器上指定的Process版本名称是否存在
	 *
	 * @param procID 过程定义ID
	 * @param versionName 版本名称
	 * @return boolean True,存在,False,不存在
	 * @throws Exception
	 */
	public boolean procVersionNameExist(String procID, String versionName) throws Exception
	{
		try
		{
			boolean exist = false;
			// A missing process answers false rather than throwing.
			NWProcDef proc = nwSession.getProcDef("", procID, 0);
			if(proc != null)
			{
				exist = proc.isVersionNameExists(versionName);
			}
			return exist;
		}
		catch (Exception e)
		{
			throw e;
		}
	}


	/**
	 * Looks up the named version directly and stamps the modified time before setting the
	 * completed flag. An unknown definition is ignored.
	 */
	public void setProcCompleted(String procID, String versionName, boolean completed) throws NWException{
		NWProcDef procDef = nwSession.getProcDef("",procID, versionName, 0);
		if (procDef!=null){
			procDef.setModifiedTime(new Date());
			procDef.setCompleted(completed);
		}
	}

	/**
	 * Replaces the valid creators of one version from text of the form "type,id;type,id". For
	 * example "1,u01;2,r3" adds a type 1 entity u01 and a type 2 entity r3. Type 6 entries keep
	 * their second part as the script instead of an ID. A null or empty string only clears the
	 * list, and a non-numeric type throws NumberFormatException.
	 */
	public void updateProcValidCreator(String procID, String versionName, String validCreators) throws Exception
	{
		try
		{
			NWProcDef proc = nwSession.getProcDef("", procID, 0);
			if(proc != null)
			{
				NWProcDef version = proc.getVersion(versionName);
				if(version != null)
				{
					// Clearing first means the text fully replaces the list; an unknown version
					// leaves everything unchanged.
					version.removeAllValidCreators();
					if(validCreators != null && !validCreators.equals(""))
					{
						String[] validCreatorEntities = StringUtil.splitString(validCreators,";");
						int lenValidCreators = validCreatorEntities.length;
						for(int i = 0; i < lenValidCreators; i++)
						{
							String validCreatorEntity = validCreatorEntities[i];
							String[] validCreatorElem = StringUtil.splitString(validCreatorEntity, ",");
							int l = validCreatorElem.length;
							int entityType = Integer.valueOf(validCreatorElem[0]);
							String entityID = "";
							if(l > 1)
								entityID = validCreatorElem[1];
							NWParticipantEntity ifPtcptEntity = version.createValidCreator();
				   		 	ifPtcptEntity.setEntityType(entityType);
				   		 	if(entityType == 6)
				   		 	{
					   		 	ifPtcptEntity.setParticipantScript(entityID);
					   		 	if(!entityID.endsWith(";"))
					   		 		entityID += ";";
				   		 	}
				   		 	else
				   		 		ifPtcptEntity.setEntityID(entityID);
			   		 		version.addValidCreator(ifPtcptEntity);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Uses the same text format and rules as updateProcValidCreator, applied to the version's
	 * monitors.
	 */
	public void updateProcMonitor(String procID, String versionName, String monitors) throws Exception
	{
		try
		{
			NWProcDef proc = nwSession.getProcDef("", procID, 0);
			if(proc != null)
			{
				NWProcDef version = proc.getVersion(versionName);
				if(version != null)
				{
					version.removeAllMonitors();
					if(monitors != null && !monitors.equals(""))
					{
						String[] monitorEntities =StringUtil.splitString(monitors,";");
						int lenMonitors = monitorEntities.length;
						for(int i = 0; i < lenMonitors; i++)
						{
							String monitorEntity = monitorEntities[i];
							String[] monitorElem = StringUtil.splitString(monitorEntity, ",");
							int l = monitorElem.length;
							int entityType = Integer.valueOf(monitorElem[0]);
							String entityID = "";
							if(l > 1)
								entityID = monitorElem[1];
							NWParticipantEntity ifPtcptEntity = version.createMonitor();
				   		 	ifPtcptEntity.setEntityType(entityType);
				   		 	if(entityType == 6)
				   		 	{
					   		 	ifPtcptEntity.setParticipantScript(entityID);
					   		 	if(!entityID.endsWith(";"))
					   		 		entityID += ";";
				   		 	}
				   		 	else
				   		 		ifPtcptEntity.setEntityID(entityID);
				   		 	version.addMonitor(ifPtcptEntity);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Uses the same "type,id;type,id" format to replace an activity's participants. The activity
	 * is looked up by actID alone, and an unknown ID is ignored.
	 */
	public void updateActParticipant(String actID, String participants) throws Exception
	{
		try
		{
			NWActDef act = nwSession.getActDef(actID, 0);
			if(act != null)
			{
				act.removeAllParticipants();
				if(participants != null && !participants.equals(""))
				{
					String[] participantEntities = StringUtil.splitString(participants, ";");
					int lenParticipants = participantEntities.length;
					for(int j = 0; j < lenParticipants; j++)
					{
						String participantEntity = participantEntities[j];
						String[] participantElem = StringUtil.splitString(participantEntity, ",");
						int l = participantElem.length;
						int entityType = Integer.valueOf(participantElem[0]);
						String entityID = "";
						if(l > 1)
							entityID = participantElem[1];
						NWParticipantEntity ifPtcptEntity = act.createParticipant();
			   		 	ifPtcptEntity.setEntityType(entityType);
			   		 	if(entityType == 6)
			   		 	{
				   		 	ifPtcptEntity.setParticipantScript(entityID);
				   		 	if(!entityID.endsWith(";"))
				   		 		entityID += ";";
			   		 	}
			   		 	else
			   		 		ifPtcptEntity.setEntityID(entityID);
		   		 		act.addParticipant(ifPtcptEntity);
					}
				}
			}
		}
		catch(Exception e){
			throw e;
		}
	}

	/**
	 * Unlike the other update methods, failures are printed and not thrown, so the caller cannot
	 * tell whether modifyApp ran.
	 */
	public void updateActApplication(String actID, String appids) throws Exception
	{
		try
		{
			NWActDef act = nwSession.getActDef(actID, 0);
			if(act != null)
			{
				act.modifyApp(appids);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	/**
	 * Reads the header and relevant data of a process on the current server.
	 * */
	public ExternalProcessDocument readProcDataFromServer(String procID) throws Exception
	{
		// procID must exist: the definition is used without a null check, so an unknown ID throws
		// NullPointerException.
		ExternalProcessDocument procDoument = ExternalProcessDocument.Factory.newInstance();
		ExternalProcess version = procDoument.addNewExternalProcess();
		try{
			NWProcDef ifProc = nwSession.getProcDef("", procID, 0);
			version.setId(ifProc.getID());
			version.setName(ifProc.getName());
			version.setDescription(ifProc.getDescription());
			version.setBuilder(ifProc.getBuilder());
			String buildTimeStr = "";
			Date buildTime = ifProc.getBuildTime();
			if(buildTime != null)
				buildTimeStr = dateFormat.format(buildTime);
			version.setBuildTime(buildTimeStr);
			version.setCategory(ifProc.getCategory());
			version.setVersionName(ifProc.getVersionName());
			version.setIsActiveVersion(ifProc.getIsActiveVersion());

			Vector relDatas = ifProc.openRelDataList();
			int sizeRelDatas = relDatas.size();
			for(int i = 0; i < sizeRelDatas; i++)
			{
				NWRelData ifRelData = (NWRelData)relDatas.elementAt(i);
				DataBean relData = version.addNewDataBean();
				relData.setId(ifRelData.getID());
				relData.setName(ifRelData.getName());
				relData.setDescription(ifRelData.getDescription());
				DataBeanType.Enum dataType = DataBeanType.Enum.forString(String.valueOf(ifRelData.getType()));
				if(dataType != null)
					relData.setDataType(dataType);
				DataBeansMergeType.Enum datasMergeType = DataBeansMergeType.Enum.forString(String.valueOf(ifRelData.getMergeType()));
				if(datasMergeType != null)
					relData.setMergeRule(datasMergeType);
				relData.setDefaultValue(ifRelData.getDefaultValue());
			}
		}
		catch (Exception e)
		{
			throw e;
		}

		return procDoument;
	}

	/**
	 * Builds a process document from an existing version through ProcessContentDocumentBuilder,
	 * then saves it with writeProcToServer, which also reloads the definition.
	 */
	public void createProcNewVersion(String procID, String versionName) throws Exception{
		NWProcDef ifProc = null;
		ifProc = nwSession.getProcDef("", procID, 0);
		ProcessContentDocument processContentDocument = ProcessContentDocumentBuilder.buildNewProcessFromOtherVersion(ifProc,versionName);
		writeProcToServer(processContentDocument);
	}

	/**
	 * Version-specific variant; like the single-argument form it refills actswithID and returns a
	 * blank-process document for a null definition.
	 */
	public ProcessContentDocument readProcFromServer(String procID,String versionName) throws Exception
	{
		NWProcDef ifProc = nwSession.getProcDef("", procID,versionName ,0);

		return restoreProcessFromServer(ifProc);

	}

	/**
	 * Saves the document through the resource manager, then reloads the definition under the ID
	 * and version name taken from that same document, so the save has to finish before the reload.
	 */
	public void writeProcToServer(ProcessContentDocument processContentDocument) throws NWException{
		nwSession.getResourceManager().saveProcess(processContentDocument);
		com.neusoft.workflow.model.Process proc = processContentDocument.getProcessContent().getProcess();
		nwSession.reloadProcDef(proc.getID(), proc.getVersionName());
	}
}
