package com.neusoft.uniflow.api.mgmt.service;

import com.neusoft.uniflow.api.mgmt.NWService;
import com.neusoft.uniflow.common.NWException;

/**
 * 引擎服务接口
 */

public interface NWEngineService extends NWService {

  /**
   * get absolute path of current license file
   *
   * @return String
   * @throws NWException
   */
  public String getLicenseFile() throws NWException;

  /**
   * set new license file
   *
   * @param licenseFile String
   * @throws NWException
   */
  public void setLicenseFile(String licenseFile) throws NWException;

}
