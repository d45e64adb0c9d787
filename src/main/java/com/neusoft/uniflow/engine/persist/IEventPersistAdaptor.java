/*
 * Declares the abstract storage contract for workflow events that a subclass implements. Send and
 * receive events are each read and removed by the pair of event definition id and event key. A
 * watch is added from an Event and removed by its event id, and both event kinds can be deleted in
 * bulk by activity instance id. Because the class extends BusinessPersistence, implementations can
 * queue their writes with executeUpdate and share its thread-local commit.
 */
package com.neusoft.uniflow.engine.persist;

import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.inst.Event;
import com.neusoft.uniflow.engine.variable.Variable;

/**
 * Event persistence adapter, programmer should implement the abstract
 * methods
 *
 */

public abstract class IEventPersistAdaptor extends BusinessPersistence {

    public abstract Event getSendEvent(String eventDefId, String eventKey)
            throws StorageException;

    public abstract Event getReceiveEvent(String eventDefId, String eventKey)
            throws StorageException;

    public abstract void setActVariable(Variable var) throws StorageException;

    public abstract void removeSendEvent(String eventDefId, String eventKey)
            throws StorageException;

    public abstract void removeReceiveEvent(String eventDefId, String eventKey)
            throws StorageException;

    public abstract void addEventWatch(Event event) throws StorageException;

    public abstract void removeEvent(String eventID) throws StorageException;

    /**
     * Returns an int that this class never inspects; its meaning is left to the implementation.
     */
    public abstract int deleteSendEventByAIID(String instID)
            throws StorageException;

    public abstract int deleteReceiveEventByAIID(String instID)
            throws StorageException;

}
