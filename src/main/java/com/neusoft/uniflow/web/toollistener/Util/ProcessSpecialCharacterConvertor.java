/*
 * Rewrites a workflow process model in place so that every carriage-return/line-feed pair in node
 * names and transition descriptions becomes the two characters "@#". convertNameAndDescription
 * walks the process's transitions and each node array. For every parallel node it hands each
 * branch to formatNameInBranch, and both pass each string through convertEntryKey. Nothing is
 * returned; callers see the change through the same model objects.
 */
package com.neusoft.uniflow.web.toollistener.Util;

import com.neusoft.workflow.model.AutoNode;
import com.neusoft.workflow.model.Branch;
import com.neusoft.workflow.model.ChoiceNode;
import com.neusoft.workflow.model.EndNode;
import com.neusoft.workflow.model.ManualNode;
import com.neusoft.workflow.model.Parallel;
import com.neusoft.workflow.model.StartNode;
import com.neusoft.workflow.model.SubprocNode;
import com.neusoft.workflow.model.Transition;

public class ProcessSpecialCharacterConvertor {

	public static void convertNameAndDescription(
			com.neusoft.workflow.model.Process process) {
		// The transition container may be absent, so it is checked for null. Only the descriptions
		// of transitions are converted, not their names. The node arrays below are read without
		// such a check.
		if (process.getTransitions() != null) {
			Transition[] tranArray = process.getTransitions()
					.getTransitionArray();
			for (int i = 0; i < tranArray.length; i++) {
				String description = tranArray[i].getDescription();
				tranArray[i].setDescription(convertEntryKey(description));
			}
		}
	
		StartNode[] startNodeArray = process.getStartNodeArray();
		for (int i = 0; i < startNodeArray.length; i++) {
			String name = startNodeArray[i].getName();
			startNodeArray[i].setName(convertEntryKey(name));
		}
		
		EndNode[] endNodeArray = process.getEndNodeArray();
		for (int i = 0; i < endNodeArray.length; i++) {
			String name = endNodeArray[i].getName();
			endNodeArray[i].setName(convertEntryKey(name));
		}
		ManualNode[] manualNodeArray = process.getManualNodeArray();
		for (int i = 0; i < manualNodeArray.length; i++) {
			String name = manualNodeArray[i].getName();
			manualNodeArray[i].setName(convertEntryKey(name));
		}
		AutoNode[] autoNodeArray = process.getAutoNodeArray();
		for (int i = 0; i < autoNodeArray.length; i++) {
			String name = autoNodeArray[i].getName();
			autoNodeArray[i].setName(convertEntryKey(name));
		}
		SubprocNode[] subprocNodeArray = process.getSubprocNodeArray();
		for (int i = 0; i < subprocNodeArray.length; i++) {
			String name = subprocNodeArray[i].getName();
			subprocNodeArray[i].setName(convertEntryKey(name));
		}
		ChoiceNode[] choiceNodeArray = process.getChoiceNodeArray();
		for (int i = 0; i < choiceNodeArray.length; i++) {
			String name = choiceNodeArray[i].getName();
			choiceNodeArray[i].setName(convertEntryKey(name));
		}
		// A parallel node's own name is converted here, and the nodes held in its branches are
		// visited through formatNameInBranch.
		Parallel[] parallelArray = process.getParallelArray();
		for (int i = 0; i < parallelArray.length; i++) {
			Parallel parallel = parallelArray[i];
			String name = parallel.getName();
			parallel.setName(convertEntryKey(name));
			Branch[] branchArray = parallel.getBranchArray();
			for (int j = 0; j < branchArray.length; j++) {
				formatNameInBranch(branchArray[j]);
			}
		}
	}

	/**
	 * Converts the names of the manual, auto, subprocess, choice and parallel nodes held directly
	 * in one branch. For parallels found here only the name is converted, and their branches are
	 * not visited.
	 */
	private static void formatNameInBranch(Branch branch) {
		ManualNode[] manualNodeArray = branch.getManualNodeArray();
		for (int i = 0; i < manualNodeArray.length; i++) {
			String name = manualNodeArray[i].getName();
			manualNodeArray[i].setName(convertEntryKey(name));
		}
		AutoNode[] autoNodeArray = branch.getAutoNodeArray();
		for (int i = 0; i < autoNodeArray.length; i++) {
			String name = autoNodeArray[i].getName();
			autoNodeArray[i].setName(convertEntryKey(name));
		}
		SubprocNode[] subprocNodeArray = branch.getSubprocNodeArray();
		for (int i = 0; i < subprocNodeArray.length; i++) {
			String name = subprocNodeArray[i].getName();
			subprocNodeArray[i].setName(convertEntryKey(name));
		}
		ChoiceNode[] choiceNodeArray = branch.getChoiceNodeArray();
		for (int i = 0; i < choiceNodeArray.length; i++) {
			String name = choiceNodeArray[i].getName();
			choiceNodeArray[i].setName(convertEntryKey(name));
		}
		
		Parallel[] parallelArray = branch.getParallelArray();
		for (int i = 0; i < parallelArray.length; i++) {
			String name = parallelArray[i].getName();
			parallelArray[i].setName(convertEntryKey(name));
		}
	}

	/**
	 * The pattern is a regular expression that matches a CR LF pair literally, so "Step1\r\nStep2"
	 * becomes "Step1@#Step2", while a lone "\n" or "\r" is left as is. A null value throws
	 * NullPointerException, so every name and description reached must be non-null.
	 */
	private static String convertEntryKey(String value) {
		return value.replaceAll("\r\n", "@#");
	}

}
