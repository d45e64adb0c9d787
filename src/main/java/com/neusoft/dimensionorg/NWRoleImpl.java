/*
 * Presents stations and business roles from the IStationService and IRoleService of an NWOrgImpl
 * as NWRole objects. Parent and child roles are built from a station's superior and direct
 * sub-stations, each wrapped in a new NWRoleImpl carrying ID, name and description. Members come
 * from the business role's operators or, when there is no business role, from the station's
 * stationed users. Name, description and parent role ID are plain fields that callers fill in; the
 * constructor loads none of them.
 */
package com.neusoft.dimensionorg;

import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.org.NWUnit;
import com.neusoft.unieap.service.orgnization.model.Station;
import com.neusoft.unieap.service.orgnization.model.User;
import com.neusoft.unieap.service.orgnization.service.IRoleService;
import com.neusoft.unieap.service.orgnization.service.IStationService;

import java.util.ArrayList;
import java.util.Vector;

public class NWRoleImpl implements NWRole {

	private NWOrgImpl org;

	private String id;

	private String name;

	private String description;

	private String parentRoleId;
	private IStationService stationService;
	private IRoleService roleService;

	/**
	 * Both services are taken from the org once per instance, so org must be non-null.
	 */
	public NWRoleImpl(String roleId, NWOrgImpl org) {
		this.id = roleId;
		this.org = org;
		stationService = this.org.getStationService();
		roleService = org.getRoleService();
		
	}

	public void addChildRole(NWRole role) throws Exception {

	}

	public void addChildUnit(NWUnit unit) throws Exception {

	}

	public void addMember(NWPerson person) throws Exception {

	}

	public String getDescription() {
		return description;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Looks up this role's station; a missing station, or one without a superior, gives null. The
	 * parent's own parent ID comes from the superior's superior. For example, S3 under S2 under S1
	 * yields role S2 with parent ID S1, or null when S2 is topmost.
	 */
	public NWRole getParentRole() throws Exception {
		Station station = stationService.getStationByID(this.id);
		NWRole parentRole = null;
		if (station != null) {
			Station parentStation = station.getSuperior();
			if (parentStation != null) {
				parentRole = new NWRoleImpl(parentStation.getId(), this.org);
				parentRole.setName(parentStation.getName());
				parentRole.setDescription(parentStation.getDescription());
				if(parentStation.getSuperior()!=null)
					parentRole.setParentRoleID(parentStation.getSuperior().getId());
				else
					parentRole.setParentRoleID(null);
			}
		}
		return parentRole;
	}

	public String getParentRoleID() {
		return parentRoleId;
	}

	public NWUnit getSuperUnit() throws Exception {
		return null;
	}

	/**
	 * Both flags are ignored: only direct sub-stations are returned, and their parent role ID is
	 * left unset. A null service result gives an empty vector, and a non-null one must be an
	 * ArrayList for the cast.
	 */
	public Vector openChildRoleList(boolean includeChildRole,
			boolean includeChildUnit) throws Exception {
		Vector childRenRole = new Vector();

		ArrayList childroleList = (ArrayList) stationService.getDirectStationsByStationID(this.id);
		if(childroleList != null) {
			int size = childroleList.size();
			for (int i = 0; i < size; i++) {
				Station station = (Station) childroleList.get(i);
				NWRole role = new NWRoleImpl(station.getId(), this.org);
				role.setDescription(station.getDescription());
				role.setName(station.getName());
				childRenRole.add(role);
			}
			return childRenRole;
		}
		return childRenRole;
	}

	public Vector openChildUnitList(boolean includeChildRole,
			boolean includeChildUnit) throws Exception {
		return null;
	}

	public Vector openMemberList() throws Exception {

		Vector personList = new Vector();
		
		// Business roles list their operators; otherwise the role is a station with stationed users.
		if(roleService.getBusinessRoleByRoleID(this.id)!=null){
			// Each operator becomes a person with only ID, account, full name and password set;
			// the service result must be an ArrayList for the cast.
			ArrayList businessOperators=(ArrayList)roleService.getBusinessOperatorsByRoleID(this.id);
			for(int i = 0; i < businessOperators.size(); i++){
				User user = (User)businessOperators.get(i);
				NWPerson person = new NWPersonImpl (user.getId() , this.org);
				person.setAccount(user.getAccount());
				person.setName(user.getFullName());
				person.setPassword(user.getPassword());
				personList.add(person);
			}
			return personList;
		}else{
			// Stationed users are mapped to persons the same way as business operators.
			ArrayList list=(ArrayList)stationService.getStationedUsersByStationID(this.id);
			for(int i = 0; i < list.size(); i++){
				User user = (User)list.get(i);
				NWPerson person = new NWPersonImpl (user.getId() , this.org);
				person.setAccount(user.getAccount());
				person.setName(user.getFullName());
				person.setPassword(user.getPassword());
				personList.add(person);
			}
		}
		return personList;
	}

	public int removeAllChildren() throws Exception {
		return 1;

	}

	public int removeAllMembers() throws Exception {
		return 0;
	}

	public int removeMember(String personID) throws Exception {
		return 0;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentRoleID(String parentRoleID) throws Exception {
		this.parentRoleId = parentRoleID;
	}

	public void split() throws Exception {

	}

	public int update() throws Exception {
		return 0;
	}

	
}
