/*
 * Declares an activity instance that manages parallel branches. It can start a branch from a
 * definition ID, optionally with an instance ID, remove a branch by ID, and list branch instances
 * by time state and all branch definitions.
 */
package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.common.NWException;

import java.util.Vector;

public interface NWParallelUnitActInst extends NWActInst {
	
	 public void startBranch(String branchDefID) throws NWException;
	
	 public void startBranch(String branchDefID, String instanceID) throws NWException;
	
	 public void removeBranch(String branchID) throws NWException;
	
	 public Vector openAllBranchInstList(int timeState) throws NWException;
	
	 public Vector openAllBranchDefList() throws NWException;
}
