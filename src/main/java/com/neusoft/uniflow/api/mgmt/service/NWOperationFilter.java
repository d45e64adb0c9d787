package com.neusoft.uniflow.api.mgmt.service;

import com.neusoft.uniflow.common.NWException;

import java.util.Date;

/**
 * QUERY_* kinds return rows, STAT_* kinds return a count, and *_GROUP kinds return grouped counts.
 * The values are not contiguous, so switch on the constants.
 */
public interface NWOperationFilter {
  public final static int QUERY_PERSON = 0; //指定人员查询
  public final static int QUERY_ROLE = 1; //指定角色查询
  public final static int QUERY_OPER = 2; //指定操作查询
  public final static int QUERY_ALL = 3; //不考虑条件，直接查询全部的操作
  public final static int STAT_PERSON = 100; //指定人员统计
  public final static int STAT_ROLE = 101; //指定角色统计
  public final static int STAT_OPER = 102; //指定操作统计
  public final static int PERSON_GROUP = 10; //指定人操作分组
  public final static int ROLE_GROUP = 11; //指定角色操作分组
  public final static int OPER_GROUP = 12; //指定操作项分组
  public final static int PERSON_OPER_GROUP = 1012; //同时指定人和操作的分组

  /**
   * 设置查询种类
   * @param kind int
   */
  public void setKind(int kind);

  /**
   * 取得查询种类
   * @return int
   */
  public int getKind();

  /**
   * 设置分页查询信息
   * @param first int
   * @param count int
   */
  public void setPageInfo(int first, int count);

  /**
   * 取得分页查询信息
   * @return int
   */
  public int getPageFirst();

  /**
   * Row count for paged queries. It is paired with getPageFirst as set by setPageInfo.
   */
  public int getPageSize();

  /**
   * 设置要查询的人
   * @param pid String
   */
  public void setPid(String pid);

  /**
   * 设置要查询的角色
   * @param rid String */
  public void setRoleId(String rid);

  /**
   * 设置查询日期范围
   * @param begin Date
   * @param end Date
   */
  public void setDates(Date begin, Date end);

  /**
   * 取得查询开始日期
   * @return Date
   */
  public Date getBeginDate();

  /**
   * 取得查询结束日期
   * @return Date
   */
  public Date getEndDate();

  /**
   * 设置要查询的操作
   * @param oper int
   */
  public void setOper(int oper);

  /**
   * 将条件转化成SQL语句
   * @return String
   */
  public String toSQL() throws NWException;

  /**
   * 清除条件
   */
  public void reset();

}
