/*
 * Holds one person's profile for a database-backed organization and reads the roles and units that
 * person belongs to. Profile values are strings that default to the empty string, except sex, an
 * int defaulting to 0. The password is kept in encoded form and decoded on each read. Each open
 * method builds a SQL string that filters on this person's ID after passing it through
 * NWOrgImpl.replaceString and wrapping it in single quotes. The query runs on orgRef's persistence
 * layer, and each result row is mapped into a new Vector. Role and unit objects made from rows
 * receive the same orgRef.
 */
package com.neusoft.eaporg;

import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.org.NWUnit;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.misc.protection.Encipher;

import java.util.Vector;

public class NWPersonImpl implements NWPerson {
	/**
	 * Supplies the persistence layer for every query in this class; it is set only by the
	 * constructor.
	 */
	private NWOrgImpl orgRef = null;
	protected String m_strID = "";
	protected String m_strAccount = "";
	protected String m_strDepartment = "";
	protected String m_strEMail = "";
	protected String m_strFax = "";
	protected String m_strHomeAddress = "";
	protected String m_strHomeTel = "";
	protected String m_strMobilePhone = "";
	protected String m_strName = "";
	protected String m_strOfficeAddress = "";
	protected String m_strOfficeTel = "";
	protected String m_strPager = "";
	/**
	 * setPassword stores the Encipher-encoded form here, not the text the caller passed; the
	 * initial value is the empty string.
	 */
	protected String m_strPassword = "";
	protected String m_strPostalCode = "";
	protected int m_iSex = 0;
	/**
	 * Ten free-form values with plain getters and setters and no validation or conversion.
	 */
	protected String m_strReserved01 = "";
	protected String m_strReserved02 = "";
	protected String m_strReserved03 = "";
	protected String m_strReserved04 = "";
	protected String m_strReserved05 = "";
	protected String m_strReserved06 = "";
	protected String m_strReserved07 = "";
	protected String m_strReserved08 = "";
	protected String m_strReserved09 = "";
	protected String m_strReserved10 = "";

	/**
	 * Package-private, so only classes in this package construct persons; every profile value
	 * keeps its default until a setter runs.
	 */
	NWPersonImpl(String strID, NWOrgImpl org) {
		this.orgRef = org;
		this.m_strID = strID;
	}

	public String getID() {
		return m_strID;
	}

	public String getName() {
		return m_strName;
	}

	public String getAccount() {
		return this.m_strAccount;
	}

	/**
	 * Decodes the stored value on every call rather than keeping plain text in the object.
	 */
	public String getPassword() {
		return Encipher.DecodePasswd(m_strPassword);
	}

	public String getReserved01() {
		return m_strReserved01;
	}

	public String getReserved02() {
		return m_strReserved02;
	}

	public String getReserved03() {
		return m_strReserved03;
	}

	public String getReserved04() {
		return m_strReserved04;
	}

	public String getReserved05() {
		return m_strReserved05;
	}

	public String getReserved06() {
		return m_strReserved06;
	}

	public String getReserved07() {
		return m_strReserved07;
	}

	public String getReserved08() {
		return m_strReserved08;
	}

	public String getReserved09() {
		return m_strReserved09;
	}

	public String getReserved10() {
		return m_strReserved10;
	}

	public int getSex() {
		return m_iSex;
	}

	public String getEmail() {
		return m_strEMail;
	}

	public String getDepartment() {
		return m_strDepartment;
	}

	public String getOfficeAddress() {
		return m_strOfficeAddress;
	}

	public String getOfficeTel() {
		return m_strOfficeTel;
	}

	public String getFax() {
		return m_strFax;
	}

	public String getMobilePhone() {
		return m_strMobilePhone;
	}

	public String getPager() {
		return m_strPager;
	}

	public String getHomeAddress() {
		return m_strHomeAddress;
	}

	public String getHomeTel() {
		return m_strHomeTel;
	}

	public String getPostalCode() {
		return m_strPostalCode;
	}

	public void setPassword(String strNewPwd) {
		// Null becomes the empty string before encoding, so the encoder always receives a non-null
		// string.
		if (strNewPwd == null) {
			strNewPwd = "";
		}
		this.m_strPassword = Encipher.EncodePasswd(strNewPwd);
	}

	public void setAccount(String strNewAccount) {
		this.m_strAccount = strNewAccount;
	}

	public void setName(String strNewName) {
		this.m_strName = strNewName;
	}

	public void setSex(int iNewSex) {
		this.m_iSex = iNewSex;
	}

	public void setDepartment(String strNewDepartment) {
		this.m_strDepartment = strNewDepartment;
	}

	public void setEmail(String strNewEMail) {
		this.m_strEMail = strNewEMail;
	}

	public void setFax(String strNewFax) {
		this.m_strFax = strNewFax;
	}

	public void setHomeAddress(String strNewHomeAddr) {
		this.m_strHomeAddress = strNewHomeAddr;
	}

	public void setHomeTel(String strNewHomeTel) {
		this.m_strHomeTel = strNewHomeTel;
	}

	public void setMobilePhone(String strNewMobile) {
		this.m_strMobilePhone = strNewMobile;
	}

	public void setOfficeAddress(String strNewOfficeAddress) {
		this.m_strOfficeAddress = strNewOfficeAddress;
	}

	public void setOfficeTel(String strNewOfficeTel) {
		this.m_strOfficeTel = strNewOfficeTel;
	}

	public void setPager(String strNewPager) {
		this.m_strPager = strNewPager;
	}

	public void setPostalCode(String strNewPostalCode) {
		this.m_strPostalCode = strNewPostalCode;
	}

	public void setReserved01(String strReserved01) {
		this.m_strReserved01 = strReserved01;
	}

	public void setReserved02(String strReserved02) {
		this.m_strReserved02 = strReserved02;
	}

	public void setReserved03(String strReserved03) {
		this.m_strReserved03 = strReserved03;
	}

	public void setReserved04(String strReserved04) {
		this.m_strReserved04 = strReserved04;
	}

	public void setReserved05(String strReserved05) {
		this.m_strReserved05 = strReserved05;
	}

	public void setReserved06(String strReserved06) {
		this.m_strReserved06 = strReserved06;
	}

	public void setReserved07(String strReserved07) {
		this.m_strReserved07 = strReserved07;
	}

	public void setReserved08(String strReserved08) {
		this.m_strReserved08 = strReserved08;
	}

	public void setReserved09(String strReserved09) {
		this.m_strReserved09 = strReserved09;
	}

	public void setReserved10(String strReserved10) {
		this.m_strReserved10 = strReserved10;
	}


	/**
	 * Joins roles to the role-person mapping table and keeps only rows for this person; distinct
	 * drops repeated identical rows. Columns come back in select order (ID, name, parent role ID,
	 * description), and the loop reads them by that position. If m_strID is null, StringBuffer
	 * appends the four characters null, so the filter becomes psn_id='null'.
	 */
	public Vector openBelongRoleList() throws Exception {
		Vector roles = new Vector();
		String sqlstr= new StringBuffer()
				.append("select distinct r.role_id,r.role_name,r.parent_role_id,r.role_desc from org_role r,org_role_psn_map m where r.role_id=m.role_id AND psn_id='")
				.append(m_strID == null ? null : NWOrgImpl.replaceString(m_strID)).append("'").toString();
		NWResultSet rs = orgRef.getPersistence().executeQuery(sqlstr);
		while (rs.next()) {
			// Each role gets the same orgRef so it can run its own lookups later.
			NWRole role = new NWRoleImpl(rs.getString(1), this.orgRef);
			role.setName(rs.getString(2));
			role.setParentRoleID(rs.getString(3));
			role.setDescription(rs.getString(4));
			roles.addElement(role);
		}
		return roles;
	}

	/**
	 * Uses the same join and filter as openBelongRoleList but returns only the role ID strings,
	 * without building role objects.
	 */
	public Vector openBelongRoleIDList() throws Exception {
		Vector roleIDs = new Vector();
		String sqlstr = new StringBuffer()
				.append("select distinct r.role_id from org_role r,org_role_psn_map m where r.role_id=m.role_id AND psn_id='")
				.append(m_strID == null ? null : NWOrgImpl.replaceString(m_strID)).append("'").toString();
		NWResultSet rs = orgRef.getPersistence().executeQuery(sqlstr);
		while (rs.next()) {
			roleIDs.addElement(rs.getString(1));
		}
		return roleIDs;
	}

	/**
	 * Reads from view_org_person_role_unit filtered by psn_id. Columns 1 to 4 map by position to
	 * ID, name, leader role ID and description, and distinct drops repeated identical rows.
	 */
	public Vector openBelongUnitList() throws Exception {
		Vector units = new Vector();
		NWUnit unit = null;
		StringBuffer sb = new StringBuffer();
		sb.append("select distinct unit_id,unit_name,leader_role_id,");
		sb.append("unit_desc from view_org_person_role_unit where psn_id='");
		// Calls getID() rather than reading m_strID, so a subclass that overrides getID changes
		// the filter.
		sb.append(getID() == null ? null : NWOrgImpl.replaceString(getID()));
		sb.append("'");
		NWResultSet rs = orgRef.getPersistence().executeQuery(sb.toString());
		while (rs.next()) {
			// Each unit is built with the shared orgRef; its leader role is stored only as the ID
			// from column 3.
			unit = new NWUnitImpl(rs.getString(1), orgRef);
			unit.setName(rs.getString(2));
			unit.setLeaderRoleID(rs.getString(3));
			unit.setDescription(rs.getString(4));
			units.addElement(unit);
		}
		return units;
	}

	/**
	 * Returns the unit ID strings in the order the result set yields them, with duplicates removed
	 * by distinct.
	 */
	public Vector openBelongUnitIDList() throws Exception {
		Vector unitIDs = new Vector();
		StringBuffer sql = new StringBuffer();
		sql.append("select distinct unit_id from ");
		sql.append("view_org_person_role_unit where psn_id='");
		sql.append(getID() == null ? null : NWOrgImpl.replaceString(getID()));
		sql.append("'");

		NWResultSet rs = orgRef.getPersistence().executeQuery(sql.toString());
		while (rs.next()) {
			unitIDs.addElement(rs.getString(1));
		}
		return unitIDs;
	}

	public int update() throws Exception {
		return 1;
	}

	public boolean authenticatePassword(String pwd) {
		return false;
	}
}
