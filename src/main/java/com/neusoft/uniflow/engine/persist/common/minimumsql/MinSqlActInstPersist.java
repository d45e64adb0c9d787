package com.neusoft.uniflow.engine.persist.common.minimumsql;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.BasicActInst;
import com.neusoft.uniflow.engine.inst.ActivityInstance;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.engine.operator.Operator;
import com.neusoft.uniflow.engine.persist.ActInstPersistence;
import com.neusoft.uniflow.engine.persist.data.ActInstSQLPopulate;
import com.neusoft.uniflow.engine.persist.data.SQLStatements;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;
import com.neusoft.uniflow.util.DBUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class MinSqlActInstPersist extends ActInstPersistence {
    private ActInstSQLPopulate sqlPopulate;
    protected ActInstSQLPopulate getSQLPopulate() {
    	if (sqlPopulate == null) {
    		sqlPopulate = new ActInstSQLPopulate(getPersistence());
    	}
    	return sqlPopulate;
    }

    /**
     * Returns the first row for the id, or null when no row matches.
     */
    public ActivityInstance getActInst(String actInstID)
            throws StorageException {
        ActivityInstance actInst = null;
        Object[] params = { actInstID };

        try {
            NWResultSet rs = getPersistence().executeQuery(
                    SQLStatements.SELECT_AI_BY_AIID, params);
            actInst = getActInstByRs(rs);
        } catch (StorageException e) {
            getLogger().error(SQLStatements.SELECT_AI_BY_AIID + "[" +
                actInstID + "]", e);
            throw e;
        }

        return actInst;
    }

    /**
     * Parameters are bound in the order type then process instance id, matching the statement's
     * placeholders. Returns only the first matching row, or null.
     */
    public ActivityInstance getActInst(String procInstId, int type)
            throws StorageException {
        ActivityInstance actInst = null;
        Object[] params = { new Integer(type), procInstId };

        try {
            NWResultSet rs = getPersistence().executeQuery(
                    SQLStatements.SELECT_AI_BY_ACTTYPE_AND_PROCINST_ID, params);
            actInst = getActInstByRs(rs);
        } catch (StorageException e) {
            getLogger().error(SQLStatements.SELECT_AI_BY_ACTTYPE_AND_PROCINST_ID +
                "[" + procInstId + "]");
            throw e;
        }

        return actInst;
    }

    /**
     * Reads rows until getActInstByRs returns null; an empty result gives an empty Vector, never
     * null.
     */
    public Vector openActInstByPreActInstId(String preActInstID)
            throws StorageException {
        Object[] params = { preActInstID };
        ActivityInstance actInst = null;
        Vector actInstList = new Vector();

        try {
            NWResultSet rs = getPersistence().executeQuery(
                    SQLStatements.SELECT_AI_BY_PREACTINSTID, params);
            do {
                actInst = getActInstByRs(rs);

                if (actInst != null) {
                    actInstList.addElement(actInst);
                }
            } while (actInst != null);
        } catch (StorageException e) {
            getLogger().error(SQLStatements.SELECT_AI_BY_PREACTINSTID + "[" +
                preActInstID + "]");
            throw e;
        }

        return actInstList;
    }

    /**
     * Reads all remaining rows of a full activity instance result set.
     */
    private List getActInstsByRs(NWResultSet rs) throws StorageException {
        List acts = new ArrayList();

        while (rs.next()) {
            ActivityInstance actInst = createActInst(rs.getInt(6));
            actInst.setProcInstID(rs.getString(1));
            actInst.setActInstID(rs.getString(2));
            actInst.preActInstID = rs.getString(3);
            actInst.setActDefID(rs.getString(4));
            actInst.setName(rs.getString(5));
            actInst.setSubProcServerID(rs.getString(7));
            actInst.setSubProcDefID(rs.getString(8));
            actInst.appDefID = DBUtil.getStringFromNull(rs.getString(9));
            actInst.setLimitTime(rs.getInt(10));
            actInst.prolongTime = rs.getInt(11);
            actInst.parallelType = rs.getInt(12);
            actInst.setOvertimeAction(rs.getInt(13));
            actInst.setSuspendCount(rs.getInt(14));
            actInst.curState = rs.getInt(15);
            actInst.setStartTime(rs.getDate(16));
            actInst.setCompleteTime(rs.getDate(17));
            actInst.setPreCondition(rs.getString(19));
            actInst.setPostCondition(rs.getString(20));
            actInst.setOperationLevel(rs.getInt(21));
            actInst.setWorkItemCustomMessage(rs.getInt(22));
            actInst.setCustomMessage(rs.getInt(23));
            actInst.setClientAppType(rs.getString(24));

            // these types keep their entry count in the sub-process definition column
            if ((actInst.getType() == 7) ||
                    (actInst.getType() == 16)) {
                actInst.entryAmount = Integer.parseInt(actInst.getSubProcDefID());
            }

            actInst.setR_data_id(rs.getString(25));
            actInst.conditionStatus = rs.getInt(26);
            actInst.branchMatchActID = rs.getString(27);
            actInst.setPriority(rs.getInt(28));
            actInst.setDescription(rs.getString(29));
            actInst.setCategory(rs.getString(30));
            actInst.setOvertimeApplicationDefID(rs.getString(31));
            actInst.setExtProperties(rs.getString(32));
            actInst.setParentActInstID(rs.getString(33));
            actInst.overtimeCount = rs.getInt(34);
            actInst.setSubProcInstId(rs.getString(35));
            actInst.setOrderPreActInstId(rs.getString(36));
            actInst.setCompensationSourceID(rs.getString(37));
            actInst.setBusinessKey(rs.getString(38));
            acts.add(actInst);
        }

        return acts;
    }

    /**
     * Reads the next row of the result set, or returns null when there is none.
     */
    private ActivityInstance getActInstByRs(NWResultSet rs)
            throws StorageException {
        ActivityInstance actInst = null;

        if (rs.next()) {
            actInst = createActInst(rs.getInt(6));
            actInst.setProcInstID(rs.getString(1));
            actInst.setActInstID(rs.getString(2));
            actInst.preActInstID = rs.getString(3);
            actInst.setActDefID(rs.getString(4));
            actInst.setName(rs.getString(5));
            actInst.setSubProcServerID(rs.getString(7));
            actInst.setSubProcDefID(rs.getString(8));
            actInst.appDefID = DBUtil.getStringFromNull(rs.getString(9));
            actInst.setLimitTime(rs.getInt(10));
            actInst.prolongTime = rs.getInt(11);
            actInst.parallelType = rs.getInt(12);
            actInst.setOvertimeAction(rs.getInt(13));
            actInst.setSuspendCount(rs.getInt(14));
            actInst.curState = rs.getInt(15);
            actInst.setStartTime(rs.getDate(16));
            actInst.setPreCondition(rs.getString(18));
            actInst.setPostCondition(rs.getString(19));
            actInst.setOperationLevel(rs.getInt(20));
            actInst.setWorkItemCustomMessage(rs.getInt(21));
            actInst.setCustomMessage(rs.getInt(22));
            actInst.setClientAppType(rs.getString(23));

            // Unlike the multi-row reader, type 25 also takes its entry count from the sub-process
            // definition column. Integer.parseInt throws NumberFormatException if that column
            // holds a non-numeric value for these types.
            if ((actInst.getType() == 7) ||
                    (actInst.getType() == 16) ||
                    (actInst.getType() == 25)) {
                actInst.entryAmount = Integer.parseInt(actInst.getSubProcDefID());
            }

            actInst.setR_data_id(rs.getString(24));
            actInst.conditionStatus = rs.getInt(25);
            actInst.branchMatchActID = rs.getString(26);
            actInst.setPriority(rs.getInt(27));
            actInst.setDescription(rs.getString(28));
            actInst.setCategory(rs.getString(29));
            actInst.setOvertimeApplicationDefID(rs.getString(30));
            actInst.setExtProperties(rs.getString(31));
            actInst.setParentActInstID(rs.getString(32));
            actInst.overtimeCount = rs.getInt(33);
            actInst.setSubProcInstId(rs.getString(34));
            actInst.setOrderPreActInstId(rs.getString(35));
            actInst.setCompensationSourceID(rs.getString(36));
            actInst.setBusinessKey(rs.getString(37));
        }

        return actInst;
    }

    /**
     * Walks back through predecessors one query per step until a type-1 activity is found. Returns
     * null when a step has more than one row (several predecessors), or reaches type 8 or type 6.
     */
    public BasicActInst getPrevManualActInfo(String curActInstID)
            throws StorageException {
        String currentID = curActInstID;
        int actType = -2;
        String strTmpID = "";
        String strPActID = "";

        Object[] params = new Object[1];

        try {
            // walk back until an activity of type 1 is reached
            while (actType != 1) {
                params[0] = currentID;

                NWResultSet rs = getPersistence().executeQuery(
                        SQLStatements.SELECT_AIID_PREAIID_ADID_TYPE_BY_AIID,
                        params);

                // The first column becomes the id for the next step, so each query moves one link
                // back.
                if (rs.next()) {
                    currentID = rs.getString(1);
                    strPActID = rs.getString(2);
                    strTmpID = rs.getString(3);
                    actType = rs.getInt(4);
                } else {
                    return null;
                }

                if (rs.next()) {
                    getLogger().warn("前一节点为多个节点");

                    return null;
                }

                if (actType == 8) {
                    getLogger().warn("前一节点为开始节点");

                    return null;
                }

                if (actType == 6) {
                    getLogger().warn("前一节点为并发开始节点");

                    return null;
                }

                // A type-7 activity is skipped by issuing one extra query from the id just read,
                // before the loop test is checked again.
                if (actType ==
                        7) {
					params[0] = currentID;
					rs = getPersistence().executeQuery(SQLStatements.SELECT_AIID_PREAIID_ADID_TYPE_BY_AIID, params);
					if (rs.next()) {
						currentID = rs.getString(1);
						strPActID = rs.getString(2);
						strTmpID = rs.getString(3);
						actType = rs.getInt(4);
					}
                }
            }
        } catch (StorageException e) {
            getLogger().error(SQLStatements.SELECT_AIID_PREAIID_ADID_TYPE_BY_AIID +
                "[" + currentID + "]", e);
            throw e;
        }

        BasicActInst actBasicDef = new BasicActInst();
        actBasicDef.setPreActInstID(strPActID);
        actBasicDef.setDefID(strTmpID);
        actBasicDef.setInstID(currentID);
        actBasicDef.setType(actType);

        return actBasicDef;
    }

    /**
     * Parameters are bound definition id first, then process instance id. The definition id is
     * copied from the argument rather than read from the row. Returns an empty Vector when nothing
     * matches.
     */
    public Vector getActBasicInstList(String procInstId, String actDefId)
            throws StorageException {
        Object[] params = { actDefId, procInstId };
        BasicActInst basicActInst = null;
        Vector resultList = new Vector();

        NWResultSet rs = getPersistence().executeQuery(
                SQLStatements.SELECT_BASICACTINST_BY_AIID_AND_PROCINSTID,
                params);

        while (rs.next()) {
            basicActInst = new BasicActInst();
            basicActInst.setInstID(rs.getString(1));
            basicActInst.setPreActInstID(rs.getString(2));
            basicActInst.setDefID(actDefId);
            basicActInst.setType(rs.getInt(3));
            basicActInst.setProcInstId(rs.getString(4));
            basicActInst.setParentActInstid(rs.getString(5));
            basicActInst.setSubProcInstId(rs.getString(6));
            basicActInst.setOrderPreActInstId(rs.getString(7));
            basicActInst.setStartTime(rs.getDate(8));
            resultList.add(basicActInst);
        }

        return resultList;
    }

    /**
     * Returns null when no row exists for the id; the instance id is taken from the argument, not
     * the row.
     */
    public BasicActInst getActBasicDefFromPre(String actInstID)
            throws StorageException {
        BasicActInst basicActInst = null;

        Object[] params = { actInstID };

        try {
            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_PREAIID_AND_ADID_AND_TYPE_BY_AIID,
                    params);

            if (rs.next()) {
                basicActInst = new BasicActInst();
                basicActInst.setInstID(actInstID);
                basicActInst.setPreActInstID(rs.getString(1));
                basicActInst.setDefID(rs.getString(2));
                basicActInst.setType(rs.getInt(3));
                basicActInst.setProcInstId(rs.getString(4));
                basicActInst.setParentActInstid(rs.getString(5));
                basicActInst.setSubProcInstId(rs.getString(6));
                basicActInst.setOrderPreActInstId(rs.getString(7));
                basicActInst.setStartTime(rs.getDate(8));
                basicActInst.setR_data_id(rs.getString(9));
            }
        } catch (StorageException e) {
            getLogger().error(SQLStatements.SELECT_PREAIID_AND_ADID_AND_TYPE_BY_AIID +
                "[" + actInstID + "]", e);
            throw e;
        }

        return basicActInst;
    }

    /**
     * Builds its SQL from the definition list through getSQLPopulate; returns null when no row
     * matches, and only the first row is used.
     */
    public BasicActInst getBasicActInst(String procInstID, Vector acts)
            throws StorageException {
        try {
            String sql = getSQLPopulate().getBasicActInst(procInstID, acts);
            NWResultSet rs = getPersistence().executeQuery(sql);

            if (!rs.next()) {
                return null;
            }

            BasicActInst basicActInst = new BasicActInst();
            basicActInst.setInstID(rs.getString(1));
            basicActInst.setPreActInstID(rs.getString(2));
            basicActInst.setDefID(rs.getString(3));
            basicActInst.setType(rs.getInt(4));
            basicActInst.setProcInstId(rs.getString(5));
            basicActInst.setParentActInstid(rs.getString(6));
            basicActInst.setSubProcInstId(rs.getString(7));
            basicActInst.setOrderPreActInstId(rs.getString(8));
            basicActInst.setR_data_id(rs.getString(9));
            return basicActInst;
        } catch (StorageException e) {
            getLogger().error(SQLStatements.SELECT_BASICAI_BY_PIID_AND_ADID +
                "[" + procInstID + "]", e);
            throw e;
        }
    }

    /**
     * Returns the id from the first matching row, or null when there is none.
     */
    public String getActInstID(String procInstID, String actDefID)
            throws StorageException {
        String actID = null;

        Object[] params = { procInstID, actDefID };

        try {
            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_AIID_BY_PIID_AND_ADID,
                    params);

            if (rs.next()) {
                actID = rs.getString(1);
            }
        } catch (StorageException e) {
            getLogger().error(SQLStatements.SELECT_AIID_BY_PIID_AND_ADID + "[" +
                procInstID + "," + actDefID + "]", e);
            throw e;
        }

        return actID;
    }

    /**
     * Returns null when the query yields no row; only the first column of the first row is used.
     */
    public String getPreActInstID(String procInstID, Vector actDefs)
            throws StorageException {
        String sql = getSQLPopulate().getPreActInstID(procInstID, actDefs);

        try {
            NWResultSet rs = getPersistence().executeQuery(sql);

            if (!rs.next()) {
                return null;
            }

            return rs.getString(1);
        } catch (StorageException e) {
            getLogger().error(sql, e);
            throw e;
        }
    }

    /**
     * For state below 5 the stored state is state + 1, e.g. state 2 queries stored value 3. Column
     * 3 is skipped and the process instance id is taken from the argument.
     */
    public Vector getActInstList(String procInsID, int state)
            throws StorageException {
        ActivityInstance actInst = null;
        NWResultSet rs = null;
        Vector actInstList = new Vector();

        // states below 5 filter on the stored state (offset by one); others load all
        if (state < 5) {
            Object[] params = { procInsID, new Integer(state + 1) };
            rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_PIID_AND_CURRENTSTATE,
                    params);
        } else {
            Object[] params = { procInsID };
            rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_PIID,
                    params);
        }

        // This layout puts the type in column 1 and leaves column 22 unread; it differs from both
        // full-row readers.
        while (rs.next()) {
            actInst = createActInst(rs.getInt(1));

            actInst.setActInstID(rs.getString(2));
            actInst.setProcInstID(procInsID);
            actInst.subProcDefID = DBUtil.getStringFromNull(rs.getString(4));
            actInst.appDefID = DBUtil.getStringFromNull(rs.getString(5));

            actInst.setOvertimeAction(rs.getInt(6));
            actInst.setParallelType(rs.getInt(7));
            actInst.setPreCondition(rs.getString(8));
            actInst.setPostCondition(rs.getString(9));
            actInst.setCustomMessage(rs.getInt(10));
            actInst.setWorkItemCustomMessage(rs.getInt(11));
            actInst.setSuspendCount(rs.getInt(12));
            actInst.setOperationLevel(rs.getInt(13));
            actInst.setClientAppType(rs.getString(14));

            // entryAmount is read from subProcDefID, which getStringFromNull has already set, so
            // it must stay before any later overwrite of that field.
            if ((actInst.getType() == 7) ||
                    (actInst.getType() == 16)) {
                actInst.entryAmount = Integer.parseInt(actInst.getSubProcDefID());
            }

            actInst.setLimitTime(rs.getInt(15));
            actInst.prolongTime = rs.getInt(16);
            actInst.curState = rs.getInt(17);
            actInst.setStartTime(rs.getDate(18));
            actInst.setName(rs.getString(19));
            actInst.setActDefID(rs.getString(20));
            actInst.setDescription(rs.getString(21));
            actInst.conditionStatus = rs.getInt(23);
            actInst.setParentActInstID(rs.getString(24));
            actInst.setSubProcInstId(rs.getString(25));
            actInst.setOrderPreActInstId(rs.getString(26));
            actInst.setPreActInstID(rs.getString(27));
            actInst.setCompensationSourceID(rs.getString(28));
            actInst.setBusinessKey(rs.getString(29));

            actInstList.addElement(actInst);
        }

        return actInstList;
    }

    /**
     * Only the first row of the query is returned, or null when there is none.
     */
    public ActivityInstance getLastActInst(String procInstID, String actDefID)
            throws StorageException {
        ActivityInstance actInst = null;

        Object[] params = { procInstID, actDefID };

        try {
            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_PIID_AND_ADID,
                    params);
            actInst = getActInstByRs(rs);
        } catch (StorageException e) {
            getLogger().error(SQLStatements.SELECT_AI_BY_PIID_AND_ADID + "[" +
                procInstID + "," + actDefID + "]", e);
            throw e;
        }

        return actInst;
    }

    /**
     * Returns the first column of the first row, or null when no row matches.
     */
    public String getConcBeginActID(String concEndActInstID)
            throws StorageException {
        String ret = null;

        Object[] params = { concEndActInstID };

        try {
            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BRANCH_END_NODE_ID_BY_AIID,
                    params);

            if (rs.next()) {
                ret = rs.getString(1);
            }
        } catch (StorageException e) {
            getLogger().error(SQLStatements.SELECT_AI_BRANCH_END_NODE_ID_BY_AIID +
                "[" + concEndActInstID + "]", e);
            throw e;
        }

        return ret;
    }

    /**
     * Looks only at instances with stored state 2; returns true on the first id that differs from
     * exceptActInstID, compared ignoring case. exceptActInstID must not be null, or the comparison
     * throws NullPointerException on the first row.
     */
    public boolean isHasOtherActiveActInst(String procInstID,
        String exceptActInstID) throws StorageException {
        boolean retValue = false;

        Object[] params = { procInstID, new Integer(2) };

        try {
            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_AIID_BY_PIID_AND_CURRENTSTATE,
                    params);

            while (rs.next()) {
                if (!exceptActInstID.equalsIgnoreCase(rs.getString(1))) {
                    retValue = true;

                    break;
                }
            }
        } catch (StorageException e) {
            getLogger().error(SQLStatements.SELECT_AIID_BY_PIID_AND_CURRENTSTATE +
                "[" + procInstID + "," + 2 + "]", e);
            throw e;
        }

        return retValue;
    }

    /**
     * True as soon as any row matches state 4 and type 9 for the process instance; the row content
     * is not read.
     */
    public boolean isProcInstArriveEnd(String procInstID)
            throws StorageException {
        boolean isArriveEnd = false;

        try {
            Object[] params = {
                    procInstID, new Integer(4),
                    new Integer(9)
                };

            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_AIID_BY_PIID_CURRENTSTATE_TYPE,
                    params);

            if (rs.next()) {
                isArriveEnd = true;
            }
        } catch (StorageException e) {
            getLogger().error(SQLStatements.SELECT_AIID_BY_PIID_CURRENTSTATE_TYPE +
                "[" + procInstID + "," + 4 + "," +
                9 + "]", e);
            throw e;
        }

        return isArriveEnd;
    }

    /**
     * Returns the first column of the first row, or null when the id has no row.
     */
    public String getOverTimeObjectStateChangeTime(String actInstID)
            throws StorageException {
        String ret = null;

        try {
            Object[] params = { actInstID };

            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_OT_OBJECT_FROM_OTTABLE_BY_ID,
                    params);

            if (rs.next()) {
                ret = rs.getString(1);
            }
        } catch (StorageException e) {
            getLogger().error(SQLStatements.SELECT_OT_OBJECT_FROM_OTTABLE_BY_ID +
                "[" + actInstID + "]", e);
            throw e;
        }

        return ret;
    }

    /**
     * Returns 0 when the count query yields no row.
     */
    public int selectActNumsByPreAIID(String preActInstID)
            throws StorageException {
        String sql = getSQLPopulate().selectActNumsByPreAIID(preActInstID);

        try {
            NWResultSet rs = getPersistence().executeQuery(sql);

            if (!rs.next()) {
                return 0;
            }

            return rs.getInt(1);
        } catch (StorageException e) {
            getLogger().error(sql, e);
            throw e;
        }
    }

    /**
     * someTime must not be null; it is converted to a Timestamp for binding. Reads the same column
     * layout as getActInstList but fewer fields.
     */
    public Vector openActInstOfLargeSomeTime(String procInstID, Date someTime)
            throws StorageException {
        ActivityInstance actInst = null;
        NWResultSet rs = null;
        Vector actInstList = new Vector();

        Object[] params = { procInstID, new Timestamp(someTime.getTime()) };
        String sql = SQLStatements.SELECT_AI_BY_PIID_AND_LARGE_SOMETIME;
        rs = getPersistence().executeQuery(sql, params);

        while (rs.next()) {
            actInst = createActInst(rs.getInt(1));

            actInst.setActInstID(rs.getString(2));
            actInst.setProcInstID(procInstID);
            actInst.subProcDefID = DBUtil.getStringFromNull(rs.getString(4));
            actInst.appDefID = DBUtil.getStringFromNull(rs.getString(5));

            actInst.setOvertimeAction(rs.getInt(6));
            actInst.setParallelType(rs.getInt(7));
            actInst.setPreCondition(rs.getString(8));
            actInst.setPostCondition(rs.getString(9));
            actInst.setCustomMessage(rs.getInt(10));
            actInst.setWorkItemCustomMessage(rs.getInt(11));
            actInst.setSuspendCount(rs.getInt(12));
            actInst.setOperationLevel(rs.getInt(13));
            actInst.setClientAppType(rs.getString(14));

            if ((actInst.getType() == 7) ||
                    (actInst.getType() == 16)) {
                actInst.entryAmount = Integer.parseInt(actInst.getSubProcDefID());
            }

            actInst.setLimitTime(rs.getInt(15));
            actInst.prolongTime = rs.getInt(16);
            actInst.curState = rs.getInt(17);
            actInst.setStartTime(rs.getDate(18));
            actInst.setName(rs.getString(19));
            actInst.setActDefID(rs.getString(20));
            actInst.setDescription(rs.getString(21));
            actInst.conditionStatus = rs.getInt(23);
            actInst.setSubProcInstId(rs.getString(25));

            actInstList.addElement(actInst);
        }

        return actInstList;
    }

    /*
     * Inserts are only cached here and written when the cache is flushed.
     */
	public int add(ActivityInstance actInst) throws StorageException {
		// The cache is keyed by instance id, so a second add with the same id replaces the earlier
		// cached entry. Always returns 1 because nothing has been written yet.
		SqlCacheObject sqlOb = new SqlCacheObject(getPersistence());
		sqlOb.setPersitOb(actInst);
		sqlOb.setState(SqlCacheObject.INSERT);
		sqlOb.setType(2);
		getSqlObjectCache().put(actInst.getActInstID(), sqlOb);
		return 1;
    }

    /*
     * Pending inserts are changed in place; otherwise the change is recorded
     * as a cached update.
     */
    public int updateState(ActivityInstance actInst, int lNewState)
            throws StorageException {
    	// Every update method below follows one pattern: look up the cached entry for the id,
    	// create an UPDATE entry holding only the id if none exists, then either change the
    	// pending insert object directly or record the column in the attribute map.
    	String actInstId = actInst.getActInstID();
		Object ob = getSqlObjectCache().get(actInstId);
		if (ob == null) {
			SqlCacheObject sqlOb = new SqlCacheObject(getPersistence());
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(2);
			sqlOb.getAttrMap().put(SqlCacheObject.ID, actInstId);
			getSqlObjectCache().put(actInstId, sqlOb);
			ob = sqlOb;
		}
		SqlCacheObject actInstSqlOb = (SqlCacheObject) ob;
		// A pending insert still holds the whole object, so changing the object is enough; a
		// separate update entry would not be ordered against the insert.
		if (actInstSqlOb.getState() == SqlCacheObject.INSERT) {
			((ActivityInstance) actInstSqlOb.getPersitOb()).curState = lNewState;
			// States 4 and 5 also stamp the complete time from the database clock, not the local
			// clock.
			if (lNewState == 4 || lNewState == 5) {
				((ActivityInstance) actInstSqlOb.getPersitOb()).setCompleteTime(getPersistence().getDBTime());
			}
		} else {
			// Only the columns put in the map are changed when the entry is flushed; later calls
			// for the same id overwrite earlier values in the same map.
			actInstSqlOb.getAttrMap().put(SqlCacheObject.STATE, new Integer(lNewState));
			if (lNewState == 4 || lNewState == 5) {
				actInstSqlOb.getAttrMap().put(SqlCacheObject.COMPLETE_TIME, 
						new Timestamp(getPersistence().getDBTime().getTime()));
			}
		}

		return 1;
    }

    public int updateSuprocInstId(ActivityInstance actInst, String subProcInstId)
            throws StorageException {
    	String actInstId = actInst.getActInstID();
		Object ob = getSqlObjectCache().get(actInstId);
		if (ob == null) {
			SqlCacheObject sqlOb = new SqlCacheObject(getPersistence());
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(2);
			sqlOb.getAttrMap().put(SqlCacheObject.ID, actInstId);
			getSqlObjectCache().put(actInstId, sqlOb);
			ob = sqlOb;
		}
		SqlCacheObject actInstSqlOb = (SqlCacheObject) ob;
		if (actInstSqlOb.getState() == SqlCacheObject.INSERT) {
			((ActivityInstance) actInstSqlOb.getPersitOb()).setSubProcInstId(subProcInstId);
		} else {
			actInstSqlOb.getAttrMap().put(SqlCacheObject.ACTINST_SUB_PROCINST_ID, subProcInstId);
		}

		return 1;
    }

    public int updateSuspendStateAndSuspendCount(ActivityInstance actInst,
        int suspendCount) throws StorageException {
    	String actInstId = actInst.getActInstID();
		Object ob = getSqlObjectCache().get(actInstId);
		if (ob == null) {
			SqlCacheObject sqlOb = new SqlCacheObject(getPersistence());
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(2);
			sqlOb.getAttrMap().put(SqlCacheObject.ID, actInstId);
			getSqlObjectCache().put(actInstId, sqlOb);
			ob = sqlOb;
		}
		SqlCacheObject actInstSqlOb = (SqlCacheObject) ob;
		if (actInstSqlOb.getState() == SqlCacheObject.INSERT) {
			((ActivityInstance) actInstSqlOb.getPersitOb()).curState = actInst.getCurState();
			((ActivityInstance) actInstSqlOb.getPersitOb()).setSuspendCount(suspendCount);
		} else {
			actInstSqlOb.getAttrMap().put(SqlCacheObject.STATE, new Integer(actInst.getCurState()));
			actInstSqlOb.getAttrMap().put(SqlCacheObject.SUSPEND_COUNT, new Integer(suspendCount));
		}

		return 1;
    }

    /**
     * The prolong time is stored in the map as a Long while state and suspend count are stored as
     * Integer values.
     */
    public int updateStateAndProlongTimeAndSupsendCount(
        ActivityInstance actInst, int suspendCount) throws StorageException {
    	String actInstId = actInst.getActInstID();
		Object ob = getSqlObjectCache().get(actInstId);
		if (ob == null) {
			SqlCacheObject sqlOb = new SqlCacheObject(getPersistence());
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(2);
			sqlOb.getAttrMap().put(SqlCacheObject.ID, actInstId);
			getSqlObjectCache().put(actInstId, sqlOb);
			ob = sqlOb;
		}
		SqlCacheObject actInstSqlOb = (SqlCacheObject) ob;
		if (actInstSqlOb.getState() == SqlCacheObject.INSERT) {
			((ActivityInstance) actInstSqlOb.getPersitOb()).curState = actInst.getCurState();
			((ActivityInstance) actInstSqlOb.getPersitOb()).setSuspendCount(suspendCount);
			((ActivityInstance) actInstSqlOb.getPersitOb()).setProlongTime(actInst.getProlongTime());
		} else {
			actInstSqlOb.getAttrMap().put(SqlCacheObject.STATE, new Integer(actInst.getCurState()));
			actInstSqlOb.getAttrMap().put(SqlCacheObject.SUSPEND_COUNT, new Integer(suspendCount));
			actInstSqlOb.getAttrMap().put(SqlCacheObject.PROLONG_TIME, new Long(actInst.getProlongTime()));
		}

		return 1;
    }

    public int updateDataID(ActivityInstance actInst, String variableID)
            throws StorageException {
    	String actInstId = actInst.getActInstID();
		Object ob = getSqlObjectCache().get(actInstId);
		if (ob == null) {
			SqlCacheObject sqlOb = new SqlCacheObject(getPersistence());
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(2);
			sqlOb.getAttrMap().put(SqlCacheObject.ID, actInstId);
			getSqlObjectCache().put(actInstId, sqlOb);
			ob = sqlOb;
		}
		SqlCacheObject actInstSqlOb = (SqlCacheObject) ob;
		if (actInstSqlOb.getState() == SqlCacheObject.INSERT) {
			((ActivityInstance) actInstSqlOb.getPersitOb()).setR_data_id(variableID);
		} else {
			actInstSqlOb.getAttrMap().put(SqlCacheObject.RDID, variableID);
		}
		return 1;
    }

	/*
	 * The entry count is stored in the sub-process definition column.
	 */
	public int updateRouteActivityEntry(ActivityInstance actInst,
			int entryAmount) {
		// Stores entryAmount as decimal text in the sub-process definition column, e.g. 3 becomes
		// "3"; the readers parse it back for types 7 and 16.
		String actInstId = actInst.getActInstID();
		Object ob = getSqlObjectCache().get(actInstId);
		if (ob == null) {
			SqlCacheObject sqlOb = new SqlCacheObject(getPersistence());
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(2);
			sqlOb.getAttrMap().put(SqlCacheObject.ID, actInstId);
			getSqlObjectCache().put(actInstId, sqlOb);
			ob = sqlOb;
		}
		SqlCacheObject actInstSqlOb = (SqlCacheObject) ob;
		if (actInstSqlOb.getState() == SqlCacheObject.INSERT) {
			((ActivityInstance) actInstSqlOb.getPersitOb()).setSubProcDefID(Integer.toString(entryAmount));
		} else {
			actInstSqlOb.getAttrMap().put(SqlCacheObject.ACTINST_SUB_PROC_TMP_ID, Integer.toString(entryAmount));
		}

		return 1;
	}

	public int updateRouteActivityEntryAndPreActsInst(
			ActivityInstance actInst, int entryAmount, String actInstIDs) {
		String actInstId = actInst.getActInstID();
		Object ob = getSqlObjectCache().get(actInstId);
		if (ob == null) {
			SqlCacheObject sqlOb = new SqlCacheObject(getPersistence());
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(2);
			sqlOb.getAttrMap().put(SqlCacheObject.ID, actInstId);
			getSqlObjectCache().put(actInstId, sqlOb);
			ob = sqlOb;
		}
		SqlCacheObject actInstSqlOb = (SqlCacheObject) ob;
		if (actInstSqlOb.getState() == SqlCacheObject.INSERT) {
			((ActivityInstance) actInstSqlOb.getPersitOb()).setSubProcDefID(Integer.toString(entryAmount));
			((ActivityInstance) actInstSqlOb.getPersitOb()).setPreActInstID(actInstIDs);
		} else {
			actInstSqlOb.getAttrMap().put(SqlCacheObject.ACTINST_SUB_PROC_TMP_ID, Integer.toString(entryAmount));
			actInstSqlOb.getAttrMap().put(SqlCacheObject.ACTINST_PREV_ACTINS_ID, actInstIDs);
		}

		return 1;
	}

    /**
     * Unlike the cached updates, this goes straight to executeUpdate with its own priority value.
     */
    public int delete(ActivityInstance actInst) {
        SqlPriority sp = getSQLPopulate().delete(actInst.getActInstID());

        return executeUpdate(16, sp);
    }

    public int deleteAppQueueMessages(ActivityInstance actInst) {
        SqlPriority sp = getSQLPopulate().removeAppQueueMessages(actInst.getActInstID());

        return executeUpdate(16, sp);
    }

    public int deleteWorkitems(ActivityInstance actInst) {
        SqlPriority sp = getSQLPopulate().deleteWorkitems(actInst.getActInstID());

        return executeUpdate(31, sp);
    }

    public int updateSuspendCount(ActivityInstance actInst, int suspendCount) {
    	String actInstId = actInst.getActInstID();
		Object ob = getSqlObjectCache().get(actInstId);
		if (ob == null) {
			SqlCacheObject sqlOb = new SqlCacheObject(getPersistence());
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(2);
			sqlOb.getAttrMap().put(SqlCacheObject.ID, actInstId);
			getSqlObjectCache().put(actInstId, sqlOb);
			ob = sqlOb;
		}
		SqlCacheObject actInstSqlOb = (SqlCacheObject) ob;
		if (actInstSqlOb.getState() == SqlCacheObject.INSERT) {
			((ActivityInstance) actInstSqlOb.getPersitOb()).setSuspendCount(suspendCount);
		} else {
			actInstSqlOb.getAttrMap().put(SqlCacheObject.SUSPEND_COUNT, new Integer(suspendCount));
		}

		return 1;
    }

    public int updateConditionFlag(ActivityInstance actInst,
        int ifConditionSatisfy) {
    	String actInstId = actInst.getActInstID();
		Object ob = getSqlObjectCache().get(actInstId);
		if (ob == null) {
			SqlCacheObject sqlOb = new SqlCacheObject(getPersistence());
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(2);
			sqlOb.getAttrMap().put(SqlCacheObject.ID, actInstId);
			getSqlObjectCache().put(actInstId, sqlOb);
			ob = sqlOb;
		}
		SqlCacheObject actInstSqlOb = (SqlCacheObject) ob;
		if (actInstSqlOb.getState() == SqlCacheObject.INSERT) {
			((ActivityInstance) actInstSqlOb.getPersitOb()).setConditionStatus(ifConditionSatisfy);
		} else {
			actInstSqlOb.getAttrMap().put(SqlCacheObject.CONDITIONFLAG, new Integer(ifConditionSatisfy));
		}

		return 1;
    }

    public int updatePreActID(ActivityInstance actInst, String preActs) {
    	String actInstId = actInst.getActInstID();
		Object ob = getSqlObjectCache().get(actInstId);
		if (ob == null) {
			SqlCacheObject sqlOb = new SqlCacheObject(getPersistence());
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(2);
			sqlOb.getAttrMap().put(SqlCacheObject.ID, actInstId);
			getSqlObjectCache().put(actInstId, sqlOb);
			ob = sqlOb;
		}
		SqlCacheObject actInstSqlOb = (SqlCacheObject) ob;
		if (actInstSqlOb.getState() == SqlCacheObject.INSERT) {
			((ActivityInstance) actInstSqlOb.getPersitOb()).setPreActInstID(preActs);
		} else {
			actInstSqlOb.getAttrMap().put(SqlCacheObject.ACTINST_PREV_ACTINS_ID, preActs);
		}

		return 1;
    }

    public int addOverTimeObject(ActivityInstance actInst) {
        SqlPriority sp = getSQLPopulate().addOverTimeObject(actInst);

        return executeUpdate(43, sp);
    }

    public int suspendOverTimeObject(ActivityInstance actInst) {
        SqlPriority sp = getSQLPopulate().suspendOverTimeObject(actInst);

        return executeUpdate(43, sp);
    }

    public int resumeOverTimeObject(ActivityInstance actInst) {
        SqlPriority sp = getSQLPopulate().resumeOverTimeObject(actInst);

        return executeUpdate(43, sp);
    }

    public int deleteOverTimeObject(ActivityInstance actInst) {
        SqlPriority sp = getSQLPopulate().deleteOverTimeObject(actInst.getActInstID());

        return executeUpdate(43, sp);
    }

    public int deleteAppQueue(String messageID) throws StorageException {
        SqlPriority sp = getSQLPopulate().deleteAppQueue(messageID);

        return executeUpdate(37, sp);
    }

    public int deleteWIByAIID(String actInstID) throws StorageException {
        SqlPriority sp = getSQLPopulate().deleteWIByAIID(actInstID);

        return executeUpdate(31, sp);
    }

    public int updateRunningState(String actInstID) throws StorageException {
        SqlPriority sp = getSQLPopulate().updateRunningState(actInstID);

        return executeUpdate(16, sp);
    }

    public ActivityInstance getActInstInBranchByType(String procInstId,
        String parentInstId, int actType) throws StorageException {
        ActivityInstance actInst = null;
        Object[] params = { procInstId, parentInstId, new Integer(actType) };

        try {
            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_PID_PAIID_ACTTYPE,
                    params);
            actInst = getActInstByRs(rs);
        } catch (StorageException e) {
            getLogger().error(SQLStatements.SELECT_AI_BY_PID_PAIID_ACTTYPE + "[" +
                procInstId + "," + parentInstId + "]", e);
            throw e;
        }

        return actInst;
    }

    public Vector getBranchInstList(String procInsID, String parentInstID,
        int state) throws StorageException {
        ActivityInstance actInst = null;

        NWResultSet rs = null;

        Vector actInstList = new Vector();

        // Same offset as getActInstList: state below 5 is queried as state + 1, with the parent
        // instance id as a third parameter.
        if (state < 5) {
            Object[] params = { procInsID, new Integer(state + 1), parentInstID };
            rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_PIID_AND_CURRENTSTATE_PAIID,
                    params);
        } else {
            Object[] params = { procInsID, parentInstID };
            rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_PIID_PAIID,
                    params);
        }

        while (rs.next()) {
            actInst = createActInst(rs.getInt(1));

            actInst.setActInstID(rs.getString(2));
            actInst.setProcInstID(procInsID);
            actInst.subProcDefID = DBUtil.getStringFromNull(rs.getString(4));
            actInst.appDefID = DBUtil.getStringFromNull(rs.getString(5));
            actInst.setOvertimeAction(rs.getInt(6));
            actInst.setParallelType(rs.getInt(7));
            actInst.setPreCondition(rs.getString(8));
            actInst.setPostCondition(rs.getString(9));
            actInst.setCustomMessage(rs.getInt(10));
            actInst.setWorkItemCustomMessage(rs.getInt(11));
            actInst.setSuspendCount(rs.getInt(12));
            actInst.setOperationLevel(rs.getInt(13));
            actInst.setClientAppType(rs.getString(14));

            if ((actInst.getType() == 7) ||
                    (actInst.getType() == 16)) {
                actInst.entryAmount = Integer.parseInt(actInst.getSubProcDefID());
            }

            actInst.setLimitTime(rs.getInt(15));
            actInst.prolongTime = rs.getInt(16);
            actInst.curState = rs.getInt(17);
            actInst.setStartTime(rs.getDate(18));
            actInst.setName(rs.getString(19));
            actInst.setActDefID(rs.getString(20));
            actInst.setDescription(rs.getString(21));
            actInst.setR_data_id(rs.getString(22));
            actInst.conditionStatus = rs.getInt(23);

            actInstList.addElement(actInst);
        }

        return actInstList;
    }

    public Vector openAllBranchInsts(String procInsID, String parentInstID,
        int state) throws StorageException {
        ActivityInstance actInst = null;

        NWResultSet rs = null;

        Vector actInstList = new Vector();

        String sql = getSQLPopulate().openAllBranchInsts(procInsID, parentInstID,
                state);
        rs = getPersistence().executeQuery(sql);

        while (rs.next()) {
            actInst = createActInst(rs.getInt(1));

            actInst.setActInstID(rs.getString(2));
            actInst.setProcInstID(procInsID);
            actInst.subProcDefID = DBUtil.getStringFromNull(rs.getString(4));
            actInst.appDefID = DBUtil.getStringFromNull(rs.getString(5));
            actInst.setOvertimeAction(rs.getInt(6));
            actInst.setParallelType(rs.getInt(7));
            actInst.setPreCondition(rs.getString(8));
            actInst.setPostCondition(rs.getString(9));
            actInst.setCustomMessage(rs.getInt(10));
            actInst.setWorkItemCustomMessage(rs.getInt(11));
            actInst.setSuspendCount(rs.getInt(12));
            actInst.setOperationLevel(rs.getInt(13));
            actInst.setClientAppType(rs.getString(14));

            if ((actInst.getType() == 7) ||
                    (actInst.getType() == 16)) {
                actInst.entryAmount = Integer.parseInt(actInst.getSubProcDefID());
            }

            actInst.setLimitTime(rs.getInt(15));
            actInst.prolongTime = rs.getInt(16);
            actInst.curState = rs.getInt(17);
            actInst.setStartTime(rs.getDate(18));
            actInst.setName(rs.getString(19));
            actInst.setActDefID(rs.getString(20));
            actInst.setDescription(rs.getString(21));
            actInst.setR_data_id(rs.getString(22));
            actInst.conditionStatus = rs.getInt(23);
            actInst.setParentActInstID(rs.getString(24));
            
            actInstList.addElement(actInst);
        }

        return actInstList;
    }
    
    /**
     * Copies the list from getActInstsByRs into a Vector, keeping the row order.
     */
    public Vector openActinstListByParentID(String procInstID, String parentInstID,
    		int state) throws StorageException{
        Vector actInstList = new Vector();

        String sql = getSQLPopulate().openActinstListByParentID(procInstID, parentInstID,
        		state);
        NWResultSet rs = getPersistence().executeQuery(sql);
        List actList = getActInstsByRs(rs);
        for(int i = 0; i < actList.size(); i ++){
        	ActivityInstance actInst = (ActivityInstance) actList.get(i);
            actInstList.add(actInst);
        }
        
        return actInstList;
    }
    
    public ActivityInstance getParallelUnitChildActInst(String procInstID,
        String parallelActInstID, int actType) throws StorageException {
        ActivityInstance actInst = null;

        Object[] params = { procInstID, parallelActInstID, new Integer(actType) };

        try {
            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_PID_PAIID_ACTTYPE,
                    params);

            actInst = getActInstByRs(rs);
        } catch (StorageException e) {
            getLogger().error(SQLStatements.SELECT_AI_BY_PID_PAIID_ACTTYPE + "[" +
                procInstID + "," + parallelActInstID + "]", e);
            throw e;
        }

        return actInst;
    }

    public Vector opensubActs(String procInstID, String parallelActInstID)
            throws StorageException {
        Vector actInstList = new Vector();

        ActivityInstance actInst = null;

        Object[] params = { procInstID, parallelActInstID };

        NWResultSet rs = null;

        try {
            rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_PIID_PAIID,
                    params);
        } catch (StorageException e) {
            getLogger().error(SQLStatements.SELECT_AI_BY_PIID_PAIID + "[" +
                procInstID + "," + parallelActInstID + "]", e);

            throw e;
        }

        while (rs.next()) {
            actInst = createActInst(rs.getInt(1));

            actInst.setActInstID(rs.getString(2));
            actInst.setProcInstID(procInstID);
            actInst.subProcDefID = DBUtil.getStringFromNull(rs.getString(4));
            actInst.appDefID = DBUtil.getStringFromNull(rs.getString(5));
            actInst.setOvertimeAction(rs.getInt(6));
            actInst.setParallelType(rs.getInt(7));
            actInst.setPreCondition(rs.getString(8));
            actInst.setPostCondition(rs.getString(9));
            actInst.setCustomMessage(rs.getInt(10));
            actInst.setWorkItemCustomMessage(rs.getInt(11));
            actInst.setSuspendCount(rs.getInt(12));
            actInst.setOperationLevel(rs.getInt(13));
            actInst.setClientAppType(rs.getString(14));

            if ((actInst.getType() == 7) ||
                    (actInst.getType() == 16)) {
                actInst.entryAmount = Integer.parseInt(actInst.getSubProcDefID());
            }

            actInst.setLimitTime(rs.getInt(15));
            actInst.prolongTime = rs.getInt(16);
            actInst.curState = rs.getInt(17);
            actInst.setStartTime(rs.getDate(18));
            actInst.setName(rs.getString(19));
            actInst.setActDefID(rs.getString(20));
            actInst.setDescription(rs.getString(21));
            actInst.setR_data_id(rs.getString(22));
            actInst.conditionStatus = rs.getInt(23);
            actInst.setSubProcInstId(rs.getString(25));
            actInstList.addElement(actInst);
        }

        return actInstList;
    }

    /**
     * On database type 2 the last completed activity instance is looked up first; when none exists
     * rs stays null and an empty Vector is returned.
     */
    public Vector openCompletedWorkItems(String procInstID, String actDefID,
        int workItemState) throws StorageException {
        Vector operators = new Vector();
        NWResultSet rs = null;

        // database type 2 first resolves the last completed activity instance
        if (getPersistence().getDbType() == 2) {
            String sql = getSQLPopulate().getLastCompletedActInstID(procInstID,
                    actDefID);
            NWResultSet tempRS = getPersistence().executeQuery(sql);

            if (tempRS.next()) {
                sql = getSQLPopulate().openCompletedWorkItems(tempRS.getString(1),
                        workItemState);
                rs = getPersistence().executeQuery(sql);
            }
        } else {
            String sql = getSQLPopulate().openCompletedWorkItems(procInstID,
                    actDefID, workItemState);
            rs = getPersistence().executeQuery(sql);
        }

        // The null check covers the type-2 path where no completed instance was found.
        while ((rs != null) && rs.next()) {
            Operator objOperator = new Operator();
            objOperator.setActionType(1);
            objOperator.setID(rs.getString(1));
            objOperator.setAccount(rs.getString(2));
            objOperator.setType(rs.getInt(3));
            objOperator.setEntityID(rs.getString(4));
            objOperator.setDefAccount(rs.getString(5));
            objOperator.setEntityType(rs.getInt(6));
            // Origin and actor fields are copied from the row's own id, account and type, so all
            // three sets match.
            objOperator.setOriginID(objOperator.getID());
            objOperator.setOriginName(objOperator.getAccount());
            objOperator.setOriginType(objOperator.getType());
            objOperator.setActorID(objOperator.getID());
            objOperator.setActorName(objOperator.getAccount());
            objOperator.setActorType(objOperator.getType());
            operators.add(objOperator);
        }

        return operators;
    }

    public int updateOverdued(ActivityInstance instance, int flag)
        throws StorageException {
        SqlPriority sp = getSQLPopulate().updateOverdued(instance, flag);

        return executeUpdate(31, sp);
    }

    /**
     * Only the user id is filled on each work item; all other fields keep createWorkitemInst
     * defaults.
     */
    public Vector openCompletedWorkItems(String actInstID, int workItemState)
        throws StorageException {
        Vector workItems = new Vector();
        String sql = getSQLPopulate().openCompletedWorkItems(actInstID,
                workItemState);
        NWResultSet rs = getPersistence().executeQuery(sql);

        while (rs.next()) {
            WorkItemInstance workItem = createWorkitemInst(0);
            workItem.userID = rs.getString(1);

            workItems.add(workItem);
        }

        return workItems;
    }

	/**
	 * Parameters are bound definition id first, then state, and the state is not offset here,
	 * unlike getActInstList.
	 */
	public List openActInstListByActDefID(int state, String actDefID)
			throws StorageException {
        Object[] params = { actDefID, new Integer(state) };
        NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_ACTDEFID, params);
        return getActInstsByRs(rs);
	}
	
	/**
	 * Reads rows until getActInstByRs returns null; no children gives an empty Vector.
	 */
	public Vector getBranchChildren(String branchActInstId)
			throws StorageException {
		Vector ret = new Vector();
		Object[] params = {branchActInstId};
		try {
			NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_BRANCH_CHILDREN, params);
			ActivityInstance actInst = null;
			do {
				actInst = getActInstByRs(rs);
				if (actInst != null) {
					ret.add(actInst);
				}
			} while(actInst != null);
		} catch (StorageException e) {
			getLogger().error(SQLStatements.SELECT_BRANCH_CHILDREN + 
					"[" + branchActInstId + "]", e);
			throw e;
		}
		
		return ret;
	}

	public List openActInstsInBranchByParallelActInst(String parallelActInstId,
													  long state)
		throws StorageException {
		List ret = new ArrayList();
		String sql = getSQLPopulate()
				.openActInstInAllBranchByParallelActInstId(parallelActInstId, state);
		try {
			NWResultSet rs = getPersistence().executeQuery(sql);
			ActivityInstance actInst = null;
			do {
				actInst = getActInstByRs(rs);
				if (actInst != null) {
					ret.add(actInst);
				}
			} while (actInst != null);
		} catch (StorageException e) {
			getLogger().error(sql, e);
			throw e;
		}
		return ret;
	}

	/**
	 * Takes the id directly rather than an instance, but uses the same cache lookup as the other
	 * updates.
	 */
	public int updateExtProperties(String actInstId, String extProperties)
	throws StorageException {
		Object ob = getSqlObjectCache().get(actInstId);
		if (ob == null) {
			SqlCacheObject sqlOb = new SqlCacheObject(getPersistence());
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(2);
			sqlOb.getAttrMap().put(SqlCacheObject.ID, actInstId);
			getSqlObjectCache().put(actInstId, sqlOb);
			ob = sqlOb;
		}
		SqlCacheObject actInstSqlOb = (SqlCacheObject) ob;
		if (actInstSqlOb.getState() == SqlCacheObject.INSERT) {
			((ActivityInstance) actInstSqlOb.getPersitOb()).setExtProperties(extProperties);
		} else {
			actInstSqlOb.getAttrMap().put(SqlCacheObject.EXT_PROP, extProperties);
		}

		return 1;
	}
	
}
