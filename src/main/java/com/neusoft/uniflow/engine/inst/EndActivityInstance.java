/*
 * Models the final activity of a process instance. It is created in state 4 with its complete time
 * equal to its start time. Executing it runs start and then complete, which calls processEnded on
 * its process instance. Withdraw and rollback set the process back to running in storage, and for
 * a type 1 process they also reach the parent process through the super activity instance ID.
 */
package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.def.ActivityDef;

import java.util.List;
import java.util.Vector;

/**
 * Description:流程活动实例的结束步骤
 */


public class EndActivityInstance extends ActivityInstance {

	/**
	 * Constructor of EndActivityInstance
	 */
	public EndActivityInstance() {
		super();
	}

	/**
	 *  Constructor of EndActivityInstance 
	 *  
	 * @param psnID
	 */
	public EndActivityInstance(String psnID) {
		super(psnID);
	}

	/**
	 * execute 
	 * 
	 * @throws NWException 
	 */
	public void execute() throws NWException {
		start();
		complete();
	}

	/**
	 * Activity with draw process
	 * 
	 * @throws NWException 
	 */
	public void withDraw() throws NWException {
		ProcessInstance procInst = this.getProcessInstance();
		// Only a type 1 process instance is cast to SubProcessInstance and told of the withdraw.
		if(procInst.getType() == 1) {
			((SubProcessInstance)procInst).endActWithDraw(this);
		}
		
		// Storage is updated before the base withdraw runs: the process is marked running again
		// and its end notification is removed.
		this.getProcInstPersistAdaptor().updateRunningState(procInstID);
		this.getProcInstPersistAdaptor().deleteEndNotify(procInstID);
		super.withDraw();
	}
	/**
	 * Actdefid归位至当前活动，接着实现流程当前活动实例级别退回事务
	 * @param toManualActInstId fromManualActInstId toManualActInstId为往来活动实例，
	 * @param isBackToSource
	 * @return
	 * @throws NWException 
	 */
    public List rollBack(String toManualActInstId, boolean isBackToSource) throws NWException{
            List resultActInstId=null;
            resultActInstId=super.rollBack(toManualActInstId,isBackToSource);
            this.getProcInstPersistAdaptor().updateRunningState(procInstID);
            return resultActInstId;
        }
    /**
	 * Actdefid归位至当前活动，接着实现流程当前活动实例级别退回事务
	 * @param toManualActInstId fromManualActInstId toManualActInstId为往来活动实例，
	 * @param isBackToSource
	 * @param isGetDefParticipant 退回是是否创建用户参与信息
	 * @return
	 * @throws NWException 
	 */
    public List rollBack(String toManualActInstId, boolean isBackToSource,int isGetDefParticipant) throws NWException{
            List resultActInstId=null;
            // The fourth argument passed here is always false.
            resultActInstId=super.rollBack(toManualActInstId,isBackToSource,isGetDefParticipant,false);
            // Whatever the base rollback returns, the stored process state is set back to running
            // before the result is returned.
            this.getProcInstPersistAdaptor().updateRunningState(procInstID);
            return resultActInstId;
        }
	/**
	 * complete
	 *  
	 * @throws NWException 
	 */
	public void complete() throws NWException {
		super.complete();
		ProcessInstance procInst = this.getProcessInstance();
		// Completion is passed on to the process instance through processEnded, after the base
		// completion has run.
		procInst.processEnded(this);
	}
	
	private void start() throws NWException {
		
		   // Read before setState(1) so that the start notification carries the earlier state.
		   int lNotify = this.getCurState();

		   setState(1);

		   getEngine().getLogger().infoEngineEvent(41002, this.getName(), this.getActInstID());


		   notify(1024, 522,
	          lNotify);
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

		curState = 4;
		// Completion time is set equal to start time.
		setCompleteTime(this.getStartTime());

		getActInstPersistAdaptor().add(this);

		getEngine().getLogger().infoEngineEvent(41001, this.getName(), this.getActInstID(), this.getActDefID());

		// notify the instance created
		notify(1, 521, -1);
	}
    protected boolean isSupportWithDraw(Vector actInsts) throws NWException {
        // For a type 1 process, this loads the activity instance named by the super activity ID
        // and opens its process's list with -1L. It then defers to the instance after that
        // activity. Any other type refuses withdraw.
        if(this.getProcessInstance().getType()==1){
            ProcessInstance procInst= this.getProcessInstance();
            String superActID=procInst.getSuperActInstID();
            ActivityInstance superAct=this.getActInstPersistAdaptor().getActInst(superActID);
            ProcessInstance superProcess=superAct.getProcessInstance();
            Vector superActInstList=superProcess.openActInstList(-1L);
            ActivityInstance nextAct=(ActivityInstance)this.getNextActInst(superAct, superActInstList);
            return nextAct.isSupportWithDraw(superActInstList);
        }
        else{
            return false;
        }
    }
}
