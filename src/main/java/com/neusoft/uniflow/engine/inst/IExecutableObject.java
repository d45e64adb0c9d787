package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.persist.IVariablePersistAdaptor;
import com.neusoft.uniflow.persistence.IPersistence;

/**
 * This interface defines a group of actions of a workflow object.
 * <p>
 * @see IObserver
 * @see com.neusoft.uniflow.engine.def.IDefineObject
 */
public interface IExecutableObject
{
	//timer Out policy
	int OVERTIME_GO = 0; // simply overtime and go on;
	/**
	 * These values form the timeout policy codes; 0 continues the flow and 1 to 5 choose what
	 * happens after overtime.
	 */
	int OVERTIME_WAIT = 1;	  //overtime and wait still, no branch goes
	int OVERTIME_ABORT = 2;	  //overtime and abort, no branch goes
	int OVERTIME_SUSPEND = 3; //overtime and suspend
	int OVERTIME_ROLLBACK = 4;//overtime and stepback the act inst
	int OVERTIME_APP = 5;//overtime and begin application
	//warning policy
	int WARNING_APP = 1; //warning and begin application
	int WARNING_GO = 0;//only warning

	//condition Status
	int PRE_NO_MET = 0; //precondition are not met
	int PRE_MET = 1; //precondition have satisfied and this object can run
	int POST_NO_MET = 2; //posetcondition not satisfied
	int POST_MET = 3; //poscondition have satisfied and this object can complete

 /**
 * This method is responsible for overall operation management, persistent information storage management, transaction operation management, etc.
 *
 */
    public IPersistence getPersistAdaptor() throws EngineException;

 /**
 * This method is responsible to access the variable. <br>
 * Related notification: Call the method getPersistAdaptor to access the system variable in the memory or database.
 *
 */
public IVariablePersistAdaptor getVariablePersistAdaptor() throws EngineException;
}
