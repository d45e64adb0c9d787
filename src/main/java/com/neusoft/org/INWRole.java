package com.neusoft.org;

import java.util.Vector;

/**
 * <p>Description: 得到职务的内容</p>
 *
 */

public interface INWRole{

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
}
