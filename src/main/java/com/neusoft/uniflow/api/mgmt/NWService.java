package com.neusoft.uniflow.api.mgmt;

import com.neusoft.uniflow.common.NWException;

/**
 * Service信息接口
 */
public interface NWService {
  /**
   * Values returned by getType(). The constants are 0 to 3 and the implementations here do not
   * check the range.
   */
  public static final int SERVICE_TYPE_ENGINE = 0; //引擎服务
  public static final int SERVICE_TYPE_APPMGR = 1; //应用监控服务
  public static final int SERVICE_TYPE_LOGGER = 2; //日志服务
  public static final int SERVICE_TYPE_TIMER = 3; //计时器服务

  /**
   * ServerID
   *
   * @return String
   */
  public String getServerID();

  /**
   * ServiceType
   *
   * @return int
   */
  public int getType();

  /**
   * ServiceName
   *
   * @return String
   */
  public String getName();

  /**
   * ServiceIP
   *
   * @return String
   */
  public String getIP();

  /**
   * ServicePort
   *
   * @return String
   */
  public String getPort();

  /**
   * 停止服务
   */
  public void stop() throws NWException;

  /**
   * 查询服务的状态
   *
   * @return boolean
   * @throws NWException
   */
  public boolean isActive() throws NWException;

  /**
   * 清除停止的服务
   *
   * @throws NWException
   */
  public void removeStoppedService() throws NWException;

}
