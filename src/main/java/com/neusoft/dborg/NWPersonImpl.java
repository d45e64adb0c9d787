/*
 * Holds one person of an organization in memory and reads and writes that person's database rows
 * through the persistence object of the owning NWOrgImpl. The password is kept encoded:
 * setPassword encodes it, getPassword decodes it, and authenticatePassword compares the decoded
 * value. Setters change only fields; nothing reaches the database until update rewrites every
 * column of the org_person row matching the constructor's ID. The openBelong methods filter the
 * view view_org_person_role_unit by that same ID and return roles, units or their IDs, each object
 * bound to the same org.
 */
package com.neusoft.dborg;

import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.org.NWUnit;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.misc.protection.Encipher;

import java.util.Vector;

public class NWPersonImpl implements NWPerson
{
	/**
	 * Owning organization; every database method here calls its getPersistence, and each role or
	 * unit built here receives it too, so a null org makes those methods throw.
	 */
	private NWOrgImpl orgRef = null;
	
	/**
	 * Key of this person: used as psn_id in every query and in the WHERE clause of update; only
	 * the constructor sets it.
	 */
	protected String m_strID="";
	protected String m_strAccount="";
	protected String m_strDepartment="";
	protected String m_strEMail="";
	protected String m_strFax="";
	protected String m_strHomeAddress="";
	protected String m_strHomeTel="";
	protected String m_strMobilePhone="";
	protected String m_strName="";
	protected String m_strOfficeAddress="";
	protected String m_strOfficeTel="";
	protected String m_strPager="";
	// Holds the encoded form of the password
	protected String m_strPassword="";
	protected String m_strPostalCode="";
	/**
	 * Starts at 0 and is written into the UPDATE as a bare number, not a quoted string.
	 */
	protected int m_iSex;
	protected String m_strReserved01="";
	protected String m_strReserved02="";
	protected String m_strReserved03="";
	protected String m_strReserved04="";
	protected String m_strReserved05="";
	protected String m_strReserved06="";
	protected String m_strReserved07="";
	protected String m_strReserved08="";
	protected String m_strReserved09="";
	protected String m_strReserved10="";

    
    /**
     * Only the ID and org are set; every other string field keeps its empty default until a setter
     * runs.
     */
    public NWPersonImpl(String strID,NWOrgImpl org)
    {
    	this.orgRef = org;
    	m_strID = strID;
    }

    
    public String getID()
    {
        return m_strID;
    }

 
    public String getName() {
        return m_strName;
    }

    
    public String getAccount() {
        return m_strAccount;
    }

    
    /**
     * Decodes on each call, so callers get plain text while the field and the database keep the
     * encoded form.
     */
    public String getPassword() {
        return Encipher.DecodePasswd(m_strPassword);
    }

	public String getReserved01() 
	{
		return m_strReserved01;
	}

	
	public String getReserved02() 
	{
		return m_strReserved02;
	}

	
	public String getReserved03() 
	{
		return m_strReserved03;
	}

	
	public String getReserved04() 
	{
		return m_strReserved04;
	}

	
	public String getReserved05() 
	{
		return m_strReserved05;
	}

	
	public String getReserved06() 
	{
		return m_strReserved06;
	}

	
	public String getReserved07() 
	{
		return m_strReserved07;
	}

	
	public String getReserved08() 
	{
		return m_strReserved08;
	}

	
	public String getReserved09() 
	{
		return m_strReserved09;
	}

	
	public String getReserved10() 
	{
		return m_strReserved10;
	}

    
    public int getSex() 
    {
        return m_iSex;
    }

    
    public String getEmail() 
    {
        return m_strEMail;
    }

    
    public String getDepartment() 
    {
        return m_strDepartment;
    }

    
    public String getOfficeAddress() 
    {
        return m_strOfficeAddress;
    }

    
    public String getOfficeTel() 
    {
        return m_strOfficeTel;
    }

    
    public String getFax() 
    {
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

    
    public String getPostalCode() 
    {
        return m_strPostalCode;
    }

    
    // Checks the given password against the stored one
    public boolean authenticatePassword(String pwd)
    {
      // A null argument is compared as the empty string, which avoids calling equals with null.
      if(pwd==null)
        pwd="";
      String stored = getPassword();
      // The null check covers DecodePasswd returning null, in which case no password matches.
      return stored != null && stored.equals(pwd);
    }



	public void setPassword(String strNewPwd) 
	{
		 // Null becomes the empty string before encoding, so after this setter the field never
		 // holds null.
		 if(strNewPwd==null)
			 strNewPwd="";
		 m_strPassword = Encipher.EncodePasswd(strNewPwd);
	}

	
	/**
	 * Plain assignment with no null check, unlike setPassword; the value is stored only when
	 * update runs.
	 */
	public void setAccount(String strNewAccount) 
	{
		m_strAccount = strNewAccount;
	}

		
	public void setName(String strNewName) 
	{
		m_strName = strNewName;
	}

	
	public void setSex(int iNewSex) 
	{
		m_iSex = iNewSex;
	}

	
	public void setDepartment(String strNewDepartment) 
	{
		m_strDepartment = strNewDepartment;
	}


	public void setEmail(String strNewEMail) 
	{
		m_strEMail = strNewEMail;
	}

	
	public void setFax(String strNewFax) 
	{
		m_strFax = strNewFax;
	}

	
	public void setHomeAddress(String strNewHomeAddr) 
	{
		m_strHomeAddress = strNewHomeAddr;
	}

	
	public void setHomeTel(String strNewHomeTel) 
	{
		m_strHomeTel = strNewHomeTel;
	}

	
	public void setMobilePhone(String strNewMobile) 
	{
		m_strMobilePhone = strNewMobile;
	}

	
	public void setOfficeAddress(String strNewOfficeAddress) 
	{
		m_strOfficeAddress = strNewOfficeAddress;
	}

	
	public void setOfficeTel(String strNewOfficeTel) 
	{
		m_strOfficeTel = strNewOfficeTel;
	}

	
	public void setPager(String strNewPager) 
	{
		m_strPager = strNewPager;
	}

	
	public void setPostalCode(String strNewPostalCode) 
	{
		m_strPostalCode = strNewPostalCode;
	}

	
	public void setReserved01(String strReserved01) 
	{
		m_strReserved01 = strReserved01;
	}

	
	public void setReserved02(String strReserved02) 
	{
		m_strReserved02 = strReserved02;
	}

	
	public void setReserved03(String strReserved03) 
	{
		m_strReserved03 = strReserved03;
	}

	public void setReserved04(String strReserved04) 
	{
		m_strReserved04 = strReserved04;
	}

	
	public void setReserved05(String strReserved05) 
	{
		m_strReserved05 = strReserved05;
	}

	
	public void setReserved06(String strReserved06) 
	{
		m_strReserved06 = strReserved06;
	}

	
	public void setReserved07(String strReserved07) 
	{
		m_strReserved07 = strReserved07;
	}

	
	public void setReserved08(String strReserved08) 
	{
		m_strReserved08 = strReserved08;
	}

	
	public void setReserved09(String strReserved09) 
	{
		m_strReserved09 = strReserved09;
	}

	
	public void setReserved10(String strReserved10) 
	{
		m_strReserved10 = strReserved10;
	}

	/**
	 * Returns one NWRoleImpl per distinct (ID, name, parent, description) row of the view for this
	 * person; columns are read by position 1 to 4. No rows gives an empty Vector, not null.
	 */
	public Vector openBelongRoleList() throws Exception {
		Vector roles=new Vector();
		String  sqlstr=new StringBuffer("select distinct role_id,role_name,parent_role_id,role_desc from view_org_person_role_unit where psn_id='").append(m_strID).append("'").toString();
		NWResultSet rs=orgRef.getPersistence().executeQuery(sqlstr);
    	while(rs.next())
    	{
    		// Each role shares orgRef, so it uses the same persistence as this person.
    		NWRole role=new NWRoleImpl(rs.getString(1),orgRef);
    		role.setName(rs.getString(2));
    		role.setParentRoleID(rs.getString(3));
    		role.setDescription(rs.getString(4));
    		roles.addElement(role);    	
    	}	  
		return roles;
	}

	/**
	 * Same filter as openBelongRoleList but selects only role_id, so each role ID appears once;
	 * the result holds Strings, not role objects.
	 */
	public Vector openBelongRoleIDList() throws Exception {
		  Vector roleIDs=new Vector();
		  String  sqlstr=new StringBuffer("select distinct role_id from view_org_person_role_unit where psn_id='").append(m_strID).append("'").toString();
		  NWResultSet rs=orgRef.getPersistence().executeQuery(sqlstr);
	    	while(rs.next())
	    	{
	    		roleIDs.addElement(rs.getString(1));
	    	}
		  return roleIDs;
	}

	/**
	 * Same pattern as openBelongRoleList for units; getID() returns m_strID, so the filter is
	 * identical.
	 */
	public Vector openBelongUnitList() throws Exception {
		Vector units=new Vector();
		 StringBuffer sb=new StringBuffer();
		 sb.append("select distinct unit_id,unit_name,leader_role_id,");
		 sb.append("unit_desc from view_org_person_role_unit where psn_id='");
		 sb.append(getID());
		 sb.append("'");
		 NWResultSet rs=this.orgRef.getPersistence().executeQuery(sb.toString());
		 while(rs.next())
	    	{
			    // Columns map by position: 1 is the unit ID, 2 the name, 3 the leader role ID and
			    // 4 the description.
			    NWUnit unit=new NWUnitImpl(rs.getString(1),orgRef);
			    unit.setName(rs.getString(2));
			    unit.setLeaderRoleID(rs.getString(3));
			    unit.setDescription(rs.getString(4));
			    units.addElement(unit);
	    	}	  
		return units;
	}

	/**
	 * Collects distinct unit_id Strings for this person; an empty result gives an empty Vector.
	 */
	public Vector openBelongUnitIDList() throws Exception {
		Vector unitIDs=new Vector();
		 StringBuffer sql=new StringBuffer();
		
		 sql.append("select distinct unit_id from ");
		 sql.append("view_org_person_role_unit where psn_id='");
		 sql.append(getID());
		 sql.append("'");
		 NWResultSet rs=this.orgRef.getPersistence().executeQuery(sql.toString());
		 while(rs.next())
	    	{
			   unitIDs.addElement(rs.getString(1));
	    	}	  
		return unitIDs;
	}

	/**
	 * Builds one UPDATE that rewrites every column from the current fields, whether changed or
	 * not, and returns whatever executeUpdate returns. String values pass through
	 * NWOrgImpl.replaceString and are wrapped in single quotes; sex is appended unquoted. For
	 * example, after setName and setEmail, a single call writes both along with the other
	 * twenty-one columns.
	 */
	public int update() throws Exception {
		StringBuffer sb=new StringBuffer();
		sb.append("UPDATE org_person SET psn_account='");
		sb.append(NWOrgImpl.replaceString(getAccount()));
		sb.append("',psn_pwd='");
		// Reads the field directly rather than getPassword, so the encoded form is stored; using
		// the getter would write the decoded password.
		sb.append(NWOrgImpl.replaceString(m_strPassword));
		sb.append("',psn_name='");
		sb.append(NWOrgImpl.replaceString(getName()));
		sb.append("',sex=");
		sb.append(getSex());
		sb.append(",email='");
		sb.append(NWOrgImpl.replaceString(getEmail()));
		sb.append("',department='");
		sb.append(NWOrgImpl.replaceString(getDepartment()));
		sb.append("',office_address='");
		sb.append(NWOrgImpl.replaceString(getOfficeAddress()));
		sb.append("',post_code='");
		sb.append(NWOrgImpl.replaceString(getPostalCode()));
		sb.append("',office_phone='");
		sb.append(NWOrgImpl.replaceString(getOfficeTel()));
		sb.append("',fax='");
		sb.append(NWOrgImpl.replaceString(getFax()));
		sb.append("',mobile='");
		sb.append(NWOrgImpl.replaceString(getMobilePhone()));
		sb.append("',pager='");
		sb.append(NWOrgImpl.replaceString(getPager()));
		sb.append("',home_address='");
		sb.append(NWOrgImpl.replaceString(getHomeAddress()));
		sb.append("',home_phone='");
		sb.append(NWOrgImpl.replaceString(getHomeTel()));
		sb.append("',reserve01='");
		sb.append(NWOrgImpl.replaceString(getReserved01()));
		sb.append("',reserve02='");
		sb.append(NWOrgImpl.replaceString(getReserved02()));
		sb.append("',reserve03='");
		sb.append(NWOrgImpl.replaceString(getReserved03()));
		sb.append("',reserve04='");
		sb.append(NWOrgImpl.replaceString(getReserved04()));
		sb.append("',reserve05='");
		sb.append(NWOrgImpl.replaceString(getReserved05()));
		sb.append("',reserve06='");
		sb.append(NWOrgImpl.replaceString(getReserved06()));
		sb.append("',reserve07='");
		sb.append(NWOrgImpl.replaceString(getReserved07()));
		sb.append("',reserve08='");
		sb.append(NWOrgImpl.replaceString(getReserved08()));
		sb.append("',reserve09='");
		sb.append(NWOrgImpl.replaceString(getReserved09()));
		sb.append("',reserve10='");
		sb.append(NWOrgImpl.replaceString(getReserved10()));
		// The row is chosen by the constructor's ID, which this class never changes, so repeated
		// calls always target the same row.
		sb.append("' WHERE psn_id='");
		sb.append(getID());
		sb.append("'");
		return this.orgRef.getPersistence().executeUpdate(sb.toString());
	}   

	
}
