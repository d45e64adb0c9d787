package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.util.Util;

import java.util.Vector;

/**
 * This class maintains the parallel unit end activity instance.
 * <p>
 * This is the extension of the class ActivityInstance, which maintains a common activity instance.
 * 
 * 
 */
public class ParallelUnitEndActInst extends ActivityInstance
{

    /**
     * constructor
     * 
     */
    public ParallelUnitEndActInst()
    {
    }

    /**
     * constructor
     * 
     */
    public ParallelUnitEndActInst(String psnID)
    {
        super(psnID);
    }

    /**
     * Initials the instance properties.
     * <p>
     * Sets the initial state, stores the instance, writes the log and notifies the observers.
     * 
     * @param actDef
     *            the activity definition
     * @param variableList
     *            the activity instance's input variable list
     * @exception NWException
     */
    public void initInstProperties(ActivityDef actDef, Vector variableList) throws NWException
    {
        //initialize the common properties first
        super.initInstProperties(actDef, variableList);

        //if the pre-condition of the current activity is " empty condition "
        // then this activity starts running at once
        if (Util.isNullOrEmpty(this.getPreCondition()))
        {
            // Unlike the begin activity, an end activity with no pre-condition starts in running
            // state 1; otherwise it waits in state 0.
            this.curState = 1;
        }
        else
        {
            this.curState = 0;
        }
        //添加到数据库
        this.getActInstPersistAdaptor().add(this);

        // The given variable list is kept so that execute does not reload it.
        this.variables = variableList;
        //write activity instance log
        this.getEngine().getLogger().infoEngineEvent(41001, this.getName(), this.getActInstID(),
                this.getActDefID());

        //notify the other observers
        this.notify(1, 521, -1);
    }

    /**
     * Executes 'Act_Start' when the activity is a parallel unit end activity instance.
     * <p>
     * Set the instance's state, load the variables and complete.
     * 
     * @exception NWException
     */
    public void execute() throws NWException
    {
        //store current state
        int lNotify = this.getCurState();

        //set the activity state to running
        this.setState(1);

        if (this.variables == null)
        {
            //read all the variables related to the activity instance
            this.variables = this.getVariableList();
        }

        //write activity instance log
        this.actInstLogEvent(41002);

        //notify and complete the activity instance
        notify(1024, 522, lNotify);

        // The end activity does no work of its own, so it completes as soon as it starts running.
        this.complete();
    }

    /**
     * Completes in consequence of the decision that this activity has finished.
     * 
     * @exception NWException
     */
    public void complete() throws NWException
    {
        // Completion is entirely the common behaviour of ActivityInstance.
        super.complete();

    }

}
