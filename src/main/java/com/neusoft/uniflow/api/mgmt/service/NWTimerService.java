package com.neusoft.uniflow.api.mgmt.service;

import com.neusoft.uniflow.api.mgmt.NWService;
import com.neusoft.uniflow.common.NWException;

/**
 * 计时器Service接口
 */

public interface NWTimerService extends NWService {

  /**服务名称*/
  public static final String OVERTIME = "timechecker";
  /**
   * Names accepted as serviceName by the methods below.
   */
  public static final String ARCHIVE = "archiver";
  public static final String NOTIFY = "notifyservice";
  public static final String EVENT = "eventservice";

  /**
   * 暂停指定service
   *
   * @param serviceName String
   */
  public void stopService(String serviceName) throws NWException;

  /**
   * 查询指定service是否启动
   *
   * @param serviceName String
   * @return boolean
   */
  public boolean isServiceActive(String serviceName) throws NWException;

  /**
   * 查询指定service的名称
   *
   * @param serviceName String
   * @return String
   */
  public String getServiceName(String serviceName) throws NWException;

  /**
   * 启动指定service
   *
   * @param serviceName String
   */
  public void startService(String serviceName) throws NWException;
}
