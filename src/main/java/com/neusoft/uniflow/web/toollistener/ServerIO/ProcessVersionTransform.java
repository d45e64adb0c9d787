/*
 * Rebuilds parallel structure in a process model read from the server. readOldVerFromServer finds
 * each outermost type-6 (parallel start) activity in the flat activity list and adds a Parallel to
 * the process for it. readSubParallelTranformed and addNodes2Branch then walk the transitions
 * forward, creating one Branch per successor, filling a node of matching kind for each activity
 * through ServerIO, and rewiring or adding transitions around the generated start and end nodes.
 * transformXY recomputes node positions relative to the branch, using the old version's activity
 * and transition lists. proc, acts and the old-version lists are instance state set by
 * readOldVerFromServer, which must run before any other method; oldActsVec accumulates the
 * parallel starts and the activities visited while walking them.
 */
package com.neusoft.uniflow.web.toollistener.ServerIO;

import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.api.def.NWTransition;
import com.neusoft.uniflow.web.toollistener.Util.NWGUIDGenerator;
import com.neusoft.uniflow.web.toollistener.Util.StringUtil;
import com.neusoft.workflow.model.AutoNode;
import com.neusoft.workflow.model.Branch;
import com.neusoft.workflow.model.BranchEndNode;
import com.neusoft.workflow.model.BranchStartNode;
import com.neusoft.workflow.model.ChoiceNode;
import com.neusoft.workflow.model.EventNode;
import com.neusoft.workflow.model.ManualNode;
import com.neusoft.workflow.model.Node;
import com.neusoft.workflow.model.Parallel;
import com.neusoft.workflow.model.ParallelEndNode;
import com.neusoft.workflow.model.ParallelStartNode;
import com.neusoft.workflow.model.SubprocNode;
import com.neusoft.workflow.model.Transition;
import com.neusoft.workflow.model.Transitions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;


public class ProcessVersionTransform {
	
	/**
	 * Static flag that, when true, prints node names, positions and offsets to standard output
	 * during layout; it is false here, so nothing prints.
	 */
	private static boolean debug = false;
	
	/**
	 * Process being rebuilt; set by readOldVerFromServer and read by every transition lookup, so
	 * that method must run first.
	 */
	private com.neusoft.workflow.model.Process proc = null;
	/* All Activities of the Process */
	private Vector acts = null;
	
	/* All Activities of the old Process version */
	private Vector actsOldVersion = null;
	
	/* All Transitions of the old Process version */
	private Vector transitionsOldVersion = null;
	
	/* Transformed Activities of the Process */
	private Vector oldActsVec = new Vector();
	/**
	 * Names given to the generated branch and parallel nodes; branch, start and end nodes also get
	 * fresh IDs from NWGUIDGenerator, while a Parallel takes its start activity's ID.
	 */
	private static final String NAME_BRANCH_END = "BranchEnd";
	private static final String NAME_BRANCH_START = "BranchStart";
	private static final String NAME_BRANCH = "Branch";
	private static final String NAME_PARALLELUNIT = "Parallel";
	private static final String NAME_PARALLELUNIT_START = "ParallelStart";
	private static final String NAME_PARALLELUNIT_END = "ParallelEnd";
	/**
	 * X at which each generated branch is placed inside its parallel unit.
	 */
	private static final int ACT_X_POSITION = 40;
	private static final int ACT_Y_POSITION = 0;
	/**
	 * Vertical gap used for the first node of a branch and for the branch end node below the last
	 * node: a node right after a parallel start goes to y=60.
	 */
	private static final int ACT_LENGTH_BETWEEN_ACTS = 60;
	
	/**
	 * Fills each generated node's content from its activity through the read*Node methods.
	 */
	private ServerIO serverio;
	/**
	 * Constructor
	 */
	public ProcessVersionTransform(ServerIO serverio) {
		this.serverio = serverio;
	}
	
	/**
	 * <code>findPreviousAct</code> <br>
	 * Find previous Activity of the specifed Activity
	 * 
	 * @param nodeID Input Activity
	 * @return Output Previous Activity
	 */
	private NWActDef findPreviousAct(String nodeID) {
		// Returns the source of the first transition in proc that targets nodeID and whose source
		// is in acts; null when no listed activity leads to nodeID.
		int t = 0;
		Transitions transitions = proc.getTransitions();
		Transition[] transitionArray = transitions.getTransitionArray();
		for (t = 0; t < transitionArray.length; t++){
			Transition transition = transitionArray[t];
			if (nodeID.equals(transition.getTarget())) {
				for (int a=0; a < acts.size(); a++) {
					NWActDef act = (NWActDef)acts.get(a);
					if (act.getID().equals(transition.getSource())) {
						return act;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Walk back from the specified Activity until an Activity of type 7 or 8
	 * and return the outermost Parallel start Activity passed on the way
	 * 
	 * @param nodeID
	 * @return Activity, or null if none was passed
	 */
	private NWActDef findOutsideParallel(String nodeID) {
		// The walk relies on each predecessor existing until a type 7 or 8 activity is found;
		// every type-6 activity passed overwrites outsideAct, so the one farthest back wins.
		// Example: with chain 7 → A(6) → B(6), calling for B records A, stops at the type-7
		// activity and returns A; calling for A returns null, so A is its own outermost start.
		NWActDef outsideAct = null;
		NWActDef preAct = findPreviousAct(nodeID);
		while (preAct.getType() != 7 && preAct.getType() != 8) {
			if (preAct.getType() == 6) {
				outsideAct = preAct;
			}
			preAct = findPreviousAct(preAct.getID());
		}
		return outsideAct;
	}
	
	/**
	 * <code>readOldVerFromServer</code> <br>
	 * Re-Transform the Process Version
	 * 
	 * @param proc Process 
	 * @param acts Activities Collection
	 * @param ifProc Interface of the Process
	 */
	public void readOldVerFromServer(com.neusoft.workflow.model.Process proc, Vector acts, NWProcDef ifProc) throws Exception{
		// Stores the inputs as shared state for the lookups below and loads the old version's
		// activities and transitions from the server definition.
		this.proc = proc;
		this.acts = acts;
		actsOldVersion = ifProc.openActivityList();
		transitionsOldVersion = ifProc.openTransitionList();
		int sizeActs = acts.size();
		Vector parallelStartVec = new Vector();
		// Collects one outermost parallel start per nested group: a nested type-6 activity maps to
		// the start enclosing it and contains() keeps duplicates out, so nested starts are built
		// later by recursion in addNodes2Branch rather than as top-level Parallels.
		for (int i=0;i<sizeActs;i++) {
			NWActDef parallelStart = null;
			NWActDef parallelStartNode = (NWActDef)acts.elementAt(i);
			// type 6: parallel start
			if (6 == parallelStartNode.getType()) {
				parallelStart = parallelStartNode;
				NWActDef outsideParallel = findOutsideParallel(parallelStartNode.getID());
				if (outsideParallel != null) {
					parallelStart = outsideParallel;
				}
				if (!parallelStartVec.contains(parallelStart)) {
					parallelStartVec.add(parallelStart);
				}
				if (!this.oldActsVec.contains(parallelStart)) {
					this.oldActsVec.add(parallelStart);
				}
			}
		}
		// With no parallel start the process is left untouched and not marked as transformed.
		if (parallelStartVec.size() < 1) {
			return ;
		}
		this.proc.setBeenTransformed(1);
		NWActDef start = null;
		// Each outermost start becomes a top-level Parallel in proc, built in full before the next
		// one.
		for (int j=0;j<parallelStartVec.size();j++) {
			start = (NWActDef)parallelStartVec.get(j);
			Parallel parallelUnit = proc.addNewParallel();
			readSubParallelTranformed(parallelUnit, start);
		}
	}
	
	/**
	 * <code>addNodes2Branch</code> <br>
	 * Add Activities to the branch of the Parallel unit
	 * 
	 * @param branch Branch
	 * @param act Activity
	 * @param parallelEndID Input the Parallel End ID
	 * @param parallelUnit Parallel
	 */
	private void addNodes2Branch(Branch branch, NWActDef act, String parallelEndID, Parallel parallelUnit) throws Exception{
		// Chooses the node kind from the activity type: 1 manual, 0 auto, 4 event, 2 or 3
		// subprocess, 5 choice, 6 a nested Parallel built recursively; any other type adds no
		// node, but its successors are still walked.
		if (act.getType() == 1){
			ManualNode manualNode = branch.addNewManualNode();
			serverio.readManualNode(manualNode, act);
			this.transformXY(act, manualNode, branch);
		} else if (act.getType() == 0) {
			AutoNode autoNode = branch.addNewAutoNode();
			serverio.readAutoNode(autoNode, act);
			this.transformXY(act, autoNode, branch);
		} else if (act.getType() == 4) {
			EventNode eventNode = branch.addNewEventNode();
			serverio.readEventNode(eventNode, act);
			this.transformXY(act, eventNode, branch);
		} else if (act.getType() == 3 || act.getType() == 2) {
			SubprocNode subprocNode = branch.addNewSubprocNode();
			serverio.readSubprocNode(subprocNode, act);
			this.transformXY(act, subprocNode, branch);
		} else if (act.getType() == 5) {
			ChoiceNode choiceNode = branch.addNewChoiceNode();
			serverio.readChoiceNode(choiceNode, act);
			this.transformXY(act, choiceNode, branch);
		} else if (act.getType() == 6) {
			// readSubParallelTranformed gives the nested unit the activity's ID and its raw
			// position; transformXY then replaces that position with one relative to this branch.
			Parallel parallel = branch.addNewParallel();
			this.readSubParallelTranformed(parallel, act);
			this.transformXY(act, parallel, branch);
		}
		// Walks successors depth first; each is recorded in oldActsVec before it is handled.
		Vector nextActsVec = findNextActs(act.getID());
		NWActDef nextAct = null;
		for (int n=0; n<nextActsVec.size(); n++) {
			nextAct = (NWActDef)nextActsVec.get(n);
			this.oldActsVec.add(nextAct);
			// Reaching the enclosing parallel end closes the branch: a transition from this
			// activity to the branch end node is added, transitions leaving the parallel end are
			// moved to leave the parallel unit (the first branch to arrive moves them, later ones
			// find none left), and this activity's transition into the parallel end is redirected
			// to run from the branch to the unit's end node.
			if (nextAct.getID().equals(parallelEndID)) {
				Transition branchEndTransition = this.proc.getTransitions().addNewTransition();
				branchEndTransition.setSource(act.getID());
				branchEndTransition.setTarget(branch.getBranchEndNodeArray(0).getID());
				Vector sourceTransitionsVec = this.findTransitionBySourceNode(parallelEndID);
				Transition transition = null;
				for (int s=0; s<sourceTransitionsVec.size(); s++) {
					transition = (Transition)sourceTransitionsVec.get(s);
					transition.setSource(parallelUnit.getID());
				}
				Transition parallelEndTransition = this.findTransitionBySourceAndTargetNode(act.getID(), parallelEndID);
				parallelEndTransition.setSource(branch.getID());
				parallelEndTransition.setTarget(parallelUnit.getParallelEndNode().getID());
				// The branch end node is placed 60 below this activity's node, e.g. a last node at
				// (80,170) puts the end node at (80,230); the break skips any other successor of
				// this activity.
				Node previousNode = this.getNodeByActInBranch(branch, act);
				if (debug) {
					System.out.println("End Node:" + previousNode.getName());
					System.out.println(previousNode.getX());
					System.out.println(previousNode.getY());
				}
				BranchEndNode branchEndNode = branch.getBranchEndNodeArray(0);
				branchEndNode.setX(previousNode.getX());
				branchEndNode.setY(previousNode.getY() + ACT_LENGTH_BETWEEN_ACTS);
				break;
			} else if (this.getNodeByActInBranch(branch, nextAct) == null) {
				this.addNodes2Branch(branch, nextAct, parallelEndID,parallelUnit);
			}
		}
	}
	
	/**
	 * <code>readSubParallelTranformed</code> <br>
	 * Transform each new Parallel unit 
	 * 
	 * @param parallelUnit Parallel Unit
	 * @param parallelStartAct Parallel Start Activity
	 */
	private void readSubParallelTranformed(Parallel parallelUnit, NWActDef parallelStartAct) throws Exception{
		// The Parallel takes the start activity's ID, so lookups by that activity ID, such as
		// getNodeByActInBranch for a nested unit, find it; its start and end nodes get new IDs and
		// sit at (0,0).
		parallelUnit.setName(NAME_PARALLELUNIT);
		parallelUnit.setID(parallelStartAct.getID());
		this.setXY(parallelStartAct, parallelUnit);
		ParallelStartNode parallelUnitStartNode = parallelUnit.addNewParallelStartNode();
		parallelUnitStartNode.setName(NAME_PARALLELUNIT_START);
		parallelUnitStartNode.setID(NWGUIDGenerator.getInstance().getID());
		parallelUnitStartNode.setX(0);
		parallelUnitStartNode.setY(0);
		ParallelEndNode parallelUnitEndNode = parallelUnit.addNewParallelEndNode();
		parallelUnitEndNode.setName(NAME_PARALLELUNIT_END);
		parallelUnitEndNode.setID(NWGUIDGenerator.getInstance().getID());
		parallelUnitEndNode.setX(0);
		parallelUnitEndNode.setY(0);
		// One branch per successor of the start activity, ordered by the successor's position in
		// the list.
		Vector nextActsVec = this.findNextActs(parallelStartAct.getID());
		NWActDef act = null;
		for (int n=0; n<nextActsVec.size(); n++) {
			act = (NWActDef)nextActsVec.get(n);
			this.oldActsVec.add(act);
			Branch branch = parallelUnit.addNewBranch();
			branch.setName(NAME_BRANCH);
			branch.setOrder(n);
			branch.setID(NWGUIDGenerator.getInstance().getID());
			branch.setX(ACT_X_POSITION);
			branch.setY(0);
			// The original transition from the start activity to this successor is moved to run
			// from the unit's start node to the branch, and a new transition from the branch start
			// node to the successor is added; the lookup expects that transition to exist.
			Transition parallelStartTransition = this.findTransitionBySourceAndTargetNode(parallelStartAct.getID(),act.getID());
			parallelStartTransition.setSource(parallelUnitStartNode.getID());
			parallelStartTransition.setTarget(branch.getID());
			BranchStartNode branchStartNode = branch.addNewBranchStartNode();
			branchStartNode.setName(NAME_BRANCH_START);
			branchStartNode.setID(NWGUIDGenerator.getInstance().getID());
			branchStartNode.setX(0);
			branchStartNode.setY(0);
			BranchEndNode branchEndNode = branch.addNewBranchEndNode();
			branchEndNode.setName(NAME_BRANCH_END);
			branchEndNode.setID(NWGUIDGenerator.getInstance().getID());
			branchEndNode.setX(0);
			branchEndNode.setY(0);
				Transition branchStartTransition = this.proc.getTransitions().addNewTransition();
				branchStartTransition.setSource(branchStartNode.getID());
				branchStartTransition.setTarget(act.getID());
			// The parallel end each branch walks toward is the start activity's
			// getBrotherAndNodeID().
			this.addNodes2Branch(branch, act, parallelStartAct.getBrotherAndNodeID(), parallelUnit);
		}
	}
	
	/**
	 * <code>findNextActs</code> <br>
	 * Find the Activities following the specified node
	 * 
	 * @param nodeID Input the node ID 
	 * @return Collection 
	 */
	private Vector findNextActs(String nodeID) {
		// Collects, in transition order, the activity in acts targeted by each transition leaving
		// nodeID; targets not in acts are skipped, and two transitions to the same activity add it
		// twice.
		Vector nextActsVec = new Vector();
		int t = 0;
		Transitions transitions = this.proc.getTransitions();
		Transition[] transitionArray = transitions.getTransitionArray();
		for (t = 0; t < transitionArray.length; t++){
			Transition transition = transitionArray[t];
			if (nodeID.equals(transition.getSource())) {
				for (int a=0; a < this.acts.size(); a++) {
					NWActDef act = (NWActDef)this.acts.get(a);
					if (act.getID().equals(transition.getTarget())) {
						nextActsVec.add(act);
						break;
					}
				}
			}
		}
		return nextActsVec;
	}
	
	/**
	 * Returns the accumulated activities; readOldVerFromServer never clears the list, so repeated
	 * calls on one instance keep adding to it.
	 */
	public Vector getOldActsVec() {
		return oldActsVec;
	}
	public void setOldActsVec(Vector oldActsVec) {
		this.oldActsVec = oldActsVec;
	}
	
	private void setXY (NWActDef ifAct, Node node) {
		// Parses a position of the form "x,y"; with fewer than two parts both stay 0, and "120,80"
		// gives (120,80). Non-numeric parts make Integer.parseInt throw NumberFormatException.
		String position = ifAct.getPosition();
		String[] posElem = StringUtil.splitString(position, ",");
		int lPos = posElem.length;
		String x = "0";
		String y = "0";
		if (lPos > 1) {
			x = posElem[0];
			y = posElem[1];
		}
		node.setX(Integer.parseInt(x));
		node.setY(Integer.parseInt(y));
	}
	
	/**
	 * <code>transformXY</code> <br>
	 * Re-Transform X, Y position for each Node
	 * 
	 * @param ifAct Input Activity
	 * @param node Node
	 * @param branch Branch 
	 */
	private void transformXY(NWActDef ifAct, Node node, Branch branch) {
		int nodex = 0;
		int nodey = 0;
		int disX = 0;
		int disY = 0;
		String x = "0";
		String y = "0";
		// The reference is the first old-version predecessor that is a parallel start or already
		// has a node in this branch; addNodes2Branch adds nodes in walk order, so a predecessor
		// reached earlier in the branch is already present.
		NWActDef previousAct = this.findPreviousActOldVersion(branch,ifAct);
		// Directly after a parallel start the node goes to (0,60), the top of the branch.
		if (previousAct.getType() == 6) {
			nodey = ACT_LENGTH_BETWEEN_ACTS;
		} else {
			String position = ifAct.getPosition();
			String[] posElem = StringUtil.splitString(position, ",");
			int lPos = posElem.length;
			if (lPos > 1) {
				x = posElem[0];
				y = posElem[1];
			}
			nodex = Integer.parseInt(x);
			nodey = Integer.parseInt(y);
			if (debug) {
				System.out.println("ifAct:" + ifAct.getName());
				System.out.println("ifActX:" + nodex);
				System.out.println("ifActY:" + nodey);
			}
			// Otherwise the node keeps its offset from the predecessor in the old layout, applied
			// to the predecessor's node in the branch, with the X offset made non-negative.
			// Example: activity at 200,150, predecessor at 120,100 and its node at (0,60) give
			// disX=80, disY=50 and the node at (80,110).
			Node previousNode = this.getNodeByActInBranch(branch, previousAct);
			disX = Math.abs(nodex - this.getActX(previousAct));
			disY = nodey - this.getActY(previousAct);
			if (debug) {
				System.out.println(node.getName());
				System.out.println("disX:" + disX);
				System.out.println("disY:" + disY);
			}
			nodex = disX + previousNode.getX();
			nodey = disY + previousNode.getY();
		}
		node.setX(nodex);
		node.setY(nodey);
	}
	
	/**
	 * <code>getActX</code> <br>
	 * Get the X Position of the specified Activity
	 */
	private int getActX(NWActDef ifAct) {
		// Same parsing as setXY, returning only the X part, or 0 with fewer than two parts.
		int nodex = 0;
		String x = "0";
		String position = ifAct.getPosition();
		String[] posElem = StringUtil.splitString(position, ",");
		int lPos = posElem.length;
		if (lPos > 1) {
			x = posElem[0];
		}
		nodex = Integer.parseInt(x);
		return nodex;
	}
	
	/**
	 * <code>getActY</code> <br>
	 * Get the Y Position of the specified Activity 
	 */
	private int getActY(NWActDef ifAct) {
		// Same parsing as setXY, returning only the Y part, or 0 with fewer than two parts.
		int nodey = 0;
		String y = "0";
		String position = ifAct.getPosition();
		String[] posElem = StringUtil.splitString(position, ",");
		int lPos = posElem.length;
		if (lPos > 1) {
			y = posElem[1];
		}
		nodey = Integer.parseInt(y);
		return nodey;
	}
	
	/**
	 * <code>findTransitionBySourceNode</code> <br>
	 * @param sourceNodeID Source Activity ID
	 * @return Collection
	 */
	private Vector findTransitionBySourceNode(String sourceNodeID) {
		// Returns every transition in proc whose source is sourceNodeID, in array order; the
		// result is empty when none match.
		Vector transitionVec = new Vector();
		int t = 0;
		Transitions transitions = this.proc.getTransitions();
		Transition[] transitionArray = transitions.getTransitionArray();
		for (t = 0; t < transitionArray.length; t++){
			Transition transition = transitionArray[t];
			if (sourceNodeID.equals(transition.getSource())) {
				transitionVec.add(transition);
			}
		}
		return transitionVec;
	}
	
	/**
	 * <code>findTransitionBySourceAndTargetNode</code> <br>
	 * Get the Transition, which is from the source Node and to the target Node
	 * 
	 * @param sourceNodeID Source Node
	 * @param targetNodeID Target Node
	 * @return the Transition, or null if there is none
	 */
	private Transition findTransitionBySourceAndTargetNode(String sourceNodeID, String targetNodeID) {
		// Only the first match in array order is returned when several transitions join the same
		// pair.
		int t = 0;
		Transitions transitions = this.proc.getTransitions();
		Transition[] transitionArray = transitions.getTransitionArray();
		for (t = 0; t < transitionArray.length; t++){
			Transition transition = transitionArray[t];
			if (sourceNodeID.equals(transition.getSource()) && targetNodeID.equals(transition.getTarget())) {
				return transition;
			}
		}
		return null;
	}
	
	/**
	 * <code>findPreviousActOldVersion</code>
	 * Find the Previous Activity in the old Process version
	 */
	private NWActDef findPreviousActOldVersion(String nodeID) {
		// Scans the old version's transitions in order and returns the first previous activity
		// found in the old activity list; null when none leads to nodeID.
		int t = 0;
		for (t = 0; t < transitionsOldVersion.size(); t++){
			NWTransition transition = (NWTransition)transitionsOldVersion.get(t);
			if (nodeID.equals(transition.getNextActID())) {
				for (int a=0; a < this.actsOldVersion.size(); a++) {
					NWActDef act = (NWActDef)this.actsOldVersion.get(a);
					if (act.getID().equals(transition.getPrevActID())) {
						return act;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * <code>findPreviousActOldVersion</code>
	 * Find the Previous Activity in the old Process version which is a Parallel start or lies in the specified branch
	 * 
	 * @param branch Input
	 * @param ifAct Activity
	 * @return NWActDef
	 */
	private NWActDef findPreviousActOldVersion(Branch branch, NWActDef ifAct) {
		// Uses the old version's NWTransition list rather than proc's transitions, which
		// readSubParallelTranformed and addNodes2Branch rewire while building; a type-6
		// predecessor is taken even if it is not in the branch, and null results when no
		// predecessor qualifies.
		NWActDef previousAct = null;
		int t = 0;
		for (t = 0; t < transitionsOldVersion.size(); t++){
			NWTransition transition = (NWTransition)transitionsOldVersion.get(t);
			if (ifAct.getID().equals(transition.getNextActID())) {
				for (int a=0; a < this.actsOldVersion.size(); a++) {
					NWActDef act = (NWActDef)this.actsOldVersion.get(a);
					if (act.getID().equals(transition.getPrevActID())) {
						if (act.getType() == 6) {
							previousAct = act;
							return previousAct;
						} else if (this.getNodeByActInBranch(branch, act) != null){
							previousAct = act;
							return previousAct;
						}
					}
				}
			}
		}
		return previousAct;
	}
	
	/**
	 * <code>getNodeByActInBranch</code> <br>
	 * Find a specified Node in a Branch  
	 * @param branch Input
	 * @param act Activity
	 * @return Node
	 */
	private Node getNodeByActInBranch(Branch branch, NWActDef act) {
		// Gathers the branch's direct children of all eight node kinds and returns the first whose
		// ID equals the activity ID, or null; nodes inside a nested Parallel are not searched,
		// only the Parallel itself.
		Node previousNode = null;
		ArrayList branchNodeArray = new ArrayList();
		branchNodeArray.addAll(Arrays.asList(branch.getManualNodeArray()));
		branchNodeArray.addAll(Arrays.asList(branch.getAutoNodeArray()));
		branchNodeArray.addAll(Arrays.asList(branch.getSubprocNodeArray()));
		branchNodeArray.addAll(Arrays.asList(branch.getEventNodeArray()));
		branchNodeArray.addAll(Arrays.asList(branch.getChoiceNodeArray()));
		branchNodeArray.addAll(Arrays.asList(branch.getParallelArray()));
		branchNodeArray.addAll(Arrays.asList(branch.getBranchStartNodeArray()));
		branchNodeArray.addAll(Arrays.asList(branch.getBranchEndNodeArray()));
		for (int b=0; b<branchNodeArray.size(); b++) {
			Node nodeItem = (Node)branchNodeArray.get(b);
			if (nodeItem.getID().equals(act.getID())) {
				previousNode = nodeItem;
				break;
			}
		}
		return previousNode;
	}
}
