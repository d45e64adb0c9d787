/*
 * Defines the delegation record the handler layer works with: an assigner and an assignee, a start
 * and end time, and type codes for scope and user role. The constants provide those codes:
 * ORIGIN_USER and AGENT_USER are the values allowed for the assigner and assignee types, and the
 * AGENT_METHOD values are the values of getType. Callers fill the record through the setters, may
 * call validate, and then persist it with update. NWAgentImpl is the implementation shown and
 * rejects any type code outside these sets.
 */
package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.common.NWException;

import java.util.Date;

/**
 * 代理
 * 
 */
public  interface NWAgent {
    
    /**
     * Value 0 for setAssignerType or setAssigneeType. The same number as AGENT_METHOD_ALL, but the
     * two belong to different fields.
     */
    public static final int ORIGIN_USER  = 0;
    //代理人，即被代理的用户。
    public static final int AGENT_USER  = 1;
    //全局代理，即任务中心会把登陆用户所有的任务都查询出来
    public static final int AGENT_METHOD_ALL  = 0;
    //流程分类代理的简称。即用户只能看到某流程分类下的所有任务。
    public static final int AGENT_METHOD_CATEGORY  = 1;
    //流程代理的简称。即用户只能看到某个业务流程的任务。
    public static final int AGENT_METHOD_PROCESS  = 2;
    /**
     * Identifier of the delegation. NWAgentImpl also uses it to leave the record itself out when
     * looking for conflicting delegations.
     */
    public abstract String getID();
    /**
     * In NWAgentImpl the assigner is the user whose tasks are delegated. Its existing delegations
     * are looked up as the origin.
     */
    public abstract  String getAssigner();
    /**
     * In NWAgentImpl the assignee is the user who takes over the tasks. It must differ from the
     * assigner.
     */
    public abstract  String getAssignee();
    /**
     * NWAgentImpl requires both times to be set and the end time to be strictly after the start
     * time.
     */
    public abstract  Date getStartTime();
    public abstract  Date getEndTime();
    public abstract void setAssigner(String assignerID);
    public abstract void setAssignee(String assigneeID);
    public abstract void setStartTime(Date startTime);
    public abstract void setEndTime(Date endTime);
    
    /**
     * 得到代理被代理人名称.<br>
     * 
     * @return
     */
    public abstract  String getAssigneeName();
    
    /**
     * 代理被代理人名称.<br>
     * 
     * @param assigneeName
     */
    public abstract void setAssigneeName(String assigneeName);
    
    /**
     * 得到代理被代理人类型.<br>
     * 
     * @return
     */
    public abstract int getAssigneeType();
    
    /**
     * 被代理人类型.<br>
     * 参照 NWAgent.ORIGIN_USER | NWAgent.AGENT_USER
     * 
     * @param assigneeType
     */
    public abstract void setAssigneeType(int assigneeType);
    
    /**
     * 得到代理者名称.<br>
     * 
     * @return
     */
    public abstract  String getAssignerName();
    
    /**
     * 代理者名称.<br>
     * 
     * @param assignerName
     */
    public abstract  void setAssignerName(String assignerName);
    
    /**
     * 得到代理人类型.<br>
     * 
     * @return
     */
    public abstract  int getAssignerType();
    
    /**
     * 设置代理人类型.<br>
     * 
     * @param assignerType
     */
    public abstract  void setAssignerType(int assignerType);
    
    /**
     * 得到去处ID.<br>
     * 
     * @return
     */
    public abstract  String getCategoryID();
    
    /**
     * 设置去处ID.<br>
     * 
     * @param categoryID
     */
    public abstract  void setCategoryID(String categoryID);
    
    /**
     * 得到创建ID.<br>
     * 
     * @return
     */
    public abstract  String getCreateID();
    
    /**
     * 设置创建ID.<br>
     * 
     * @param createID
     */
    public abstract  void setCreateID(String createID);
    
    /**
     * 得到创建名称.<br>
     * 
     * @return
     */
    public abstract  String getCreateName();
    
    /**
     * 设置创建名称.<br>
     * 
     * @param createName
     */
    public abstract  void setCreateName(String createName);
    
    /**
     * 得到流程ID.<br>
     * 
     * @return
     */
    public abstract  String getProcessID();
    
    /**
     * 设置流程ID.<br>
     * 
     * @param processID
     */
    public abstract  void setProcessID(String processID);
    
    /**
     * 得到代理类型.<br>
     * 
     * @return
     */
    public abstract  int getType();
    
    /**
     * 设置代理类型.<br>
     * 
     * @param type
     */
    public abstract  void setType(int type);
    
    /**
     * 得到去处名称.<br>
     * 
     * @return
     */
    public abstract  String getCategoryName();
    
    /**
     * 设置去处名称.<br>
     * 
     * @param categoryName
     */
    public abstract  void setCategoryName(String categoryName);
    /**
     * 得到流程名称.<br>
     * 
     * @return
     */
    public abstract  String getProcessName();
    
    /**
     * Counterpart of getProcessName. It holds only the stored process name; conflict checks
     * compare processID.
     */
    public abstract  void setProcessName(String processName);
    
    /**
     * 验证增加的代理是否正确<br>
     * 
     * @throws NWException 
     */
    public abstract  void validate() throws NWException;
    
    /**
     * 保存代理<br>
     * 
     */
    public abstract  int update() throws NWException;
}
