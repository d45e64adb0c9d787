package com.neusoft.uniflow.api.mgmt;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.util.Util;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Setters are package-private, so only classes in this package can fill an instance; callers
 * outside it get read access through the getters.
 */
public class NWRTBizApplicationImpl implements NWRTBizApplication,Serializable
{
	/**
	 * Values put by addBizData are always Strings, never the original objects.
	 */
	private HashMap bizDatas=new HashMap();//key业务元数据的名,value元数据值
	private String procInstID;
	private String actInstID;
	private String actName;
	private int actState;
	private String appID;
	private String appName;
	private String appBuilder;
	private Date appTime;
	private String appDesc;
	private int appSynchMode;	
	private String appType;
	private int appLoc;	
	private String appHost;
	private String appURL;
	/**
	 * Starts as "" rather than null, so getMsgAppType returns "" until a type is set.
	 */
	private String msgAppType="";	
	private String _objOwnerID=null;
	
/**
* 获取流程实例ID
* @return String　流程实例ID
* 
*/
	public String getProcInstID(){
	  return procInstID;
  }
	
/**
* 获取流程活动实例ID
* @return String　流程活动实例ID
* 
*/
	public String getActInstID(){
	  return actInstID;
  }

  public String getObjOwnerID()
  {
  	return _objOwnerID;
  }
	
/**
* 获取流程活动名称
* @return String　流程活动名称
* 
*/
	public String getActName(){
	  return actName;
  }
	
/**
* 获取流程活动状态
* @return 流程活动状态
* 
*/
	public int getActState(){
	  return actState;
  }
	
/**
* 获取应用ID
* @return String　应用ID
* 
*/
	public String getAppID(){
	  return appID;
  }
	
/**
* 获取应用名称
* @return String 应用名称
* 
*/
	public String getAppName(){
	  return appName;
  }
	
/**
* 获取应用开发者
* @return String　应用开发者
* 
*/
	public String getAppBuilder(){
	  return appBuilder;
  }
	
/**
* 获取应用时间
* @return Date　应用时间
* 
*/
	public Date getAppTime(){
	  return appTime;
  }
	
/**
* 获取应用描述
* @return String　应用描述
* 
*/
	public String getAppDesc(){
	  return appDesc;
  }
	
/**
* 获取应用同步方式
* @return int　应用同步方式
* 
*/
	public int getAppSynchMode(){
	  return appSynchMode;
  }
	
/**
* 获取消息应用类型
* @return String　消息应用类型
* 
*/
	public String getMsgAppType(){
	  return msgAppType;
  }

	
/**
* 获取应用类型
* @return String　应用类型
* 
*/
	public String getAppType(){
	  return appType;
  }

/**
* 获取应用路径
* @return String　应用路径
* 
*/
	public String getAppURL(){
	  return appURL;
  }

/**
* 获取应用所在机器
* @return String　应用所在机器
* 
*/
	public String getAppHost(){
	  return appHost;
  }

/**
* 设置流程实例ID
* @param id 流程实例ID
* 
*/
  void setProcInstID(String id){
  	procInstID=id;
  }

/**
* 设置流程活动实例ID
* @param id 流程活动实例ID
* 
*/
  void setActInstID(String id){
	  actInstID=id;
  }
	
/**
* 设置流程活动名称
* @param name 流程活动名称
* 
*/
	void setActName(String name){
		actName=name;
  }
	
/**
* 设置流程活动状态
* @param state 流程活动状态
* 
*/
	void setActState(int state){
  	actState=state;
  }
	
/**
* 设置应用ID
* @param id 应用ID
* 
*/
	void setAppID(String id){
  	appID=id;
  }
	
/**
* 设置应用名称
* @param name 应用名称
*
*/
	void setAppName(String name){
  	appName=name;
  }

/**
* 设置应用开发者
* @param builder 应用开发者
*
*/
	void setAppBuilder(String builder){
  	appBuilder=builder;
  }
/**
* 设置应用时间
* @param time 应用时间
* 
*/
	void setAppTime(Date time){
  	appTime=time;
  }
  
/**
* 设置应用描述
* @param desc 应用描述
* 
*/
	void setAppDesc(String desc){
  	appDesc=desc;
  }
/**
* 设置应用同步方式
* @param type 应用同步方式
* 
*/
	void setAppSynchMode(int type){
  	appSynchMode=type;
  }

	/**
	* 设置应用类型
	* @param type 应用类型
	* 
	*/
		void setAppType(String type){
	  	appType=type;
	  }

	/**
	* 设置应用安装所在机器
	* @param host 应用安装所在机器
	* 
	*/
		void setAppHost(String host){
			appHost=host;
	  }

	/**
	* 设置应用安装路径
	* @param url 应用安装路径
	* 
	*/
		void setAppURL(String url){
	  	appURL=url;
	  }		

		void setObjOwnerID(String _objOwnerID)
		{
			this._objOwnerID = _objOwnerID;
		}
		
		public void setMsgAppType(String type){
		  	msgAppType=type;
		  }		
		/**
		 * Returns the live map, not a copy, so changes made by the caller show up in this object.
		 */
		public 	HashMap getBizMetaDatas() 
		{
			return bizDatas;			
		}		
		public Object getBizProperty(String name) 
		{
			return bizDatas.get(name);
		}
		/**
		 * Converts data to a String before storing it: null becomes "", a Date goes through
		 * Util.format, and anything else uses toString. A name already present is overwritten.
		 */
		public void addBizData(String name,Object data) 
		{
			String value="";
			if(data==null)
				value="";
			else if(data instanceof String)	
				 value=(String)data;			
			else if(data instanceof java.util.Date)
				value=Util.format((java.util.Date)data);
			else if(data instanceof  Integer)
				 value=((Integer)data).toString();
			else if(data instanceof java.math.BigDecimal)
				 value=((java.math.BigDecimal)data).toString();
			else if(data instanceof java.math.BigInteger)
				 value=((java.math.BigInteger)data).toString();
			else if(data instanceof  Float)
				 value=((Float)data).toString();
			else if(data instanceof Double)
				 value=((Double)data).toString();
			else if(data instanceof Long)
				 value=((Long)data).toString();
			else if(data instanceof Boolean)
				 value=((Boolean)data).toString();
			else 
				value = data.toString();
			bizDatas.put(name,value);
		}				
		/*
		* 得到应用所在服务器
		* @return int
		*/
		public int getAppLoc()
		{
			return this.appLoc;			
		}
		public void setAppLoc(int appLoc)
		{
			this.appLoc = appLoc;			
		}
		/**
		 * Each key in nameAndColumn is the business data name, and its value is the result set
		 * column to read. Both must be Strings or the casts fail.
		 */
		public void addRSData(HashMap nameAndColumn,NWResultSet rs)throws StorageException
		{
			Iterator it=nameAndColumn.keySet().iterator();	
			while(it.hasNext())
			{
				String name=(String)it.next();			
				// If getObject throws, the entries added earlier in this loop stay in bizDatas.
				// HashMap iteration order is not fixed, so which entries those are can vary.
				this.addBizData(name,rs.getObject((String)nameAndColumn.get(name)));	
			}
		}
}
