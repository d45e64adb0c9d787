/*
 * Models the activity instance that opens a branch. On creation it picks its starting state from
 * its pre-condition and persists itself. On execute it moves to state 1, logs, notifies and
 * completes at once, and then the process instance is told through actComplete. Rollback requests
 * are passed to the enclosing BranchActInst, which is taken from the cached parent or loaded from
 * storage by parent ID.
 */
package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.util.Util;

import java.util.List;
import java.util.Vector;

public class BranchBeginActInst extends ActivityInstance {

	/**
	 * Constructor of BranchBeginActInst
	 */
	public BranchBeginActInst() {
		super();
	}

	/**
	 *  Constructor of BranchBeginActInst 
	 *  
	 * @param psnID
	 */
	public BranchBeginActInst(String psnID) {
		super(psnID);
	}

	/**
	 * Init the props of activity instance
	 *  
	 * @param actDef
	 * @param variableList
	 * @throws NWException 
	 */
	public void initInstProperties(ActivityDef actDef, Vector variableList)
			throws NWException {
		super.initInstProperties( actDef, variableList);
		
		// An instance with a null or empty pre-condition starts in state 4; any other starts in
		// state 0.
		if ( Util.isNullOrEmpty( this.getPreCondition() ) ) {
			curState = 4;
		} else {
			curState = 0;
		}

		getActInstPersistAdaptor().add(this);
		variables = variableList;

		getEngine().getLogger().infoEngineEvent(41001, this.getName(), this.getActInstID(), this.getActDefID());

		// notify the activity created
		notify(1, 521, -1);
	}

	/**
	 * Activity with draw process
	 * 
	 * @throws NWException 
	 */
    public void withDraw() throws NWException {
        ProcessInstance procInst = this.getProcessInstance();
        procInst.actWithDraw(this);
        super.withDraw();
    }
    /**
     * The parent must be a BranchActInst or the cast below throws ClassCastException. When no
     * parent is cached, it is loaded by parent ID, cached for later calls, and given the owner ID
     * of fromActInst before the call is handed on.
     */
    public List rollbackOutBranchByStep(ActivityInstance fromActInst,boolean isBackToSource) throws NWException{
        ActivityInstance brachActInst=null;
        brachActInst = this.getParentActInst();
        if(brachActInst == null){
            brachActInst= getBranchActInstance(this.getParentActInstID());
            this.setParentActInst(brachActInst);
            brachActInst.setObjOwnerID(fromActInst.getObjOwnerID());
        }
        return ((BranchActInst)brachActInst).rollbackOutBranchByStep(fromActInst,isBackToSource);
    }
    /**
     * Uses the same parent lookup as the two-argument form and passes isGetDefParticipant through
     * unchanged.
     */
    public List rollbackOutBranchByStep(ActivityInstance fromActInst,boolean isBackToSource,int isGetDefParticipant) throws NWException{
        ActivityInstance brachActInst = null;
        brachActInst = this.getParentActInst();
        if(brachActInst == null){
        	brachActInst = getBranchActInstance(this.getParentActInstID());
        	this.setParentActInst(brachActInst);
        	brachActInst.setObjOwnerID(fromActInst.getObjOwnerID());
        }
        return ((BranchActInst)brachActInst).rollbackOutBranchByStep(fromActInst,isBackToSource,isGetDefParticipant);
    }
    /**
     * Unlike the by-step forms, a freshly loaded parent keeps its stored owner ID; only the parent
     * cache is filled.
     */
    public List rollBackOutBranch(ActivityInstance fromActInst,CompensationMessage message) throws NWException{
        ActivityInstance brachActInst=null;
        brachActInst = this.getParentActInst();
        if(brachActInst == null){
            brachActInst= getBranchActInstance(this.getParentActInstID());
            this.setParentActInst(brachActInst);
        }
        return ((BranchActInst)brachActInst).rollbackOutBranch(fromActInst,message);
    }
    public List rollBackOutBranch(ActivityInstance fromActInst,CompensationMessage message,int isGetDefParticipant) throws NWException{
        ActivityInstance brachActInst=null;
        brachActInst = this.getParentActInst();
        if(brachActInst == null){
            brachActInst= getBranchActInstance(this.getParentActInstID());
            this.setParentActInst(brachActInst);
        }
        return ((BranchActInst)brachActInst).rollbackOutBranch(fromActInst,message,isGetDefParticipant);
    }
    /**
     * Loads the instance with the given ID and gives it this instance's process instance, so both
     * work on the same process object.
     */
    private BranchActInst getBranchActInstance(String actInstID) throws StorageException, EngineException {
        BranchActInst branchActInst=(BranchActInst)this.getActInstPersistAdaptor().getActInst(actInstID);
        branchActInst.procInst=this.procInst;
        return branchActInst;
    }
    /**
	 * execute 
	 * 
	 * @throws NWException 
	 */
	public void execute() throws NWException {

		// Read before setState(1) so that the start notification carries the state the instance
		// held before it ran.
		int lNotify = this.getCurState();

		setState(1);
		if (variables == null) {
			variables = getVariableList();
		}

		actInstLogEvent(41002);
		
		// notify the activity start 
		notify(1024, 522,
				lNotify);

        // A branch start does no work of its own, so it completes as soon as it has started.
        complete();
	}

	/**
	 * executeCompensation 
	 * 
	 * @throws NWException 
	 */
	protected void executeCompensation() throws NWException {
        // Compensation reruns the normal execute path.
        execute();
	}



	/**
	 * complete
	 *  
	 * @throws NWException 
	 */
	public void complete() throws NWException {
		super.complete();
		ProcessInstance procInst = this.getProcessInstance();
		// The process instance is informed only after the base completion has run.
		procInst.actComplete(this);
	}
	protected boolean isSupportWithDraw(Vector actInsts) throws NWException{
        for(int i=0;i<actInsts.size();i++){
            ActivityInstance actInst=(ActivityInstance)actInsts.get(i);
            // Defers to the first instance whose predecessor ID matches this ID, ignoring case; if
            // no instance follows this one, withdraw is allowed.
            if(actInst.getPreActInstID().equalsIgnoreCase(this.getActInstID())){
                return actInst.isSupportWithDraw(actInsts);
            }
        }
	      return true;
    }


}
