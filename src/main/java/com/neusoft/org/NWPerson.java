package com.neusoft.org;

import java.util.Vector;

/**
 * <p>Description: 从组织机构中得到人员内容</p>
 *
 */


public interface NWPerson extends INWPerson{

    //姓名
    public static final String PSN_NAME = "PSN_NAME";

    //帐号
    public static final String PSN_ACCOUNT = "psn_account";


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
    * 获得人员基本扩展数据
    * @return String
    */
   public String getReserved01();
   /**
    * Ten spare extension fields, reserved01 to reserved10, for person data that has no dedicated
    * getter; each pairs with the setter of the same number.
    */
   public String getReserved02();
   public String getReserved03();
   public String getReserved04();
   public String getReserved05();
   public String getReserved06();
   public String getReserved07();
   public String getReserved08();
   public String getReserved09();
   public String getReserved10();

   /**
    * 获得人员性别
    * @return int
    */
   public int getSex();
   /**
    * 获得人员email地址
    * @return String
    */
   public String getEmail();
   /**
    * 获得人员所在部门
    * @return String
    */
   public String getDepartment();


   /**
    * 获得人员办公地址
    * @return String
    */
   public String getOfficeAddress();
   /**
    * 获得人员办公室电话
    * @return String
    */
   public String getOfficeTel();
   /**
    * 获得人员传真
    * @return String
    */
   public String getFax();
   /**
    * 获得人员移动电话
    * @return String
    */
   public String getMobilePhone();
   /**
    * 获得人员呼机号码
    * @return String
    */
   public String getPager();
   /**
    * 获得人员家庭地址
    * @return String
    */
   public String getHomeAddress();
   /**
    * 获得人员家庭电话
    * @return String
    */
   public String getHomeTel();

   /**
    * 获得人员邮政编码
    * @return String
    */
   public String getPostalCode();



   /**
    * 得到用户的职务的列表
    *
    *
    * @return Vector containing NWRoles
    * @throws Exception
    */

   public Vector openBelongRoleList() throws Exception;

   /**
    * 得到用户的职务的ID列表
    *
    *
    * @return Vector
    * @throws Exception
    */

   public Vector openBelongRoleIDList() throws Exception;



   /**
    * 得到用户所属部门的列表
    * @return Vector
    * @throws Exception
    */

   public Vector openBelongUnitList() throws Exception;


   /**
    * 得到用户所属部门的ID列表
    * @return Vector
    * @throws Exception
    */

   public Vector openBelongUnitIDList() throws Exception;
   
   /**
    * 设置用户的密码
    * 
    * 便于创建时用
    * @param password String
    */

   public void setPassword(String password);

   /**
    * 设置用户的帐户称呼
    * @param account String
    */

   public void setAccount( String account);

   /**
    * 设置用户的显示名字
    * @param name String
    */

   public void setName(String name);

   /**
    * 设置用户的性别
    * @param sex int
    */

   public void setSex(int sex);

   /**
    * 设置用户的部门名称
    * @param department String
    */

   public void setDepartment(String department);

   /**
    * 设置用户的email地址
    * @param email String
    */

   public void setEmail(String email);


   /**
    * 设置用户的传真号码
    * @param fax String
    */

   public void setFax(String fax);

   /**
    * 设置用户的住址
    * @param homeAddress String
    */

   public void setHomeAddress(String homeAddress);

   /**
    * 设置用户的家庭电话
    * @param homeTel String
    */

   public void setHomeTel(String homeTel);

   /**
    * 设置用户的矮单位地址
    * @param officeAddress String
    */

   public void setOfficeAddress(String officeAddress);

   /**
    * 设置用户的矮单位电话
    * @param officeTel String
    */

   public void setOfficeTel(String officeTel);

   /**
    * 设置用户的移动电话
    * @param mobilePhone String
    */

   public void setMobilePhone(String mobilePhone);

   /**
    * 设置用户的寻呼机号码
    * @param pager String
    */

   public void setPager(String pager);

   /**
    * 设置用户的邮政编码
    * @param postalCode String
    */

   public void setPostalCode(String postalCode);

   /**
    * Setters for the spare extension fields; values set here are expected to be written back only
    * when update is called.
    */
   public void setReserved01(String reserved01);
   public void setReserved02(String reserved02);
   public void setReserved03(String reserved03);
   public void setReserved04(String reserved04);
   public void setReserved05(String reserved05);
   public void setReserved06(String reserved06);
   public void setReserved07(String reserved07);
   public void setReserved08(String reserved08);
   public void setReserved09(String reserved09);
   public void setReserved10(String reserved10);

   /**
    * Writes the person's changed fields back to the store; the returned int is defined by the
    * implementation.
    */
   public int update() throws Exception;

}
