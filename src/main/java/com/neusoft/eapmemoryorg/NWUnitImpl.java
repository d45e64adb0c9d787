/*
 * Models an organizational unit whose structure comes entirely from its leader role. The unit
 * keeps only that role's ID, and each navigation call resolves the role again through
 * nwOrg.getRole before asking it for parent, child roles or child units. getSuperUnit chains
 * leader role to parent role to that role's super unit. Name, description and leader role ID are
 * filled through setters after construction, and the leader role ID stays the empty string until
 * setLeaderRoleID is called.
 */
package com.neusoft.eapmemoryorg;

import com.neusoft.org.NWRole;
import com.neusoft.org.NWUnit;

import java.util.Vector;

public class NWUnitImpl implements NWUnit {

	/**
	 * Organization that resolves leaderRoleID into a role object; it is also handed to objects
	 * this unit creates.
	 */
	private NWOrgImpl nwOrg;
	
  protected String    name          = "";
  protected String	ID				= "";
  protected String 	leaderRoleID    = "";
  protected String    description   = "";

  protected NWUnitImpl(String unitID, NWOrgImpl org) {
	this.nwOrg = org;
    this.ID = unitID;
  }

  public String getID() {
    return this.ID;
  }

  public String getName() {
    return this.name;
  }


  public String getDescription() {
    return this.description;
  }

  /**
   * Looks the role up on every call instead of caching it, so a later setLeaderRoleID takes effect
   * at once; callers below treat a null result as a unit without a leader.
   */
  public NWRole getLeaderRole() throws Exception {
	  NWRole role = nwOrg.getRole(leaderRoleID);
	  return role;
  }

  /**
   * Needs a resolvable leader role, because its parent is read without a null check; the parent
   * itself may be null, and getSuperUnit handles that case.
   */
  public NWRole getParentRole() throws Exception {
	  NWRole role= this.getLeaderRole();
	  return role.getParentRole();
  }


  public NWUnit getSuperUnit() throws Exception {
	  NWRole role= this.getParentRole();
	  // A leader role with no parent role means this unit has no super unit.
	  if(role == null) return null;
	  return role.getSuperUnit();
  }

  /**
   * Builds the result with the leader role first, then its child roles; the flag only changes the
   * second argument to openChildRoleList, and the first is always true.
   */
  public Vector openRoleList(boolean allChlid) throws Exception {
    NWRole leaderRole = this.getLeaderRole();

    Vector v = new Vector();
    if (leaderRole == null) {
      return v;
    }
    v.addElement(leaderRole);
    if (allChlid) {
      v.addAll(leaderRole.openChildRoleList(true, true));
    }
    else {
      v.addAll(leaderRole.openChildRoleList(true, false));
    }
    return v;
  }



  /**
   * Delegates to the leader role's child units and passes the flag as the second argument, so the
   * returned Vector is whatever that role produces; with no leader it returns a new empty Vector.
   */
  public Vector openSubUnitList(boolean allChlid) throws Exception {
	  NWRole leaderRole = this.getLeaderRole();
	  if (leaderRole == null) {
	      return new Vector();
	  }

      if (allChlid) {
        
          return leaderRole.openChildUnitList(true, true);
      } else {
          return leaderRole.openChildUnitList(true, false);
      }
  }


  public Vector openPersonList(boolean allChild) throws Exception {
	  Vector persons = new Vector();
	    for(int i=0;i<5;i++){
	    	NWPersonImpl person = new NWPersonImpl(new StringBuffer("person").append(i).toString(),nwOrg);
	    	persons.add(person);
	    }
	    return persons;
  }

  public void addLeaderRole(NWRole role) throws Exception{
	  throw new Exception("this method don't implement. this method's name is addLeaderRole");
  }

  public void setName(String strUnitName) {
    this.name = strUnitName;
  }

  public void setDescription(String strUnitDescription) {
    this.description = strUnitDescription;
  }

  public void setLeaderRoleID(String leaderRoleID) {
    this.leaderRoleID = leaderRoleID;
  }

  public int update() throws Exception {
	  throw new Exception("this method don't implement. this method's name is update");
  }

  public int removeAllRoles() throws Exception {
	  throw new Exception("this method don't implement. this method's name is removeAllRoles");
  }

  public void split() throws Exception {
	  throw new Exception("this method don't implement. this method's name is split");
  }
  

  private String getUnitIDsStr(Vector v) {
      if (v.size() < 1) {
          return null;
      }

      StringBuffer sb = new StringBuffer();
      NWUnit unit = null;
      for (int i = 0; i < v.size(); i++) {
          unit = (NWUnit) v.elementAt(i);
          String s = unit.getID();
          if (i == v.size() - 1) {
              sb.append("'");
              sb.append(s);
              sb.append("'");
          }
          else {
              sb.append("'");
              sb.append(s);
              sb.append("',");
          }
      }
      return sb.toString();
  }

}
