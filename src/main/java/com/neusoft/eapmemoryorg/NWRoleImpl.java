package com.neusoft.eapmemoryorg;

import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.org.NWUnit;
import com.neusoft.unieap.service.org.Org;
import com.neusoft.unieap.service.org.OrgFactory;
import com.neusoft.unieap.service.org.Person;
import com.neusoft.unieap.service.org.Role;

import java.util.Vector;

public class NWRoleImpl implements NWRole 
{
    private NWOrgImpl orgRef = null;    //org对象的引用

    protected String    m_strID = "";   //岗位ID
    protected String    name = "";      //岗位名称
    //岗位的所属划分ID
    protected String    m_strBelongUnitID = "";
	//父岗位的ID，每个roleImpl有一个，所以各个角色之间已经构成树形结构
    protected String    parentRoleID = "";
	protected String    description = ""; //岗位描述
    
    protected NWRoleImpl( String roleID, NWOrgImpl org ) 
    {
        orgRef = org;
        m_strID = roleID;
        
    }
    
    public String getID() {
        return m_strID;
    }

    public String getName() 
    {
        return name;
    }

    public String getDescription() 
    {
        return description;
    }

    public String getParentRoleID() 
    {
        return parentRoleID;
    }

    public NWRole getParentRole() throws Exception 
    {
        
		Org org = OrgFactory.getOrgFactory().getOrg();
        Role eapParentRole = org.getRoleByID(parentRoleID);
        if (eapParentRole != null) 
        {
            NWRole parentRole = new NWRoleImpl(eapParentRole.getID(), orgRef);
            parentRole.setName(eapParentRole.getName());
            parentRole.setParentRoleID(eapParentRole.getParentRoleID());
            parentRole.setDescription(eapParentRole.getDescription());
            return parentRole;
        } 
		else 
		{
            return null;
        }
    }

    public NWUnit getSuperUnit() throws Exception 
    {
       return null;
    }

    public Vector openMemberList() throws Exception 
    {
    	Org org = OrgFactory.getOrgFactory().getOrg();
    	Vector psns = org.getPsnsByRoleID(m_strID);
		Vector persons = new Vector();

        for (int i = 0 ; i < psns.size(); i++){
			Person psn = (Person)psns.get(i);
			NWPersonImpl person = new NWPersonImpl(psn.getID(),orgRef);
			person.setAccount(psn.getAccount());
			person.setName(psn.getFullName());
			persons.add(person);
    	}
        return persons;
    }

    public void setName(String roleName) 
    {
        name = roleName;
    }

    public void setDescription(String description) 
    {
        this.description = description;
    }

    public void setParentRoleID(String parentRoleID) throws Exception 
    {
        this.parentRoleID=parentRoleID;
    }


    public void addMember(NWPerson person) throws Exception 
    {
        throw new Exception(
            "this method don't implement. this method's name is " +
            "addMember");
    }


    public int removeMember(String personID) throws Exception 
    {
        throw new Exception(
            "this method don't implement. this method's name is " +
            "removeMember");

    }

    public int removeAllMembers() throws Exception 
	{
        throw new Exception(
            "this method don't implement. this method's name is " +
            "removeAllMembers");

    }

    public void addChildRole(NWRole role) throws Exception 
    {
        throw new Exception(
            "this method don't implement. this method's name is " +
            "addChildRole");
    }

    public void addChildUnit(NWUnit objUnit) throws Exception 
    {
        throw new Exception(
            "this method don't implement. this method's name is " +
            "addChildUnit");

    }


    public Vector openChildRoleList(boolean includeChildRole, 
                                    boolean includeChildUnit) throws
        Exception {
    	Org org = OrgFactory.getOrgFactory().getOrg();
        Vector role = org.getChildRolesOfRole(m_strID,includeChildRole,includeChildUnit);
        
        Vector roles = new Vector();
        for(int i = 0; i < role.size(); i++){
        	Role rol = (Role)role.get(i);
        	NWRoleImpl r = new NWRoleImpl(rol.getID(),orgRef);
        	r.setName(rol.getName());
        	r.setParentRoleID(rol.getParentRoleID());
        	roles.add(r);
        }
        return roles;

    }

    public Vector openChildUnitList(boolean includeChildRole,
                                    boolean includeChildUnit) throws Exception 
	{
	    throw new Exception(
	        "this method don't implement. this method's name is " +
	        "openChildUnitList");
    }

    public int removeAllChildren() throws Exception 
    {
        return 1;
    }

    public int update() throws Exception 
    {
		throw new Exception(
			"this method don't implement. this method's name is " +
			"update");
		
    }

    public void split() throws Exception 
    {
        
    }

}
