package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.api.def.NWActTemplet;
import com.neusoft.uniflow.api.def.NWActTempletImpl;
import com.neusoft.uniflow.api.def.NWEngineEvent;
import com.neusoft.uniflow.api.def.NWParam;
import com.neusoft.uniflow.api.def.NWParticipantEntity;
import com.neusoft.uniflow.api.def.NWTimerEntity;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.util.Util;
import com.neusoft.uniflow.web.toollistener.Util.StringUtil;
import com.neusoft.workflow.ActTemplet;
import com.neusoft.workflow.AutoActTemplet;
import com.neusoft.workflow.ManualActTemplet;
import com.neusoft.workflow.SubProcActTemplet;
import com.neusoft.workflow.model.Action;
import com.neusoft.workflow.model.AlertAction;
import com.neusoft.workflow.model.CoupleType;
import com.neusoft.workflow.model.EngineEvent;
import com.neusoft.workflow.model.EngineEvents;
import com.neusoft.workflow.model.Expiration;
import com.neusoft.workflow.model.Expression;
import com.neusoft.workflow.model.ExtendProperties;
import com.neusoft.workflow.model.ExtendProperty;
import com.neusoft.workflow.model.InvokeModeType;
import com.neusoft.workflow.model.OperationLevelType;
import com.neusoft.workflow.model.Participant;
import com.neusoft.workflow.model.ParticipantType;
import com.neusoft.workflow.model.Participants;
import com.neusoft.workflow.model.SubProc;
import com.neusoft.workflow.model.VariableMap;
import com.neusoft.workflow.model.VariableMaps;

import java.util.Vector;

/**
 * 环节模板命令的超类
 * Copies an activity templet between the engine (NWActTemplet) and its element in the designer's
 * templet document, the way ServerIO copies activities: participants of types 2 to 5 travel as
 * type 10 with the type as value, a script participant carries its script, a limit or warning
 * time starting with "#" is a variable.
 */
public abstract class ActTempletCommand extends NWDefaultCommand {

	// engine -> document

	protected void copyActTemplet(NWActTemplet templet, ManualActTemplet actTemplet) throws NWException {
		copyBasic(templet, actTemplet);
		actTemplet.setApplication(templet.getAppID());
		OperationLevelType.Enum level = OperationLevelType.Enum.forString(Integer.toString(templet.getOperationLevel()));
		if (level != null) {
			actTemplet.setOperationLevel(level);
		}
		Vector ptcpts = templet.openParticipantList();
		if (ptcpts.size() > 0) {
			Participants participants = actTemplet.addNewParticipants();
			for (int i = 0; i < ptcpts.size(); i++) {
				NWParticipantEntity ptcpt = (NWParticipantEntity) ptcpts.elementAt(i);
				int entityType = ptcpt.getEntityType();
				Participant participant = participants.addNewParticipant();
				String value = entityType == 6 ? ptcpt.getParticipantScript() : ptcpt.getEntityID();
				if (entityType >= 2 && entityType <= 5) {
					value = Integer.toString(entityType);
					participant.setType(ParticipantType.X_10);
				} else if (ParticipantType.Enum.forString(Integer.toString(entityType)) != null) {
					participant.setType(ParticipantType.Enum.forString(Integer.toString(entityType)));
				}
				participant.setValue(value);
				participant.setAuthorityType(String.valueOf(ptcpt.getActionType()));
			}
		}
	}

	protected void copyActTemplet(NWActTemplet templet, AutoActTemplet actTemplet) throws NWException {
		copyBasic(templet, actTemplet);
		actTemplet.setApplication(templet.getAppID());
	}

	protected void copyActTemplet(NWActTemplet templet, SubProcActTemplet actTemplet) throws NWException {
		copyBasic(templet, actTemplet);
		actTemplet.setInvokeMode(templet.getType() == 3 ? InvokeModeType.X_0 : InvokeModeType.X_1);
		CoupleType.Enum coupleType = CoupleType.Enum.forString(Integer.toString(templet.getSubProcCoupleType()));
		if (coupleType != null) {
			actTemplet.setSubProcCoupleType(coupleType);
		}
		Vector params = templet.openSubprocParamList();
		if (params.size() > 0) {
			VariableMaps maps = actTemplet.addNewSubProcParams();
			for (int i = 0; i < params.size(); i++) {
				NWParam param = (NWParam) params.elementAt(i);
				VariableMap map = maps.addNewVariableMap();
				map.setParentVariable(param.getVar1ID());
				map.setSupprocVariable(param.getVar2ID());
				map.setMapType(param.getDirection());
			}
		}
		SubProc subProc = actTemplet.addNewSubProc();
		subProc.setProcessID(templet.getSubProcID());
		subProc.setProcessName(templet.getSubProcName());
		subProc.setServerName(templet.getSubProcServerID());
		subProc.setVersionName(templet.getSubProcVersion());
		subProc.setBoundType(templet.getSubProcBindType());
	}

	private void copyBasic(NWActTemplet templet, ActTemplet actTemplet) throws NWException {
		actTemplet.setId(templet.getID());
		actTemplet.setName(templet.getName());
		actTemplet.setDescription(templet.getDescription());
		actTemplet.setCategory(templet.getBusinessCategory());
		actTemplet.setCategoryTreeID(templet.getCategoryTreeID());
		actTemplet.setMsgReceiver(templet.getMsgReceiver());
		actTemplet.setCustomizedType(templet.getCustomizedType());
		if (!Util.isNullOrEmpty(templet.getPreCondition())) {
			copyCondition(templet.getPreCondition(), actTemplet.addNewPreCondition());
		}
		if (!Util.isNullOrEmpty(templet.getPostCondition())) {
			copyCondition(templet.getPostCondition(), actTemplet.addNewPostCondition());
		}
		Vector events = templet.openEngineEventList();
		if (events.size() > 0) {
			EngineEvents engineEvents = actTemplet.addNewEngineEvents();
			for (int i = 0; i < events.size(); i++) {
				NWEngineEvent event = (NWEngineEvent) events.elementAt(i);
				EngineEvent engineEvent = engineEvents.addNewEngineEvent();
				engineEvent.setType(event.getType());
				engineEvent.setAction(event.getAction());
			}
		}
		NWTimerEntity timer = templet.getTimer();
		if (timer != null) {
			Expiration expiration = actTemplet.addNewExpiration();
			String limitTime = timer.getLimitTime();
			if (!Util.isNullOrEmpty(limitTime)) {
				copyCondition(limitTime, limitTime.startsWith("#") ? expiration.addNewVariable() : expiration.addNewDuration());
				Action action = expiration.addNewAction();
				action.setType(timer.getLimitAction());
				if (!Util.isNullOrEmpty(timer.getLimitApplication())) {
					action.setApplication(timer.getLimitApplication());
				}
			}
			String warningTime = timer.getWarningTime();
			if (!Util.isNullOrEmpty(warningTime)) {
				copyCondition(warningTime, warningTime.startsWith("#") ? expiration.addNewAlertVariable() : expiration.addNewAlertDuration());
				AlertAction action = expiration.addNewAlertAction();
				action.setType(timer.getWarningAction());
				action.setInterval(Integer.toString(timer.getWarningInterval()));
				if (!Util.isNullOrEmpty(timer.getWarningApplication())) {
					action.setApplication(timer.getWarningApplication());
				}
			}
		}
		String extProp = templet.getExtProp();
		if (!Util.isNullOrEmpty(extProp)) {
			ExtendProperties extendProperties = actTemplet.addNewExtendProperties();
			String[] extProps = StringUtil.splitString(extProp, ";");
			for (int i = 0; i < extProps.length; i++) {
				String[] elems = StringUtil.splitString(extProps[i], ",");
				ExtendProperty extendProperty = extendProperties.addNewExtendProperty();
				extendProperty.setName(elems[0]);
				extendProperty.setValue(elems.length > 1 ? elems[1] : "");
			}
		}
	}

	private void copyCondition(String condition, Expression expression) {
		expression.setCondition(condition);
		expression.setExpressionLang("");
	}

	// document -> engine

	protected void copyActTemplet(ManualActTemplet actTemplet, NWActTempletImpl templet) throws NWException {
		templet.setType(1);
		copyBasic(actTemplet, templet);
		if (actTemplet.getApplication() != null) {
			templet.setAppId(actTemplet.getApplication());
		}
		if (actTemplet.getOperationLevel() != null) {
			templet.setOperationLevel(Integer.parseInt(actTemplet.getOperationLevel().toString()));
		}
		if (actTemplet.getParticipants() != null) {
			Participant[] participants = actTemplet.getParticipants().getParticipantArray();
			for (int i = 0; i < participants.length; i++) {
				Participant participant = participants[i];
				NWParticipantEntity ptcpt = templet.createParticipant();
				if (participant.getType() == ParticipantType.X_10) {
					ptcpt.setEntityType(Integer.parseInt(participant.getValue()));
				} else {
					int entityType = Integer.parseInt(participant.getType().toString());
					ptcpt.setEntityType(entityType);
					if (entityType == 6) {
						ptcpt.setParticipantScript(participant.getValue());
					} else {
						ptcpt.setEntityID(participant.getValue());
					}
				}
				if (participant.getAuthorityType() != null) {
					ptcpt.setActionType(Integer.parseInt(participant.getAuthorityType()));
				}
				templet.addParticipant(ptcpt);
			}
		}
	}

	protected void copyActTemplet(AutoActTemplet actTemplet, NWActTempletImpl templet) throws NWException {
		templet.setType(0);
		copyBasic(actTemplet, templet);
		if (actTemplet.getApplication() != null) {
			templet.setAppId(actTemplet.getApplication());
		}
	}

	protected void copyActTemplet(SubProcActTemplet actTemplet, NWActTempletImpl templet) throws NWException {
		templet.setType(actTemplet.getInvokeMode() == InvokeModeType.X_0 ? 3 : 2);
		copyBasic(actTemplet, templet);
		if (actTemplet.getSubProcCoupleType() != null) {
			templet.setSubProcCoupleType(Integer.parseInt(actTemplet.getSubProcCoupleType().toString()));
		}
		SubProc subProc = actTemplet.getSubProc();
		if (subProc != null) {
			templet.setSubprocID(subProc.getProcessID());
			templet.setSubProcName(subProc.getProcessName());
			templet.setSubProcServerID(subProc.getServerName());
			templet.setSubProcVersion(subProc.getVersionName());
			templet.setSubProcBindType(subProc.getBoundType());
		}
		if (actTemplet.getSubProcParams() != null) {
			VariableMap[] maps = actTemplet.getSubProcParams().getVariableMapArray();
			for (int i = 0; i < maps.length; i++) {
				NWParam param = templet.createSubprocParam();
				param.setVar1ID(maps[i].getParentVariable());
				param.setVar2ID(maps[i].getSupprocVariable());
				param.setDirection(maps[i].getMapType());
				templet.addSubprocParam(param);
			}
		}
	}

	private void copyBasic(ActTemplet actTemplet, NWActTempletImpl templet) throws NWException {
		if (actTemplet.getName() != null) {
			templet.setName(actTemplet.getName());
		}
		if (actTemplet.getDescription() != null) {
			templet.setDescription(actTemplet.getDescription());
		}
		if (actTemplet.getCategory() != null) {
			templet.setBusinessCategory(actTemplet.getCategory());
		}
		if (actTemplet.getCategoryTreeID() != null) {
			templet.setCategoryTreeID(actTemplet.getCategoryTreeID());
		}
		if (actTemplet.getMsgReceiver() != null) {
			templet.setMsgReceiver(actTemplet.getMsgReceiver());
		}
		if (actTemplet.getCustomizedType() != null) {
			templet.setCustomizedType(actTemplet.getCustomizedType());
		}
		templet.setPreCondition(actTemplet.getPreCondition() != null ? actTemplet.getPreCondition().getCondition() : "");
		templet.setPostCondition(actTemplet.getPostCondition() != null ? actTemplet.getPostCondition().getCondition() : "");
		if (actTemplet.getExtendProperties() != null) {
			String extProp = "";
			ExtendProperty[] extendProperties = actTemplet.getExtendProperties().getExtendPropertyArray();
			for (int i = 0; i < extendProperties.length; i++) {
				extProp = StringUtil.appendString(extProp, ";", new StringBuffer(String.valueOf(extendProperties[i].getName()))
						.append(",").append(extendProperties[i].getValue()).toString());
			}
			templet.setExtProp(extProp);
		}
		if (actTemplet.getEngineEvents() != null) {
			EngineEvent[] events = actTemplet.getEngineEvents().getEngineEventArray();
			for (int i = 0; i < events.length; i++) {
				NWEngineEvent event = templet.createEventEntity();
				event.setType(events[i].getType());
				event.setAction(events[i].getAction());
				templet.addEngineEvent(event);
			}
		}
		Expiration expiration = actTemplet.getExpiration();
		if (expiration != null) {
			NWTimerEntity timer = templet.createTimer();
			Expression limit = expiration.getVariable() != null ? expiration.getVariable() : expiration.getDuration();
			if (limit != null) {
				timer.setLimitTime(limit.getCondition());
			}
			if (expiration.getAction() != null) {
				timer.setLimitAction(expiration.getAction().getType());
				timer.setLimitApplication(expiration.getAction().getApplication());
			}
			Expression warning = expiration.getAlertVariable() != null ? expiration.getAlertVariable() : expiration.getAlertDuration();
			if (warning != null) {
				timer.setWarningTime(warning.getCondition());
			}
			AlertAction alertAction = expiration.getAlertAction();
			if (alertAction != null) {
				timer.setWarningAction(alertAction.getType());
				timer.setWarningApplication(alertAction.getApplication());
				timer.setWarningInterval(Integer.parseInt(alertAction.getInterval()));
			}
			if ((timer.getLimitTime() != null && !timer.getLimitTime().equals("0"))
					|| (timer.getWarningTime() != null && !timer.getWarningTime().equals("0"))) {
				templet.addTimer(timer);
			}
		}
	}
}
