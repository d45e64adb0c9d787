/*
 * Operation-log query contract: get the filter, set its conditions, then call getResult for that
 * kind's result.
 */
package com.neusoft.uniflow.api.mgmt.service;

import com.neusoft.uniflow.common.NWException;

public interface NWOperationManager {

  /** 返回操作信息过滤器对象
   * @return NWOperationFilter
   */
  public NWOperationFilter getOperFilter();

  /** 根据查询过滤器进行查询并返回相应的结果。不同类型过滤器，结果也有所区别。
   *
   * @return Object
   */
  public Object getResult() throws NWException;
}
