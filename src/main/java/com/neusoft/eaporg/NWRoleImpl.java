/*
 * Represents one role (职务) that reads its parent role, owning unit, members and direct child roles
 * from the org_role, org_unit, org_person and org_role_psn_map tables. Each read builds a SQL
 * string, runs it through the persistence object of the shared NWOrgImpl, and maps each row into a
 * new NWRoleImpl, NWUnitImpl or NWPersonImpl bound to that same org. Setters change only the
 * in-memory fields. Every role ID is passed through escapeLiteral before it is placed inside a
 * quoted SQL literal.
 */
package com.neusoft.eaporg;

import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.org.NWUnit;
import com.neusoft.uniflow.common.NWResultSet;

import java.util.Vector;

/**
 *
 * <p>Title: NWRoleImpl</p>
 */
public class NWRoleImpl implements NWRole
{
    /**
     * Shared org handle that supplies getPersistence() for every query; it is handed on to each
     * role, unit and person built from query rows, so they all query the same store.
     */
    private NWOrgImpl nwOrg =  null;
    /**职务的id*/
    protected String ID;
    /**职务的名字*/
    protected String name;
    /**所属单位id*/
    protected String belongUnitID;
    /**父亲节点id*/
    protected String parentRoleID;
    /**职务的描述*/
    protected String description;

    /**
     * Package-private, so instances come from this package. All text fields except ID start as
     * empty strings rather than null, so getters return "" until a setter or a query fills them.
     */
    NWRoleImpl(String roleID, NWOrgImpl org)
    {
        this.nwOrg = org;
        this.ID = roleID;
        this.name = "";
        this.belongUnitID = "";
        this.parentRoleID = "";
        this.description = "";
    }

    /**
     * 获得职务的id
     * @return String  id
     */
    public String getID()
    {
        return this.ID;
    }

    /**
     * 获取职务名称
     * @return String
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * 读取职务父亲节点的id
     * @return String
     */
    public String getParentRoleID()
    {
        return this.parentRoleID;
    }

    /**
     * 获得职务的描述信息
     * @return String
     */
    public String getDescription()
    {
        return this.description;
    }

    /**
     * 读取父职务节点
     * @return NWRole
     * @throws Exception
     */
    public NWRole getParentRole() throws Exception
    {
        StringBuffer sb  = new StringBuffer();
        // The inner subquery looks up this role's parent_role_id and the outer query fetches that
        // parent row. If the parent ID is null or matches no row, no row comes back and the method
        // returns null.
        sb.append("select * from org_role where  role_id =(");
        sb.append("select parent_role_id from org_role where ROLE_ID ='");
        sb.append(escapeLiteral(this.getID()));
        sb.append("')");

        NWResultSet rs = this.nwOrg.getPersistence().executeQuery(sb.toString());

        // Only the first row is used.
        if(rs.next())
        {
            String strRoleID;
            String strRoleName;
            String strDescription;

            strRoleID = rs.getString("role_id");
            strRoleName = rs.getString("role_name");
            strDescription = rs.getString("role_desc");

            // Only name and description are copied onto the new role, so its getParentRoleID()
            // stays "" even though the row holds a parent ID.
            NWRole role = new NWRoleImpl(strRoleID, nwOrg);

            role.setName(strRoleName);
            role.setDescription(strDescription);
            return role;
        }
        else
        {
            return null;
        }
    }

    /**
     * 读取上级单位
     * @return NWUnit
     * @throws Exception
     */
    public NWUnit getSuperUnit() throws Exception
    {
        StringBuffer sql = new StringBuffer();

        // The column order here must match the positional getString(1..4) calls below: id, name,
        // leader role ID, description.
        sql.append(
                "select unit_id,unit_name,leader_role_id,unit_desc from ");
        // Follows this role's owner_unit_id to its unit row. A role whose owner is null or points
        // to no unit yields null.
        sql.append("org_unit where unit_id=(select owner_unit_id from ");
        sql.append("org_role where role_id='");
        sql.append(escapeLiteral(this.getID()));
        sql.append("')");

        NWResultSet rs = this.nwOrg.getPersistence().executeQuery(sql.toString());

        if(rs.next())
        {
            NWUnit unit = new NWUnitImpl(rs.getString(1), this.nwOrg);
            unit.setName(rs.getString(2));
             unit.setLeaderRoleID(rs.getString(3));
            unit.setDescription(rs.getString(4));
            return unit;
        }
        else
        {
            return null;
        }
    }

    /**
     * 读取成员列表
     * @return Vector
     * @throws Exception
     */
    public Vector openMemberList() throws Exception
    {
        Vector members = new Vector();
        StringBuffer sql = new StringBuffer();

        // Persons are linked to roles through the org_role_psn_map table. Only ID, account and
        // name are selected, so only those three are set on each person.
        sql.append("select psn_id,psn_account,psn_name from org_person ");
        sql.append("where psn_id ");
        sql.append("in (select psn_id from org_role_psn_map where role_id='");
        sql.append(escapeLiteral(this.ID));
        sql.append("')");

        //return a NWResultSet
        NWResultSet rs = this.nwOrg.getPersistence().executeQuery(sql.toString());

        // There is no ORDER BY, so member order is whatever the database returns. A role with no
        // members gives an empty Vector, never null.
        while(rs.next())
        {
            NWPerson objPerson = new NWPersonImpl(rs.getString(1), nwOrg);
            objPerson.setAccount(rs.getString(2));
            objPerson.setName(rs.getString(3));
            members.addElement(objPerson);
        }
        return members;
    }

    /**
     * 设置名称
     * @param strRoleName String
     */
    public void setName(String strRoleName)
    {
        this.name = strRoleName;
    }

    /**
     * 设置描述信息
     * @param strRoleDescription String
     */
    public void setDescription(String strRoleDescription)
    {
        this.description = strRoleDescription;
    }

    /**
     * 添加成员（空实现）
     * @param person NWPerson
     * @throws Exception
     */
    public void addMember(NWPerson person) throws Exception
    {


    }


    /**
     * 删除成员（未实现，固定返回1）
     * @param strPersonID String
     * @return int
     * @throws Exception
     */
    public int removeMember(String strPersonID) throws Exception
    {
        return 1;
    }

    /**
     * 清空职务下所有成员（未实现，固定返回1）
     * @return int
     * @throws Exception
     */
    public int removeAllMembers() throws Exception
    {
        return 1;
    }

    /**
     * 给职务赋儿子职务项（空实现）
     *@paramNWRole 儿子职务
     * @throws Exception
     */
    public void addChildRole(NWRole role) throws Exception
    {
    }

    /**
     * 给职务赋儿子单位项（空实现）
     *@param NWUnit 儿子单位
     * @throws Exception
     */
    public void addChildUnit(NWUnit objUnit) throws Exception
    {
    }


    /**
     * 得到职务下职务列表
     * @param blnIncludeChildRole boolean
     * @param blnIncludeChildUnit boolean
     * @throws Exception
     * @return Vector
     */
    public Vector openChildRoleList(boolean blnIncludeChildRole, boolean blnIncludeChildUnit) throws
            Exception
    {
        Vector roles = new Vector();
        StringBuffer sb = new StringBuffer();
        // Selects rows whose parent_role_id equals this role's ID, so only direct children are
        // returned, one level deep. Deeper descendants need repeated calls on each child.
        sb.append("select * from org_role where  parent_role_id ='");
        sb.append(escapeLiteral(this.getID()));
        sb.append("'");

        NWResultSet rs = this.nwOrg.getPersistence().executeQuery(sb.toString());

        while(rs.next())
        {
            String strRoleID;
            String strRoleName;
            String strDescription;

            strRoleID = rs.getString("role_id");
            strRoleName = rs.getString("role_name");
            strDescription = rs.getString("role_desc");

            // As in getParentRole, each child gets only ID, name and description; its parentRoleID
            // field stays "".
            NWRole role = new NWRoleImpl(strRoleID, nwOrg);

            role.setName(strRoleName);
            role.setDescription(strDescription);
            roles.add(role);
        }

        return roles;
    }

    /**
     * 得到职务下单位列表（未实现，返回空列表）
     * @param blnIncludeChildRole boolean
     * @param blnIncludeChildUnit boolean
     * @throws Exception
     * @return Vector
     */
    public Vector openChildUnitList(boolean blnIncludeChildRole, boolean blnIncludeChildUnit) throws
            Exception
    {
        Vector units = new Vector();

        return units;
    }

    /**
     * 清空职务下的所有子职务和子单位
     * @return int
     * @throws Exception
     */
    public int removeAllChildren() throws Exception
    {

        // Works on the direct children found by openChildRoleList. The return value is the number
        // of children found before split() ran; for example, three child rows make it return 3,
        // whatever split does.
        Vector childRoles = this.openChildRoleList(false,true);
        for (int i = 0; i < childRoles.size(); i++)
        {
            NWRole role = (NWRole) childRoles.elementAt(i);
            role.split();
        }
        return childRoles.size();
    }

    /**
     *更新职务信息（未实现，固定返回1）
     * @return int
     * @throws Exception
     */
    public int update() throws Exception
    {
        return 1;
    }

    /**
     * 删除职务（空实现）
     * @throws Exception
     */
    public void split() throws Exception
    {

    }

    /**
     * 设置父亲节点信息
     * @param parentRoleID String 父亲id
     * @throws Exception
     */
    public void setParentRoleID(String parentRoleID) throws Exception
    {
        // Only updates the in-memory field. getParentRole ignores it and reads the parent ID from
        // the database, so the two can differ.
        this.parentRoleID = parentRoleID;
    }

    /**
     * Doubles each single quote so an ID like a'b becomes a''b and stays inside its '...' literal.
     * A null ID comes back as null, which StringBuffer.append writes as the text null.
     */
    private static String escapeLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
}
