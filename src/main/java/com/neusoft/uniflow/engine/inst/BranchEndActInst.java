/*
 * Models the activity instance that closes a branch. It mirrors the branch start, but with no
 * pre-condition it begins in state 1 rather than 4. On completion and withdraw it reports to its
 * enclosing BranchActInst, taken from the cached parent or loaded from storage by parent ID; a
 * loaded parent is not cached. Whether withdraw is allowed is decided by the instance that follows
 * the branch's own enclosing activity.
 */
package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class BranchEndActInst extends ActivityInstance {

	/**
	 * Constructor of BranchEndActInst
	 */
	public BranchEndActInst() {
		super();
	}

	/**
	 *  Constructor of BranchEndActInst 
	 *  
	 * @param psnID
	 */
	public BranchEndActInst(String psnID) {
		super(psnID);
	}

	/**
	 * Init the props of activity instance
	 *  
	 * @param actDef
	 * @param variableList
	 * @throws NWException 
	 */
	public void initInstProperties(ActivityDef actDef, Vector variableList) throws NWException {
		super.initInstProperties( actDef, variableList);

		// No pre-condition gives starting state 1; otherwise the state is 0.
		if ( Util.isNullOrEmpty( this.getPreCondition() ) ) {
			curState = 1;
		} else {
			curState = 0;
		}

		getActInstPersistAdaptor().add(this);
		variables = variableList;

		getEngine().getLogger().infoEngineEvent(41001, this.getName(), this.getActInstID(), this.getActDefID());

		// notify the instance created
		notify(1, 521, -1);
	}

	/**
	 * execute 
	 * 
	 * @throws NWException 
	 */
	public void execute() throws NWException {
		// Captured before setState(1) so that the notification reports the prior state.
		int lNotify = this.getCurState();
		setState(1);
		if (variables == null) {
			variables = getVariableList();
		}

		actInstLogEvent(41002);

		notify(1024, 522,lNotify);

		complete();
	}

	/**
	 * executeCompensation 
	 * 
	 * @throws NWException 
	 */
	protected void executeCompensation() throws NWException {
        execute();
	}

	/**
	 * Activity with draw process
	 * 
	 * @throws NWException 
	 */
    public void withDraw() throws NWException {
        // The cast requires the parent to be a BranchActInst.
        BranchActInst branchInst=(BranchActInst)this.getParentActInst();
        if(branchInst==null){
            String parentActInstID=this.getParentActInstID();
            branchInst=getBranchActInstance(parentActInstID);
        }
        // The branch is told first; then this instance's record is deleted and event 41026 is
        // logged.
        branchInst.brancEndWithDraw();
        this.getActInstPersistAdaptor().delete(this);
        actInstLogEvent(41026);
    }
	/**
	 * complete
	 *  
	 * @throws NWException 
	 */
	public void complete() throws NWException {
		super.complete();
        BranchActInst branchInst = (BranchActInst) this.getParentActInst();
        if(branchInst == null){
            String parentActInstID=this.getParentActInstID();
            branchInst=getBranchActInstance(parentActInstID);
        }
		// This instance is handed to the branch only after the base completion has run.
		branchInst.complete(this);
	}
    private BranchActInst getBranchActInstance(String actInstID) throws StorageException, EngineException {
        BranchActInst branchActInst=(BranchActInst)this.getActInstPersistAdaptor().getActInst(actInstID);
        // Gives the loaded branch this instance's process instance.
        branchActInst.procInst=this.procInst;
        return branchActInst;
    }

    protected boolean isSupportWithDraw(Vector actInsts) throws NWException{
        // Indexes the given instances by ID; when IDs repeat, the later entry wins.
        Map actInstMap=new HashMap();
        for(int i=0;i<actInsts.size();i++){
            ActivityInstance actInst=(ActivityInstance)actInsts.get(i);
            actInstMap.put(actInst.getActInstID(),actInst);
        }
        ActivityInstance branchAct=(ActivityInstance)actInstMap.get(this.getParentActInstID());
        // Walks up two levels, from this instance to its branch parent and then to that branch's
        // parent. It then asks the instance that follows the latter.
        ActivityInstance paralAct=(ActivityInstance)actInstMap.get(branchAct.getParentActInstID());
        ActivityInstance nextAct=(ActivityInstance)this.getNextActInst(paralAct, actInsts);
        return nextAct.isSupportWithDraw(actInsts);
    }

}
