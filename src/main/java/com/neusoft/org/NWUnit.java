package com.neusoft.org;

import java.util.Vector;

/**
 * <p>Description: 从组织机构中读取单位内容</p>
 * <p>单位有名称和编号，同时一个单位有领导职务。
 */


public interface NWUnit extends INWUnit {
   /**
    *id 在设计的过程中，爱维系得是uuid
    * @return String
    */
   public String getID();

   /**
    * 单位名称
    * @return String
    */
   public String getName();

   /**
    *  单位描述信息
    * @return String
    */
   public String getDescription();

   /**
    * 读取单位领导职位
    * @return NWRole
    * @throws Exception
    */
   public NWRole getLeaderRole() throws Exception;

   /**
    * 获得父亲节点
    * @return NWRole
    * @throws Exception
    */

   public NWRole getParentRole() throws Exception;

   /**
    * 获得上级节点信息
    * @return NWUnit
    * @throws Exception
    */

   public NWUnit getSuperUnit() throws Exception;

   /**
    *获得单位下职务列表
    * @param boo boolean
    * @return Vector
    * @throws Exception
    */
   public Vector openRoleList(boolean boo) throws Exception;

   /**
    *获得下一级单位列表
    * @param boo boolean
    * @return Vector
    * @throws Exception
    */
   public Vector openSubUnitList(boolean boo) throws Exception;

   /**
    * 读取人员列表
    * @param boo boolean
    * @return Vector
    * @throws Exception
    */
   public Vector openPersonList(boolean boo) throws Exception;

   /**
    * 设置leader
    * @param Role NWRole
    * @throws Exception
    */
   public void addLeaderRole(NWRole Role) throws Exception;

   /**
    * 设置单位名称
    * @param name String
    */
   public void setName(String name);

   /**
    * 设置单位描述信息
    * @param name String
    */
   public void setDescription(String name);

   /**
    * 删除单位
    */
   public void split()throws Exception;

   /**
    * 删除绑定在单位上的职务
    * @return int
    * @throws Exception
    */
   public int removeAllRoles()throws Exception;

   /**
    * 提交数据
    * @return int
    * @throws Exception
    */
   public int update()throws Exception;

   /**
    * 设置领导职务id
    * @param leaderRoleID String
    */
   public void setLeaderRoleID(String leaderRoleID);

}
