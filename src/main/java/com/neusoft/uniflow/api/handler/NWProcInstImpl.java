/*
 * Holds one process instance's fields and runs its per-instance queries and updates. The
 * constructors and readObject attach the transient persistence handle and global session. Queries
 * build SQL with ProcInstPopulate, run it through persistence, and turn rows into activity or
 * process instances through WorkflowObjectFactory and WorkflowObjectInitializer. Relevant data is
 * read once into the variables cache, and saveRelData and saveRelDataList write through the
 * session's data manager before patching that cache. The pre- and post-condition checks evaluate
 * against that same cache and store the resulting conditionStatus flag only when it changes.
 */
package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.data.ProcInstPopulate;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.api.def.ProcDefVersionManager;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.factory.WorkflowObjectFactory;
import com.neusoft.uniflow.engine.inst.ActivityInstance;
import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.util.ParseUtil;
import com.neusoft.uniflow.util.Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * NWProcInst对象，有流程实例的相关信息以及一些操作
 */
public abstract class NWProcInstImpl implements NWProcInst, Serializable {

	/**
	 * 流程实例标识
	 */
	public String procInstID;

	/**
	 * 上级流程实例标识
	 */
	public String superProcInstID;

	/**
	 * 流程条件状态
	 */
	public int conditionStatus = 1;

	/**
	 * 上级活动实例标识
	 */
	public String superActInstID;

	/**
	 * 流程定义标识
	 */
	public String procDefID;

	/**
	 * 是否为临时流程.
	 */
	public int duptmp;

	/**
	 * 流程定义名称
	 */
	public String procDefName;

	/**
	 * 流程实例的客户端类型
	 */
	public String clientAppType = "";

	/**
	 * 流程实例的变量标识
	 */
	protected String variableID;

	/**
	 * 为开发人员自己使用
	 */
	protected int customMessage;

	/**
	 * 流程实例的名称
	 */
	public String name;

	/**
	 * 流程创建者
	 */
	public String builderName;

	/**
	 * 是否已经指定监控者
	 */
	public boolean isHaveMonitor;

	/**
	 * 时限
	 */
	private int limitTime;

	/**
	 * 处于某种状态的时限
	 */
	public long prolongTime;

	/**
	 * 超期处理动作
	 */
	private int overtimeAction;

	/**
	 * 流程实例的优先级
	 */
	public int priority = -1;

	/**
	 * 过程实例的描述.
	 */
	public String description;

	/**
	 * 过程实例的分类.
	 */
	public String category;

	/**
	 * 状态
	 */
	public int curState;

	/**
	 * 流程实例建立者.
	 */
	public String creatorID;

	/**
	 * 起始时间
	 */
	public Date startTime;

	/**
	 * 结束时间
	 */
	public Date completeTime;

	/**
	 * 类型标识
	 */
	public int type;

	/**
	 * 预条件
	 */
	private String preCondition;

	/**
	 * 后条件
	 */
	private String postCondition;

	/**
	 * 超时数量
	 */
	public int overtimeCount;

	/**
	 * 超时xyFlow应用定义标识
	 */
	private String overtimeAppDefID;

	/**
	 * 扩展属性串
	 */
	protected String extProp;

	/**
	 * 时限状态
	 */
	public int timeState;

	/**
	 * 扩展属性列表
	 */
	private Hashtable extProperties;

	/**
	 * 流程模板版本名称
	 */
	public String versionName;

	/**
	 * 所有变量的cache
	 */
	public Vector variables;

	/**
	 * Session
	 */
	protected transient NWSessionImpl session;

	/**
	 * 数据库操作句柄.
	 */
	private transient IPersistence persistence;

	/**
	 * The session and persistence fields are transient, so they come back null after default
	 * deserialization; this re-attaches them from the global context the same way the constructors
	 * do. Without it, every query or update on a deserialized instance would fail on a null
	 * handle.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		persistence = WorkFlowContext.getInstance().getPersistence();
		session = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();
	}

	/** 流程实例创建者标识 */
	protected String ownerID = null;

	/** 流程类型 */
	private int procDefType;
	/**
	 * Defaults to an empty string rather than null, so callers reading it before any setter get
	 * "".
	 */
	private String businessKey = "";

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	/**
	 * Leaves ownerID null; the owner-aware calls such as openWorkItemList, getProcDef and
	 * createNewVersion then pass null as the person until setPersonID is called.
	 */
	public NWProcInstImpl() {
		WorkFlowContext context = WorkFlowContext.getInstance();
		persistence = context.getPersistence();
		session = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();
	}

	/**
	 * 构造对象,仅供引擎内部使用.
	 * 引擎客户端请使用相应的工厂类进行创建
	 * @param psnID 人员标识
	 */
	public NWProcInstImpl(String psnID) {
		WorkFlowContext context = WorkFlowContext.getInstance();
		persistence = context.getPersistence();
		session = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();

		// This owner is the person later passed to work item lookup, getProcDef and
		// createNewVersion.
		ownerID = psnID;
	}

	/**
	 * 为流程实例设定创建者标识
	 * 
	 * @param psnID
	 *            人员标识
	 */
	public void setPersonID(String psnID) {
		ownerID = psnID;
	}

	/**
	 * 得到本对象所属的人员标识
	 * 
	 * @return 本对象所属的人员标识
	 */
	public String getObjOwnerID() {
		return ownerID;
	}

	/**
	 * 获取类型标识
	 * 
	 * @return 获取类型标识
	 */
	public int getType() {
		return type;
	}

	/**
	 * 获取优先级
	 * 
	 * @return 优先级
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * 获取超期处理xyFlow应用定义标识.
	 * 
	 * @return 超期处理xyFlow应用定义标识
	 */
	public String getOvertimeAppDefID() {
		// A missing overtime application ID is reported as "" so callers never get null here.
		if (overtimeAppDefID == null)
			return "";
		return overtimeAppDefID;
	}

	/**
	 * 获取超期次数
	 * 
	 * @return 超期次数
	 */
	public int getOvertimeCount() {
		return overtimeCount;
	}

	/**
	 * 获取描述
	 * 
	 * @return 描述
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 获取流程实例标识.
	 * 
	 * @return 流程实例标识
	 */
	public String getProcInstID() {
		return this.procInstID;
	}

	/**
	 * 获取流程定义标识
	 * 
	 * @return 流程定义标识
	 */
	public String getProcDefID() {
		return this.procDefID;
	}

	/**
	 * 获取流程模板版本名称.
	 * 
	 * @return 流程模板版本名称
	 */
	public String getProcTempVersionName() {
		return this.versionName;
	}

	/**
	 * 获取流程实例名称
	 * 
	 * @return 流程实例名称
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 获取上级流程实例标识
	 * 
	 * @return 上级流程实例标识
	 */
	public String getSuperProcInstID() {
		return this.superProcInstID;
	}

	/**
	 * 获取上级活动实例标识
	 * 
	 * @return 上级活动实例标识
	 */
	public String getSuperActInstID() {
		return this.superActInstID;
	}

	/**
	 * 获取时限状态.
	 * 
	 * @return 时限状态.
	 */
	public int getTimerState() {
		return timeState;
	}

	/**
	 * 获取时限.
	 * 
	 * @return 时限
	 */
	public int getLimitTime() {
		return limitTime;
	}

	/**
	 * 获取创建时间.
	 * 
	 * @return 创建时间
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * 获取创建时间.
	 * 
	 * @return 创建时间
	 */
	public Date getCreateTime() {
		// There is no separate creation time field; this returns the same startTime as
		// getStartTime.
		return startTime;
	}

	/**
	 * 获取结束时间.
	 * 
	 * @return 结束时间
	 */
	public Date getCompleteTime() {
		return completeTime;
	}

	/**
	 * 将创建时间格式化为字符串返回
	 * 
	 * @return 格式化后的创建时间字符串
	 */
	public String getStartTimeString() {
		return Util.format(startTime);
	}

	/**
	 * 将结束时间格式化为字符串返回, 尚未结束时返回空串.
	 * 
	 * @return 格式化后的结束时间字符串
	 */
	public String getCompleteTimeString() {
		// completeTime stays null until the instance finishes, and in that case "" is returned
		// instead of formatting.
		if (completeTime == null)
			return "";
		return Util.format(completeTime);
	}

	/**
	 * 得到流程实例的当前状态
	 * 
	 * @return int 流程实例的当前状态
	 */
	public int getCurState() {
		return this.curState;
	}

	/**
	 * 返回流程实例的建立人
	 * 
	 * @return String
	 */
	public String getCreater() {
		return creatorID;
	}

	/**
	 * 返回过程实例的范畴号.
	 * 
	 * @return 该过程的范畴号.
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * 返回流程实例的建立者
	 * 
	 * @return java.lang.String
	 */
	public String getBuilder() {
		return builderName;
	}

	/**
	 * 获取预条件.
	 * 
	 * @return 预条件.
	 */
	public String getPreCondition() {
		return preCondition;
	}

	/**
	 * 获取后条件.
	 * 
	 * @return 后条件.
	 */
	public String getPostCondition() {
		return postCondition;
	}

	/**
	 * 是否为临时定义
	 * 
	 * @return duptmp为1时返回true
	 */
	public boolean isDupTmp() {
		// Only the value 1 counts as a temporary definition; createNewVersion sets it to 1 after
		// copying the definition.
		return duptmp == 1;
	}

	/**
	 * 获取超时处理动作
	 * 
	 * @return 超时处理动作
	 */
	public int getOvertimeAction() {
		return this.overtimeAction;
	}

	/**
	 * 获取流程定义名称
	 * 
	 * @return 流程定义名称
	 */
	public String getProcDefName() {
		return this.procDefName;
	}

	/**
	 * 获取由扩展属性串解析得到的扩展属性列表, 首次调用时解析并缓存.
	 * 
	 * @return 扩展属性
	 */
	public Hashtable openExtendPropertyList() {
		// Parsed lazily from extProp and then cached; setExtProperties replaces only the raw
		// string, so a table parsed earlier is kept as it was.
		if (extProperties == null)
			extProperties = NWHandlerUtil.parseExtProp(extProp);
		return extProperties;
	}

	/**
	 * 获取扩展属性中属性名为extPropertyName的属性值.
	 * 
	 * @param extPropertyName
	 *            属性名称
	 * @return 属性值, 不存在时返回null.
	 */
	public String getExtendProperty(String extPropertyName) {
		// Shares the same lazy cache as openExtendPropertyList, so whichever of the two runs first
		// does the parsing.
		if (extProperties == null)
			extProperties = NWHandlerUtil.parseExtProp(extProp);
		Object value = extProperties.get(extPropertyName);
		if (value != null)
			return (String) value;
		return null;
	}

	/**
	 * 获取扩展属性串.
	 * 
	 * @return 扩展属性串.
	 */
	public String getExtProperties() {
		return extProp;
	}

	/**
	 * 设置范畴号
	 * 
	 * @param category
	 *            流程范畴
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * 设置流程实例名称.
	 * 
	 * @param name
	 *            流程实例名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 设置超期处理动作
	 * 
	 * @param action
	 *            超期处理动作
	 */
	public void setOvertimeAction(int action) {
		this.overtimeAction = action;
	}

	/**
	 * 设置超时处理xyFlow应用定义标识
	 * 
	 * @param appID
	 *            超时处理xyFlow应用定义标识
	 */
	public void setOvertimeAppDefID(String appID) {
		overtimeAppDefID = appID;
	}

	/**
	 * 设置流程实例的描述.
	 * 
	 * @param description
	 *            描述
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 设置预条件.
	 * 
	 * @param preCondition
	 *            预条件
	 */
	public void setPreCondition(String preCondition) {
		// A null condition is stored as "", so isPreConditionMet treats null and empty alike and
		// returns false for both.
		if (preCondition == null)
			this.preCondition = "";
		else
			this.preCondition = preCondition;
	}

	/**
	 * 设置扩展属性串.
	 * 
	 * @param extProp
	 *            扩展属性串
	 */
	public void setExtProperties(String extProp) {
		this.extProp = extProp;
	}

	/**
	 * 设置后条件.
	 * 
	 * @param postCondition
	 *            后条件
	 */
	public void setPostCondition(String postCondition) {
		// Same null-to-empty rule as setPreCondition, feeding the empty check in
		// isPostConditionMet.
		if (postCondition == null)
			this.postCondition = "";
		else
			this.postCondition = postCondition;
	}

	/**
	 * 设置优先级
	 * 
	 * @param priority
	 *            优先级
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * 设置时限.
	 * 
	 * @param limittime
	 *            时限
	 */
	public void setLimitTime(int limittime) {
		this.limitTime = limittime;
	}

	/**
	 * 打开本流程实例中处于指定状态的活动实例标识列表.
	 * 
	 * @param nState
	 *            状态
	 * @exception NWException
	 */
	public Vector openActInstIDList(long nState) throws NWException {
		// Each result row contributes its first column as an activity instance ID; no rows gives
		// an empty vector, and a storage failure is wrapped with code 21021.
		Vector actInstIDList = new Vector();
		String sql = ProcInstPopulate.openActInstIDList(procInstID, nState);
		try {
			NWResultSet rs = this.persistence.executeQuery(sql);
			while (rs.next()) {
				actInstIDList.addElement(rs.getString(1));
			}			
		} catch (StorageException e) {
			throw new NWException(e, 21021);
		}
		return actInstIDList;
	}
	
	/**
	 * @see NWProcInst#openWorkItemList(long)
	 */
	public Vector openWorkItemList(long nState) throws NWException {
		// A fresh work item manager is made per call, and the owner ID is passed so the list is
		// read for this object's person, unlike openWorkItemIDList which passes only state and
		// instance.
		NWWorkItemManagerImpl wm = new NWWorkItemManagerImpl();
		try {
			return wm.openWorkitemListOfProcInst(this.getObjOwnerID(), nState, procInstID);
		} catch (StorageException e) {
			throw new NWException(e, 21014);
		}
	}
	
	/**
	 * @see NWProcInst#openWorkItemIDList(long)
	 */
	public Vector openWorkItemIDList(long nState) throws NWException {
		NWWorkItemManagerImpl wm = new NWWorkItemManagerImpl();
		try {
			return wm.openWorkitemIDListOfProcInst(nState, procInstID);
		} catch (StorageException e) {
			throw new NWException(e, 21015);
		}
	}

	/**
	 * 打开该流程实例可用的数据列表, 首次调用时从数据库读取并缓存.
	 * 
	 * @return 流程实例的数据对象列表
	 * @exception NWException
	 */
	public Vector openRelDataList() throws NWException {
		try {
			// Loaded once from the data manager and then reused; getRelData, both condition checks
			// and saveMemoryVariable all work on this same cached Vector, so later database
			// changes made elsewhere are not seen.
			if (variables == null)
				variables = session.getRDManager().openProcInstRelDataList(procInstID);
			return variables;
		} catch (StorageException e) {
			throw new NWException(e, 21016);
		}
	}

	/**
	 * 取得子流程实例标识串
	 * 
	 * @return 子流程实例标识串
	 * @throws NWException
	 * @see #openSubProcInstList(int)
	 */
	public Vector openSubProcInstIDList() throws NWException {
		Vector procInstIDList = new Vector();
		// Each row's first column is one child instance ID; an instance without children yields an
		// empty vector.
		String sql = ProcInstPopulate.openSubProcInstIDList(procInstID);
		try {
			NWResultSet rs = this.persistence.executeQuery(sql.toString());
			while (rs.next()) {
				procInstIDList.addElement(rs.getString(1));
			}		
		} catch (StorageException e) {
			throw new NWException(e, 21019);
		}
		return procInstIDList;
	}
	
	/**
	 * @see NWProcInst#openSubProcInstList
	 */
	public Vector openSubProcInstList(int state) throws NWException {
		try {
			String sql = ProcInstPopulate.openSubProcInstList(this.getProcInstID(), state);
			NWResultSet rs = this.persistence.executeQuery(sql);
			// Rows are turned into instances with an empty person ID, so the returned
			// sub-instances carry no owner.
			return convertRStoPIList("", rs);
		} catch (StorageException e) {
			throw new NWException(e, 21001);
		}
	}
	
	/**
	 * 封装结果集为过程实例数组
	 * @param personID String
	 * @param rs NWResultSet
	 * @return Vector
	 * @throws StorageException
	 */
	private Vector convertRStoPIList(String personID, NWResultSet rs) throws StorageException {
		Vector procInstList = new Vector();
		while (rs.next()) {
			ProcessInstance procInst = convertRStoPI(personID, rs);
			procInstList.addElement(procInst);
		}
		return procInstList;
	}
	
	/**
	 * 从NWResultSet里创建流程实例
	 * @param personID String
	 * @param rs NWResultSet
	 * @return ProcessInstance
	 * @throws StorageException
	 */
	private ProcessInstance convertRStoPI(String personID, NWResultSet rs) throws StorageException {
		// The row's type column selects the concrete instance class through the factory, and the
		// initializer then fills its fields from the same row, so the query must return a type
		// column.
		ProcessInstance procInst = WorkflowObjectFactory.createProcInst(rs.getInt("type"), personID);
		WorkflowObjectInitializer.initProcessInstance(procInst, rs);
		return procInst;
	}

	public Vector openActInstListOfPreConditionNotMet() throws NWException {
		try {
			// Condition state 0 is the stored flag for a pre-condition that is not met, as written
			// by isPreConditionMet.
			return this.openActInstListOfPreCondition(0);
		} catch (StorageException e) {
			throw new NWException(e, 21011, this.getProcInstID());
		}
	}

	public Vector openActInstListOfPostConditionNotMet() throws NWException {
		try {
			// Reuses the pre-condition query with state 2, the flag isPostConditionMet stores when
			// the post-condition is not met.
			return this.openActInstListOfPreCondition(2);
		} catch (Exception e) {
			throw new NWException(e, 21012, this.getProcInstID());
		}
	}

	/**
	 * 操作用户或者应用程序操作一个流程实例时，取该流程实例的某个数据.
	 * 
	 * @param relDataName
	 *            该流程实例可用的数据名称. 返回该流程实例的数据对象, 找不到时返回null.
	 * @exception NWException
	 */
	public NWRelDataInst getRelData(String relDataName) throws NWException {
		try {
			Vector relDataList = openRelDataList();
			// Linear search of the cached list by exact name; the first match wins, and a name
			// that matches nothing returns null.
			for (int i=0;i<relDataList.size();i++) {
				NWRelDataInst dataInst = (NWRelDataInst)relDataList.get(i);
				if (dataInst.getName().equals(relDataName))
					return dataInst;
			}
			return null;
		}catch(StorageException ex){
			throw new NWException(ex, 21017, getProcInstID(), relDataName);			
		}
	}

	/**
	 * <p>
	 * 获得本流程实例所定义的流程定义
	 * </p>
	 * 
	 * @return com.neusoft.uniflow.api.NWProcDef 流程定义对象
	 * @exception NWException
	 */
	public NWProcDef getProcDef() throws NWException {
		// The instance's own versionName is passed, so an instance moved onto a copied version by
		// createNewVersion resolves that version's definition.
		return session.getProcDef(getObjOwnerID(), procDefID,
				versionName, 0);
	}

	/**
	 * 以Vector的形式返回管理者的集合
	 * 
	 * @return Vector 管理者集合 内部包含NWParticipantDetail类型的元素
	 * @exception NWException
	 */
	public Vector openMonitorList() throws NWException {
		Vector ret = new Vector();

		String sql = ProcInstPopulate.openMonitorList(procInstID);
		// Each row yields one participant: column 1 is the entity type and column 2 the entity ID.
		NWResultSet rs = this.persistence.executeQuery(sql);
		while (rs.next()) {
			NWParticipantDetailImpl ptcpt = new NWParticipantDetailImpl();
			ptcpt.setEntityType(rs.getInt(1));
			ptcpt.setEntityID(rs.getString(2));
			ret.addElement(ptcpt);
		}
		return ret;
	}
	
	/**
	 * @see NWProcInst#openActInstList(long)
	 */
	public Vector openActInstList(long nState) throws StorageException {
		Vector actInstList = new Vector();
		String sql = ProcInstPopulate.openActInstList(procInstID, nState);
		NWResultSet rs = this.persistence.executeQuery(sql);
		while (rs.next()) {
			NWActInstImpl actInst = convertRStoAI("", rs);
			actInstList.add(actInst);
		}
		
		return actInstList;
	}
	
	/**
	 * @see NWProcInst#openActInstList(NWFilter)
	 */
	public Vector openActInstList(NWFilter filter) throws NWException {
		// A null filter is rejected with code 20003 before any SQL is built.
		if (filter == null)
			throw new NWException(20003, "filter");
		
		Vector actInstList = new Vector();
		String sql = ProcInstPopulate.openActInstList(procInstID, filter);
		try {
			// Paging and ordering are passed to persistence from the filter: start row, fetch
			// size, order column and direction.
			NWResultSet rs = persistence.executeQuery(sql, filter.getStartRow(),
					filter.getFetchSize(), filter.getOrderBy(), filter.isAsc());
			while(rs.next()){
				NWActInstImpl actInst = convertRStoAI("", rs);
				actInstList.add(actInst);
			}
		} catch (StorageException e) {
			throw new NWException(e, 21020);
		}
		return actInstList;
	}

	/**
	 * 从NWResultSet里创建活动实例
	 * @param personID String
	 * @param rs NWResultSet
	 * @return ActivityInstance
	 * @throws StorageException
	 */
	private ActivityInstance convertRStoAI(String personID, NWResultSet rs) throws StorageException {
		// As with process instances, the type column picks the concrete activity class and the
		// initializer fills it from the same row.
		ActivityInstance actInst = WorkflowObjectFactory.createActInst(rs.getInt("type"), personID);
		WorkflowObjectInitializer.initActivityInstance(actInst, rs);
		return actInst;
	}	

	/**
	 * 按条件状态打开本流程实例的活动实例列表
	 * @param cond int
	 * @return Vector
	 */
	private Vector openActInstListOfPreCondition(int cond) throws StorageException {
		Vector actInstList = new Vector();
		String sql = ProcInstPopulate.openActInstListOfPreCondition(procInstID, cond);
		NWResultSet rs = this.persistence.executeQuery(sql);
		while (rs.next()) {
			NWActInstImpl actInst = convertRStoAI("", rs);
			actInstList.addElement(actInst);
		}
		return actInstList;
	}

	/**
	 * <p>
	 * 操作用户或者应用程序操作一个流程实例时，设置该流程实例的某个数据.
	 * </p>
	 * 
	 * @param relData
	 *            该流程实例可用的数据 该流程实例的数据对象.
	 * @exception NWException
	 */
	public void saveRelData(NWRelDataInst relData) throws NWException {
		// A null argument is ignored without error.
		if (relData == null)
			return;

		try {
			// The instance ID is stamped onto the data before saving, so it is stored against this
			// instance whatever the caller had set.
			relData.setInstanceID(getProcInstID());
			session.getRDManager().saveProcInstRelData(relData);
			// The cache is patched only after the data manager save returns, so a failed save
			// leaves the cached value unchanged.
			saveMemoryVariable(relData);
		} catch (Exception e) {
			throw new NWException(e, 21018, getProcInstID());
		}
	}

	/**
	 * 设定流程实例的参与关联数据
	 * 
	 * @param relDataList
	 *            关联数据的List
	 * @exception NWException
	 */
	public void saveRelDataList(Vector relDataList) throws NWException {
		if (relDataList == null || relDataList.size() == 0)
			return;
		try {
			// All items are stamped first, then saved in a single call, then copied into the cache
			// one by one; if the save throws, none of them reach the cache.
			for (int i=0;i<relDataList.size();i++) {
				NWRelDataInst rd = (NWRelDataInst)relDataList.elementAt(i);
				rd.setInstanceID(getProcInstID());
			}
			session.getRDManager().saveProcInstRelDataList(relDataList);
			for (int i=0;i<relDataList.size();i++) {
				NWRelDataInst rd = (NWRelDataInst)relDataList.elementAt(i);
				this.saveMemoryVariable(rd);
			}
		}catch (Exception e) {
			throw new NWException(e, 21018, getProcInstID());
		}
	}

	/**
	 * 存入或者覆盖
	 * 
	 * @param relData
	 */
	private void saveMemoryVariable(NWRelDataInst relData) {
		// Keeps the cached variables in step with a value just saved. If the cache was never
		// loaded, nothing is done, and the next openRelDataList reads the stored value from the
		// database instead.
		boolean isExist = false;
		if (this.variables != null) {
			Variable var = null;
			for (int k=0;k<this.variables.size();k++) {
				var = (Variable)this.variables.get(k);
				if (var.getName().equals(relData.getName())) {
					isExist = true;
					break;
				}
			}
			// A name already present only gets its value replaced and keeps its old type; an
			// unknown name is appended as a new Variable carrying instance ID, name, type and
			// value.
			if (isExist && var != null) {
				var.setValue(relData.getValue());
			}else {
				Variable v = new Variable();
				v.setInstanceID(relData.getInstanceID());
				v.setName(relData.getName());
				v.setType(relData.getType());
				v.setValue(relData.getValue());
				this.variables.add(v);
			}
		}
	}

	/**
	 * 更新流程实例
	 * 
	 * @return 被影响的行数
	 * @throws NWException
	 */
	public int update() throws NWException {
		try {
			// Writes all of this object's fields back through the SQL built from this instance.
			// Zero affected rows raises code 21003 with the instance ID; that exception is not a
			// StorageException, so it passes through the catch unchanged.
			int ret = persistence.executeUpdate(ProcInstPopulate.update(
					this));
			if (ret < 1)
				throw new NWException(21003, getProcInstID());
			return ret;
		} catch (StorageException e) {
			throw new NWException(e, 21013);
		}
	}
	
	/**
	 * 更新流程条件状态
	 * @param flag int
	 * @return int
	 * @throws StorageException
	 */
	private int updateConditionFlag(int flag) throws StorageException {
		String sql = ProcInstPopulate.updateConditionFlag(procInstID, flag);
		return persistence.executeUpdate(sql);
	}
	
	/**
	 * 判断流程后条件是否得到满足, 并更新条件状态标志位.
	 * 
	 * @return 后条件为空时返回false, 否则返回后条件的计算结果;
	 * @throws NWException
	 */
	public boolean isPostConditionMet() throws NWException {
		// Example: a postCondition that evaluates to true gives flag 3. With conditionStatus still
		// at its initial 1, the field becomes 3 and one update is written; a second call with the
		// same result writes nothing. An empty postCondition gives false and flag 2.
		int flag = 2;
		boolean ret = true;
		
		if (Util.isNullOrEmpty(postCondition))
			ret = false;
		else{
			// The result is the evaluated post-condition.
			ret = ParseUtil.parseCondition(postCondition, this.openRelDataList(), getProcInstID());
		}
		// The stored condition flag is 3 when the post-condition is met and 2 otherwise. The
		// pre-condition flags 0 and 1 share the same column.
		flag = ret ? 3 : 2;	
		// The in-memory flag is compared first to skip redundant writes. It is assigned before the
		// write, so if the write throws, the field already holds the new flag.
		if (this.conditionStatus != flag) {
			this.conditionStatus = flag;
			try {
				this.updateConditionFlag(this.conditionStatus);
			}catch(StorageException e) {
				throw new NWException(e, 22016);
			}
		}
		return ret;
	}
	
	/**
	 * 判断流程预条件是否得到满足, 并更新条件状态标志位.
	 * 
	 * @return 预条件为空时返回false, 否则返回预条件的计算结果;
	 * @throws NWException
	 */
	public boolean isPreConditionMet() throws NWException {
		int flag = 0;
		boolean ret = true;
		
		if (Util.isNullOrEmpty(preCondition))
			ret = false;
		else{
			// The result is the evaluated pre-condition.
			ret = ParseUtil.parseCondition(preCondition, this.openRelDataList(), getProcInstID());
		}
		// The flag is 1 when the pre-condition is met and 0 otherwise. Example: a
		// preCondition of "" gives ret false, flag 0, and a write only if conditionStatus was not
		// already 0.
		flag = ret ? 1 : 0;	
		// The same compare, set and write order as in isPostConditionMet, with pre-condition flags
		// 0 and 1 replacing any post-condition flag stored earlier.
		if (this.conditionStatus != flag) {
			this.conditionStatus = flag;
			try {
				this.updateConditionFlag(this.conditionStatus);
			}catch(StorageException e) {
				throw new NWException(e, 22016);
			}
		}
		return ret;
	}

	/**
	 * 指定流程实例的监控者, 替换原有的监控者并更新监控标志.
	 * 
	 * @param monitors
	 *            数组中的每个元素均是NWParticipantDetail类型 参与人员列表
	 * @exception NWException
	 */
	public void assignMonitor(Vector monitors) throws NWException {
		// Null leaves existing monitors untouched, while an empty vector deletes them all and
		// clears the monitor flag.
		if (monitors == null)
			return;
		try {
			String sql = ProcInstPopulate.deleteMonitor(procInstID);
			// The delete, each insert and the flag update run inside one transaction, so a failure
			// rolls back to the previous monitor set instead of leaving it half replaced.
			this.persistence.begin();
			this.persistence.executeUpdate(sql);
			NWParticipantDetail parti = null;
			for (int i=0;i < monitors.size();i++) {
				parti = (NWParticipantDetail)monitors.elementAt(i);
				sql = ProcInstPopulate.insertMonitor(procInstID, parti.getEntityType(), parti.getEntityID());
				this.persistence.executeUpdate(sql);
			}
			// The flag is true only when at least one monitor was inserted, and it is written to
			// the instance row in the same transaction.
			this.isHaveMonitor = monitors.size() > 0;
			sql = ProcInstPopulate.updateProcInstMonitorFlag(procInstID, isHaveMonitor);
			this.persistence.executeUpdate(sql);
			this.persistence.commit();
		}catch(NWException e) {
			this.persistence.rollback();
			throw new NWException(e, 30054);
		}
	}

	/**
	 * <p>
	 * 管理员指定某个活动定义的下一个活动参与者
	 * </p>
	 * 
	 * @param participants
	 *            下个活动参与人
	 */
	public void assignNextActParticiant(Vector participants, String nextActDefID)
			throws NWException {
		NWParticipantDetail objPart = null;
		// The participants are stored as a relevant-data item named "$" plus the next activity
		// definition ID. Example: participants A (type 1, action 0) and B (type 2, action 1) give
		// "#A:1:0#B:2:1#".
		NWRelDataInst objRD = new Variable();
		objRD.setInstanceID(this.getProcInstID());
		objRD.setValue("#");
		
		objRD.setName("$" + nextActDefID);
		
		try {
			// A null or empty list removes that named data item rather than saving a bare "#".
			if (participants == null || participants.size() == 0) {
				deleteRelData(objRD);
			}else {
				// 值的格式: #实体标识:实体类型:动作类型#...
				for (int i=0;i < participants.size();i++) {
					objPart = (NWParticipantDetail)participants.elementAt(i);
					objRD.setValue(objRD.getValue() + objPart.getEntityID() + ":" 
							+ objPart.getEntityType() + ":" + objPart.getActionType() + "#");
				}
				saveRelData(objRD);
			}
		}catch(Exception e) {
			throw new NWException(e, 22017);
		}
	}

	/**
	 * 删除数据
	 * 
	 * @param relData
	 * @throws NWException
	 */
	void deleteRelData(NWRelDataInst relData) throws NWException {
		// A null argument is ignored; otherwise the instance ID is stamped before deleting, as in
		// saveRelData.
		if (relData == null)
			return;
		try {
			relData.setInstanceID(getProcInstID());
			session.getRDManager().deleteProcInstRelData(relData);
		}catch (Exception e) {
			throw new NWException(e, 22015);
		}
	}

	/**
	 * 为本流程实例创建新的流程定义版本
	 */
	public Map createNewVersion(String versionName) throws NWException {
		// An instance already on its own temporary version gets an empty map and no further copy.
		if (this.isDupTmp()) {
			return new HashMap();
		}
		// A null or empty version name falls back to the instance ID; for example, instance "PI1"
		// gets version "PI1".
		if (versionName == null || versionName.equals(""))
			versionName = this.getProcInstID();
		
		// The definition copied is the one this instance currently uses, looked up with its
		// present versionName before that name is replaced.
		NWProcDef procDef = session.getProcDef(this.ownerID, this.procDefID, this.getProcTempVersionName(), 0);
		ProcDefVersionManager versionManager = new ProcDefVersionManager(session);
		Map map = versionManager.createNewVersion4ProcInst(procDef, versionName, this.ownerID, this);
		// Only the in-memory fields change here; they reach the instance row only if update() is
		// called afterwards.
		this.versionName = versionName;
		this.duptmp = 1;//用duptmp来标记此流程实例是动态的
		
		return map;
	}

	/**
	 * 获取流程类型
	 * @return int
	 */
	public int getProcDefType() {
		return procDefType;
	}

	/**
	 * 设置流程类型
	 * @param procDefType int
	 */
	public void setProcDefType(int procDefType) {
		this.procDefType = procDefType;
	}
}
