/*
 * Loads, saves and deletes activity templates by running SQL strings, mostly built by
 * ActDefPopulate, through the global session's persistence layer. Each result row becomes an
 * NWActTempletImpl. Synchronous and asynchronous subprocess templates then get a second query that
 * fills in their subprocess fields. Deletion removes a template's dependent rows in a fixed order
 * before the template row itself, either inside its own transaction or, for server-side migration,
 * without one. Saving checks for an existing row with the same ID and then updates or inserts.
 */
package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.data.ActDefPopulate;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.persistence.IPersistence;

import java.util.Vector;

/**
 * 活动模板管理类,用于实现新建活动模板、删除活动模板、查找活动模板列表.
 */
public class ActTempletManager {
    /**
     * Passed to every NWActTempletImpl built here, so all loaded templates share this one session.
     */
    private NWSessionImpl session;

    /**
     * Taken from the session in the constructor; every query and update in this class goes through
     * it.
     */
    private IPersistence persistence;

    public ActTempletManager() {
        // The cast requires the global session to be an NWSessionImpl; any other implementation
        // throws ClassCastException here.
        session = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();
        persistence = session.getPersistence();
    }

    // 根据ID获得活动模板
    public NWActTemplet getActTemplet(String id) throws StorageException {
        String sql = ActDefPopulate.selectActTemplet(id);
        NWResultSet rs = persistence.executeQuery(sql);
        NWActTempletImpl actTemplet = null;
        // Only the first row is used; when no row matches, the method returns null rather than
        // throwing.
        if (rs.next()) {
            actTemplet = new NWActTempletImpl(session);
            WorkflowObjectInitializer.initNWActTemplet(actTemplet, rs);
            setSubProcProperties(actTemplet);
        }

        return actTemplet;
    }

    /**
     * Builds a UNION of two SELECTs over bt_act_subproc for one template ID, each yielding six
     * columns in the same order. The first joins bt_process on matching template ID and version
     * and puts proc_name in the fifth slot; the second joins bt_proc_reldata on rdata_id and puts
     * rdata_name there. UNION drops duplicate rows. A null id is appended by StringBuffer as the
     * text null, so the query then compares act_tmp_id with 'null'.
     */
    private String getSubProc(String id) {
        // 转义单引号,防止拼接SQL时被注入
        String safeId = id == null ? null : id.replace("'", "''");
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT subproc_svr_id,subproc_id,subproctemp_version_name,couple_type,proc_name,bind_type ");
        sql.append("FROM bt_act_subproc,bt_process WHERE act_tmp_id='").append(safeId);
        sql.append("' AND subproc_id = proc_tmp_id ");
        sql.append("AND subproctemp_version_name = proctemp_version_name");
        sql.append(" union SELECT a.subproc_svr_id,a.subproc_id,");
        sql.append("a.subproctemp_version_name,a.couple_type,r.rdata_name,a.bind_type ");
        sql.append("FROM bt_act_subproc a,bt_proc_reldata r WHERE a.act_tmp_id='").append(safeId);
        sql.append("' AND r.rdata_id=a.subproc_id ");
        return sql.toString();
    }

    /**
     * 获得活动模板列表
     *
     * @return Vector: [NWActTemplet1, NWActTemplet2 ,...] 获得活动模板列表.,.
     */
    public Vector openActTempletList() throws StorageException {
        String sql = ActDefPopulate.selectActTemplets();
        NWResultSet rs = persistence.executeQuery(sql);
        Vector ret = new Vector();
        // Each row gets its own template object and, for subprocess types, its own extra query, so
        // N subprocess templates cost N further queries.
        while (rs.next()) {
            NWActTempletImpl actTemplet = new NWActTempletImpl(session);
            WorkflowObjectInitializer.initNWActTemplet(actTemplet, rs);
            setSubProcProperties(actTemplet);
            ret.add(actTemplet);
        }

        return ret;
    }

    private void setSubProcProperties(NWActTempletImpl actTemplet) throws StorageException {
        // Only type codes 3 and 2, asynchronous and synchronous subprocess, get the extra lookup;
        // every other type keeps what the initializer set.
        if (actTemplet.getType() == NWActDef.ACT_TYPE_ASYNCHSUBPROC
                || actTemplet.getType() == NWActDef.ACT_TYPE_SYNCHSUBPROC) {
            String subproc = this.getSubProc(actTemplet.getID());
            NWResultSet rsSubproc = persistence.executeQuery(subproc);
            // When both UNION branches return rows, only the first row returned is applied; with
            // no match, the subprocess fields stay as initialized.
            if (rsSubproc.next()) {
                WorkflowObjectInitializer.initNWActTempletSubProcProperties(actTemplet, rsSubproc);
            }
        }
    }

    /**
     * 删除指定ID的活动模板
     *
     * @param id 要删除的活动模板的ID
     * @return int 非 0代表删除成功.,.
     */
    public int removeActTemplet(String id) throws StorageException {
        try {
            // All eight deletes share one transaction, so a failure in any of them is undone
            // together with the earlier ones.
            persistence.begin();
            // 删除定时器
            persistence.executeUpdate(ActDefPopulate.deleteAllTimer(id));
            // 删除事件参数
            persistence.executeUpdate(ActDefPopulate.deleteAllEventParams(id));
            // 删除子流程
            persistence.executeUpdate(ActDefPopulate.deleteSubProc(id));
            // 删除活动参与者
            persistence.executeUpdate(ActDefPopulate.deleteAllParticipants(id));
            // 删除子流程参数
            persistence.executeUpdate(ActDefPopulate.deleteAllSubprocParams(id));
            // 删除活动引发事件定义
            persistence.executeUpdate(ActDefPopulate.deleteEvent(id));
            // 删除引擎事件
            persistence.executeUpdate(ActDefPopulate.deleteAllEngineEvents(id));
            // 删除活动模板本身
            persistence.executeUpdate(ActDefPopulate.deleteActTemplet(id));
            // Returns 1 only after commit; failures throw instead of returning 0.
            persistence.commit();
            return 1;
        }
        catch (StorageException e) {
            // Rollback runs before the same exception is rethrown, so callers still see the
            // original StorageException.
            persistence.rollback();
            throw e;
        }
    }

    /**
     *
     *  此方法仅供服务器端迁库使用
     *  删除指定ID的活动模板  <br>
     *
     * @param id 要删除的活动模板的ID
     * @return int 非 0代表删除成功
     */
    public int removeActTemplet4ServerIO(String id) throws StorageException {
        // Runs the same eight deletes in the same order but never calls begin, commit or rollback
        // itself.
        try {
            // 删除定时器
            persistence.executeUpdate(ActDefPopulate.deleteAllTimer(id));
            // 删除事件参数
            persistence.executeUpdate(ActDefPopulate.deleteAllEventParams(id));
            // 删除子流程
            persistence.executeUpdate(ActDefPopulate.deleteSubProc(id));
            // 删除活动参与者
            persistence.executeUpdate(ActDefPopulate.deleteAllParticipants(id));
            // 删除子流程参数
            persistence.executeUpdate(ActDefPopulate.deleteAllSubprocParams(id));
            // 删除活动引发事件定义
            persistence.executeUpdate(ActDefPopulate.deleteEvent(id));
            // 删除引擎事件
            persistence.executeUpdate(ActDefPopulate.deleteAllEngineEvents(id));
            // 删除活动模板本身
            persistence.executeUpdate(ActDefPopulate.deleteActTemplet(id));
            return 1;
        }
        catch (StorageException e) {
            // Prints the stack trace and rethrows the same exception; no rollback is issued here,
            // so deletes that already ran are not undone by this method.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     *  添加或更新一个活动模板  <br>
     *
     * @return int 非 0代表添加成功.,.
     */
    public int addActTemplet(NWActTemplet actTemplet) throws StorageException {
        // Uses the same select as getActTemplet, so any row with this template's ID leads to an
        // update and no row leads to an insert.
        NWResultSet rs = persistence.executeQuery(ActDefPopulate.selectActTemplet(actTemplet.getID()));
        if (rs.next()) {
            String updateActSQL = ActDefPopulate.update(actTemplet);
            persistence.executeUpdate(updateActSQL);
        }
        else {
            String insertActSQL = ActDefPopulate.insert(actTemplet);
            persistence.executeUpdate(insertActSQL);
        }
        // Both branches return 1; failures surface only as StorageException.
        return 1;
    }

}
