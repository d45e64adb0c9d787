/*
 * Holds one server's connection settings (type, name, URL, login, password, description) in memory
 * and writes them to the sys_server table only when update() runs. Setters change fields only.
 * update() picks a literal UPDATE or a parameterized INSERT from the inherited new flag, then
 * clears that flag, so later calls update the same row. The write-right flag and the persistence
 * are fixed at construction.
 */
package com.neusoft.uniflow.api.mgmt;

import com.neusoft.uniflow.api.util.NWMessageResource;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;

import java.io.Serializable;

/**
 * Entry in sys_server. Instances made with the two-argument constructor are new: they take the
 * context's persistence, and their first update() inserts the row.
 */
public class NWServerInfoImpl extends NWBaseObject
    implements NWServerInfo, Serializable {
  private String id;
  private String name;
  private String url;
  private int type;
  private String usrName;
  private String password;
  private String description;
  private IPersistence persistence;
  private boolean writeRight; // 是否具备对sys_server的写权限

  //new
  public NWServerInfoImpl(String id, boolean writeRight) {
    this.id = id;
    this.writeRight = writeRight;
    this.persistence = WorkFlowContext.getInstance().getPersistence();
    // Sends the first update() down the INSERT branch; every other field stays null, and type
    // stays 0, until a setter fills it.
    setIsNew(true);
  }

  //exists
  public NWServerInfoImpl(String id, int type,
                          String name, String url, String usrName,
                          String password, String desc, boolean writeRight,
                          IPersistence persistence) {
    this.id = id;
    this.name = name;
    this.url = url;
    this.type = type;
    this.usrName = usrName;
    this.password = password;
    this.description = desc;
    this.writeRight = writeRight;
    this.persistence = persistence;
  }

  public String getID() {
    return this.id;
  }

  public String getName() {
    return this.name;
  }

  public String getURL() {
    return this.url;
  }

  public int getType() {
    return this.type;
  }

  public String getUser() {
    return this.usrName;
  }

  public String getPassword() {
    return this.password;
  }

  public String getDescription() {
    return description;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setURL(String url) {
    this.url = url;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setUser(String user) {
    this.usrName = user;
  }

  public void setPassword(String pwd) {
    this.password = pwd;
  }

  public void setDescription(String desc) {
    this.description = desc;
  }

  /**
   * Writes all fields back to sys_server keyed by local_server_id, or inserts the row of a new
   * server. Throws 26903 without write right, and 26101 when no row changed.
   */
  public long update() throws NWException {
    // Checked before any SQL is built, so a caller without write right never reaches the database
    // and the new flag is left as it was.
    if (!writeRight)
      throw new NWException(26903);

    // 仅对已存在的Server生成UPDATE语句
    StringBuffer sql = new StringBuffer();
    Object[] params = null;
    if (!getIsNew()) {
      // type is appended as a bare number and each string goes inside quotes after escapeLiteral;
      // a null string field appends as the text null between the quotes.
      sql.append("UPDATE sys_server SET server_type=").append(type)
          .append(",server_name='").append(escapeLiteral(name)).append("',server_url='")
          .append(escapeLiteral(url)).append("',login_id='").append(escapeLiteral(usrName)).
          append("',login_pwd='").append(escapeLiteral(password)).append("',server_desc='").
          append(escapeLiteral(description)).append("' WHERE  local_server_id='").
          append(escapeLiteral(id)).append("'");
    } else {
      sql.append("INSERT INTO sys_server (local_server_id,server_type,server_name,server_url,")
          .append("login_id,login_pwd,server_desc) VALUES (?,?,?,?,?,?,?)");
      // an unset field is stored as the text "null", as the update writes it
      params = new Object[] { id, new Integer(type), String.valueOf(name), String.valueOf(url),
          String.valueOf(usrName), String.valueOf(password), String.valueOf(description) };
    }
    // params stays null only on the UPDATE branch, which selects the single-argument
    // executeUpdate; the INSERT passes its seven values in column order.
    int rtn = params == null ? persistence.executeUpdate(sql.toString())
        : persistence.executeUpdate(sql.toString(), params);
    // Zero affected rows, for example an UPDATE for an id that has no row, raise 26101 carrying
    // the id.
    if (rtn < 1) {
      throw new NWException(26101, id, NWMessageResource.getMessage("26901"));
    }
    // Cleared only after a row was written, so a failed insert leaves the object new and the next
    // update() tries the INSERT again.
    setIsNew(false);
    return rtn;
  }

  private static String escapeLiteral(String value) {
    // Doubles each single quote so the value stays inside its SQL literal, e.g. it's becomes
    // it''s; null is returned unchanged.
    return value == null ? null : value.replaceAll("'", "''");
  }
}
