package com.neusoft.uniflow.api.mgmt;

import com.neusoft.uniflow.common.NWException;

/**
 * ACCOUNT and FULLNAME are column names as string constants. They are not the SQL columns that
 * update() writes.
 */
public interface NWSysUser {

  /** 登录用户标识字段 */
  public final static String ACCOUNT = "USER_ACCOUNT";

  /** 登录用户显示名称字段 */
  public final static String FULLNAME = "USER_NAME";

  /**
   * 取得用户标识
   * @return String
   */
  public String getID();


  /**
   * 设置用户标识
   * @param ID String
   */
  public void setID(String ID);
  /**
   * 取得用户帐号
   * @return String
   */
  public String getAccount();


  /**
   * 设置用户帐号
   * @param account String
   */
  public void setAccount(String account);

  /**
   * 取得用户密码
   * @return String
   */
  public String getPassword();

  /**
   * 设置用户密码
   * @param passwd String
   */
  public void setPassword(String passwd);

  /**
   * 取得用户名称
   * @return String
   */
  public String getName();


  /**
   * 设置用户名称
   * @param name String
   */
  public void setName(String name);

  /**
   * 取得描述
   * @return String
   */
  public String getDescription();
  /**
   * 设置描述
   * @param description String
   */
  public void setDescription(String description);

  /**
   * Persists the user and returns the affected row count. The implementation throws when no row
   * changed.
   */
  public long update() throws NWException;

}
