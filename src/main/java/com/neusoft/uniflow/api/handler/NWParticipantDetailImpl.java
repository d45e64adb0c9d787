/*
 * Mutable participant record holding entity type and ID, action type, department, business key and
 * script. The copying constructor takes type, ID and script from another entity and sets
 * actionType to 1, whereas the no-argument form leaves it at 0.
 */
package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.api.def.NWParticipantEntity;

import java.io.Serializable;

public class NWParticipantDetailImpl implements NWParticipantDetail, Serializable {
	private int entityType;

	private String entityID;

	private int actionType;

	private String departID;

	private String businessKey;

	private String script;

	public NWParticipantDetailImpl() {
		this.actionType = 0;
	}

	/**
	 * departID and businessKey are not taken from pe and stay null.
	 */
	public NWParticipantDetailImpl(NWParticipantEntity pe) {
		this.actionType = 0;

		this.entityType = pe.getEntityType();
		this.entityID = pe.getEntityID();

		this.script = pe.getParticipantScript();
		
		this.actionType=1;
	}

	public int getEntityType() {
		return this.entityType;
	}

	public String getEntityID() {
		return this.entityID;
	}

	/**
	 * A null script is replaced by "" and stored, so callers never receive null; getBusinessKey
	 * treats a null key the same way.
	 */
	public String getParticipantScript() {
		if (this.script == null) {
			this.script = "";
		}
		return this.script;
	}

	public void setEntityType(int entityType) {
		this.entityType = entityType;
	}

	public int getActionType() {
		return this.actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public void setEntityID(String entityID) {
		this.entityID = entityID;
	}

	public void setParticipantScript(String participantScript) {
		this.script = participantScript;
	}

	public String getBusinessKey() {
		if (this.businessKey == null) {
			this.businessKey = "";
		}
		return this.businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	/**
	 * Copies every field, departID included, onto the clone; strings are shared rather than
	 * duplicated.
	 */
	public Object clone() {
		try {
			NWParticipantDetailImpl opr = (NWParticipantDetailImpl) super.clone();
			opr.entityType = this.entityType;
			opr.entityID = this.entityID;
			opr.actionType = this.actionType;
			opr.businessKey = this.businessKey;
			opr.departID = this.departID;
			opr.script = this.script;

			return opr;
		} catch (CloneNotSupportedException e) {
			System.err.println("Operator is not cloneable!");
			throw new InternalError();
		}
	}

	public String getDepartID() {
		return this.departID;
	}

	public void setDepartID(String departID) {
		this.departID = departID;
	}
}
