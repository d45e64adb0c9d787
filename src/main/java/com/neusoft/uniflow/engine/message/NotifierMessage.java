/*
 * Defines the message type codes and event IDs used by event notification, plus a plain holder for
 * one message's ID, event ID, type, parameters and receiver. Each event ID is a distinct single
 * bit from 0x0001 to 0x2000, and its decimal text, such as "1024" for MN_NOTIFY_START, is the key
 * EventNotifier uses in definition event lists. The setters do no validation.
 */
package com.neusoft.uniflow.engine.message;

/**
 * 消息通知消息类，主要用来记录消息通知
 * 的消息
 *
 */
public class NotifierMessage{

    //同步消息
    public static final int MSG_TYPE_SYN = 1;

    //异步消息
    public static final int MSG_TYPE_ASY = 2;
    
    /**事件ID，标识要通知哪个活动*/
    //创建活动,1
    public static final int MN_NOTIFY_CREATE   = 0x0001;
    
    //打开活动,2
    public static final int MN_NOTIFY_OPEN     = 0x0002;

    //关闭活动,4
    public static final int MN_NOTIFY_CLOSE    = 0x0004;

    //挂起活动,8
    public static final int MN_NOTIFY_SUSPEND   = 0x0008;

    //恢复活动,16
    public static final int MN_NOTIFY_RESUME   = 0x0010;
    
    //回退到当前活动,32
    public static final int MN_NOTIFY_ROLLBACK = 0x0020;
   
    //转交活动,64
    public static final int MN_NOTIFY_COMMISSION    = 0x0040;
    
    //完成活动,128
    public static final int MN_NOTIFY_COMPLETE = 0x0080;
    
    //删除活动,256
    public static final int MN_NOTIFY_DELETE   = 0x0100;
    
    //终止活动,512
    public static final int MN_NOTIFY_ABORT    = 0x0200;
    
    //启动,1024
    public static final int MN_NOTIFY_START = 0x0400;
    
    //重新启动,2048
    public static final int MN_NOTIFY_RESTART    = 0x0800;

    //超时,4096
    public static final int MN_NOTIFY_OVERTIME    = 0x1000;

    //重新分配,8192
    public static final int MN_NOTIFY_REASSIGN    = 0x2000;
    
    private String messageID;
    private int eventID;
    /**
     * EventNotifier treats only MSG_TYPE_ASY as asynchronous; any other value, including an unset
     * 0, takes the synchronous path.
     */
    private int eventType;	//触发事件的类型。例如：同步或异步
    private String parameters;
    private String messageReceiver;
    
    
    public String getMessageID() {
        return messageID;
    }
    public int getEventID() {
        return eventID;
    }
    public String getParameters() {
        return parameters;
    }
    public int getEventType() {
        return eventType;
    }
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
    public String getMessageReceiver() {
        return messageReceiver;
    }
    public void setMessageReceiver(String messageReceiver) {
        this.messageReceiver = messageReceiver;
    }
    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }
    public void setParameters(String parameters) {
        this.parameters = parameters;
    }
    public void setEventID(int eventID) {
        this.eventID = eventID;
    }
}
