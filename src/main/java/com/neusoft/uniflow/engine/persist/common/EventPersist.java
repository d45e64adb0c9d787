/*
 * Reads and writes event-watch records and activity variable data through the inherited
 * persistence layer. The two reads run a parameterised query, build an Event from the first
 * matching row and return null when there is none. On a StorageException they log the statement
 * with its arguments and rethrow. Each write gets a SqlPriority from one shared EventSQLPopulate
 * and passes it to executeUpdate with a sort value: 34 for every send-event write, 33 for every
 * receive-event write and 16 for the variable write.
 */
package com.neusoft.uniflow.engine.persist.common;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.inst.Event;
import com.neusoft.uniflow.engine.persist.IEventPersistAdaptor;
import com.neusoft.uniflow.engine.persist.data.EventSQLPopulate;
import com.neusoft.uniflow.engine.persist.data.SQLStatements;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;
import com.neusoft.uniflow.engine.variable.Variable;

public class EventPersist extends IEventPersistAdaptor {

    private EventSQLPopulate sqlPopulate = new EventSQLPopulate();

    public Event getSendEvent(String eventID, String eventValue) throws StorageException {
        Event sendEvent = null;
        try {
            Object params[] = {eventID, eventValue};
            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_SEND_EVENT_BY_ID_AND_VALUE, params);
            // Only the first row is used. Column 1 becomes the second constructor argument,
            // columns 3 and 4 the fourth and fifth, and the integer column 2 the last; the ID and
            // value come from the caller.
            if (rs.next()) {
                sendEvent = new Event(eventID, rs.getString(1), eventValue,
                                      rs.getString(3), rs.getString(4), rs.getInt(2));
            }
            return sendEvent;
        } catch (StorageException e) {
            getLogger().error(new StringBuffer(SQLStatements.SELECT_SEND_EVENT_BY_ID_AND_VALUE)
                    .append("[").append(eventID).append(",").append(eventValue)
                    .append("]").toString(), e);
            throw e;
        }
    }

    public Event getReceiveEvent(String eventID, String eventValue) throws StorageException {
        Event receiveEvent = null;
        try {
            Object params[] = {eventID, eventValue};
            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_RECEIVE_EVENT_BY_ID_AND_VALUE, params);
            if (rs.next()) {
                // Unlike the send case, this uses the five-argument constructor and reads no
                // integer column.
                receiveEvent = new Event(eventID, rs.getString(1), eventValue,
                                         rs.getString(2), rs.getString(3));
            }

            return receiveEvent;
        } catch (StorageException e) {
            getLogger().error(new StringBuffer(SQLStatements.SELECT_RECEIVE_EVENT_BY_ID_AND_VALUE).
                    append("[").append(eventID).append(",").append(eventValue)
                    .append("]").toString(), e);
            throw e;
        }
    }

    public void setActVariable(Variable variable) throws StorageException {
        try {
            Object params[] = {variable.getInstanceID(), variable.getName()};
            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_DATA_BY_AIID_AND_RDNAME, params);
            // With no row for this instance ID and name, the variable is inserted through
            // addRData. Otherwise it is rewritten only when its stored content differs.
            if (!rs.next()) {
                executeUpdate(16, sqlPopulate.addRData(variable));
            } else {
                String strData = rs.getString("DATA");
                // The stored DATA is compared with '#' followed by the value. A value 5 against
                // stored "#5" matches and nothing is written; against "#4" it triggers
                // updateRData.
                if (!strData.equals(new StringBuffer("#").append(
                        variable.getValue()).toString())) {
                    executeUpdate(16, sqlPopulate.updateRData(variable));
                }
            }
        } catch (StorageException e) {
            getLogger().error(new StringBuffer(SQLStatements.SELECT_AI_DATA_BY_AIID_AND_RDNAME)
                    .append("[").append(variable.getInstanceID())
                    .append(",").append(variable.getName())
                    .append("]").toString(), e);
            throw e;
        }
    }

    public void removeSendEvent(String actInstID, String eventID) throws StorageException {
        SqlPriority sp = sqlPopulate.removeSendEvent(actInstID, eventID);
        executeUpdate(34, sp);
    }


    public void removeReceiveEvent(String actInstID, String eventID) throws StorageException {
        SqlPriority sp = sqlPopulate.removeReceiveEvent(actInstID, eventID);
        executeUpdate(33, sp);
    }


    public void removeEvent(String actInstID) throws StorageException {
        // Receive events for the activity instance are removed before its send events. Both calls
        // use the single-argument builders, which take only the activity instance ID.
        SqlPriority sp = sqlPopulate.removeReceiveEvent(actInstID);
        executeUpdate(33, sp);
        sp = sqlPopulate.removeSendEvent(actInstID);
        executeUpdate(34, sp);
    }

    public void addEventWatch(Event event) throws StorageException {
        SqlPriority sp = sqlPopulate.insertEventWatch(event);
        // A transfer direction of 0 takes sort 34, the one the send-event methods use; any other
        // value takes the receive-event sort 33.
        int sqlSort = event.getTransDirect() == 0 ?
                      34 : 33;
        executeUpdate(sqlSort, sp);
    }

    @Override
    public int deleteSendEventByAIID(String actInstID) throws StorageException {
        SqlPriority sp = sqlPopulate.deleteSendEventByAIID(actInstID);
        // Returns whatever executeUpdate reports for the statement.
        return executeUpdate(34, sp);
    }

    @Override
    public int deleteReceiveEventByAIID(String actInstID) throws StorageException {
        // Builds its statement with the receive-event builder and runs it under the receive sort 33.
        SqlPriority sp = sqlPopulate.removeReceiveEvent(actInstID);
        return executeUpdate(33, sp);
    }

}
