package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.common.NWException;

import java.util.Date;
import java.util.Vector;

/**
 * NWAgentImpl reaches this through session.getAgentManager("") and passes null as limitTime.
 * getAgentNum(boolean, Date) and getAgentNum(boolean, NWFilter) take the same shape of arguments,
 * so getAgentNum(x, null) is ambiguous to the compiler without a cast. The boolean also means
 * "valid" in the first and "include process agents" in the second.
 */
public interface NWAgentManager {
    /**
     * A new agent still needs its IDs, types and both times set before update() succeeds.
     */
    public abstract NWAgent createAgent();

    public abstract void removeAgent(String agentID) throws NWException;

    /**
     * The returned agent's setters reset its validation, so an edited agent is checked again when
     * saved.
     */
    public abstract NWAgent getAgent(String agentID) throws NWException;

    /**
     * 根据所给的有效与否，来获取所有有效的或者无效的代理数。
     * 
     * @param isValid 是否为有效代理 
     * @param limitTime
     *            比较的时间
     * @return
     * @throws NWException 
     */
    public abstract int getAgentNum(boolean isValid, Date limitTime) throws NWException;
    
    /**
     * 分别根据所给的参数来获取满足所给条件的代理列表<br>
     * @param isValid 是否为有效代理 
     * @param limitTime 比较的时间
     * @param offset 取回数据的位移
     * @param count 取回数据的条数
     * @param orderBy 排序的字段
     * @param ascending 是否为升序
     * @return 满足所给条件的代理列表
     * @throws NWException
     */
    public abstract Vector openAgentList(boolean isValid, Date limitTime,
            int offset, int count, String orderBy, boolean ascending)
            throws NWException;

    /**
     * 根据所给的被代理人以及时间来获取相关的有效或者无效的代理数。
     * 
     * @param originID
     *            被代理人
     * @param limitTime
     *            比较的时间
     * @return
     * @throws NWException 
     */
    public abstract int getAgentNumByOriginID(String originID, Date limitTime) throws NWException;
    
    /**
     * 根据被代理人和时间获取相关的有效或者无效的代理列表。
     * 
     * @param originID
     *            被代理人
     * @param limitTime
     *            时间
     * @return
     * @throws NWException 
     */
    public abstract Vector openAgentListByOriginID(String originID, Date limitTime)
            throws NWException;
    
    /**
     * 根据代理人和时间获取相关的有效或者无效的代理数。
     * 
     * @param agentID
     *            代理人
     * @param limitTime
     *            比较的时间
     * @return
     * @throws NWException 
     */
    public abstract int getAgentNumByAgentID(String agentID, Date limitTime) throws NWException;
    
    /**
     * 根据代理人和时间获取相关的有效或者无效的代理列表。
     * 
     * @param agentID
     *            代理人
     * @param limitTime
     *            时间
     * @return
     * @throws NWException 
     */
    public abstract Vector openAgentListByAgentID(String agentID, Date limitTime)
            throws NWException;

    /**
     * 根据所给的有效与否，来获取所有有效的或者无效的代理数。
     * 
     * @param includeProcessAgent 是否有效
     * @param filter 过滤器
     * @return 代理数
     * @throws NWException 
     */
    public abstract int getAgentNum(boolean includeProcessAgent, NWFilter filter) throws NWException;
    
    /**
     * 用过滤器来获取满足所给条件的代理列表<br>
     * @param includeProcessAgent 是否有效
     * @param filter 过滤器
     * @return 满足所给条件的代理列表
     * @throws NWException 
     */
    public abstract Vector openAgentList(boolean includeProcessAgent, NWFilter filter)
            throws NWException;
}
