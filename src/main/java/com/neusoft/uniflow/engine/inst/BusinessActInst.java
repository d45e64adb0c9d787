package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.util.Util;

import java.util.Vector;

 /**
 *
 * Description:流程人工活动实例
 */
public class BusinessActInst extends ActivityInstance {

	/**
	 * Constructor of BusinessActInst
	 */
	public BusinessActInst() {
		super();
	}

	/**
	 *  Constructor of BusinessActInst 
	 *  
	 * @param psnID
	 */
	public BusinessActInst(String psnID) {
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
	    
		super.initInstProperties( actDef, variableList );

		curState = 0;


//		Set the limit time of the activity instance.
		String limitTimeVarName = this.getExtendProperty("limitTimeOfScope");
		if (!Util.isNullOrEmpty(limitTimeVarName)) {
			this.setLimitTime(parseLimitTime(getVarValueByName(limitTimeVarName)));
		} else {
			if (actDef.getTimerEntity() != null)
				this.setLimitTime(parseLimitTime(actDef.getTimerEntity().getLimitTime()));
			else
				this.setLimitTime(-1);
		}
		
		// The prolonged time starts equal to the limit, so a later extension has a base to work
		// from.
		this.prolongTime=this.getLimitTime();

		// The instance is added before variables are initialised, because the copy below is keyed
		// by getActInstID().
		getActInstPersistAdaptor().add(this);
		initVariable(variableList);

		getEngine().getLogger().infoEngineEvent(41001, this.getName(), this.getActInstID(), this.getActDefID());

		// notify the instance created
		this.notify(1, 521, -1);
	}


	/**
	 * Init the variable
	 *   
	 * @param variableList
	 * @throws StorageException
	 * @throws EngineException
	 */
	protected void initVariable(Vector variableList) throws StorageException, EngineException {
		
		// A null list leaves this.variables unchanged.
		if(variableList != null) {
			variables = variableList;

			// Variables are copied from the clone source only when a cloneID and a cloneType other
			// than -1 are both set, and the list is not empty.
			if (procInst.cloneID != null) {
				if (procInst.cloneType != -1)
					if (variables != null && variables.size() != 0)
						getVariablePersistAdaptor().copyVariableToActBySourceType(procInst.cloneID, procInst.cloneType,
								getActInstID());
			}

			changeVariableID(variableList);

			int i;
			Variable variable;
			// Every variable is reset to status 0 after the IDs are changed.
			for ( i=0; i<variables.size(); ++i ) {
				variable = (Variable)variables.elementAt(i);
				variable.setStatus(0);
			}
		}

	}
    
	/**
	 * create the acitvity instance
	 *   
	 * @param procInsID
	 * @param preActInst
	 * @param actDef
	 * @param variableList
	 * @throws NWException
	 */
	public void create(String procInsID, ActivityInstance preActInst, ActivityDef actDef, Vector variableList) throws NWException {
		
		// The predecessor is set before super.create, so the base creation can already see it.
		if (preActInst != null)
    		setPreActInst(preActInst);

    	super.create(procInsID, preActInst, actDef, variableList);
    	

	}

	/**
	 * 删除活动步骤
	 *  
	 * @throws NWException 
	 */
	public void delete() throws NWException {
		// Variables, queued app messages and overtime data are removed before the instance itself.
		// deleteEntity follows the same order.
		getVariablePersistAdaptor().deleteActInstVariable(getActInstID());
		getActInstPersistAdaptor().deleteAppQueueMessages(this);
		clearOverTimeObject();
		super.delete();
	}
	/**
	 * delete the activity instance
	 *   
	 * @throws NWException
	 */
	public void deleteEntity() throws NWException{
	    getVariablePersistAdaptor().deleteActInstVariable(getActInstID());
	    getActInstPersistAdaptor().deleteAppQueueMessages(this);
	    clearOverTimeObject();
	    super.deleteEntity();
	}

}
