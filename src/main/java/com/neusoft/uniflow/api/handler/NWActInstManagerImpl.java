/*
 * Loads workflow activity instances from storage and runs lifecycle actions on them. Every lookup
 * fetches an SQL string from ActInstPopulate and runs it through the persistence of the global
 * session. Each row goes to convertRStoAI, which uses the row's "type" column to pick the concrete
 * ActivityInstance from WorkflowObjectFactory and then fills it from the row. The do* methods
 * first load the instance with getActInst and then call the matching method on that instance, so
 * any lookup failure surfaces before the action runs.
 */
package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.data.ActInstPopulate;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.factory.WorkflowObjectFactory;
import com.neusoft.uniflow.engine.inst.ActivityInstance;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.persistence.IPersistence;

import java.io.Serializable;
import java.util.Vector;

/**
 * Keeps no per-call state beyond the session and persistence fields, which are fixed when the
 * object is built.
 */
public class NWActInstManagerImpl implements NWActInstManager, Serializable {
    /**
     * Taken from NWSessionFactoryUtil once, during construction, and cast to NWSessionImpl because
     * getPersistence is called on that type.
     */
    private NWSessionImpl session = (NWSessionImpl) NWSessionFactoryUtil
            .getGlobalNWSession();

    /**
     * Field initializers run in declaration order, so this relies on session being assigned first;
     * moving it above session would call getPersistence on null.
     */
    private IPersistence persistence = session.getPersistence();

    /**
     * 根据活动实例ID获取活动实例对象
     * @param actInstID
     *            活动实例ID
     * @param personID
     *            用户ID
     * @return 活动实例对象
     * @throws NWException
     */
    public NWActInst getActInst(String actInstID, String personID)
            throws NWException {
        // This query takes one bind parameter, the activity instance ID.
        String sql = ActInstPopulate.SELECT_AI_BY_AIID;

        // 参数Id
        Object[] params = { actInstID };
        try {
            // Only the first row is used. An empty result becomes NWException 22002, and a
            // StorageException from the query is wrapped as 22003; both carry the ID.
            NWResultSet rs = persistence.executeQuery(sql, params);
            // 没有查询到符合条件的活动实例对象
            if (!rs.next())
                throw new NWException(22002, actInstID);
            // The personID is handed to the factory, so the returned instance is created for that
            // user.
            ActivityInstance actInst = convertRStoAI(
                    personID, rs);
            return actInst;
        } catch (StorageException e) {
            throw new NWException(e, 22003, actInstID);
        }
    }

    /**
     * Uses the SELECT_SAI query instead of SELECT_AI and builds the instance with an empty person
     * ID. It reports the same 22002 and 22003 errors as getActInst.
     */
    public NWActInst getSimpleActInst(String actInstID) throws NWException {
        String sql = ActInstPopulate.SELECT_SAI_BY_AIID;

        // 参数Id
        Object[] params = { actInstID };
        try {
            NWResultSet rs = persistence.executeQuery(sql, params);
            // 没有查询到符合条件的活动实例对象
            if (!rs.next())
                throw new NWException(22002, actInstID);
            // Passes an empty string where getActInst passes the caller's person ID.
            ActivityInstance actInst = WorkflowObjectFactory
                    .createActInst(rs.getInt("type"), "");
            WorkflowObjectInitializer.initActivityInstance(actInst, rs);
            return actInst;
        } catch (StorageException e) {
            throw new NWException(e, 22003, actInstID);
        }
    }

    /**
     * 根据活动实例ID获取并行结束活动实例对象
     * @param actInstID
     *            活动实例ID
     * @param personID
     *            用户ID
     * @return 并行结束活动实例对象
     * @throws NWException
     */
    public NWParlEndActInst getParlEndActInst(String actInstID, String personID)
            throws NWException {
        // 获取并行结束活动实例对象
        ActivityInstance actInst = (ActivityInstance) getActInst(actInstID,
                personID);
        // 7：并行结束活动类型
        if (actInst.getType() == 7)
            return (NWParlEndActInst) actInst;
        else
            throw new NWException(20003, actInstID);
    }

    /**
     * 根据活动实例ID获取并行活动单元活动实例对象
     * @param actInstID
     *            活动实例ID
     * @param personID
     *            用户ID
     * @return 并行活动单元活动实例对象
     * @throws NWException
     */
    public NWParallelUnitActInst getParallelUnitActInst(String actInstID,
            String personID) throws NWException {
        // 获取并行活动单元活动实例对象
        ActivityInstance actInst = (ActivityInstance) getActInst(actInstID,
                personID);
        // 16：并行活动单元类型
        if (actInst.getType() == 16)
            return (NWParallelUnitActInst) actInst;
        else
            throw new NWException(20003, actInstID);
    }

    /**
     * 获取状态满足查询条件的活动实例列表
     * @param condition
     *            返回的查询条件<br>
     *            IWorkflowObject.PENDING_OBJECT[1]：陷入;<br>
     *            IWorkflowObject.ACTIVATED_OBJECT[2]：入口;<br>
     *            IWorkflowObject.WAITTING_PARTNER_OBJECT[5]：并行等待;<br>
     *            IWorkflowObject.WAITTING_SYNC_OBJECT[6]：同步等待;<br>
     *            IWorkflowObject.WAITTING_START_OBJECT[33]：并行单元<br>
     * @return Vector
     * @throws StorageException
     */
    public Vector openActInstListOfCondition(String personID, int condition)
            throws StorageException {
        // The SQL is built from the condition code and has no bind parameters. When no row
        // matches, the empty Vector is returned, not null.
        Vector actInstList = new Vector();

        // 构建执行语句
        String sql = ActInstPopulate.selectActInstListByCondition(condition);

        // Each row becomes one element, in the order the query returns them. A StorageException is
        // not wrapped here and reaches the caller as is.
        NWResultSet rs = persistence.executeQuery(sql);
        while (rs.next()) {
            ActivityInstance actInst = null;
            // 创建Activity Instance实例
            actInst = convertRStoAI(personID, rs);
            actInstList.addElement(actInst);
        }
        return actInstList;
    }

    /**
     * @param state
     *            活动实例处理状态
     * @param actDefID
     *            活动定义ID
     * @return actInstList 活动实例列表
     * @throws StorageException
     */
    public Vector openActInstListByActDefID(String personID, long state,
            String actDefID) throws StorageException {
        // Same row-to-instance loop as openActInstListOfCondition, with the state and activity
        // definition ID built into the SQL text.
        Vector actInstList = new Vector();

        // 构建执行语句
        String sql = ActInstPopulate.selectActInstListByActDefID(state,
                actDefID);

        NWResultSet rs = persistence.executeQuery(sql);
        while (rs.next()) {
            ActivityInstance actInst = null;
            // 创建Activity Instance实例
            actInst = convertRStoAI(personID, rs);
            actInstList.addElement(actInst);
        }
        return actInstList;
    }

    /**
     * @param state
     *            活动实例处理状态
     * @param actDefID
     *            活动定义ID
     * @param procInstId
     *            流程实例ID
     * @return actInstList 活动实例列表
     * @throws StorageException
     */
    public Vector openActInstListByActDefID(String personID, long state,
            String actDefID, String procInstId) throws StorageException {
        // Differs from the two-filter overload only in that the process instance ID is also built
        // into the SQL.
        Vector actInstList = new Vector();

        // 构建执行语句
        String sql = ActInstPopulate.selectActInstListByActDefID(state,
                actDefID, procInstId);

        NWResultSet rs = persistence.executeQuery(sql);
        while (rs.next()) {
            ActivityInstance actInst = null;
            // 创建Activity Instance实例
            actInst = convertRStoAI(personID, rs);
            actInstList.addElement(actInst);
        }
        return actInstList;
    }

    /**
     * @param state
     *            活动实例处理状态
     * @param actDefID
     *            活动定义ID
     * @return
     * @throws NWException
     */
    public int getActinstNumByActDefID(long state, String actDefID)
            throws NWException {
        // 构建执行语句
        String sql = ActInstPopulate.getAICountByActDefID(state, actDefID);

        // Reads the count from the first column of the first row and returns 0 when the query
        // gives no row.
        NWResultSet rs = persistence.executeQuery(sql); // 执行查询
        if (rs.next())
            return rs.getInt(1);
        return 0;
    }

    /**
     * @param personID
     *            用户ID
     * @param rs NWResultSet(活动实例对象ResultSet)
     * @return
     * @throws StorageException
     */
    private ActivityInstance convertRStoAI(String personID, NWResultSet rs)
            throws StorageException {
        // Reads only the row the cursor is on, so callers must have called rs.next() and got true
        // first. The "type" column decides which subclass the factory creates.
        ActivityInstance actInst = null;
        // 创建Activity Instance实例
        actInst = WorkflowObjectFactory.createActInst(rs
                .getInt("type"), personID);
        WorkflowObjectInitializer.initActivityInstance(actInst, rs);
        return actInst;
    }

    /**
     * 事务性<br>
     * 中止活动实例
     * @param actInstID
     *            活动实例ID
     * @throws NWException
     */
    public void doAbort(String actInstID, String psnID) throws NWException {
        // Each do* action loads a full instance for psnID first, so an unknown ID fails with 22002
        // before any state changes; the transition itself is done by the instance.
        NWActInst actInst = getActInst(actInstID, psnID);
        actInst.doAbort();
    }

    /**
     * 事务性<br>
     * 完成活动实例
     * @param actInstID
     *            活动实例ID
     * @throws NWException
     */
    public void doComplete(String actInstID, String psnID) throws NWException {
        // Same load-then-delegate pattern as doAbort.
        NWActInst actInst = getActInst(actInstID, psnID);
        actInst.doComplete();
    }

    /**
     * 事务性<br>
     * 打开活动实例
     * @param actInstID
     *            活动实例ID
     * @throws NWException
     */
    public void doOpen(String actInstID, String psnID) throws NWException {
        NWActInst actInst = getActInst(actInstID, psnID);
        actInst.doOpen();
    }

    /**
     * 事务性<br>
     * 关闭活动实例
     * @param actInstID
     *            活动实例ID
     * @throws NWException
     */
    public void doClose(String actInstID, String psnID) throws NWException {
        NWActInst actInst = getActInst(actInstID, psnID);
        actInst.doClose();
    }

    /**
     * 事务性<br>
     * 挂起活动实例
     * @param actInstID
     *            活动实例ID
     * @throws NWException
     */
    public void doSuspend(String actInstID, String psnID) throws NWException {
        NWActInst actInst = getActInst(actInstID, psnID);
        actInst.doSuspend();
    }

    /**
     * 事务性 <br>
     * 恢复活动实例
     * @param actInstID
     *            活动实例ID
     * @throws NWException
     */
    public void doResume(String actInstID, String psnID) throws NWException {
        NWActInst actInst = getActInst(actInstID, psnID);
        actInst.doResume();
    }

    /**
     * 事务性 <br>
     * 启动活动实例
     * @param actInstID
     *            活动实例ID
     * @throws NWException
     */
    public void doStart(String actInstID, String psnID) throws NWException {
        NWActInst actInst = getActInst(actInstID, psnID);
        actInst.doStart();
    }

    /**
     * 事务性<br>
     * 回退活动
     * @param actInstID
     *            活动实例ID
     * @throws NWException
     */
    public void doRollBack(String actInstID, String psnID) throws NWException {
        // This overload gives the instance no target; the instance's own doRollBack decides where
        // to go back to.
        NWActInst actInst = getActInst(actInstID, psnID);
        actInst.doRollBack();
    }

    /**
     * 事务性<br>
     * 回退活动
     * @param actInstID
     *            活动实例ID
     * @param targetActInstID
     *            目标活动实例ID
     * @throws NWException
     */
    public void doRollBack(String actInstID, String psnID,
            String targetActInstID) throws NWException {

        // Same as the four-argument form with isBackToLanuchAct set to false.
        doRollBack(actInstID, psnID, targetActInstID, false);

    }

    /*
     * (non-Javadoc)
     * @see com.neusoft.uniflow.api.handler.NWActInstManager#doRollBack(java.lang.String,
     *      java.lang.String, java.lang.String, boolean)
     */
    public void doRollBack(String actInstID, String psnID,
            String targetActInstID, boolean isBackToLanuchAct)
            throws NWException {
        // Passes the target and flag to the instance unchanged.
        NWActInst actInst = getActInst(actInstID, psnID);
        actInst.doRollBack(targetActInstID, isBackToLanuchAct);
    }

    /*
     * (non-Javadoc)
     * @see com.neusoft.uniflow.api.handler.NWActInstManager#doRollBack(java.lang.String,
     *      java.lang.String, java.lang.String, boolean, int)
     */
    public void doRollBack(String actInstID, String psnID,
            String targetActInstID, boolean isBackToLanuchAct,
            int isGetDefParticipant) throws NWException {
        // Adds isGetDefParticipant and forwards all three values to the instance unchanged.
        NWActInst actInst = getActInst(actInstID, psnID);
        actInst.doRollBack(targetActInstID, isBackToLanuchAct,
                isGetDefParticipant);

    }

    /**
     * Returns every instance in the given state, converted one by one, as the list methods above
     * do.
     */
    public Vector openActInstByState(String personID, long state)
            throws StorageException {
        Vector actInstList = new Vector();

        // 构建执行语句
        String sql = ActInstPopulate.selectActInstListByState(state);

        NWResultSet rs = persistence.executeQuery(sql);
        while (rs.next()) {
            ActivityInstance actInst = null;
            // 创建Activity Instance实例
            actInst = convertRStoAI(personID, rs);
            actInstList.addElement(actInst);
        }
        return actInstList;
    }

    public Vector openActInstByState(String personID, long state, int offset,
            int count) throws StorageException {
        Vector actInstList = new Vector();

        // 构建执行语句
        String sql = ActInstPopulate.selectActInstListByState(state);

        // Builds the same SQL as the unpaged overload but calls the executeQuery overload that
        // takes offset and count; the null and false arguments are passed through as they stand.
        NWResultSet rs = persistence.executeQuery(sql, offset, count, null,
                false);
        while (rs.next()) {
            ActivityInstance actInst = null;
            // 创建Activity Instance实例
            actInst = convertRStoAI(personID, rs);
            actInstList.addElement(actInst);
        }
        return actInstList;
    }

}
