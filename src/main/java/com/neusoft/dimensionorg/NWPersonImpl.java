package com.neusoft.dimensionorg;

import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.org.NWUnit;
import com.neusoft.unieap.service.orgnization.model.BusinessRole;
import com.neusoft.unieap.service.orgnization.model.Station;
import com.neusoft.unieap.service.orgnization.model.Unit;
import com.neusoft.unieap.service.orgnization.service.IUserService;
import com.neusoft.uniflow.misc.protection.Encipher;

import java.util.List;
import java.util.Vector;

/**
 * A user of the platform's organisation services as a person: its roles are the stations it is
 * stationed at and the business roles it operates, its units those of its stations.
 */
public class NWPersonImpl implements NWPerson {

	private NWOrgImpl org;

	private IUserService userService;

	private String id;

	// Holds the encoded form of the password
	private String password = "";

	private int sex;
	private String account = "";
	private String department = "";
	private String email = "";
	private String fax = "";
	private String homeAddress = "";
	private String homeTel = "";
	private String mobilePhone = "";
	private String name = "";
	private String officeAddress = "";
	private String officeTel = "";
	private String pager = "";
	private String postalCode = "";

	private String[] reserved = new String[] { "", "", "", "", "", "", "", "", "", "" };

	public NWPersonImpl(String userId, NWOrgImpl org) {
		this.id = userId;
		this.org = org;
		userService = org.getUserService();
	}

	public String getID() {
		return id;
	}

	public String getPassword() {
		return Encipher.DecodePasswd(password);
	}

	public void setPassword(String password) {
		if (password == null)
			password = "";
		this.password = Encipher.EncodePasswd(password);
	}

	public boolean authenticatePassword(String pwd) {
		if (pwd == null)
			pwd = "";
		return pwd.equals(getPassword());
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getHomeAddress() {
		return homeAddress;
	}

	public void setHomeAddress(String homeAddress) {
		this.homeAddress = homeAddress;
	}

	public String getHomeTel() {
		return homeTel;
	}

	public void setHomeTel(String homeTel) {
		this.homeTel = homeTel;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOfficeAddress() {
		return officeAddress;
	}

	public void setOfficeAddress(String officeAddress) {
		this.officeAddress = officeAddress;
	}

	public String getOfficeTel() {
		return officeTel;
	}

	public void setOfficeTel(String officeTel) {
		this.officeTel = officeTel;
	}

	public String getPager() {
		return pager;
	}

	public void setPager(String pager) {
		this.pager = pager;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getReserved01() {
		return reserved[0];
	}

	public void setReserved01(String reserved01) {
		reserved[0] = reserved01;
	}

	public String getReserved02() {
		return reserved[1];
	}

	public void setReserved02(String reserved02) {
		reserved[1] = reserved02;
	}

	public String getReserved03() {
		return reserved[2];
	}

	public void setReserved03(String reserved03) {
		reserved[2] = reserved03;
	}

	public String getReserved04() {
		return reserved[3];
	}

	public void setReserved04(String reserved04) {
		reserved[3] = reserved04;
	}

	public String getReserved05() {
		return reserved[4];
	}

	public void setReserved05(String reserved05) {
		reserved[4] = reserved05;
	}

	public String getReserved06() {
		return reserved[5];
	}

	public void setReserved06(String reserved06) {
		reserved[5] = reserved06;
	}

	public String getReserved07() {
		return reserved[6];
	}

	public void setReserved07(String reserved07) {
		reserved[6] = reserved07;
	}

	public String getReserved08() {
		return reserved[7];
	}

	public void setReserved08(String reserved08) {
		reserved[7] = reserved08;
	}

	public String getReserved09() {
		return reserved[8];
	}

	public void setReserved09(String reserved09) {
		reserved[8] = reserved09;
	}

	public String getReserved10() {
		return reserved[9];
	}

	public void setReserved10(String reserved10) {
		reserved[9] = reserved10;
	}

	public Vector openBelongRoleList() throws Exception {
		Vector roles = new Vector();
		List stations = userService.getStationsByUserID(id);
		for (int i = 0; i < stations.size(); i++) {
			Station station = (Station) stations.get(i);
			NWRole role = new NWRoleImpl(station.getId(), org);
			role.setName(station.getName());
			role.setDescription(station.getDescription());
			role.setParentRoleID(station.getSuperior() == null ? null : station.getSuperior().getId());
			roles.add(role);
		}
		List businessRoles = userService.getBusinessRolesByUserID(id);
		for (int i = 0; i < businessRoles.size(); i++) {
			BusinessRole businessRole = (BusinessRole) businessRoles.get(i);
			NWRole role = new NWRoleImpl(businessRole.getId(), org);
			role.setName(businessRole.getName());
			role.setDescription(businessRole.getDescription());
			roles.add(role);
		}
		return roles;
	}

	public Vector openBelongRoleIDList() throws Exception {
		Vector roleIDs = new Vector();
		Vector roles = openBelongRoleList();
		for (int i = 0; i < roles.size(); i++)
			roleIDs.add(((NWRole) roles.get(i)).getID());
		return roleIDs;
	}

	public Vector openBelongUnitList() throws Exception {
		Vector units = new Vector();
		Vector unitIDs = new Vector();
		List stations = userService.getStationsByUserID(id);
		for (int i = 0; i < stations.size(); i++) {
			Unit stationUnit = ((Station) stations.get(i)).getUnit();
			if (stationUnit == null || unitIDs.contains(stationUnit.getId()))
				continue;
			unitIDs.add(stationUnit.getId());
			NWUnit unit = new NWUnitImpl(stationUnit.getId(), org);
			unit.setName(stationUnit.getName());
			unit.setDescription(stationUnit.getDescription());
			units.add(unit);
		}
		return units;
	}

	public Vector openBelongUnitIDList() throws Exception {
		Vector unitIDs = new Vector();
		Vector units = openBelongUnitList();
		for (int i = 0; i < units.size(); i++)
			unitIDs.add(((NWUnit) units.get(i)).getID());
		return unitIDs;
	}

	public int update() throws Exception {
		return 0;
	}

}
