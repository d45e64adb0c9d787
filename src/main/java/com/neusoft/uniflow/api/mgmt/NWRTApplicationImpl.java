package com.neusoft.uniflow.api.mgmt;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.persistence.IPersistence;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds one row of the queue joined with its activity and application; only the message state and
 * message type are written back, by update().
 */
public class NWRTApplicationImpl implements NWRunTimeApplication, Serializable {
	
	/**
	 * 流程实例 ID
	 */
	private String procInstID = "";
	
	/**
	 * 自动工步实例 ID
	 */
	private String actInstID = ""; 
	
	/**
	 * 自动工步实例名称
	 */
	private String actName = ""; 
	
	/**
	 * 自动工步实例当前状态
	 */
	private int actState; 
	
	/**
	 * 程序 ID
	 */
	private String appID = "";
	
	/**
	 * 程序名称
	 */
	private String appName = ""; 
	
	/**
	 * 开发商
	 */
	private String appBuilder = ""; 
	
	/**
	 * 打包时间
	 */
	private Date appTime = null; 
	
	/**
	 * 程序备注
	 */
	private String appDesc = ""; 
	
	/**
	 * 同步模式
	 */
	private int appSynchMode; 
	
	/**
	 * 活动类型
	 */
	private String appType = "";
	
    /**
     * 程序所处的主机位置
     */
    private int appLoc;
	
	/**
	 * 程序所在主机
	 */
	private String appHost = ""; 	
	
	/**
	 * 程序 URL
	 */
	private String appURL = ""; 
	
    //应用消息ID
	private String appMessageID = ""; 
    //应用消息状态
    private int appMessageState = -1; 
    //消息类型
    private String msgAppType = ""; 	

	/**
	 * IPersistence operator
	 */
	private IPersistence persistence;

	/**
	 * Set by the handler from the caller's person ID; this is not loaded from the database.
	 */
	private String _objOwnerID = "";
	
	/**
	 * Constructor
	 * @param theOper : IPersistence operator
	 */
	public NWRTApplicationImpl(IPersistence theOper) {
		this.persistence = theOper;
	}
	
	/**
	 * Gets the ID of the process instance that contains this task instance. 
	 * 
	 * @return procInstID : 流程实例 ID 
	 */
	public String getProcInstID(){
		return this.procInstID;
	}
	
	/**
	 * Gets the ID of this activity instance. 
	 * 
	 * @return actInstID : 自动工步实例 ID 
	 */
	public String getActInstID(){
		return this.actInstID;
	} 
	
	/**
	 * 获取程序对应的用户 ID 
	 * @return 当前对应的用户 ID
	 */
	public String getObjOwnerID(){
		return this._objOwnerID;
	}
	
	/**
	 * Gets the name of the activity instance. 
	 * 
	 * @return actName 对应的自动工步实例名称
	 */
	public String getActName(){
		return this.actName;
	}
	
	/**
	 * Gets the current state of the activity instance 
	 * 
	 * @return actState ： 自动工步实例的当前状态
	 */
	public int getActState(){
		return this.actState;
	}
	
	/**
	 * Gets the application id 
	 * 
	 * @return appID ： 程序 ID
	 */
	public String getAppID(){
		return this.appID;
	}
	
	/**
	 * Gets the name of the application instance. 
	 * 
	 * @return 程序名称
	 */
	public String getAppName(){
		return this.appName;
	}
	
	/** 
	 * Gets the developer of the application instance 
	 * 
	 * @return appBuilder ： 程序的开发商
	 */
	public String getAppBuilder(){
		return this.appBuilder;
	}

	/** 
	 * Gets the application building time  
	 * 
	 * @return appTime: 程序的打包时间
	 */
	public Date getAppTime(){
		return this.appTime;
	}
	
	/**
	 * Gets the description of the application instance 
	 * @return appDesc 的描述信息
	 */
	public String getAppDesc(){
		return this.appDesc;
	}
	
	/**
	 * Gets the synchronous mode of the application instance 
	 * 
	 * @return appSynchMode ： 程序的同步模式
	 */
	public int getAppSynchMode(){
		return this.appSynchMode;
	}
	
    /**
     * 应用所在的位置
     * 
     * @return int
     */
    public int getAppLoc()
    {
        return this.appLoc;
    }
    
    /**
     * 获取应用消息类型
     * 
     * @return String 消息类型
     */
    public String getMsgAppType()
    {
        return this.msgAppType;
    }
	
	/**
	 * Gets the type of the application instance 
	 * 
	 * @return appType ： 程序的类型 
	 */
	public String getAppType(){
		return this.appType;
	}
	
	/**
	 * Gets the url of the application instance 
	 * 
	 * @return appURL ： 程序的 URL
	 */
	public String getAppURL(){
		return this.appURL;
	}
	
	/** 
	 * Gets the host of the application instance 
	 * 
	 * @return appHost ： 程序所在主机
	 */
	public String getAppHost(){
		return this.appHost;
	}
	
	/**
	 * Sets the procInstID 
	 * 
	 * @param id 
	 */
	public void setProcInstID(String id){
		this.procInstID = id;
	}
	
	/**
	 * Sets the actInstID
	 * 
	 * @param id 
	 */
	public void setActInstID(String id){
		this.actInstID = id;
	}
	
	/**
	 * Sets the actName 
	 *
	 * @param name 
	 */
	public void setActName(String name){
		this.actName = name;
	}
	
	/**
	 * Sets the actState 
	 * 
	 * @param state 
	 */
	public void setActState(int state){
		this.actState = state;
	}
	
	/**
	 * Sets the appID 
	 * 
	 * @param id 
	 */
	public void setAppID(String id){
		this.appID = id;
	}
	
	/**
	 * Sets the appName 
	 * 
	 * @param name  
	 */
	public void setAppName(String name){
		this.appName = name;
	}
	
	/**
	 * Sets the appBuilder
	 * 
	 * @param builder  
	 */
	public void setAppBuilder(String builder){
		this.appBuilder = builder;
	}

	/**
	 * Sets the appTime 
	 * 
	 * @param time  
	 */
	public void setAppTime(java.util.Date time){
		this.appTime = time;
	}
	
	/**
	 * Sets the appDesc 
	 * 
	 * @param desc  
	 */
	public void setAppDesc(String desc){
		this.appDesc = desc;
	}
	
	/**
	 * Sets the appSynchMode 
	 * 
	 * @param type 
	 */
	public void setAppSynchMode(int type){
		this.appSynchMode = type;
	}
	
	/**
	 * Sets the appType 
	 * 
	 * @param type  
	 */
	public void setAppType(String type){
		this.appType = type;
	}
	
	/**
	 * Sets the appHost
	 * 
	 * @param host  
	 */
	public void setAppHost(String host){
		this.appHost = host;
	}
	
	/**
	 * Sets the appURL 
	 * 
	 * @param url  
	 */
	public void setAppURL(String url){
		this.appURL = url;
	}

	public void setObjOwnerID(String _objOwnerID) {
		this._objOwnerID = _objOwnerID;
	}
    /**
     * 设置应用消息类型
     * 
     * @param type
     */
    public void setMsgAppType(String type)
    {
       this.msgAppType = type;
    }
    
    /**
     * 更新应用消息的状态和消息类型
     * @return executeUpdate 的返回值
     * @throws NWException
     */
    public int update() throws NWException
    {
        // Writes appMessageState and msgAppType back to the row with matching message_id. If
        // appMessageID is still empty, no row matches and 0 is returned.
        StringBuffer sql = new StringBuffer(128);
        sql.append("update rt_appmsgqueue ");
        sql.append("set state=");
        // The default state is -1, so calling update() before setAppMessageState would write -1.
        sql.append(appMessageState);
        sql.append(",msg_app_type=").append("'");
        sql.append(escapeSqlLiteral(msgAppType)).append("'");
        sql.append(" where message_id=").append("'");
        sql.append(escapeSqlLiteral(this.appMessageID)).append("'"); 

        return this.persistence.executeUpdate(sql.toString());
    }	
	
    /**
     * 设置应用所在的位置
     * 
     * @param appLoc: int
     */
    public void setAppLoc(int appLoc)
    {
        this.appLoc = appLoc;
    }

    /**
     * @return Returns the appMessageState.
     */
    public int getAppMessageState()
    {
        return appMessageState;
    }
    /**
     * @param appMessageState The appMessageState to set.
     */
    public void setAppMessageState(int appMessageState)
    {
        this.appMessageState = appMessageState;
    }
    /**
     * @return Returns the appMessageID.
     */
    public String getAppMessageID()
    {
        return appMessageID;
    }
    /**
     * @param appMessageID The appMessageID to set.
     */
    public void setAppMessageID(String appMessageID)
    {
        this.appMessageID = appMessageID;
    }

    // Doubles single quotes so the value stays inside its SQL string literal.
    private static String escapeSqlLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
}
