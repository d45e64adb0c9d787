/*
 * Looks up persons and roles in the organisation model taken from the WorkFlowContext singleton at
 * construction. Lookups return NWParticipantDetail objects with entity type 0 for a person and 1
 * for a role. Each public method first calls verify, which throws 20017 when no organisation was
 * obtained.
 */
package com.neusoft.uniflow.api.handler;

import com.neusoft.org.NWOrg;
import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.service.WorkFlowContext;

import java.io.Serializable;
import java.util.Vector;

public class NWOperatorHandler implements Serializable {

	private NWOrg org = null;

	public NWOperatorHandler() {
		WorkFlowContext context = WorkFlowContext.getInstance();
		this.org = context.getOrg();
	}

	/**
	 * Lookup exceptions become 20020, and an unknown person raises 20007 with the ID.
	 */
	public NWParticipantDetail getPersonByID(String personID)
			throws NWException {
		this.verify();

		NWParticipantDetail pd = new NWParticipantDetailImpl();
		NWPerson person = null;
		try {
			person = this.org.getPerson(personID);
		} catch (Exception e) {
			throw new NWException(e, 20020);
		}
		if (person != null) {
			pd.setEntityType(0);
			pd.setEntityID(person.getID());
		} else {
			throw new NWException(20007, personID);
		}

		return pd;
	}

	private void verify() throws NWException {
		if (this.org == null) {
			throw new NWException(20017);
		}
	}

	/**
	 * Unlike getPersonByID, exceptions from the lookup propagate unchanged; only a missing role is
	 * turned into 20011.
	 */
	public NWParticipantDetail getRoleByID(String roleID) throws Exception {
		this.verify();

		NWParticipantDetail pd = new NWParticipantDetailImpl();
		NWRole objRole = this.org.getRole(roleID);
		if (objRole == null) {
			NWException objExp = new NWException(20011, roleID);
			throw objExp;
		} else {
			pd.setEntityType(1);
			pd.setEntityID(objRole.getID());
		}

		return pd;
	}

	/**
	 * An unknown person yields an empty Vector rather than an error, and lookup failures become
	 * 20020.
	 */
	public Vector openRoleIDListOfPerson(String personID) throws NWException {
		this.verify();
		Vector vec = new Vector();
		try {
			NWPerson p = this.org.getPerson(personID);
			if (p == null)
				return vec;
			return p.openBelongRoleIDList();
		} catch (Exception e) {
			throw new NWException(e, 20020);
		}
	}
}
