package com.neusoft.uniflow.api.mgmt;

import com.neusoft.uniflow.common.NWException;

import java.util.Date;

/**
 * Only the message app type and the message state can be set through this interface; every other
 * value is read-only here.
 */
public interface NWRunTimeApplication {
	/**
	 * 获取流程实例ID
	 * @return 流程实例ID
	 */	
	public String getProcInstID();
  /**
   * 获取活动实例ID
   * @return 活动实例ID
   */
   public String getActInstID();
   /**
    * 获取活动名称
    * @return 活动名称
    */
   public String getActName();
  /**
   * 获取活动状态
   * @return 活动状态
   */
   public int getActState();
  /**
   * 获取应用ID
   * @return 应用ID
   */
   public String getAppID();
  /**
   * 获取应用名称
   * @return 应用名称
   */
   public String getAppName();
  /**
   * 获取应用开发者
   * @return 应用开发者
   */
   public String getAppBuilder();
  /**
   * 获取应用生产时间
   * @return 应用生产时间
   */
   public Date getAppTime();
   /**
    * 获取应用描述
    * @return 应用描述
    */
   public String getAppDesc();
  /**
   * 获取应用同步方式
   * @return 应用同步方式
   */
   public int getAppSynchMode();
  /**
   * 获取应用所在服务器
   * @return 应用所在服务器
   */ 
   public int getAppLoc();
  /**
   * 获取应用类型
   * @return 应用类型
   */
   public String getAppType();
   
   /**
    * 获取消息应用类型
    * @return 消息应用类型
    */
   public String getMsgAppType();
   
	/**
	 * 获取应用执行的URL路径
	 * @return 应用执行的URL路径
	 */
  public String getAppURL();
	/**
	 * 获取应用安装所在机器
	 * @return 应用安装所在机器
	 */
	public String getAppHost();
	/**
	 * 获取应用发送给客户端的消息状态
	 * @return 应用发送给客户端的消息状态
	 */

  public int getAppMessageState();

  public String getObjOwnerID();

  /**
   * update() is the call that saves the values set here, so setting a value alone does not persist
   * it.
   */
  public String getAppMessageID();
  
  /**
 * 设置消息应用类型
 * @param type 消息应用类型
 */
  public void setMsgAppType(String type);
  /**
 * 设置应用发送给客户端的消息状态
 */

  public void setAppMessageState(int state);

  /**
   * 保存应用状态信息到数据库中
   */
  public int update() throws NWException;
}
