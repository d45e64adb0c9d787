/*
 * Drives a manual activity instance through its work items. It resolves participants from a
 * per-activity process variable, the activity definition and several participant kinds, filters
 * them and maps agents, then creates one work item per resulting operator. execute and the
 * rollback paths pass the new items to postExecute, which may complete the activity at once
 * depending on the parallel type and each item's action type. Later work item events come back
 * through openWorkItem, closeWorkItem and workItemComplete, which record the triggering item in
 * the inherited workitemInst field that canClose, abortWorkItems, completeWorkItems and
 * getActInstParticipant all read. Lifecycle calls cascade to the work items, and participant
 * changes run inside a transaction begun on the activity adaptor and committed or rolled back
 * before finallyDeal.
 */
package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.api.handler.InstUtil;
import com.neusoft.uniflow.api.handler.NWActInst;
import com.neusoft.uniflow.api.handler.NWRelDataInst;
import com.neusoft.uniflow.api.handler.NWWorkItem;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.ManualActDef;
import com.neusoft.uniflow.engine.def.ProcessDef;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.exception.OperatorException;
import com.neusoft.uniflow.engine.factory.WorkflowObjectFactory;
import com.neusoft.uniflow.engine.operator.Operator;
import com.neusoft.uniflow.engine.operator.OperatorPreserve;
import com.neusoft.uniflow.engine.util.AgentUtil;
import com.neusoft.uniflow.engine.util.IProcDefIDCallBack;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.engine.variable.XMLVariable;
import com.neusoft.uniflow.service.app.AppAsyncInvokeServiceFactory;
import com.neusoft.uniflow.service.cfg.EngineVariability;
import com.neusoft.uniflow.util.DBUtil;
import com.neusoft.uniflow.util.ParseUtil;
import com.neusoft.uniflow.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 手工环节实例类
 * 
 */
public class ManualActivityInstance extends BusinessActInst {

	private static final long serialVersionUID = -5431894090885694533L;

	/**
	 * 后处理过滤条件
	 */
	private String participant_filter = "";

	// 变更参与者的时候用的 user or role //
	private Vector partiSet = new Vector();

	public ManualActivityInstance() {
	}

	public ManualActivityInstance(String psnID) {
		super(psnID);
	}

	/**
	 * 创建手工环节实例
	 * 
	 * @param procInstID
	 *            流程实例ID
	 * @param preActInst
	 *            前一个环节实例对象
	 * @param actDef
	 *            环节定义对象
	 * @param variableID
	 * @param variableList
	 *            流程变量列表
	 * @param targetActInstID
	 *            目标环节实例ID
	 * @param isBackToSource
	 *            是否回退源头
	 */
	public void createRollBack(String procInstID, ActivityInstance preActInst, ActivityDef actDef,
			String variableID, Vector variableList, String targetActInstID, boolean isBackToSource)
			throws NWException {
		// This overload fixes the participant source to 2, so createRollbackWorkItems lets the
		// engine configuration choose between definition participants and the target's completed
		// operators; the instance is initialised from the definition and variables before
		// executeRollback runs.
		initInstProperties(actDef, variableList);
		executeRollback(targetActInstID, isBackToSource, 2);
	}

	/**
	 * 
	 * 创建手工环节实例
	 * 
	 * @param procInstID
	 *            流程实例ID
	 * @param preActInst
	 *            前一个环节实例对象
	 * @param actDef
	 *            环节定义对象
	 * @param variableID
	 * @param variableList
	 *            流程变量列表
	 * @param targetActInstID
	 *            目标环节实例ID
	 * @param isBackToSource
	 *            是否回退源头
	 * @param isGetDefParticipant
	 *            参与者=0时，用定义的参与者，=1时，用操作者。=2时，用配置文件
	 */
	public void createRollBack(String procInstID, ActivityInstance preActInst, ActivityDef actDef,
			String variableID, Vector variableList, String targetActInstID, boolean isBackToSource,
			int isGetDefParticipant) throws NWException {
		// The caller's participant choice is forwarded unchanged; values other than 0 and 1 fall
		// back to the engine configuration inside createRollbackWorkItems.
		initInstProperties(actDef, variableList);
		executeRollback(targetActInstID, isBackToSource, isGetDefParticipant);
	}

	/**
	 * 检查是否可以关闭环节实例
	 * 
	 * @throws NWException
	 */
	protected void com_Close() throws NWException {
		// 相关工作项都关闭的情况下
		boolean ok = canClose();
		// The parent close runs only when canClose reports no counted work item in state 2;
		// otherwise the call returns silently and the activity stays open.
		if (ok) {
			super.com_Close();
		}
	}

	/**
	 * 完成手工环节实例
	 * 
	 * @throws NWException
	 */
	public void com_complete() throws NWException {
		// The list is read before completion so that the same snapshot is later handed to
		// completeWorkItems.
		Vector workItemList = getWorkItemList();
		// Operation level 0 delegates wholly to the parent; any other level first merges work item
		// relevant data into the activity variables through collectWorkItemRD, then completes and
		// notifies the process instance itself.
		if (getOperationLevel() == 0) {
			super.com_complete();
		} else {
			collectWorkItemRD(null, workItemList);
			super.complete();
			ProcessInstance procInst = super.getProcessInstance();
			procInst.actComplete(this);
		}
		// Runs on both paths: each item not in state 4, other than the recorded workitemInst, is
		// marked complete through copyWorkItemComplete.
		completeWorkItems(workItemList);
	}

	/**
	 * 执行手工环节实例
	 * 
	 * @throws NWException
	 */
	public void execute() throws NWException {
		// Participant resolution throws OperatorException 10120 when nobody is found, unless the
		// engine configuration allows the activity to continue without operators (see
		// getOperators).
		Vector workItems = createWorkItemsByOperators(getOperators());
		// An empty result is only possible when that configuration allows it; then neither
		// super.execute nor postExecute runs.
		if (!workItems.isEmpty()) {
			super.execute();
			postExecute(workItems);
		}
	}

	/**
	 * 执行工作项后，是否继续运行
	 * 
	 * @param workItems
	 * @throws NWException
	 */
	private void postExecute(Vector workItems) throws NWException {
		// Scans the new items: action type 1 items are the master items still to be handled, and
		// action type 2 items are the auto-commit ones marked by filterIgnoreOperator.
		boolean isCompleteManualNode = false;// 标注是否直接完成手工环节
		boolean isAllMasterWorkItemsCompleted = true;// 是否所有的主要工作项完成
		boolean isHasAutoCommit = false;// 标注是否提交给前步操作者，有提交主动完成当前工作项，并完成整个手工环节

		for (int i = 0; i < workItems.size(); i++) {
			WorkItemInstance itemInst = (WorkItemInstance) workItems.get(i);
			// Any action type 1 item clears the all-completed flag; if every operator has action
			// type 0, for example, the flag stays true and the activity can complete at once.
			if (itemInst.getActionType() == 1) {
				isAllMasterWorkItemsCompleted = false;
			} else if (itemInst.getActionType() == 2) {
				isHasAutoCommit = true;
				// Auto-commit items are completed straight away, before the parallel-type decision
				// is made.
				itemInst.copyWorkItemComplete();
			}
		}

		// Parallel type 0 completes on an auto-commit item or when no master item exists; types 1
		// and 3 complete only when no master item exists; type 2 tests the post condition; any
		// other type never completes here.
		int parallelType = getParallelType();
		if (parallelType == 0) {
			if (isHasAutoCommit || isAllMasterWorkItemsCompleted) {
				isCompleteManualNode = true;
			}
		} else if (parallelType == 1 || parallelType == 3) {
			if (isAllMasterWorkItemsCompleted) {
				isCompleteManualNode = true;
			}
		} else if (parallelType == 2) {
			// 获取变量值，判断是否符合条件；符合此时完成手工环节，不符合等待变量发生改变
			boolean isPostConditionMet = checkCondition(this.getPostCondition(), this.getVariableList());
			// A failed condition with no master item pending stores condition flag 2 and logs it,
			// so the activity waits for variables to change; a failed condition with master items
			// pending records nothing.
			if (!isPostConditionMet && isAllMasterWorkItemsCompleted) {
				getActInstPersistAdaptor().updateConditionFlag(this, 2);
				getEngine().getLogger().info(new StringBuffer("Post condition not matched,condition<")
						.append(this.getPostCondition()).append(">,act int id<").append(this.getActInstID()).append(">")
						.toString());
			} else if (isPostConditionMet) {
				isCompleteManualNode = true;
			}
		}
		// directComplete completes the items via completeWorkItems, then the activity, then
		// informs the process instance so it can advance.
		if (isCompleteManualNode) {
			directComplete(workItems);
		}
	}

	/**
	 * 直接完成手工环节
	 * 
	 * @param workItems
	 *            工作项列表
	 * @throws NWException
	 */
	private void directComplete(Vector workItems) throws NWException {
		// A null list skips work item completion; removeParticipant passes null when no work item
		// remains.
		if (workItems != null) {
			completeWorkItems(workItems);
		}
		// Calls the parent complete directly, so this class's complete override and its canClose
		// check are bypassed.
		super.complete();
		ProcessInstance procInst = super.getProcessInstance();
		procInst.actComplete(this);
	}

	/**
	 * 获取手工环节定义
	 * 
	 * @return 手工环节定义
	 * @throws NWException
	 */
	public ManualActDef getManulActDef() throws NWException {
		// Loads the definition lazily by actDefID from the process definition and caches it in the
		// inherited actDef field; a definition that is not a ManualActDef fails the cast with
		// ClassCastException.
		if (actDef == null) {
			ProcessDef procDef = getProcessInstance().getProcessDefine();
			actDef = (ManualActDef) procDef.getActDef(actDefID);
		}
		return (ManualActDef) actDef;
	}

	/**
	 * 执行环节回退
	 * 
	 * @param targetActInstID
	 *            目标环节实例ID
	 * @param isBackToSource
	 *            是否回退到源头
	 * @param isGetDefParticipant
	 *            参与者=0时，用定义的参与者，=1时，用操作者。=2时，用配置文件
	 * @throws NWException
	 */
	public void executeRollback(String targetActInstID, boolean isBackToSource, int isGetDefParticipant)
			throws NWException {
		// The instance is executed first so that it exists before rollback work items are created
		// against it.
		super.execute();
		// Flow direction 2 is used for a rollback to the source and 1 for any other rollback;
		// executeCompensation also sets 1.
		setFlowDirection(isBackToSource ? 2 : 1);
		createRollbackWorkItems(targetActInstID, isGetDefParticipant);
	}

	/**
	 * 流程实例在abort时调用该方法，解除关联数据，中止完成中的工作项
	 * 
	 * @throws NWException
	 */
	public void abort() throws NWException {
		// Every work item is aborted, whatever its state, before the activity itself.
		Vector workItems = getWorkItemList();
		for (int i = 0; i < workItems.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) workItems.elementAt(i);
			workItem.abort();
		}
		super.abort();
	}

	/**
	 * 流程实例在强制中止时调用该方法，解除关联数据，中止完成中的工作项，不通知工作列表
	 * 
	 * @throws NWException
	 */
	public void abortWithoutNotify() throws NWException {
		// Same cascade as abort, but every item and the parent use the no-notify variant.
		Vector workItems = getWorkItemList();
		for (int i = 0; i < workItems.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) workItems.elementAt(i);
			workItem.abortWithoutNotify();
		}
		super.abortWithoutNotify();
	}

	/**
	 * 挂起环节实例，递归挂起工作项
	 * 
	 * @throws NWException
	 */
	public void suspend() throws NWException {
		// The activity is suspended first; items in state 3 (the state closeWorkItem resumes from)
		// or state 5 are skipped and every other item gets activitySuspend.
		super.suspend();
		Vector workItems = getWorkItemList();
		for (int i = 0; i < workItems.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) workItems.elementAt(i);
			if (workItem.getCurState() != 3 && workItem.getCurState() != 5) {
				workItem.activitySuspend();
			}
		}
	}

	/**
	 * 撤回当前环节的手工环节实例，多个分支的撤回其他分支在手工环节的提交操作不影响本分支继续前进提交
	 * 
	 * @throws NWException
	 */
	public void withDraw() throws NWException {
		// After the parent withdraw, the activity's work items are deleted by activity instance
		// ID, then timeout and warning records are cleared for each item ID returned by
		// getWorkItemList.
		super.withDraw();
		getActInstPersistAdaptor().deleteWIByAIID(getActInstID());
		Vector workitems = getWorkItemList();
		for (int i = 0; i < workitems.size(); i++) {
			getActInstPersistAdaptor()
					.removeTimeOutAndWarning(((WorkItemInstance) workitems.get(i)).getWorkItemID());
		}
		// Work item variables are cleared only at non-zero operation levels, the same levels at
		// which com_complete merges them through collectWorkItemRD.
		if (getOperationLevel() != 0) {
			getVariablePersistAdaptor().deleteWorkItemVariableByAIID(getActInstID()); // 清除工作项变量
		}
	}

	/**
	 * 撤回时，工作项被查看，工作项状态变为运行中
	 * 
	 * @throws NWException
	 */
	public void withDrawWorkItem(WorkItemInstance workItem) throws NWException {
		// Marks the activity running in storage, then lets the process instance react to the
		// withdraw.
		getActInstPersistAdaptor().updateRunningState(getActInstID());
		getProcessInstance().actWithDraw(this);
	}

	/**
	 * 恢复当前环节，必须该环节状态为挂起状态或挂起状态的父不为挂起状态，且其下所有工作项状态为挂起状态才能恢复
	 * 
	 * @throws NWException
	 */
	public void resume() throws NWException {
		// The activity is resumed first; only items outside states 1, 2, 4 and 5, such as those in
		// state 3, are resumed after it.
		super.resume();
		Vector workItems = getWorkItemList();
		for (int i = 0; i < workItems.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) workItems.elementAt(i);
			if (workItem.getCurState() != 5 && workItem.getCurState() != 1
					&& workItem.getCurState() != 4
					&& workItem.getCurState() != 2) {
				workItem.activityResume();
			}
		}
	}

	/**
	 * Restart cascades to every work item after the parent restart, with no state filter.
	 */
	public void processRestart() throws NWException {
		super.processRestart();
		Vector workItems = getWorkItemList();
		for (int i = 0; i < workItems.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) workItems.elementAt(i);
			workItem.processRestart();
		}
	}

	/**
	 * 工作项被打开
	 * 
	 * @param workItemInst
	 *            打开的工作项实例对象
	 * @throws NWException
	 */
	public void openWorkItem(WorkItemInstance workItemInst) throws NWException {
		// 手工环节以第一个打开的工作项作为基准工作项，挂起其它工作项
		if (workItemInst.isMustTransact() && getParallelType() == 0) {
			// The other transact items are compared by work item ID, and those in state 4 or 5 are
			// left alone, so only items still open are suspended.
			Vector workItems = getTransactWorkItemList();
			for (int i = 0; i < workItems.size(); i++) {
				WorkItemInstance workItem = (WorkItemInstance) workItems.elementAt(i);
				if (workItem.getWorkItemID().equals(workItemInst.getWorkItemID())) {
					continue;
				}
				if (workItem.getCurState() == 4
						|| workItem.getCurState() == 5) {
					continue;
				}
				workItem.activitySuspend();
			}
		}
		// When the activity is already in state 2, activation of activity and process is skipped,
		// so opening a second item does not activate them again.
		if (getCurState() == 2) {
			return;
		}
		// The activity is activated before the process instance.
		super.active();
		ProcessInstance procInst = getProcessInstance();
		procInst.active();
	}

	/**
	 * 工作项被关闭
	 * 
	 * @param workitemInst
	 *            关闭的工作项实例对象
	 * @throws NWException
	 */
	public void closeWorkItem(WorkItemInstance workitemInst) throws NWException {
		// Recording the closed item makes canClose pass its ID to the count query and makes
		// abortWorkItems and completeWorkItems skip it.
		this.workitemInst = workitemInst;
		// Mirror of openWorkItem for parallel type 0 and a must-transact item: the other transact
		// items still in state 3 are resumed. IDs are compared ignoring case here, unlike in
		// openWorkItem.
		if (workitemInst.isMustTransact() && getParallelType() == 0) {
			Vector workItems = getTransactWorkItemList();
			for (int i = 0; i < workItems.size(); i++) {
				WorkItemInstance workItem = (WorkItemInstance) workItems.elementAt(i);
				if (workItem.getWorkItemID().equalsIgnoreCase(workitemInst.getWorkItemID())) {
					continue;
				}
				// 更新挂起工作项为运行中
				if (workItem.getCurState() == 3) {
					workItem.activityResume();
				}
			}
		}
		// 所有工作项关闭之后才能关闭手工环节
		if (canClose()) {
			// On close, the process instance's currentActivityID field is set to this activity
			// just before activityClose is called.
			super.close();
			ProcessInstance procInst = getProcessInstance();
			procInst.currentActivityID = getActInstID();
			procInst.activityClose();
		}
	}

	/**
	 * 工作项完成处理
	 * 
	 * @param workItemInst
	 *            完成的工作项实例对象
	 * @throws NWException
	 */
	public void workItemComplete(WorkItemInstance workItemInst) throws NWException {
		// The activity takes the item's flow direction before completion is decided.
		setFlowDirection(workItemInst.getFlowDirection());// 设置环节流向为工作项的流向
		// Recording the item makes abortWorkItems and completeWorkItems skip it, and lets
		// getActInstParticipant add its user.
		workitemInst = workItemInst;
		Vector workitems = getWorkItemList();
		boolean isCanAllCompleted = true;

		// Parallel type 2 completes when the post condition holds after this item's data is
		// merged; types 1 and 3 complete only when every other item is in state 4 or 5; any other
		// type completes on the first completed item.
		if (getParallelType() == 2) {// 后条件判断
			isCanAllCompleted = isPostConditionMet(workItemInst, workitems);
		} else if (getParallelType() == 1
				|| getParallelType() == 3) {
			isCanAllCompleted = isOtherWorkitemsHasCompleted(workItemInst.getWorkItemID(), workitems);
		}

		if (isCanAllCompleted) {
			// On completion, the data of all qualifying items is merged, every other item not in
			// state 4 is aborted, and the parent com_complete runs; otherwise nothing changes.
			collectWorkItemRD(workItemInst, workitems);
			abortWorkItems(workitems);
			super.com_complete();
		}
	}

	/**
	 * This item's relevant data is merged and saved before the condition is tested. When the
	 * condition fails and no other item remains outside states 4 and 5, condition flag 2 is stored
	 * and logged, and false tells the caller to wait.
	 */
	private boolean isPostConditionMet(WorkItemInstance workItemInst, Vector workitems) throws NWException {
		unitWorkItemRD(workItemInst);
		boolean isPostConditionMet = this.checkCondition(this.getPostCondition(), this.getVariableList());
		if (isPostConditionMet) {
			return isPostConditionMet;
		} else {
			boolean isOtherCompleted = isOtherWorkitemsHasCompleted(workItemInst.getWorkItemID(), workitems);
			if (isOtherCompleted) {
				getActInstPersistAdaptor().updateConditionFlag(this, 2);
				getEngine().getLogger().info(new StringBuffer("Post condition not matched,condition<")
						.append(this.getPostCondition()).append(">,act int id<").append(this.getActInstID())
						.append(">").toString());
			}
			return false;
		}
	}

	/**
	 * Items in state 2 are closed first, then every item not in state 4 is aborted, and only then
	 * does the parent overtime completion run; both passes use the list read at the start.
	 */
	protected void overTimeComplete() throws NWException {
		Vector workItemList = getWorkItemList();
		for (int i = 0; i < workItemList.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) workItemList.elementAt(i);
			if (workItem.getCurState() == 2) {
				workItem.close();
			}
		}

		for (int i = 0; i < workItemList.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) workItemList.elementAt(i);
			if (workItem.getCurState() != 4) {
				workItem.abort();
			}
		}

		super.overTimeComplete();
	}

	/**
	 * Deletes every work item outright, rather than aborting it, before completing through the
	 * parent.
	 */
	public void branchOverTimeComplete() throws NWException {
		deleteWorkItems();
		super.complete();
	}

	/**
	 * 获取指定环节的参与者。首先从流程变量中获取，如果不存在，再从环节定义中获取。变量中参与者格式：
	 * #参与者ID:参与者类型:参与者行为类型#。获取的参与者列表中如果没有行为类型为1的参与者，则还要从环节定义中获取参与者
	 * 
	 * @param variables
	 *            环节变量
	 * @return 参与者
	 * @throws NWException
	 */
	private Vector getNodeParticipants(Vector variables) throws NWException {
		// A non-empty variable result is kept, and if none of its operators has action type 1 the
		// definition participants are appended to it. For example, a variable giving two action
		// type 0 operators gets the definition list added after them.
		Vector operators = new Vector();
		try {
			operators = getOperatorsFromVariable(getActDefID(), variables);
			if (operators.size() != 0) {
				boolean isDirect = false;
				for (int i = 0; i < operators.size(); i++) {
					Operator ope = (Operator) operators.get(i);
					if (ope.getActionType() == 1) {
						isDirect = true;
						break;
					}
				}
				if (!isDirect) {
					operators.addAll(getManulActDef().getActParticipants());
				}
			} else {
				operators = getManulActDef().getActParticipants();
			}
			// Whatever the source, the list is then expanded per participant type by
			// getOperators(Vector).
			operators = getOperators(operators);
		} catch (NWException ex) {
			throw new OperatorException(ex.getMessage(), ex);
		}
		return operators;
	}

	/**
	 * 根据参与者类型把Operator对象列表转换为单个操作者列表
	 * 
	 * @param operators
	 *            Operator参与者对象列表
	 * @return 单操作者列表
	 * @throws NWException
	 */
	private Vector getOperators(Vector operators) throws NWException {
		// Rewrites each Operator by its type code. Types 2, 3, 6 and the default change the passed
		// objects in place; types 4, 5 and 7 add operators read from other activity instances
		// instead; type 8 builds new operators.
		Vector retOperators = new Vector();
		for (int i = 0; i < operators.size(); i++) {
			Operator operator = (Operator) operators.elementAt(i);
			switch (operator.getType()) {
			case 2: {
				String creator = "";
				// Type 2 becomes the process creator as a type 0 operator; the creator comes from
				// the loaded process instance when there is one, otherwise from storage.
				if (procInst != null) {
					creator = procInst.getCreater();
				} else {
					creator = getProcInstPersistAdaptor().getCreatorID(getProcInstID());
				}
				operator.setID(creator);
				operator.setEntityID(creator);
				operator.setActorID(creator);
				operator.setOriginID(creator);
				operator.setType(0);
				retOperators.addElement(operator);
				break;
			}
			case 3: {
				// Type 3 resolves to the creator's role: the role ID is read once from variable
				// $create_role and cached in procInst.creatorRoleID, and the operator becomes type
				// 7 with entity type 3.
				if (procInst == null) {
					procInst = getProcessInstance();
				}
				if (Util.isNullOrEmpty(procInst.creatorRoleID)) {
					String roleID = procInst.getVariableValue("$create_role");
					operator.setID(roleID);
					operator.setEntityID(roleID);
					operator.setActorID(roleID);
					procInst.creatorRoleID = roleID;
				} else {
					operator.setID(procInst.creatorRoleID);
					operator.setEntityID(procInst.creatorRoleID);
					operator.setActorID(procInst.creatorRoleID);
				}
				operator.setType(7);
				operator.setEntityType(3);
				retOperators.addElement(operator);
				break;
			}
			case 4: {
				// 获取前一环节的所有参与者实例
				Vector preOper = getActInstParticipant(getPreActInstID());
				for (int k = 0; k < preOper.size(); k++) {
					Operator pOper = (Operator) preOper.elementAt(k);
					pOper.setEntityType(4);
					retOperators.addElement(pOper);
				}
				break;
			}
			case 5: {
				// 获取前一环节的所有参与者实例
				Vector preOperators = getActInstParticipant(getPreActInstID());
				// Type 5 also copies the previous activity's participants, but turns each into a
				// type 7 operator whose ID is the $commit_role value, so every copy carries the
				// same role ID.
				String commitRole = getVarValueByName("$commit_role");
				for (int k = 0; k < preOperators.size(); k++) {
					Operator preOperator = (Operator) preOperators.elementAt(k);
					preOperator.setType(7);
					preOperator.setID(commitRole);
					preOperator.setEntityType(5);
					retOperators.addElement(preOperator);
				}
				break;
			}
			case 6: {// 将后处理条件设置在环节实例上
				// Type 6 has no break, so after storing its script in participant_filter it falls
				// through into default and is also added as an ordinary operator.
				participant_filter = operator.getParticipantScript();
			}
			default:
				// Default, reached by every type not listed such as 0 and 1, copies the entity ID
				// into ID and actor ID, and the account into default account and actor name.
				operator.setID(operator.getEntityID());
				operator.setDefAccount(operator.getAccount());
				operator.setActorID(operator.getEntityID());
				operator.setActorName(operator.getAccount());
				retOperators.addElement(operator);
				break;
			case 7: { // 指定环节，获取目标环节的所有参与者
				// The entity ID names an activity definition. When the recorded workitemInst
				// belongs to an activity of that definition, its instance ID is used; otherwise
				// storage is asked for this process's instance of that definition. Copies carry
				// the type 7 operator's action type.
				String actInstID = null;
				ActivityInstance actInst = null;
				if (workitemInst != null) {
					actInst = workitemInst.getActivityInstance();
				}
				if (actInst != null && operator.getEntityID().equals(actInst.getActDefID())) {
					actInstID = actInst.getActInstID();
				} else {
					actInstID = getActInstPersistAdaptor().getActInstID(getProcInstID(), operator.getEntityID());
				}
				// When no instance is found, nothing is added for this operator.
				if (actInstID != null) {
					Vector opers = getActInstParticipant(actInstID);
					for (int k = 0; k < opers.size(); k++) {
						Operator oper = (Operator) opers.elementAt(k);
						oper.setEntityType(7);// 类型改为指定环节类型
						oper.setActionType(operator.getActionType());
						retOperators.addElement(oper);
					}
				}
				break;
			}
			case 8: {
				ProcessDef processDef = getProcessInstance().getProcessDefine();
				Vector vars = processDef.getVariableList();
				// Type 8 maps the entity ID to a process definition variable name and reads that
				// variable; a missing variable raises OperatorException 10121 with the name.
				String varName = getVarNameByID(vars, operator.getEntityID());
				Variable variable = getVariableByName(varName);
				if (variable == null) {
					throw new OperatorException(10121, varName);
				}
				// Variable type 10 holds an XML object whose participant list is added as a whole;
				// other types are parsed as text.
				if (variable.getType() == 10) {
					XMLVariable xmlVar = variable.getXmlObject(procInstID);
					retOperators.addAll(xmlVar.getParti());
				} else {
					String varValue = getVariableValue(variable);
					if (!Util.isNullOrEmpty(varValue)) {
						// The text form is ';'-separated entries of 'type,id'. For example, value
						// "0,u1;1,r2" yields a type 0 operator u1 and a type 1 operator r2, both
						// with entity type 8 and the definition operator's action type.
						String[] operas = varValue.split(";");
						for (int l = 0; l < operas.length; l++) {
							String opera = operas[l];
							int m = opera.indexOf(",");
							// An entry with no comma, or with a leading comma (index -1 or 0),
							// fails the whole value with 10121; a non-numeric type throws
							// NumberFormatException instead.
							if (m <= 0) {
								throw new OperatorException(10121, varValue);
							}
							Operator oper = new Operator();
							oper.setID(opera.substring(m + 1));
							oper.setActionType(operator.getActionType());
							oper.setEntityID(operator.getEntityID());
							oper.setActorID(opera.substring(m + 1));
							oper.setActorType(Integer.parseInt((opera.substring(0, m))));
							oper.setType(Integer.parseInt((opera.substring(0, m))));
							oper.setEntityType(8);
							retOperators.addElement(oper);
						}
					}
				}
				break;
			}
			}
		}
		return retOperators;
	}

	/**
	 * 根据变量对象列表获取指定变量名的变量值，并且由变量值获取参与者列表
	 * 
	 * @param actDefID
	 *            环节定义ID
	 * @param variableList
	 *            变量列表
	 * @return 参与者对象列表
	 * @throws StorageException
	 * @throws EngineException
	 * @throws NWException
	 */
	private Vector getOperatorsFromVariable(String actDefID, Vector variableList) throws StorageException,
			EngineException, NWException {
		// The variable looked for is '$' plus the activity definition ID, compared ignoring case;
		// for example, definition ID act1 reads $act1.
		Vector operators = new Vector();
		String varValue = "";
		String varName = new StringBuffer("$").append(actDefID).toString();
		for (int i = 0; i < variableList.size(); i++) {
			Variable variable = (Variable) variableList.elementAt(i);
			if (variable.getName().equalsIgnoreCase(varName)) {
				varValue = getVariableValue(variable);
				// An empty value ends the search with no operators, so getNodeParticipants falls
				// back to the definition participants.
				if (Util.isNullOrEmpty(varValue)) {
					break;
				}
				// A leading '~' marks a value already taken and yields no operators. Otherwise the
				// value is parsed and saved back with status 1 and a '~' prefix, so the same
				// change applies only once; for example '#u1:0:1#' is stored as '~#u1:0:1#'.
				if (!varValue.startsWith("~")) {
					operators = getOperatorsFromVar(varValue);
					// 加上标识，表明该变更的参与者已经被取出
					variable.setStatus(1);
					variable.setValue("~" + varValue);
					saveVariable(variable);
				}
				// Only the first matching variable is examined.
				break;
			}
		}
		return operators;
	}

	/**
	 * 判断工作项列表中的所有工作项都已经完成时可以关闭手工环节
	 * 
	 * @throws NWException
	 */
	private boolean canClose() throws NWException {
		// Counts this activity's work items in state 2, passing the recorded work item's ID as the
		// third argument, or an empty string when workitemInst is null; any count above zero
		// blocks closing.
		int count = getWorkItemPersistAdaptor().getWorkItemNum(getActInstID(), 2,
				workitemInst == null ? "" : workitemInst.getWorkItemID());
		if (count > 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Work items are deleted before the activity entity.
	 */
	public void deleteEntity() throws NWException {
		deleteWorkItems();
		super.deleteEntity();
	}

	public void deleteCompEntity() throws NWException {
		super.deleteCompEntity();
	}

	/**
	 * 删除环节实例下除传入工作项外的其他工作项（状态为4的除外）
	 * 
	 * @param notIncludeWorkItem
	 *            不参与删除的工作项
	 * @throws NWException
	 */
	private void deleteOtherActiveWorkItems(WorkItemInstance notIncludeWorkItem) throws NWException {
		// Deletes each item not in state 4 except the given one, matched by ID; the argument must
		// be non-null because its ID is read for every such item.
		Vector workItemList = getWorkItemList();
		for (int i = 0; i < workItemList.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) workItemList.elementAt(i);
			if (workItem.getCurState() != 4) {
				if (!workItem.getWorkItemID().equals(notIncludeWorkItem.getWorkItemID())) {
					workItem.deleteEntity();
				}
			}
		}
	}

	/**
	 * 中止其他工作项
	 * 
	 * @param workItemList
	 *            工作项列表
	 * @throws NWException
	 */
	private void abortWorkItems(Vector workItemList) throws NWException {
		// Items in state 4 are left alone, and so is workitemInst when one is recorded; with none
		// recorded, every item not in state 4 is aborted.
		for (int i = 0; i < workItemList.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) workItemList.elementAt(i);
			if (workItem.getCurState() != 4) {
				if (workitemInst == null || (!workItem.getWorkItemID().equals(workitemInst.getWorkItemID()))) {
					workItem.abort();
				}
			}
		}
	}

	/**
	 * 手工环节完成，则把所有工作项全部设置为完成状态
	 * 
	 * @param workItemList
	 *            除去currentWorkItem的工作项列表
	 * @throws NWException
	 */
	private void completeWorkItems(Vector workItemList) throws NWException {
		// Uses the same selection as abortWorkItems, but the chosen items are marked complete
		// through copyWorkItemComplete instead of being aborted.
		for (int i = 0; i < workItemList.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) workItemList.elementAt(i);
			if (workItem.getCurState() != 4) {
				if (workitemInst == null
						|| (!workItem.getWorkItemID().equals(workitemInst.getWorkItemID()))) { // 不是当前工作项
					workItem.copyWorkItemComplete();
				}
			}
		}
	}

	/**
	 * 当环节处于一个返回操作之后处于完成状态中,正常工作项设置为完成状态 否则按照原来正常状态进行处理
	 * 
	 * @throws NWException
	 */
	private void rollBackCompleteWorkItems() throws NWException {
		// Every item not in state 4 gets activityRollbackComplete; items already in state 4 keep
		// their state.
		Vector workItemList = getWorkItemList();
		for (int i = 0; i < workItemList.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) workItemList.elementAt(i);
			if (workItem.getCurState() != 4) {
				workItem.activityRollbackComplete();
			}
		}
	}

	public void afterOverTime() throws NWException {
		// Overtime actions 0, 2 and 4 leave the work items untouched; for any other action, each
		// item whose timeState is not 1 is marked overdue before the parent handling runs.
		if (getOvertimeAction() != 0
				&& getOvertimeAction() != 2
				&& getOvertimeAction() != 4) {
			Vector workItemList = getWorkItemList();
			for (int i = 0; i < workItemList.size(); i++) {
				WorkItemInstance workItem = (WorkItemInstance) workItemList.elementAt(i);
				if (workItem.timeState != 1) {
					workItem.overdued();
				}
			}
		}
		super.afterOverTime();
	}

	/**
	 * 删除该环节下的所有工作项
	 * 
	 * @throws NWException
	 */
	private void deleteWorkItems() throws NWException {
		// Deletes every work item regardless of state.
		Vector workItemList = getWorkItemList();
		for (int i = 0; i < workItemList.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) workItemList.elementAt(i);
			workItem.deleteEntity();
		}
	}

	/**
	 * 过滤参与者
	 * 
	 * @param operators
	 *            参与者对象
	 * @return 过滤的参与者对象
	 * @throws NWException
	 */
	private Vector parserAndFilterOper(Vector operators) throws NWException {
		// Null or empty input is returned as is, which also skips agent mapping.
		if (operators == null || operators.size() == 0) {
			return operators;
		}
		try {
			// Without a filter script, the parallel type picks the parseOperator flags: type 0
			// uses (true,true) or (false,false) depending on the engine's role-to-person setting,
			// type 3 uses (false,false), and any other type uses (true,false). With a script,
			// getOperatorsWithPreserve applies it to each person.
			if (Util.isNullOrEmpty(participant_filter)) {
				if (this.getParallelType() == 0) {
					if (getEngine().getContext().isParseRoleToPerson()) {
						operators = getOperatorManager().parseOperator(true, true, operators);
					} else {
						operators = getOperatorManager().parseOperator(false, false, operators);
					}
				} else if (this.getParallelType() == 3) {
					operators = getOperatorManager().parseOperator(false, false, operators);
				} else {
					operators = getOperatorManager().parseOperator(true, false, operators);
				}
			} else {
				operators = getOperatorsWithPreserve(operators);
			}
		} catch (OperatorException e) {
			// Message IDs 10115 and 10118 empty the list instead of failing, so getOperators can
			// apply its no-operator policy; other operator errors propagate.
			if (e.getMsgID() == 10115
					|| e.getMsgID() == 10118) {
				operators.clear();// 如果用户的帐号都不存，则赋予一个空的集合走后续的处理
			} else {
				throw e;
			}
		}
		// Agent substitution runs on the final list, including a list emptied above.
		parseAgent(operators);
		return operators;
	}

	private void parseAgent(Vector operators) throws NWException {
		// The noAgent extension property is passed to AgentUtil together with a callback that
		// reads the process definition ID from the process instance.
		String noAgentExtProperty = getExtendProperty("noAgent");
		AgentUtil.parseByAgent(operators, new IProcDefIDCallBack() {
			public String getProcDefID() throws NWException {
				return getProcessInstance().getProcDefID();
			}
		}, noAgentExtProperty);
	}

	/**
	 * 过滤后处理中的参与者
	 * 
	 * @param operators
	 *            如果给出则从其中尝试
	 * @return Vector 过滤后的参与者
	 * @throws OperatorException
	 * @throws EngineException
	 */
	private Vector getOperatorsWithPreserve(Vector operators) throws OperatorException, EngineException {
		// Expands the operators to persons that carry ten reserve fields, then evaluates
		// participant_filter once per person after substituting ~USERID and ~RESERVE01 to
		// ~RESERVE10.
		operators = getOperatorManager().parseOperatorToPersonsWithPreserve(operators);
		for (int k = 0; k < operators.size(); k++) {
			OperatorPreserve operator = (OperatorPreserve) operators.get(k);

			String strCondition = participant_filter;
			// replaceString wraps each replacement in double quotes, so for user u1 the token
			// ~USERID is replaced by "u1", quotes included.
			strCondition = replaceString(strCondition, "~USERID", operator.getID());
			strCondition = replaceString(strCondition, "~RESERVE01", operator.m_strPreserve01);
			strCondition = replaceString(strCondition, "~RESERVE02", operator.m_strPreserve02);
			strCondition = replaceString(strCondition, "~RESERVE03", operator.m_strPreserve03);
			strCondition = replaceString(strCondition, "~RESERVE04", operator.m_strPreserve04);
			strCondition = replaceString(strCondition, "~RESERVE05", operator.m_strPreserve05);
			strCondition = replaceString(strCondition, "~RESERVE06", operator.m_strPreserve06);
			strCondition = replaceString(strCondition, "~RESERVE07", operator.m_strPreserve07);
			strCondition = replaceString(strCondition, "~RESERVE08", operator.m_strPreserve08);
			strCondition = replaceString(strCondition, "~RESERVE09", operator.m_strPreserve09);
			strCondition = replaceString(strCondition, "~RESERVE10", operator.m_strPreserve10);
			// The completed text is evaluated by ParseUtil.parseCondition against the activity
			// variables and the process instance ID.
			if (!strCondition.endsWith(";")) { // 补上变量级别的分号
				strCondition = new StringBuffer(strCondition).append(";").toString();
			}
			boolean res = ParseUtil.parseCondition(strCondition, variables, procInstID);
			// 不符合条件的参与者去掉
			if (!res) {
				// Removing at k and then decrementing k keeps the next person from being skipped,
				// since the later elements shift down by one.
				operators.removeElementAt(k);
				k--;
			}
		}
		return operators;
	}

	private Vector createWorkItemsByOperators(Vector operators) throws NWException {
		// 设置了自动前提交时，标记与前一手工环节操作者相同的参与者
		String autoCommit = getExtendProperty("autoCommit");
		if (!Util.isNullOrEmpty(autoCommit) && autoCommit.equals("true")) {
			// The previous manual activity is found through getPreManualActInst, which walks back
			// across type 5 instances.
			ActivityInstance preManualActInst = getPreManualActInst(this);
			if (preManualActInst != null) {
				Vector preActUserID = new Vector();
				WorkItemInstance workItemInst = preManualActInst.getWorkItemInstance();
				// 不是从复制工作项那过来的都为自动前提交
				if (workItemInst != null && workItemInst.getActInstID().equals(preManualActInst.getActInstID())) {
					preActUserID.add(workItemInst);
				}
				// When the previous manual activity has operation level 1 and parallel type 1, its
				// completed (state 4) work items are added as well.
				if (preManualActInst.getOperationLevel() == 1
						&& preManualActInst.getParallelType() == 1) {
					Vector workItems = getActInstPersistAdaptor().openCompletedWorkItems(
							preManualActInst.getActInstID(), 4);
					preActUserID.addAll(workItems);
				}
				// Operators matching any of these users get action type 2, which postExecute
				// treats as auto-commit.
				filterIgnoreOperator(preActUserID, operators);
			}
		}
		// 获取所有的单个操作者后，创建工作项实例（此处参与者为单个操作者）
		Vector allWorkItems = new Vector();
		for (int i = 0; i < operators.size(); i++) {
			Operator operator = (Operator) operators.elementAt(i);
			// Each operator gets a type 0 work item holding its own list of cloned activity
			// variables.
			WorkItemInstance workItem = createWorkitemInst(0);
			workItem.create(this, operator, cloneVariableList(variables));
			allWorkItems.add(workItem);
		}
		return allWorkItems;
	}

	/**
	 * 获取参与者列表
	 * 
	 * @return 参与者列表
	 * @throws NWException
	 */
	private Vector getOperators() throws NWException {
		// Resolves, expands and filters participants. An empty result throws OperatorException
		// 10120 with the activity definition ID, unless the ACT_OPERATOR_NOT_EXIST configuration
		// enables previous-activity completion; then the empty list is returned, and invocation
		// message 801 is queued if plugin invocation is also enabled.
		Vector operators = null;
		operators = getNodeParticipants(getVariableList());
		operators = parserAndFilterOper(operators);
		if (operators.isEmpty()) {
			EngineVariability engineVariability = getEngine().getContext().getVariablityInfoById(
					EngineVariability.ACT_OPERATOR_NOT_EXIST);
			boolean isPrevActCompletion = engineVariability.isPrevActCompletionEnable();
			boolean isPluginInvocation = engineVariability.isPluginInvocationEnable();
			if (!isPrevActCompletion) {
				throw new OperatorException(10120, getActDefID());
			} else {
				if (isPluginInvocation) {
					addInvocationMessage(801);
				}
			}
		}
		return operators;
	}

	private ActivityInstance getPreManualActInst(ActivityInstance actInst) {
		// Type 1 previous instances are returned, type 5 ones are skipped by recursion, type 8
		// gives null, and any other type is returned as is; null when there is no previous
		// instance.
		ActivityInstance preManulActInst = actInst.preActInst;
		if (preManulActInst != null) {
			if (preManulActInst.getType() == 1) {
				return preManulActInst;
			} else if (preManulActInst.getType() == 5) {
				return getPreManualActInst(preManulActInst);
			} else if (preManulActInst.getType() == 8) {
				return null;
			}
		}
		return preManulActInst;
	}

	/**
	 * 过滤前步参与者为参与者的环节定义
	 * 
	 * @param operators
	 *            所有环节定义的参与者对象
	 * @throws OperatorException
	 * @throws EngineException
	 */
	private void filterIgnoreOperator(Vector preActUsers, Vector operators) throws NWException {
		// Each previous-activity work item can mark at most one operator: a match sets action type
		// 2 and removes that item from the caller's preActUsers list, so a second operator for the
		// same user is marked only if another matching item remains.
		for (int i = 0; i < operators.size(); i++) {
			Operator operator = (Operator) operators.elementAt(i);
			for (int j = 0; j < preActUsers.size(); j++) {
				WorkItemInstance workItem = (WorkItemInstance) preActUsers.get(j);
				if (getOperatorManager().isSameOperator(workItem.getUserID(), operator)) {
					operator.setActionType(2);
					preActUsers.remove(j);
					break;
				}
			}
		}
	}

	private void createRollbackWorkItems(String targetActInstID, int isGetDefParticipant) throws NWException {
		// Participant source 0 resolves definition participants through getOperators, 1 reuses the
		// operators of the target activity's completed (state 4) work items, and any other value
		// asks the engine context.
		boolean isGetNodeParticipant = false;
		if (isGetDefParticipant == 0) {
			isGetNodeParticipant = true;
		} else if (isGetDefParticipant == 1) {
			isGetNodeParticipant = false;
		} else { // 默认按配置文件
			isGetNodeParticipant = getEngine().getContext().isGetDefinePartiWhenRollBack();
		}
		Vector operators = null;
		if (!isGetNodeParticipant) {
			// 获取已完成的工作项,获取操作者
			Vector workItems = getCompletedWorkitems(targetActInstID);
			// 获取操作者
			if (workItems.size() > 0) {
				operators = getOperatorsFromWorkItem(workItems);
			}
		} else if (isGetNodeParticipant) {
			operators = getOperators();
		}
		// An empty result from either source raises OperatorException 10120; with source 1 this
		// happens when the target has no completed work items.
		if (operators == null || operators.isEmpty()) {
			throw new OperatorException(10120, getActDefID());
		}
		Vector workItems = new Vector();
		for (int i = 0; i < operators.size(); i++) {
			Operator operator = (Operator) operators.elementAt(i);
			Vector vRDList = cloneVariableList(variables);
			// createWorkItemByOperator applies agent substitution for action types 1 and 2 and
			// changes 2 to 1 on the operator before the item is created.
			WorkItemInstance workItem = createWorkItemByOperator(operator, vRDList);
			workItems.add(workItem);
		}
		// postExecute then decides, by parallel type, whether the rolled-back activity completes
		// at once.
		postExecute(workItems);
	}

	/**
	 * Rebuilds one type 0 operator per work item, in list order, copying the item's user, original
	 * and actor fields and its action type.
	 */
	private Vector getRollBackOperatorsFromWorkItem(Vector workItems) {
		Vector operators = new Vector();
		for (int i = 0; i < workItems.size(); i++) {

			WorkItemInstance workItem = (WorkItemInstance) workItems.get(i);
			Operator oper = new Operator();
			oper.setActionType(workItem.getActionType());
			oper.setDefAccount(workItem.userEntityName);
			oper.setEntityID(workItem.getUserID());
			oper.setEntityType(workItem.getUserType());
			oper.setType(0);
			oper.setID(workItem.getUserID());
			oper.setAccount(workItem.getUserName());
			oper.setOriginID(workItem.getOriginalID());
			oper.setOriginName(workItem.getOriginalName());
			oper.setOriginType(workItem.getOriginalType());
			oper.setActorID(workItem.getActorID());
			oper.setActorName(workItem.getActorName());
			oper.setActorType(workItem.getActorType());
			operators.add(oper);
		}
		return operators;
	}

	private Vector getCompletedWorkitems(String targetActInstID) throws StorageException, EngineException {
		return getWorkItemPersistAdaptor().getWorkItemList(targetActInstID, 4, -1);
	}

	/**
	 * 获取改环节的工作列表
	 * 
	 * @return 工作项列表
	 * @throws StorageException
	 *             存储异常
	 * @throws EngineException
	 */
	private Vector getWorkItemList() throws StorageException, EngineException {
		Vector workItems = getWorkItemPersistAdaptor().getWorkItemList(getActInstID());
		return workItems;
	}

	private Vector getTransactWorkItemList() throws StorageException, EngineException {
		// Passes -1 and 1 as the extra filters; openWorkItem and closeWorkItem use this list for
		// the must-transact suspend and resume handling.
		Vector workItems = getWorkItemPersistAdaptor().getWorkItemList(getActInstID(), -1,
				1);
		return workItems;
	}

	/**
	 * 获取回退的目标环节实例
	 * 
	 * @param procinst
	 * @return
	 * @throws NWException
	 */
	private ManualActivityInstance getTargetActInst(ProcessInstance procinst) throws NWException {
		// Collects every state 4 instance of each definition that precedes this activity's
		// definition, keeps only manual (type 1) ones in the same root process instance, then
		// picks one.
		Vector preActs = procinst.getProcDef().openPrevActList(this.getActivityDef().getID());
		List completedActs = new ArrayList();
		for (int i = 0; i < preActs.size(); i++) {
			NWActDef act = (NWActDef) preActs.get(i);
			completedActs.addAll(getActInstPersistAdaptor().openActInstListByActDefID(4,
					act.getID()));
		}
		completedActs = filterCompletedActs(completedActs);
		ManualActivityInstance targetActInst = null;
		// With two or more candidates the loop below runs; with none it does not run, and the null
		// result makes rollBack take its first-rollback-capable path.
		if (completedActs.size() == 1) {
			ManualActivityInstance tempActInst = (ManualActivityInstance) completedActs.get(0);
			targetActInst = tempActInst;
		} else {
			// Compares neighbouring pairs and keeps the latest completion seen over the whole
			// list. An empty list returns null.
			for (int i = 0; i < completedActs.size() - 1; i++) {
				ManualActivityInstance tempA = (ManualActivityInstance) completedActs.get(i);
				ManualActivityInstance tempB = (ManualActivityInstance) completedActs.get(i + 1);
				if (targetActInst == null) {
					targetActInst = tempA;
				}

				// Example with completion times 3, 5 and 1: pair (3,5) sets the target to 5 and
				// pair (5,1) keeps 5, so the latest instance is returned.
				if (tempA.getCompleteTime().after(tempB.getCompleteTime())) {
					if (tempA.getCompleteTime().after(targetActInst.getCompleteTime())) {
						targetActInst = tempA;
					}
				} else {
					if (tempB.getCompleteTime().after(targetActInst.getCompleteTime())) {
						targetActInst = tempB;
					}
				}
			}

		}
		return targetActInst;
	}

	/**
	 * 取这个环节之前最近的子流程环节
	 * 
	 * @param actInst
	 * @return
	 * @throws NWException
	 */
	private SubProcActInst getSubProcActInstBefore(ActivityInstance actInst) throws NWException {

		// Finds, among the instances returned by getActInstList(5), the one whose ID equals this
		// activity's order predecessor ID.
		ActivityInstance preActInst = null;
		Vector allCompletedActInst = actInst.getProcessInstance().getActInstList(5);
		for (int i = 0; i < allCompletedActInst.size(); i++) {
			ActivityInstance completedActInst = (ActivityInstance) allCompletedActInst.get(i);
			if (completedActInst.getActInstID().equals(actInst.getOrderPreActInstId())) {
				preActInst = completedActInst;
				break;
			}
		}
		// A type 2 predecessor is the answer; type 8 climbs to the super activity of the parent
		// process and searches again from there; any other type yields null.
		switch (preActInst.getType()) {

		case 2: {
			return (SubProcActInst) preActInst;

		}
			// 如果是来自结束环节则退至上一级流程中，再按子流程向前找
		case 8: {
			String parentActInstId = preActInst.getProcessInstance().getSuperActInstID();
			if (parentActInstId != null && !"".equals(parentActInstId)) {
				ActivityInstance parentActInst = getActInstPersistAdaptor().getActInst(parentActInstId);
				return getSubProcActInstBefore(parentActInst);
			} else {
				return null;
			}

		}
		default: {
			return null;
		}
		}
	}

	/**
	 * Keeps, in their original order, only type 1 instances that InstUtil reports as sharing a
	 * root process instance with this one.
	 */
	private List filterCompletedActs(List completedActs) throws NWException {
		List result = new ArrayList();
		for (int i = 0; i < completedActs.size(); i++) {
			NWActInst completedAct = (NWActInst) completedActs.get(i);
			if (completedAct.getType() == 1
					&& InstUtil.isInSameRootProcInst(this, completedAct)) {
				result.add(completedAct);
			}
		}
		return result;
	}

	/**
	 * 获取需要回退的环节参与者
	 * 
	 * @return
	 * @throws NWException
	 */
	public Vector getCompletedActParticipants() throws NWException {
		// Called on the rollback target: its state 4 work items become operators, and an empty
		// result throws OperatorException 10120.
		Vector operators = null;
		// 获取已完成的工作项,获取操作者
		Vector workItems = getCompletedWorkitems(this.getActInstID());
		// 获取操作者
		if (workItems.size() > 0) {
			operators = getRollBackOperatorsFromWorkItem(workItems);
		}
		if (operators == null || operators.isEmpty()) {
			throw new OperatorException(10120, getActDefID());
		}
		return operators;
	}

	/**
	 * Returns the entry with the earliest completion time; on equal times the first one wins, and
	 * an empty list gives null.
	 */
	private NWActInst getFirstCompletedActInst(List actInstList) {
		NWActInst result = null;
		for (int i = 0; i < actInstList.size(); i++) {
			NWActInst temp = (NWActInst) actInstList.get(i);
			if (result == null) {
				result = temp;
			} else {
				if (temp.getCompleteTime().before(result.getCompleteTime())) {
					result = temp;
				}
			}
		}
		return result;
	}

	/**
	 * The state at entry is kept for the notification. In state 2 the call requires canClose,
	 * throwing EngineException 10133 otherwise, and then closes through the parent.
	 */
	public List rollBack() throws NWException {
		int oldState = getCurState();
		if (getCurState() == 2) {
			boolean ok = canClose();
			if (!ok) {
				throw new EngineException(10133, new StringBuffer(
						"act inst id<").append(getActInstID()).append(">").toString());
			}
			super.com_Close();
		}
		// The flag path and the final fallback add activity definition IDs; the sub-process path
		// takes the list returned by the re-created sub-process activity.
		List resultActInstIdList = new ArrayList();
		ProcessInstance procinst = getProcessInstance();

		// The process relevant data $isRollBackProcess chooses the path; missing data means false,
		// and Boolean.valueOf gives true only for 'true', ignoring case.
		NWRelDataInst relData = procinst.getRelData("$isRollBackProcess");
		Boolean isRollBackProcess = new Boolean(false);

		if (relData != null) {
			isRollBackProcess = Boolean.valueOf(relData.getValue());
		}
		/**
		 * 获取回退的目标环节ID
		 */

		if (isRollBackProcess.booleanValue()) {
			
			
			// With no manual target, the earliest-completed instance of this definition in the
			// predecessor's process supplies its first rollback-capable activity as the target;
			// this activity, its process instance and that process's super activity are then
			// rollback-completed.
			ManualActivityInstance targetActInst = getTargetActInst(procinst);
			if (targetActInst == null) {
				String rollbackTargetProcInstId = getActInstPersistAdaptor().getActInst(getOrderPreActInstId())
						.getProcInstID();
				List actInstList = session.getActInstManager().openActInstListByActDefID("",
						16L, getActDefID(), rollbackTargetProcInstId);
				ActivityInstance actInst = (ActivityInstance) getFirstCompletedActInst(actInstList);
				String firstCanRollbackActID = actInst.getFirstCanRollbackActID();
				ActivityInstance rollBackActInst = getActInstPersistAdaptor().getActInst(firstCanRollbackActID);
				resultActInstIdList.add(rollBackActInst.getActDefID());
				rollBack(firstCanRollbackActID, false, 1, false);
				rollbackComplete();
				procinst.complete();
				getActInstPersistAdaptor().getActInst(procinst.getSuperActInstID()).rollbackComplete();

			} else {
				// workitemInst must be set here: it is redirected to the target definition with
				// the target's completed participants, the target is registered with the engine
				// under rollBackTargetActInst, and this activity completes by rollback before the
				// process instance is told.
				workitemInst.assignDirectAct(targetActInst.getActDefID());
				workitemInst.assignNextActParticipant(targetActInst.getCompletedActParticipants(), targetActInst
						.getActDefID());
				getEngine().add("rollBackTargetActInst", targetActInst);
				// 去掉变量$isCreateRollBackInstance值的~前缀
				changeRollBackVariableValue();
				rollbackComplete();
				procinst.actComplete(this);
				resultActInstIdList.add(targetActInst.getActDefID());
				// The notification uses codes 32 and 526 with the state recorded at entry.
				notify(32, 526, oldState,
						-1);
			}

		} else {
			// Without the flag, the nearest preceding sub-process activity is re-created; if it
			// belongs to another process definition, this process instance is completed and its
			// super activity rollback-completed as well.
			SubProcActInst subProcActInst = getSubProcActInstBefore(this);
			if (subProcActInst != null) {
				if (!subProcActInst.getActDef().getProcDefID().equals(getProcessInstance().getProcDefID())) {
					rollbackComplete();
					procinst.complete();
					getActInstPersistAdaptor().getActInst(procinst.getSuperActInstID()).rollbackComplete();
				} else {
					rollbackComplete();
				}
				SubProcActInst nextActInst = createRollBackSubProcActInst(subProcActInst);
				resultActInstIdList = nextActInst.rollBack(nextActInst);
				notify(32, 526, oldState,
						-1);
			} else {
				// With no sub-process before it, the activity rolls back to its first
				// rollback-capable activity, whose definition ID is reported.
				ActivityInstance rollBackActInst = getActInstPersistAdaptor().getActInst(getFirstCanRollbackActID());
				resultActInstIdList.add(rollBackActInst.getActDefID());
				rollBack("", false, 1, false);
			}
		}
		return resultActInstIdList;
	}

	/**
	 * 将流程变量$isCreateRollBackInstance值的~前缀去掉
	 */

	private void changeRollBackVariableValue() throws NWException {
		// Strips the leading '~' from the first $isCreateRollBackInstance variable that has one,
		// marks it status 1 and saves it; for example '~true' becomes 'true'. Without such a
		// variable nothing changes.
		ProcessInstance process = getProcessInstance();
		Vector variableList = process.getVariableList();
		String varValue = "";
		for (int i = 0; i < variableList.size(); i++) {
			Variable variable = (Variable) variableList.elementAt(i);
			if (variable.getName().equalsIgnoreCase("$isCreateRollBackInstance")) {
				varValue = variable.getValue();
				if (varValue.startsWith("~")) {
					variable.setStatus(1);
					variable.setValue(varValue.substring(1));
					saveVariable(variable);
					return;
				}
			}
		}
	}

	/**
	 * 初始化按钮前进或后退过来的实例属性
	 * 
	 * @param nextActInst
	 * @param targetActInst
	 * @throws NWException
	 */
	private void initnextActInstPropertity(ActivityInstance nextActInst, ActivityInstance targetActInst)
			throws NWException {
		// Copies the process, parent, sub-process and order-predecessor links from the target to
		// the new instance, marks the target's process instance with clone ID and clone type 2,
		// and makes this activity its predecessor.
		nextActInst.procInst = targetActInst.getProcessInstance();
		nextActInst.procInst.setCloneID(targetActInst.getActInstID());
		nextActInst.procInst.setCloneType((short) 2);
		nextActInst.setProcInstID(targetActInst.getProcInstID());
		nextActInst.setParentActInst(targetActInst.getParentActInst());
		nextActInst.setParentActInstID(targetActInst.getParentActInstID());
		nextActInst.setSubProcInstId(targetActInst.getSubProcInstId());
		nextActInst.setPreActInst(this);
		nextActInst.setPreActInstID(this.getActInstID());
		nextActInst.setOrderPreActInstId(targetActInst.getOrderPreActInstId());
	}

	/**
	 * 回退后将历史实例的状态变为回退完成
	 * 
	 * @param targetProcessInstId
	 * @param currentActInst
	 * @throws NWException
	 */
	private void changeInstState(String targetProcessInstId, ActivityInstance currentActInst) throws NWException {

		// Walks up through super activities until the target process instance is reached: at each
		// level a parent in state 2 is closed through com_Close, the current activity is
		// rollback-completed and its process instance completed, and the call recurses on the
		// parent.
		if (currentActInst.getProcInstID().equals(targetProcessInstId)) {
			currentActInst.rollbackComplete();
		} else {
			String parentActInstId = currentActInst.getProcessInstance().getSuperActInstID();
			ActivityInstance parentActInst = getActInstPersistAdaptor().getActInst(parentActInstId);
			if (parentActInst.getCurState() == 2) {
				parentActInst.com_Close();
			}
			currentActInst.rollbackComplete();
			currentActInst.getProcessInstance().complete();
			changeInstState(targetProcessInstId, parentActInst);
		}
	}

	private SubProcActInst createRollBackSubProcActInst(SubProcActInst subProcActInst) throws EngineException,
			StorageException, NWException {
		// Builds a new instance of the sub-process activity's type, seeded with that activity's
		// stored variables filtered by this process instance, the same links and r_data_id, clone
		// type 2 with the old ID as clone ID, and this activity as predecessor.
		SubProcActInst nextActInst = (SubProcActInst) getProcessInstance().createActInstWithID(subProcActInst.getType());
		Vector variableList = getVariablePersistAdaptor().getActInstVariableList(subProcActInst.getActInstID(),
				subProcActInst.getProcInstID(), subProcActInst.getR_data_id());
		variableList = getProcessInstance().filterVariables(variableList);
		ProcessInstance processInst = subProcActInst.getProcessInstance();
		processInst.setCloneID(subProcActInst.getActInstID());
		processInst.setCloneType((short) 2);
		nextActInst.procInst = processInst;
		nextActInst.setProcInstID(subProcActInst.getProcInstID());
		nextActInst.setParentActInst(subProcActInst.getParentActInst());
		nextActInst.setParentActInstID(subProcActInst.getParentActInstID());
		nextActInst.setSubProcInstId(subProcActInst.getSubProcInstId());
		nextActInst.setPreActInst(this);
		nextActInst.setPreActInstID(this.getActInstID());
		nextActInst.setOrderPreActInstId(subProcActInst.getOrderPreActInstId());
		nextActInst.setR_data_id(subProcActInst.getR_data_id());
		nextActInst.initInstProperties(subProcActInst.getActivityDef(), variableList);
		return nextActInst;
	}

	/**
	 * 判断当前环节下除当前工作项外，其它工作项是否已经完成
	 * 
	 * @param curWorkItemID
	 *            当前工作项实例对象
	 * @return true 代表其它工作项已完成
	 * @throws NWException
	 */
	private boolean isOtherWorkitemsHasCompleted(String curWorkItemID, Vector workitems) throws StorageException,
			EngineException {
		// Returns false at the first item, other than curWorkItemID, that is outside states 4 and
		// 5. Example: items A in state 4 and B in state 2 with current item C gives false because
		// of B.
		for (int i = 0; i < workitems.size(); i++) {
			NWWorkItem workitem = (NWWorkItem) workitems.get(i);
			if (workitem.getCurState() != 4
					&& workitem.getCurState() != 5) {
				if (!workitem.getWorkItemID().equals(curWorkItemID)) {
					return false;
				}
			}
		}
		return true;
	}

	private String replaceString(String str, String sep, String rep) {
		// Null or empty templates are returned unchanged; the replacement is always quoted, so a
		// null rep is appended as the text null between quotes.
		if (Util.isNullOrEmpty(str)) {
			return str;
		}
		rep = new StringBuffer("\"").append(rep).append("\"").toString();
		return DBUtil.replaceString(str, sep, rep);
	}

	/**
	 * 当前工作项的额外数据合并到环节的额外数据
	 * 
	 * @param currWorkItem
	 *            当前工作项
	 * @return int 固定返回1
	 * @throws NWException
	 */
	private int unitWorkItemRD(WorkItemInstance currWorkItem) throws NWException {
		// Loads the activity variables lazily, then merges the given item's stored variables into
		// a cloned list that replaces variables and is saved; with a null item nothing is merged.
		if (variables == null) {
			variables = this.getVariableList();
		}
		if (currWorkItem != null) {
			Vector vTmpRD = cloneVariableList(variables);
			Vector workItemRDList = getVariablePersistAdaptor().getWorkitemVariableList(
					currWorkItem.getWorkItemID(), currWorkItem.getProcInstID(), currWorkItem.r_data_id);
			// changeVariableID is applied to the work item variables before any names are
			// compared.
			changeVariableID(workItemRDList);
			// 将当前工作项的R_DATA合并到环节变量
			for (int i = 0; i < workItemRDList.size(); i++) {
				Variable workItemRdata = (Variable) workItemRDList.elementAt(i);
				boolean flag = false;
				for (int j = 0; j < vTmpRD.size(); j++) {
					Variable actInstRdata = (Variable) vTmpRD.elementAt(j);
					// Names match ignoring case. System data always overwrite. Non-null type 1
					// values are joined with '%' when the merge type is 1 and the current value is
					// non-empty, for example 'a' and 'b' give 'a%b'; they replace the value when
					// the merge type is 0 and are ignored for other merge types. Other types are
					// simply replaced.
					if (workItemRdata.getName().equalsIgnoreCase(actInstRdata.getName())) {
						if (workItemRdata.isSystemData()) {
							actInstRdata.setValue(workItemRdata.getValue());
						} else {
							if (workItemRdata.getValue() != null) {
								if (actInstRdata.getType() == 1) {
									if (actInstRdata.getMergeType() == 1) {
										if ((actInstRdata.getValue() != null) && !(actInstRdata.getValue().equals(""))) {
											actInstRdata.setValue(new StringBuffer(actInstRdata.getValue()).append(
													"%").append(workItemRdata.getValue()).toString()); // 多个值用%分开
										} else {
											actInstRdata.setValue(workItemRdata.getValue());
										}
									} else if (actInstRdata.getMergeType() == 0) {
										actInstRdata.setValue(workItemRdata.getValue());
									}
								} else {
									actInstRdata.setValue(workItemRdata.getValue());
								}
							}
						}
						flag = true;
					}
				}
				// Work item variables with no matching name are appended as clones.
				if (!flag) {
					vTmpRD.add(workItemRdata.clone());
				}

			}
			variables = vTmpRD;
			// Saved through saveRelDataList, whereas collectWorkItemRD saves through
			// saveVariableList.
			this.saveRelDataList(getVariableList());
			return 1;
		}
		return 1;
	}

	/**
	 * 将序列化人工环节实例上的额外数据合并在一起
	 * 
	 * @param currWorkItem
	 *            当前工作项
	 * @throws NWException
	 * @return 固定返回1
	 */
	private int collectWorkItemRD(WorkItemInstance currWorkItem, Vector workitems) throws NWException {

		// The sources are every item in state 4 with action type 1, plus the current item when it
		// is given and isCommitRData is true; each source's stored variables are merged in list
		// order.
		if (this.variables == null) {
			this.variables = getVariableList();
		}

		Vector vWorkList = new Vector();
		for (int i = 0; i < workitems.size(); i++) {
			NWWorkItem workitem = (NWWorkItem) workitems.get(i);
			if (workitem.getCurState() == 4
					&& workitem.getActionType() == 1) {
				vWorkList.add(workitem);
			}
		}
		if ((null != currWorkItem) && (true == currWorkItem.isCommitRData())) {
			vWorkList.addElement(currWorkItem);
		}

		Vector vTmpRD = cloneVariableList(variables);
		// 将工作项的R_DATA合并到环节变量
		for (int k = 0; k < vWorkList.size(); k++) {
			WorkItemInstance objWorkItem = (WorkItemInstance) vWorkList.elementAt(k);
			Vector vRDList = getVariablePersistAdaptor().getWorkitemVariableList(objWorkItem.getWorkItemID(),
					objWorkItem.getProcInstID(), objWorkItem.r_data_id);
			changeVariableID(vRDList);
			for (int j = 0; j < vRDList.size(); j++) {
				Variable objAddRData = (Variable) vRDList.elementAt(j);
				boolean flag = false;
				for (int i = 0; i < vTmpRD.size(); i++) {
					Variable objRData = (Variable) vTmpRD.elementAt(i);
					if (objAddRData.getName().equalsIgnoreCase(objRData.getName())) {
						// System data is set here, and the type-based rules below apply only
						// to other data.
						if (objAddRData.isSystemData()) {
							objRData.setValue(objAddRData.getValue());
						} else if (objAddRData.getValue() != null) {
							// Unlike unitWorkItemRD, only types 0, 1 and 10 take a value here, and
							// other types keep theirs. Example: a type 1, merge type 1 value 'a'
							// with items committing 'b' then 'c' ends as 'a%b%c'.
							if (objRData.getType() == 1
									&& objRData.getMergeType() == 1) {
								if ((objRData.getValue() != null) && !(objRData.getValue().equalsIgnoreCase(""))) {
									objRData.setValue(new StringBuffer(objRData.getValue()).append("%").append(
											objAddRData.getValue()).toString()); // 多个值用%分开
								} else { // 数据库中的值可能是空字符串
									objRData.setValue(objAddRData.getValue());
								}
							} else if (objRData.getType() == 1
									&& objRData.getMergeType() == 0) {
								objRData.setValue(objAddRData.getValue());
							} else if (objRData.getType() == 0) {
								objRData.setValue(objAddRData.getValue());
							} else if (objRData.getType() == 10) {
								objRData.setValue(objAddRData.getValue());
							}
						}
						flag = true;
					}
				}
				if (!flag) {
					vTmpRD.addElement(objAddRData.clone());
				}
			}
		}

		variables = vTmpRD;
		saveVariableList(this.getVariableList()); // 保存相关数据
		return 1;
	}

	/**
	 * 完成环节实例，运行中时须所有工作项已关闭
	 * 
	 * @throws NWException
	 */
	public void complete() throws NWException {
		// In state 2, completion needs canClose, and EngineException 10133 is thrown before
		// anything changes; other states go straight to the parent complete.
		if (getCurState() == 2) {
			boolean ok = canClose();
			if (!ok) {
				throw new EngineException(10133, new StringBuffer(
						"act inst id<").append(getActInstID()).append(">").toString());
			}
			super.com_Close();
		}
		super.complete();
	}

	public void rollbackComplete() throws NWException {
		// Work items are rollback-completed before the activity itself.
		rollBackCompleteWorkItems();
		super.rollbackComplete();
	}

	/**
	 * 获取指定环节实例的参与者
	 * 
	 * @return 参与者列表
	 * @throws StorageException
	 * @throws EngineException
	 */
	private Vector getActInstParticipant(String actInstID) throws StorageException, EngineException {
		// Reads the participants of the given activity instance with arguments 4 and 1, then, when
		// workitemInst belongs to that instance, appends a type 0 operator built from its user,
		// action type and actor fields, so the recorded item's user is included as well.
		Vector operators = getWorkItemPersistAdaptor().getParticipantList(actInstID, 4,
				1);
		if (workitemInst != null && actInstID.equalsIgnoreCase(workitemInst.getActInstID())) {
			Operator oper = new Operator();
			oper.setType(0);
			oper.setID(workitemInst.userID);
			oper.setEntityID(workitemInst.userID);
			oper.setDefAccount(workitemInst.userName);
			oper.setAccount(workitemInst.userName);
			oper.setOriginID(oper.getID());
			oper.setOriginName(oper.getAccount());
			oper.setOriginType(oper.getType());
			oper.setActionType(workitemInst.getActionType());
			oper.setActorID(workitemInst.getActorID());
			oper.setActorName(workitemInst.getActorName());
			oper.setActorType(workitemInst.getActorType());
			operators.addElement(oper);
		}
		return operators;
	}

	/**
	 * 获取前一环节ID
	 * 
	 * @return 环节ID
	 * @throws StorageException
	 * @throws EngineException
	 */
	private String getPreActivityInstID() throws StorageException, EngineException {
		// Requires the previous activity instance to exist and to be type 1; otherwise
		// EngineException 10108 names the previous and process instance IDs.
		String preActInstID = getPreActInstID();
		ActivityInstance preActInst = getActInstPersistAdaptor().getActInst(preActInstID);
		if (preActInst == null || preActInst.getType() != 1) {
			throw new EngineException(10108, new StringBuffer(
					"pre actInst id<").append(preActInstID).append(">,proc inst id<").append(getProcInstID())
					.append(">").toString());
		}
		return preActInst.getActInstID();
	}

	/**
	 * 为操作者创建工作项
	 * 
	 * @param operator
	 *            操作者
	 * @param workItemVariables
	 *            流程变量
	 * @return 工作项
	 * @throws NWException
	 */
	public WorkItemInstance createWorkItemByOperator(Operator operator, Vector workItemVariables)
			throws NWException {
		// Activity types above 21 get work item type 4; all others get type 0.
		int workItemType = 0;
		if (getType() > 21) {
			workItemType = 4;
		}
		WorkItemInstance workItem = createWorkitemInst(workItemType);
		// For action types 1 and 2 the agent manager may swap in an agent for this process
		// definition, and action type 2 is then stored as 1; the passed operator object is
		// changed.
		if (operator.getActionType() == 1
				|| operator.getActionType() == 2) {
			getEngine().getAgentManager().changeOperatorToAgent(operator, this.getProcessInstance().getProcDefID());
			if (operator.getActionType() == 2) {
				operator.setActionType(1);
			}
		}
		workItem.create(this, operator, workItemVariables);
		return workItem;
	}

	/**
	 * 为操作者创建工作项，指定上级工作项
	 * 
	 * @param operator
	 *            操作者
	 * @param workItemVariables
	 *            流程变量
	 * @param superWorkitemId
	 *            上级工作项
	 * @return 工作项
	 * @throws NWException
	 */
	public WorkItemInstance createWorkItemByOperator(Operator operator, Vector workItemVariables, String superWorkitemId)
			throws NWException {
		// Picks the item type like the other overload, but applies no agent substitution or action
		// type change, and sets superWorkItemID before create.
		int workItemType = 0;
		if (getType() > 21) {
			workItemType = 4;
		}
		WorkItemInstance workItem = createWorkitemInst(workItemType);
		workItem.superWorkItemID = superWorkitemId;
		workItem.create(this, operator, workItemVariables);
		return workItem;
	}

	/**
	 * 为委托者创建工作项
	 * 
	 * @param sendType
	 *            发送类型
	 * @param parti
	 *            参与者列表
	 * @throws NWException
	 */
	public void createWorkItemForCommission(int sendType, Vector parti) throws NWException {
		// Send type 0 forces action type 0 on every operator; any other send type keeps each
		// operator's own action type. Each item gets its own cloned variables.
		for (int i = 0; i < parti.size(); i++) {
			Operator operator = (Operator) parti.get(i);
			if (sendType == 0) {
				operator.setActionType(sendType);
			}
			Vector vRDList = cloneVariableList(variables);
			createWorkItemByOperator(operator, vRDList);
		}
	}

	/**
	 * Each entry is cut at its last ':' for the send type and at the last remaining ':' for the
	 * type, leaving the rest as the ID; type and send type go through Byte.parseByte, so
	 * non-numeric text throws NumberFormatException.
	 */
	private Vector getOperatorsFromVar(String value) throws OperatorException {
		String temp = value;
		Vector operators = new Vector();
		value = value.trim();
		// A blank value yields an empty list.
		if (value.length() == 0) {
			return operators;
		}
		String strSubParticipant = "";
		String strSubItem = "";
		do {
			try {
				int i = value.indexOf("#");
				value = value.substring(i + 1);
				strSubParticipant = value.substring(i, value.indexOf("#"));

				// 解析参与者单项  ID:类型:发送类型，先取出发送类型
				int iLastIndex = strSubParticipant.lastIndexOf(":");
				String sendType = strSubParticipant.substring(iLastIndex + 1);
				strSubItem = strSubParticipant.substring(0, iLastIndex);
				
				//再取出参与者类型，剩余部分为ID
				iLastIndex = strSubItem.lastIndexOf(":");
				String userType = strSubItem.substring(iLastIndex + 1);
				strSubItem = strSubItem.substring(0, iLastIndex);
				String userID = strSubItem;

				Operator objOperator = new Operator();
				objOperator.setType(Byte.parseByte(userType));
				objOperator.setActionType(Byte.parseByte(sendType));
				objOperator.setID(userID);
				objOperator.setEntityID(userID);
				objOperator.setEntityType(Byte.parseByte(userType));
				objOperator.setOriginID(objOperator.getID());
				objOperator.setOriginName(objOperator.getAccount());
				objOperator.setOriginType(objOperator.getType());

				operators.addElement(objOperator);

				objOperator.setActorID(userID);
				objOperator.setActorType(Byte.parseByte(userType));
				objOperator.setActorName(objOperator.getAccount());
				// Keeps the remainder from the next '#'; the loop ends when only '#' is left.
				value = value.substring(value.indexOf("#"));
			} catch (StringIndexOutOfBoundsException expString) {
				throw new OperatorException(10121, temp);
			}
		} while (!value.equalsIgnoreCase("#"));
		return operators;
	}

	/**
	 * Only participant types 0 and 1 are accepted, and any non-zero send type is stored as action
	 * type 1. Operators collect in partiSet until changeParticipant() consumes them.
	 */
	public void addParti(int partiType, String partiID, int sendType) throws NWException {
		if (partiType != 0 && partiType != 1) {
			throw new NWException("type parameter is error.");
		}
		Operator operator = new Operator();
		operator.setActionType(sendType == 0 ? 0 : 1);
		operator.setEntityType(partiType);
		operator.setEntityID(partiID);
		operator.setType(partiType);
		operator.setID(partiID);
		operator.setOriginID(operator.getID());
		operator.setOriginName(operator.getAccount());
		operator.setOriginType(operator.getType());
		operator.setActorID(partiID);
		operator.setActorType(partiType);

		partiSet.add(operator);
	}

	/**
	 * Wraps changeParticipant() in a transaction on the activity adaptor and raises app flush
	 * event 538 before commit; an NWException rolls back and is rethrown, and finallyDeal runs in
	 * every case.
	 */
	public void executeChangeParticpant() throws NWException {
		try {
			getActInstPersistAdaptor().begin();
			this.changeParticipant();
			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getActInstID(), this.getPriority(),
					538);
			getActInstPersistAdaptor().commit();
		} catch (NWException e) {
			getActInstPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
	}

	/**
	 * Null or empty input returns false without touching storage; state 0 is moved to state 1
	 * first.
	 */
	public boolean addParticipant(List participants) throws NWException {
		if (participants == null || participants.size() == 0) {
			return false;
		}
		try {
			getActInstPersistAdaptor().begin();
			if (getCurState() == 0) {
				setState(1);
			}
			// Only items from getParentWorkItemList outside states 4 and 5 are kept; their
			// operators plus the new participants form the full list given to resetParticipant, so
			// existing open items that match are kept.
			Vector workItemList = getWorkItemPersistAdaptor().getParentWorkItemList(getActInstID());

			Vector workitems = new Vector();
			for (int i = 0; i < workItemList.size(); i++) {
				WorkItemInstance workitemInstance = (WorkItemInstance) workItemList.get(i);
				if (workitemInstance.getCurState() != 4
						&& workitemInstance.getCurState() != 5) {
					workitems.add(workitemInstance);
				}
			}
			Vector operators = getOperatorsFromWorkItem(workitems);
			operators.addAll(getOperatorsFromParticipants(participants));// 重新包装，可能包含角色等类型，需要转换为人员
			resetParticipant(operators, workitems);
			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getActInstID(), this.getPriority(),
					538);
			getActInstPersistAdaptor().commit();
			return true;
		} catch (NWException e) {
			getActInstPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
	}

	/**
	 * Requires state 1, otherwise EngineException 10135; unlike addParticipant, the new list
	 * replaces the current participants, so open items whose user is not in it are aborted by
	 * resetParticipant.
	 */
	public boolean changeParticipant(List participants) throws NWException {
		if (participants == null || participants.size() == 0) {
			return false;
		}
		if (getCurState() != 1) {
			throw new EngineException(10135,
					new StringBuffer(",current state is [").append(getCurState()).append("]").toString());
		}
		try {
			getActInstPersistAdaptor().begin();
			Vector workItemList = getWorkItemPersistAdaptor().getParentWorkItemList(getActInstID());

			Vector workitems = new Vector();
			for (int i = 0; i < workItemList.size(); i++) {
				WorkItemInstance workitemInstance = (WorkItemInstance) workItemList.get(i);
				if (workitemInstance.getCurState() != 4
						&& workitemInstance.getCurState() != 5) {
					workitems.add(workitemInstance);
				}
			}
			resetParticipant(getOperatorsFromParticipants(participants), workitems);
			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getActInstID(), this.getPriority(),
					538);
			getActInstPersistAdaptor().commit();
			return true;
		} catch (NWException e) {
			getActInstPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
	}

	/**
	 * 会签设计器中，变更参与者
	 * 
	 * @param participants
	 * @param allWorkitems
	 * @throws NWException
	 */
	private void resetParticipant(Vector participants, Vector allWorkitems) throws NWException {
		// Parsed and filtered participants are matched to items by equal action type and an
		// operator ID equal to the item's user ID; each match consumes one operator.
		Vector operators = parserAndFilterOper(participants);
		List abortWorkitems = new ArrayList();
		Vector effectiveWorkitems = new Vector();
		for (int i = 0; i < allWorkitems.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) allWorkitems.elementAt(i);
			if (workItem.curState == 5) {
				continue;
			}
			boolean exist = false;
			Operator operator = null;
			for (int j = 0; j < operators.size(); j++) {
				operator = (Operator) operators.get(j);
				if (operator.getActionType() == workItem.getActionType()
						&& operator.getID().equals(workItem.getUserID())) {
					exist = true;
					operators.remove(j);
					break;
				}
			}
			// Unmatched items not in state 4 are aborted; matched items in state 1, 2 or 3 remain
			// effective.
			if (!exist) {
				if (workItem.curState != 4) {
					abortWorkitems.add(workItem);
				} else {
					continue;
				}
			} else {
				if (workItem.curState == 1
						|| workItem.curState == 3
						|| workItem.curState == 2) {
					effectiveWorkitems.add(workItem);
				}
				continue;
			}
		}

		for (int i = 0; i < abortWorkitems.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) abortWorkitems.get(i);
			workItem.abort();
		}

		// 创建工作项，如果在operators中已经剩余的情况下，说明其余的是要新增的参与者，需要创建工作项
		for (int i = 0; i < operators.size(); i++) {
			// Leftover operators are new participants, and each gets a work item with cloned
			// variables.
			WorkItemInstance workitemInstance = createWorkItemByOperator((Operator) operators.get(i),
					cloneVariableList(getVariableList()));
			effectiveWorkitems.add(workitemInstance);
		}
		// When no effective item has action type 1, the activity completes at once through
		// directComplete; for example, removing the only action type 1 user leaves just type 0
		// items, so the activity completes.
		if (!hasEditorWorkitem(effectiveWorkitems)) {
			directComplete(effectiveWorkitems);
		}
	}

	/**
	 * 移除会签设计器中的作用者
	 * 
	 * @param participantIds
	 * @return
	 * @throws NWException
	 */
	public int removeParticipant(List participantIds) throws NWException {
		// Returns how many items were aborted; items whose user ID is listed leave the remaining
		// set and are aborted unless in state 4.
		if (participantIds == null || participantIds.size() == 0) {
			return 0;
		}
		try {
			getActInstPersistAdaptor().begin();
			Vector workItemList = getWorkItemPersistAdaptor().getParentWorkItemList(getActInstID());
			List abortWorkitems = new ArrayList();
			List remainingWorkitems = new ArrayList();
			remainingWorkitems.addAll(workItemList);
			for (int i = 0; i < workItemList.size(); i++) {
				WorkItemInstance workItem = (WorkItemInstance) workItemList.elementAt(i);
				for (int j = 0; j < participantIds.size(); j++) {
					if (workItem.getUserID().equals(participantIds.get(j))) {
						if (workItem.curState != 4) {
							abortWorkitems.add(workItem);
						}
						remainingWorkitems.remove(workItem);
						break;
					}
				}
			}
			for (int i = 0; i < abortWorkitems.size(); i++) {
				WorkItemInstance workItem = (WorkItemInstance) abortWorkitems.get(i);
				workItem.abort();
			}
			// Remaining items in state 1, 2 or 3 are collected up to the first one with action
			// type 1; if none has that type the activity completes with the collected items, and
			// with no remaining items it completes with none.
			if (remainingWorkitems.size() != 0) {
				boolean hasEffectiveEditorWorkitem = false;
				Vector effectiveWorkitems = new Vector();
				for (int i = 0; i < remainingWorkitems.size(); i++) {
					WorkItemInstance workItem = (WorkItemInstance) remainingWorkitems.get(i);
					if (workItem.curState == 1
							|| workItem.curState == 3
							|| workItem.curState == 2) {
						effectiveWorkitems.add(workItem);
						if (workItem.getActionType() == 1) {
							hasEffectiveEditorWorkitem = true;
							break;
						}
					}
				}
				if (!hasEffectiveEditorWorkitem) {
					directComplete(effectiveWorkitems);
				}
			} else {
				directComplete(null);
			}
			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getActInstID(), this.getPriority(),
					538);
			getActInstPersistAdaptor().commit();
			return abortWorkitems.size();
		} catch (NWException e) {
			getActInstPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
	}

	/**
	 * True if any item has action type 1; an empty list gives false.
	 */
	private boolean hasEditorWorkitem(List workitems) {
		for (int i = 0; i < workitems.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) workitems.get(i);
			if (workItem.getActionType() == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches partiSet against the current items as resetParticipant does, but on the raw partiSet
	 * entries, removing each matched operator from partiSet.
	 */
	public void changeParticipant() throws NWException {
		if (getCurState() == 0) {
			setState(1);
		}
		Vector removeWorkItemList = new Vector();
		Vector notCompletedWorkItem = new Vector();
		Vector workItemList = getWorkItemPersistAdaptor().getParentWorkItemList(getActInstID());
		for (int i = 0; i < workItemList.size(); i++) {
			WorkItemInstance workItem = (WorkItemInstance) workItemList.elementAt(i);
			if (workItem.curState == 5) {
				continue;
			}
			boolean isSameParti = false;
			Operator operator = null;
			for (int j = 0; j < partiSet.size(); j++) {
				operator = (Operator) partiSet.get(j);
				if (operator.getActionType() == workItem.getActionType()
						&& operator.getID().equals(workItem.getUserID())) {
					isSameParti = true;
					partiSet.remove(j);
					break;
				}
			}

			// 如果该工作项是旧的被删除的，添加到removeWorkItemList集合中，准备删除
			if (!isSameParti) {
				removeWorkItemList.add(workItem);
			} else {
				if (workItem.curState == 1
						|| workItem.curState == 3
						|| workItem.curState == 2) {
					notCompletedWorkItem.add(workItem);
				}
				continue;
			}
		}

		// 对需要删除的工作项一次删除
		for (int i = 0; i < removeWorkItemList.size(); i++) {
			// Unmatched items are aborted unless in state 4 or 5. New items are then created when
			// operators remain in partiSet or when no matched item is still open; in the second
			// case an empty partiSet creates nothing.
			WorkItemInstance workItem = (WorkItemInstance) removeWorkItemList.elementAt(i);
			if (workItem.getCurState() != 4
					&& workItem.getCurState() != 5) {
				workItem.abort();
			}
		}

		// 创建工作项，如果在partiSet中已经剩余的情况下，说明其余的是要新增的参与者，需要创建工作项
		if (partiSet.size() != 0 || notCompletedWorkItem.size() == 0) {
			// The work items are created from the parsed and filtered participants.
			createWorkItemForChange(parserAndFilterOper(partiSet));
		}
	}

	/**
	 * Each operator gets its own item with clones of the current variable list; agent handling
	 * follows createWorkItemByOperator.
	 */
	public void createWorkItemForChange(Vector parti) throws NWException {
		for (int i = 0; i < parti.size(); i++) {
			Operator operator = (Operator) parti.get(i);
			Vector vRDList = cloneVariableList(getVariableList());
			createWorkItemByOperator(operator, vRDList);
		}
	}

	public WorkItemInstance createWorkitemInst(int type) throws EngineException {
		return WorkflowObjectFactory.createWorkitemInstWithID(type);
	}

	/**
	 * 克隆变量列表
	 * 
	 * @param variables :
	 *            变量列表
	 * @return 克隆后的变量列表
	 */
	private Vector cloneVariableList(Vector variables) throws EngineException {
		// Clones each element into a new Vector in the same order; a null list throws
		// NullPointerException.
		Vector ret = new Vector();
		for (int i = 0; i < variables.size(); i++) {
			Variable variable = (Variable) variables.elementAt(i);
			ret.addElement(variable.clone());
		}
		return ret;
	}

	/**
	 * After the parent compensation, work items are rebuilt against the compensation source with
	 * flow direction 1 and participant source 2, which leaves the choice to the engine
	 * configuration.
	 */
	protected void executeCompensation() throws NWException {
		super.executeCompensation();
		// 补偿后按补偿来源环节实例创建工作项
		String sourceID = getCompensationSourceID();
		setFlowDirection(1);
		createRollbackWorkItems(sourceID, 2);
	}

	/**
	 * This activity offers itself as the only inner rollback candidate.
	 */
	protected Vector openInnerCanRollBackableActs(Map actInstMap) throws NWException {
		Vector rollBackList = new Vector();
		rollBackList.add(this);
		return rollBackList;
	}

	/**
	 * Withdraw is allowed only in state 1 and only while hasHandled is false.
	 */
	protected boolean isSupportWithDraw(Vector actInsts) throws NWException {
		int state = this.getCurState();
		if (state == 1) {
			if (hasHandled()) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
