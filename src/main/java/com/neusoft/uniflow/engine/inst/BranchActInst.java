/*
 * Runs one branch of a parallel unit: it starts the branch at its start node, cascades abort,
 * delete, withdraw and completion to the activities inside it, and reports completion back to the
 * enclosing ParallelUnitActInst. Rollback requests that enter, leave or pass through the branch
 * are sent either to the branch end instance or to the parallel unit. Rollback messages walk
 * backwards from instance to instance through each one's order predecessor, with rollBackActFinsh
 * and rollBackNextActInst calling each other. The parallel unit is cached in a field after the
 * first lookup, and the rollback paths depend on a branch end instance already existing in the
 * branch.
 */
package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.api.handler.NWBranchActInst;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.BasicActInst;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public  class BranchActInst extends StructuredActivityInst implements
		NWBranchActInst {

	/**
	 * Cached enclosing parallel unit. It is filled lazily by the getParallelActInstance overloads
	 * and reassigned in complete, so later calls reuse the same object.
	 */
	ParallelUnitActInst parallelUnitActInst = null;

	public BranchActInst() {
	}

	public BranchActInst(String psnID) {
		super(psnID);
	}

	/**
	 * Runs the inherited execution first and then starts the branch, so the branch's first child
	 * is created only after this instance itself has executed.
	 */
	public void execute() throws NWException {
		super.execute();
		start();
	}

	/**
	 * procInst is assigned first because getBranchUnitBeginAct reads that field directly to reach
	 * the process definition. The branch start node then becomes the first child, with this
	 * branch's business key and variables.
	 */
	public void start() throws NWException {
		procInst = getProcessInstance();
		ActivityDef actDef = getBranchUnitBeginAct();
		createSubNextActInst(this, actDef, getBusinessKey(), variables);
	}

	/**
	 * Checks only the branch activities returned for the state value 16. It skips types 20 and 21,
	 * the branch start and end, and returns true as soon as any other child reports that it needs
	 * compensation. An empty list gives false.
	 */
	protected boolean isNeedCompensation() throws NWException {
		List childInstList = openActInstListInBranch(16);
		for (int j = 0; j < childInstList.size(); j++) {
			ActivityInstance childInst = (ActivityInstance) childInstList
					.get(j);
			if (childInst.getType() != 20
					&& childInst.getType() != 21) {
				if (childInst.isNeedCompensation()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Does nothing unless isCompensation is set. The compensation start is created on the branch
	 * passed in, which can be a different branch from this one, and takes this branch's end
	 * instance as its source and that end's business key.
	 */
	void rollbackInner(BranchActInst rollbackBranchActInst, String targetActInstId, boolean isCompensation)
			throws NWException {
		if (isCompensation) {
			ActivityInstance completedEndActInst = getBranchEndActInst();
			rollbackBranchActInst.createCompensationStartActInst(completedEndActInst.getActInstID(), completedEndActInst
					.getBusinessKey());
		}
	}

	/**
	 * Closes a compensation run by creating a branch end whose predecessor is the given activity.
	 */
	void endCompensation(ActivityInstance currentActInst) throws NWException {
		createCompensationEndActInst(currentActInst);
	}

	/**
	 * Builds a new instance of the branch start definition's type, wires it as both child and
	 * order successor of this branch, and then overwrites its type with 28. The cloneID and
	 * cloneType are set on the shared process instance object, so they replace any values left
	 * there by an earlier call.
	 */
	private void createCompensationStartActInst(String compensationSourceId, String bizkey) throws NWException {

		ActivityDef startActDef = getBranchUnitBeginAct();
		ActivityInstance startActInst = getProcessInstance()
				.createActInstWithID(startActDef.getType());
		startActInst.procInst = getProcessInstance();
		startActInst.procInst.cloneID = getActInstID();
		startActInst.procInst.cloneType = 2;
		startActInst.setProcInstID(getProcInstID());
		startActInst.setPreActInst(this);
		startActInst.setPreActInstID(getActInstID());
		startActInst.setOrderPreActInstId(getActInstID());
		startActInst.setParentActInstID(getActInstID());
		startActInst.setParentActInst(this);
		startActInst.setBusinessKey(bizkey);
		startActInst.setCompensationSourceID(compensationSourceId);
		startActInst.setType(28);
		startActInst.create(getProcInstID(), this, startActDef, getVariableList());
	}

	/**
	 * Mirrors createCompensationStartActInst for the branch end node, but the predecessor, cloneID
	 * and variables come from prevActInst rather than from this branch, and the type is set to 27.
	 */
	private ActivityInstance createCompensationEndActInst(ActivityInstance prevActInst) throws NWException {
		ActivityDef endActDef = getProcessInstance().getProcessDefine()
				.getBranchEndNode(actDefID);
		ActivityInstance endActInst = getProcessInstance().createActInstWithID(
				endActDef.getType());
		endActInst.procInst = getProcessInstance();
		endActInst.procInst.cloneID = prevActInst.getActInstID();
		endActInst.procInst.cloneType = 2;
		endActInst.setProcInstID(getProcInstID());
		endActInst.setParentActInstID(getActInstID());
		endActInst.setParentActInst(this);
		endActInst.setPreActInst(prevActInst);
		endActInst.setPreActInstID(prevActInst.getActInstID());
		endActInst.setOrderPreActInstId(prevActInst.getActInstID());
		endActInst.setType(27);
		endActInst.create(getProcInstID(), prevActInst, endActDef, prevActInst.getVariableList());
		return null;
	}

	/**
	 * Returns false when the extended property is null, empty or "false" in any letter case, and
	 * true for any other value; for example "yes" gives true.
	 */
	public boolean isMultiBranch() throws NWException {
		String value = getExtendProperty("$isMultiInstance");
		if (Util.isNullOrEmpty(value) || value.equalsIgnoreCase("false")) {
			return false;
		}
		return true;
	}

	private BranchEndActInst getBranchEndActInst() throws NWException {
		ActivityInstance branchEndActInst = null;
		// 21: branch end activity type
		branchEndActInst = getActInstPersistAdaptor().getActInstInBranchByType(procInstID, getActInstID(),
				21);
		if (branchEndActInst != null) {
			return (BranchEndActInst) branchEndActInst;
		}
		return null;
	}

	/**
	 * Marks the branch as running, gives the branch end the owner of the activity that started the
	 * rollback, and rolls back from the branch end without a target instance.
	 */
	public List rollbackIntoBranchByStep(ActivityInstance fromActInst, boolean isBackToSource) throws NWException {
		getActInstPersistAdaptor().updateRunningState(getActInstID());
		ActivityInstance branchEndActInst = null;
		branchEndActInst = getBranchEndActInst();
		branchEndActInst.setObjOwnerID(fromActInst.getObjOwnerID());
		return branchEndActInst.rollBack(null);
	}

	public List rollbackIntoBranchByStep(ActivityInstance fromActInst, boolean isBackToSource,
			int isGetDefParticipant) throws NWException {
		getActInstPersistAdaptor().updateRunningState(getActInstID());
		ActivityInstance branchEndActInst = null;
		branchEndActInst = getBranchEndActInst();
		branchEndActInst.setObjOwnerID(fromActInst.getObjOwnerID());
		return branchEndActInst.rollBack(null, isGetDefParticipant);
	}

	/**
	 * The parallel unit handles the rollback first, and only then does the branch end roll back
	 * towards the target instance.
	 */
	public List rollbackIntoBranch(ActivityInstance fromActInst, BasicActInst targetActInst, boolean isBacktoSource)
			throws NWException {
		getActInstPersistAdaptor().updateRunningState(getActInstID());
		getParallelActInstance().rollbackIntoBranch(fromActInst, targetActInst, isBacktoSource);
		ActivityInstance branchEndActInst = null;
		branchEndActInst = getBranchEndActInst();
		return branchEndActInst.rollBack(targetActInst.getInstID(), isBacktoSource);
	}

	/**
	 * Unlike the three-argument form, this also sets curState to 1 in memory and attaches this
	 * branch to the branch end as its parent before the end rolls back.
	 */
	public List rollbackIntoBranch(ActivityInstance fromActInst, BasicActInst targetActInst, boolean isBacktoSource,
			int isGetDefParticipant) throws NWException {
		getActInstPersistAdaptor().updateRunningState(getActInstID());
		curState = 1;
		getParallelActInstance().rollbackIntoBranch(fromActInst, targetActInst, isBacktoSource, isGetDefParticipant);
		ActivityInstance branchEndActInst = null;
		branchEndActInst = getBranchEndActInst();
		branchEndActInst.setParentActInst(this);
		return branchEndActInst.rollBack(targetActInst.getInstID(), isBacktoSource, isGetDefParticipant, false);
	}

	/**
	 * The backward walk starts from the branch end's order predecessor, which is the last activity
	 * that ran before the branch ended.
	 */
	public List rollBackMessageDeal(ActivityInstance sourceActInst, CompensationMessage message) throws NWException {
		ActivityInstance branchEndActInst = null;
		branchEndActInst = getBranchEndActInst();
		String prevActInstId = branchEndActInst.getOrderPreActInstId();
		ActivityInstance preActInst = getActInstPersistAdaptor().getActInst(prevActInstId);
		return rollBackActFinsh(preActInst, sourceActInst, message);
	}

	public List rollBackMessageDeal(ActivityInstance sourceActInst, CompensationMessage message,
			int isGetDefParticipant) throws NWException {
		ActivityInstance branchEndActInst = null;
		branchEndActInst = getBranchEndActInst();
		String prevActInstId = branchEndActInst.getOrderPreActInstId();
		ActivityInstance preActInst = getActInstPersistAdaptor().getActInst(prevActInstId);
		return rollBackActFinsh(preActInst, sourceActInst, message, isGetDefParticipant);
	}

	/**
	 * Compares fromActInst with the message's target. A match marks the branch as running and lets
	 * the process instance finish the rollback. Otherwise the call steps one instance further back
	 * through rollBackNextActInst. For example, with the chain start, A, B, end and target A, the
	 * walk starts at B, fails to match, loads A, and finishes there.
	 */
	public List rollBackActFinsh(ActivityInstance fromActInst, ActivityInstance sourceActInst,
			CompensationMessage message) throws NWException {
		// The returned list holds the single string "false" when the walk reaches the branch start
		// without finding the target.
		if (fromActInst.getActInstID().equals(message.getToActInstID())) {
			getActInstPersistAdaptor().updateRunningState(getActInstID());
			return getProcessInstance().finishRollBackMessage(fromActInst, sourceActInst, message);
		} else {
			// 20: branch start reached without finding the target
			if (fromActInst.getType() == 20) {
				ArrayList result = new ArrayList();
				result.add("false");
				return result;
			} else {
				return rollBackNextActInst(fromActInst, sourceActInst, message);
			}
		}
	}

	/**
	 * Same matching as the three-argument form, but the participant flag is passed on only when
	 * the target is found.
	 */
	public List rollBackActFinsh(ActivityInstance fromActInst, ActivityInstance sourceActInst,
			CompensationMessage message, int isGetDefParticipant) throws NWException {
		if (fromActInst.getActInstID().equals(message.getToActInstID())) {
			getActInstPersistAdaptor().updateRunningState(getActInstID());
			return getProcessInstance().finishRollBackMessage(fromActInst, sourceActInst, message, isGetDefParticipant);
		} else {
			if (fromActInst.getType() == 20) {
				ArrayList result = new ArrayList();
				result.add("false");
				return result;
			} else {
				return rollBackNextActInst(fromActInst, sourceActInst, message);
			}
		}
	}

	/**
	 * Loads the order predecessor and gives it the owner of fromActInst. A type-16 predecessor
	 * that is not the target is treated as a parallel unit: it takes over the message and an empty
	 * list is returned. A type-2 predecessor is treated as a subprocess and handles the message
	 * itself. Any other predecessor continues the walk through rollBackActFinsh.
	 */
	public List rollBackNextActInst(ActivityInstance fromActInst, ActivityInstance sourceActInst,
			CompensationMessage message) throws NWException {
		ActivityInstance prevActInst = getActInstPersistAdaptor().getActInst(fromActInst.getOrderPreActInstId());
		prevActInst.setObjOwnerID(fromActInst.getObjOwnerID());
		if (prevActInst.getType() == 16
				&& !prevActInst.getActInstID().equals(message.getToActInstID())) {
			((ParallelUnitActInst) prevActInst).rollBackMessageDeal(sourceActInst, message);
			return new ArrayList();
		} else {
			if (prevActInst.getType() == 2) {
				return ((SubProcActInst) prevActInst).dealRollBackMessage(sourceActInst, message);
			}
			return rollBackActFinsh(prevActInst, sourceActInst, message);
		}
	}

	/**
	 * Each rollbackOut variant passes this branch to the enclosing parallel unit, which performs
	 * the rollback out of the branch.
	 */
	public List rollbackOutBranchByStep(ActivityInstance fromActInst, boolean isBackToSource) throws NWException {
		ParallelUnitActInst tempParUnit = getParallelActInstance();
		return tempParUnit.branchRollbackOutByStep(this, fromActInst, isBackToSource);
	}

	public List rollbackOutBranchByStep(ActivityInstance fromActInst, boolean isBackToSource, int isGetDefParticipant)
			throws NWException {
		ParallelUnitActInst tempParUnit = getParallelActInstance();
		return tempParUnit.branchRollbackOutByStep(this, fromActInst, isBackToSource, isGetDefParticipant);
	}

	public List rollbackOutBranch(ActivityInstance fromActInst, CompensationMessage message, int isGetDefParticipant)
			throws NWException {
		ParallelUnitActInst tempParUnit = getParallelActInstance();
		return tempParUnit.branchRollbackOut(this, fromActInst, message, isGetDefParticipant);
	}

	public List rollbackOutBranch(ActivityInstance fromActInst, CompensationMessage message) throws NWException {
		ParallelUnitActInst tempParUnit = getParallelActInstance();
		return tempParUnit.branchRollbackOut(this, fromActInst, message);
	}

	public List rollbackOutBranch(ActivityInstance fromActInst, BasicActInst targetActInst, boolean isBackToSource)
			throws NWException {
		ParallelUnitActInst tempParUnit = getParallelActInstance();
		return tempParUnit.branchRollbackOut(this, fromActInst, targetActInst, isBackToSource);
	}

	public List rollbackOutBranch(ActivityInstance fromActInst, BasicActInst targetActInst, boolean isBackToSource,
			int isGetDefParticipant) throws NWException {
		ParallelUnitActInst tempParUnit = getParallelActInstance();
		return tempParUnit.branchRollbackOut(this, fromActInst, targetActInst, isBackToSource, isGetDefParticipant);
	}

	/**
	 * Children in state 4 or 5 are skipped. Every other child finishes its rollback before this
	 * branch does.
	 */
	public void rollbackComplete() throws NWException {
		Vector children = getActInstPersistAdaptor().getBranchChildren(getActInstID());
		int size = children.size();
		for (int i = 0; i < size; i++) {
			ActivityInstance actInst = (ActivityInstance) children.get(i);
			int childrenStatus = actInst.getCurState();
			if (childrenStatus != 4 && childrenStatus != 5) {
				actInst.rollbackComplete();
			}
		}
		super.rollbackComplete();
	}

	/**
	 * Needs procInst to be set already, because the definition is read through that field rather
	 * than through getProcessInstance.
	 */
	public ActivityDef getBranchUnitBeginAct() throws StorageException, EngineException {
		return (ActivityDef) procInst.getProcessDefine().getBranchStartNode(actDefID);
	}

	/**
	 * After the inherited completion, the branch end's variables are merged into this branch and
	 * extended properties are copied when the pre-manual flags are set. The parallel unit is then
	 * resolved from the parent ID, stored in the field, and notified that this branch is done.
	 */
	public void complete(BranchEndActInst branchEndActInst) throws NWException {
		super.complete();
		replaceAndSaveVariable(branchEndActInst.getVariableList());
		if (isPreManualActName() || isPreManualActPart()) {
			updateExtProps(branchEndActInst);
		}
		String parentActInstID = getParentActInstID();
		parallelUnitActInst = getParallelActInstance(parentActInstID);
		parallelUnitActInst.branchComplete(this);
	}

	/**
	 * For each branch variable, scans the end list for a name that matches ignoring case and has a
	 * different value. When one is found, the new value is copied in, the status is set to 1, a
	 * clone is recorded, and that entry is removed from the end list so no later branch variable
	 * can match it. Example: branch "amount"=10 and end "AMOUNT"=20 leads to 20 being saved. Only
	 * changed variables are saved.
	 */
	protected void replaceAndSaveVariable(Vector branchEndVaribleList) throws StorageException, EngineException {
		Vector changedVariable = new Vector();
		variables = getVariableList();
		for (int j = 0; j < variables.size(); j++) {
			Variable branchVar = (Variable) variables.elementAt(j);
			boolean flag = false;
			int i;
			for (i = 0; i < branchEndVaribleList.size(); i++) {
				Variable branchEndActVar = (Variable) branchEndVaribleList.elementAt(i);
				if (branchVar.getName().equalsIgnoreCase(branchEndActVar.getName())) {
					if (!branchVar.getValue().equals(branchEndActVar.getValue())) {
						branchVar.setValue(branchEndActVar.getValue());
						branchVar.setStatus(1);
						flag = true;
						break;
					}
				}
			}
			if (flag) {
				changedVariable.addElement(branchVar.clone());
				branchEndVaribleList.remove(i);
			}
		}
		saveVariableList(changedVariable);
	}

	/**
	 * Passes curState to the query, so only branch activities in this branch's current state are
	 * completed for the timeout, before the branch completes itself.
	 */
	public void branchOverTimeComplete() throws NWException {
		Vector subActList = getActInstPersistAdaptor().getBranchInstList(getProcInstID(), getActInstID(), curState);
		for (int i = 0; i < subActList.size(); i++) {
			ActivityInstance actInst = (ActivityInstance) subActList.get(i);
			actInst.branchOverTimeComplete();
		}
		super.complete();
	}

	/**
	 * Completes the children for the timeout and then runs complete() as well, after the inherited
	 * completion already done inside branchOverTimeComplete.
	 */
	protected void overTimeComplete() throws NWException {
		branchOverTimeComplete();
		complete();
	}

	/**
	 * Resolves the parent the same way as the public overload, but looks it up by the given ID
	 * instead of this branch's parent ID. When it has to be loaded from storage, it gets this
	 * branch's process instance.
	 */
	private ParallelUnitActInst getParallelActInstance(String actInstID) throws NWException {
		if (parallelUnitActInst == null) {
			parallelUnitActInst = (ParallelUnitActInst) this.getParentActInst();
			if (parallelUnitActInst == null) {
				parallelUnitActInst = (ParallelUnitActInst) getActInstPersistAdaptor().getActInst(actInstID);
				parallelUnitActInst.procInst = procInst;
			}
		}
		return parallelUnitActInst;
	}

	/**
	 * Sub-activities are deleted before this branch's own record, and the same children-first
	 * order is used by abort and abortWithoutNotify.
	 */
	public void deleteEntity() throws NWException {
		Vector actInsts = getActInstPersistAdaptor().opensubActs(getProcInstID(), getActInstID());
		for (int i = 0; i < actInsts.size(); i++) {
			ActivityInstance removeActInst = (ActivityInstance) actInsts.get(i);
			removeActInst.deleteEntity();
		}
		super.deleteEntity();
	}

	public void abort() throws NWException {
		Vector actInsts = getActInstPersistAdaptor().opensubActs(getProcInstID(), getActInstID());
		for (int i = 0; i < actInsts.size(); i++) {
			ActivityInstance tempActInst = (ActivityInstance) actInsts.get(i);
			tempActInst.abort();
		}
		super.abort();
	}

	/**
	 * Aborts only this branch through the inherited abort, without cascading to children, and then
	 * tells the in-memory parent parallel unit that a sub-activity aborted.
	 */
	protected void subActivityAbort() throws NWException {
		super.abort();
		ParallelUnitActInst parentAct = (ParallelUnitActInst) getParentActInst();
		parentAct.subActivityAbort();
	}

	public void abortWithoutNotify() throws NWException {
		Vector actInsts = getActInstPersistAdaptor().opensubActs(getProcInstID(), getActInstID());
		for (int i = 0; i < actInsts.size(); i++) {
			ActivityInstance tempActInst = (ActivityInstance) actInsts.get(i);
			tempActInst.abortWithoutNotify();
		}
		super.abortWithoutNotify();
	}

	/**
	 * Withdraws every following activity first, then removes this instance's record, its over-time
	 * object and its variables, and logs the withdraw event.
	 */
	public void withDraw() throws NWException {

		Vector ActInstList = openNextActInstList();
		int size = ActInstList.size();
		for (int i = 0; i < size; i++) {
			ActivityInstance act = (ActivityInstance) ActInstList.elementAt(i);
			act.withDraw();
		}
		getActInstPersistAdaptor().delete(this);
		getActInstPersistAdaptor().deleteOverTimeObject(this);
		getVariablePersistAdaptor().deleteActInstVariable(getActInstID());
		actInstLogEvent(41026);
	}

	/**
	 * Sets the state to 1 in memory and in storage before the parallel unit withdraws the branch
	 * end.
	 */
	public void brancEndWithDraw() throws NWException {
		setState(1);
		getActInstPersistAdaptor().updateRunningState(getActInstID());
		getParallelActInstance()
				.branchEndWithDraw(this);
	}

	/**
	 * Everything runs in one persistence transaction. Children that are not in state 4 or 5 are
	 * aborted, the branch completes, and the parallel unit is notified. Any NWException is logged,
	 * rolled back and rethrown, and finallyDeal runs in every case.
	 */
	public void forceComplete() throws NWException {
		try {
			getActInstPersistAdaptor().begin();

			Vector children = getActInstPersistAdaptor().getBranchChildren(getActInstID());
			for (int i = 0; i < children.size(); i++) {
				ActivityInstance actInst = (ActivityInstance) children.get(i);
				int childrenStatus = actInst.getCurState();
				if (childrenStatus != 4
						&& childrenStatus != 5) {
					actInst.abort();
				}
			}
			super.complete();
			ParallelUnitActInst parallelUnitActInst = getParallelActInstance();
			parallelUnitActInst.branchComplete(this);
			engineMessage(229);
			getActInstPersistAdaptor().commit();
		} catch (NWException e) {
			actInstLogEvent(41019);
			getActInstPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
	}

	/**
	 * Uses the cached unit first, then the in-memory parent, and only then loads the parent ID
	 * from storage, attaching this branch's process instance to the loaded object.
	 */
	public ParallelUnitActInst getParallelActInstance() throws NWException {
		if (parallelUnitActInst == null) {
			parallelUnitActInst = (ParallelUnitActInst) this.getParentActInst();
			if (parallelUnitActInst == null) {
				String parentActInstID = getParentActInstID();
				parallelUnitActInst = (ParallelUnitActInst) getActInstPersistAdaptor().getActInst(parentActInstID);
				parallelUnitActInst.procInst = procInst;
			}
		}
		return parallelUnitActInst;
	}

	public Vector openActInstListInBranch(int state) throws NWException {
		return getActInstPersistAdaptor().openActinstListByParentID(procInstID, getActInstID(), state);
	}

	/**
	 * Walks backwards from the branch end through order predecessors in the branch and collects
	 * what each one reports as rollbackable, stopping at the branch start (type 20) or when a
	 * predecessor is not in the map. The starting end is whichever instance getOldActInst picks
	 * among all instances of the end's definition.
	 */
	protected Vector openInnerCanRollBackableActs(Map actInstMap) throws NWException {
		Vector resultActs = new Vector();
		Vector actsInBranch = openActInstListInBranch(actInstMap);
		ActivityInstance branchEndActInst = this.getBranchEndActInst();
		HashSet actDefSet = new HashSet();
		//branchEnd为null,说明branch区块没有走完,这个时候不可能有可回退环节返回
		if (branchEndActInst != null) {
			actDefSet.add(branchEndActInst.getActDefID());
			ActivityInstance preAct = null;
			Map actsMap = new HashMap();
			for (int i = 0; i < actsInBranch.size(); i++) {
				ActivityInstance tempAct = (ActivityInstance) actsInBranch.elementAt(i);
				actsMap.put(tempAct.getActInstID(), tempAct);
				tempAct = null;
			}
			branchEndActInst = getOldActInst(getAllActInst(actsMap, branchEndActInst));
			preAct = (ActivityInstance) actsMap.get(branchEndActInst.getOrderPreActInstId());
			while (preAct != null) {
				int type = preAct.getType();
				if (type == 20) {
					return resultActs;
				}
				resultActs.addAll(preAct.openInnerCanRollBackableActs(actInstMap));
				preAct = (ActivityInstance) actsMap.get(preAct.getOrderPreActInstId());
			}
		}
		return resultActs;
	}

	/**
	 * Keeps only the map entries whose parent is this branch. Null entries are skipped and
	 * grandchildren are not included.
	 */
	private Vector openActInstListInBranch(Map actMap) {
		Vector acts = new Vector();
		Iterator iterator = actMap.keySet().iterator();
		while (iterator.hasNext()) {
			ActivityInstance actInst = (ActivityInstance) actMap.get(iterator.next());
			if (actInst != null) {
				if (actInst.getParentActInstID().equals(this.getActInstID())) {
					acts.add(actInst);
				}
			}
		}
		return acts;
	}

	/**
	 * The given instance is always first in the result, followed by every map entry with the same
	 * definition ID, so it appears twice if it is also in the map.
	 */
	private Vector getAllActInst(Map actsMap, ActivityInstance actInst) {
		Iterator it = actsMap.keySet().iterator();
		Vector result = new Vector();
		result.add(actInst);
		while (it.hasNext()) {
			ActivityInstance tempAct = (ActivityInstance) actsMap.get(it.next());
			if (tempAct.getActDefID().equals(actInst.getActDefID())) {
				result.add(tempAct);
			}
		}
		return result;
	}

	/**
	 * Uses the branch start (type 20) that belongs directly to this branch and returns its answer.
	 * If there is no such start among the sub-activities, the result is false.
	 */
	protected boolean isSupportWithDraw(Vector actInsts) throws NWException {
		Vector actsInBranch = getSubActInsts(actInsts);
		for(int i=0;i<actsInBranch.size();i++){
			ActivityInstance actInst = (ActivityInstance)actsInBranch.get(i);
			if(actInst.getType() == 20 && actInst.getParentActInstID().equals(this.getActInstID())){
				return actInst.isSupportWithDraw(actInsts);
			}
		}
		return false;
	}
}
