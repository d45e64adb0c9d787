/*
 * Declares an activity instance that can start a branch from a definition ID or remove one by ID.
 */
package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.common.NWException;

public interface NWParlEndActInst extends NWActInst {
	
	 public void startBranch(String branchDefID) throws NWException;
	
	 public void removeBranch(String branchID) throws NWException;
}
