package com.neusoft.uniflow.engine.persist;

import com.neusoft.uniflow.api.def.NWTimerEntity;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.inst.ADHocStep;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.engine.persist.common.BusinessPersistAdaptor;

import java.util.Vector;

/**
 * workitem persistence adaptor
 *
 */
public abstract class IWorkItemPersistAdaptor extends BusinessPersistAdaptor {

    /**
     * get workitem by workitem id
     *
     * @param workItemInstID
     * @return workitem instance
     */
    public abstract WorkItemInstance getWorkItem(String workItemInstID) throws StorageException;

    /**
     * get ad hoc complete step by step id
     *
     * @param stepId
     * @return ad hoc complete step
     */
    public abstract ADHocStep getADHocStepByID(String stepId) throws StorageException;

    /**
     * get first step of ad hoc
     *
     * @param actInstId
     * @return first step
     */
    public abstract ADHocStep getFirstStep(String actInstId) throws StorageException;

    /**
     * get next step
     *
     * @param currentStepId
     * @return adhoc step
     */
    public abstract ADHocStep getNextStep(String currentStepId) throws StorageException;

    /**
     * get participants through workitem and it state and count
     *
     * @param workItemInstId
     * @param participantState
     * @param count
     * @return
     */
    public abstract Vector getParticipantList(String workItemInstId, int participantState, int count) throws StorageException;

    /**
     * get sub workitem list
     *
     * @param parentWorkItemInstId
     * @return sub workitem list
     */
    public abstract Vector getSubWorkItemList(String parentWorkItemInstId) throws StorageException;

    /**
     * get parent workitem list
     *
     * @param subWorkItemInstId
     * @return parent workitem list
     */
    public abstract Vector getParentWorkItemList(String subWorkItemInstId) throws StorageException;

    /**
     * get workitem list through activity instance id, type and state
     *
     * @param actInstId
     * @param type
     * @param state
     * @return workitem list
     */
    public abstract Vector getWorkItemList(String actInstId, int type, int state) throws StorageException;

    /**
     * get workitem list through activity instance id
     *
     * @param actInstId
     * @return workitem list
     */
    public abstract Vector getWorkItemList(String actInstId) throws StorageException;

    /**
     * get workitem number through activity instance id , state ,type
     *
     * @param actInstId
     * @return
     */
    public abstract int getWorkItemNum(String actInstId, int state, String type) throws StorageException;

    /**
     * whether other workitems have completed
     *
     * @param workItemInstId
     * @param actInstId
     * @return
     */
    public abstract boolean isOtherWorkitemsHasCompleted(String workItemInstId,
                                                         String actInstId) throws StorageException;

    /**
     * whether has completed
     *
     * @param actInstId
     * @return
     */
    public abstract boolean isHasCompleteOne(String actInstId) throws StorageException;

    /**
     * add workitem
     *
     * @param workItemInst
     * @return
     */
    public abstract int add(WorkItemInstance workItemInst) throws StorageException;

    /**
     * update handling flag
     *
     * @param workItemInstId
     * @param handlingFlag
     * @return
     */
    public abstract int updateHandlingFlag(String workItemInstId, int handlingFlag) throws StorageException;

    /**
     * update timeout state
     *
     * @param workItemInst
     * @param timeoutState
     * @return
     */
    public abstract int updateOverdued(WorkItemInstance workItemInst,
                                       int timeoutState) throws StorageException;

    /**
     * update workitem state
     *
     * @param workItemInst
     * @param state
     */
    public abstract int updateState(WorkItemInstance workItemInst, int state) throws StorageException;

    /**
     * update workitem
     *
     * @param workItemInst
     * @param state
     * @param beforeSuspendState
     * @param daUser
     * @param hisComment
     * @return
     */
    public abstract int updateState(WorkItemInstance workItemInst, int state,
                                    int beforeSuspendState, String daUser,
                                    String hisComment) throws StorageException;

    /**
     * update workitem state to completed
     *
     * @param workItemInst
     * @param state
     * @param besSusState
     * @param isUserDirected
     * @param daUser
     * @param hisComment
     */
    public abstract int updateCompleteState(WorkItemInstance workItemInst,
                                            int state, int besSusState, int isUserDirected, String daUser,
                                            String hisComment) throws StorageException;

    /**
     * update the suspend count
     *
     * @param workItemInst
     * @param suspendCount
     */
    public abstract int updateSuspendCount(WorkItemInstance workItemInst,
                                           int suspendCount) throws StorageException;

    /**
     * update the suspend state
     *
     * @param workItemInstID
     * @param workItemState
     * @param beforeSuspendState
     */
    public abstract int updateSuspendState(WorkItemInstance workItemInstID,
                                           int workItemState, int beforeSuspendState) throws StorageException;

    /**
     * update workitem type
     *
     * @param workItemInst
     * @param type
     */
    public abstract int updateType(WorkItemInstance workItemInst, int type) throws StorageException;

    /**
     * delete workitem
     *
     * @param workItem
     * @return the integer of the execution result
     * @throws StorageException
     */
    public abstract int delete(WorkItemInstance workItem) throws StorageException;

    /**
     * delete the message list which are in app queue
     *
     * @param workItem workitem
     * @return the integer of the execution result
     * @throws StorageException
     */
    public abstract int deleteAppQueueMessages(WorkItemInstance workItem) throws StorageException;

    /**
     * delete the ad hoc info of the workitem
     *
     * @param workItem workitem
     * @return the integer of the execution result
     * @throws StorageException
     */
    public abstract int deleteADHoc(WorkItemInstance workItem) throws StorageException;

    /**
     * judge whether the workitem is permitted to commmit
     *
     * @param workItemInstID the workitem id
     * @return the boolean of the execution result
     * @throws StorageException
     */
    public abstract boolean isCommitPermitted(String workItemInstID) throws StorageException;

    /**
     * update engine server
     *
     * @param workItemInstID the workitem id
     * @return the integer of the execution result
     * @throws StorageException
     */
    public abstract int updateRunningState(String workItemInstID) throws StorageException;

    /**
     * get workitem overtime timer
     *
     * @param workItemInstID the workitem id
     * @return the timer of the workitem
     * @throws StorageException
     */
    public abstract NWTimerEntity getTimer(String workItemInstID) throws StorageException;


}
