package com.neusoft.org;

import java.util.Vector;

/**
 * <p>Description: 从组织机构中读取单位内容</p>
 * <p>单位有名称和编号，同时一个单位有领导职务。
 */


public interface INWUnit {

   /**
    * 获去单位的id
    * @return String
    */
   public String getID();

   /**
    * 获得单位的名称
    * @return String
    */
   public String getName();


   /**
    * 读取所属单位
    * @return NWUnit
    * @throws Exception
    */

   public NWUnit getSuperUnit() throws Exception;

   /**
    * 读取单位下职位列表
    * @param boo boolean 是否包含子信息
    * @return Vector
    * @throws Exception
    */

   public Vector openRoleList(boolean boo) throws Exception;

   /**
    * 读取单位下的单位列表
    * @param boo boolean 是否包含子信息
    * @return Vector
    * @throws Exception
    */

   public Vector openSubUnitList(boolean boo) throws Exception;

   /**
    * 读取人员列表
    * @param boo boolean 是否包含子信息
    * @return Vector
    */

   public Vector openPersonList(boolean boo) throws Exception;

}
