/*
 * Represents one organizational unit stored in org_unit, and reads or writes it and related
 * org_role rows with SQL sent through the IPersistence of the owning NWOrgImpl. The unit's place
 * in the hierarchy comes entirely from its leader role. The leader's parent role leads to the unit
 * above, and the leader's child roles and units give the sub-roles and sub-units. Name,
 * description and leader role ID are held in memory. update writes name and description, while
 * addLeaderRole, removeAllRoles and split change the stored links directly. Until a leader role ID
 * is set, hierarchy queries return null or empty vectors.
 */
package com.neusoft.dborg;

import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.org.NWUnit;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.misc.protection.Encipher;
import com.neusoft.uniflow.persistence.IPersistence;

import java.util.Vector;

public class NWUnitImpl
  implements NWUnit
{
  private NWOrgImpl nwOrg = null;
  protected String ID = "";
  protected String name = "";
  protected String leaderRoleID = "";
  protected String description = "";

  /**
   * Only the ID and owning org are set here; name and description stay empty strings until their
   * setters are called.
   */
  NWUnitImpl(String unitID, NWOrgImpl org)
  {
    this.nwOrg = org;
    this.ID = unitID;
  }

  public String getID()
  {
    return this.ID;
  }

  public String getName()
  {
    return this.name;
  }

  public String getDescription()
  {
    return this.description;
  }

  public void setLeaderRoleID(String leaderRoleID)
  {
    this.leaderRoleID = leaderRoleID;
  }

  public NWRole getLeaderRole()
    throws Exception
  {
    if ((this.leaderRoleID == null) || (this.leaderRoleID.equals("")))
    {
      return null;
    }
    return this.nwOrg.getRole(this.leaderRoleID);
  }

  /**
   * Finds the role whose ID is the leader's parent_role_id with one nested select, and builds a
   * fresh role from the first row. For example, if leader R2 has parent_role_id R1, the row for R1
   * is returned along with R1's own parent ID. A null parent_role_id matches no row, so the result
   * is null.
   */
  public NWRole getParentRole()
    throws Exception
  {
    NWRole role = getLeaderRole();
    if (role == null)
    {
      return null;
    }

    StringBuffer sql = new StringBuffer();
    sql.append("select role_id,role_name,parent_role_id,role_desc from ");
    sql.append("org_role where role_id=(select parent_role_id from ");
    sql.append("org_role where role_id='");
    sql.append(role.getID());
    sql.append("')");
    NWResultSet rs = this.nwOrg.getPersistence().executeQuery(sql.toString());
    if (rs.next())
    {
      role = new NWRoleImpl(rs.getString(1), this.nwOrg);
      role.setName(rs.getString(2));
      role.setParentRoleID(rs.getString(3));
      role.setDescription(rs.getString(4));
      return role;
    }
    return null;
  }

  /**
   * The unit above is whichever unit the parent role reports as its super unit; with no leader or
   * no parent role the result is null.
   */
  public NWUnit getSuperUnit()
    throws Exception
  {
    NWRole role = getParentRole();
    if (role == null)
    {
      return null;
    }

    return role.getSuperUnit();
  }

  /**
   * The leader role comes first, followed by its children. includeSub becomes the second flag of
   * openChildRoleList and the first flag is always true, so the two branches differ only in that
   * flag.
   */
  public Vector openRoleList(boolean includeSub)
    throws Exception
  {
    NWRole leaderRole = getLeaderRole();
    Vector v = new Vector();
    if (leaderRole == null)
    {
      return v;
    }
    v.addElement(leaderRole);
    if (includeSub)
    {
      v.addAll(leaderRole.openChildRoleList(true, true));
      return v;
    }

    v.addAll(leaderRole.openChildRoleList(true, false));
    return v;
  }

  public Vector openSubUnitList(boolean includeSub)
    throws Exception
  {
    NWRole leaderRole = getLeaderRole();
    if (leaderRole == null)
    {
      return new Vector();
    }
    if (includeSub)
    {
      return leaderRole.openChildUnitList(true, true);
    }

    return leaderRole.openChildUnitList(true, false);
  }

  /**
   * Reads persons linked to this unit from view_org_person_role_unit, and distinct drops identical
   * rows. With includeSub the filter covers every unit from openSubUnitList(true) plus this one;
   * for example, sub-units U2 and U3 of U1 give "where unit_id in ('U2','U3','U1')".
   */
  public Vector openPersonList(boolean includeSub)
    throws Exception
  {
    Vector persons = new Vector();
    StringBuffer sql = new StringBuffer();
    sql.append("select distinct psn_id,psn_account,psn_pwd,");
    sql.append("psn_name,sex,email,department,office_address,");
    sql.append("post_code,office_phone,fax,mobile,pager,");
    sql.append("home_address,home_phone,reserve01,reserve02,");
    sql.append("reserve03,reserve04,reserve05,reserve06,reserve07,");
    sql.append("reserve08,reserve09,reserve10 from ");
    sql.append("view_org_person_role_unit ");
    if (includeSub)
    {
      String allSubUnitID = getUnitIDsStr(openSubUnitList(true));
      // getUnitIDsStr returns null for an empty sub-unit list, so this branch then filters on this
      // unit alone.
      if ((allSubUnitID == "") || (allSubUnitID == null))
      {
        sql.append("where unit_id='");
        sql.append(getID());
        sql.append("'");
      }
      else
      {
        sql.append("where unit_id in (");
        sql.append(allSubUnitID);
        sql.append(",'");
        sql.append(getID());
        sql.append("')");
      }
    }
    else
    {
      sql.append("where unit_id='");
      sql.append(getID());
      sql.append("'");
    }

    NWResultSet rs = this.nwOrg.getPersistence().executeQuery(sql.toString());
    // Columns are read by position, so indexes 1 to 25 must follow the select list order; column
    // 5, sex, is read as an int.
    while (rs.next())
    {
      NWPerson person = new NWPersonImpl(rs.getString(1), this.nwOrg);
      person.setAccount(rs.getString(2));
      // The stored password column is passed through Encipher.DecodePasswd before being set.
      person.setPassword(Encipher.DecodePasswd(rs.getString(3)));
      person.setName(rs.getString(4));
      person.setSex(rs.getInt(5));
      person.setEmail(rs.getString(6));
      person.setDepartment(rs.getString(7));
      person.setOfficeAddress(rs.getString(8));
      person.setPostalCode(rs.getString(9));
      person.setOfficeTel(rs.getString(10));
      person.setFax(rs.getString(11));
      person.setMobilePhone(rs.getString(12));
      person.setPager(rs.getString(13));
      person.setHomeAddress(rs.getString(14));
      person.setHomeTel(rs.getString(15));
      person.setReserved01(rs.getString(16));
      person.setReserved02(rs.getString(17));
      person.setReserved03(rs.getString(18));
      person.setReserved04(rs.getString(19));
      person.setReserved05(rs.getString(20));
      person.setReserved06(rs.getString(21));
      person.setReserved07(rs.getString(22));
      person.setReserved08(rs.getString(23));
      person.setReserved09(rs.getString(24));
      person.setReserved10(rs.getString(25));
      persons.addElement(person);
    }
    return persons;
  }

  /**
   * Points the unit at the role and the role back at the unit, running both updates in one
   * transaction. A StorageException rolls both back and is rethrown.
   */
  public void addLeaderRole(NWRole role)
    throws Exception
  {
    this.leaderRoleID = role.getID();
    StringBuffer sql = new StringBuffer();
    sql.append("update org_unit set leader_role_id='");
    sql.append(role.getID());
    sql.append("' where unit_id='");
    sql.append(getID());
    sql.append("'");
    StringBuffer sql1 = new StringBuffer();
    sql1.append("update org_role set owner_unit_id='");
    sql1.append(getID());
    sql1.append("' where role_id='");
    sql1.append(this.leaderRoleID);
    sql1.append("'");
    IPersistence persistence = this.nwOrg.getPersistence();
    try
    {
      persistence.begin();
      persistence.executeUpdate(sql.toString());
      persistence.executeUpdate(sql1.toString());
      persistence.commit();
    }
    catch (StorageException e)
    {
      persistence.rollback();
      throw e;
    }
  }

  public void setName(String strUnitName)
  {
    this.name = strUnitName;
  }

  public void setDescription(String strUnitDescription)
  {
    this.description = strUnitDescription;
  }

  /**
   * Writes only name and description, each passed through NWOrgImpl.replaceString before quoting;
   * the leader link is stored by addLeaderRole instead. Returns the row count from executeUpdate.
   */
  public int update()
    throws Exception
  {
    StringBuffer sql = new StringBuffer();
    sql.append("update org_unit set unit_name='");
    sql.append(NWOrgImpl.replaceString(getName()));
    sql.append("',unit_desc='");
    sql.append(NWOrgImpl.replaceString(getDescription()));
    sql.append("' where unit_id='");
    sql.append(getID());
    sql.append("'");
    return this.nwOrg.getPersistence().executeUpdate(sql.toString());
  }

  /**
   * In one transaction, clears the unit's leader, then detaches roles whose parent is owned by
   * this unit, then clears parent and owner of the unit's own roles. The second statement must
   * precede the third, because its subselect finds those roles by owner_unit_id, which the third
   * sets to null. Returns 1 whenever no exception is thrown.
   */
  public int removeAllRoles()
    throws Exception
  {
    StringBuffer sql = new StringBuffer();

    sql.append("update org_unit set leader_role_id=null where unit_id='");
    sql.append(getID());
    sql.append("'");
    StringBuffer sql2 = new StringBuffer();
    sql2.append("update org_role set parent_role_id=null where ");
    sql2.append("parent_role_id in (select role_id from ");
    sql2.append("org_role where owner_unit_id='");
    sql2.append(getID());
    sql2.append("')");
    StringBuffer sql3 = new StringBuffer();
    sql3.append("update org_role set parent_role_id=null,");
    sql3.append("owner_unit_id=null where owner_unit_id='");
    sql3.append(getID());
    sql3.append("'");
    IPersistence persistence = this.nwOrg.getPersistence();
    try
    {
      persistence.begin();
      persistence.executeUpdate(sql.toString());
      persistence.executeUpdate(sql2.toString());
      persistence.executeUpdate(sql3.toString());
      persistence.commit();
    }
    catch (StorageException e)
    {
      persistence.rollback();

      throw e;
    }
    return 1;
  }

  /**
   * Nulls only the leader role's parent_role_id, so getParentRole and getSuperUnit then return
   * null. It runs as a single statement without begin or commit, and does nothing when there is no
   * leader.
   */
  public void split()
    throws Exception
  {
    NWRole role = getLeaderRole();
    if (role == null)
    {
      return;
    }
    StringBuffer sql = new StringBuffer();
    sql.append("update org_role set parent_role_id=null ");
    sql.append("where role_id='");
    sql.append(role.getID());
    sql.append("'");
    this.nwOrg.getPersistence().executeUpdate(sql.toString());
  }

  // Builds a quoted, comma-separated list of unit IDs for an SQL "in" clause.
  private String getUnitIDsStr(Vector v)
  {
    if (v.size() < 1)
    {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    NWUnit unit = null;
    for (int i = 0; i < v.size(); ++i)
    {
      unit = (NWUnit)v.elementAt(i);
      String s = unit.getID();
      // Only the last ID omits the trailing comma; for example, IDs A and B give 'A','B'.
      if (i == v.size() - 1)
      {
        sb.append("'");
        sb.append(s);
        sb.append("'");
      }
      else
      {
        sb.append("'");
        sb.append(s);
        sb.append("',");
      }
    }
    return sb.toString();
  }
}
