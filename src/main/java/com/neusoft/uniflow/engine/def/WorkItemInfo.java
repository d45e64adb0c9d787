/*
 * Serializable value holder for a set of string properties and one boolean flag, plus integer
 * constants for work item type codes. All string fields start as empty strings. The name and URL
 * setters turn null into an empty string. The type and category setters store their argument as
 * given, null included.
 */
package com.neusoft.uniflow.engine.def;

import java.io.Serializable;

public class WorkItemInfo
  implements Serializable
{
  /**
   * The type codes cover 0 to 2 and 4 to 9; no constant here uses 3.
   */
  public static final int WORKITEM_TYPE_NORMAL = 0;
  public static final int WORKITEM_TYPE_ADHOCSTEP = 1;
  public static final int WORKITEM_TYPE_PARENT = 2;
  public static final int WORKITEM_TYPE_NORMAL_COMPENSATION = 4;
  public static final int WORKITEM_TYPE_ADHOCSTEP_COMPENSATION = 5;
  public static final int WORKITEM_TYPE_SUBPARENT_COMPENSATION = 6;
  public static final int WORKITEM_TYPE_ADHOCPARENT_COMPENSATION = 7;
  public static final int WORKITEM_TYPE_ADHOCSTEP_PARENT = 8;
  public static final int WORKITEM_TYPE_SUB_PARENT = 9;
  private String appName = "";

  private String appType = "";

  private String appURL = "";

  private String category = "";

  private String clientAppType = "";

  private String appCategory = "";

  private boolean needOperatorRole = false;

  public String getAppName()
  {
    return this.appName;
  }

  /**
   * Because null is replaced with an empty string, getAppName never returns null.
   */
  public void setAppName(String appName) {
    if (appName == null)
      this.appName = "";
    else
      this.appName = appName;
  }

  public String getAppType() {
    return this.appType;
  }

  /**
   * Unlike setAppName and setAppURL, this stores null as given, so getAppType can return null.
   */
  public void setAppType(String appType) {
    this.appType = appType;
  }

  public String getAppURL() {
    return this.appURL;
  }

  public void setAppURL(String appURL) {
    if (appURL == null)
      this.appURL = "";
    else
      this.appURL = appURL;
  }

  public String getCategory() {
    return this.category;
  }

  /**
   * Like setAppType, there is no null check here, so getCategory may return null.
   */
  public void setCategory(String category) {
    this.category = category;
  }

  public boolean isNeedOperatorRole()
  {
    return this.needOperatorRole;
  }

  public void setNeedOperatorRole(boolean needOperatorRole) {
    this.needOperatorRole = needOperatorRole;
  }
}
