/*
 * Gives each thread its own counter and group ID. The singleton from getInstance is only an entry
 * point: getSequenceManager returns the calling thread's instance from a static ThreadLocal and
 * creates it on first use. Callers read counts and group IDs from that per-thread object and clear
 * it with removeSequenceManager when the work ends.
 */
package com.neusoft.uniflow.engine.message;

import com.neusoft.uniflow.util.Util;

/**
 * 建立同组自动发送消息信息类。
 *
 */
public class EventSequenceManager {

    private int count = 0;
    private String groupId;

    private static EventSequenceManager instance;
    private static ThreadLocal infoThreadLocal = new ThreadLocal();

    protected EventSequenceManager(){
    }

    public int getCount(){
        // Post-increment: a new instance returns 0 first, then 1, and so on.
        return this.count++;
    }

    public String getGroupId(){
        // The GUID is generated on first request and reused for the rest of this instance's life.
        if(Util.isNullOrEmpty(groupId)){
            this.groupId = Util.generateGUID();
        }
        return this.groupId;
    }

    protected synchronized EventSequenceManager createSequenceManager(){
    	return new EventSequenceManager();
    }

    public synchronized static EventSequenceManager getInstance(){
        if(instance == null){
        	instance = new EventSequenceManager();
        }

        return instance;
    }

    /**
     * 取得当前线程的EventSequenceManager对象。
     * @return EventSequenceManager
     */
    public EventSequenceManager getSequenceManager(){
      EventSequenceManager sInfo = (EventSequenceManager)this.infoThreadLocal.get();

        if(sInfo == null){
        	sInfo = createSequenceManager();
        	setSequenceManager(sInfo);
        }

        return sInfo;
    }

    /**
     * 将EventSequenceManager对象放到ThreadLocal中。
     * @param sInfo EventSequenceManager
     */
    protected void setSequenceManager(EventSequenceManager sInfo){
      this.infoThreadLocal.set(sInfo);
    }

    /**
     * 将EventSequenceManager对象从ThreadLocal中清除掉。
     */
    protected void removeSequenceManager(){
        // After clearing, the next getSequenceManager on this thread builds a new instance, so the
        // count restarts at 0 and a new group ID is drawn.
        this.infoThreadLocal.set(null);
    }

}
