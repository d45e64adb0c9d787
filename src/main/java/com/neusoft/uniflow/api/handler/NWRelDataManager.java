/*
 * Reads and writes variables stored against an instance ID and name, through the persistence layer
 * taken from the global session. Reads build their SQL with VariablePopulate and turn each row
 * into a Variable with WorkflowObjectInitializer. A save first looks up the row by instance ID and
 * name, then updates it if it exists or inserts it if not. A list save wraps every item's save in
 * one begin/commit, with a rollback on NWException.
 */
package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.data.VariablePopulate;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.util.DBUtil;

import java.io.Serializable;
import java.util.Vector;

/**
 * <p>
 * Title: 关联数据管理
 * </p>
 * <p>
 * Description: 关联数据管理
 * </p>
 */
public class NWRelDataManager implements Serializable {

    /**
     * the serialVerionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 流程变量
     */
    public static final int PROCINST_RD = 1;

    /**
     * 活动变量
     */
    public static final int ACTINST_RD = 2;

    /**
     * 任务变量
     */
    public static final int WORKITEM_RD = 3;

    /**
     * This is fetched once in the constructor, so the global session must already exist when the
     * manager is created.
     */
    private IPersistence persistence;

    /**
     * 构造函数
     */
    public NWRelDataManager() {
        // The cast requires the global session to be an NWSessionImpl; any other implementation
        // fails here with ClassCastException.
        NWSessionImpl _session = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();
        this.persistence = _session.getPersistence();
    }

    /**
     * 取得指定属性的内容
     * 
     * @param name
     *            属性名
     * @throws StorageException
     * @return NWRelDataInst
     */
    public NWRelDataInst getProcInstRelData(String instanceID, String name) throws StorageException {
        // This returns null rather than throwing when no row matches the instance ID and name.
        return getRD(instanceID, name);
    }

    /**
     * 取得流程实例的属性列表
     * 
     * @throws NWException
     * @return 属性列表 Vector
     */
    public Vector openProcInstRelDataList(String instanceID) throws NWException {
        return getRDList(PROCINST_RD, instanceID);
    }

    /**
     * 保存属性列表
     * 
     * @param varList
     *            属性列表
     * @throws Exception
     *  
     */
    public void saveProcInstRelDataList(Vector varList) throws Exception {
        saveRelDataList(varList);
    }

    /**
     * 保存属性
     * 
     * @param variable
     *            要保存的属性
     * @throws Exception
     */
    public void saveProcInstRelData(NWRelDataInst variable) throws Exception {
        // Unlike the list save, this calls no begin or commit of its own.
        saveRelData(variable);
    }

    /**
     * 删除属性
     * 
     * @param variable
     *            要删除的属性
     * @throws StorageException
     */
    void deleteProcInstRelData(NWRelDataInst variable) throws StorageException {
        deleteRD(variable);
    }

    /**
     * 取得属性
     * 
     * @param instanceID
     *            所属上下文的ID
     * @param name
     *            属性名
     * @throws StorageException
     * @return NWRelDataInst
     */
    private NWRelDataInst getRD(String instanceID, String name) throws StorageException {

        // The array order, instance ID first and then name, must match the placeholder order in
        // the SQL constant.
        Object paramArray[] = new Object[] { instanceID, name };
        NWResultSet rs = persistence.executeQuery(VariablePopulate.SELECT_PIRD_BY_PIID_AND_NAME, paramArray);
        // Only the first matching row is used; any further rows are ignored.
        if (rs.next()) {
            return convertRStoRD(instanceID, rs);
        }
        return null;
    }

    /**
     * 取得实例的属性列表
     * 
     * @throws NWException
     * @return 属性列表 Vector
     */
    private Vector getRDList(int type, String instanceID) throws NWException {

        String sql = VariablePopulate.selectRDList(instanceID);
        Vector relDataList = new Vector();
        // The query runs outside the try, so only failures while reading or converting rows are
        // wrapped in a new NWException.
        NWResultSet rs = persistence.executeQuery(sql);
        try {
            while (rs.next()) {
                NWRelDataInst variable = convertRStoRD(instanceID, rs);
                relDataList.addElement(variable);
            }
            return relDataList;
        } catch (Exception e) {
            throw new NWException(e);
        }
    }

    /**
     * 将数据查询结果集转换成属性对象
     * 
     * @param instanceID
     * @param rs
     * @throws StorageException
     * @return NWRelDataInst
     */
    private NWRelDataInst convertRStoRD(String instanceID, NWResultSet rs) throws StorageException {
        // A new Variable is filled from the current row and returned as the NWRelDataInst.
        Variable variable = new Variable();
        WorkflowObjectInitializer.initVariable(variable, rs);
        return variable;
    }

    /**
     * 保存属性列表
     * 
     * @param varList
     *            属性列表
     * @throws Exception
     */
    private void saveRelDataList(Vector varList) throws Exception {
        // A null list is rejected with code 20003, while an empty list still begins and commits a
        // transaction with no writes.
        if (varList == null)
            throw new NWException(20003);
        try {
            persistence.begin();
            for (int i = 0; i < varList.size(); i++) {
                NWRelDataInst variable = (NWRelDataInst) varList.elementAt(i);
                saveRelData(variable);
            }
            persistence.commit();
        } catch (NWException e) {
            // If item i fails, the writes for items 0 to i-1 are rolled back too. Only NWException
            // reaches this branch; other exception types leave the method without a rollback.
            persistence.rollback();
            throw e;
        }
    }

    /**
     * 保存属性
     * 
     * @param variable
     *            要保存的属性
     * @throws Exception
     */
    private void saveRelData(NWRelDataInst variable) throws Exception {

        String sqls = VariablePopulate.selectRD(variable);

        Object paramArray[] = new Object[] { variable.getInstanceID(), variable.getName() };
        NWResultSet rs = persistence.executeQuery(sqls, paramArray);
        // The stored value is "#" plus the value with each single quote doubled, so "it's" is
        // saved as "#it''s". insertProcInstData builds the value the same way.
        String varValue = "#" + DBUtil.replaceString(variable.getValue(), "'", "''");

        // No existing row means insert, otherwise update; the lookup and the write are separate
        // statements.
        if (!rs.next()) {
            // 插入一条新的记录

            String sql = VariablePopulate.insertRD(variable);

            // The order must match the insert SQL: instance ID, name, type, value, merge type,
            // application.
            Object rowParams[] = new Object[] { variable.getInstanceID(), variable.getName(),
                    new Integer(variable.getType()), varValue, new Integer(variable.getMergeType()),
                    variable.getApplication() };
            persistence.executeUpdate(sql, rowParams);
        } else {
            // 更新原纪录
            
            String sql = VariablePopulate.updateRD(variable);

            // The changed columns come first (value, type, merge type, application), then the key,
            // instance ID and name, for the WHERE clause.
            Object rowParams[] = new Object[] { varValue, new Integer(variable.getType()),
                    new Integer(variable.getMergeType()), variable.getApplication(), variable.getInstanceID(),
                    variable.getName() };
            persistence.executeUpdate(sql, rowParams);
        }

    }

    /**
     * This inserts without the existence check that saveRelData makes, so a row with the same
     * instance ID and name is not updated first.
     */
    public void insertProcInstData(NWRelDataInst variable) throws Exception {
        String sql = VariablePopulate.insertRD(variable);
        String varValue = "#" + DBUtil.replaceString(variable.getValue(), "'", "''");

        Object paramArray[] = new Object[] { variable.getInstanceID(), variable.getName(), new Integer(variable.getType()),
                varValue, new Integer(variable.getMergeType()), variable.getApplication() };
        persistence.executeUpdate(sql, paramArray);

    }

    /**
     * 删除属性
     * 
     * @param variable
     *            要删除的属性
     * @throws StorageException
     */
    private void deleteRD(NWRelDataInst variable) throws StorageException {
        String sql = VariablePopulate.deleteRD(variable);
        // The row to delete is chosen by instance ID and name, the same key used by the lookup and
        // the update.
        Object paramArray[] = new Object[] { variable.getInstanceID(), variable.getName() };
        persistence.executeUpdate(sql, paramArray);
    }
}
