package com.neusoft.uniflow.engine.persist;

import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.inst.ActivityInstance;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.engine.variable.Variable;

import java.util.Vector;

/**
 * Variable persistence adapter, programmer should implement the abstract
 * methods
 *
 */

public abstract class IVariablePersistAdaptor extends BusinessPersistence {
    /**
     * get process instance variable list
     *
     * @param procInstID processs instance id
     * @return variable list Vector of com.neusoft.uniflow.engine.variable.Variable
     * @throws StorageException
     */
    public abstract Vector getProcInstVariableList(String procInstID) throws StorageException;

    /**
     * insert process instance variable
     *
     * @param variable Variable
     * @return insert number
     * @throws StorageException
     */
    public abstract int setProcInstVariable(Variable variable) throws StorageException;

    /**
     * update process instance variable
     *
     * @param variable Variable
     * @return update number
     * @throws StorageException
     */
    public abstract int updateProcInstVariable(Variable variable) throws StorageException;

    /**
     * get activity instance data list ,include all the activity data, including its upper-level sub-process instance data
     *
     * @param procInstID processs instance id
     * @param actInstID  activiy
     * @param actDefID   activity definition id
     * @return variable list Vector of com.neusoft.uniflow.engine.variable.Variable
     * @throws StorageException
     */
    public abstract Vector getActInstVariableList(String actInstID, String procInstID, String actDefID) throws StorageException;

    /**
     * camera the Variable to activity instance
     *
     * @param var the variable to camera
     * @param act activity instance
     * @return update number
     * @throws StorageException
     */
    public abstract int setActInstVariable(Variable var, ActivityInstance act) throws StorageException;

    /**
     * camera the variables whick's sourcetype is sourceType to activity instance
     *
     * @param instId       process instance id
     * @param sourceType   variable source type
     * @param actinstId    activity instance id
     * @return  int the number
     * @throws StorageException database exception
     */
    public abstract int copyVariableToActBySourceType
            (String instId, int sourceType, String actinstId) throws StorageException;

    /**
     * delete activity instance data
     *
     * @param instID activity instance id
     * @return delete number
     * @throws StorageException
     */
    public abstract int deleteActInstVariable(String instID) throws StorageException;

    /**
     * get all data list for a workitem
     *
     * @param actInstId activity instance id
     * @param procInstId process instance id
     * @param id workitem id
     * @return variable list Vector of com.neusoft.uniflow.engine.variable.Variable
     * @throws StorageException
     */
    public abstract Vector getWorkitemVariableList(String id, String procInstId, String actInstId) throws StorageException;

    /**
     * save data for a workitem
     *
     * @param var         the variable to save
     * @param workitemInst workitemInst
     * @return insert number
     * @throws StorageException
     */
    public abstract int setWorkitemVariable(Variable var, WorkItemInstance workitemInst) throws StorageException;

    /**
     * delete all data for a workitem
     *
     * @param instID workitem id
     * @return delete number
     * @throws StorageException
     */
    public abstract int deleteWorkitemVariable(String instID) throws StorageException;

    /**
     * delete the data for the workitems for one activity
     *
     * @param instID activity instance id
     * @return delete number
     * @throws StorageException
     */
    public abstract int deleteWorkItemVariableByAIID(String instID) throws StorageException;

}
