package com.neusoft.uniflow.engine.message.sql;

import com.neusoft.uniflow.api.handler.NWActInst;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.inst.ActivityInstance;
import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.persistence.IPersistence;

/**
 * Looks up event mappings in bt_event_map for process, activity and work item definitions through
 * the injected persistence layer.
 */
public class EventDefSQL
{
    private IPersistence persist;
    public EventDefSQL(IPersistence persist)
    {
        this.persist = persist;
    }

        /**
         * Checks that an activity instance specified some event.
         *
         * @param actInst An activity instance.
         * @param eventId the event ID.
         * @return <code>true</code> if an activity instance specified this event,
         *  otherwise <code>false</code>.
         * @throws StorageException
         */
        public boolean isEventSpecified(ActivityInstance actInst,int eventId) throws StorageException{

        // Activity instances are matched by their activity definition ID with definition type 1.
        return isEventSpecified(actInst.getActDefID(),1,eventId);
        }

        /**
         * Checks that an process instance specified some event.
         *
         * @param procInst An process instance.
         * @param eventId the event ID.
         * @return <code>true</code> if an process instance specified this event,
         *  otherwise <code>false</code>.
         * @throws StorageException
         */
        public boolean isEventSpecified(ProcessInstance procInst,int eventId) throws StorageException{

        // Process instances are matched by their process definition ID with definition type 0.
        return isEventSpecified(procInst.getProcDefID(),0,eventId);

        }

        /**
         * Checks that an work item instance specified some event.
         *
         * @param workItem An work item instance.
         * @param eventId the event ID.
         * @return <code>true</code> if an work item instance specified this event,
         *  otherwise <code>false</code>.
         * @throws StorageException
         * @throws EngineException
         */
        public boolean isEventSpecified(WorkItemInstance workItem,int eventId) throws StorageException, EngineException{

        // A work item has no definition of its own, so its activity's definition ID is used, with
        // definition type 2.
        NWActInst actInst = workItem.getActivityInstance();
        String actDefID = actInst.getActDefID();

        return isEventSpecified(actDefID,2,eventId);
        }

        /**
         * Checks that a definition specified some event.
         *
         * @param defID An definition ID.
         * @param defType The type of definition.
         * @param eventId the event ID.
         * @return <code>true</code> if an definition specified this event,
         *  otherwise <code>false</code>.
         * @throws StorageException
         */
        private boolean isEventSpecified(String defID,int defType,int eventId) throws StorageException{

            //构造查询操作信息的SQL语句
        StringBuffer sql = new StringBuffer(1024);
        // The defType argument is not part of the query, so the same definition ID with any type
        // gives the same answer.
        sql.append("SELECT COUNT(*) FROM bt_event_map " );
        sql.append("WHERE def_id = '");
        // single quotes are doubled so the ID stays inside the string literal
        sql.append(defID == null ? null : defID.replace("'", "''")).append("'");
        // The event ID is an int, so it is appended without quoting.
        sql.append(" AND event_id = ").append(eventId);

            //执行查询语句
        NWResultSet rs = persist.executeQuery(sql.toString());
        // Stays false when the result set has no row or the count is zero.
        boolean ret = false;

            //构造结果返回集
        if(rs.next()){
            int result = rs.getInt(1);
            if(result > 0)
                ret = true;
        }

        return ret;
        }

}
