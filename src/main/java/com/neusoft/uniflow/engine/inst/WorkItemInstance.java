package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.api.calendar.NWCalendarCategoryEvaluator;
import com.neusoft.uniflow.api.calendar.NWCalendarManager;
import com.neusoft.uniflow.api.calendar.NWCalendarManagerFactory;
import com.neusoft.uniflow.api.calendar.calculators.DelayTime;
import com.neusoft.uniflow.api.calendar.calculators.DelayTimeCalculator;
import com.neusoft.uniflow.api.def.NWTimerEntity;
import com.neusoft.uniflow.api.handler.NWParticipantDetail;
import com.neusoft.uniflow.api.handler.NWWorkItemImpl;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.ApplicationDef;
import com.neusoft.uniflow.engine.def.DefinitionManager;
import com.neusoft.uniflow.engine.def.ProcessDef;
import com.neusoft.uniflow.engine.def.WorkItemInfo;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.exception.OperatorException;
import com.neusoft.uniflow.engine.exception.StateChangeException;
import com.neusoft.uniflow.engine.factory.WorkflowObjectFactory;
import com.neusoft.uniflow.engine.message.EngineLogMessage;
import com.neusoft.uniflow.engine.message.EventNotifier;
import com.neusoft.uniflow.engine.operator.Operator;
import com.neusoft.uniflow.engine.operator.OperatorManager;
import com.neusoft.uniflow.engine.persist.ActInstPersistence;
import com.neusoft.uniflow.engine.persist.IProcInstPersistAdaptor;
import com.neusoft.uniflow.engine.persist.IVariablePersistAdaptor;
import com.neusoft.uniflow.engine.persist.IWorkItemPersistAdaptor;
import com.neusoft.uniflow.engine.util.AgentUtil;
import com.neusoft.uniflow.engine.util.IProcDefIDCallBack;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.app.AppAsyncInvokeServiceFactory;
import com.neusoft.uniflow.timer.checker.TimeOutInst;
import com.neusoft.uniflow.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class WorkItemInstance extends NWWorkItemImpl implements IExecutableObject {

	/**
	 * Copied from the activity's operation level, or from the parent or source item. When it is 0,
	 * children share the parent's r_data_id; when it is 1, deleteEntity also removes this item's
	 * work item variables.
	 */
	public int createWorkitem = 0;
	
	/**
	 * Collects the Operator objects built by addParti; executeCommission and executeReassign
	 * reject an empty set and otherwise hand it over whole.
	 */
	private Vector partiSet = new Vector();

	// 动态路由该属性记录是否提交原始workitem
	public boolean submitSourceWorkitem;

	// 用于挂起应用(工作项被发送子工作项时，子工作项中的应用挂起计数加1，子工作项完成时，父工作项挂起计数减1)
	public int suspendCount = 0;

	// 当前所隶属的活动实例
	public ActivityInstance actInst = null;
	
	/**
	 * Taken from the activity instance on creation and passed unchanged to reassigned, copied and
	 * ad-hoc child items.
	 */
	public int customMessage;
	
	/**
	 * Extended property key that create reads from the activity instance when the operator
	 * supplies no department ID.
	 */
	protected static final String DEPTID = "DEPT_ID";// 发起业务所在部门ID标识（放到流程扩展属性中！）
	/**
	 * InstantiateWorkItem constructor comment.
	 */
	public WorkItemInstance() {
		super();
	}

	/**
	 * WorkItemInstance constructor comment.
	 * 
	 * @param String
	 *            psnID
	 */
	public WorkItemInstance(String psnID) {
		super(psnID);
	}

	/**
	 * Transaction wrapper around close(): engine message 212 and async event 543 are issued only
	 * after the close succeeds, so a failed close commits nothing. On NWException it logs event
	 * 42013, rolls back and rethrows the same exception.
	 */
	public void doClose() throws NWException {
		try {
			getWorkItemPersistAdaptor().begin();
			this.close();
			engineMessage(212);
			
			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getWorkItemID(), getPriority(), 543);
			getWorkItemPersistAdaptor().commit();
		} catch (NWException e) {
			workItemLogEvent(42013);
			getWorkItemPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
	}

	/**
	 * 工作项委托
	 * 
	 * @param List
	 *            targetUsers ： 委托对象（NWParticipantDetail对象列表）
	 * @param boolean isReserved ： 委托后原工作项是否保留（
	 *            true：保留，false不保留，撤回）
	 * @exception com.neusoft.uniflow.common.NWException
	 *                The exception description.
	 */
	public void doCommission(List targetUsers, boolean isReserved) throws NWException {
		// A null or empty target list is rejected with code 20003 before any check or transaction,
		// and ad-hoc items cannot be commissioned at all.
		if (targetUsers == null || targetUsers.size() == 0)
			throw new NWException(20003);
		if (isADHoc()) {
			// 动态路由工作项不可委托
			throw new NWException(20003, "Adhoc step cannot do commission.");
		}
		// Action type 1 marks a compulsory receiver. When such an item is handed over and not
		// kept, at least one target must also be compulsory, and every target must have entity
		// type 0, the person type named in the error text. Targets [actionType 2, actionType 2]
		// therefore fail; the entity type check runs only in this branch.
		if (this.getActionType() == 1 && !isReserved){
			// 处理人委托时,原工作项不保留情形必须有一个强制性接收者
			boolean hasCompulsoryOperator = false;
			for (int i = 0; i < targetUsers.size(); i++) {
				NWParticipantDetail parti = (NWParticipantDetail) targetUsers.get(i);
				if (parti.getActionType() == 1)
					hasCompulsoryOperator = true;
				if (parti.getEntityType() != 0) {
					// 工作项支持的委托类型参照参与者类型
					throw new NWException(20003, "Type of targetUser must be person");
				}
			}
			if (!hasCompulsoryOperator)
				throw new NWException(20003, "targetUsers must include one compulsory person");
		}
		try {
			getWorkItemPersistAdaptor().begin();
			// Targets are resolved to Operator objects inside the transaction, so an unknown ID
			// raises OperatorException and triggers the rollback path.
			commission(getOperatorForCommission(targetUsers), isReserved);
			engineMessage(244);
			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getWorkItemID(), getPriority(), 551);
			getWorkItemPersistAdaptor().commit();
		} catch (NWException e) {
			workItemLogEvent(42024);
			getWorkItemPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}

	}

	/**
	 * Builds one Operator per participant, looked up by entity ID; an unknown ID stops the loop
	 * with OperatorException 10115. Only the action type comes from the participant. Entity and
	 * actor fields are overwritten with this item's values so the commission history records the
	 * current node, not the target.
	 */
	private List getOperatorForCommission(List targetUsers) throws EngineException {
		List operatorList = new ArrayList();
		for (int i = 0; i < targetUsers.size(); i++) {
			NWParticipantDetail parti = (NWParticipantDetail) targetUsers.get(i);

			Operator operator = getOperatorManager().getOperatorByID(parti.getEntityID());
				if (operator == null) {
					throw new OperatorException(10115, parti.getEntityID());
				}
				operator.setActionType(parti.getActionType());
				operator.setEntityType(getEntityType());// 重设参与者类型，委托的接收者必然是角色或人员
				operator.setEntityID(getEntityID());// 委托历史存的是当前节点的ID
				operator.setDefAccount(getEntityName());// 委托历史存的是当前节点的名称
				operator.setActorID(getActorID());
				operator.setActorName(getActorName());
				operator.setActorType(getActorType());
			operatorList.add(operator);
		}
		return operatorList;
	}

	/**
	 * complete the current work item.
	 * 
	 * @param boolean submitSrcWorkitem
	 * @exception com.neusoft.uniflow.common.NWException
	 *                The exception description.
	 */
	public void doComplete(boolean submitSrcWorkitem) throws NWException {
		// Only the owner may complete (23016), and an item that needs a commit role must have
		// setCommitRole set first (23013); both checks happen before the transaction begins.
		if (!isBelongtoOwner())
			throw new NWException(23016);
		if (isNeedCommitRole() && !setCommitRole)
			throw new NWException(23013);

		// The flag is only ever raised here, never cleared, so it stays true on this object once
		// set.
		if (isADHoc() && submitSrcWorkitem == true
				&& getWorkItemPersistAdaptor().isCommitPermitted(wiID) == true) {
			// 如果ad-hoc来自于动态路由，且当前提交者具有提交主流程权限，则提交主流程
			this.submitSourceWorkitem = true;
		}

		try {
			getWorkItemPersistAdaptor().begin();
			// User type 1 is a role assignment, the type that createADHocStep resolves through
			// getOperatorByRoleID. updatePart replaces it with the owning person before
			// completion, so the completion is recorded against that person.
			if (this.userType == 1)
				updatePart(getObjOwnerID());
			this.complete();
			engineMessage(214);
			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getWorkItemID(), getPriority(), 544);
			getWorkItemPersistAdaptor().commit();
		} catch (NWException e) {
			workItemLogEvent(42014);
			getWorkItemPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
	}

	/**
	 * A definition starting with "#" names a work item variable whose value supplies the number;
	 * any other text is parsed directly. For example "48" gives 48, "#days" with variable days =
	 * "3" gives 3, and null or empty text gives 0. Text that is not an integer becomes an
	 * EngineException.
	 */
	protected int parseLimitTime(String limitTimeDef) throws NWException {
		int ret = 0;
		try {
			String limitTimeValue = limitTimeDef;
			if (!Util.isNullOrEmpty(limitTimeValue)) {
				if (limitTimeDef.startsWith("#")) {
					String variableName = limitTimeDef.substring(1);
					limitTimeValue = getVariableValue(getVariableByName(variableName));
				}
				if (!Util.isNullOrEmpty(limitTimeValue))
					ret = Integer.parseInt(limitTimeValue);
			}
		} catch (NumberFormatException e) {
			throw new EngineException("Parse value of limitTime variable error.");
		}
		return ret;
	}

	/**
	 * Returns the first variable whose name matches ignoring case, searching the lazily loaded
	 * list from getRDatas; null when the name is null or nothing matches.
	 */
	protected Variable getVariableByName(String name) throws NWException {
		if (name == null)
			return null;
		Variable variable = null;
		Vector variableList = this.getRDatas();
		for (int i = 0; i < variableList.size(); i++) {
			Variable varTemp = (Variable) variableList.elementAt(i);
			if (varTemp.getName().equalsIgnoreCase(name)) {
				variable = varTemp;
				break;
			}
		}
		return variable;
	}

	protected String getVariableValue(Variable variable) throws EngineException {
		return variable.getValue();
	}

	/**
	 * open(activate) the task.
	 * 
	 * @exception com.neusoft.uniflow.common.NWException
	 *                The exception description.
	 */
	public void doOpen() throws NWException {
		if (!isBelongtoOwner())
			throw new NWException(23016);
		try {
			getWorkItemPersistAdaptor().begin();
			this.open();
			engineMessage(210);
			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getWorkItemID(), getPriority(), 542);
			getWorkItemPersistAdaptor().commit();
		} catch (NWException e) {
			workItemLogEvent(42012);
			getWorkItemPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
	}

	/**
	 * Reassign the current workitem to a targetUser.
	 */
	public void doReassign(Vector targetUser) throws NWException {
		// Wraps reassign() with engine message 220, async event 545 and failure log 42015; an
		// empty or null target vector is rejected with 20003 up front.
		if (targetUser == null || targetUser.size() == 0)
			throw new NWException(20003);
		try {

			getWorkItemPersistAdaptor().begin();

			this.reassign(targetUser);

			engineMessage(220);

			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getWorkItemID(), getPriority(), 545);
			getWorkItemPersistAdaptor().commit();

		} catch (NWException e) {
			workItemLogEvent(42015);
			getWorkItemPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}

	}


	/**
	 * Rollback the current workitem to a targetActInstId.
	 * 
	 * @exception com.neusoft.uniflow.common.NWException
	 *                The exception description.
	 */
	public List doRollBack(String targetActInstId) throws NWException {
		// Returns the activity instance IDs produced by the targeted rollback; on failure it logs
		// 43015, rolls back and rethrows, so nothing is returned.
		List resultActInstIdList = null;
		try {
			getWorkItemPersistAdaptor().begin();

			resultActInstIdList = this.rollBack(targetActInstId);

			engineMessage(222);
			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getWorkItemID(), getPriority(), 546);
			getWorkItemPersistAdaptor().commit();
		} catch (NWException e) {
			workItemLogEvent(43015);
			getWorkItemPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
		return resultActInstIdList;
	}
	
	/**
	 * Rollback the current workitem to the tail.
	 * 
	 * @exception com.neusoft.uniflow.common.NWException
	 *                The exception description.
	 */
	public List doRollBack() throws NWException {
		// Calls the two-argument private rollBack with an empty target and false, which, unlike
		// the one-argument form, neither removes timers nor sets state 4 in this class.
		List resultActInstIdList = null;
		try {
			getWorkItemPersistAdaptor().begin();

			resultActInstIdList = this.rollBack("", false);

			engineMessage(222);
			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getWorkItemID(), getPriority(), 546);
			getWorkItemPersistAdaptor().commit();
		} catch (NWException e) {
			workItemLogEvent(43015);
			getWorkItemPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
		return resultActInstIdList;
	}
	
	/**
	 * Rollback the current workitem to the tail.
	 * 
	 * @exception com.neusoft.uniflow.common.NWException
	 *                The exception description.
	 */
	public List doRollBack(int isGetDefParticipant) throws NWException {
		List resultActInstIdList = null;
		try {
			getWorkItemPersistAdaptor().begin();

			resultActInstIdList = this.rollBack("", false, isGetDefParticipant);

			engineMessage(222);
			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getWorkItemID(), getPriority(), 546);
			getWorkItemPersistAdaptor().commit();
		} catch (NWException e) {
			workItemLogEvent(43015);
			getWorkItemPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
		return resultActInstIdList;
	}
	
	
	/**
	 * Rollback the current workitem to a the launch node.
	 */
	public List doRollBack(boolean isBackToLanuchAct) throws NWException {
		List resultActInstIdList;
		try {
			getWorkItemPersistAdaptor().begin();

			resultActInstIdList = this.rollBack("", isBackToLanuchAct);

			engineMessage(222);
			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getWorkItemID(), getPriority(), 546);
			getWorkItemPersistAdaptor().commit();
		} catch (NWException e) {
			workItemLogEvent(43015);
			getWorkItemPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
		return resultActInstIdList;
	}
	/**
	 * Rollback the current workitem to a the launch node.
	 */
	public List doRollBack(boolean isBackToLanuchAct, int isGetDefParticipant) throws NWException {
		List resultActInstIdList;
		try {
			getWorkItemPersistAdaptor().begin();

			resultActInstIdList = this.rollBack("", isBackToLanuchAct, isGetDefParticipant);

			engineMessage(222);
			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getWorkItemID(), getPriority(), 546);
			getWorkItemPersistAdaptor().commit();
		} catch (NWException e) {
			workItemLogEvent(43015);
			getWorkItemPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
		return resultActInstIdList;
	}
	
	
	/**
	 * withdraw the workitem.
	 * 
	 * @exception com.neusoft.uniflow.common.NWException
	 *                The exception description.
	 */
	public void doWithDraw() throws NWException {

		// isCanWithDraw gates the call with code 23015. Unlike the other wrappers, this one logs
		// no engine message and no failure event.
		if (!isCanWithDraw()) {
			throw new NWException(23015);

		}

		try {
			getWorkItemPersistAdaptor().begin();

			this.withDraw();

			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getWorkItemID(), getPriority(), 553);
			getWorkItemPersistAdaptor().commit();

		} catch (NWException e) {

			getWorkItemPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
	}


	/**
	 * @param actInst
	 *            com.neusoft.uniflow.engine.inst.ActivityInstance
	 * @param operator
	 *            com.neusoft.uniflow.engine.operator.Operator
	 * @param variableList
	 *            java.util.Vector
	 */
	public void create(ActivityInstance actInst, Operator operator, Vector variableList) throws NWException {
		// Initialises a new item from an activity instance and an operator, stores it, and for
		// compulsory receivers adds timeout and warning timer records. It ends with log 42001 and
		// notify 541, which may also send a new-task notification. A missing WorkItemInfo aborts
		// with 10108 before anything is stored.
		this.actInst = actInst;
		this.variableList = variableList;
		
		// 记录业务关键字（业务ID，如“事务处理号”）
		String bizKey = operator.getBusinessKey();
		// The operator's business key wins; the activity instance key is used only when the
		// operator's is null or empty.
		if (Util.isNullOrEmpty(bizKey)) {
			bizKey = actInst.getBusinessKey();
		}
		this.setBusinessKey(bizKey);
		this.setDepartID(operator.getDepartID());
		// 记录是否是授权处理
		this.setIsSubstituted(operator.isSubstituted());
		
		// Department falls back to the activity instance's DEPT_ID extended property when the
		// operator gives none.
		if (this.getDepartID() == null || this.getDepartID().equals("")) {
			// 如果operator中没有隶属部门信息，则取活动实例扩展属性中的部门ID
			this.setDepartID(actInst.getExtendProperty(DEPTID)); 
		}
		
		this.extProp = actInst.getExtProperties();

		this.userName = operator.getAccount();
		this.userID = operator.getID();

		this.userType = operator.getType();
		this.setOriginalID(operator.getOriginID());
		this.setOriginalName(operator.getOriginName());
		this.setOriginalType(operator.getOriginType());
		this.curState = 1;
		this.actInstID = actInst.getActInstID();
		this.procInstID = actInst.getProcInstID();
		this.description = actInst.getDescription();
		this.priority = actInst.getPriority();
		this.actionType = operator.getActionType();

		// Start time comes from the database clock, and the timer records built below use it as
		// their create time.
		this.startTime = getPersistAdaptor().getDBTime();

		this.wiName = actInst.getName();
		
		this.createWorkitem = actInst.getOperationLevel();
		
		this.customMessage = actInst.getCustomMessage();
		
		this.clientAppType = actInst.getClientAppType();
		
		this.userEntityType = operator.getEntityType();
		this.userEntityID = operator.getEntityID();
		this.userEntityName = operator.getDefAccount();
		this.setActorID(operator.getActorID());
		this.setActorName(operator.getActorName());
		this.setActorType(operator.getActorType());

		
		WorkItemInfo workItemInfo = actInst.getWorkItemInfo();
		if (workItemInfo == null) {
			throw new EngineException(10108, "act inst id<" + this.getActInstID() + ">");
		} else {
			this.setAppType(workItemInfo.getAppType());
			this.appURL = workItemInfo.getAppURL();
			this.appName = workItemInfo.getAppName();
			this.category = actInst.getCategory();
			this.needCommitRole = workItemInfo.isNeedOperatorRole();
			this.wiName = actInst.getName();
		}
		this.setLimitTime(actInst.getLimitTime());
		flowDirection = actInst.getFlowDirection();

		// Only activity type 1 forces work item type 0; otherwise wiType keeps the value already
		// on the instance.
		if (actInst.getType() == 1) {
			this.wiType = 0;
		}

		// The item is stored before its timer records are built, and those records reference its
		// ID, start time and state.
		getWorkItemPersistAdaptor().add(this);

		// Only compulsory receivers (action type 1) get timers; optional receivers are never
		// monitored for timeout or warning.
		if (this.isMustTransact()) {
			// 创建超时信息
			TimeOutInst timeOutInfo = createTimeOutInfo();
			if (timeOutInfo != null) {
				getWorkItemPersistAdaptor().addTimeOutInst(timeOutInfo);
			}
			// 创建提醒信息
			TimeOutInst info = createWarningInfo();
			if (info != null) {
				getWorkItemPersistAdaptor().addWarningInst(info);
			}
		}

		workItemLogEvent(42001);

		this.notify(1, 541, -1);
	}

	/**
	 * 完成复制的工作项
	 * 
	 * @throws NWException
	 */
	void copyWorkItemComplete() throws NWException {
		// 设置已完成状态
		this.setCompleteState(4);

		// Marks a copied item completed (state 4) without any state check, then drops its timers,
		// logs 42009 and notifies 128/544.
		getWorkItemPersistAdaptor().removeTimeOutAndWarning(getWorkItemID());

		workItemLogEvent(42009);
		this.notify(128, 544, curState);
	}
	

	/**
	 * Returns null when the activity definition has no timer or its limit parses to 0 or less.
	 * Otherwise it returns a timeout record: the action from the timer, prolong time equal to the
	 * parsed limit, grouped by activity instance ID, with zero retries, version and handle state.
	 */
	private TimeOutInst createTimeOutInfo() throws NWException {
		NWTimerEntity timer = this.getTimer();
		if (timer != null) {
			String limitTime = timer.getLimitTime();
			int time = parseLimitTime(limitTime);
			if (time > 0) {
				TimeOutInst info = new TimeOutInst();
				info.setHandleType(timer.getLimitAction());
				info.setInstanceID(this.getWorkItemID());
				info.setCreateTime(this.getStartTime());
				info.setCurrentState(this.getCurState());
				info.setInstType(TimeOutInst.INST_TYPE_WORKITEM);
				info.setProlongTime(time);
				info.setTimerType(TimeOutInst.TIMER_TYPE_TIMEOUT);
				info.setGroupID(this.actInstID);
				info.setRetries(0);
				info.setVersion(0);
				info.setHandleState(0);
				return info;
			}
		}
		return null;
	}

	/**
	 * Builds the warning record in the same way as the timeout record, but from the warning time,
	 * warning action and warning interval; returns null when the warning time parses to 0 or less.
	 */
	private TimeOutInst createWarningInfo() throws NWException {
		NWTimerEntity timer = this.getTimer();
		if (timer != null) {
			int warnDefTime = parseLimitTime(timer.getWarningTime());
			if (warnDefTime > 0) {
				TimeOutInst info = new TimeOutInst();
				info.setInstanceID(this.getWorkItemID());
				info.setProlongTime(warnDefTime);
				info.setInstType(TimeOutInst.INST_TYPE_WORKITEM);
				info.setCreateTime(this.getStartTime());
				info.setCurrentState(this.getCurState());
				info.setHandleType(timer.getWarningAction());
				info.setWarningInterval(timer.getWarningInterval());
				// Without a positive interval the record warns once (count 1); with one it is
				// effectively unbounded (Integer.MAX_VALUE), because warn subtracts one per firing
				// and removes the record only at 0.
				int warningCount = timer.getWarningInterval() <= 0 ? 1 : Integer.MAX_VALUE;
				info.setWarningCount(warningCount);
				info.setTimerType(TimeOutInst.TIMER_TYPE_WARNING);
				info.setGroupID(this.actInstID);
				info.setRetries(0);
				info.setVersion(0);
				info.setHandleState(0);
				return info;
			}
		}
		return null;
	}

	/**
	 * Resolves the timer through the activity instance's definition; returns null when there is no
	 * definition.
	 */
	public NWTimerEntity getTimer() throws NWException {
		ActivityInstance actInst = this.getActivityInstance();
		if (actInst == null) {
			return null;
		}
		ActivityDef actDef = actInst.getActivityDef();
		if (actDef != null) {
			return actDef.getTimerEntity();
		}
		return null;
	}


	/**
	 * Creates a child item under superWorkItem, used by reassignment. Almost everything comes from
	 * the parent; user, origin and actor come from the operator. Unlike the activity-based create,
	 * it adds no timer records. The return value is always 1.
	 */
	public int create(WorkItemInstance superWorkItem, Operator operator, Vector variableList) throws NWException {
		this.variableList = variableList;
		this.priority = superWorkItem.getPriority();
		this.extProp = superWorkItem.getExtProp();
		this.userName = operator.getAccount();
		this.userID = operator.getID();
		this.userType = operator.getType();
		this.setOriginalID(operator.getOriginID());
		this.setOriginalName(operator.getOriginName());
		this.setOriginalType(operator.getOriginType());
		this.setActorID(operator.getActorID());
		this.setActorName(operator.getActorName());
		this.setActorType(operator.getActorType());
		this.curState = 1;

		this.procInstID = superWorkItem.getProcInstID();
		this.actInstID = superWorkItem.getActInstID();
		this.superWorkItemID = superWorkItem.getWorkItemID();
		this.description = superWorkItem.getDescription();

		this.startTime = getPersistAdaptor().getDBTime();

		this.actionType = operator.getActionType();
		this.setLimitTime(superWorkItem.getLimitTime());

		this.appName = superWorkItem.appName;
		this.setAppType(superWorkItem.getAppType());
		this.category = superWorkItem.getCategory();
		this.wiName = superWorkItem.getName();
		this.completeTime = superWorkItem.getCompleteTime();
		this.appURL = superWorkItem.getAppURL();
		this.needCommitRole = superWorkItem.needCommitRole;

		this.createWorkitem = superWorkItem.createWorkitem;
		// Children share the parent's variable data ID only when the parent was not created with
		// operation level 1.
		if (this.createWorkitem == 0)
			this.r_data_id = superWorkItem.r_data_id;
		this.customMessage = superWorkItem.customMessage;
		this.clientAppType = superWorkItem.clientAppType;
		
		this.userEntityType = superWorkItem.userEntityType;
		this.userEntityID = superWorkItem.userEntityID;
		this.userEntityName = superWorkItem.userEntityName;
		getWorkItemPersistAdaptor().add(this);

		workItemLogEvent(42001);
		this.notify(1, 541, -1);
		return 1;
	}
	
	/**
	 * 复制工作项
	 * @param sourceWorkItem
	 * @param operator
	 * @param variableList
	 * @return
	 * @throws NWException
	 */
	public int createCopy(WorkItemInstance sourceWorkItem ,Operator operator, Vector variableList) throws NWException {
		// Like the child create, but with no superWorkItemID link: the copy keeps the source's
		// wiType, and its entity fields come from the operator with entity type forced to 0. The
		// return value is always 1.
		this.variableList = variableList;
		this.priority = sourceWorkItem.getPriority();
		this.extProp = sourceWorkItem.getExtProp();
		this.userName = operator.getAccount();
		this.userID = operator.getID();
		this.userType = operator.getType();
		this.setOriginalID(operator.getOriginID());
		this.setOriginalName(operator.getOriginName());
		this.setOriginalType(operator.getOriginType());
		this.setActorID(operator.getActorID());
		this.setActorName(operator.getActorName());
		this.setActorType(operator.getActorType());
		this.curState = 1;

		this.procInstID = sourceWorkItem.getProcInstID();
		this.actInstID = sourceWorkItem.getActInstID();
		this.description = sourceWorkItem.getDescription();

		this.startTime = getPersistAdaptor().getDBTime();

		this.actionType = operator.getActionType();
		this.wiType = sourceWorkItem.wiType;
		this.setLimitTime(sourceWorkItem.getLimitTime());

		this.appName = sourceWorkItem.appName;
		this.setAppType(sourceWorkItem.getAppType());
		this.category = sourceWorkItem.getCategory();
		this.wiName = sourceWorkItem.getName();
		this.completeTime = sourceWorkItem.getCompleteTime();
		this.appURL = sourceWorkItem.getAppURL();
		this.needCommitRole = sourceWorkItem.needCommitRole;

		this.createWorkitem = sourceWorkItem.createWorkitem;
		if (this.createWorkitem == 0)
			this.r_data_id = sourceWorkItem.r_data_id;
		this.customMessage = sourceWorkItem.customMessage;
		this.clientAppType = sourceWorkItem.clientAppType;
		
		this.userEntityType = 0;
		this.userEntityID = operator.getEntityID();
		this.userEntityName =  operator.getDefAccount();

		getWorkItemPersistAdaptor().add(this);
		workItemLogEvent(42001);
		this.notify(1, 541, -1);
		return 1;
	}
	
	
	/**
	 * Set a workitem to OPEN status
	 * 
	 * @exception com.neusoft.uniflow.common.NWException
	 *                The exception description.
	 */
	public void open() throws NWException {
		// Opening an already open item does nothing. From state 1, a top-level item first tells
		// its ManualActivityInstance, which must exist or 10108 is thrown, and then moves to state
		// 2 with log 42007 and notify 2/542. Any other state throws StateChangeException.
		int oldState = curState;
		if (curState == 2)
			return;
		if (curState == 1) {

			if (!isSubWorkItem()) {
				ManualActivityInstance actInst = (ManualActivityInstance) getActivityInstance();
				if (actInst == null) {
					throw new EngineException(10108, "act inst id<" + this.getActInstID() + ">");
				}

				actInst.openWorkItem(this);
			}
			this.setState(2);

			workItemLogEvent(42007);
			this.notify(2, 542, oldState);
		} else
			throw new StateChangeException(10104, getCurState(), 2, this.getWorkItemID());
	}

	/**
	 * The reverse of open(): state 1 does nothing, and state 2 is set back to 1 before the
	 * activity instance is told. Notify 4/543 follows, with no work item log event. Other states
	 * throw StateChangeException.
	 */
	protected void close() throws NWException {
		int oldState = curState;
		if (curState == 1) {
			return;
		} else if (curState == 2) {
			this.setState(1);

			if (!isSubWorkItem()) {
				ManualActivityInstance objActInst = (ManualActivityInstance) getActivityInstance();
				if (objActInst == null)
					throw new EngineException(10108, "act inst id<" + this.getActInstID() + ">");

				objActInst.closeWorkItem(this);
			}

			notify(4, 543, oldState);
		} else
			throw new StateChangeException(10104, curState, 1, this.getWorkItemID());
	}

	/**
	 * Takes over the given person as the assignee: user ID and account come from the operator
	 * manager, and userType becomes 0 (person).
	 */
	private void updatePart(String operatorID) throws OperatorException, EngineException {

		this.userID = operatorID;
		this.userName = getOperatorManager().getOperatorByID(operatorID).getAccount();
		this.userType = 0;
	}

	/**
	 * Same steps as the state-2 branch of close() but without a state check; normalComplete uses
	 * it only when the item is open.
	 */
	private void completeClose() throws NWException {
		int oldState = curState;
		this.setState(1);

		if (!isSubWorkItem()) {
			ManualActivityInstance objActInst = (ManualActivityInstance) getActivityInstance();
			if (objActInst == null)
				throw new EngineException(10108, "act inst id<" + this.getActInstID() + ">");

			objActInst.closeWorkItem(this);
		}

		notify(4, 543, oldState);
	}

	/**
	 * 工作项完成
	 * 
	 * @exception com.neusoft.uniflow.common.NWException
	 *                The exception description.
	 */
	public void complete() throws NWException {
		// Types 1 and 8 take the ad-hoc path; createADHocStep asks the factory for type 1, and
		// updateType2Parent assigns 8 to ad-hoc parents. Items with a superWorkItemID take
		// subComplete, and all others take normalComplete.
		if (wiType == 1 || wiType == 8) {
			adhocStepComplete();
		} else if (isSubWorkItem())
			subComplete();
		else
			normalComplete();

	}

	/**
	 * Abort the workitem
	 * 
	 * @exception com.neusoft.uniflow.common.NWException
	 *                The exception description.
	 */
	public void abort() throws NWException {

		// Aborts children depth-first before this item, so each descendant reaches state 5 first.
		// It then deletes this item's timers and queued application messages and notifies 512/549.
		int oldState = this.getCurState();
		Vector workItemList = this.getSubWorkItemList();
		for (int i = 0; i < workItemList.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) workItemList.elementAt(i);
			workItem.abort();
		}
		this.setState(5);

		// 删除定时器
		getWorkItemPersistAdaptor().removeTimeOutAndWarning(this.getWorkItemID());
		getProcInstPersistAdaptor().removeAppQueueMessages(getWorkItemID());

		this.notify(512, 549, oldState);

	}

	/**
	 * Abort the workitem WITHOUT ANY NOTIFY
	 * 
	 * @exception com.neusoft.uniflow.common.NWException
	 *                The exception description.
	 */
	public void abortWithoutNotify() throws NWException {

		// Same cascade and cleanup as abort(), but with no notify at any level.
		Vector workItemList = this.getSubWorkItemList();
		for (int i = 0; i < workItemList.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) workItemList.elementAt(i);
			workItem.abortWithoutNotify();
		}
		this.setState(5);

		// 删除定时器
		getWorkItemPersistAdaptor().removeTimeOutAndWarning(this.getWorkItemID());
		getProcInstPersistAdaptor().removeAppQueueMessages(getWorkItemID());

	}

	/**
	 * Used when the activity itself rolls back: a role assignment is turned into the owning
	 * person, the state becomes 5 and the timers are removed, with no log or notify.
	 */
	public void activityRollbackComplete() throws NWException {

		if (this.userType == 1)
			updatePart(getObjOwnerID());

		this.setState(5);

		getWorkItemPersistAdaptor().removeTimeOutAndWarning(this.getWorkItemID());
	}

	/**
	 * suspend the workitem
	 */
	public void activitySuspend() throws NWException {
		// Suspends every descendant depth-first through parentWorkItemSuspend before suspending
		// this item, so each level's suspendCount rises by one.
		Vector subWorkItems = getSubWorkItemList();
		for (int i = 0; i < subWorkItems.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) subWorkItems.elementAt(i);
			workItem.parentWorkItemSuspend();
		}
		suspend();
	}

	/**
	 * resume the work item from suspend state
	 */
	public void activityResume() throws NWException {
		// A completed item is left alone; otherwise descendants resume first, each decrementing
		// its own suspend count, and then this item resumes.
		if (curState == 4)
			return;
		Vector subWorkItems = getSubWorkItemList();
		for (int i = 0; i < subWorkItems.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) subWorkItems.elementAt(i);
			workItem.parentWorkItemResume();
		}
		this.resume();
	}

	/**
	 * Children are restarted recursively before this item deletes itself through deleteEntity.
	 */
	protected void processRestart() throws NWException {
		Vector subWorkItems = this.getSubWorkItemList();
		for (int i = 0; i < subWorkItems.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) subWorkItems.elementAt(i);
			workItem.processRestart();
		}
		this.deleteEntity();
	}

	/**
	 * 子工作项完成
	 * 
	 * @exception com.neusoft.uniflow.common.NWException
	 *                The exception description.
	 */
	private void subComplete() throws NWException {
		// Allowed only from states 1 and 2. The child is marked 4, logged and notified before the
		// parent is loaded, so a missing parent (10107) surfaces after the child's own state was
		// already written in this transaction.
		int oldState = this.curState;
		if (curState != 1 && curState != 2) {
			throw new StateChangeException(10104, oldState, 4, "workitem id<" + this.getWorkItemID() + ">");
		}
		// 设置已完成状态
		this.setCompleteState(4);
		workItemLogEvent(42009);
		this.notify(128, 544, oldState);

		WorkItemInstance parentWorkItem = getParentWorkItem();
		parentWorkItem.subWorkItemComplete(this);
	}

	/**
	 * 普通工作项完成
	 * 
	 * @exception com.neusoft.uniflow.common.NWException
	 *                The exception description.
	 */
	private void normalComplete() throws NWException {

		// Allowed only from states 1 and 2. An open item is closed first so the activity instance
		// sees the close. Then the item is completed, its children deleted, its timers removed,
		// and it is logged and notified. Only compulsory items report completion to the activity,
		// so optional receivers never drive activity completion.
		int oldState = this.curState;

		if (curState != 1 && curState != 2) {
			throw new StateChangeException(10104, this.getCurState(), 4, this.getWorkItemID());
		}

		if (curState == 2) {

			completeClose();

		}

		// 设置已完成状态
		this.setCompleteState(4);
		
		// 删除所有子工作项
		this.deleteSubWorkItem();

		// 不再监视此工作项
		getWorkItemPersistAdaptor().removeTimeOutAndWarning(this.getWorkItemID());

		workItemLogEvent(42009);
		this.notify(128, 544, oldState);
		

		if (isMustTransact()) {

			// 通知活动实例已完成
			ManualActivityInstance actInst = (ManualActivityInstance) getActivityInstance();
			actInst.workItemComplete(this);
			}
	}

	/**
	 * Suspend the workitem
	 * 
	 * @exception com.neusoft.uniflow.common.NWException
	 *                The exception description.
	 */
	private void suspend() throws NWException {
		// State 4 is left alone. From state 1 the count goes up, the state becomes 3 and the timer
		// records are paused. From state 3 only the count grows. Open items (state 2) are
		// rejected, which is why doADHoc closes an open item before suspending it.
		int oldState = curState;
		if (curState == 4) {
			return;
		}

		if (curState == 1 || curState == 3) {
			suspendCount = suspendCount + 1;
			if (curState == 1) {
				curState = 3;
				// 首次挂起时修改挂起状态保存挂起计数值
				getWorkItemPersistAdaptor().updateSuspendState(this, 3, suspendCount);
				// 修改计时器记录
				getWorkItemPersistAdaptor().suspendTimerInst(this.getWorkItemID(), 3);
			} else {
				// 修改挂起计数值,不改变挂起状态
				getWorkItemPersistAdaptor().updateSuspendCount(this, suspendCount);
			}
		} else {
			throw new StateChangeException(10104, this.getCurState(), 3, this.getWorkItemID());
		}
		workItemLogEvent(42003);
		this.notify(8, 547, oldState);
	}

	/**
	 * Resume the workitem from suspend state
	 * 
	 * @exception com.neusoft.uniflow.common.NWException
	 *                The exception description.
	 */
	private void resume() throws NWException {
		// Undoes one suspend. When the count reaches 0, the state returns to 1 and each timer
		// record with a state change time is pushed back by the suspended period using the working
		// calendar. A nonzero count is only saved. State 4 is ignored and any state other than 3
		// throws.
		int oldState = curState;
		if (curState == 4) {
			return;
		}
		if (curState == 3) {

			// 挂起计数减一
			suspendCount--;
			if (suspendCount == 0) {
				// 修改挂起状态同时清除挂起计数
				curState = 1;
				getWorkItemPersistAdaptor().updateSuspendState(this, 1, 0);

				// 计时器记录补偿延迟

				TimeOutInst inst = getWorkItemPersistAdaptor().getTimerInst(this.getWorkItemID(), TimeOutInst.TIMER_TYPE_TIMEOUT);

				// Starting from "" lets the warning branch know whether the timeout branch already
				// resolved a calendar category, so the evaluator is called at most once per
				// resume.
				String scheduleCategory = "";
				if (inst != null && inst.getStateChangeTime() != null) {
					// 如果挂起计数减一后为零，则监视当前时间计算挂起时间段
					scheduleCategory = inst.getScheduleCategory();
					if (null == scheduleCategory || scheduleCategory.equals("")) {
						// 该属性为空时需获取一次,存档以备用
						scheduleCategory = this.getScheduleCategory();
						inst.setScheduleCategory(scheduleCategory);
					}
					
					// The timer's prolong and timeout times are recomputed before it is marked
					// running again and stored.
					resumeTimeOutInst(inst, scheduleCategory);
					inst.setCurrentState(1);
					getWorkItemPersistAdaptor().resumeTimerInst(inst);
				}
				inst = getWorkItemPersistAdaptor().getTimerInst(this.getWorkItemID(), TimeOutInst.TIMER_TYPE_WARNING);
				if (inst != null && inst.getStateChangeTime() != null) {
					// 如果挂起计数减一后为零，则监视当前时间计算挂起时间段
					if (scheduleCategory.equals("")){
						scheduleCategory = inst.getScheduleCategory();
						if ( null == scheduleCategory || scheduleCategory.equals("") ){
							// 该属性为空时需获取一次,存档以备用
							scheduleCategory = this.getScheduleCategory();
							inst.setScheduleCategory(scheduleCategory);
						}
					}
						
					resumeTimeOutInst(inst, scheduleCategory);
					inst.setCurrentState(1);
					getWorkItemPersistAdaptor().resumeTimerInst(inst);
				}
				// Log 42004 is written only on a full resume; partial resumes just update the
				// count but still reach the notify below.
				getEngine().getLogger().infoEngineWorkItemEvent(42004, this.getWorkItemID(), userName);
			} else {
				// 挂起计数非零则修改挂起计次值
				setSuspendCount(suspendCount);
			}
		} else {
			throw new StateChangeException(10104, curState, 1, this.getWorkItemID());
		}
		this.notify(16, 548, oldState);
	}

	/**
	 * DelayTimeCalculator takes the original limit, the create time, the old timeout time, the
	 * time of the suspend, the current database time and the calendar category. It returns the new
	 * limit and the new timeout time written into the record. Any failure is wrapped in
	 * NWException.
	 */
	private void resumeTimeOutInst(TimeOutInst inst, String scheduleCategory) throws NWException {
		int limitTime = inst.getProlongTime();
		try {
			DelayTimeCalculator calculator = new DelayTimeCalculator(NWCalendarManagerFactory.getTimerAdaptor());
			
			DelayTime dayTime = calculator.execute(limitTime, inst.getCreateTime(), inst.getWhenTimeOut(), inst
					.getStateChangeTime(), getPersistAdaptor().getDBTime(), scheduleCategory);
			inst.setProlongTime(dayTime.getNewLimitTime());
			inst.setWhenTimeOut(dayTime.getNewTimeOutTime());
		} catch (Exception e) {
			throw new NWException(e);
		}

	}

	/**
	 * Asks the organisation's calendar category evaluator for the category of this item's user ID
	 * and type; any failure is wrapped in NWException.
	 */
	private String getScheduleCategory() throws NWException {
		String scheduleCategory = null;
		try {
			NWCalendarCategoryEvaluator evaluator = NWCalendarManagerFactory
					.getCalendarCategoryEvaluator(getEngine().getOrg());
			scheduleCategory = evaluator.evaluateCategory(getUserID(), getUserType());
		} catch (Exception e) {
			throw new NWException(e);
		}
		return scheduleCategory;
	}

	/**
	 * @return NWCalendarManager
	 * @throws Exception
	 */
	protected NWCalendarManager getCalendarManager() throws Exception {
		return NWCalendarManagerFactory.getCalendarManager();
	}

	/**
	 * Delete the workitem
	 * 
	 * @exception com.neusoft.uniflow.common.NWException
	 *                The exception description.
	 */
	public void deleteEntity() throws NWException {
		// Deletion order: children first (recursively), then ad-hoc step records, business start
		// variables when createWorkitem is 1, the item row, queued application messages and
		// timers. It ends with notify 256/550, where -1 passes as the new state.
		int oldState = this.curState;
		this.deleteSubWorkItem();

		getWorkItemPersistAdaptor().deleteADHoc(this);
		
		if ( createWorkitem == 1 ) { // 如果删除的是业务创建的工作项,则删除该工作项的业务启动变量
			getVariablePersistAdaptor().deleteWorkitemVariable(getWorkItemID());
		}
		
		getWorkItemPersistAdaptor().delete(this);

		getWorkItemPersistAdaptor().deleteAppQueueMessages(this);

		getWorkItemPersistAdaptor().removeTimeOutAndWarning(this.wiID);

		noitfy(256, 550, oldState, -1);
	}

	/**
	 * @param targetActInstId
	 * @return
	 * @throws NWException
	 */
	private List rollBack(String targetActInstId) throws NWException {

		// Targeted or default rollback for a top-level item in state 1 or 2. The item is closed,
		// handed with its user ID to the activity instance and converted from role to person, and
		// its timers are removed. Then the activity rolls back, and the item ends in state 4 with
		// log 42011 and notify 32/546.
		List resultActInstIdList = new ArrayList();

		int oldState = this.curState;

		// 状态必须是运行中或者开放状态.
		if (this.curState != 1 && this.curState != 2) {

			throw new EngineException("Rollback work item error,current state<" + oldState + ">,neither running nor " + "active,workitem id<" + this.getWorkItemID() + ">");
		}

		if (this.isSubWorkItem()) {
			throw new EngineException(EngineException.SUB_WORKITEM_ROLLBACK_ERR, "work item id<" + this.getWorkItemID() + ">");
		}

		close();

		ManualActivityInstance actInst = (ManualActivityInstance) this.getActivityInstance();

		if (actInst == null) {
			throw new EngineException(10108, "act inst id<" + this.getActInstID() + ">,workitem id<" + this.getWorkItemID() + ">");
		}
		// The activity instance receives this item and its user before rollBack is called on it;
		// setObjOwnerID reads getUserID before updatePart changes it.
		actInst.workitemInst = this;
		actInst.setObjOwnerID(this.getUserID());

		if (this.userType == 1)
			updatePart(getObjOwnerID());

		// 移除等待解锁的工作项的监视
		getWorkItemPersistAdaptor().removeTimeOutAndWarning(this.getWorkItemID());

		// A null or empty target selects the activity instance's default rollBack(); otherwise the
		// named activity instance is the target.
		if (targetActInstId != null && !targetActInstId.equals("")) {
			resultActInstIdList.addAll(actInst.rollBack(targetActInstId));
		} else {
			resultActInstIdList.addAll(actInst.rollBack());
		}

		this.setState(4);
		workItemLogEvent(42011);
		this.noitfy(32, 546, oldState, -1);

		return resultActInstIdList;
	}

	/**
	 * Same guards and close as the one-argument form, but this form does not convert the role to a
	 * person, remove timers or set a state of its own after the activity rollback.
	 */
	private List rollBack(String targetActInstId, boolean isBackToLaunchAct) throws NWException {

		List resultActInstIdList = new ArrayList();

		int oldState = this.curState;

		// 状态必须是运行中或者开放状态.
		if (this.curState != 1 && this.curState != 2) {

			throw new EngineException("Rollback work item error,current state<" + oldState + ">,neither running nor " + "active,workitem id<" + this.getWorkItemID() + ">");
		}

		if (this.isSubWorkItem()) {
			throw new EngineException(EngineException.SUB_WORKITEM_ROLLBACK_ERR, "work item id<" + this.getWorkItemID() + ">");
		}

		close();

		ManualActivityInstance actInst = (ManualActivityInstance) this.getActivityInstance();

		if (actInst == null) {
			throw new EngineException(10108, "act inst id<" + this.getActInstID() + ">,workitem id<" + this.getWorkItemID() + ">");
		}
		actInst.workitemInst = this;
		actInst.setObjOwnerID(this.getUserID());

		resultActInstIdList = actInst.rollBack(targetActInstId, isBackToLaunchAct);

		workItemLogEvent(42011);
		this.noitfy(32, 546, oldState, -1);

		return resultActInstIdList;

	}
	
	/**
	 * Same as the two-argument form, but forwards isGetDefParticipant and a fixed false to the
	 * activity instance's four-argument rollBack.
	 */
	private List rollBack(String targetActInstId, boolean isBackToLaunchAct, int isGetDefParticipant) throws NWException {

		List resultActInstIdList = new ArrayList();

		int oldState = this.curState;

		// 状态必须是运行中或者开放状态.
		if (this.curState != 1 && this.curState != 2) {

			throw new EngineException("Rollback work item error,current state<" + oldState + ">,neither running nor " + "active,workitem id<" + this.getWorkItemID() + ">");
		}

		if (this.isSubWorkItem()) {
			throw new EngineException(EngineException.SUB_WORKITEM_ROLLBACK_ERR, "work item id<" + this.getWorkItemID() + ">");
		}

		close();

		ManualActivityInstance actInst = (ManualActivityInstance) this.getActivityInstance();

		if (actInst == null) {
			throw new EngineException(10108, "act inst id<" + this.getActInstID() + ">,workitem id<" + this.getWorkItemID() + ">");
		}
		actInst.workitemInst = this;
		actInst.setObjOwnerID(this.getUserID());

		resultActInstIdList = actInst.rollBack(targetActInstId, isBackToLaunchAct, isGetDefParticipant, false);

		workItemLogEvent(42011);
		this.noitfy(32, 546, oldState, -1);

		return resultActInstIdList;

	}
	
	/**
	 * Drives three decisions: create adds timers only when this is true, normalComplete reports to
	 * the activity only when it is true, and getTransactSubWorkItemList keeps only such children.
	 */
	boolean isMustTransact() {
		/* 只有强制性接收者工作项关联的流程需要监视事务完成情况,即在流程状态转换为已完成时,其关联的工作项均应处于已完成状态
		 */
		return actionType == 1;
	}

	// 用于流程事务范围内数据变量的传输

	public boolean isCommitRData() {

		// Same rule as isMustTransact: only compulsory children push their variables back into the
		// parent on completion.
		return actionType == 1;

	}

	/**
	 * Refreshes the lazily loaded list and returns clone() of each variable, so the parent
	 * receives objects separate from this child's own.
	 */
	public Vector commitRData() throws StorageException, EngineException {

		this.variableList = getRDatas();
		Vector vRDList = this.cloneVariableList(variableList);
		return vRDList;

	}

	/**
	 * Merges a compulsory child's variables into this parent, then resumes the parent only when
	 * every other compulsory child is in state 4 or 5. For example, with compulsory children A and
	 * B and optional C, A finishing while B runs leaves the parent suspended; B finishing later
	 * resumes it, and C is ignored.
	 */
	private void subWorkItemComplete(WorkItemInstance workItemInst) throws NWException {

		if (workItemInst.isCommitRData()) {
			Vector vRDList = workItemInst.commitRData();
			this.addVariables(vRDList);
		}
		boolean ok = (this.isAllTransactSubWorkCompleted(workItemInst.wiID));
		if (ok) {
			resume();
		}
	}

	/**
	 * Loads the parent by superWorkItemID from storage each time; a missing parent raises 10107.
	 */
	private WorkItemInstance getParentWorkItem() throws NWException {
		WorkItemInstance parentWorkItem = getWorkItemPersistAdaptor().getWorkItem(superWorkItemID);
		if (parentWorkItem == null)
			throw new EngineException(10107, "workitem id<" + this.superWorkItemID + ">");
		return parentWorkItem;
	}

	/**
	 * Depth-first suspend of a whole sub-item tree, children before the item itself.
	 */
	private void parentWorkItemSuspend() throws NWException {
		Vector subWorkItems = getSubWorkItemList();
		for (int i = 0; i < subWorkItems.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) subWorkItems.elementAt(i);
			workItem.parentWorkItemSuspend();
		}
		suspend();
	}

	private void parentWorkItemResume() throws NWException {
		Vector subWorkItems = getSubWorkItemList();
		for (int i = 0; i < subWorkItems.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) subWorkItems.elementAt(i);
			workItem.parentWorkItemResume();
		}
		this.resume();
	}

	/**
	 * Removes a whole subtree by deleting each node, rather than marking it state 5 as abort()
	 * does.
	 */
	private void parentWorkItemAbort() throws NWException {
		Vector workItemList = this.getSubWorkItemList();
		for (int i = 0; i < workItemList.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) workItemList.elementAt(i);
			workItem.parentWorkItemAbort();
		}
		this.deleteEntity();
	}

	/**
	 * Only a running item (state 1) can be reassigned. The notify is sent first, then one child
	 * per target user ID is created with this item's action type. The item becomes a parent type
	 * and is suspended once, leaving it in state 3 with suspendCount raised by one.
	 */
	private void reassign(Vector targetUser) throws NWException {
		int oldState = this.curState;
		if (this.curState != 1) { // 运行中才可以重分配工作项，挂起状态的不可以。
			// The exception reports 3 as the intended target state.
			throw new StateChangeException(10104, oldState, 3, this.getWorkItemID());
		}

		this.notify(8192, 545, oldState);

		this.createSubWorkItem(this.actionType, targetUser);

		// 将类型设为父工作项
		this.updateType2Parent();

		// 父工作项挂起
		this.suspend();

		workItemLogEvent(42010);

	}
	
	/**
	 * Like reassign, but the participants are Operator objects from addParti and the notify uses
	 * event type 64.
	 */
	private void reassignMutil(Vector participants) throws NWException {
		int oldState = this.curState;
		if (this.curState != 1) { // 运行中才可以重分配工作项，挂起状态的不可以。
			throw new StateChangeException(10104, oldState, 3, this.getWorkItemID());
		}

		this.notify(64, 545, oldState);

		this.createMutilSubWorkItem(participants);

		// 将类型设为父工作项
		this.updateType2Parent();

		// 父工作项挂起
		this.suspend();

		workItemLogEvent(42010);

	}

	/**
	 * Ad-hoc items become 8, already reassigned items 9, and all others 2. These are exactly the
	 * types for which getSubWorkItemList queries storage, so an item must pass through here before
	 * its children can be found.
	 */
	private void updateType2Parent() throws NWException {
		if (isADHoc()) {
			updateType(8);
		} else if (isReassignedWI()) {
			updateType(9);
		} else {
			updateType(2);
		}
	}

	/**
	 * Create a list of work items of the giving work item id.
	 */
	private void createSubWorkItem(int sendType, Vector targetUsers) throws NWException {
		// For each user ID, a new instance is looked up, given the send type, possibly replaced by
		// an agent, and created with its own cloned variables. An unknown ID throws 10115 after
		// earlier children were already added, and the caller's rollback is what discards them.
		for (int i = 0; i < targetUsers.size(); i++) {

			WorkItemInstance workItem = createWorkItemInst(0);
			Operator user = getOperatorManager().getOperatorByID((String) targetUsers.elementAt(i));
			if (user == null) {
				throw new OperatorException(10115, (String) targetUsers.elementAt(i));
			}
			user.setActionType(sendType);
			parseAgent(user);
			this.variableList = getRDatas();
			workItem.create(this, user, this.cloneVariableList(variableList));
		}
	}
	
	/**
	 * Resolves each Operator by type, 0 through parsePersonAcount and anything else through
	 * parseRoleName; unlike createSubWorkItem, no agent substitution is applied.
	 */
	private void createMutilSubWorkItem(Vector operators) throws NWException {
		for (int i = 0; i < operators.size(); i++) {

			WorkItemInstance workItem = createWorkItemInst(0);
			Operator operator = (Operator) operators.get(i);
			if (operator.getType() == 0) {
				operator = getOperatorManager().parsePersonAcount(operator);
			} else {
				operator = getOperatorManager().parseRoleName(operator);
			}
			this.variableList = getRDatas();
			workItem.create(this, operator, this.cloneVariableList(variableList));
		}
	}


	/**
	 * 删除子工作项
	 * 
	 * @throws NWException
	 */
	private void deleteSubWorkItem() throws NWException {

		// Deletes each direct child through deleteEntity, which recurses into that child's own
		// children.
		Vector subWorkItems = this.getSubWorkItemList();
		for (int i = 0; i < subWorkItems.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) subWorkItems.elementAt(i);
			workItem.deleteEntity();
		}
	}

	/**
	 * ActivityInstance getActivityInstance method comment.
	 */
	public ActivityInstance getActivityInstance() throws StorageException, EngineException {
		// Never returns null: the instance is cached after the first load, and a missing activity
		// instance raises 10108.
		if (actInst == null) {
			actInst = getActInstPersistAdaptor().getActInst(this.actInstID);
			if (actInst == null) {
				throw new EngineException(10108, "act inst id<" + this.actInstID + ">");
			}
		}
		return actInst;
	}

	/**
	 * 功能：修改工作项状态
	 * 
	 * @param newState ：
	 *            新状态
	 */
	private void setState(int newState) throws StorageException, EngineException {
		// The four transitions 1↔3 and 1↔2 store only the new state. Every other transition, such
		// as rollBack's move to 4 or adhocStepComplete's setState(4), also stores the current user
		// type, ID and name.
		if ((curState == 1 && newState == 3) || (curState == 3 && newState == 1)
				|| (curState == 2 && newState == 1)// 开启->运行
				|| (curState == 1 && newState == 2) // 运行 –> 开启
		) {
			getWorkItemPersistAdaptor().updateState(this, newState);
			curState = newState;
		} else {
			getWorkItemPersistAdaptor().updateState(this, newState, this.userType, this.userID, this.userName);
			curState = newState;
		}
	}

	// 修改工作项状态时，需要判断,任务已经完成的必须修改任务完成状态

	public void setCompleteState(int newState) throws StorageException, EngineException {

		// Stores the old and new state with the user's identity, then updates the in-memory state;
		// no transition is validated here.
		getWorkItemPersistAdaptor().updateCompleteState(this, curState, newState, this.userType, this.userID, this.userName);
		curState = newState;
	}

	/**
	 * Re-homes the incoming variables to this item, overwrites any existing variable with the same
	 * name ignoring case, and appends new names, then saves the whole list. For example, with
	 * parent [A=1, B=2] and child [a=5, C=7], the result is A=5, B=2, C=7, and all three are
	 * written.
	 */
	private void addVariables(Vector variables) throws StorageException, EngineException {
		changeVarID(variables);
		variableList = getRDatas();
		Variable newVar, oldVar;
		boolean isNewVar = true;
		for (int j = 0; j < variables.size(); j++) {
			newVar = (Variable) variables.elementAt(j);
			for (int i = 0; i < variableList.size(); i++) {
				oldVar = (Variable) variableList.elementAt(i);
				if (newVar.getName().equalsIgnoreCase(oldVar.getName())) {
					oldVar.setValue(newVar.getValue());
					isNewVar = false;
				}
			}
			if (isNewVar) {
				variableList.addElement(newVar);
			}
			isNewVar = true;
		}
		variables = null;
		saveList(variableList, this);
	}

	private void saveList(Vector variables, WorkItemInstance workitem) throws StorageException, EngineException {
		for (int i = 0; i < variables.size(); i++) {
			Variable var = (Variable) variables.elementAt(i);
			getVariablePersistAdaptor().setWorkitemVariable(var, workitem);
		}
	}


	/**
	 * Loads once, by work item ID, process instance ID and r_data_id, and caches the result; later
	 * calls return the same vector even if storage changes.
	 */
	Vector getRDatas() throws StorageException, EngineException {
		if (variableList == null) {
			variableList = getVariablePersistAdaptor().getWorkitemVariableList(this.getWorkItemID(), this.getProcInstID(), r_data_id);
		}
		return variableList;
	}

	/**
	 * Points each variable at this item's ID so that saveList writes it as this item's variable.
	 */
	private void changeVarID(Vector variableList) {
		for (int i = 0; i < variableList.size(); i++) {
			Variable variable = (Variable) variableList.elementAt(i);
			variable.changeEntityID(getWorkItemID());
		}
	}

	/**
	 * Returns true when every compulsory child is in state 4 or 5 or is the child just completing.
	 * That child is skipped by ID, so the answer does not depend on whether its new state appears
	 * in the reloaded list. An empty list yields true.
	 */
	private boolean isAllTransactSubWorkCompleted(String strCurrWorkItemID) throws NWException {

		boolean sign = true;

		Vector workItems = getTransactSubWorkItemList();
		for (int i = 0; i < workItems.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) workItems.elementAt(i);
			if (workItem.getCurState() == 4 || workItem.getCurState() == 5
					|| workItem.getWorkItemID().equals(strCurrWorkItemID)) {
				continue;
			} else {
				sign = false;
				break;
			}
		}
		return sign;
	}

	/**
	 * Keeps the in-memory and stored suspend count in step without touching the state.
	 */
	private void setSuspendCount(int suspendCount) throws StorageException, EngineException {
		this.suspendCount = suspendCount;
		getWorkItemPersistAdaptor().updateSuspendCount(this, suspendCount);
	}

	/**
	 * Only parent types 2, 9 and 8 query storage; any other type gets a fresh empty vector, so
	 * cascades on plain items do nothing.
	 */
	private Vector getSubWorkItemList() throws StorageException, EngineException {
		Vector subWorkItemList = null;

		if (wiType == 2 || wiType == 9
				|| wiType == 8) {
			subWorkItemList = getWorkItemPersistAdaptor().getSubWorkItemList(getWorkItemID());

		} else {
			subWorkItemList = new Vector();
		}
		return subWorkItemList;
	}

	/**
	 * Keeps only compulsory children, the only ones that gate a parent's resume.
	 */
	private Vector getTransactSubWorkItemList() throws StorageException, EngineException {
		Vector ret = new Vector();
		Vector subWorkItems = getSubWorkItemList();
		for (int i = 0; i < subWorkItems.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) subWorkItems.elementAt(i);
			if (workItem.isMustTransact()) {
				ret.addElement(workItem);
			}
		}
		return ret;
	}



	/**
	 * Allowed only in state 1. For each target, a selective receiver (action type 2) is promoted
	 * to compulsory, agents are applied, and the activity instance creates a new item carrying
	 * this item's variables and superWorkItemID. When the original is not kept, it is aborted to
	 * state 5, together with its children.
	 */
	private void commission(List targetOperators, boolean isReseved) throws NWException {
		int oldState = this.curState;
		if (this.curState != 1) {
			throw new StateChangeException(10104, this.getCurState(), 1, this.getWorkItemID());
		}
		this.notify(64, 551, oldState);

		ManualActivityInstance actInst = (ManualActivityInstance) getActivityInstance();

		// create下一工作项(参与者)
		for (int i = 0; i < targetOperators.size(); i++) {
			Operator operator = (Operator) targetOperators.get(i);
			if (operator.getActionType() == 2) {
				// 如果原工作项为有效选择性接收者
				operator.setActionType(1);
			}

			parseAgent(operator);

			// 产生新工作项
			actInst.createWorkItemByOperator(operator, this.getRDatas(), this.superWorkItemID);
		}

		// 删除原工作项
		if (isReseved == false) {
			this.abort();
		}

		workItemLogEvent(42022);

	}
	
	/**
	 * Lets the activity instance create the new items from the participants using this item's
	 * action type, then deletes the original outright rather than aborting it.
	 */
	private void commissionMutil(Vector participants) throws NWException {
		int oldState = this.curState;
		if (this.curState != 1) {
			throw new StateChangeException(10104, this.getCurState(), 1, this.getWorkItemID());
		}
		this.notify(64, 551, oldState);

		ManualActivityInstance actInst = (ManualActivityInstance) getActivityInstance();

		// create下一工作项(参与者)
		
		actInst.createWorkItemForCommission(actionType, participants);


		// 删除原工作项
		this.deleteEntity();

		workItemLogEvent(42022);

	}

	/**
	 * The stored state is set to running before the activity instance handles the withdrawal; the
	 * in-memory curState is not changed here.
	 */
	private void withDraw() throws NWException {

		// 将工作项状态更新为运行
		getWorkItemPersistAdaptor().updateRunningState(this.wiID);

		ManualActivityInstance actInst = (ManualActivityInstance) getActivityInstance();
		actInst.withDrawWorkItem(this);

		workItemLogEvent(42028);

	}

	/**
	 * Method for dynamic routing
	 */
	public int doADHoc() throws NWException {

		// Starts ad-hoc routing from the first stored step; no step record raises 10107. An empty
		// step ID means there is nothing to route, so the ad-hoc records are deleted and the item
		// stays as it was. Otherwise the item is closed if open, suspended, given its first step
		// as a child and turned into a parent type. Both paths return 1.
		ADHocStep step = getWorkItemPersistAdaptor().getFirstStep(getWorkItemID());
		if (step == null) {
			throw new EngineException(10107, "(first ad-hoc step)workitem id<" + this.getWorkItemID() + ">");
		}
		if (Util.isNullOrEmpty(step.getStepID())) {
			getWorkItemPersistAdaptor().deleteADHoc(this);
			return 1;
		}

		// 原工作项中断
		if (this.curState == 2)
			this.close();
		this.suspend();

		// 以下创建子工作项
		createADHocStep(step, this.getWorkItemID());
		// 将原工作项转为父工作项
		this.updateType2Parent();

		return 1;
	}

	/**
	 * 功能：修改工作项类型
	 * 
	 * @param type ：
	 *            新类型
	 * @exception com.neusoft.uniflow.common.StorageException
	 *                The exception description.
	 * @exception com.neusoft.uniflow.engine.exception.EngineException
	 *                The exception description.
	 */
	private void updateType(int type) throws StorageException, EngineException {
		// Updates the in-memory type before storing it, so later getSubWorkItemList calls in the
		// same operation see the new type.
		wiType = type;
		getWorkItemPersistAdaptor().updateType(this, type);
	}

	/**
	 * Completes one ad-hoc step (state 4 through setState) and fetches the next. An empty next
	 * step ID means routing is finished: the parent is either set to running and completed, or
	 * resumed, depending on submitSourceWorkitem. Otherwise the next step is created under the
	 * same parent, so steps run one after another as siblings.
	 */
	private void adhocStepComplete() throws NWException {
		// 设置当前子工作项状态
		setState(4);

		// 取下一动态操作
		ADHocStep step = getWorkItemPersistAdaptor().getNextStep(getWorkItemID());
		if (Util.isNullOrEmpty(step.getStepID())) {

			// 取得父工作项
			WorkItemInstance workItem = getParentWorkItem();

			// 如果设定提交主工作项

			if (submitSourceWorkitem) {

				// 完成父工作项

				workItem.setState(1); // 先置为运行态

				// Runs the parent's own complete(), which dispatches on the parent's type and
				// state as usual.
				workItem.complete();

			} else {

				// 激活父工作项
				workItem.resume();
			}
		} else {
			createADHocStep(step, this.superWorkItemID);
		}
	}

	/**
	 * 功能：激活动态路由
	 * 
	 * @exception com.neusoft.uniflow.common.NWException
	 *                The exception description.
	 */
	public void startADHoc() throws NWException {
		// Transaction wrapper for doADHoc with async event 552; it writes no engine message and no
		// failure log.
		try {

			getWorkItemPersistAdaptor().begin();

			doADHoc();

			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getWorkItemID(), getPriority(), 552);

			getWorkItemPersistAdaptor().commit();
		} catch (NWException e) {

			getWorkItemPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
	}

	/**
	 * Builds an Operator from the step record. When the step has no account, it is looked up as a
	 * person (type 0) or as a role (type 1). Agents are then applied. The step ID becomes the new
	 * item's ID, and parentWorkItemID becomes its superWorkItemID before initAdHocWorkItem stores
	 * it.
	 */
	private void createADHocStep(ADHocStep step, String parentWorkItemID) throws NWException {

		WorkItemInstance newStep = createWorkItemInst(1);

		Operator operator = new Operator();
		operator.setID(step.getOperatorID());
		operator.setType(step.getOperatorType());
		operator.setActorID(step.getOperatorID());
		operator.setActorType(step.getOperatorType());
		operator.setActionType(this.getActionType());

		if (Util.isNullOrEmpty(step.getOperatorAccount())) {

			if (operator.getType() == 0) {
				Operator oper = getOperatorManager().getOperatorByID(step.getOperatorID());
				step.setOperatorAccount(oper.getAccount());
			}
			if (operator.getType() == 1) {
				Operator oper = getOperatorManager().getOperatorByRoleID(step.getOperatorID());
				step.setOperatorAccount(oper.getAccount());
			}
		}

		operator.setAccount(step.getOperatorAccount());
		operator.setActorName(step.getOperatorAccount());
		operator.setOriginID(step.getOperatorID());
		operator.setOriginName(step.getOperatorAccount());
		operator.setOriginType(step.getOperatorType());
		
		parseAgent(operator);
		newStep.wiID = step.getStepID();
		newStep.superWorkItemID = parentWorkItemID;
		newStep.initAdHocWorkItem(this, operator);
	}
	
	
	/**
	 * Only types 0 and 1 are accepted. Send type 0 keeps action type 0, and any other value
	 * becomes 1 (compulsory), so sendType 2 gives 1. Each call adds one Operator; duplicates are
	 * not filtered.
	 */
	public void addParti(int partiType, String partiID, int sendType) throws NWException {
		if (partiType != 0 && partiType != 1)
			throw new NWException("type parameter is error.");
		
		Operator operator = new Operator();
		operator.setActionType(sendType == 0 ? 0 : 1);
		operator.setEntityType(partiType);
		operator.setEntityID(partiID);
		
		operator.setType(partiType);
		operator.setID(partiID);
		operator.setActorID(partiID);
		operator.setActorType(partiType);
		partiSet.add(operator);
	}
	
	
	/**
	 * Transaction wrapper for commissionMutil over the gathered participants, with engine message
	 * 244 and async event 553; an empty set throws before the transaction starts.
	 */
	public void executeCommission() throws NWException {
		// 检测是否已经设置好了目标人员,没有的话抛异常
		if (partiSet.isEmpty())
			throw new EngineException("Don't set participants.");
		
		try {
			getWorkItemPersistAdaptor().begin();
			// 调用委托流程
			commissionMutil(partiSet);
			// 记日志
			engineMessage(244);
			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getWorkItemID(), getPriority(),553);
			
			getWorkItemPersistAdaptor().commit();
		} catch (NWException e) {
			getWorkItemPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
	}
	
	/**
	 * Transaction wrapper for reassignMutil, with engine message 220 and async event 545; it needs
	 * at least one participant from addParti.
	 */
	public void executeReassign () throws NWException {
		if (partiSet.isEmpty())
			throw new EngineException("Don't set participants.");
		try {
			getWorkItemPersistAdaptor().begin();
			// 重分配
			reassignMutil(partiSet);
			// 记日志
			engineMessage(220);
			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getWorkItemID(), getPriority(),545);
			
			getWorkItemPersistAdaptor().commit();
		} catch (NWException e) {
			getWorkItemPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
	}
	
    protected DefinitionManager getDefManager() throws EngineException {
		return getEngine().getDefinitionManager();
	}
	
	/**
	 * Handles one warning firing. Without a timer, the warning record is simply removed. Action 0
	 * marks the item overdue (time state 0→2, 1→3) and schedules the next warning. Action 1 does
	 * the same after invoking the configured warning application, and removes the record when no
	 * such application is defined. Other action values do nothing.
	 */
	public void warn(TimeOutInst timeOutInst) throws NWException {

		NWTimerEntity timer = getTimer();
		if (timer == null) {
			try {

				getWorkItemPersistAdaptor().begin();

				getWorkItemPersistAdaptor().removeWarningInst(this.getWorkItemID());

				getWorkItemPersistAdaptor().commit();
			} catch (Exception e) {
				getWorkItemPersistAdaptor().rollback();
				throw new NWException(e);
			} finally {
				finallyDeal();
			}

		} else {
			switch (timer.getWarningAction()) {
				case 0 :

					try {
						getWorkItemPersistAdaptor().begin();

						if (this.timeState == 0) {
							getWorkItemPersistAdaptor().updateOverdued(this, 2);
						} else if (this.timeState == 1) {
							getWorkItemPersistAdaptor().updateOverdued(this, 3);
						}
						// 如果已到期
						if (!timeOutInst.getCreateTime().before(timeOutInst.getWhenTimeOut())) {
							Calendar cal = Calendar.getInstance();
							cal.setTime(timeOutInst.getWhenTimeOut());
							// 提醒时间间隔,未设置时默认10分钟
							int interval = timeOutInst.getWarningInterval();
							interval = interval == 0 ? 10 : interval;
							cal.add(Calendar.MINUTE, interval);
							timeOutInst.setCreateTime(cal.getTime());
						} else {
							// 未到期，从超时时间开始计时
							timeOutInst.setCreateTime(timeOutInst.getWhenTimeOut());
						}
						// A single-warning record drops from 1 to 0 and is removed; an
						// Integer.MAX_VALUE record keeps being stored for the next firing.
						timeOutInst.setWarningCount(timeOutInst.getWarningCount() - 1);
						if (timeOutInst.getWarningCount() > 0) {
							getWorkItemPersistAdaptor().setWarningInst(timeOutInst);
						} else {
							getWorkItemPersistAdaptor().removeWarningInst(this.getWorkItemID());
						}
						getWorkItemPersistAdaptor().commit();
					} catch (Exception e) {
						getWorkItemPersistAdaptor().rollback();
						throw new NWException(e);
					} finally {
						finallyDeal();
					}

					break;
				case 1 :
					try {
						getWorkItemPersistAdaptor().begin();
						ApplicationDef appDef = getDefManager().getAppDef(timer.getWarningApplication());
						if (appDef != null) {
							// Queues application call 603 for this item on the host named by the
							// warning application's definition.
							AppAsyncInvokeServiceFactory.getService().invokeApp(603, this.getWorkItemID(), this.getPriority(), 603, appDef.getHost());
							if (this.timeState == 0) {
								getWorkItemPersistAdaptor().updateOverdued(this, 2);
							} else if (this.timeState == 1) {
								getWorkItemPersistAdaptor().updateOverdued(this, 3);
							}
							// 如果已到期
							if (!timeOutInst.getCreateTime().before(timeOutInst.getWhenTimeOut())) {
								Calendar cal = Calendar.getInstance();
								cal.setTime(timeOutInst.getWhenTimeOut());
								// 提醒时间间隔,未设置时默认10分钟
								int interval = timeOutInst.getWarningInterval();
								interval = interval == 0 ? 10 : interval;
								cal.add(Calendar.MINUTE, interval);
								timeOutInst.setCreateTime(cal.getTime());
							} else {
								// 未到期，从超时时间开始计时
								timeOutInst.setCreateTime(timeOutInst.getWhenTimeOut());
							}
							timeOutInst.setWarningCount(timeOutInst.getWarningCount() - 1);
							if (timeOutInst.getWarningCount() > 0) {
								getWorkItemPersistAdaptor().setWarningInst(timeOutInst);
							} else {
								getWorkItemPersistAdaptor().removeWarningInst(this.getWorkItemID());
							}
						} else {
							getWorkItemPersistAdaptor().removeWarningInst(this.getWorkItemID());
						}
						getWorkItemPersistAdaptor().commit();
					} catch (Exception e) {
						getWorkItemPersistAdaptor().rollback();
						throw new NWException(e);
					} finally {
						finallyDeal();
					}
					break;
			}
		}
	}

	/**
	 * Fills a new ad-hoc step from its parent and operator and stores it. Unlike the child create,
	 * the action type comes from the parent rather than the operator, r_data_id is always shared
	 * and no timers are added; it ends with log 42001 and notify 541.
	 */
	private void initAdHocWorkItem(WorkItemInstance parentWorkItem, Operator operator) throws NWException {

		this.extProp = parentWorkItem.getExtProp();

		this.priority = parentWorkItem.getPriority();
		this.userName = operator.getAccount();
		this.userID = operator.getID();
		this.userType = operator.getType();
		this.setOriginalID(operator.getOriginID());
		this.setOriginalName(operator.getOriginName());
		this.setOriginalType(operator.getOriginType());
		this.setActorID(operator.getActorID());
		this.setActorName(operator.getActorName());
		this.setActorType(operator.getActorType());

		this.curState = 1;
		this.procInstID = parentWorkItem.getProcInstID();
		this.actInstID = parentWorkItem.getActInstID();
		this.actionType = parentWorkItem.getActionType();
		this.description = parentWorkItem.getDescription();

		this.startTime = getPersistAdaptor().getDBTime();
		this.setLimitTime(parentWorkItem.getLimitTime());

		this.appName = parentWorkItem.appName;
		this.setAppType(parentWorkItem.getAppType());
		this.category = parentWorkItem.category;
		this.wiName = parentWorkItem.getName();
		this.completeTime = parentWorkItem.completeTime;
		this.appURL = parentWorkItem.appURL;
		this.needCommitRole = parentWorkItem.needCommitRole;
		this.createWorkitem = parentWorkItem.createWorkitem;
		this.r_data_id = parentWorkItem.r_data_id;
		this.customMessage = parentWorkItem.customMessage;
		this.clientAppType = parentWorkItem.clientAppType;
		
		this.userEntityType = parentWorkItem.userEntityType;
		this.userEntityID = parentWorkItem.userEntityID;
		this.userEntityName = parentWorkItem.userEntityName;

		getWorkItemPersistAdaptor().add(this);

		workItemLogEvent(42001);
		this.notify(1, 541, -1);
	}

	/**
	 * Forwards to noitfy with the current state; event 541 (item created) additionally triggers
	 * the new-task notification.
	 */
	private void notify(int eventType, int eventID, int oldState) throws NWException {
		noitfy(eventType, eventID, oldState, this.curState);

		// 新建工作项时发送新任务通知
		if (eventID == 541) {
			notifyNewTask();
		}
	}

	/**
	 * Does nothing unless the engine context enables new-task notification; otherwise queues
	 * application call 700 to the configured application manager.
	 */
	private void notifyNewTask() throws NWException {

		boolean isNewTaskNotify = EngineFactory.getEngine().getContext().isNewTaskNotify();
		if (!isNewTaskNotify)
			return ;
		
		AppAsyncInvokeServiceFactory.getService().invokeApp(700, getWorkItemID(), 
				getPriority(), 700,
				getEngine().getContext().getAppMgrCfg().getManagerName());
		
	}
	/**
	 * Resolves the process definition through the activity and process instances and sends the
	 * event ID, old state and a fixed 2 to the message manager; eventType and newState are not
	 * passed on.
	 */
	private void noitfy(int eventType, int eventID, int oldState, int newState) throws NWException {
		ProcessDef procDef = getActivityInstance().getProcessInstance().getProcessDefine();
		getMessageManager().notify(procDef, this, eventID, oldState, 2);
	}

	/**
	 * Runs after every transaction wrapper: it releases message resources, prints the buffered log
	 * and clears the thread-bound engine context.
	 */
	protected void finallyDeal() throws NWException {
		getMessageManager().finallyDealMessageResource();
		getEngine().getLogger().print();
		getEngine().clearThreadEngineContext();
	}

	private void workItemLogEvent(int actionID) throws EngineException {
		getEngine().getLogger().infoEngineWorkItemEvent(actionID, getWorkItemID(), this.getUserName());
	}

	/**
	 * Records an engine log message with a fresh GUID, the event ID, this item's user ID as
	 * sender, its work item ID as the parameter and return value "-1".
	 */
	private void engineMessage(int eventID) throws StorageException, EngineException {
		EngineLogMessage message = new EngineLogMessage();
		message.setId(Util.generateGUID());
		message.setEventId(eventID);
		message.setSenderAccount(userID);
		message.setParameters(this.wiID);
		message.setReturnValue("-1");
		getMessageManager().logEngineMessage(message);
	}

    private EventNotifier getMessageManager() throws EngineException {
		return getEngine().getMessageManager();
	}

	/**
	 * Marks the overdue flag only while the item is running or open; other states are left
	 * unchanged.
	 */
	public void overdued() throws StorageException, EngineException {
		if (curState == 2 || curState == 1) {
			getWorkItemPersistAdaptor().updateOverdued(this, 1);
		}
	}
	
    /**
     * Returns a new vector holding clone() of each variable, in the same order.
     */
    private Vector cloneVariableList(Vector variables) throws EngineException {
		Vector ret = new Vector();
		for (int i = 0; i < variables.size(); i++) {
			Variable variable = (Variable) variables.elementAt(i);
			ret.addElement(variable.clone());
		}
		return ret;

	}

	public Engine getEngine() throws EngineException {
		return EngineFactory.getEngine();
	}

	/**
	 * The type argument is handed straight to the factory: 0 for reassigned children and 1 for
	 * ad-hoc steps.
	 */
	private WorkItemInstance createWorkItemInst(int type) throws EngineException {
		return WorkflowObjectFactory.createWorkitemInstWithID(type);
	}

	public IPersistence getPersistAdaptor() throws EngineException {
		return getEngine().getPersistManager().getPersistence();
	}

	public IVariablePersistAdaptor getVariablePersistAdaptor() throws EngineException {
		return getEngine().getPersistManager().getVariablePersistAdaptor();
	}

	protected ActInstPersistence getActInstPersistAdaptor() throws EngineException {
		return getEngine().getPersistManager().getActInstPersistAdaptor();
	}

	protected IProcInstPersistAdaptor getProcInstPersistAdaptor() throws EngineException {
		return getEngine().getPersistManager().getProcInstPersistAdaptor();
	}

	protected IWorkItemPersistAdaptor getWorkItemPersistAdaptor() throws EngineException {
		return getEngine().getPersistManager().getWorkItemPersistAdaptor();
	}
	
	protected OperatorManager getOperatorManager() throws EngineException {
		return getEngine().getOperatorManager();
	}
	
	protected boolean isCcSubmit() throws EngineException {
		return getEngine().getContext().isCcSubmit();
	}
	
	
	/**
	 * Lets AgentUtil replace the operator with an agent unless this item's noAgent extended
	 * property says otherwise; the callback supplies the process definition ID only when AgentUtil
	 * asks for it.
	 */
	private void parseAgent(Operator operator) throws NWException {
    	String noAgentExtProperty = this.getExtendProperty("noAgent");
    	// for process's agent
    	AgentUtil.parseByAgent(operator, new IProcDefIDCallBack() {
    		public String getProcDefID() throws NWException {
    			return WorkItemInstance.this.getProcInst().getProcDefID();
    		}
    	}, noAgentExtProperty);
	}
}
