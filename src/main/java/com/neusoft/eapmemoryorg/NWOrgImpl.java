package com.neusoft.eapmemoryorg;

import com.neusoft.org.NWOrg;
import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.org.NWUnit;
import com.neusoft.unieap.service.org.Org;
import com.neusoft.unieap.service.org.OrgFactory;
import com.neusoft.unieap.service.org.Person;
import com.neusoft.unieap.service.org.Role;
import com.neusoft.unieap.service.org.Unit;

import java.util.Properties;
import java.util.Vector;

public class NWOrgImpl implements NWOrg {

    public void initialize(String strConnectString, String strUser,
        String strPassword) throws Exception {
    }

    public void initialize(String connectString, String user, String password,
        Properties props) throws Exception {

    }

    public void uninitialize() throws Exception {

    }

    public NWRole getRoleByName(String strRoleName) throws Exception {
        Org org = OrgFactory.getOrgFactory().getOrg();
        Role eapRole = org.getRoleByName(strRoleName);
        if (eapRole != null) {
            NWRole role = new NWRoleImpl(eapRole.getID(), this);
            role.setName(eapRole.getName());
            role.setParentRoleID(eapRole.getParentRoleID());
            role.setDescription(eapRole.getDescription());
            return role;
        } else {
            return null;
        }
    }

    public NWRole getRole(String strRoleID) throws Exception {
        Org org = OrgFactory.getOrgFactory().getOrg();
        Role eapRole = org.getRoleByID(strRoleID);
        if (eapRole != null) {
            NWRole role = new NWRoleImpl(strRoleID, this);
            role.setName(eapRole.getName());
            role.setParentRoleID(eapRole.getParentRoleID());
            role.setDescription(eapRole.getDescription());
            return role;
        } else {
            return null;
        }
    }

    public Vector openRoleList() throws Exception {
        Vector roles = new Vector();
        Org org = OrgFactory.getOrgFactory().getOrg();
        Vector v = org.getAllRoles();
        Role eapRole = null;
        for (int i = 0; i < v.size(); i++) {
			eapRole = (Role)v.elementAt(i);
            NWRole role = new NWRoleImpl(eapRole.getID(), this);
            role.setName(eapRole.getName());
            role.setParentRoleID(eapRole.getParentRoleID());
            role.setDescription(eapRole.getDescription());
            roles.addElement(role);
        }
        return roles;
    }

    public Vector openOrphanRoleList() throws Exception {
        Vector roles = new Vector();
        Org org = OrgFactory.getOrgFactory().getOrg();
        Vector v = org.getOrphanRoles();
        Role eapRole = null;
        for (int i = 0; i < v.size(); i++) {
			eapRole = (Role)v.elementAt(i);
            NWRole role = new NWRoleImpl(eapRole.getID(), this);
            role.setName(eapRole.getName());
            role.setParentRoleID(eapRole.getParentRoleID());
            role.setDescription(eapRole.getDescription());
            roles.addElement(role);
        }
        return roles;

    }

    public Vector openAbsoluteRootRoleList() throws Exception {
        Vector roles = new Vector();
        Org org = OrgFactory.getOrgFactory().getOrg();
        Vector v = org.getAbsoluteRootRoles();
        Role eapRole = null;
        for (int i = 0; i < v.size(); i++) {
            eapRole = (Role)v.elementAt((i));
            NWRole role = new NWRoleImpl(eapRole.getID(), this);
            role.setName(eapRole.getName());
            role.setParentRoleID(eapRole.getParentRoleID());
            role.setDescription(eapRole.getDescription());
            roles.addElement(role);
        }
        return roles;
    }

    public NWPerson getPersonByAccount(String strPersonAccount) throws
        Exception {
        Org org = OrgFactory.getOrgFactory().getOrg();
        Person p = org.getPsnByAccount(strPersonAccount);
        if (p != null) {
            NWPerson person = new NWPersonImpl(p.getID(), this);
            person.setAccount(strPersonAccount);
            person.setPassword(p.getPassword());
            person.setName(p.getFullName());
            return person;
        } else {
            return null;
        }
    }

    public NWPerson getPerson(String strPersonID) throws Exception {
        Org org = OrgFactory.getOrgFactory().getOrg();
        Person p = org.getPsnByID(strPersonID);
        if (p != null) {
            NWPerson person = new NWPersonImpl(p.getID(), this);
            person.setAccount(p.getAccount());
            person.setPassword(p.getPassword());
            person.setName(p.getFullName());
            return person;
        } else {
            return null;
        }
    }

    public Vector openPersonList() throws Exception {
        Vector persons = new Vector();
        Org org = OrgFactory.getOrgFactory().getOrg();
        Vector vp = org.getAllPsns();
        Person p = null;
        for (int i = 0; i < vp.size(); i++) {
        	p = (Person) vp.elementAt(i);
            NWPerson person = new NWPersonImpl(p.getID(), this);
            person.setAccount(p.getAccount());
            person.setPassword(p.getPassword());
            person.setName(p.getFullName());
            persons.add(person);
        }
        return persons;
    }

    public Vector openPersonList(int offset, int count, String orderby) throws
        Exception {
        Vector persons = new Vector();
        Org org = OrgFactory.getOrgFactory().getOrg();
        Vector vp = org.getAllPsns();
        Person p = null;
        // page starts at the offset; a negative offset reads from the first person
        int start = Math.max(offset, 0);
        if (count < vp.size() - offset) {
            for (int i = 0; i < count; i++) {
                p = (Person) vp.elementAt(start + i);
                NWPerson person = new NWPersonImpl(p.getID(), this);
                person.setAccount(p.getAccount());
                person.setPassword(p.getPassword());
                person.setName(p.getFullName());
                persons.add(person);
            }
            return persons;
        }
        for (int i = 0; i < vp.size() - offset; i++) {
            p = (Person) vp.elementAt(start + i);
            NWPerson person = new NWPersonImpl(p.getID(), this);
            person.setAccount(p.getAccount());
            person.setPassword(p.getPassword());
            person.setName(p.getFullName());
            persons.add(person);
        }
        return persons;
    }

    public long getPersonNum() throws Exception {
        Org org = OrgFactory.getOrgFactory().getOrg();
        Vector vp = org.getAllPsns();
        if (vp != null) {
            return vp.size();
        } else {
            return 0;
        }
    }

    public Vector openUnitList() throws Exception {
        Vector units = new Vector();
        Org org = OrgFactory.getOrgFactory().getOrg();

        Vector v = org.getAllUnits();
        Unit eapUnit = null;
        for (int i = 0; i < v.size(); i++) {
			eapUnit = (Unit)v.elementAt(i);
            NWUnit unit = new NWUnitImpl(eapUnit.getID(), this);
            unit.setName(eapUnit.getName());
            unit.setLeaderRoleID(eapUnit.getLeaderRoleID());
            unit.setDescription(eapUnit.getDescription());
            units.addElement(unit);
        }
        return units;
    }

    public NWUnit getUnitByName(String strUnitName) throws Exception {
        throw new Exception(
            "this method don't implement. this method's name is " +
            "getUnitByName(String strUnitName)");
    }

    public NWUnit getUnit(String strUnitID) throws Exception {
        Org org = OrgFactory.getOrgFactory().getOrg();
        Unit eapUnit = org.getUnitByID(strUnitID);
        if (eapUnit != null) {
            NWUnit unit = new NWUnitImpl(eapUnit.getID(), this);
            unit.setName(eapUnit.getName());
            unit.setLeaderRoleID(eapUnit.getLeaderRoleID());
            unit.setDescription(eapUnit.getDescription());
            return unit;
        } else {
            return null;
        }

    }

    public void setOrgName(String strOrgName) {

    }

    public NWRole createRole(String roleID) throws Exception {
        throw new Exception(
            "this method don't implement. this method's name is " +
            "createRole(String roleID)");
    }

    public NWPerson createPerson(String personID) throws Exception {
    	throw new Exception(
        "this method don't implement. this method's name is " +
        "createPerson(String personID)");
    }

    public NWUnit createUnit(String unitID) throws Exception {
   	 throw new Exception(
     "this method don't implement. this method's name is " +
     "createUnit(String unitID)");
    }

    public int removeRole(String strRoleID) throws Exception {
      	 throw new Exception(
        "this method don't implement. this method's name is " +
        "removeRole(String strRoleID)");
    }

    public int removePerson(String strPersonID) throws Exception {
     	 throw new Exception(
          "this method don't implement. this method's name is " +
          "removePerson(String strPersonID)");
    }

    public int removeUnit(String strUnitID) throws Exception {
        	 throw new Exception(
             "this method don't implement. this method's name is " +
             "removeUnit(String strUnitID)");
   }

    public long removeAllRoles() throws Exception {
          throw new Exception(
             "this method don't implement. this method's name is " +
             "removeAllRoles");
   }


    public long removeAllPersons() throws Exception {
          throw new Exception(
             "this method don't implement. this method's name is " +
             "removeAllPersons");
    }

    public long removeAllUnits() throws Exception {
          throw new Exception(
             "this method don't implement. this method's name is " +
             "removeAllUnits");
    }

	public boolean validatePassword(String userAccount, String password) throws Exception {
		NWPerson person = getPersonByAccount(userAccount);
		return person != null && person.authenticatePassword(password);
	}

	public Vector openAbsoluteRootUnitList() throws Exception {
		Vector units = new Vector();
		Org org = OrgFactory.getOrgFactory().getOrg();
		
		Vector v = org.getRootUnits();
		Unit eapUnit = null;
		for(int i=0; i < v.size(); i++){
			eapUnit = (Unit)v.elementAt(i);
			NWUnit unit = new NWUnitImpl(eapUnit.getID(), this);
			unit.setName(eapUnit.getName());
            unit.setLeaderRoleID(eapUnit.getLeaderRoleID());
            unit.setDescription(eapUnit.getDescription());
            units.addElement(unit);
		}
		return units;
	}

}
