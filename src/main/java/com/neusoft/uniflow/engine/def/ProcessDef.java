/*
 * Holds one process definition in memory: its activity definitions keyed by ID, its transitions,
 * variables and creator list. It creates process instances inside a definition-persistence
 * transaction, after checking that the definition is completed, that the definition's own personID
 * may create it and, where required, that a creator role was given. The remaining methods answer
 * graph questions by scanning the transitions vector and looking targets up in actList. Condition
 * checks use ParseUtil with the caller's variables. The engine is fetched lazily and supplies
 * persistence, event logging and per-thread cleanup. pathsList is scratch state shared by
 * getPathBetweenNodes and forWordPathBetweenNode.
 */
package com.neusoft.uniflow.engine.def;

import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.api.def.NWProcDefImpl;
import com.neusoft.uniflow.api.def.NWTimerEntity;
import com.neusoft.uniflow.api.def.NWTransition;
import com.neusoft.uniflow.api.handler.NWProcInst;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.factory.WorkflowObjectFactory;
import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.engine.message.EngineLogMessage;
import com.neusoft.uniflow.engine.message.EventNotifier;
import com.neusoft.uniflow.engine.operator.Operator;
import com.neusoft.uniflow.engine.operator.OperatorManager;
import com.neusoft.uniflow.engine.persist.IDefPersistAdaptor;
import com.neusoft.uniflow.engine.persist.IVariablePersistAdaptor;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.app.AppAsyncInvokeServiceFactory;
import com.neusoft.uniflow.util.ParseUtil;
import com.neusoft.uniflow.util.Util;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 通用流程的流程定义类。
 */

public class ProcessDef extends NWProcDefImpl implements IDefinition {

	// 普通流程模型
	public static final int PROC_TYPE_NORMAL = 0;

	// 同步启动子流程模型
	public static final int PROC_TYPE_SYNCH_SUB = 1;

	// 异步启动子流程模型
	public static final int PROC_TYPE_ASYNCH_SUB = 2;
	// 远程同步启动子流程模型
	public static final int PROC_TYPE_REMOTE_SYNCH_SUB = 3;
	// 远程异步启动子流程模型
	public static final int PROC_TYPE_REMOTE_ASYNCH_SUB = 4;

	// 物理上的引擎实例
	private transient Engine engine;

	/** 保存所有节点定义<包括流程结束节点> */
	private Map actList = new HashMap();

	/** 保存所有弧线 */
	private Vector transitions = new Vector();

	/** 保存所有变量定义 */
	private Vector variableList = new Vector();

	/** 可启动流程的所有组织列表 */
	private Vector creatorList = new Vector();

	public Map actCompensationMap = new HashMap();

	/**
	 * Returned as the live table by getEventMessageList, so callers change this definition's own
	 * state.
	 */
	private Hashtable eventMessage = new Hashtable();

	private NWTimerEntity timerEntity;

	public ProcessDef() {

	}

	/**
	 * personID is later used both as the operator for the creation-permission check and as the
	 * owner and event sender of new instances.
	 */
	public ProcessDef(String id, String personID) {
		super(id, personID);
	}

	/**
	 * Appends with no duplicate check. getVariableList hands out this same vector, not a copy.
	 */
	public void addVariable(Variable variable) {

		variableList.add(variable);
	}

	public Vector getVariableList() {

		return variableList;
	}

	public NWTimerEntity getTimerEntity() {
		return timerEntity;
	}

	public void setTimerEntity(NWTimerEntity timerEntity) {
		this.timerEntity = timerEntity;
	}

	public Hashtable getEventMessageList() {
		return eventMessage;
	}

	/**
	 * Insertion order matters: it is the scan order for every transition search below, and it
	 * breaks ties between equal priorities once transitions are sorted.
	 */
	public void addTransition(TransitionDef transition) {

		transitions.add(transition);
	}

	public Vector getTransitions() {

		return transitions;
	}

	/**
	 * 创建流程实例，并保存在流程中。
	 * 
	 * @param priority
	 *            int 优先级别
	 * @param procName
	 *            String 流程实例名称
	 * @param creatorRoleID
	 *            String 创建者角色
	 * @return NWProcInst 创建的单实例
	 * @throws NWException
	 *             NWException
	 */
	public NWProcInst createProcessInst(int priority, String procName,
			String creatorRoleID) throws NWException {
		// A value of 0 rejects creation with code 10140 before any persistence work starts, so
		// nothing needs to be rolled back.
		if (this.getIsCompleted() == 0) {
			throw new EngineException(10140,
					new StringBuffer().append(
							"the process is not completed,process def id<")
							.append(getID()).append("#")
							.append(getVersionName()).append(">").toString());
		}
		// The check uses this definition's personID field, not a parameter, so the caller must set
		// personID before calling.
		boolean canCreate = canCreateProcess(this.personID);
		if (!canCreate) {
			throw new EngineException(
					10101,
					new StringBuffer().append("operatorID: '")
							.append(this.personID).append("',processDefID: '")
							.append(getID()).append("#")
							.append(getVersionName()).append("'").toString());
		}

		// A creator role is required only when isNeedCreatorRole() is true; otherwise a null or
		// empty role is accepted.
		if (isNeedCreatorRole()) {
		if (Util.isNullOrEmpty(creatorRoleID)) {
				throw new EngineException(
						10142,
						"creatorRoleID is null");
		}
		}

		// begin() and the instance ID creation run inside the try, so a failure there is rolled
		// back and followed by finallyDeal.
		ProcessInstance processInst = null;
		try {
			getDefPersistence().begin();

			// Passing 0 lets the factory assign the instance ID.
			processInst = createProcInstWithID(0);
			// 1.创建流程现有属性及启动时默认参数的赋值
			processInst.setPersonID(this.personID);
			processInst.priority = priority;
			processInst.creatorRoleID = creatorRoleID;

			// The third argument is false here and true in createProcessInstAndStart; the two
			// methods differ only in this flag, the event ID and the flush code.
			processInst.create(this, this.personID, false,procName);

			// The creator role is also stored as the instance variable $create_role, but only when
			// it is non-empty.
			if (!Util.isNullOrEmpty(creatorRoleID)) {
				processInst.saveVariable(new Variable(processInst
						.getProcInstID(), "$create_role", creatorRoleID));
			}

			// 记录事件
			engineMessage(224);

			// Queued inside the open transaction with code 501, for the new instance ID and
			// priority.
			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(
					processInst.getProcInstID(), processInst.getPriority(),
					501);
			getDefPersistence().commit();

		} catch (NWException e) {
			// Only NWException triggers a rollback. Other throwables skip it, but the finally
			// block still runs finallyDeal.
			getDefPersistence().rollback();
			throw e;
		} finally {
			// Runs on success and on failure, so message resources are released and the thread's
			// engine context is cleared either way.
			finallyDeal();
		}

		return processInst;
	}

	/**
	 * 创建流程实例并开始活动，并保存在引擎中。
	 * 
	 * @param priority
	 *            int 优先级别
	 * @param procName
	 *            String 流程实例名称
	 * @param creatorRoleID
	 *            String 创建者角色
	 * @return NWProcInst 创建的单实例
	 * @throws NWException
	 *             NWException
	 */
	public NWProcInst createProcessInstAndStart(int priority, String procName,
			String creatorRoleID) throws NWException {
		// Same completed and permission checks as createProcessInst, but code 10101 reports the
		// operator in a different message format.
		if (this.getIsCompleted() == 0) {
			throw new EngineException(10140,
					new StringBuffer().append(
							"the process is not completed,process def id<")
							.append(getID()).append("#")
							.append(getVersionName()).append(">").toString());
		}

		boolean canCreate = canCreateProcess(this.personID);
		if (!canCreate) {
			throw new EngineException(10101,
					new StringBuffer().append("operator id<").append(
							this.personID).append(">,").append(
							"process def id<").append(getID()).append("#")
							.append(getVersionName()).append(">").toString());
		}
		if (isNeedCreatorRole()) {
		if (Util.isNullOrEmpty(creatorRoleID)) {
				throw new EngineException(
						10142,
						"creatorRoleID is null");
			}
		}

		ProcessInstance processInst = null;
		try {

			getDefPersistence().begin();

			processInst = createProcInstWithID(0);
			// 1.创建流程现有属性及启动时默认参数的赋值
			processInst.setPersonID(this.personID);
			processInst.priority = priority;
			processInst.creatorRoleID = creatorRoleID;

			// true here, unlike createProcessInst. The following event ID is 200 and the flush
			// code is 515, instead of 224 and 501.
			processInst.create(this, this.personID, true,procName);

			if (!Util.isNullOrEmpty(creatorRoleID)) {
				processInst.saveVariable(new Variable(processInst
						.getProcInstID(), "$create_role", creatorRoleID));
			}

			// 记录事件
			engineMessage(200);

			AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(
					processInst.getProcInstID(), processInst.getPriority(),
					515);

			// Commit happens only after the event log and the async flush request succeed. Any
			// NWException before this point rolls back the whole creation.
			getDefPersistence().commit();
		} catch (NWException e) {
			getDefPersistence().rollback();
			throw e;

		} finally {

			finallyDeal();
		}
		return processInst;
	}

	/**
	 * 判断该操作者能否启动该流程<br>
	 */
	private boolean canCreateProcess(String operatorID) throws NWException {
		// With no valid creators configured, anyone may create; otherwise the operator ID must
		// exactly match one expanded creator.
		boolean canCreate = false;

		if (isHaveValidCreator()) {
			// The shallow clone keeps the definition's own creatorList out of what is passed to
			// parseOperator.
			Vector operators = (Vector) creatorList.clone();
			OperatorManager operatorManager = OperatorManager.getInstance();
			operators = operatorManager.parseOperator(true, true, operators);
			for (int i = 0; i < operators.size(); i++) {
				Operator operator = (Operator) operators.elementAt(i);
				// The comparison is case-sensitive. A null operatorID never matches, because
				// equals(null) is false.
				if (operator.getID().equals(operatorID)) {
					canCreate = true;
					break;
				}
			}
		} else {
			canCreate = true;
		}
		return canCreate;
	}

	/**
	 * 判断当前节点是否为第一个分支节点
	 * 
	 * @param actDefID
	 *            String
	 * @return boolean
	 */
	public boolean isFirstBranchNode(String actDefID) {
		// True as soon as any transition into actDefID starts from a type 6 node. Every transition
		// source must exist in actList, or getType() is called on null.
		TransitionDef tran;
		for (int i = 0; i < transitions.size(); i++) {
			tran = (TransitionDef) transitions.get(i);
			if (actDefID.equals(tran.getNextActID())) {
				ActivityDef act = (ActivityDef) actList
						.get(tran.getPrevActID());
				if (act.getType() == 6) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * 得到流程定义的第一个节点：有开始节点id时按id取，否则取类型为8的节点
	 * 
	 * @return ActivityDef
	 */
	public ActivityDef getFirstActDef() throws EngineException {
		ActivityDef actDef = null;
		boolean find = false;
		String startActID = getStartActID();
// The label lets break leave the whole if block once a type 8 node is found.
loop:		if (startActID == null || startActID.equals("")) {
			Collection acts = actList.values();
			Iterator iterator = acts.iterator();
			while (iterator.hasNext()) {
				actDef = (ActivityDef) iterator.next();
				// actList is a HashMap, so if several type 8 nodes exist, whichever the iteration
				// reaches first is returned.
				if (actDef.getType() == 8) {
					find = true;
					break loop;
				}
			}
		} else {
			// With a start ID set, find becomes true even when the ID is absent from actList, so
			// null can be returned without an exception.
			actDef = (ActivityDef) actList.get(startActID);
			find = true;
		}
		if (!find) {
			// The failure is first logged with code 10140 and then thrown as 10115.
			EngineException
					.info(
							10140,
							new StringBuffer().append("(first act of proc)<")
									.append(this.getID()).append("#").append(
											versionName).append(">").toString());
			throw new EngineException(10115,
					new StringBuffer().append("(first act of proc)<").append(
							this.getID()).append("#").append(versionName)
							.append(">").toString());

		}
		return actDef;
	}

	/**
	 * 对于输入的并行if那么输出的与之对应的并行end的节点
	 * 
	 * @param parlBeginDefID
	 *            String
	 * @return String
	 */
	public String getParlEndDefID(String parlBeginDefID) {
		// actDefID must exist in actList; the stored sibling ID is returned as is.
		ActivityDef actDef = (ActivityDef) actList.get(parlBeginDefID);
		return actDef.getBrotherAndNodeID();
	}

	/**
	 * 对于一个节点查找前面所有基于人和任务子流程的节点的定义 适用于工作流 and 或者 分支 聚合 情况
	 */
	public Vector getPreManulActDefs(String targetActID) {

		// Walks transitions backwards from targetActID. Type 1 and 2 predecessors are collected,
		// type 16 and 20 stop the walk, and any other type recurses further back. Example: A(type
		// 1) to G(type 5) to T gives [A] via recursion through G. A cycle through recursing types
		// never ends, and a node reachable along two paths appears twice.
		int i;
		// 返回值
		Vector retPreManulActDefs = new Vector();
		for (i = 0; i < transitions.size(); i++) {
			TransitionDef tran = (TransitionDef) transitions.elementAt(i);
			if (targetActID.equals(tran.getNextActID())) {
				ActivityDef act = (ActivityDef) this.actList.get(tran
						.getPrevActID());

				// 若前个是人工活动，保存人工节点
				if (act.getType() == 1) {
					retPreManulActDefs.add(act);
				}
				// 类型16、20的节点不再向前处理
				else if (act.getType() == 16
						|| act.getType() == 20) {
					// 不需要保存
				}
				// 过程活动，判断是否是基于任务的过程活动 保存人工节点
				else if (act.getType() == 2) {
					// 是基于人工任务的过程活动，保存人工节点
					retPreManulActDefs.add(act);
				} else { // 不是基于人工任务的过程活动，继续递归向前处理人工活动
					retPreManulActDefs.addAll(this.getPreManulActDefs(act
							.getID()));
				}
			}
		}

		return retPreManulActDefs;
	}

	/**
	 * 查找当前节点的一个业务型节点<br>
	 * 若当前节点的前一个节点是业务型节点（类型0到4），<br>
	 * 则返回这个节点<br>
	 * 否则从该节点向前查找人工节点
	 */
	public Vector getPreBusinessActDef(String targetActID) {
		TransitionDef tran;
		ActivityDef act;
		int i;
		// 返回值
		Vector retActs = new Vector();
		// Only the first transition into targetActID, in insertion order, is used; both branches
		// break after handling it.
		for (i = 0; i < transitions.size(); i++) {
			tran = (TransitionDef) transitions.elementAt(i);
			if (targetActID.equals(tran.getNextActID())) {

				act = (ActivityDef) this.actList.get(tran.getPrevActID());
				// A type 0 to 4 predecessor is returned directly; otherwise the manual-node search
				// continues backwards from that predecessor.
				if (act.getType() == 1
						|| act.getType() == 0
						|| act.getType() == 4
						|| act.getType() == 3
						|| act.getType() == 2) {
					retActs.add(act);
					break;
				} else {
					retActs.addAll(this.getPreManulActDefs(act.getID()));
					break;
				}
			}
		}
		return retActs;
	}

	/**
	 * 对应当前节点找到同级的所有并列的发送两件节点
	 * 
	 * @param actDefID
	 *            String
	 * @return Vector
	 */
	public Vector openDirectSendActList(String actDefID) throws NWException {
		NWActDef act;
		int actType;
		Vector rets = new Vector();
		Vector temp = new Vector();
		Vector sourceTemp = new Vector();

		// Siblings are the activities from openActivityList that share the current node's
		// parentActDefID. Each listed activity's parent must be non-null.
		NWActDef currentActDef = this.getActDef(actDefID);
		String parentID = currentActDef.getParentActDefID();
		sourceTemp = this.openActivityList();
		for (int i = 0; i < sourceTemp.size(); i++) {
			act = (NWActDef) sourceTemp.get(i);
			if (act.getParentActDefID().equals(parentID)) {
				temp.add(act);
			}

		}
		for (int i = 0; i < temp.size(); i++) {
			act = (NWActDef) temp.get(i);
			actType = act.getType();
			if ((actType == 1
					|| actType == 0
					|| actType == 3
					|| actType == 2 || actType == 4)
					&& !(act.getID().equals(actDefID))) {
				// The entry is taken from this definition's actList by ID, not the object returned
				// by openActivityList, and the current node itself is excluded.
				rets.add(getActDef(act.getID()));
			}
		}

		return rets;
	}

	/**
	 * 获取受该活动结点影响的流程图(前向因果流程图)
	 * 
	 * @param actDefID
	 *            String
	 * @return Vector
	 * @throws NWException
	 */
	public Vector openFollowingActList(String actDefID) throws NWException {
		// Starts the forward search at level 0; it goes through the same transitions vector as
		// every other scan.
		return parseForward(actDefID, 0);
	}

	/**
	 * 取得前向因果流程
	 * 
	 * @param actDefID
	 *            String
	 * @param level
	 *            int
	 * @return Vector
	 * @throws NWException
	 */
	private Vector parseForward(String actDefID, int level) throws NWException {
		Vector nextActList = new Vector();

		for (int i = 0; i < transitions.size(); i++) {
			NWTransition trans = (NWTransition) transitions.elementAt(i);
			// Type 0 to 4 successors are collected directly, and type 5 and 6 successors are
			// passed through recursively. Other types are dropped, apart from type 16.
			if (actDefID.equals(trans.getPrevActID())) {
				ActivityDef nextAct = getActDef(trans.getNextActID());
				int nextActType = nextAct.getType();
				if (nextActType == 1
						|| nextActType == 0
						|| nextActType == 3
						|| nextActType == 2
						|| nextActType == 4) {

					nextActList.add(nextAct);

				} else if (nextActType == 16) {
					// A type 16 successor is replaced by the targets of its type 17 start node.
					// These are evaluated with no variables and no instance ID, so only
					// unconditional or default transitions can match. The unit must contain a type
					// 17 node, or a null reaches openPreparedNextActDefs.
					ActivityDef parallelStartNode = (ActivityDef) getParallelStartNode(nextAct
							.getID());
					Vector branchs = openPreparedNextActDefs(parallelStartNode,
							new Vector(), null);
					nextActList.addAll(branchs);

				} else if (nextActType == 5
						|| nextActType == 6) {
					nextActList.addAll(parseForward(trans.getNextActID(),
							level + 1));
				}
			}
		}

		return nextActList;
	}

	/**
	 * Picks the single candidate ID whose incoming transition has the lowest priority value.
	 * Transitions from any source count. Example: candidates [B, C] with A to B priority 5 and A
	 * to C priority 2 give [C]. Strict less-than keeps the earlier transition on ties.
	 */
	public Vector filterNextActsWithTransPriority(Vector nextActIDList)
			throws EngineException {
		String matchedActDefID = null;
		int priority = Integer.MAX_VALUE;
		Vector allTransitions = getTransitions();
		for (int i = 0; i < allTransitions.size(); i++) {
			TransitionDef transitionDef = (TransitionDef) allTransitions
					.elementAt(i);
			for (int j = 0; j < nextActIDList.size(); j++) {
				String nextActDefID = (String) nextActIDList.elementAt(j);
				if (nextActDefID.equals(transitionDef.getNextActID())
						&& transitionDef.getPriority() < priority) {
					priority = transitionDef.getPriority();
					matchedActDefID = nextActDefID;
				}
			}
		}
		// Reached when no transition enters any candidate with a priority below Integer.MAX_VALUE.
		// An empty input yields an empty result.
		if (matchedActDefID == null && nextActIDList.size() > 0) { // 没有弧线的优先级，取第一个

			matchedActDefID = (String) nextActIDList.elementAt(0);
		}
		Vector ret = new Vector();
		if (matchedActDefID != null) {
			ret.add(matchedActDefID);
		}
		return ret;
	}

	/**
	 * 创建指定类型的流程实例<br>
	 * 缺省的创建流程实例，ID由系统自动生成。<br>
	 * 
	 * @param id
	 *            int
	 * @return ProcessInstance
	 * @throws EngineException
	 */
	private ProcessInstance createProcInstWithID(int id) throws EngineException {
		return WorkflowObjectFactory.createProcInstWithID(id);
	}

	private void engineMessage(int eventID) throws StorageException,
			EngineException {
		EngineLogMessage message = new EngineLogMessage();
		// Each event gets a fresh GUID. The sender is this definition's personID, the parameter is
		// the definition ID, and the return value is fixed at -1.
		message.setId(Util.generateGUID());
		message.setEventId(eventID);
		message.setSenderAccount(this.personID);
		message.setParameters(getID());
		message.setReturnValue("-1");
		getMessageManager().logEngineMessage(message);
	}

	/**
	 * 组内跳转：目标节点为串行方式
	 * 
	 * @param curActDef
	 *            NWActDef
	 * @param variableList
	 *            Vector
	 * @return Vector
	 * @throws EngineException
	 */
	public Vector openPreparedNextActDefs(NWActDef curActDef,
			Vector variableList, String procInstID) throws EngineException {
		// 获得转换表的数组
		Vector sortedTransition = getSortedTransitions(curActDef.getID());
		// 返回符合条件的转换
		Vector matchedTransitions = new Vector();
		TransitionDef defaultTransition = null; // 默认条件
		// 类型6、17的节点，收集所有满足条件的弧线
		if (curActDef.getType() == 6
				|| curActDef.getType() == 17) {
			for (int i = 0; i < sortedTransition.size(); i++) {
				TransitionDef transitionDef = (TransitionDef) sortedTransition
						.elementAt(i);
				if (transitionDef.getType() == 1) {
					// If several default transitions exist, the last one in priority order is
					// remembered.
					defaultTransition = transitionDef;
				}
				boolean isMatched = ParseUtil.parseCondition(transitionDef
						.getCondition(), variableList, procInstID);
				if (isMatched) {
					matchedTransitions.addElement(transitionDef);
				}
			}
		} else { // 其他节点只满足一个弧线即可
			for (int i = 0; i < sortedTransition.size(); i++) {
				TransitionDef transition = (TransitionDef) sortedTransition
						.get(i);
				// For other node types, default transitions are never evaluated; only the first
				// matching non-default transition is kept.
				if (transition.getType() == 1) { // 默认弧线
					// 如果都不满足，默认为这个弧线
					defaultTransition = transition;
				} else { // 用户需要填写的条件的弧线

					// 解析条件
					boolean isMatched = ParseUtil.parseCondition(transition
							.getCondition(), variableList, procInstID);
					if (isMatched) { // 满足

						matchedTransitions.addElement(transition);
						break; // 一条匹配即可
					}
				}

			}

		}

		// 如果没有符合的弧线
		if (matchedTransitions.size() == 0 && defaultTransition != null) {
			// 将默认弧线也加入
			matchedTransitions.addElement(defaultTransition);
		}

		Vector actDefList = new Vector();
		for (int i = 0; i < matchedTransitions.size(); i++) {
			TransitionDef transitionDef = (TransitionDef) matchedTransitions
					.elementAt(i);
			ActivityDef actDef = (ActivityDef) actList.get(transitionDef
					.getNextActID());
			// Targets missing from actList are skipped silently, so the result can be shorter than
			// the matched transition list.
			if (actDef != null) {
				actDefList.addElement(actDef);
			}
		}

		return actDefList;
	}

	/**
	 * 是否流程自动运行到最后一个结点
	 */
	public boolean ifProcessGoLastActivity(String actDefID, Vector variableList,
			String procInstID) throws EngineException {

		// The local vector shadows the field and holds only this node's sorted outgoing
		// transitions.
		Vector transitions = getSortedTransitions(actDefID);
		TransitionDef trans = null;
		for (int i = 0; i < transitions.size(); i++) {
			TransitionDef transitionDef = (TransitionDef) transitions
					.elementAt(i);
			boolean isMatched = ParseUtil.parseCondition(transitionDef
					.getCondition(), variableList, procInstID);
			// Follows only the first matching transition in priority order; returns true as soon
			// as a target has type 9.
			if (isMatched) {
				trans = transitionDef;
				ActivityDef actDef = getActDef(trans.getNextActID());
				if (actDef.getType() == 9) {
					return true;
				}
				break;
			}
		}

		// Recurses from the chosen target. It stops with false at a node with no matching
		// transition, and never ends on a cycle of always-true conditions.
		if (trans != null) {
			return ifProcessGoLastActivity(trans.getNextActID(),
					variableList, procInstID);
		}
		return false;
	}

	/**
	 * 通过并发单元节点获得并发组内的开始节点
	 * 
	 * @param parallelUnitID
	 * @return 开始节点，找不到时为null
	 */
	public NWActDef getParallelStartNode(String parallelUnitID) {
		ActivityDef actDef = null;
		Collection acts = actList.values();
		Iterator iterator = acts.iterator();
		while (iterator.hasNext()) {
			actDef = (ActivityDef) iterator.next();
			// Short-circuiting means only type 17 nodes need a non-null parent ID. The first match
			// in HashMap order is returned.
			if (actDef.getType() == 17
					&& actDef.getParentActDefID().equals(parallelUnitID)) {
				return actDef;
			}
		}
		return null;
	}

	/**
	 * 通过分支单元节点获得分支组内的开始节点
	 * 
	 * @param branchUnitID
	 * @return 开始节点，找不到时为null
	 */
	public NWActDef getBranchStartNode(String branchUnitID) {
		ActivityDef actDef = null;
		Collection acts = actList.values();
		Iterator iterator = acts.iterator();
		while (iterator.hasNext()) {
			actDef = (ActivityDef) iterator.next();
			// Same scan as getParallelStartNode, but it looks for type 20 nodes.
			if (actDef.getType() == 20
					&& actDef.getParentActDefID().equals(branchUnitID)) {
				return actDef;
			}
		}
		return null;
	}

	/**
	 * 通过分支单元节点获得分支组内的结束节点
	 * 
	 * @param branchUnitID
	 * @return 结束节点，找不到时为null
	 */
	public ActivityDef getBranchEndNode(String branchUnitID) {
		ActivityDef actDef = null;
		Collection acts = actList.values();
		Iterator iterator = acts.iterator();
		while (iterator.hasNext()) {
			actDef = (ActivityDef) iterator.next();
			// Same scan again, for type 21 nodes.
			if (actDef.getType() == 21
					&& actDef.getParentActDefID().equals(branchUnitID)) {
				return actDef;
			}
		}
		return null;
	}

	/**
	 * Collects a path snapshot from every forWordPathBetweenNode call during one
	 * getPathBetweenNodes call; getPathBetweenNodes clears it first.
	 */
	private Vector pathsList = new Vector();

	/**
	 * 获得两个节点间的路径（包含开始节点，结束节点）
	 * 
	 * @param actDefID
	 *            开始节点id
	 * @param destNodeID
	 *            结束节点id
	 * @return 开始节点->结束节点 （路径节点）
	 * @throws NWException
	 */
	public Vector getPathBetweenNodes(String actDefID, String destNodeID)
			throws NWException {
		// pathsList is an instance field that is cleared here, so paths from earlier calls
		// cannot win the shortest-path pick below. If nothing is collected, get(0)
		// throws.
		pathsList.clear();
		// Example for A to B to D with D as destination: the search records [B] twice. [B] is
		// chosen, A is appended to give [B, A], and walking back from D gives [D, B, A], which is
		// reversed to [A, B, D].
		forWordPathBetweenNode(actDefID, destNodeID, new Vector());// 从前向下找出所有路径
		Vector pathes = (Vector) pathsList.get(0);
		Vector tempPath = new Vector();
		// Keeps the shortest snapshot; strict less-than keeps the earliest one among equals.
		for (int i = 1; i < pathsList.size(); i++) {
			tempPath = (Vector) pathsList.get(i);
			if (tempPath.size() < pathes.size()) {
				pathes = tempPath;
			}
		}
		// The start node is appended so the backward walk can find it as a predecessor and stop.
		pathes.add(getActDef(actDefID));
		// Walks from the destination back to the start using only nodes in the chosen path. The
		// result is a list of ID strings, not ActivityDef objects.
		Vector path = reversePathBetweenNode(destNodeID, actDefID, pathes);
		return Util.reverseOrder(path);// 转置
	}

	/**
	 * 依据给定的路径表和节点查找路径
	 * 
	 * @param actDefID
	 *            开始id
	 * @param destNodeID
	 *            结束id
	 * @param paths
	 *            路径
	 * @return 路径
	 * @throws NWException
	 */
	public Vector getAssignPathBetweenNode(String actDefID, String destNodeID,
			Vector paths) throws NWException {
		NWActDef destActDef = getActDef(destNodeID);
		// IDs are appended into the caller's vector, which is both changed and returned.
		paths.add(actDefID);
		for (int i = 0; i < transitions.size(); i++) {
			NWTransition trans = (NWTransition) transitions.elementAt(i);

			if (actDefID.equals(trans.getPrevActID())) {
				ActivityDef nextAct = getActDef(trans.getNextActID());
				int nextActType = nextAct.getType();
				if (nextActType == 1
						|| nextActType == 0
						|| nextActType == 3
						|| nextActType == 2
						|| nextActType == 4) {

					// The target ID is compared case-insensitively and added only when it is the
					// direct successor.
					if (destNodeID.equalsIgnoreCase(nextAct.getID())) { // 找到目标结点
						paths.add(nextAct.getID());
					}

				} else if (nextActType == 16) {
					paths.add(nextAct.getID());
					// A type 16 successor is always recorded. When the destination has type 19,
					// the unit's type 17 start node and the destination follow it.
					if (destActDef.getType() == 19) {
						ActivityDef parallelStartNode = (ActivityDef) getParallelStartNode(nextAct
								.getID());
						paths.add(parallelStartNode.getID());
						paths.add(destActDef.getID());
					}
				} else if (nextActType == 5) {
					// Only type 5 successors are followed further; other types end the search
					// along that transition.
					getAssignPathBetweenNode(nextAct.getID(), destNodeID, paths);
				}
			}
		}
		return paths;
	}

	/**
	 * 获得指定结点的后继结点vector
	 * 
	 * @param actDefID
	 * @return 后继结点列表
	 * @throws NWException
	 */
	private Vector getNextActDef(String actDefID) throws NWException {
		ActivityDef actDef = getActDef(actDefID);
		Vector actDefList = new Vector();
		int actType = actDef.getType();
		// A type 16 node yields at most one successor: the first matching or default transition,
		// evaluated with no variables.
		if (actType == 16) {
			actDefList = openPreparedNextActDefs(actDef, new Vector(), null);

		} else {
			// For other node types, every outgoing transition's target is returned in insertion
			// order, without evaluating conditions.
			for (int i = 0; i < transitions.size(); i++) {
				NWTransition trans = (NWTransition) transitions.elementAt(i);
				if (actDefID.equals(trans.getPrevActID())) {
					ActivityDef nextAct = getActDef(trans.getNextActID());
					actDefList.add(nextAct);
				}
			}
		}
		return actDefList;
	}

	/**
	 * 递归查找路径
	 * 
	 * @param actDefID
	 * @param destNodeID
	 * @param path
	 * @throws NWException
	 */
	private void forWordPathBetweenNode(String actDefID, String destNodeID,
			Vector path) throws NWException {
		Vector nextActDefList = getNextActDef(actDefID);

		for (int i = 0; i < nextActDefList.size(); i++) {
			ActivityDef nextAct = (ActivityDef) nextActDefList.get(i);
			// 清理环
			for (int j = path.size() - 1; j >= 0; j--) {
				ActivityDef tempAct = (ActivityDef) path.get(j);
				if (tempAct.getID().equalsIgnoreCase(actDefID)) {
					break;
				}
				path.remove(tempAct);
			}
			int nextActType = nextAct.getType();
			// 发现结束节点
			if (nextActType == 9
					|| nextAct.getID().equalsIgnoreCase(destNodeID)) {
				break;
			}
			path.add(nextAct);
			forWordPathBetweenNode(nextAct.getID(), destNodeID, path);

		}
		// Every call records a copy, so pathsList holds partial prefixes as well as complete
		// paths.
		pathsList.add(path.clone());
	}

	/**
	 * 翻转路径表 获得开始节点到前某一节点的路径表
	 * 
	 * @param actDefID
	 *            ：开始节点id；destNodeID：结束点id,
	 * @param path
	 *            翻转路径表
	 * @return 开始节点到前某一节点的路径表
	 * @throws NWException
	 */
	public Vector reversePathBetweenNode(String actDefID, String destNodeID,
			Vector path) throws NWException {
		Vector revsAct = new Vector();
		revsAct.add(actDefID);

		// Each step must find a predecessor inside path; the loop ends only when it reaches
		// destNodeID, which here is the start node.
		while (!actDefID.equals(destNodeID)) {
			actDefID = getPreActDefID(actDefID, path);
			revsAct.add(actDefID);
		}
		return revsAct;
	}

	/**
	 * 查找前一个节点
	 * 
	 * @param actDefID
	 *            当前节点
	 * @param path
	 *            路径表
	 * @return 前一个节点
	 */
	private String getPreActDefID(String actDefID, Vector path) {
		boolean find = false;
		String preActDefID = null;
		// 类型17的节点，默认取它的父节点id
		ActivityDef curActDef = getActDef(actDefID);
		// For a type 17 node the parent ID is the fallback, used when no incoming transition
		// source is in path.
		if (curActDef.getType() == 17) {
			preActDefID = curActDef.getParentActDefID();
		}
		for (int i = 0; i < transitions.size(); i++) {
			NWTransition trans = (NWTransition) transitions.elementAt(i);
			// The first transition into actDefID, in insertion order, whose source is in path
			// decides the predecessor.
			if (actDefID.equals(trans.getNextActID())) {
				for (int j = 0; j < path.size(); j++) {
					ActivityDef tempAct = (ActivityDef) path.get(j);

					if (tempAct.getID().equals(trans.getPrevActID())) {
						preActDefID = tempAct.getID();
						find = true;
						break;
					}
				}
				if (find) {
					break;
				}
			}
		}
		return preActDefID;
	}

	/**
	 * 获得弧线条件，并排序（升序）
	 * 
	 * @param sourceActDefID
	 *            源节点id
	 * @return 排序后的弧线条件
	 */
	private Vector getSortedTransitions(String sourceActDefID) {
		Vector trans = new Vector();
		for (int j = 0; j < transitions.size(); j++) {
			TransitionDef transition = (TransitionDef) transitions.elementAt(j);
			if (transition.getPrevActID().equals(sourceActDefID)) {
				trans.addElement(transition);
			}

		}

		// Collections.sort is stable, so equal priorities keep insertion order. The subtraction
		// comparator expects priorities whose difference fits an int.
		Collections.sort(trans, new Comparator() {
			public int compare(final Object transition1, final Object transition2) {
				int priority1 = ((NWTransition) transition1).getPriority();
				int priority2 = ((NWTransition) transition2).getPriority();
				return priority1 - priority2;

			}
		});
		return trans;
	}

	/**
	 * 跳过多人选路节点和串行聚合节点
	 * 
	 * @param retTrans
	 * @param actDefID
	 * @param variableList
	 * @param procInstID
	 * @return 满足条件的弧线id列表
	 * @throws EngineException
	 */
	public Vector getAfterTrans(Vector retTrans, String actDefID,
			Vector variableList, String procInstID) throws EngineException {
		// Follows the first matching transition at each step, default ones included. It appends
		// each chosen transition ID to retTrans and stops at a node with no match.
		Vector transitions = getSortedTransitions(actDefID);
		TransitionDef trans = null;
		for (int i = 0; i < transitions.size(); i++) {
			TransitionDef transitionDef = (TransitionDef) transitions
					.elementAt(i);
			boolean isMatched = ParseUtil.parseCondition(transitionDef
					.getCondition(), variableList, procInstID);
			if (isMatched) {
				trans = transitionDef;
				retTrans.addElement(transitionDef.getID());
				break;
			}
		}
		if (trans != null) {
			getAfterTrans(retTrans, trans.getNextActID(), variableList,
					procInstID);
		}
		return retTrans;
	}

	/**
	 * 跳过多人选路节点和串行聚合节点
	 * 
	 * @param retActDefs
	 * @param actDefID
	 * @param variableList
	 * @param procInstID
	 * @return 后续人工节点列表
	 * @throws EngineException
	 */

	public Vector getAfterActDefs(Vector retActDefs, String actDefID,
			Vector variableList, String procInstID) throws EngineException {
		// Walks the same chain as getAfterTrans but records only type 1 targets, continuing past
		// them until no transition matches.
		Vector transitions = getSortedTransitions(actDefID);
		TransitionDef trans = null;
		ActivityDef actDef = null;
		for (int i = 0; i < transitions.size(); i++) {
			TransitionDef transitionDef = (TransitionDef) transitions
					.elementAt(i);
			boolean isMatched = ParseUtil.parseCondition(transitionDef
					.getCondition(), variableList, procInstID);
			if (isMatched) {
				trans = transitionDef;
				actDef = getActDef(trans.getNextActID());
				if (actDef.getType() == 1) {
					retActDefs.add(actDef);
				}
				break;
			}
		}
		if (trans != null) {
			getAfterActDefs(retActDefs, trans.getNextActID(), variableList,
					procInstID);
		}
		return retActDefs;
	}

	/**
	 * 找出所有满足弧线条件的下一步节点
	 * 
	 * @param actDefID
	 * @param variableList
	 * @param procInstID
	 * @return 下一步节点列表
	 * @throws EngineException
	 */
	public Vector openRightNextActDefList(String actDefID,
			final Vector variableList, final String procInstID)
			throws EngineException {
		// Keeps every matching transition, with no default fallback. Targets missing from actList
		// are added as null.
		Vector retActDefs = new Vector();
		Vector transitions = getSortedTransitions(actDefID);
		TransitionDef trans = null;
		ActivityDef actDef = null;
		for (int i = 0; i < transitions.size(); i++) {
			TransitionDef transitionDef = (TransitionDef) transitions
					.elementAt(i);
			boolean isMatched = ParseUtil.parseCondition(transitionDef
					.getCondition(), variableList, procInstID);
			if (isMatched) {
				trans = transitionDef;
				actDef = getActDef(trans.getNextActID());
				retActDefs.add(actDef);
			}
		}
		return retActDefs;
	}

	/**
	 * 取得该结点的所有后续结点(用于取流程流向图取当前节点的后继节点)
	 * 
	 * @param actDefID
	 * @return 后续结点列表
	 * @throws NWException
	 */
	public Vector openNextActListByMemory(String actDefID) throws NWException {
		Vector retActDefs = new Vector();
		// Returns every direct successor in ascending priority order without evaluating any
		// condition.
		Vector transitions = getSortedTransitions(actDefID);
		for (int i = 0; i < transitions.size(); i++) {
			TransitionDef transitionDef = (TransitionDef) transitions
					.elementAt(i);
			ActivityDef actDef = getActDef(transitionDef.getNextActID());
			retActDefs.add(actDef);
		}
		return retActDefs;
	}

	private EventNotifier getMessageManager() throws EngineException {
		return getEngine().getMessageManager();
	}

	/**
	 * 获得引擎
	 * 
	 * @return Engine
	 */
	public Engine getEngine() throws EngineException {
		// The field is transient, so a deserialized definition fetches the engine again on first
		// use.
		if (this.engine == null) {
			this.engine = EngineFactory.getEngine();
		}
		return this.engine;

	}

	/**
	 * 获得活动定义
	 * 
	 * @param actDefID
	 *            String
	 * @return ActivityDef
	 */
	public ActivityDef getActDef(String actDefID) {
		return (ActivityDef) actList.get(actDefID);

	}

	/**
	 * 获得节点定义table map
	 * 
	 * @return Map
	 */
	public Map getActList() {
		return actList;
	}

	/**
	 * @return the creatorList
	 */
	public Vector getCreatorList() {
		return creatorList;
	}

	protected IPersistence getPersistAdaptor() throws EngineException {
		// Resolved through the engine on every call rather than cached here.
		return this.getEngine().getPersistManager().getPersistence();
	}

	protected IDefPersistAdaptor getDefPersistence()
			throws EngineException {
		return this.getEngine().getDefinitionManager().getDefPersistence();
	}

	protected IVariablePersistAdaptor getVariablePersistAdaptor() throws EngineException {

		return this.getEngine().getPersistManager().getVariablePersistAdaptor();
	}

	protected void finallyDeal() throws NWException {
		// Order: release message resources, print the engine log, then clear the per-thread engine
		// context.
		getMessageManager().finallyDealMessageResource();
		getEngine().getLogger().print();
		getEngine().clearThreadEngineContext();
	}

	public void setEngine(Engine engine) {
		// Overrides the lazily fetched engine; passing null makes the next getEngine call look it
		// up again.
		this.engine = engine;
	}

}
