/*
 * Loads and saves workflow variables for process instances, activity instances and work items
 * through the persistence object from the parent adaptor. The three list methods query by an id,
 * map each row to a Variable, drop the first stored character of its value and mark it status 0.
 * The write methods ask a lazily built VariableSQLPopulate for a SqlPriority statement and hand it
 * to executeUpdate. The number passed to executeUpdate depends on scope: 5 for process-instance
 * writes, 17 for activity-instance writes and 32 for work-item writes.
 */
package com.neusoft.uniflow.engine.persist.common;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.inst.ActivityInstance;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.engine.persist.IVariablePersistAdaptor;
import com.neusoft.uniflow.engine.persist.data.SQLStatements;
import com.neusoft.uniflow.engine.persist.data.VariableSQLPopulate;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.util.DBUtil;

import java.util.Vector;

/**
 * 变量数据持久接口实现类
 * 
 * @see com.neusoft.uniflow.engine.persist.data.SQLStatements
 */
public class VariablePersist extends IVariablePersistAdaptor {

    /**
     * 保存数据对象信息的SQL语句实体类
     */
    VariableSQLPopulate sqlPopulate = null;

    /**
     * 空的构造方法
     */
    public VariablePersist() {
		super();
	}

    /**
     * Creates the statement builder on first use and reuses it afterward. It is bound to the
     * persistence object returned at that moment, so a later change to getPersistence() does not
     * reach it.
     */
    protected VariableSQLPopulate getSQLPopulate() {
        if (sqlPopulate == null) {
            sqlPopulate = new VariableSQLPopulate(getPersistence());
        }
        return sqlPopulate;
    }

    /**
     * Runs SELECT_PROC_DATA_BY_RDID with the given id and reads columns by position: 1 name, 2
     * type, 3 text value, 4 merge type, 5 binary value and 6 application. An empty result gives an
     * empty Vector.
     */
    public Vector getProcInstVariableList(String variableID) throws StorageException {
        Vector variableList = new Vector();
        try {
            Object[] params = { variableID };
            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_PROC_DATA_BY_RDID,
                    params);
            while (rs.next()) {
                Variable variable = new Variable();
                variable.setName(rs.getString(1));
                variable.setType(rs.getInt(2));
                String data = rs.getString(3);
                // type 2 keeps its value in the binary column; the first character is skipped
                if (variable.getType() != 2) {
                    if (data != null && data.length() > 0) {
                        // For example, a stored "xabc" becomes "abc". A null or empty column
                        // leaves the value unset.
                        variable.setValue(data.substring(1, data.length()));
                    }
                } else {
                    // The bytes are decoded with the platform default charset before the first
                    // character is dropped.
                    String objData = new String(DBUtil.getBytesFromNull(rs.getBytes(5)));
                    if (objData.length() > 0) {
                        variable.setValue(objData.substring(1, objData.length()));
                    }
                }
                variable.setMergeType(rs.getInt(4));
                variable.setApplication(rs.getString(6));
                // The instance id is the lookup key passed in, not a value read from the row.
                variable.setInstanceID(variableID);
                // Status 0 marks the variable as unchanged, so passing it straight to
                // setProcInstVariable returns 1 and runs no SQL.
                variable.setStatus(0);
                variableList.addElement(variable);
            }
        } catch (StorageException e) {
            getLogger().error(SQLStatements.SELECT_PROC_DATA_BY_RDID + "[" + variableID + "]", e);
            throw (e);
        }
        return variableList;
    }

    /**
     * Uses the same row mapping as getProcInstVariableList, keyed by the activity instance id
     * through SELECT_ACTINST_DATA_BY_RDID. Each variable's instance id is set to actInstId.
     */
    public Vector getActInstVariableList(String actInstId, String procInstId, String localDataValues) throws StorageException {
        Vector variableList = new Vector();
        try {
            Object[] params = { actInstId };
            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_ACTINST_DATA_BY_RDID,
                    params);
            while (rs.next()) {
                Variable variable = new Variable();
                variable.setName(rs.getString(1));
                variable.setType(rs.getInt(2));
                String data = rs.getString(3);
                variable.setMergeType(rs.getInt(4));
                if (variable.getType() != 2) {
                    if (data != null && data.length() > 0) {
                        variable.setValue(data.substring(1, data.length()));
                    }
                } else {
                    String objData = new String(DBUtil.getBytesFromNull(rs.getBytes(5)));
                    if (objData.length() > 0) {
                        variable.setValue(objData.substring(1, objData.length()));
                    }
                }
                variable.setApplication(rs.getString(6));
                variable.setInstanceID(actInstId);
                variable.setStatus(0);
                variableList.addElement(variable);
            }
        } catch (StorageException e) {
            getLogger().error(SQLStatements.SELECT_ACTINST_DATA_BY_RDID + "[" + actInstId + "]",
                    e);
            throw (e);
        }
        return variableList;
    }

    /**
     * Uses the same row mapping as the other list methods, keyed by the work item id through
     * SELECT_WORKITEM_DATA_BY_RDID. Each variable's instance id is set to workitemId.
     */
    public Vector getWorkitemVariableList(String workitemId, String procInstId, String localDataValues) throws StorageException {
        Vector variableList = new Vector();
        try {
            Object[] params = { workitemId };
            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_WORKITEM_DATA_BY_RDID,
                    params);
            while (rs.next()) {
                Variable variable = new Variable();
                variable.setName(rs.getString(1));
                variable.setType(rs.getInt(2));
                String data = rs.getString(3);
                if (variable.getType() != 2) {
                    if (data != null && data.length() > 0) {
                        variable.setValue(data.substring(1, data.length()));
                    }
                } else {
                    String objData = new String(DBUtil.getBytesFromNull(rs.getBytes(5)));
                    if (objData.length() > 0) {
                        variable.setValue(objData.substring(1, objData.length()));
                    }
                }
                variable.setMergeType(rs.getInt(4));
                variable.setApplication(rs.getString(6));
                variable.setInstanceID(workitemId);
                variable.setStatus(0);
                variableList.addElement(variable);
            }
        } catch (StorageException e) {
            getLogger().error(SQLStatements.SELECT_WORKITEM_DATA_BY_RDID + "[" + workitemId
                    + "]", e);
            throw (e);
        }
        return variableList;
    }

    /**
     * Chooses the statement by status: 1 uses updateRDataforPI, 2 uses addRelDataItemforPI and 3
     * uses deleteRDataforPI. Status 0 returns 1 at once without building or running anything. The
     * result is whatever executeUpdate returns for scope number 5.
     */
    public int setProcInstVariable(Variable variable) throws StorageException {
        if (variable.getStatus() == 0) {
            return 1;
        }
        SqlPriority sp = null;
        switch (variable.getStatus()) {
        case 1:
            sp = getSQLPopulate().updateRDataforPI(variable);
            break;
        case 2:
            sp = getSQLPopulate().addRelDataItemforPI(variable);
            break;
        case 3:
            sp = getSQLPopulate().deleteRDataforPI(variable);
            break;
        default:
        }
        return executeUpdate(5, sp);
    }

    /**
     * Always builds the update statement whatever the status. Unlike setProcInstVariable, it also
     * writes a variable marked 0.
     */
    public int updateProcInstVariable(Variable variable) throws StorageException {
        SqlPriority sp = getSQLPopulate().updateRDataforPI(variable);
        return executeUpdate(5, sp);
    }

    /**
     * Uses the same status dispatch as setProcInstVariable, with the activity-instance builders
     * (updateRDataforAI, addRelDataItemforAI, deleteRDataforAI). The statement runs with scope
     * number 17.
     */
    public int setActInstVariable(Variable variable, ActivityInstance actInst) throws StorageException {
        if (variable.getStatus() == 0) {
            return 1;
        }
        SqlPriority sp = null;
        switch (variable.getStatus()) {
        case 1:
            sp = getSQLPopulate().updateRDataforAI(variable);
            break;
        case 2:
            sp = getSQLPopulate().addRelDataItemforAI(variable);
            break;
        case 3:
            sp = getSQLPopulate().deleteRDataforAI(variable);
            break;
        default:
        }
        return executeUpdate(17, sp);
    }

    /**
     * Uses the same status dispatch with the work-item builders (updateRDataforWI,
     * addRelDataItemforWI, deleteRDataforWI). The statement runs with scope number 32.
     */
    public int setWorkitemVariable(Variable variable, WorkItemInstance workitem) throws StorageException {
        if (variable.getStatus() == 0) {
            return 1;
        }
        SqlPriority sp = null;
        switch (variable.getStatus()) {
        case 1:
            sp = getSQLPopulate().updateRDataforWI(variable);
            break;
        case 2:
            sp = getSQLPopulate().addRelDataItemforWI(variable);
            break;
        case 3:
            sp = getSQLPopulate().deleteRDataforWI(variable);
            break;
        default:
        }
        return executeUpdate(32, sp);
    }

    /**
     * Builds a single statement from copyVariableFromProcToAct with the source id, type and new
     * id, and runs it as an activity-scope write (17).
     */
    public int copyVariableToActBySourceType(String variableID, int type, String newVariableID) throws StorageException {
        SqlPriority sp = getSQLPopulate().copyVariableFromProcToAct(variableID, type, newVariableID);
        return executeUpdate(17, sp);
    }

    /**
     * Removes activity-instance variables selected by deleteAIRDByID for the given id, using scope
     * number 17.
     */
    public int deleteActInstVariable(String variableID) throws StorageException {
        SqlPriority sp = getSQLPopulate().deleteAIRDByID(variableID);
        return executeUpdate(17, sp);
    }

    /**
     * Removes work-item variables selected by deleteWIRDByID for the given id, using scope number
     * 32.
     */
    public int deleteWorkitemVariable(String variableID) throws StorageException {
        SqlPriority sp = getSQLPopulate().deleteWIRDByID(variableID);
        return executeUpdate(32, sp);
    }

    /**
     * Removes work-item variables through deleteWIRDByAIID, keyed by an activity instance id
     * rather than a work item id.
     */
    public int deleteWorkItemVariableByAIID(String actInstID) throws StorageException {
        SqlPriority sp = getSQLPopulate().deleteWIRDByAIID(actInstID);
        return executeUpdate(32, sp);
    }
}
