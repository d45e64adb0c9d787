/*
 * Carries one sys_user row's id, account, password, name and description, and update() writes them
 * all back in one UPDATE keyed by user_id, encoding the password on the way. Setters change memory
 * only and the class has no insert path, so the row must already exist.
 */
package com.neusoft.uniflow.api.mgmt;

import com.neusoft.uniflow.misc.protection.Encipher;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.persistence.IPersistence;

import java.io.Serializable;

/**
 * <p>Title: 认证用户信息实现</p>
 */

public class NWSysUserImpl
    implements NWSysUser, Serializable {
  private String id;
  private String account;
  private String password;
  /**
   * The constructor does not set it, so it stays null until setServerID; update() does not write
   * it.
   */
  private String serverId;
  private String name;
  private String description;
  /**
   * Supplied by the caller; only update() uses it.
   */
  private IPersistence persistence;

  /**
   * @param id String
   * @param account String
   * @param password String
   * @param name String
   * @param description String
   * @param persistence IPersistence
   */
  public NWSysUserImpl(String id, String account, String password, String name,
                       String description, IPersistence persistence) {
    this.id = id;
    this.account = account;
    this.password = password;
    this.name = name;
    this.description = description;
    this.persistence = persistence;
  }

  public String getID() {
    return this.id;
  }

  public void setID(String ID) {
    this.id = ID;
  }

  public String getAccount() {
    return this.account;
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public String getPassword() {
    return this.password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getServerID() {
    return serverId;
  }

  public void setServerID(String serverID) {
    this.serverId = serverID;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return this.description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Stores the password through Encipher.EncodePasswd, so getPassword must hold the plain value.
   * Otherwise an already encoded value is encoded again.
   */
  public long update() throws NWException {
    // Each string is quote-doubled after encoding, so any quote produced by Encipher.EncodePasswd
    // also stays inside its literal; null fields append as the text null.
    String sql = new StringBuffer("UPDATE sys_user set ")
        .append("user_account='")
        .append(escapeLiteral(this.getAccount()))
        .append("',user_pwd='")
        .append(escapeLiteral(Encipher.EncodePasswd(this.getPassword())))
        .append("',user_name='")
        .append(escapeLiteral(this.getName()))
        .append("',user_desc='")
        .append(escapeLiteral(this.getDescription()))
        .append("' WHERE ")
        .append("user_id='")
        .append(escapeLiteral(this.getID()))
        .append("'")
        .toString();
    int rtn = persistence.executeUpdate(sql);
    // No row with this user_id gives 0 affected rows and error 26407, which reports the account
    // rather than the id.
    if (rtn < 1) {
      throw new NWException(26407, this.getAccount());
    }
    return rtn;
  }

  private static String escapeLiteral(String value) {
    // Doubles single quotes, e.g. it's becomes it''s; null is returned unchanged.
    return value == null ? null : value.replaceAll("'", "''");
  }
}
