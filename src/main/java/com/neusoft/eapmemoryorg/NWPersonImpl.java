package com.neusoft.eapmemoryorg;

import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.unieap.service.org.Org;
import com.neusoft.unieap.service.org.OrgFactory;
import com.neusoft.unieap.service.org.Role;
import com.neusoft.uniflow.misc.protection.Encipher;

import java.util.Vector;

public class NWPersonImpl implements NWPerson {
    private NWOrgImpl orgRef = null;
    
    protected String    ID = "";
    protected String    account = "";
    protected String    department = "";
    protected String    eMail = "";
    protected String    fax = "";
    protected String    homeAddress = "";
    protected String    homeTel = "";
    protected String    mobilePhone = "";
    protected String    name = "";
    protected String    officeAddress = "";
    protected String    officeTel = "";
    protected String    pager = "";
    protected String    password = "";
    protected String    postalCode = "";
    protected int       sex;

    //备用属性
    protected String    reserved01 = "";
	protected String    reserved02 = "";
	protected String    reserved03 = "";
	protected String    reserved04 = "";
	protected String    reserved05 = "";
	protected String    reserved06 = "";
	protected String    reserved07 = "";
	protected String    reserved08 = "";
	protected String    reserved09 = "";
	protected String    reserved10 = "";
    
    public NWPersonImpl(String strID, NWOrgImpl org ) 
    {
        orgRef = org;
        ID = strID;
        
    }
    
    public String getID() 
    {
        return ID;
    }



    public String getName() 
    {
        return name;
    }

    public String getAccount() 
    {
        return account;
    }

    public String getPassword() 
    {
      return Encipher.DecodePasswd(password);
    }

    public String getReserved01() 
    {
        return reserved01;
    }

    public String getReserved02() 
    {
        return reserved02;
    }

    public String getReserved03() 
    {
        return reserved03;
    }

    public String getReserved04() 
    {
        return reserved04;
    }

    public String getReserved05() 
    {
        return reserved05;
    }

    public String getReserved06() 
    {
        return reserved06;
    }
    public String getReserved07() 
    {
        return reserved07;
    }

    public String getReserved08() 
    {
        return reserved08;
    }

    public String getReserved09() 
    {
        return reserved09;
    }

    public String getReserved10() 
    {
        return reserved10;
    }

	public int getSex() 
	{
		return sex;
	}

	/**
	 * @see com.neusoft.org.NWPerson#getEmail()
	 */
	public String getEmail() 
	{
		return eMail;
	}

	public String getDepartment() 
	{
		
		return department;
	}

	public String getOfficeAddress() 
	{
		return officeAddress;
	}

	public String getOfficeTel() 
	{
		return officeTel;
	}
	
	public String getFax() 
	{
		return fax;
	}

	public String getMobilePhone() 
	{
		return mobilePhone;
	}

	public String getPager() 
	{
		return pager;
	}

	public String getHomeAddress() 
	{
		return homeAddress;
	}

	public String getHomeTel() 
	{
		return homeTel;
	}

	public String getPostalCode() 
	{
		return postalCode;
	}



	public void setPassword(String strNewPwd) 
	{
		if (strNewPwd == null ) 
		{
			strNewPwd = "";
		}
		password = Encipher.EncodePasswd(strNewPwd);

	}

    public void setAccount(String strNewAccount) 
    {
        account = strNewAccount;
    }
    /**
     * @see com.neusoft.org.NWPerson#setName(String)
     */
    public void setName(String strNewName) 
    {
        name = strNewName;
    }

	public void setSex(int iNewSex) 
	{
		sex = iNewSex;
	}

	public void setDepartment(String strNewDepartment) 
	{
		department = strNewDepartment;
	}


	public void setEmail(String strNewEMail) 
	{
		eMail = strNewEMail;
	}


	public void setFax(String strNewFax) 
	{
		fax = strNewFax;
	}

	public void setHomeAddress(String strNewHomeAddr) 
	{
		homeAddress = strNewHomeAddr;
	}

	public void setHomeTel(String strNewHomeTel) 
	{
		homeTel = strNewHomeTel;
	}

	public void setMobilePhone(String strNewMobile) 
	{
		mobilePhone = strNewMobile;
	}

	public void setOfficeAddress(String strNewOfficeAddress) 
	{
		officeAddress = strNewOfficeAddress;
	}

	public void setOfficeTel(String strNewOfficeTel) 
	{
		officeTel = strNewOfficeTel;
	}


	public void setPager(String strNewPager) 
	{
		pager = strNewPager;
	}

	public void setPostalCode(String strNewPostalCode) 
	{
		postalCode = strNewPostalCode;
	}

    public void setReserved01(String strReserved01) 
    {
        reserved01 = strReserved01;

    }

    public void setReserved02(String strReserved02) 
    {
       reserved02 = strReserved02;
    }

    public void setReserved03(String strReserved03) 
    {
        reserved03 = strReserved03;
    }

    public void setReserved04(String strReserved04) 
    {
       reserved04 = strReserved04;
    }

    public void setReserved05(String strReserved05) 
    {
        reserved05 = strReserved05;
    }

    public void setReserved06(String strReserved06) 
    {
        reserved06 = strReserved06;
    }

    public void setReserved07(String strReserved07) 
    {
        reserved07 = strReserved07;
    }

    public void setReserved08(String strReserved08) 
    {
        reserved08 = strReserved08;
    }

    public void setReserved09(String strReserved09) 
    {
        reserved09 = strReserved09;
    }

    public void setReserved10(String strReserved10) 
    {
        reserved10 = strReserved10;
    }

	public Vector openBelongRoleList() throws Exception 
	{
        Vector roles = new Vector();
        Org org = OrgFactory.getOrgFactory().getOrg();
        Vector vRoles = org.getRolesByPsnID(ID);
        for (int i = 0; i < vRoles.size(); i++) 
        {
			Role eapRole = (Role) vRoles.elementAt(i);
            NWRole role = new NWRoleImpl(eapRole.getID(), orgRef);
            role.setName(eapRole.getName());
            role.setParentRoleID(eapRole.getParentRoleID());
            role.setDescription(eapRole.getDescription());
            roles.addElement(role);
        }
        return roles;
    }

    public Vector openBelongRoleIDList() throws Exception 
	{
        Vector roleIDs = new Vector();
        Org org = OrgFactory.getOrgFactory().getOrg();
        Vector vRoles = org.getRolesByPsnID(ID);
        for (int i = 0; i < vRoles.size(); i++) 
        {
			Role role = (Role)vRoles.elementAt(i);
			roleIDs.addElement(role.getID());	
		}
        return roleIDs;
    }

	public Vector openBelongUnitList() throws Exception 
	{
		throw new Exception(
			"this method don't implement. this method's name is " +
			"openBelongUnitList");
	}

	public Vector openBelongUnitIDList() throws Exception 
	{
		throw new Exception(
			"this method don't implement. this method's name is " +
			"openBelongUnitIDList");
	}

	public int update() throws Exception 
	{
		throw new Exception(
								"this method don't implement. this method's name is " +
								"update");
	}

	public boolean authenticatePassword(String pwd) {
		return (pwd == null ? "" : pwd).equals(getPassword());
	}

}
