/*
 * Declares an activity instance inside a branch that can be force-completed and can list activity
 * instances in its branch.
 */
package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.common.NWException;

import java.util.Vector;

public interface NWBranchActInst extends NWActInst {
	
	public void forceComplete() throws NWException;
	
	public Vector openActInstListInBranch(int count) throws NWException;
}
