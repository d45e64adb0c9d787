package com.neusoft.eaporg;

import com.neusoft.org.NWRole;
import com.neusoft.org.NWUnit;

import java.util.Vector;

/**
 *
 * <p>Title: NWUnitImpl</p>
 */
public class NWUnitImpl implements NWUnit
{
    private NWOrgImpl orgRef = null;

    protected String m_strID;

    protected String m_strName;

    protected String leaderRoleID;

    protected String m_strDescription;

//Constructors
    NWUnitImpl(String unitID, NWOrgImpl org)
    {
        this.orgRef = org;
        this.m_strID = unitID;
        this.m_strName = "";
        this.leaderRoleID = "";
        this.m_strDescription = "";
    }

    /**
     * 获去单位的id
     * @return String
     */
    public String getID()
    {
        return this.m_strID;
    }

    /**
     * 获得单位的名称
     * @return String
     */
    public String getName()
    {
        return this.m_strName;
    }

    /**
     * 读取单位的描述
     * @return String
     */
    public String getDescription()
    {
        return this.m_strDescription;
    }

    /**
     * 读取单位领导职位
     * @return NWRole
     * @throws Exception
     * @Todo
     */
    public NWRole getLeaderRole() throws Exception
    {
        return null;
    }

    /**
     * 读取父亲节点（未实现，总是抛出异常）
     * @return NWRole
     * @throws Exception
     */
    public NWRole getParentRole() throws Exception
    {
        throw new Exception("this method don't implement. this method's name is getParentRole");
    }

    /**
     * 读取所属单位
     * @return NWUnit
     * @throws Exception
     */

    public NWUnit getSuperUnit() throws Exception
    {
        // Because getParentRole always throws here, this method currently propagates that
        // exception instead of returning null.
        NWRole role = this.getParentRole();
        if (role == null)
            return null;
        else
            return role.getSuperUnit();
    }

    /**
     * 读取单位下职位列表
     * @param boolIncludeSub boolean
     * @return Vector
     * @throws Exception
     */
    public Vector openRoleList(boolean boolIncludeSub) throws Exception
    {
        // getLeaderRole returns null in this class, so the list stays empty; the leader role,
        // when present, is placed first in the result, ahead of its child roles.
        NWRole leaderRole = this.getLeaderRole();
        Vector v = new Vector();
        if (leaderRole == null)
            return v;
        v.addElement(leaderRole);
        if (boolIncludeSub)
            v.addAll(leaderRole.openChildRoleList(true, true));
        else
           v.addAll(leaderRole.openChildRoleList(true, false));
        return v;
    }

    /**
     * 读取单位下的单位列表
     * @param boolIncludeSub boolean
     * @return Vector
     * @throws Exception
     */
    public Vector openSubUnitList(boolean boolIncludeSub) throws Exception
    {
        // Depends on getLeaderRole in the same way; with a null leader role the list is empty.
        NWRole leaderRole = this.getLeaderRole();
        if (leaderRole == null)
            return new Vector();
        if (boolIncludeSub)
            return leaderRole.openChildUnitList(true, true);
        else
            return leaderRole.openChildUnitList(true, false);

    }

    /**
     * 读取人员列表（未实现，总是抛出异常）
     * @param boolIncludeSub boolean
     * @return Vector
     */
    public Vector openPersonList(boolean boolIncludeSub) throws Exception
    {
        throw new Exception("this method don't implement. this method's name is openPersonList");
    }

    /**
     * 添加单位领导职位（未实现，总是抛出异常）
     * @param objRole NWRole
     * @throws Exception
     */
    public void addLeaderRole(NWRole objRole) throws Exception
    {
         throw new Exception("this method don't implement. this method's name is addLeaderRole");
    }

    /**
     * 设置单位名称
     * @param strUnitName String
     */
    public void setName(String strUnitName)
    {
        this.m_strName = strUnitName;
    }

    /**
     * 设置单位描述
     * @param strUnitDescription String
     */
    public void setDescription(String strUnitDescription)
    {
        this.m_strDescription = strUnitDescription;
    }

    /**
     * 数据更新（未实现，总是抛出异常）
     * @return int
     * @throws Exception
     */
    public int update() throws Exception
    {
        throw new Exception("this method don't implement. this method's name is update");
    }

    /**
     * 删除单位下所有职位（未实现，总是抛出异常）
     * @return int
     * @throws Exception
     */
    public int removeAllRoles() throws Exception
    {
         throw new Exception("this method don't implement. this method's name is removeAllRoles");
    }

    /**
     * 删除单位（空实现）
     * @throws Exception
     */
    public void split() throws Exception
    {

    }

    /**
     * Builds a comma-separated list of quoted, escaped unit ids for an SQL IN clause, e.g. units a
     * and b give 'a','b'; an empty Vector gives null, not an empty string, so callers must check
     * before splicing it in.
     */
    private String getUnitIDsStr(Vector v)
    {
        if(v.size() < 1)
            return null;
        StringBuffer sb = new StringBuffer();
        NWUnit unit = null;
        String s = null;
        for(int i = 0 ; i < v.size() ; i++)
        {
            unit = (NWUnit) v.elementAt(i);
            s = escapeLiteral(unit.getID());

            // The last element gets no trailing comma, so the list never ends in a separator.
            if(i == v.size() - 1)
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

    public void setLeaderRoleID(String leaderRoleID)
    {
        this.leaderRoleID = leaderRoleID;
    }

    /**
     * Same quote doubling as in the role class: each single quote becomes two, and null stays
     * null.
     */
    private static String escapeLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }


}
