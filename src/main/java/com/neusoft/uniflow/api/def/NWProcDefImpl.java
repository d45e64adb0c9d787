/*
 * Reads and writes one version of a stored process definition, keyed by the pair of `id` and
 * `versionName`, and its child rows: relevant data, transitions, activities, creators, monitors,
 * engine events, applications, timers and compensation maps. Most SQL comes from `DefPopulate` and
 * runs through an `IPersistence` taken from `WorkFlowContext`. Activity and transition reads first
 * ask the engine's `DefinitionManager` for a cached `ProcessDef` and fall back to the database.
 * Version removal calls the child-removal methods one after another and deletes the version or
 * process row last. The many process-instance overloads all delegate to `createProcessInst(int,
 * String, String)` or `createProcessInstAndStart(int, String, String)` with
 * `PRIORITY_DEFAULT_VALUE`.
 */
package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.data.ActDefPopulate;
import com.neusoft.uniflow.api.data.DefPopulate;
import com.neusoft.uniflow.api.handler.NWHandlerUtil;
import com.neusoft.uniflow.api.handler.NWProcInst;
import com.neusoft.uniflow.api.res.NWApplication;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.ApplicationDef;
import com.neusoft.uniflow.engine.def.DefinitionManager;
import com.neusoft.uniflow.engine.def.ProcessDef;
import com.neusoft.uniflow.engine.def.TransitionDef;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.util.Util;
import com.neusoft.workflow.model.ProcessContentDocument;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Abstract base for process definition objects; every child-table method below scopes its SQL by
 * `this.id`, and most also by `this.versionName`, so both must be set before those methods are
 * called.
 */
public abstract class NWProcDefImpl implements NWProcDef, Serializable {

    /**
     * Process definition id; together with `versionName` it selects the version that the queries
     * in this class work on.
     */
    private String id = ""; //$NON-NLS-1$

    private String name = ""; //$NON-NLS-1$

    // 流程定义对象的一些属性定义
    private String description = ""; //$NON-NLS-1$

    private String category = ""; //$NON-NLS-1$

    private String builder = ""; //$NON-NLS-1$

    private Date buildTime;

    private String deadLine = ""; //$NON-NLS-1$

    /**
     * Stored and returned as given; the meaning of its values is decided by callers.
     */
    private int overtimeAction;

    private String overtimeAppID = ""; //$NON-NLS-1$

    private int outputMsg;

    private String msgReceiver = ""; //$NON-NLS-1$

    private String preCondition = ""; //$NON-NLS-1$

    private String postCondition = ""; //$NON-NLS-1$

    private String extProp = ""; //$NON-NLS-1$

    private Date modifiedTime;

    private boolean haveValidCreator;

    private boolean haveMonitor;

    private String startActID = ""; //$NON-NLS-1$

    /**
     * Stored as 1 or 0 by `setNeedCreatorRole`; `isNeedCreatorRole` treats only the value 1 as
     * true.
     */
    private int needCreatorRole;

    /**
     * Transient, so the constructors and `readObject` both reassign it from the global session;
     * `createActPara`, `getActPara` and `createVersion` use it.
     */
    protected transient NWSessionImpl nwSession;

    /**
     * Handed on to every `ProcessDef` built by `getVersion`, `getActiveVersion` and
     * `openVersionList`, so loaded versions carry the same person.
     */
    protected String personID = ""; //$NON-NLS-1$

    /**
     * Defaults to the empty string, which is then bound into every version-scoped query until
     * `setVersionName` is called.
     */
    protected String versionName = ""; //$NON-NLS-1$

    private int isActiveVersion;

    private int isCompleted;

    /**
     * Lazily filled from `extProp` on the first `getExtendProperty` call; later `setExtProp` calls
     * do not rebuild it.
     */
    private Hashtable extProperties;

    /**
     * Transient handle for all SQL in this class; it is restored in `readObject` because
     * serialization leaves it null.
     */
    private transient IPersistence persistence;

    /** the session and persistence are not serialized: a definition read back takes the global session and the workflow context's persistence */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Must run first so the serialized fields are restored before the transient ones are
        // filled in.
        in.defaultReadObject();
        nwSession = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();
        persistence = WorkFlowContext.getInstance().getPersistence();
    }

    /**
     * Priority passed by the overloads that take no priority argument.
     */
    protected final static int PRIORITY_DEFAULT_VALUE = -1;

    /**
     * Binds the definition id and person, and takes the session and persistence from the global
     * singletons at construction time.
     */
    public NWProcDefImpl(String id, String personID) {
        this.id = id;

        this.nwSession = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();

        this.persistence = WorkFlowContext.getInstance().getPersistence();

        this.personID = personID;
    }

    public void setPersonID(String personID) {
        this.personID = personID;
    }

    /**
     * Leaves `id` and `personID` empty; callers must use `setID` before any id-scoped query is
     * run.
     */
    public NWProcDefImpl() {
        this.nwSession = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();

        this.persistence = WorkFlowContext.getInstance().getPersistence();
    }

    public String getServerID() {
        return ""; //$NON-NLS-1$
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIsActiveVersion() {
        return isActiveVersion;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A null category is replaced with the empty string and kept, so later reads return the empty
     * string directly.
     */
    public String getCategory() {

        if (category == null) {
            category = ""; //$NON-NLS-1$
        }

        return category;
    }

    public String getBuilder() {
        return builder;
    }

    /**
     * Returns the empty string when no modified time is set; `getBuildTimeString` passes
     * `buildTime` to `Util.format` without such a check.
     */
    public String getModifiedTimeString() {

        if (modifiedTime == null) {
            return ""; //$NON-NLS-1$
        }

        return Util.format(modifiedTime);
    }

    public String getBuildTimeString() {
        return Util.format(buildTime);
    }

    public Date getBuildTime() {
        return buildTime;
    }

    /**
     * Same null-to-empty normalization as `getCategory`, stored back into `deadLine`.
     */
    public String getLimitTime() {

        if (deadLine == null) {
            deadLine = ""; //$NON-NLS-1$
        }

        return deadLine;
    }

    public int getOvertimeAction() {
        return overtimeAction;
    }

    public String getOvertimeAppID() {
        return overtimeAppID;
    }

    public int getOutputMsg() {
        return outputMsg;
    }

    public String getMsgReceiver() {
        return msgReceiver;
    }

    public String getPreCondition() {
        return preCondition;
    }

    public String getPostCondition() {
        return postCondition;
    }

    public String getExtProp() {
        return extProp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setBuilder(String builder) {
        this.builder = builder;
    }

    public void setLimitTime(String deadLine) {
        this.deadLine = deadLine;
    }

    public void setOvertimeAction(int overtimeAction) {
        this.overtimeAction = overtimeAction;
    }

    public void setOvertimeAppID(String overtimeAppID) {
        this.overtimeAppID = overtimeAppID;
    }

    public void setOutputMsg(int outputMsg) {
        this.outputMsg = outputMsg;
    }

    public void setMsgReceiver(String msgReciver) {
        this.msgReceiver = msgReciver;
    }

    public void setPreCondition(String preCondition) {
        this.preCondition = preCondition;
    }

    public void setPostCondition(String postCondition) {
        this.postCondition = postCondition;
    }

    public void setExtProp(String extProp) {
        this.extProp = extProp;
    }

    public Date getModifiedTime() {
        return modifiedTime;
    }

    public boolean isHaveValidCreator() {
        return haveValidCreator;
    }

    public boolean isHaveMonitor() {
        return haveMonitor;
    }

    public String getStartActID() {
        return startActID;
    }

    public void setHaveValidCreator(boolean haveValidCreator) {
        this.haveValidCreator = haveValidCreator;
    }

    public void setHaveMonitor(boolean haveMonitor) {
        this.haveMonitor = haveMonitor;
    }

    public void setStartActID(String startActID) {
        this.startActID = startActID;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setIsActiveVersion(int isActiveVersion) {
        this.isActiveVersion = isActiveVersion;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }

    /**
     * Only the stored value 1 maps to true; 0 or any other value gives false.
     */
    public boolean isNeedCreatorRole() {
        if (needCreatorRole == 1) {
            return true;
        } else {
            return false;
        }
    }

    public void setID(String id) {
        this.id = id;
    }

    public void setNeedCreatorRole(boolean needCreatorRole) {

        // Maps true to 1 and false to 0, the encoding that `isNeedCreatorRole` reads back.
        this.needCreatorRole = (needCreatorRole == true) ? 1 : 0;
    }

    /**
     * Runs two updates in one transaction: the first marks this id's versions inactive, the second
     * marks `verName` active. For example, if version A is active and `verName` is C with no row,
     * the second update returns 0, the rollback restores A as active, and `NWException` 30081 is
     * thrown.
     */
    public int setActiveVersion(String verName) throws NWException {

        String updateInactiveSql = DefPopulate.updateInactiveSql(this.id);
        String updateSql = DefPopulate.updateActiveVersion(this.id, verName);

        try
        {
            persistence.begin();
            persistence.executeUpdate(updateInactiveSql);
            int ret = persistence.executeUpdate(updateSql);

            // A zero-row activation means `verName` does not exist; rolling back here keeps the
            // inactive update from leaving no active version.
            if (ret < 1) {
                persistence.rollback();
                throw new NWException(30081, this.id, verName);
            }
            persistence.commit();
            return ret;
        }
        catch (StorageException e)
        {
            // Undoes both updates on a storage failure and rethrows the original exception.
            persistence.rollback();
            throw e;
        }
    }

    /**
     * True as soon as the query returns at least one row for this id and version name.
     */
    public boolean isVersionNameExists(String versionName) throws NWException {

        boolean isVerionExists = false;

        String sql = DefPopulate.isVerNameExist(this.id, versionName);

        NWResultSet rs = persistence.executeQuery(sql);

        if (rs.next()) {
            isVerionExists = true;
        }

        return isVerionExists;
    }

    /**
     * Builds one `NWRelDataImpl` per row for this id and version; returns an empty vector when
     * there are none.
     */
    public Vector openRelDataList() throws NWException {
        NWRelDataImpl relData = null;
        Vector relDataList = new Vector();

        String sql = DefPopulate.openRelDataList(this.id, this.versionName);
        NWResultSet rs = persistence.executeQuery(sql);

        while (rs.next()) {
            relData = new NWRelDataImpl();
            WorkflowObjectInitializer.initNWRelData(relData, rs);

            relDataList.add(relData);
        }

        return relDataList;
    }

    /**
     * Looks up by `relDataID` alone, not by this definition's id or version; throws `NWException`
     * 30030 when no row matches.
     */
    public NWRelData getRelData(String relDataID) throws NWException {
        NWRelDataImpl relData = null;

        String sql = DefPopulate.getRelData(relDataID);
        NWResultSet rs = persistence.executeQuery(sql);
        if (rs.next()) {
            relData = new NWRelDataImpl();

            WorkflowObjectInitializer.initNWRelData(relData, rs);
            return relData;
        }

        throw new NWException(30030, relDataID);
    }

    /**
     * Uses a parameterized query with id, version and name in that order; the first matching row
     * wins, and no match throws 30030 with the name.
     */
    public NWRelData getRelDataByName(String relDataName) throws NWException {
        NWRelDataImpl relData = null;

        String sql = DefPopulate.getRelDataByName();
        Object[] params = new Object[] {this.id, this.versionName, relDataName};

        NWResultSet rs = persistence.executeQuery(sql, params);
        if (rs.next()) {
            relData = new NWRelDataImpl();

            WorkflowObjectInitializer.initNWRelData(relData, rs);

            return relData;
        }

        throw new NWException(30030, relDataName);
    }

    /**
     * Inserts the row and then returns an object with only its id set; other fields keep their
     * defaults and are not loaded back from the database.
     */
    public NWRelData createRelData(String relDataID) throws NWException {
        NWRelDataImpl relData = new NWRelDataImpl();
        relData.setID(relDataID);

        String sql = DefPopulate.createRelData(relDataID, this.id, this.versionName);
        persistence.executeUpdate(sql);

        return relData;
    }

    /**
     * Inserts the parameter row first and then wraps the same key in an `NWActParaImpl` bound to
     * this definition's session.
     */
    public NWActPara createActPara(String actDefID, int invokeType) throws NWException {

        String sql = DefPopulate.createActPara(actDefID, invokeType);
        persistence.executeUpdate(sql);

        return new NWActParaImpl(actDefID, invokeType, nwSession);
    }

    /**
     * Deletes by id only; a zero-row result is reported as `NWException` 30030 rather than
     * returned.
     */
    public int removeRelData(String relDataID) throws NWException {

        String sql = DefPopulate.removeRelData(relDataID);
        int ret = persistence.executeUpdate(sql);
        if (ret < 1) {
            throw new NWException(30030, relDataID);
        }
        return ret;
    }

    /**
     * Returns the affected row count, which may be 0 when the version has no relevant data.
     */
    public int removeAllRelDatas() throws NWException {

        String sql = DefPopulate.removeAllRelDatas(id, versionName);

        return persistence.executeUpdate(sql);
    }

    public int removeAllEventMaps() throws NWException {

        String sql = DefPopulate.removeAllEventMaps(id, versionName);

        return persistence.executeUpdate(sql);
    }

    /**
     * Binds only `this.id` against `act_tmp_id`, so the delete is not narrowed by `versionName`.
     */
    public int removeAllActPara() throws NWException {

        String sql = new StringBuffer("DELETE FROM bt_act_para WHERE act_tmp_id=?").toString(); //$NON-NLS-1$

        return persistence.executeUpdate(sql, new Object[] {this.id});
    }

    // 获取definitionManager实例
    private DefinitionManager getDefinitionManager() {
        DefinitionManager dm;
        try {
            Engine engine = EngineFactory.getEngine();
            if (engine == null) return null;
            dm = engine.getDefinitionManager();
        } catch (NWException e) {
            return null;
        }
        return dm;
    }

    /**
     * When the engine has this id and version cached, returns the `ProcessDef` transitions as
     * given; otherwise builds `TransitionDef` objects from the stored rows.
     */
    public Vector openTransitionList() throws NWException {

        // 优先从内存中获取，内存中没有在从持久化读取
        DefinitionManager dm;
        dm = getDefinitionManager();
        if (dm != null) {
            ProcessDef procDef = dm.getProcDef(this.id, this.versionName);
            if (procDef != null) {
                return procDef.getTransitions();
            }
        }

        Vector transitionList = new Vector();

        String sql = DefPopulate.openTransitionList(this.id, this.versionName);
        NWResultSet rs = persistence.executeQuery(sql);

        while (rs.next()) {
            TransitionDef transition = new TransitionDef();
            WorkflowObjectInitializer.initTransitionDef(transition, rs);

            transitionList.add(transition);
        }

        return transitionList;
    }

    /**
     * Looks up by transition id only and always reads the database, not the engine cache; a
     * missing row throws 30044.
     */
    public NWTransition getTransition(String transID) throws NWException {

        String sql = DefPopulate.getTransition(transID);
        NWResultSet rs = persistence.executeQuery(sql);

        if (rs.next()) {
            TransitionDef trans = new TransitionDef();
            WorkflowObjectInitializer.initTransitionDef(trans, rs);

            return trans;
        }

        throw new NWException(30044, transID);
    }

    /**
     * Loads the named version of this id into a new `ProcessDef` carrying `personID`; a missing
     * version throws 30081 with id and name.
     */
    public NWProcDef getVersion(String verName) throws NWException {

        ProcessDef procDef = null;
        String sql = DefPopulate.SELECT_PD_BY_PDID_VERNAME;
        Object[] params = new Object[] {this.id, verName};
        NWResultSet rs = persistence.executeQuery(sql, params);

        if (rs.next()) {
            procDef = new ProcessDef(this.id, this.personID);
            WorkflowObjectInitializer.initProcessDef(procDef, rs);
            return procDef;
        }

        throw new NWException(30081, this.id, verName);

    }

    public String getVersionName() {
        return this.versionName;
    }

    /**
     * Inserts under this id and version, then returns a `TransitionDef` with only its id set.
     */
    public NWTransition createTransition(String transID) throws NWException {
        TransitionDef trans = new TransitionDef();

        String sql = DefPopulate.createTransition(this.id, this.versionName, transID);
        persistence.executeUpdate(sql);

        trans.setID(transID);
        return trans;
    }

    /**
     * Reads the version list before the transaction starts, then clears each version's child rows
     * and deletes the process rows inside one transaction.
     */
    public int removeAllVersions() throws NWException {

        Vector versions = openVersionList();

        try
        {

            persistence.begin();
            // 依次删除各个版本的flowdef
            for (int i = 0; i < versions.size(); i++) {
                // Each element runs its removals against its own id and version name, so every
                // version's rows are cleared rather than only this object's.
                NWProcDefImpl version = (NWProcDefImpl) versions.elementAt(i);
                version.removeAllValidCreators();
                version.removeAllMonitors();
                version.removeAllTransitions();
                version.removeAllActivities();
                version.removeAllRelDatas();
                version.removeAllApplications();

            }

            // 删除流程定义本身
            String sql = new StringBuffer("DELETE FROM bt_process WHERE proc_tmp_id=?") //$NON-NLS-1$
                    .toString();
            // Deletes the process rows for this id across all versions, after their child rows are
            // gone.
            persistence.executeUpdate(sql, new Object[] {this.id});

            persistence.commit();

            // Returns 1 whatever the per-table row counts were.
            return 1;

        }
        catch (StorageException e)
        {
            // Rolls back this object's persistence and rethrows the storage failure unchanged.
            persistence.rollback();
            throw e;
        }

    }

    /**
     * Deletes by transition id only; zero affected rows throws 30044 instead of returning 0.
     */
    public int removeTransition(String transID) throws NWException {

        String sql = new StringBuffer("DELETE FROM bt_transition WHERE trans_tmp_id=?") //$NON-NLS-1$
                .toString();
        int ret = persistence.executeUpdate(sql, new Object[] {transID});

        if (ret < 1) {
            throw new NWException(30044, transID);
        }
        return ret;
    }

    /**
     * Scoped by both id and version name, bound as parameters in that order.
     */
    public int removeAllTransitions() throws NWException {

        StringBuffer sql = new StringBuffer();

        sql.append("DELETE FROM bt_transition WHERE proc_tmp_id=?"); //$NON-NLS-1$
        sql.append(" AND proctemp_version_name=?"); //$NON-NLS-1$

        return persistence.executeUpdate(sql.toString(), new Object[] {this.id, this.versionName});

    }

    /**
     * The cache path copies the values of `getActList()` into a new vector, casting each to
     * `NWActDefImpl`, so the order follows that map's iteration. The database path builds an
     * `ActivityDef` per row.
     */
    public Vector openActivityList() throws NWException {

        Vector activityList = new Vector();

        // 优先从内存中获取，内存中没有在从持久化读取
        DefinitionManager dm = getDefinitionManager();
        if (dm != null) {
            ProcessDef procDef = dm.getProcDef(this.id, this.versionName);
            if (procDef != null) {
                Collection actDefSet = procDef.getActList().values();
                Iterator iterator = actDefSet.iterator();
                while (iterator.hasNext()) {
                    NWActDefImpl actDef = (NWActDefImpl) iterator.next();
                    activityList.add(actDef);
                }

                return activityList;
            }
        }

        String sql = DefPopulate.openActivityList(this.id, this.versionName);
        NWResultSet rs = persistence.executeQuery(sql);
        while (rs.next()) {
            // Each activity is created with this object's `versionName`, not a version read from
            // the row.
            ActivityDef actDef = new ActivityDef(rs.getString("act_tmp_id"), this.versionName);
            WorkflowObjectInitializer.initActDef(actDef, rs);
            // Reads the activity type by position, so the fourth column of the `openActivityList`
            // query must hold it.
            int actType = rs.getInt(4);
            // 子流程类节点需补充子流程属性
            if (actType == 3 || actType == 2) {
                String subprocSql = DefPopulate.selectSubProcWithoutProcNameByActID(actDef.getID());
                NWResultSet rsSubproc = persistence.executeQuery(subprocSql);
                // Only the first subprocess row is applied; when there is none, the subprocess
                // properties are left unset.
                if (rsSubproc.next()) {
                    WorkflowObjectInitializer.initActDefSubProcProperties(actDef, rsSubproc);
                }
            }
            activityList.add(actDef);
        }

        return activityList;
    }

    /**
     * Returns the first row that `SELECT_PD_BY_PDID` yields for this id as a new `ProcessDef`; no
     * row throws 30085.
     */
    public NWProcDef getActiveVersion() throws NWException {
        ProcessDef procDef = null;
        String selectSql = DefPopulate.SELECT_PD_BY_PDID;
        Object[] params = null;
        params = new Object[] {this.id};

        NWResultSet rs = persistence.executeQuery(selectSql, params);

        if (rs.next()) {
            procDef = new ProcessDef(this.id, this.personID);

            WorkflowObjectInitializer.initProcessDef(procDef, rs);
            return procDef;
        }
        throw new NWException(30085, this.id);
    }

    /**
     * Looks up by activity id alone; the version name comes from the row's `proctemp_version_name`
     * column, not from this object, and the type is read by column name.
     */
    public NWActDef getActivity(String actDefID) throws NWException {

        ActivityDef actDef = null;
        String selectSql = ActDefPopulate.SELECT_AD_BY_ADID;
        Object[] params = null;
        params = new Object[] {actDefID};
        NWResultSet rs = persistence.executeQuery(selectSql, params);
        if (rs.next()) {

            actDef = new ActivityDef(actDefID, rs.getString("proctemp_version_name"));
            WorkflowObjectInitializer.initActDef(actDef, rs);
            int actType = rs.getInt("act_type");
            if (actType == 3 || actType == 2) {
                String subprocSql = DefPopulate.selectSubProcWithoutProcNameByActID(actDef.getID());
                NWResultSet rsSubproc = persistence.executeQuery(subprocSql);
                if (rsSubproc.next()) {
                    WorkflowObjectInitializer.initActDefSubProcProperties(actDef, rsSubproc);
                }
            }
            return actDef;
        }

        throw new NWException(30037, actDefID);
    }

    /**
     * Inserts the activity row under this id and version, then returns an unloaded `ActivityDef`
     * with just the id and version.
     */
    public NWActDef createActivity(String actDefID) throws NWException {

        String sql = DefPopulate.createActivity(actDefID, this.id, this.versionName);
        persistence.executeUpdate(sql);

        return new ActivityDef(actDefID, this.versionName);
    }

    /**
     * `getActivity` throws 30037 when no row exists, so a missing id fails before any delete runs.
     * Dependent data is detached in the commented order, and the activity row is deleted last.
     */
    public int removeActivity(String actDefID) throws NWException {

        NWActDef act = this.getActivity(actDefID);
        if (act != null) {
            // 1.解除event events（删除当前节点与该event的events表对应关系）
            act.setEvent(null);

            // 2.解除子流程参数体
            act.removeAllSubprocParams();

            // 3.解除子流程定义 Subproc(就是删除act_tem_id在子流程定义中是当前节点的子流程第一行)
            String deleteSubprocSql = DefPopulate.deleteSubproc(actDefID);
            persistence.executeUpdate(deleteSubprocSql);

            // 4.解除参与者参与者及分配属性
            act.removeAllParticipants();

        }
        // 5.最后删除当前节点本身
        String deleteSql = DefPopulate.deleteActDef(actDefID);
        // Zero deleted rows is turned into `NWException` 30037.
        int ret = persistence.executeUpdate(deleteSql);
        if (ret < 1) {
            throw new NWException(30037, actDefID);
        }
        return ret;

    }

    /**
     * All statements are built before any runs. It opens no transaction of its own, so when it is
     * called from `removeAllVersions` it runs inside that transaction.
     */
    public int removeAllActivities() throws NWException {

        String delActPara = DefPopulate.deleteActPara(id, versionName);
        String delSubprocPara = DefPopulate.deleteSubprocPara(id, versionName);
        String delEventPara = DefPopulate.deleteEventPara(id, versionName);
        String delSubproc = DefPopulate.deleteSubproc(id, versionName);
        String delEvent = DefPopulate.deleteEvent(id, versionName);
        String delPtcpt = DefPopulate.deletePtcpt(id, versionName);
        String delActDefs = DefPopulate.deleteActDefs(id, versionName);
        String delCompenMap = DefPopulate.deleteCompenMap(id, versionName);
        String deleteActEventsMap = DefPopulate.deleteActEventsMaps(id, versionName);
        String deleteAllActTimer = DefPopulate.deleteAllActTimer(id, versionName);

        try
        {

            persistence.executeUpdate(delSubprocPara);
            persistence.executeUpdate(delEventPara);
            persistence.executeUpdate(delSubproc);
            persistence.executeUpdate(delEvent);
            persistence.executeUpdate(delPtcpt);
            persistence.executeUpdate(delActPara);
            // 删除补偿节点对应表
            persistence.executeUpdate(delCompenMap);

            persistence.executeUpdate(deleteActEventsMap);
            persistence.executeUpdate(deleteAllActTimer);
            // The activity definitions are deleted after every table keyed to them has been
            // cleared for this id and version.
            persistence.executeUpdate(delActDefs);

            // Returns 1 regardless of how many rows each delete touched.
            return 1;
        }
        catch (StorageException e)
        {
            throw e;
        }
    }

    /**
     * Reads by position: column 1 is the entity type and column 2 is the entity id.
     */
    public Vector openValidCreatorList() throws NWException {

        NWParticipantEntity ptcptEntity;
        Vector ptcptEntityList = new Vector();
        String sql = DefPopulate.openValidCreatorList(this.id, this.versionName);

        NWResultSet rs = persistence.executeQuery(sql);
        while (rs.next()) {
            ptcptEntity = new NWParticipantEntityImpl();
            ptcptEntity.setEntityType(rs.getInt(1));
            ptcptEntity.setEntityID(rs.getString(2));

            ptcptEntityList.add(ptcptEntity);
        }

        return ptcptEntityList;
    }

    /**
     * Builds one `ProcessDef` per stored version of this id, each carrying this object's
     * `personID`.
     */
    public Vector openVersionList() throws NWException {

        ProcessDef version;
        Vector versionList = new Vector();

        String sql = DefPopulate.openVersionList(this.id);

        NWResultSet rs = persistence.executeQuery(sql);

        while (rs.next()) {
            version = new ProcessDef(this.id, this.personID);

            WorkflowObjectInitializer.initProcessDef(version, rs);

            versionList.add(version);
        }

        return versionList;
    }

    /**
     * Returns an unsaved entity; nothing reaches the database until it is passed to
     * `addValidCreator`.
     */
    public NWParticipantEntity createValidCreator() {
        NWParticipantEntity ptcptEntity = new NWParticipantEntityImpl();
        return ptcptEntity;
    }

    /**
     * Inserts the entity under this id and version and returns the update count.
     */
    public int addValidCreator(NWParticipantEntity ptcptEntity) throws NWException {
        String insSql = DefPopulate.insertCreator(this.id, this.versionName, ptcptEntity);
        return persistence.executeUpdate(insSql);
    }

    public int removeAllValidCreators() throws NWException {

        String sql = DefPopulate.deleteCreator(this.id, this.versionName);

        return persistence.executeUpdate(sql);

    }

    /**
     * Same shape as `openValidCreatorList`, but reads the columns by name instead of by position.
     */
    public Vector openMonitorList() throws NWException {
        NWParticipantEntity ptcptEntity = null;
        Vector ptcptEntityList = new Vector();

        String sql = DefPopulate.openMonitorList(this.id, this.versionName);

        NWResultSet rs = persistence.executeQuery(sql);

        while (rs.next()) {
            ptcptEntity = new NWParticipantEntityImpl();
            ptcptEntity.setEntityType(rs.getInt("entity_type"));
            ptcptEntity.setEntityID(rs.getString("entity_id"));

            ptcptEntityList.add(ptcptEntity);
        }

        return ptcptEntityList;
    }

    /**
     * One `NWEngineEventImpl` per row for this id and version, filled by
     * `WorkflowObjectInitializer`.
     */
    public Vector openEngineEventList() throws NWException {
        NWEngineEventImpl engineEvant = null;
        Vector engineEventList = new Vector();

        String sql = DefPopulate.openEngineEventList(this.id, this.versionName);

        NWResultSet rs = persistence.executeQuery(sql);

        while (rs.next()) {
            engineEvant = new NWEngineEventImpl();

            WorkflowObjectInitializer.initNWEngineEvent(engineEvant, rs);

            engineEventList.add(engineEvant);
        }

        return engineEventList;
    }

    public NWParticipantEntity createMonitor() {
        NWParticipantEntity ptcptEntity = new NWParticipantEntityImpl();
        return ptcptEntity;
    }

    public int addMonitor(NWParticipantEntity ptcptEntity) throws NWException {
        String sql = DefPopulate.insertMonitor(this.id, this.versionName, ptcptEntity);

        return persistence.executeUpdate(sql);
    }

    /**
     * Presets the definition id and version so the event matches this object; it is stored only
     * through `addEngineEvent`.
     */
    public NWEngineEvent createEngineEvent() throws NWException {
        NWEngineEventImpl engineEvent = new NWEngineEventImpl();

        engineEvent.setDefId(this.id);
        engineEvent.setProcVersionName(this.getVersionName());
        return engineEvent;
    }

    public int addEngineEvent(NWEngineEvent ptcptEntity) throws NWException {
        String sql = DefPopulate.insertEngineEvent(this.id, this.versionName, ptcptEntity);
        return persistence.executeUpdate(sql);
    }

    /**
     * Returns the number of monitor rows deleted, which may be 0.
     */
    public int removeAllMonitors() throws NWException {

        String deleteSql = DefPopulate.deleteAllMonitors(this.id, this.versionName);

        int ret = persistence.executeUpdate(deleteSql);

        return ret;

    }

    /**
     * `executeQuery` runs outside the try, so its failures propagate as they are; only failures
     * while reading rows are wrapped in a new `NWException`.
     */
    public Vector openApplicationList() throws NWException {
        ApplicationDef app;
        Vector appList = new Vector();
        String selectSql = DefPopulate.openApplicationList(this.id, this.versionName);
        NWResultSet rs = persistence.executeQuery(selectSql);

        try
        {
            while (rs.next()) {
                app = new ApplicationDef();

                WorkflowObjectInitializer.initApplicationDef(app, rs);

                appList.add(app);
            }
            return appList;
        }
        catch (Exception e)
        {
            throw new NWException(e);
        }
    }

    /**
     * Looks up by application id alone; a read failure is wrapped, and no row throws 30005.
     */
    public NWApplication getApplication(String appID) throws NWException {
        ApplicationDef app = null;

        String sql = DefPopulate.getApplication(appID);
        NWResultSet rs = persistence.executeQuery(sql);
        if (rs.next()) {
            try
            {

                app = new ApplicationDef();

                WorkflowObjectInitializer.initApplicationDef(app, rs);

                return app;

            }
            catch (Exception e)
            {
                throw new NWException(e);
            }
        }

        throw new NWException(30005, appID);
    }

    /**
     * The id is set before the insert runs; if the insert throws, the object is never returned.
     */
    public NWApplication createApplication(String appID) throws NWException {

        ApplicationDef app = new ApplicationDef();

        String sql = DefPopulate.insertApplication(appID, this.id, this.versionName);

        app.setID(appID);

        persistence.executeUpdate(sql);

        return app;
    }

    /**
     * Zero deleted rows is reported as 30005 rather than returned.
     */
    public int removeApplication(String appID) throws NWException {
        int ret = 0;
        String deleteSql = DefPopulate.deleteApplication(appID);

        ret = persistence.executeUpdate(deleteSql);

        if (ret < 1) {
            throw new NWException(30005, appID);
        }

        return ret;
    }

    public int removeAllApplications() throws NWException {
        String sql = DefPopulate.deleteAllApplications(this.id, this.versionName);
        return persistence.executeUpdate(sql);
    }

    /**
     * Builds the statement from this object through `DefPopulate.insertPD` and binds the build and
     * modified times as two `Timestamp` parameters. Both dates must be non-null, or `getTime`
     * throws a `NullPointerException` before any SQL runs. Zero rows throws 30017.
     */
    public int update() throws NWException {

        int ret = 0;
        String sql = DefPopulate.insertPD(this);

        Object[] param = new Object[] {new Timestamp(getBuildTime().getTime()),
                new Timestamp(getModifiedTime().getTime())};

        ret = persistence.executeUpdate(sql, param);

        if (ret < 1) {
            throw new NWException(30017, this.id);
        }
        return ret;
    }

    /**
     * Maps the activities from `openDirectSendActList` to their ids, keeping their order.
     */
    public Vector openDirectSendActIDList(String actDefID) throws NWException {
        Vector directSendActIDList = new Vector();
        // 1.获得向后直连节点列表
        Vector directSendActList = openDirectSendActList(actDefID);

        int sizeDirectSendActList = directSendActList.size();

        // 2.将节点列表中的节点ID加入列表
        for (int i = 0; i < sizeDirectSendActList; i++) {
            NWActDef act = (NWActDef) directSendActList.elementAt(i);
            directSendActIDList.add(act.getID());
        }

        return directSendActIDList;
    }

    /**
     * Same mapping as `openDirectSendActIDList`, applied to `openFollowingActList`.
     */
    public Vector openFollowingActIDList(String actDefID) throws NWException {
        Vector followingActIDList = new Vector();
        // 1.获得向后所有节点列表
        Vector followingActList = openFollowingActList(actDefID);

        // 2.将节点列表中的节点ID加入列表
        for (int i = 0; i < followingActList.size(); i++) {
            NWActDef act = (NWActDef) followingActList.elementAt(i);
            followingActIDList.add(act.getID());
        }

        return followingActIDList;
    }

    public String createProcInst() throws NWException {
        return createProcInst(0, PRIORITY_DEFAULT_VALUE, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public NWProcInst createProcessInst() throws NWException {
        return createProcessInst(PRIORITY_DEFAULT_VALUE, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String createProcInst(String procName) throws NWException {
        return createProcInst(0, PRIORITY_DEFAULT_VALUE, procName, ""); //$NON-NLS-1$
    }

    /**
     * `createMode` is accepted but not passed to `createProcessInst`; the result is the id of the
     * created instance.
     */
    public String createProcInst(int createMode, int priority, String procName, String creatorRoleID)
            throws NWException {
        NWProcInst processInst = this.createProcessInst(priority, procName, creatorRoleID);

        return processInst.getProcInstID();
    }

    // 创建并启动流程实例
    public String createAndStartProcInst(int createMode, int priority, String procName, String creatorRoleID)
            throws NWException {
        // Creates and starts through `createProcessInstAndStart`; `createMode` is likewise not
        // passed on.
        NWProcInst procInst = this.createProcessInstAndStart(priority, procName, creatorRoleID);
        return procInst.getProcInstID();
    }

    public String createAndStartProcInst() throws NWException {

        return createAndStartProcInst(0, PRIORITY_DEFAULT_VALUE, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String createAndStartProcInst(String procName) throws NWException {
        return createAndStartProcInst(0, PRIORITY_DEFAULT_VALUE, procName, "");
    }

    /**
     * Unlike `openActivityList`, it works only from the engine cache. If the version is not
     * cached, it throws `EngineException` 10112; for id P1 and version 2, the message is "proc def
     * id<P1#2>".
     */
    public Vector openNextActList(String actDefID) throws NWException {
        ProcessDef procDef = getDefManager().getProcDef(this.getID(), this.getVersionName());
        if (procDef != null) {
            return procDef.openNextActListByMemory(actDefID);
        }
        throw new EngineException(10112, new StringBuffer("proc def id<").append(
                this.getID()).append("#").append(this.getVersionName()).append(">").toString());
    }

    /*
     * @return defmanager object.
     * @throws EngineException
     */
    private DefinitionManager getDefManager() throws EngineException {
        return EngineFactory.getEngine().getDefinitionManager();
    }

    /**
     * Converts the cached next-activity list into ids, in the same order.
     */
    public Vector openNextActIDList(String actDefID) throws NWException {

        Vector actIdVector = new Vector();
        Vector actVector = this.openNextActList(actDefID);
        for (int i = 0; i < actVector.size(); i++) {
            actIdVector.add(((NWActDef) actVector.get(i)).getID());
        }
        return actIdVector;
    }

    /**
     * For each transition whose target is `actDefID`, it adds the first activity whose id equals
     * the transition's source. For example, transitions A→C, B→D and B→C with `actDefID` C give
     * [A, B]. The work grows with transitions times activities, and two transitions from the same
     * source add that activity twice.
     */
    public Vector openPrevActList(String actDefID) throws NWException {
        NWActDef prevAct;
        Vector prevActList = new Vector();
        Vector actList = this.openActivityList();
        Vector transList = this.openTransitionList();
        NWTransition trans;
        int sizeActList = actList.size();
        int sizeTransList = transList.size();

        for (int i = 0; i < sizeTransList; i++) {
            trans = (NWTransition) transList.elementAt(i);
            if (actDefID.equals(trans.getNextActID())) {
                for (int j = 0; j < sizeActList; j++) {
                    prevAct = (NWActDef) actList.elementAt(j);
                    if (prevAct.getID().equals(trans.getPrevActID())) {
                        prevActList.add(prevAct);
                        break;
                    }
                }
            }
        }
        return prevActList;
    }

    /**
     * Converts the predecessor activities to ids, keeping their order and any repeats.
     */
    public Vector openPrevActIDList(String actDefID) throws NWException {
        Vector prevActIDList = new Vector();
        Vector prevActList = this.openPrevActList(actDefID);
        int sizePrevActList = prevActList.size();
        NWActDef prevAct;
        for (int i = 0; i < sizePrevActList; i++) {
            prevAct = (NWActDef) prevActList.elementAt(i);
            prevActIDList.add(prevAct.getID());
        }

        return prevActIDList;
    }

	/**
	 * Always reads the database, not the engine cache, and takes column 1 as the id. Storage
	 * failures are wrapped with code 30036 and this id.
	 */
	public Vector openActivityIDList() throws NWException {
		Vector activityIDList = new Vector();

		String sql = DefPopulate.openActivityIDList(this.id, this.versionName);
		try
		{
			NWResultSet rs = persistence.executeQuery(sql);
			while (rs.next())
			{
				activityIDList.add(rs.getString(1));
			}

			return activityIDList;
		}
		catch (StorageException e)
		{
			throw new NWException(e, 30036, this.id);
		}
	}

    /**
     * True when the query returns any row; storage failures are wrapped with code 21002.
     */
    public boolean isActiveProcInstExsists(String verName) throws NWException {

        String sql = DefPopulate.isActiveProcInstExsists(this.id, verName);
        try
        {
            NWResultSet rs = persistence.executeQuery(sql);
            if (!rs.next()) return false;
            return true;
        }
        catch (StorageException e)
        {
            throw new NWException(e, 21002, this.id);
        }
    }

    /**
     * Binds `modifiedTime` as the only parameter, so it must be set beforehand. The check throws
     * only on a negative count, so a zero-row update returns 0.
     */
    public int setCompleted(boolean isCompleted) throws NWException {

        String sql = DefPopulate.setCompleted(isCompleted, this.id, this.versionName);

        Object[] params = new Object[] {new Timestamp(this.modifiedTime.getTime())};

        int ret = persistence.executeUpdate(sql, params);

        if (ret < 0) {
            throw new NWException(30017, this.id);
        }
        return ret;
    }

    public int getIsCompleted() {
        return this.isCompleted;
    }

    /**
     * `getVersion` throws 30081 for an unknown `verName` before anything is deleted. This method
     * opens no transaction, so a failure partway leaves the earlier deletes in effect. Storage
     * failures become 30083 with id and version.
     */
    public int removeVersion(String verName) throws NWException {

        try
        {
            NWProcDefImpl version = (NWProcDefImpl) this.getVersion(verName);
            if (version != null) {
                version.getIsActiveVersion();

                // 1.删除参与者点属性（包括角色、群组、人员等）
                version.removeAllValidCreators();
                version.removeAllMonitors();

                // 2.移除连结属性（包括连结的源和目的地）
                version.removeAllTransitions();
                // 3.移除节点
                version.removeAllActivities();

                // 4.移除数据
                version.removeAllRelDatas();

                // 5.移除应用
                version.removeAllApplications();

                // 删除流程参数
                version.removeAllActPara();

                version.removeTimer();

            }

            // The version row is deleted after its child rows; a zero-row delete throws 30081.
            String sql = DefPopulate.deleteVersion(this.id, verName);

            int ret = persistence.executeUpdate(sql);
            if (ret < 1) {
                throw new NWException(30081, this.id, verName);
            }
            return ret;

        }
        catch (StorageException e)
        {
            throw new NWException(e, 30083, this.id, verName);
        }
    }

    /**
     * Builds a new process document from this version, saves it, then activates `verName`. The
     * order matters: `setActiveVersion` throws 30081 if the row is not saved yet. The result map
     * holds "actIDMap", read from the builder right after the build, and "procDef", reloaded
     * through the session.
     */
    public Map createVersion(String verName) throws NWException {
        Map result = new HashMap(2);
        // 创建新流程
        ProcessContentDocument processContentDocument = ProcessContentDocumentBuilder.buildNewProcessFromOtherVersion(
                this, verName);

        // 保存新流程
        this.nwSession.getResourceManager().saveProcess(processContentDocument);

        // 设置版本激活状态
        this.setActiveVersion(verName);

        result.put("actIDMap", ProcessContentDocumentBuilder.getIdMap()); //$NON-NLS-1$

        // 从NWSession中再次获取新流程定义对象
        NWProcDef newVersion = this.nwSession.getProcDef("", this.getID(), verName, 0); //$NON-NLS-1$

        result.put("procDef", newVersion); //$NON-NLS-1$

        return result;
    }

    /**
     * 删除指定版本的流程定义 区别于removeVersion只用于以xml方式管理流程定义的io系统
     */
    public int removeVersion4ServerIO(String verName) throws NWException {
        int ret = 0;

        NWProcDefImpl version = null;

        if (!this.versionName.equals(verName)) {
            version = (NWProcDefImpl) this.getVersion(verName);
        }
        else {
            version = this;
        }

        if (version != null) {
            try
            {
                // 1.删除参与者点属性（包括角色、群组、人员等）
                version.removeAllValidCreators();
                version.removeAllMonitors();

                // 2.移除连结属性（包括连结的源和目的地）
                version.removeAllTransitions();

                // 3.移除节点
                version.removeAllActivities();

                // 4.移除数据
                version.removeAllRelDatas();

                // 5.移除事件部分
                version.removeAllEventMaps();

                // 6.移除应用
                version.removeAllApplications();

                // 7.移除流程参数
                version.removeAllActPara();

                // 8.移除定时器
                version.removeTimer();

                // 9.最后删除流程定义本身
                String deleteSql = DefPopulate.deleteVersion(this.id, verName);

                ret = persistence.executeUpdate(deleteSql);

            }
            catch (StorageException e)
            {
                throw new NWException(e, 30083);
            }
        }

        if (ret < 1) {
            throw new NWException(30081, this.id, verName);
        }
        return ret;
    }

    /**
     * Inserts a compensation mapping scoped by this id and version and returns the update count.
     */
    public int createCompenMap(String actDefID, String compenID, int actType) throws NWException {

        String sql = DefPopulate.insertCompenMap(actDefID, compenID, actType, this.id, this.versionName);

        return persistence.executeUpdate(sql);
    }

    /**
     * Binds `actDefID` to COMPENSATE_ACT_TMP_ID, `this.id` to PROC_TMP_ID and `compID` to
     * ACT_TMP_ID; the version name is not part of the filter.
     */
    public int removeCompenMap(String actDefID, String compID) throws NWException {

        String delSql = new StringBuffer("delete from BT_COMPENSATION_ACT_MAP where COMPENSATE_ACT_TMP_ID = ?")
                .append(" and PROC_TMP_ID = ?").append(" and ACT_TMP_ID = ?").toString();

        return persistence.executeUpdate(delSql, new Object[] {actDefID, this.id, compID});
    }

    /**
     * Returns the string "1" when a compensation row exists for the activity in this version, and
     * "0" otherwise.
     */
    public String getIfHasCompen(String actDefID) throws NWException {

        String flag = "0";

        String sql = DefPopulate.isHasCompen(actDefID, this.id, this.versionName);

        NWResultSet rs = persistence.executeQuery(sql);

        if (rs.next()) {
            flag = "1";
        }

        return flag;
    }

    /**
     * Returns column 1 of the first matching row, or null when there is no compensation mapping.
     */
    public String getCompenONodeID(String actDefID) throws NWException {
        String compID = null;

        String sql = DefPopulate.selectCompActDefID(actDefID, this.id, this.versionName);

        NWResultSet rs = persistence.executeQuery(sql);

        if (rs.next()) {
            compID = rs.getString(1);
        }

        return compID;

    }

    /**
     * Parses `extProp` once and caches the table; returns null for a name the table does not hold.
     */
    public String getExtendProperty(String extPropertyName) {
        if (extProperties == null) {
            extProperties = NWHandlerUtil.parseExtProp(this.extProp);
        }
        return (String) extProperties.get(extPropertyName);
    }

    /**
     * Builds a new `NWOtherDefManager` on each call and looks up by the `procID` argument, not by
     * `this.id`.
     */
    public NWActPara getActPara(String procID, int invokeType) throws NWException {
        return new NWOtherDefManager(nwSession).getActPara(procID, invokeType);
    }

    public void setBuildTime(Date buildTime) {
        this.buildTime = buildTime;
    }

    public void setModifiedTime(Date modifyTime) {
        this.modifiedTime = modifyTime;

    }

    /**
     * Delegates with the default priority and an empty creator role id.
     */
    public NWProcInst createProcessInst(String procName) throws NWException {
        return createProcessInst(PRIORITY_DEFAULT_VALUE, procName, ""); //$NON-NLS-1$
    }

    public NWProcInst createProcessInstAndStart() throws NWException {
        return createProcessInstAndStart(PRIORITY_DEFAULT_VALUE, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public NWProcInst createProcessInstAndStart(String procName) throws NWException {
        return createProcessInstAndStart(PRIORITY_DEFAULT_VALUE, procName, "");
    }

    /**
     * Treats the first column of the first row as a count; no row or a count of 0 gives false.
     */
    public boolean isDynamicVersion() throws NWException {

        String sql = DefPopulate.isDynamicVersion(id, versionName);

        NWResultSet rs = persistence.executeQuery(sql);

        int count = 0;
        if (rs.next()) {
            count = rs.getInt(1);
        }

        return count > 0;

    }

    /**
     * Returns an unsaved timer with a fresh GUID, tied to this id and version; it is stored only
     * through `addTimer`.
     */
    public NWTimerEntity createTimer() {

        NWTimerEntityImpl timer = new NWTimerEntityImpl();

        timer.setId(Util.generateGUID());
        timer.setObjId(id);
        timer.setObjType(1);
        timer.setObjVersion(this.getVersionName());

        return timer;
    }

    /**
     * Inserts the timer under this id and version; the update count is returned unchecked.
     */
    public int addTimer(NWTimerEntity timer) throws NWException {
        String sql = DefPopulate.insertTimer(id, versionName, timer);
        return persistence.executeUpdate(sql);
    }

    /**
     * Deletes this version's process timer rows and returns the count, which may be 0.
     */
    public int removeTimer() throws NWException {
        String sql = DefPopulate.deleteProcTimer(id, versionName);
        return persistence.executeUpdate(sql);
    }

    /**
     * Returns the first stored timer for this id and version, or null when none exists.
     */
    public NWTimerEntity getTimer() throws NWException {
        NWTimerEntityImpl timerEntity = null;

        String sql = DefPopulate.selectTimers(id, versionName);
        NWResultSet rs = persistence.executeQuery(sql);

        if (rs.next()) {
            timerEntity = new NWTimerEntityImpl();
            WorkflowObjectInitializer.initNWTimerEntity(timerEntity, rs);
        }

        return timerEntity;
    }
}
