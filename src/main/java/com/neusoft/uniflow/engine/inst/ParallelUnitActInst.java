/*
 * Runs a parallel unit activity. Starting it creates the begin child and its branches. The
 * inherited counter entryAmount tracks how many branches are still open, and it is written back
 * through updateRouteActivityEntry after each change. Branches report back through branchComplete,
 * the branchRollbackOut variants and branchEndWithDraw, which adjust that counter; reaching zero
 * completes the unit, rolls it back out or aborts upward. Rollback methods either rebuild the
 * begin, end and branch children on another instance or walk every branch step by step, while
 * abort, withdraw and delete cascade to children loaded through the persistence adaptor.
 */
package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.api.handler.NWParallelUnitActInst;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.BasicActInst;
import com.neusoft.uniflow.engine.def.BranchActDef;
import com.neusoft.uniflow.engine.def.ProcessDef;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Instance of a parallel unit. Most operations load its begin child (type 17), end child (type 18)
 * or branches through the activity-instance persistence adaptor rather than keeping them in
 * fields.
 */
public class ParallelUnitActInst extends StructuredActivityInst implements NWParallelUnitActInst {
	public ParallelUnitActInst() {

	}

	/**
	 * Hands psnID unchanged to the StructuredActivityInst constructor.
	 */
	public ParallelUnitActInst(String psnID) {
		super(psnID);
	}

	/**
	 * The inherited execute always runs before start, so the superclass step precedes branch
	 * creation.
	 */
	public void execute() throws NWException {
		super.execute();
		start();
	}

	/**
	 * Compensation is needed if any instance returned for this unit under filter 16 needs it,
	 * skipping instances of type 20 and 21; an empty list gives false.
	 */
	protected boolean isNeedCompensation() throws NWException {
		List actInsts = getActInstPersistAdaptor().openActInstsInBranchByParallelActInst(getActInstID(), 16L);
		for (int i = 0; i < actInsts.size(); i++) {
			ActivityInstance actInst = (ActivityInstance) actInsts.get(i);
			if ((actInst.getType() == 20) || (actInst.getType() == 21)) {
				continue;
			}
			if (actInst.isNeedCompensation()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Records the current state before switching to state 1, so notify receives the previous
	 * state. It then loads the completed unit named by getCompensationSourceID and has that unit
	 * rebuild its children under this instance with isCompensation true.
	 */
	protected void executeCompensation() throws NWException {
		int lNotify = getCurState();
		setState(1);
		actInstLogEvent(41002);
		notify(1024, 522, lNotify);
		ParallelUnitActInst completedParallelActInst = (ParallelUnitActInst) getActInstPersistAdaptor()
				.getActInst(getCompensationSourceID());
		completedParallelActInst.rollbackInner(this, null, true);
	}

	/**
	 * procInst is fetched first because getParallelUnitBeginActFromVar reads the process
	 * definition through it; the $NextAct entry for this activity is removed on the way. After the
	 * children are created, the current entryAmount is persisted.
	 */
	public void start() throws NWException {
		procInst = getProcessInstance();
		ActivityDef actDef = getParallelUnitBeginActFromVar();
		createSubNextActInst(this, actDef, getBusinessKey(), variables);
		getActInstPersistAdaptor().updateRouteActivityEntry(this, entryAmount);
	}


	/**
	 * Rebuilds this completed unit's structure under rollbackParallelActInst. Copies of the begin
	 * and end children are added already in state 4, and the end copy is matched to the begin copy
	 * through branchMatchActID. Branches are rebuilt only when targetActInstIdList is null or
	 * empty.
	 */
	void rollbackInner(ParallelUnitActInst rollbackParallelActInst, List targetActInstIdList, boolean isCompensation)
			throws NWException {
		ActivityInstance completedParallelStartActInst = getParallelUnitStartActInst();
		ActivityInstance rollbackStartInst = rollbackParallelActInst.newChildActInst(completedParallelStartActInst,
				rollbackParallelActInst);
		rollbackStartInst.setState(4);
		rollbackStartInst.setCompleteTime(getPersistAdaptor().getDBTime());
		rollbackStartInst.handleCompletion();
		getActInstPersistAdaptor().add(rollbackStartInst);
		ActivityInstance completedParallelEndActInst = getParallelUnitEndActInst();
		ActivityInstance rollbackEndInst = rollbackParallelActInst.newChildActInst(completedParallelEndActInst,
				rollbackStartInst);
		rollbackEndInst.branchMatchActID = rollbackStartInst.getActInstID();
		rollbackEndInst.setState(4);
		rollbackEndInst.setCompleteTime(getPersistAdaptor().getDBTime());
		rollbackEndInst.handleCompletion();
		getActInstPersistAdaptor().add(rollbackEndInst);
		Vector completedBranchInstList;
		if ((null != targetActInstIdList) && (targetActInstIdList.size() != 0)) {
		} else {
			// The receiving unit's counter restarts at zero, so it ends equal to the number of
			// branch copies created. For example, three completed branches with one skipped for
			// compensation give 2.
			completedBranchInstList = openAllBranchInstList(16);
			rollbackParallelActInst.entryAmount = 0;
			for (int i = 0; i < completedBranchInstList.size(); i++) {
				BranchActInst completedBranchInst = (BranchActInst) completedBranchInstList.get(i);
				// In compensation mode, a branch that does not need compensation gets no copy and
				// is not counted.
				if (isCompensation) {
					if (!completedBranchInst.isNeedCompensation()) {
						continue;
					}
				}
				BranchActInst rollbackBranchInst = (BranchActInst) rollbackParallelActInst.newChildActInst(
						completedBranchInst, rollbackStartInst);
				rollbackBranchInst.setState(1);
				// The copy is put in state 1 under the begin copy and persisted, and the counter
				// rises, before the old branch rebuilds its own children into the copy.
				rollbackBranchInst.handleProgression();
				getActInstPersistAdaptor().add(rollbackBranchInst);
				rollbackParallelActInst.entryAmount++;
				completedBranchInst.rollbackInner(rollbackBranchInst, "", isCompensation);

			}
			// Stored once after the loop, so the persisted count matches the number of copies
			// made.
			getActInstPersistAdaptor().updateRouteActivityEntry(rollbackParallelActInst, rollbackParallelActInst.entryAmount);
			return;
		}

	}


	/**
	 * Reopens this unit for a step-by-step rollback. It marks the unit running, records
	 * fromActInst as its predecessor, asks every branch (filter -1) to roll back into itself and
	 * collects the ids they return. A null result adds nothing, but the counter still rises by one
	 * per branch: with a count of 2 and three branches it ends at 5.
	 */
	public List rollbackIntoParallelByStep(ActivityInstance fromActInst, boolean isBackToSource) throws NWException {
		Vector branchList = null;
		List robackActInstIdList = new ArrayList();
		getActInstPersistAdaptor().updateRunningState(this.getActInstID());
		getActInstPersistAdaptor().updatePreActID(this, fromActInst.getActInstID());
		branchList = openAllBranchInstList(-1);
		int size = branchList.size();
		for (int i = 0; i < size; i++) {
			BranchActInst branchAct = (BranchActInst) branchList.elementAt(i);
			List tempList = branchAct.rollbackIntoBranchByStep(fromActInst, isBackToSource);
			if (null != tempList) {
				robackActInstIdList.addAll(tempList);
			}
			entryAmount = entryAmount + 1;
		}
		getActInstPersistAdaptor().updateRouteActivityEntry(this, entryAmount);
		return robackActInstIdList;
	}

	/**
	 * Same as the two-argument version, but passes isGetDefParticipant to each branch.
	 */
	public List rollbackIntoParallelByStep(ActivityInstance fromActInst, boolean isBackToSource, int isGetDefParticipant)
			throws NWException {
		Vector branchList = new Vector();
		List robackActInstIdList = new ArrayList();
		getActInstPersistAdaptor().updateRunningState(this.getActInstID());
		getActInstPersistAdaptor().updatePreActID(this, fromActInst.getActInstID());
		branchList = openAllBranchInstList(-1);
		int size = branchList.size();
		for (int i = 0; i < size; i++) {
			BranchActInst branchAct = (BranchActInst) branchList.elementAt(i);
			List tempList = branchAct.rollbackIntoBranchByStep(fromActInst, isBackToSource, isGetDefParticipant);
			if (null != tempList) {
				robackActInstIdList.addAll(tempList);
			}
			entryAmount = entryAmount + 1;
		}
		getActInstPersistAdaptor().updateRouteActivityEntry(this, entryAmount);
		return robackActInstIdList;
	}

	/**
	 * Offers the compensation message to each branch in turn and stops at the first whose result's
	 * first element is not the string "false". If a branch accepted, this unit is marked running
	 * and its counter rises by one. Otherwise the process instance routes the message onward from
	 * this unit.
	 */
	public List rollBackMessageDeal(ActivityInstance sourceActInst, CompensationMessage message) throws NWException {
		Vector branchList = null;
		branchList = openAllBranchInstList(-1);
		int size = branchList.size();
		List result = null;
		for (int i = 0; i < size; i++) {
			BranchActInst branchAct = (BranchActInst) branchList.elementAt(i);
			result = branchAct.rollBackMessageDeal(sourceActInst, message);
			if (!result.get(0).equals("false")) {
				break;
			}

		}
		if (!result.get(0).equals("false")) {

			getActInstPersistAdaptor().updateRunningState(this.getActInstID());
			entryAmount = entryAmount + 1;
			getActInstPersistAdaptor().updateRouteActivityEntry(this, entryAmount);
			return result;
		}
		return getProcessInstance().rollBackNextActInst(this, sourceActInst, message);
	}

	/**
	 * Same flow as the two-argument version, with isGetDefParticipant passed to the branches and
	 * to the process instance.
	 */
	public List rollBackMessageDeal(ActivityInstance sourceActInst, CompensationMessage message, int isGetDefParticipant)
			throws NWException {
		Vector branchList = new Vector();
		branchList = openAllBranchInstList(-1);
		int size = branchList.size();
		List result = null;
		for (int i = 0; i < size; i++) {
			BranchActInst branchAct = (BranchActInst) branchList.elementAt(i);
			result = branchAct.rollBackMessageDeal(sourceActInst, message, isGetDefParticipant);

			if (!result.get(0).equals("false")) {
				break;
			}

		}
		if (!result.get(0).equals("false")) {

			getActInstPersistAdaptor().updateRunningState(this.getActInstID());
			entryAmount = entryAmount + 1;
			getActInstPersistAdaptor().updateRouteActivityEntry(this, entryAmount);
			return result;
		}
		return getProcessInstance().rollBackNextActInst(this, sourceActInst, message, isGetDefParticipant);

	}


	/**
	 * Reopens this unit, marking it running and adding one entry. If fromActInst shares this
	 * unit's parent, the walk stops there and fromActInst becomes this unit's predecessor.
	 * Otherwise the enclosing branch is marked running and its parallel unit repeats the step, so
	 * each enclosing level up to fromActInst's gains one entry.
	 */
	public void rollbackIntoBranch(ActivityInstance fromActInst, BasicActInst targetActInst, boolean isBacktoSource)
			throws NWException {
		getActInstPersistAdaptor().updateRunningState(this.getActInstID());
		entryAmount = entryAmount + 1;
		getActInstPersistAdaptor().updateRouteActivityEntry(this, entryAmount);

		if (fromActInst.getParentActInstID().equals(getParentActInstID())) {
			getActInstPersistAdaptor().updatePreActID(this, fromActInst.getActInstID());
			return;
		}
		// The cached parent may be unset; in that case the adaptor lookup by id is used, and the
		// same fallback applies to the enclosing unit.
		BranchActInst parentActInst = (BranchActInst) getParentActInst();
		if (parentActInst == null) {
			parentActInst = (BranchActInst) getActInstPersistAdaptor().getActInst(getParentActInstID());
		}
		getActInstPersistAdaptor().updateRunningState(parentActInst.getActInstID());
		ParallelUnitActInst parallelUnitActInst = (ParallelUnitActInst) parentActInst.getParentActInst();
		if (parallelUnitActInst == null) {
			parallelUnitActInst = (ParallelUnitActInst) getActInstPersistAdaptor().getActInst(
					parentActInst.getParentActInstID());
		}
		parallelUnitActInst.rollbackIntoBranch(fromActInst, targetActInst, isBacktoSource);

	}

	/**
	 * Same walk as the three-argument version, but it also sets the in-memory curState to 1 on
	 * this unit and on each parent branch. At the stop level, it adopts fromActInst's parent as
	 * this unit's parent.
	 */
	public void rollbackIntoBranch(ActivityInstance fromActInst, BasicActInst targetActInst, boolean isBacktoSource,
			int isGetDefParticipant) throws NWException {
		getActInstPersistAdaptor().updateRunningState(this.getActInstID());
		this.curState = 1;
		entryAmount = entryAmount + 1;
		getActInstPersistAdaptor().updateRouteActivityEntry(this, entryAmount);

		if (fromActInst.getParentActInstID().equals(this.getParentActInstID())) {
			getActInstPersistAdaptor().updatePreActID(this, fromActInst.getActInstID());
			this.setParentActInst(fromActInst.getParentActInst());
			return;
		}
		BranchActInst parentActInst = (BranchActInst) this.getParentActInst();
		if (parentActInst == null) {
			parentActInst = (BranchActInst) getActInstPersistAdaptor().getActInst(this.getParentActInstID());
		}
		getActInstPersistAdaptor().updateRunningState(parentActInst.getActInstID());
		parentActInst.curState = 1;
		ParallelUnitActInst parallelUnitActInst = (ParallelUnitActInst) parentActInst.getParentActInst();
		if (parallelUnitActInst == null) {
			parallelUnitActInst = (ParallelUnitActInst) getActInstPersistAdaptor().getActInst(parentActInst.getParentActInstID());
		}
		parallelUnitActInst.rollbackIntoBranch(fromActInst, targetActInst, isBacktoSource, isGetDefParticipant);

	}


	/**
	 * Called when branchActInst rolls back out of this unit. That branch, plus every other branch
	 * in list 2 not in state 4 or 5, is finished with rollbackComplete, each taking one from the
	 * counter. The whole unit rolls back out only when the counter reaches zero; otherwise null is
	 * returned. Example: a counter of 3, the calling branch and one other running branch leaves 1,
	 * so null.
	 */
	public List branchRollbackOutByStep(BranchActInst branchActInst, ActivityInstance fromActInst, boolean isBackToSource)
			throws NWException {
		entryAmount = entryAmount - 1;
		branchActInst.rollbackComplete();
		Vector branchList = openAllBranchInstList(2);
		for (int i = 0; i < branchList.size(); i++) {
			ActivityInstance branchActIns = (ActivityInstance) branchList.elementAt(i);
			// The calling branch was already counted above, and branches in state 4 or 5 are
			// skipped and not counted.
			if (branchActInst.getActInstID().equals(branchActIns.getActInstID())
					|| (branchActIns.getCurState() == 4)
					|| (branchActIns.getCurState() == 5)) {
			} else {
				branchActIns.rollbackComplete();
				entryAmount = entryAmount - 1;
			}
		}
		getActInstPersistAdaptor().updateRouteActivityEntry(this, entryAmount);
		// The owner of fromActInst is copied onto this unit whether or not the unit rolls back out
		// next.
		this.setObjOwnerID(fromActInst.getObjOwnerID());
		if (entryAmount == 0) {
			return rollbackOutParellUnitActInstByStep(isBackToSource);
		}
		return null;
	}

	/**
	 * Same as the three-argument version, passing isGetDefParticipant on when the unit rolls back
	 * out.
	 */
	public List branchRollbackOutByStep(BranchActInst branchActInst, ActivityInstance fromActInst, boolean isBackToSource,
			int isGetDefParticipant) throws NWException {
		entryAmount = entryAmount - 1;
		branchActInst.rollbackComplete();
		Vector branchList = openAllBranchInstList(2);
		for (int i = 0; i < branchList.size(); i++) {
			ActivityInstance branchActIns = (ActivityInstance) branchList.elementAt(i);
			if (branchActInst.getActInstID().equals(branchActIns.getActInstID())
					|| (branchActIns.getCurState() == 4)
					|| (branchActIns.getCurState() == 5)) {
			} else {
				branchActIns.rollbackComplete();
				entryAmount = entryAmount - 1;
			}
		}
		getActInstPersistAdaptor().updateRouteActivityEntry(this, entryAmount);
		this.setObjOwnerID(fromActInst.getObjOwnerID());
		if (entryAmount == 0) {
			return rollbackOutParellUnitActInstByStep(isBackToSource, isGetDefParticipant);
		}
		return null;
	}

	/**
	 * Delegates to the inherited rollBack with a null target.
	 */
	public List rollbackOutParellUnitActInstByStep(boolean isBackToSource) throws NWException {
		return rollBack(null);
	}

	public List rollbackOutParellUnitActInstByStep(boolean isBackToSource, int isGetDefParticipant) throws NWException {
		return rollBack(null, isGetDefParticipant);
	}


	/**
	 * Same counting as branchRollbackOutByStep, but when the counter reaches zero the process
	 * instance routes the compensation message on from this unit instead of rolling it back by
	 * step.
	 */
	public List branchRollbackOut(BranchActInst branchActInst, ActivityInstance fromActInst, CompensationMessage message)
			throws NWException {
		entryAmount = entryAmount - 1;
		branchActInst.rollbackComplete();
		Vector branchList = openAllBranchInstList(2);
		for (int i = 0; i < branchList.size(); i++) {
			ActivityInstance branchActIns = (ActivityInstance) branchList.elementAt(i);
			if (branchActInst.getActInstID().equals(branchActIns.getActInstID())
					|| (branchActIns.getCurState() == 4)
					|| (branchActIns.getCurState() == 5)) {
			} else {
				branchActIns.rollbackComplete();
				entryAmount = entryAmount - 1;
			}
		}
		getActInstPersistAdaptor().updateRouteActivityEntry(this, entryAmount);
		this.setObjOwnerID(fromActInst.getObjOwnerID());
		if (entryAmount == 0) {
			return getProcessInstance().rollBackNextActInst(this, fromActInst, message);
		}
		return null;
	}

	/**
	 * Same as the three-argument version, with isGetDefParticipant passed to the process instance.
	 */
	public List branchRollbackOut(BranchActInst branchActInst, ActivityInstance fromActInst, CompensationMessage message,
			int isGetDefParticipant) throws NWException {
		entryAmount = entryAmount - 1;
		branchActInst.rollbackComplete();
		Vector branchList = openAllBranchInstList(2);
		for (int i = 0; i < branchList.size(); i++) {
			ActivityInstance branchActIns = (ActivityInstance) branchList.elementAt(i);
			if (branchActInst.getActInstID().equals(branchActIns.getActInstID())
					|| (branchActIns.getCurState() == 4)
					|| (branchActIns.getCurState() == 5)) {
			} else {
				branchActIns.rollbackComplete();
				entryAmount = entryAmount - 1;
			}
		}
		getActInstPersistAdaptor().updateRouteActivityEntry(this, entryAmount);
		this.setObjOwnerID(fromActInst.getObjOwnerID());
		if (entryAmount == 0) {
			return getProcessInstance().rollBackNextActInst(this, fromActInst, message, isGetDefParticipant);
		}
		return null;
	}

	/**
	 * Finishes every branch in list 2 that is not already in state 4 or 5, taking one from the
	 * counter for each. It persists the counter and only then runs the inherited rollbackComplete.
	 */
	public void rollbackComplete() throws NWException {
		Vector branchList = openAllBranchInstList(2);
		for (int i = 0; i < branchList.size(); i++) {
			ActivityInstance branchActIns = (ActivityInstance) branchList.elementAt(i);
			if ((branchActIns.getCurState() == 4)
					|| (branchActIns.getCurState() == 5)) {
			} else {
				branchActIns.rollbackComplete();
				entryAmount = entryAmount - 1;
			}
		}
		getActInstPersistAdaptor().updateRouteActivityEntry(this, entryAmount);
		super.rollbackComplete();
	}

	/**
	 * The counter is not changed here. After taking fromActInst's owner, the unit rolls back
	 * toward the instance id of targetActInst.
	 */
	public List branchRollbackOut(BranchActInst branchActInst, ActivityInstance fromActInst, BasicActInst targetActInst,
			boolean isBackToSource) throws NWException {
		this.setObjOwnerID(fromActInst.getObjOwnerID());
		return rollBack(targetActInst.getInstID(), isBackToSource);
	}

	/**
	 * Same, with isGetDefParticipant and a final false flag passed to rollBack.
	 */
	public List branchRollbackOut(BranchActInst branchActInst, ActivityInstance fromActInst, BasicActInst targetActInst,
			boolean isBackToSource, int isGetDefParticipant) throws NWException {
		this.setObjOwnerID(fromActInst.getObjOwnerID());
		return rollBack(targetActInst.getInstID(), isBackToSource, isGetDefParticipant, false);
	}

	/**
	 * Loads procInst first, then returns the definitions that follow the parallel begin node as
	 * prepared for this process instance.
	 */
	public Vector openAllBranchDefList() throws NWException {
		procInst = getProcessInstance();
		ActivityDef actDef = getParallelUnitBeginAct();
		Vector branchs = procInst.getProcessDefine().openPreparedNextActDefs(actDef, new Vector(), getProcInstID());
		return branchs;
	}

	/**
	 * Requires procInst to be set already; start and openAllBranchDefList set it before this
	 * lookup.
	 */
	public ActivityDef getParallelUnitBeginAct() throws StorageException, EngineException {
		return (ActivityDef) procInst.getProcessDefine().getParallelStartNode(actDefID);
	}

	/**
	 * Same lookup as getParallelUnitBeginAct, but it first strips this activity's entry from
	 * $NextAct.
	 */
	private ActivityDef getParallelUnitBeginActFromVar() throws StorageException, EngineException {
		changeNextVarValue(variables, this);
		return (ActivityDef) procInst.getProcessDefine().getParallelStartNode(actDefID);
	}

	// "$NextAct" holds "#"-separated entries of the form "defID>..."; the entry of this activity is removed.
	private void changeNextVarValue(Vector variableList, ActivityInstance actInst) throws StorageException,
			EngineException {
		// Stays empty when no variable is named $NextAct (compared ignoring case), and then the
		// method returns without saving anything.
		String nextActString = "";
		if (variableList == null) {
			return;
		}
		for (int i = 0; i < variableList.size(); i++) {
			Variable variable = (Variable) variableList.elementAt(i);
			if (variable.getName().equalsIgnoreCase("$NextAct")) {
				nextActString = variable.getValue();
				break;
			}
		}
		// One leading and one trailing separator are trimmed, so "#a>x#b>y#" splits into two
		// entries and no empty one.
		if (nextActString.startsWith("#")) {
			nextActString = nextActString.substring(1);
		}
		if (nextActString.endsWith("#")) {
			nextActString = nextActString.substring(0, nextActString.length() - 1);
		}
		if (Util.isNullOrEmpty(nextActString)) {
			return;
		}
		// The loop leaves i at the first entry whose text before ">" equals this activity's
		// definition id. With no match, i ends at subs.length and every entry is kept.
		String[] subs = nextActString.split("#");
		int i;
		for (i = 0; i < subs.length; i++) {
			String sub = subs[i];
			String defID = sub.substring(0, sub.indexOf(">"));
			if (actInst.getActDefID().equals(defID)) {
				break;
			}
		}
		// Rebuilds the value from the other entries, each prefixed by "#", and a trailing "#" is
		// added when stored. Removing "B>y" from entries "A>x" and "B>y" stores "#A>x#".
		String newVariable = "";
		for (int j = 0; j < subs.length; j++) {
			String sub = subs[j];
			if (i != j) {
				newVariable = new StringBuffer(String.valueOf(newVariable)).append("#").append(sub).toString();
			}
		}
		for (int k = 0; k < variableList.size(); k++) {
			Variable variable = (Variable) variableList.elementAt(k);
			if (variable.getName().equalsIgnoreCase("$NextAct")) {
				variable.setValue(new StringBuffer(String.valueOf(newVariable)).append("#").toString());
				// Status 1 is set before saveVariable, and only the first matching variable is
				// updated.
				variable.setStatus(1);
				saveVariable(variable);
				break;
			}
		}
	}

	/**
	 * Uses the inherited complete, bypassing the sub-activity checks of the override below, then
	 * reports completion to the process instance.
	 */
	protected void subActivityComplete() throws NWException {
		super.complete();
		ProcessInstance procInst = getProcessInstance();
		procInst.actComplete(this);
	}

	/**
	 * Completes every sub-activity in state 1, and throws if any is in state 0, 2 or 3;
	 * sub-activities in other states are left as they are. The unit itself is completed last.
	 */
	protected void complete() throws NWException {
		Vector actInsts = getActInstPersistAdaptor().opensubActs(getProcInstID(), getActInstID());
		for (int i = 0; i < actInsts.size(); i++) {
			ActivityInstance tempActInst = (ActivityInstance) actInsts.get(i);
			if (tempActInst.getCurState() == 1) {
				tempActInst.complete();
			} else if (tempActInst.getCurState() == 0 || tempActInst.getCurState() == 2
					|| tempActInst.getCurState() == 3) {
				throw new NWException("can not complete parallelUnitActInst!!");
			}
		}
		super.complete();
	}

	/**
	 * Called as each branch finishes: the counter drops by one, and the branch's variables are
	 * merged into this unit. If a post condition holds, every other branch in list 2 is removed.
	 * When more than one was listed, falg stays true and completion is left to removeParlBranch.
	 */
	public void branchComplete(BranchActInst branchActInst) throws NWException {
		entryAmount--;
		mergeAndSaveVariable(branchActInst.variables);
		if (isPreManualActName() || isPreManualActPart()) {
			updateExtProps(branchActInst);
		}
		String condition = getPostCondition();
		boolean falg = false;
		if (!Util.isNullOrEmpty(condition)) {
			boolean isok = checkCondition(condition, getVariableList());
			if (isok) {
				// post condition met: the other running branches are removed
				Vector branchList = openAllBranchInstList(2);
				int size = branchList.size();
				if (size > 1) {
					falg = true;
				}
				for (int i = 0; i < size; i++) {
					ActivityInstance branchActIns = (ActivityInstance) branchList.elementAt(i);
					if (!branchActIns.getActInstID().equalsIgnoreCase(branchActInst.getActInstID())) {
						removeParlBranch(branchActIns);
					}
				}
			} else if (entryAmount == 0 && !isok) {
				// conditionStatus 2 keeps the log message from repeating when the same unit fails
				// its condition again.
				if (conditionStatus != 2) {
					conditionStatus = 2;
					getEngine().getLogger()
							.info(new StringBuffer("Post condition not matched,condition<").append(getPostCondition())
							.append(">,act int id<").append(getActInstID()).append(">").toString());
				}
				getProcessInstance().doSuspend();
				return;
			}
		}
		// Reached only on paths that did not suspend. With no post condition, the unit completes
		// when the last branch brings the counter to zero.
		getActInstPersistAdaptor().updateRouteActivityEntry(this, entryAmount);
		if (!falg && entryAmount == 0) {
			subActivityComplete();
		}
	}

	/**
	 * Merges by name, ignoring case. A branch variable that matches an existing one goes through
	 * mergeVariable and is saved only if that reports a change. One with no match is given this
	 * unit's id and appended. The variables field is replaced by a fresh getVariableList first,
	 * and only changed or added variables are saved.
	 */
	protected void mergeAndSaveVariable(Vector branchVaribleList) throws StorageException, EngineException {
		variables = getVariableList();
		Vector changedVariable = new Vector();
		for (int j = 0; j < branchVaribleList.size(); j++) {
			Variable branchVar = (Variable) branchVaribleList.elementAt(j);
			boolean flag = false;
			int i = 0;
			while (i < variables.size()) {
				Variable oldVar = (Variable) variables.elementAt(i);
				if (!branchVar.getName().equalsIgnoreCase(oldVar.getName())) {
					i++;
					continue;
				}
				boolean isMerged = mergeVariable(branchVar, oldVar);
				if (isMerged) {
					changedVariable.add(oldVar);
				}
				flag = true;
				break;
			}
			if (!flag) {
				branchVar.setInstanceID(getActInstID());
				variables.add(branchVar);
				changedVariable.add(branchVar);
			}
		}
		saveVariableList(changedVariable);
	}

	/**
	 * Completes each branch first, then completes the unit without the sub-activity checks of
	 * complete.
	 */
	protected void overTimeComplete() throws NWException {
		branchOverTimeComplete();
		subActivityComplete();
	}

	public void branchOverTimeComplete() throws NWException {
		// Branches are fetched by this unit's curState, and each gets this unit set as its
		// parallelUnitActInst before its own overtime completion.
		Vector branchs = getActInstPersistAdaptor().getBranchInstList(getProcInstID(), getActInstID(), curState);
		for (int i = 0; i < branchs.size(); i++) {
			BranchActInst branchActInst = (BranchActInst) branchs.get(i);
			branchActInst.parallelUnitActInst = this;
			branchActInst.branchOverTimeComplete();
		}
	}

	/**
	 * Withdraws the begin child before the unit itself, then deletes this unit's overtime record
	 * and its instance variables.
	 */
	public void withDraw() throws NWException {
		getParallelUnitStartActInst().withDraw();
		super.withDraw();
		getActInstPersistAdaptor().deleteOverTimeObject(this);
		getVariablePersistAdaptor().deleteActInstVariable(getActInstID());
	}

	/**
	 * Called when a branch end is withdrawn: the counter rises by one. If this unit was in state
	 * 4, it is reopened as running, and every following instance except those of type 17 is
	 * withdrawn.
	 */
	public void branchEndWithDraw(BranchActInst branchActInst) throws NWException {
		entryAmount++;
		if (getCurState() == 4) {
			getActInstPersistAdaptor().updateRunningState(getActInstID());
			Vector nextActList = openNextActInstList();
			int size = nextActList.size();
			for (int i = 0; i < size; i++) {
				ActivityInstance actInst = (ActivityInstance) nextActList.elementAt(i);
				if (actInst.getType() != 17) {
					actInst.withDraw();
				}
			}
		}
		getActInstPersistAdaptor().updateRouteActivityEntry(this, entryAmount);
	}

	/**
	 * Wraps removeParlBranch in its own transaction: commit on success, rollback and rethrow on
	 * NWException, and finallyDeal in every case.
	 */
	public void removeBranch(String actInstID) throws NWException {
		try {
			getActInstPersistAdaptor().begin();
			ActivityInstance branchActInst = getActInstPersistAdaptor().getActInst(actInstID);
			removeParlBranch(branchActInst);
			getActInstPersistAdaptor().commit();
		} catch (NWException e) {
			getActInstPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
	}

	/**
	 * Rejects a missing branch or one whose parent is not this unit, then aborts it. If the branch
	 * is in state 4 after the abort, the counter is left untouched. Otherwise the counter drops
	 * only while this unit is in state 1, and reaching zero completes the unit: with a counter of
	 * 2, the second removal completes it.
	 */
	private void removeParlBranch(ActivityInstance branchActInst) throws NWException {
		if (branchActInst == null) {
			throw new EngineException(22003, getActInstID());
		}
		String branchInstID = branchActInst.getActInstID();
		if (!branchActInst.getParentActInstID().equals(getActInstID())) {
			throw new EngineException(30087, branchInstID);
		}
		branchActInst.abort();
		if (branchActInst.getCurState() == 4) {
			return;
		}
		if (curState == 1) {
			entryAmount--;
			getActInstPersistAdaptor().updateRouteActivityEntry(this, entryAmount);
		}
		if (entryAmount == 0) {
			subActivityComplete();
		}
	}

	/**
	 * Adds a branch at run time in its own transaction, with an empty business key.
	 */
	public void startBranch(String branchDefID) throws NWException {
		try {
			getActInstPersistAdaptor().begin();
			startParlBranch(branchDefID, "");
			getActInstPersistAdaptor().commit();
		} catch (NWException e) {
			getActInstPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
	}

	/**
	 * Same transaction handling as the one-argument version, passing buziKey through.
	 */
	public void startBranch(String branchDefID, String buziKey) throws NWException {
		try {
			getActInstPersistAdaptor().begin();
			startParlBranch(branchDefID, buziKey);
			getActInstPersistAdaptor().commit();
		} catch (NWException e) {
			getActInstPersistAdaptor().rollback();
			throw e;
		} finally {
			finallyDeal();
		}
	}

	/**
	 * Returns quietly when the definition is not found, belongs to another unit, or the process
	 * instance is not in state 1. The begin child receives the process instance and this unit's
	 * variables before creating the branch. The counter rises only while this unit is in state 1
	 * or 4.
	 */
	private void startParlBranch(String branchDefID, String buziKey) throws NWException {
		ProcessDef procDef = getDefManager().getProcDefByActDefID(branchDefID);
		if (procDef == null) {
			return;
		}
		BranchActDef branchActDef = (BranchActDef) procDef.getActDef(branchDefID);
		if (!branchActDef.getParentActDefID().equals(getActDefID())) {
			return;
		}
		ProcessInstance procInstance = getProcessInstance();
		if (procInstance.curState != 1) {
			return;
		}
		ParallelUnitBeginActInst parallelStartActInst = getParallelUnitStartActInst();
		parallelStartActInst.procInst = procInstance;
		parallelStartActInst.variables = getVariableList();
		parallelStartActInst.startParlBranch(branchActDef, buziKey);
		if (curState == 1 || curState == 4) {
			entryAmount++;
			getActInstPersistAdaptor().updateRouteActivityEntry(this, entryAmount);
		}
	}

	/**
	 * Looks up this unit's child of type 17 and casts it; rollbackInner, withDraw and
	 * startParlBranch all rely on this lookup.
	 */
	private ParallelUnitBeginActInst getParallelUnitStartActInst() throws NWException {
		ActivityInstance actInst = getActInstPersistAdaptor()
				.getParallelUnitChildActInst(getProcInstID(), getActInstID(), 17);
		return (ParallelUnitBeginActInst) actInst;
	}

	/**
	 * Looks up this unit's child of type 18, used by rollbackInner to copy the end child.
	 */
	private ActivityInstance getParallelUnitEndActInst() throws NWException {
		return getActInstPersistAdaptor().getParallelUnitChildActInst(getProcInstID(), getActInstID(), 18);
	}

	/**
	 * Aborts every sub-activity before the unit itself; abortWithoutNotify and deleteEntity below
	 * keep the same children-first order.
	 */
	public void abort() throws NWException {
		Vector actInsts = getActInstPersistAdaptor().opensubActs(getProcInstID(), getActInstID());
		for (int i = 0; i < actInsts.size(); i++) {
			ActivityInstance tempActInst = (ActivityInstance) actInsts.get(i);
			tempActInst.abort();
		}
		super.abort();
	}

	public void abortWithoutNotify() throws NWException {
		Vector actInsts = getActInstPersistAdaptor().opensubActs(getProcInstID(), getActInstID());
		for (int i = 0; i < actInsts.size(); i++) {
			ActivityInstance tempActInst = (ActivityInstance) actInsts.get(i);
			tempActInst.abortWithoutNotify();
		}
		super.abortWithoutNotify();
	}

	public void deleteEntity() throws NWException {
		Vector actInsts = getActInstPersistAdaptor().opensubActs(getProcInstID(), getActInstID());
		for (int i = 0; i < actInsts.size(); i++) {
			ActivityInstance removeActInst = (ActivityInstance) actInsts.get(i);
			removeActInst.deleteEntity();
		}
		super.deleteEntity();
	}

	/**
	 * state is passed straight to the adaptor as a filter; callers in this class use -1, 2 and 16.
	 */
	public Vector openAllBranchInstList(int state) throws NWException {
		return getActInstPersistAdaptor().openAllBranchInsts(procInstID, getActInstID(), state);
	}

	/**
	 * Each aborted child takes one from the counter. Only the last one aborts this unit and passes
	 * the abort to the parent activity, or to the process instance when there is no parent.
	 */
	protected void subActivityAbort() throws NWException {
		entryAmount--;
		getActInstPersistAdaptor().updateRouteActivityEntry(this, entryAmount);
		if (entryAmount == 0) {
			super.abort();
			ActivityInstance parentAct = getParentActInst();
			if (parentAct != null) {
				parentAct.subActivityAbort();
			} else {
				getProcessInstance().actAbort(this);
			}
		}
	}

	/**
	 * Collects rollback candidates from each branch of this unit found in actInstMap, in the map's
	 * iteration order.
	 */
	protected Vector openInnerCanRollBackableActs(Map actInstMap) throws NWException {
		Vector branch = openBranchActInstInParallel(actInstMap);
		Vector result = new Vector();
		for (int i = 0; i < branch.size(); i++) {
			ActivityInstance branchActInst = (ActivityInstance) branch.elementAt(i);
			result.addAll(branchActInst.openInnerCanRollBackableActs(actInstMap));
		}
		return result;
	}

	/**
	 * Keeps map values of type 19 whose parent is this unit; null values are skipped.
	 */
	private Vector openBranchActInstInParallel(Map actMap) {
		Iterator iterator = actMap.keySet().iterator();
		Vector v = new Vector();
		while (iterator.hasNext()) {
			ActivityInstance actInst = (ActivityInstance) actMap.get(iterator.next());
			if (actInst == null) {
				continue;
			}
			if (actInst.getParentActInstID().equals(getActInstID()) && (actInst.getType() == 19)) {
				v.add(actInst);
			}
		}
		return v;
	}

	/**
	 * Withdrawal is allowed only if every type 19 child of this unit in actInsts allows it; with
	 * no such child, the answer is true.
	 */
	protected boolean isSupportWithDraw(Vector actInsts) throws NWException {
		Vector branch = new Vector();
		for (int i = 0; i < actInsts.size(); i++) {
			ActivityInstance actInst = (ActivityInstance) actInsts.get(i);
			if (actInst.getParentActInstID().equals(getActInstID()) && (actInst.getType() == 19)) {
				branch.add(actInst);
			}
		}
		for (int i = 0; i < branch.size(); i++) {
			ActivityInstance branchActInst = (ActivityInstance) branch.elementAt(i);
			if (!branchActInst.isSupportWithDraw(actInsts)) {
				return false;
			}
		}
		return true;
	}

}
