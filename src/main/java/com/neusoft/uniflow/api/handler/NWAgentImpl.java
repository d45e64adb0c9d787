/*
 * Holds one delegation from an assigner to an assignee over a time window. Its scope is global, a
 * category or one process, chosen by type. validate checks the required fields, the type codes and
 * the time order. It then asks the session's agent manager for existing delegations and rejects
 * chained or overlapping ones, walking the category tree through the session's category entry.
 * update runs validate unless it has passed since the last setter call, then inserts or updates
 * the row in one persistence transaction. Any conflicting delegation found is kept in a list that
 * getValidateResult returns.
 */
package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.data.AgentPopulate;
import com.neusoft.uniflow.api.mgmt.NWBaseObject;
import com.neusoft.uniflow.category.ICategory;
import com.neusoft.uniflow.category.IResource;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.util.Util;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class NWAgentImpl extends NWBaseObject implements NWAgent, Serializable {
	
    
    /**
     * The primary key. It is the first insert parameter and the last update parameter, and a
     * stored delegation with the same ID is skipped by the conflict check.
     */
    private  String id;
    private  String assignee;
    private  String assigner;
    private  Date startTime;
    private  Date endTime;
    private  String createID;
    private  String createName = "";
    /**
     * The -1 default fits neither ORIGIN_USER nor AGENT_USER, so validate rejects the delegation
     * until both type fields are set.
     */
    private  int assignerType = -1;
    private  String assignerName = "";
    private  int assigneeType = -1;
    private  String assigneeName = "";
    private  String processID = "";
    private  String processName = "";
    private  String categoryID = "";
    private  String categoryName = "";
    /**
     * The default 0 equals AGENT_METHOD_ALL, so a delegation whose type is never set is treated as
     * global and conflicts with any overlapping delegation.
     */
    private  int type = 0;
    
    /**
     * Cleared at the start of each validate. It holds the delegation that made validation fail;
     * every conflict path breaks at its first match, so it holds at most one entry.
     */
    private List conflictingAgents = new ArrayList();
    

	/**
	 * Set to true only at the very end of a successful validate, and reset by the field setters,
	 * so update never saves values that have not been checked.
	 */
	private boolean validateFlag = false;

	private IPersistence persistence;

    private NWSession session;
    
    /**
     * 构造函数.<br>
     * 
     */
    public NWAgentImpl(IPersistence persistence, NWSession session) {
		// The session supplies the agent manager and category lookups used by validation. The
		// persistence object runs the save and its transaction.
		this.session = session;
        this.persistence = persistence;

    }

    
    
    /**
     * @return the id
     */
    public String getID() {
        return id;
    }

    
    /**
     * @return the assigner
     */
    public String getAssigner() {
        return assigner;
    }
    /**
     * @return the assignee
     */
    public String getAssignee() {
        return assignee;
    }

    
    /**
     * @return the startTime
     */
    public Date getStartTime() {
        return startTime;
    }

    
    /**
     * @return the endTime
     */
    public Date getEndTime() {
        return endTime;
    }

    
    /**
     * @param assignerID the assigner to set
     */
    public void setAssigner(String assignerID) {
        this.assigner = assignerID;
        // Every setter for a checked field clears the flag in the same way, forcing the next
        // update to validate again.
        validateFlag = false;
    }
    /**
     * @param assigneeID the assignee to set
     */
    public void setAssignee(String assigneeID) {
        this.assignee = assigneeID;
        validateFlag = false;
    }

    
    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
        validateFlag = false;
    }

    
    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
        validateFlag = false;
    }

    
    /**
     * 保存代理
     * 
     */
    public int update() throws NWException {
        // validate throws before persistence.begin() is reached, so a rejected delegation never
        // opens a transaction.
        if (!validateFlag) {
            validate();
        }
        int ret = 0;
        //开启事务
        persistence.begin();
        
        // Only a StorageException triggers the rollback. commit is reached only when saveAgent
        // returns normally.
        try {
        	ret += saveAgent();
        
        } catch (StorageException e) {
            //回滚
            persistence.rollback();
            // Rethrown after the rollback, so the caller sees the original storage error.
            throw(e);
        }
        //提交事务
        persistence.commit();

        return ret;
    }
    /**
     * 
     * 保存代理
     * 
     * @return
     * @throws StorageException
     */
    
    public int saveAgent() throws StorageException {
        // 判断代理是新建的还是存在的
        if (this.getIsNew()) {
            // getIsNew from NWBaseObject decides between INSERT and UPDATE. The parameter order
            // must match the placeholders in AgentPopulate.INSERT_AGENT, with id first.
            String sql = AgentPopulate.INSERT_AGENT;

            // The start and end times are dereferenced here; update has checked them through
            // validate, but calling saveAgent directly skips that check.
            Object[] params = { id, assigner, assignee,
                    new Timestamp(startTime.getTime()),
                    new Timestamp(endTime.getTime()), new Integer(assignerType),
                    assignerName, new Integer(assigneeType),
                    assigneeName, new Integer(type),
                    processID, processName,
                    categoryID, categoryName, createID, createName };

            persistence.executeUpdate(sql, params);
            
        } else {
            // Same values as the insert except that id moves to the end, where UPDATE_AGENT
            // expects its key.
            String sql = AgentPopulate.UPDATE_AGENT;

            Object[] params = { assigner, assignee,
                    new Timestamp(startTime.getTime()),
                    new Timestamp(endTime.getTime()), new Integer(assignerType),
                    assignerName, new Integer(assigneeType),
                    assigneeName, new Integer(type),
                    processID, processName,
                    categoryID, categoryName, createID,
                    createName, id };

            persistence.executeUpdate(sql, params);

        }

        // Returns 1 without reading the count from executeUpdate.
        return 1;
    }
    
    /**
     * The checks run from cheap to costly: required fields, time order, distinct users, type codes
     * and createID, then the chained-delegation query, then the overlap query. The first failure
     * throws its own code.
     */
    public void validate() throws NWException {
    	
    	//这里在每次进行预想前都要把预想结果集清除。
    	conflictingAgents.clear();
    	//代理人未设置
        if(Util.isNullOrEmpty(this.assignee))
        {
            throw new NWException(24108);
        }
        //被代理人未设置
        if(Util.isNullOrEmpty(this.assigner))
        {
            throw new NWException(24109);
        }
        //开始时间未设置
        if(this.startTime==null){
            throw new NWException(24112);
        }
        //结束时间未设置
        if(this.endTime==null){
            throw new NWException(24113);
        }
        //进行时间的校验。
        //!endTime.after(startTime)表示endTime.before(startTime)||endtime.equals(starttime)
        if(!this.endTime.after(this.startTime))
        {
            // Equal times fail too. For example, start and end both 09:00 gives after() false and
            // code 24107.
            throw new NWException(24107);
        }
        //代理人与被代理人不能为同一个
        if(this.assigner.equals(this.assignee))
        {
            // Both IDs are already known to be non-empty here, so the equals call has a value to
            // work on.
            throw new NWException(24114);
        }
        // Only ORIGIN_USER (0) and AGENT_USER (1) are accepted. The -1 default fails here.
        if (this.assigneeType != NWAgent.ORIGIN_USER && this.assigneeType != NWAgent.AGENT_USER) {
            throw new NWException(24115);
        }
        if (this.assignerType != NWAgent.ORIGIN_USER && this.assignerType != NWAgent.AGENT_USER) {
            throw new NWException(24116);
        }
        // Only null is rejected; the createName default of "" is never checked.
        if(this.createID == null){
        	throw new NWException(24117);
        }
        //单级代理，即代理不能产生传递，A让B代理，B不能在给C代理，B给自己代理已经产生代理传递无法识别此情况
        //这样保证任何时刻代理人都不一样。
        
        if (isMultilevelAgent()) {
        	// At this point conflictingAgents may hold the delegation that caused the chain.
        	throw new NWException(24111);
        }    
        // existAgent()通过以下判断进行控制:(非本次)
        // 1、代理人与被代理人不能重复
        // 即在该代理设置的时间范围内：
        // 2、此代理为流程代理，则不能存在影响本代理的全局代理或对应此流程的分类代理或者此流程代理。
        // 3、此代理为分类代理，则不能存在影响本代理的全局代理或此分类或子节点作为流程分类的代理或者对应此分类的流程代理。
        // 4、此代理为全局代理，则存在任何有效的代理都会影响代理的设置。
        if (this.existAgent()) {
        	// Reached only when isMultilevelAgent found nothing, so the list holds the overlapping
        	// delegation from existAgent.
        	throw new NWException(24110);
        }
        // Set last, so any exception above leaves the flag false and update will validate again.
        validateFlag = true;
    }
    
    /**
     * Loads all delegations whose origin is this assigner, with no time limit, and applies the
     * scope and time overlap rules to them.
     */
    private boolean existAgent() throws NWException {
        boolean result = false;
        // 检查同一被代理人的已有代理是否与本代理冲突
         List agentList = session.getAgentManager("")
                 .openAgentListByOriginID(this.assigner, null);

        if (this.isHaveConflictingAgent(agentList)) {
        	result = true;
        }
        return result;
    }

    /**
     * Walks up from categoryId through getParentID and returns true if any ancestor equals
     * parentCategoryId; the category itself does not count. For example, with D under B and B
     * under A, (D, A) checks B, recurses, and finds A. The walk stops at a null or empty parent.
     */
    private boolean isCategoryhasFiliation(String categoryId,
            String parentCategoryId) throws NWException {
        boolean result = false;
        try {
            ICategory category = session.getCategoryEntry().getCategory(
                    categoryId);
            String parentId = category.getParentID();
            if (parentId == null || parentId.equals("")) {
                return result;
            } else if (parentId.equals(parentCategoryId)) {
                // 有隶属关系
                result = true;
            } else {
                result = isCategoryhasFiliation(parentId, parentCategoryId);
            }
        } catch (Exception e) {
            // Any failure from the category lookup, including a missing category, is wrapped in
            // NWException.
            throw new NWException(e);
        }
        return result;
    }

    /**
     * Gathers delegations where this assigner already acts as the agent and delegations where this
     * assignee is itself an origin. Any overlapping one would form a chain, and the chain is
     * judged with the same scope and time rules as direct overlaps.
     */
    private boolean isMultilevelAgent() throws NWException {
    	
    	
        List agentList = session.getAgentManager("").openAgentListByAgentID(this.assigner, null);
        // Adds to the Vector the manager returned, so both queries are checked in a single pass.
        agentList.addAll(session.getAgentManager("").openAgentListByOriginID(this.assignee, null));
        return isHaveConflictingAgent(agentList);
    }

    /**
     * Returns true at the first stored delegation that overlaps in time and collides in scope, and
     * records that delegation. Delegations with this record's ID are skipped.
     */
    private boolean isHaveConflictingAgent(List agentList) throws NWException {
        boolean result = false;
        for (int i=0;i<agentList.size();i++) {
            NWAgent agent = (NWAgent) agentList.get(i);
            if (!agent.getID().equals(this.getID())) {
                Date startTime = agent.getStartTime();
                Date endTime = agent.getEndTime();
                int agentType = agent.getType();

                // A global delegation on either side conflicts with any overlapping delegation,
                // whatever the category or process.
                if ((agentType == NWAgent.AGENT_METHOD_ALL || this.type == NWAgent.AGENT_METHOD_ALL)
                        && this.isDateCovered(startTime, endTime)) {
                    // 在存在已经有效的全局代理的情况下，或者本次代理是全局代理，并且时间存在交叉，任何已存在的代理都会影响新代理的设置。
                    conflictingAgents.add(agent);
                    result = true;
                    break;
                }

                // A stored category delegation that overlaps in time is checked against the new
                // scope. If the new delegation is global, the branch above has already returned.
                if (agentType == NWAgent.AGENT_METHOD_CATEGORY
                        && this.isDateCovered(startTime, endTime)) {
                    if (this.type == NWAgent.AGENT_METHOD_CATEGORY) {
                        // 当新增的代理是去处代理，那么只要已经存在时间交叉的去处代理，会让包含或者被包含的子去处以及所有属于此换出的流程代理都
                        // 不能进行新代理的录入
                        if (agent.getCategoryID().equals(this.categoryID)) {
                            // 存在同一个流程分类下的代理
                            conflictingAgents.add(agent);
                            result = true;
                            break;
                        }
                        // Ancestry is tested in both directions, so a parent and a child category
                        // cannot both be delegated over overlapping times.
                        if (isCategoryhasFiliation(agent.getCategoryID(),
                                this.categoryID)
                                || isCategoryhasFiliation(this.categoryID, agent
                                        .getCategoryID())) {
                            // 新的代理流程分类的流程有被重新分配给新的参与者的可能。在有效的上级流程代理下生效
                            conflictingAgents.add(agent);
                            result = true;
                            break;
                        }
                        // Looks through the stored delegation's category and all its
                        // subcategories, and flags a conflict when any process found there is also
                        // filed under this delegation's category or one of its descendants.
                        if (this.isProcessInCategoryHasAgented(agent.getCategoryID())) {
                            // 对于新增的流程分类的代理，需要检查对于此流程分类下的流程代理是否会有影响，否则流程代理会覆盖流程分类代理
                            conflictingAgents.add(agent);
                            result = true;
                            break;
                        }
                    } else if (this.type == NWAgent.AGENT_METHOD_PROCESS) {
                        // 对于流程代理状况，新增代理的流程如果属于此流程分类，则代理会重复
                        if (isProcessInCategory(this.processID, agent
                                .getCategoryID())) {
                            // 已经存在代理流程分类，那么此流程本身就不能有效流程代理。
                            conflictingAgents.add(agent);
                            result = true;
                            break;
                        }
                    }
                } else if (agentType == NWAgent.AGENT_METHOD_PROCESS
                        && this.isDateCovered(startTime, endTime)) {
                    // A stored process delegation conflicts with a new category delegation when
                    // that process sits in the new category or below it. Two process delegations
                    // conflict only when the process ID is the same.
                    if (type == NWAgent.AGENT_METHOD_CATEGORY) {
                        // 对于新增分类流程代理，流程所属的去处存在流程代理，会重复
                        if (isProcessInCategory(agent.getProcessID(),
                                this.categoryID)) {
                            conflictingAgents.add(agent);
                            result = true;
                            break;
                        }
                    } else if (type == NWAgent.AGENT_METHOD_PROCESS) {
                        // 对于新增加的流程流程代理，这个流程曾经设置了代理。
                        if (agent.getProcessID().equals(this.processID)) {
                            result = true;
                            conflictingAgents.add(agent);
                            break;
                        }
                    }
                }
            }

        }
        return result;
    }

    /**
     * Takes every descendant of categoryID and the category itself, and lists each one's resources
     * of kind 0. It stops at the first process that isCategoryInProcess-style lookup places under
     * this.categoryID or a descendant of it.
     */
    private boolean isProcessInCategoryHasAgented(String categoryID)
            throws NWException {
        boolean hasAgenteFlag = false;
        try {
            List allCategories = this.getAllSubCategories(categoryID);
            // The category itself is appended after its descendants, so it is searched last.
            allCategories.add(session.getCategoryEntry().getCategory(categoryID));
            for (int j = 0; !hasAgenteFlag&&j < allCategories.size(); j++) {
                // 0：流程定义资源
                Vector processes = session.getCategoryEntry().openResourceListFromCategory(
                        ((ICategory) allCategories.get(j)).getId(),
                        0);
                // The break leaves only the inner loop; the flag in both loop conditions ends the
                // outer loop too.
                for (int i = 0; !hasAgenteFlag&&i < processes.size(); i++) {
                    IResource process = (IResource) processes.get(i);
                    if(isProcessInCategory(process.getId(), this.categoryID)){
                        hasAgenteFlag = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            throw new NWException(e);
        }
        return hasAgenteFlag;
    }

    /**
     * Depth-first collection: direct children come first, then each child's descendants. For
     * example, A with children B and C, where B has D, gives [B, C, D]. A leaf category gives an
     * empty list.
     */
    private List getAllSubCategories(String categoryID) throws NWException {
        List allCategories = new ArrayList();
        try {
            Vector subCategories = session.getCategoryEntry().openNextLevelCategoryList(categoryID);
            if (subCategories.size() > 0) {
                allCategories.addAll(subCategories);
                for (int i = 0; i < subCategories.size(); i++) {
                    ICategory subCategory = (ICategory) subCategories.get(i);
                    allCategories.addAll(this.getAllSubCategories(subCategory
                            .getId()));
                }
            } else {
                return allCategories;
            }
        } catch (Exception e) {
            throw new NWException(e);
        }
            return allCategories;
    }

    /**
     * True when the process resource is filed directly under categoryId or under any descendant of
     * it. Each category of the process is tested in turn, and any lookup error is wrapped.
     */
    private boolean isProcessInCategory(String processId, String categoryId)
            throws NWException {
        try {
            boolean result = false;
            IResource process = session.getCategoryEntry().getResource(processId);
            Iterator i = process.getCategories().iterator();
            while (i.hasNext()) {
                ICategory category = (ICategory) i.next();
                if (category.getId().equals(categoryId)||isCategoryhasFiliation(category.getId(), categoryId)) {
                   result = true;
                   break;
                }
            }
            return result;
        } catch (Exception e) {
            throw new NWException(e);
        }
    }

    /**
     * The parameters shadow the fields: this.startTime and this.endTime belong to the new
     * delegation. Endpoints are inclusive, so 1–5 against 5–9 counts as overlapping, while 1–4
     * against 5–9 does not.
     */
    private boolean isDateCovered(Date startTime, Date endTime) {
        if (!(this.startTime.after(endTime) || this.endTime.before(startTime))) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * @return the assigneeName
     */
    
    public String getAssigneeName() {
        return assigneeName;
    }
    /**
     * @param assigneeName the assigneeName to set
     */
    
    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
        this.validateFlag = false;
    }
    
    /**
     * @return the assigneeType
     */
    public int getAssigneeType() {
        return assigneeType;
    }

    
    /**
     * @param assigneeType the assigneeType to set
     */
    public void setAssigneeType(int assigneeType) {
        this.assigneeType = assigneeType;
        validateFlag = false;
    }

    
    /**
     * @return the assignerName
     */
    public String getAssignerName() {
        return assignerName;
    }

    
    /**
     * @param assignerName the assignerName to set
     */
    public void setAssignerName(String assignerName) {
        this.assignerName = assignerName;
        validateFlag = false;
    }

    
    /**
     * @return the assignerType
     */
    public int getAssignerType() {
        return assignerType;
    }

    
    /**
     * @param assignerType the assignerType to set
     */
    public void setAssignerType(int assignerType) {
        this.assignerType = assignerType;
        validateFlag = false;
    }

    
    /**
     * @return the categoryID
     */
    public String getCategoryID() {
        return categoryID;
    }

    
    /**
     * @param categoryID the categoryID to set
     */
    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
        validateFlag = false;
    }

    
    /**
     * @return the createID
     */
    public String getCreateID() {
        return createID;
    }

    
    /**
     * @param createID the createID to set
     */
    public void setCreateID(String createID) {
        this.createID = createID;
        validateFlag = false;
    }

    
    /**
     * @return the createName
     */
    public String getCreateName() {
        return createName;
    }

    
    /**
     * @param createName the createName to set
     */
    public void setCreateName(String createName) {
        this.createName = createName;
        validateFlag = false;
    }

    
    /**
     * @return the processID
     */
    public String getProcessID() {
        return processID;
    }

    
    /**
     * @param processID the processID to set
     */
    public void setProcessID(String processID) {
        this.processID = processID;
        validateFlag = false;
    }

    
    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    
    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
        validateFlag = false;
    }

    
    /**
     * @return the categoryName
     */
    public String getCategoryName() {
        return categoryName;
    }

    
    /**
     * @param categoryName the categoryName to set
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        validateFlag = false;
    }

    /**
     * @param id the id to set
     */
    
    public void setId(String id) {
        this.id = id;
    }
    

    
    /**
     * @return the processName
     */
    public String getProcessName() {
        return processName;
    }
    
    
    /**
     * @param processName the processName to set
     */
    public void setProcessName(String processName) {
        this.processName = processName;
        validateFlag = false;
    }



    
    /**
     * @return the validateResult
     */

    public List getValidateResult() {
        // Returns the field itself, so its contents change when validate runs again.
        return this.conflictingAgents;
    }
}
