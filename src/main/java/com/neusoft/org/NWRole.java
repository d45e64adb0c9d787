package com.neusoft.org;

import java.util.Vector;

/**
 * <p>Description: 得到职务或者创建职务信息</p>
 * <p>此处，需要主要的是这里<code>数据库主键不是连续的</code>
 */

public interface NWRole extends INWRole{

   /**
    * 读取职务的id
    * @return String
    */
   public String getID();

   /**
    * 获取职务名称
    * @return String
    */
   public String getName();

   /**
    * 获得职务的描述信息
    * @return String
    */
   public String getDescription();


   /**
    * 读取父职务id,id存在，而且item一样
    * @return String
    */
   public String getParentRoleID();

   /**
    * 读取父职务
    * @return NWRole
    * @throws Exception
    */

   public NWRole getParentRole() throws Exception;

   /**
    * 读取所属单位
    * @return NWUnit
    * @throws Exception
    */

   public NWUnit getSuperUnit() throws Exception;

   /**
    * 读取成员列表
    * @return Vector
    * @throws Exception
    */
   public Vector openMemberList() throws Exception;



   /**
    * 设置职务名称
    * @param strRoleName String
    */
   public void setName(String strRoleName);

   /**
    * 设置职务描述
    * @param strRoleDescription String
    */
   public void setDescription(String strRoleDescription);


   /**
    * 设置父亲职务id
    * @param strRoleID String
    * @throws Exception
    * 该函数存在的意义不是很明确，不应该在这里设置
    *
    */

   public void setParentRoleID(String strRoleID) throws Exception;

   /**
    * 添加成员
    * @param objPerson NWPerson
    * @throws Exception
    */

   public void addMember(NWPerson objPerson) throws Exception;

   /**
    * 删除成员
    * @param strPersonID String
    * @return int
    * @throws Exception
    */

   public int removeMember(String strPersonID) throws Exception;

   /**
    * 删除所有成员
    * @return int
    * @throws Exception
    */

   public int removeAllMembers() throws Exception;

   /**
    * 添加子职位
    * @param objChildRole NWRole
    * @throws Exception
    */

   public void addChildRole(NWRole objChildRole) throws Exception;

   /**
    * 添加子单位
    * @param objChildUnit NWUnit
    * @throws Exception
    */

   public void addChildUnit(NWUnit objChildUnit) throws Exception;

   /**
    * 读取职务下面的职务列表
    * 首先要明确的是，此种方法读取信息，实际上是属于上下级关系
    * 所以，此种方法可以进一步的优化，可以获得上下级关系链条
    * 深度问题仍然是需要注意的。
    * @param includeChildRole boolean
    * @param includeChildUnit boolean
    * @return Vector
    * @throws Exception
    */

   public Vector openChildRoleList(boolean includeChildRole, boolean includeChildUnit) throws Exception;

   /**
    * 读取职务下面的单位列表
    * @param includeChildRole boolean
    * @param includeChildUnit boolean
    * @return Vector
    * @throws Exception
    */

   public Vector openChildUnitList(boolean includeChildRole, boolean includeChildUnit) throws Exception;

   /**
    * 删除职务
    * @throws Exception
    */

   public void split() throws Exception;

   /**
    * 删除所有子节点
    * @return int
    * @throws Exception
    */

   public int removeAllChildren() throws Exception;

   /**
    * 更新职务信息
    * @return int
    * @throws Exception
    */

   public int update() throws Exception;

}
