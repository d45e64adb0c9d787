/*
 * Stores variables in a snapshot layout. Process-level variables are rows, read and written one
 * variable at a time. Activity and work-item variables are held as JSON text in the instance's
 * r_data_id field and rewritten as a whole. Reads load the process-level list first and merge it
 * with the local JSON, so type, application and merge type come from the process rows. Set methods
 * return 1 without touching storage for status 0; other writes build a SqlPriority from a
 * VariableSQLPopulate created on first use and pass it to executeUpdate.
 */
package com.neusoft.uniflow.engine.persist.common;

import com.neusoft.uniflow.api.data.VariablePopulate;
import com.neusoft.uniflow.api.handler.VariableUtil;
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
import com.neusoft.uniflow.util.Util;

import java.util.Vector;

import net.sf.json.JSONArray;

public class SnapshotVariablePersist extends IVariablePersistAdaptor {

    VariableSQLPopulate sqlPopulate = null;

    /**
     * Created on the first call from the persistence current at that moment, then reused.
     */
    protected VariableSQLPopulate getSQLPopulate() {
        if (sqlPopulate == null)
            sqlPopulate = new VariableSQLPopulate(getPersistence());
        return sqlPopulate;
    }

    @Override
    public int copyVariableToActBySourceType(String variableID, int type, String newVariableID) throws StorageException {
        // Issues no statement and reports 0.
        return 0;
    }

    @Override
    public int deleteActInstVariable(String variableID) throws StorageException {
        // Issues no statement and reports 1; the two deletes below do the same.
        return 1;
    }

    @Override
    public int deleteWorkItemVariableByAIID(String actInstID) throws StorageException {
        return 1;
    }

    @Override
    public int deleteWorkitemVariable(String variableID) throws StorageException {
        return 1;
    }

    @Override
    public Vector getActInstVariableList(String actInstId, String procInstId, String localDataValues) throws StorageException {
        // The process-level list is loaded first so that VariableUtil.openRDListFromJson can
        // combine it with the activity's JSON.
        Vector globalVariables = getProcInstVariableList(procInstId);
        return VariableUtil.openRDListFromJson(localDataValues, globalVariables, actInstId);
    }

    @Override
    public Vector getProcInstVariableList(String procInstId) throws StorageException {
        Vector variableList = new Vector();
        try {
            Object[] params = {procInstId};
            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_PROC_DATA_BY_RDID, params);
            while (rs.next()) {
                Variable variable = new Variable();
                variable.setName(rs.getString(1));
                variable.setType(rs.getInt(2));
                String data = rs.getString(3);
                // The first stored character is dropped, so stored "#42" gives the value "42".
                // Type 2 reads binary column 5 instead of column 3, decoded with the platform
                // default charset. An empty text value leaves the variable with no value.
                if (variable.getType() != 2) {
                    if ((data != null) && (data.length() > 0)) {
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
                variable.setInstanceID(procInstId);
                // Status 0 means that passing a loaded variable straight to a set method writes
                // nothing, since those methods return early on status 0.
                variable.setStatus(0);
                variableList.addElement(variable);
            }
            return variableList;
        } catch (StorageException e) {
            getLogger().error(new StringBuffer(SQLStatements.SELECT_PROC_DATA_BY_RDID).append("[").append(procInstId).append("]").toString(), e);

            throw e;
        }
    }

    @Override
    public Vector getWorkitemVariableList(String workitemId, String procInstId, String localDataValues) throws StorageException {
        Vector variables = new Vector();
        // Null or empty JSON returns an empty list before any query runs.
        if (Util.isNullOrEmpty(localDataValues)) return variables;
        Vector globalVars = getProcInstVariableList(procInstId);

        // Each element must be an array of name then value. For example, [["amount","5"]] gives
        // one variable, amount = "5", owned by the work item.
        JSONArray jsonItems = JSONArray.fromObject(localDataValues);
        for (int i = 0; i < jsonItems.size(); i++) {
            JSONArray itemArray = jsonItems.getJSONArray(i);
            String name = itemArray.getString(0);
            String value = itemArray.getString(1);
            Variable variable = new Variable();
            variable.setName(name);
            variable.setValue(value);
            variable.setInstanceID(workitemId);
            variable.setStatus(0);
            for (int j = 0; j < globalVars.size(); j ++) {
                Variable globalVar = (Variable)globalVars.get(j);
                // Names match case-insensitively and the first match wins. A name with no
                // process-level match keeps Variable's default type, application and merge type.
                if (globalVar.getName().equalsIgnoreCase(name)) {
                    variable.setApplication(globalVar.getApplication());
                    variable.setType(globalVar.getType());
                    variable.setMergeType(globalVar.getMergeType());
                    break;
                }
            }
            variables.add(variable);
        }

        return variables;
    }

    @Override
    public int setActInstVariable(Variable variable, ActivityInstance actInst) throws StorageException {
        if (variable.getStatus() == 0) {
            return 1;
        }
        // Status 2 first checks whether the process already has a variable of this name. If it
        // does not, the caller's variable gets the process instance ID and is added at process
        // level through setProcInstVariable.
        if (variable.getStatus() == 2) {
            String sqls = VariablePopulate.selectRD(variable);

            Object[] params = {actInst.getProcInstID(), variable.getName()};
            NWResultSet rs = getPersistence().executeQuery(sqls, params);
            if (!rs.next()) {
                variable.setInstanceID(actInst.getProcInstID());
                setProcInstVariable(variable);
            }
        }
        //将Activity实例中的变量值修改后，更新到data的json数组中
        String newVaules = VariableUtil.updateVariableJson(actInst.getR_data_id(), variable, actInst.getActInstID());
        // The instance object receives the new JSON before the write, so it holds the new text
        // even if executeUpdate fails.
        actInst.setR_data_id(newVaules);
        SqlPriority sp = getSQLPopulate().updateRDataforActInst(actInst.getActInstID(), newVaules);
        return executeUpdate(16, sp);
    }

    @Override
    public int setProcInstVariable(Variable variable) throws StorageException {
        if (variable.getStatus() == 0) {
            return 1;
        }
        SqlPriority sp = null;
        // Status 3 deletes the process-level row, 1 updates it and 2 inserts it, all under sort 5.
        switch (variable.getStatus()) {
            case 3:
                sp = getSQLPopulate().deleteRDataforPI(variable);
                break;
            case 1:
                sp = getSQLPopulate().updateRDataforPI(variable);
                break;
            case 2:
                sp = getSQLPopulate().addRelDataItemforPI(variable);
                break;
        }
        return executeUpdate(5, sp);
    }


    @Override
    public int setWorkitemVariable(Variable variable, WorkItemInstance workitem) throws StorageException {
        if (variable.getStatus() == 0) {
            return 1;
        }

        String newVaules = VariableUtil.updateVariableJson(workitem.getR_data_id(), variable, workitem.getWorkItemID());
        // As with activities, the work item keeps the new JSON in memory before the update runs
        // under sort 31. Work items have no status-2 step that adds a process-level variable.
        workitem.r_data_id = newVaules;
        SqlPriority sp = getSQLPopulate().updateRDataforWorkitem(workitem.getWorkItemID(), newVaules);
        return executeUpdate(31, sp);

    }

    @Override
    public int updateProcInstVariable(Variable variable) throws StorageException {
        // Always updates the process-level row, whatever the variable's status, including 0.
        SqlPriority sp = getSQLPopulate().updateRDataforPI(variable);
        return executeUpdate(5, sp);
    }


}
