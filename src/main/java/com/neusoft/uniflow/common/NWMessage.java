package com.neusoft.uniflow.common;

import java.io.Serializable;

/**
 * Serializable record for one engine message. Every String field starts as "" rather than null;
 * the id, state and return code start at -1.
 */
public class NWMessage implements Serializable {
    /**
     *接收者将收到通知信息
     */
    public static final short NEEDNOTIFY = 1;
    /**
     *接收者将不会收到通知信息
     */
    public static final short DONOTNOTIFY = 0;

    private String serverID = "";
    /**
     *警告类型设置，通知信息或不通知
     */
    private int notify = NWMessage.DONOTNOTIFY;
	/**
     * 警告通知延时时间
     **/
    private long delayTime = 0;
    /**
     *消息标识号
     */
    private String messageID = "";
    /**
     *事件编号
     */
    private int eventID = -1;
    /**
     *消息类型
     */
    private int type = 0;
    /**
     *发送者工号
     */
    private String senderAccount = "";
    /**
     *接收者工号
     */
    private String receiverAccount = "";
    /**
     *客户机类型
     */
    private String clientType = "";
    /**
     *参数
     */
    private String parameters = "";
    /**
     *事件产生的日期时间
     */
    private String eventTime = "";
	/**
     *消息的执行情况
     */
	private int state = -1;
	/**
     *消息执行结果，成功或失败
     */
	private int returncode = -1;

    /**
     * 构造函数
     */
    public NWMessage ( ) {
    }

    /**
     * 返回流程服务器ID号
     * @return String
     * @see                setServerID(String aValue)
     */
    public String getServerID ( ) {
        return serverID;
    }

    /**
     * 设置流程服务器ID号
     * @param aValue
     *            String
     * @see               getServerID()
     */
    public void setServerID ( String aValue ) {
        serverID = aValue;
    }

    /**
     * 返回消息事件ID号
     * 
     * @return int 消息事件id,取值范围是NWMessageConst的静态常量
     * @see                setEventID(int aValue)
     */
    public int getEventID ( ) {
        return eventID;
    }

    /**
     * 设置消息的事件id
     * 
     * @param aValue int 消息事件id,取值范围是NWMessageConst的静态常量
     * @see                getEventID()
     */
    public void setEventID ( int aValue ) {
        eventID = aValue;
    }

    /**
     * 返回消息标识号
     * 
     * @return String
     * @see                	setMessageID(String aValue)
     */
    public String getMessageID ( ) {
        return messageID;
    }

    /**
     * 设置消息标识号
     * 
     * @param aValue
     *            String
     * @see                getMessageID()
     */
    public void setMessageID ( String aValue ) {
        messageID = aValue;
    }

    /**
     * 返回消息类型
     * 
     * @return int
     * @see                setType(int bType)
     */
    public int getType ( ) {
        return type;
    }

    /**
     * 设置消息类型
     * 
     * @param bType
     *            int
     * @see                getType()
     */
    public void setType ( int bType ) {
        type = bType;
    }

    /**
     * 获取客户机类型
     * 
     * @return String 客户端类型
     * @see                setClientType(String  strClientType)
     */
    public String getClientType ( ) {
        return clientType;
    }

    /**
     * 设置客户机类型
     * 
     * @param strClientType
     *            String 客户端类型
     * @see                getClientType()
     */
    public void setClientType ( String strClientType ) {
        clientType = strClientType;
    }

    /**
     * 返回消息的参数集
     * 
     * @return String
     * @see                setParameters(String strParams)
     */
    public String getParameters ( ) {
        return parameters;
    }

    /**
     * 设置消息参数集
     * 
     * @param strParams
     *            String
     * @see                getParameters()
     */
    public void setParameters ( String strParams ) {
        parameters = strParams;
    }

    /**
     * 返回消息的目标工号
     * 
     * @return String
     * @see                	setReceiverAccount(String aValue)
     */
    public String getReceiverAccount ( ) {
        return receiverAccount;
    }

    /**
     * 设置消息的目标工号
     * 
     * @param aValue
     *            String
     * @see                getReceiverAccount()
     */
    public void setReceiverAccount ( String aValue ) {
        receiverAccount = aValue;
    }

    /**
     * 返回消息的发起工号.
     * 
     * @return String
     * @see                	setSenderAccount(String aValue)
     */
    public String getSenderAccount ( ) {
        return senderAccount;
    }

    /**
     * 设置消息的发起工号
     * 
     * @param aValue
     *            String
     * @see                getSenderAccount()
     */
    public void setSenderAccount ( String aValue ) {
        senderAccount = aValue;
    }

    /**
     * 返回事件产生时间
     * @return String
     * @see                setEventTime(String aValue)
     */
    public String getEventTime ( ) {
        return eventTime;
    }

    /**
     * 设置事件产生时间
     * @param aValue
     *            String
     * @see                getEventTime()
     */
    public void setEventTime ( String aValue ) {
        eventTime = aValue;
    }

    /**
     * 返回延时时间
     * 
     * @return long
     * @see                setDelayTime(long aValue)
     */
    public long getDelayTime ( ) {
        return delayTime;
    }

    /**
     * 设置延时时间
     * 
     * @param aValue
     *            long
     * @see                getDelayTime()
     */
    public void setDelayTime ( long aValue ) {
        delayTime = aValue;
    }
	
	/**
	 * 检查消息是否包括通知信息
     * @return boolean
     * @see                setNotify(int notify)
     */
    public boolean isNotifyNeeded ( ) {
        // The field is an int while the constants are shorts, so values other than 0 and 1 are
        // accepted and read as false.
        if ( notify == NWMessage.NEEDNOTIFY )
            return true;
        else 
        	return false;
	}
    
	/**
     * 设置消息的警告类型，是否通知
     * @see                isNotifyNeeded()
     */
    public void setNotify(int notify){
    	this.notify = notify;
    }
    
	/**
     * 设置消息状态值
     * @see NWMessageConst#INITIAL
	 * @see NWMessageConst#RUNNING
	 * @see NWMessageConst#ERROR 
     * @see                getState()
     */
	public void setState(int state) {
		this.state = state;
	}
    
	/**
     * 得到消息状态值
     * @return int 消息状态
	 * @see NWMessageConst#INITIAL
	 * @see NWMessageConst#RUNNING
	 * @see NWMessageConst#ERROR 
     * @see                setState(int state)
     */
	public int getState() {
		return state;
	}
	
	/**
     * 得到返回码
     * @return int 
     * @see                setReturncode(int code)
     */
	public int getReturncode() {
		return returncode;
	}
    
	/**
     * 设置返回代码
     * @see                getReturncode()
     */
	public void setReturncode(int code) {
		this.returncode = code;
	}
}
