/*
 * Read-only record of one service (owning server id, type, name, host, port), with a persistence
 * handle used only by removeStoppedService to delete the service's sys_service_info row by name.
 */
package com.neusoft.uniflow.api.mgmt;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.persistence.IPersistence;

import java.io.Serializable;

public class NWServiceImpl
    implements NWService, Serializable {
  private String serverID;
  private int type;
  private String name;
  private String ip;
  private String port;

  private IPersistence persistence;

  public NWServiceImpl(String serverID, int type, String name,
                       String host, String port, IPersistence persistence) {
    this.serverID = serverID;
    this.name = name;
    this.type = type;
    this.ip = host;
    this.port = port;
    this.persistence = persistence;
  }

  public String getServerID() {
    return serverID;
  }

  public int getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  public String getIP() {
    return ip;
  }

  public String getPort() {
    return port;
  }

  // 不执行任何操作
  public void stop() throws NWException {
  }

  // 始终返回false
  public boolean isActive() throws NWException {
    boolean isActive = false;

    return isActive;
  }

  public void removeStoppedService() throws NWException {
    // isActive() here returns false, so this check passes and the delete always runs.
    if (isActive())
      throw new NWException(26304, getName());
    StringBuffer sql = new StringBuffer(
        "DELETE FROM sys_service_info WHERE  service_name='").append(escapeLiteral(getName())).append("'");
    int rtn = persistence.executeUpdate(sql.toString());
    // No row with that service_name gives 0 and error 26302 with the name; the WHERE matches on
    // name only, so every row with that name is deleted.
    if (rtn < 1)
      throw new NWException(26302, getName());
  }

  private static String escapeLiteral(String value) {
    return value == null ? null : value.replaceAll("'", "''");
  }

}
