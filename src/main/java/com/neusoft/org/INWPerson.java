package com.neusoft.org;

import java.util.Vector;

/**
 * <p>Description: 从组织机构中得到人员内容</p>
 *
 */

public interface INWPerson {


   /**
    * 获得人员id，<code>不能为空</code>，需要采用UUID自动产生
    * @return String
    */
   public String getID();

   /**
    * 获得人员的名称
    * @return String
    */
   public String getName();

   /**
    * 获得人员账号
    * @return String
    */
   public String getAccount();

   /**
    * 获得人员密码
    * @return String
    */
   public String getPassword();

   /**
    * 判断认证方式
    * @param passwordStr String
    * @return boolean
    */
   public boolean authenticatePassword(String passwordStr);


   /**
    * 得到人员的职务的列表
    *
    *
    * @return Vector containing NWRoles
    * @throws Exception
    */

   public Vector openBelongRoleList() throws Exception;

   /**
    * 得到人员所属部门的列表
    * @return Vector
    * @throws Exception
    */

   public Vector openBelongUnitList() throws Exception;

}
