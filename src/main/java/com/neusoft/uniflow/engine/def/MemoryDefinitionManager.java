/*
 * Keeps process definitions in an in-memory LRU cache keyed by "definitionID#versionName" and
 * builds them lazily from the definition persistence layer. A lookup checks the cache and compares
 * the cached definition's modified time with the stored one. On a miss or a mismatch it reads the
 * definition again and runs the loaders that attach variables, transitions, creators, activities,
 * sub-process mappings, participants, event messages, timers, event data maps and sub-process
 * parameters, then puts it back in the cache. One shared instance comes from getInstance, and init
 * must run before any lookup because the cache is created there. Work-item, application and event
 * lookups are built on top of these cached definitions.
 */
package com.neusoft.uniflow.engine.def;

import com.neusoft.uniflow.api.def.NWEngineEvent;
import com.neusoft.uniflow.api.def.NWEngineEventImpl;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.api.def.NWTimerEntityImpl;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.common.cache.Cache;
import com.neusoft.uniflow.common.cache.NonSerializCacheObject;
import com.neusoft.uniflow.common.cache.base.CacheFactory;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.EngineContext;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.operator.Operator;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.util.Util;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class MemoryDefinitionManager extends DefinitionManager {

    /**
     * LRU cache of loaded definitions, each wrapped in a NonSerializCacheObject under the key
     * "procDefID#versionName"; it stays null until init runs.
     */
    private Cache procDefCache = null;
    /**
     * Lazily created single instance, guarded by the synchronized getInstance.
     */
    private static MemoryDefinitionManager instance;
    /**
     * Resolved on first use by getEngine; this class uses it only to reach the logger.
     */
    private Engine engine;

    /**
     * Private so that getInstance is the only way to obtain a manager.
     */
    private MemoryDefinitionManager() {
    }

    /**
     *
     * @return 返回唯一一个MemoryDefinitionManager 对象
     */
    public static synchronized MemoryDefinitionManager getInstance() {
        if (instance == null) {
            instance = new MemoryDefinitionManager();
        }
        return instance;
    }

    /**
     * 以固定的水位线创建流程定义的LRU缓存
     * 
     * @param ctx EngineContext
     */
    public void init(EngineContext ctx) throws NWException {
        // High watermark in megabytes, fixed here; the ctx argument is not read by this method.
        String totalMemFree = "128";

        // The low watermark is the high one minus 96, so with "128" the cache is configured with
        // 128 m high and 32 m low.
        int low_mark = Integer.parseInt(totalMemFree) - 96;

        Map attrs = new HashMap();
        attrs.put("name", "UniCache");
        attrs.put("high-watermark", totalMemFree);
        attrs.put("low-watermark", String.valueOf(low_mark));
        attrs.put("units", "m");// 单位：兆

        // Assigns a new cache object, so calling init again leaves every previously loaded
        // definition behind.
        procDefCache = CacheFactory.create("lru", attrs);// 创建缓存
    }

    public void removeProcDef(String procDefID, String versionName) {

        // Same key format as every cache put and get in this class; a null ID or version becomes
        // the text "null", e.g. ("P1", null) gives "P1#null".
        String procDefIDAndVersion = new StringBuffer(String.valueOf(procDefID)).append("#").append(
                versionName).toString();

        ProcessDef processDef = getProcFromCache(procDefIDAndVersion);

        // An absent key makes this a no-op.
        if (processDef == null) {
            return;
        }

        procDefCache.remove(procDefIDAndVersion);

    }


    /**
     * 重新加载流程定义
     * @param procDefID           流程ID
     * @param version             流程版本号
     * @throws StorageException
     */
    public ProcessDef reloadProcDef(String procDefID, String version) throws StorageException {

        // Evicts the cached copy first, so a version that no longer exists in storage is not left
        // in the cache when the read below returns null.
        removeProcDef(procDefID, version);

        ProcessDef procDef = getDefPersistence().getProcDef(procDefID, version);

        if (procDef == null) {
            return null;
        }

        // Runs every loader on the freshly read definition and caches it under the same key.
        procDef = reloadProcDef(procDef);

        return procDef;

    }

    /**
     * 按顺序加载流程定义的各部分，并将流程定义放入缓存
     * 
     * @param procDef 流程定義
     * @return 重新加载后的流程定義
     */
    private ProcessDef reloadProcDef(ProcessDef procDef) throws StorageException {

        // 1.加载RuntimeDataDefine
        loadRDDefs(procDef);

        // 2.加载Transition
        loadTransitions(procDef);

        // 3.加载流程创建者
        loadProcCreators(procDef);

        // 4. 加载该所有ActivityDef
        loadActivityDefs(procDef);

        // 5.加载ActSubProcMap
        loadActSubProcMap(procDef);

        // 6.加载ActParticipant
        loadParticipants(procDef);

        // 7.加载ActivityEventDef
        loadActEventDefs(procDef);

        // Event messages and timers attach to entries of getActList, so they must run after
        // loadActivityDefs; entries whose target activity is not in the map are dropped.
        loadEventMessageMaps(procDef);// 加载EH_EventMessage

        loadResTimer(procDef);// 加载timer

        // 用于加载EventActDataMaps和子流程参数定义，跳过类型为8和9的活动
        Vector actDefIDList = new Vector();

        // The activity map is complete at this point; activities of type 8 or 9 are left out of
        // the ID list, so event data maps and sub-process parameters are never queried for them.
        Collection acts = procDef.getActList().values();
        Iterator iterator = acts.iterator();

        while (iterator.hasNext()) {
            ActivityDef actDef = (ActivityDef) iterator.next();
            if ((actDef.getType() != 8)
                    && (actDef.getType() != 9)) {
                actDefIDList.addElement(actDef.getID());
            }
        }

        // 8.加载EventActDataMaps
        loadActEventRelDataMaps(procDef, actDefIDList);

        // 9.加载ProcParaDefs
        loadSubProcParaDefs(procDef, actDefIDList);

        // Caching happens only after every loader has finished, so a StorageException in any step
        // keeps the partly built definition out of the cache.
        procDefCache.put(new StringBuffer(String.valueOf(procDef.getID())).append("#").append(
                procDef.getVersionName()).toString(), new NonSerializCacheObject(procDef));

        return procDef;

    }

    /**
     * Has no body; calling it changes nothing.
     */
    public void reloadResInfo() throws StorageException {
    }

    public ProcessDef getProcDefByActDefID(String actDefID) throws StorageException {
        ProcessDef procDef = null;
        // The key comes from persistence on every call, so this costs a storage read even when the
        // cache holds the definition.
        String procDefAndVersion = getProcDefAndVersionByActDef(actDefID);

        procDef = getProcFromCache(procDefAndVersion);

        // 当缓存中存在 并且相应的对象没有更新时才可以取出，否则重新读数据库
        if ((procDef == null) || (isNewProcDef(procDef) == false)) {
            // On a miss or stale copy the whole definition is read by activity ID and rebuilt;
            // reloadProcDef then puts it under its own ID and version, overwriting any stale
            // entry.
            procDef = getDefPersistence().getProcDefByActDef(actDefID);
            if (procDef != null){
                procDef = reloadProcDef(procDef);
            }
        }

        return procDef;
    }

    public String getProcDefAndVersionByActDef(String actDefID) throws StorageException {

        String procDefAndVersion = getDefPersistence().getProcDefAndVersionByActDef(actDefID);
        return procDefAndVersion;
    }

    // 从cache控件中取得版本最新的流程定义对象
    public ProcessDef getProcDef(String procDefID, String versionName) throws StorageException {
        ProcessDef procDef = null;

        // 判断version是否为空，空表示未指定version，取得当前生产态的流程定义

        if (Util.isNullOrEmpty(versionName)) {
            // A null or empty version means the definition currently in production, which
            // getActiveProcDef resolves.
            return getActiveProcDef(procDefID);
        }

        procDef = getProcFromCache(new StringBuffer(String.valueOf(procDefID)).append("#").append(versionName)
                .toString());

        // 当缓存中存在 并且相应的对象没有更新时才可以取出，否则重新读数据库
        if ((procDef == null) || (isNewProcDef(procDef) == false)) {
            // The reload also evicts the old entry and returns null when storage has no such
            // version.
            procDef = reloadProcDef(procDefID, versionName);
        }

        return procDef;

    }

    private ProcessDef getProcFromCache(String procDefIDAndVersion) {

        // A null or empty key means there is nothing to look up, so null is returned without
        // touching the cache.
        if (Util.isNullOrEmpty(procDefIDAndVersion)) {
            return null;
        }

        // Entries are stored wrapped in NonSerializCacheObject by reloadProcDef; getRealObject
        // unwraps the ProcessDef.
        NonSerializCacheObject cacheObject = (NonSerializCacheObject) procDefCache
                .get(procDefIDAndVersion);

        if (cacheObject == null) {
            return null;
        }

        ProcessDef procDef = (ProcessDef) cacheObject.getRealObject();
        return procDef;
    }

    /**
     * 当传入的version为null时可以使用该方法取出当前正在生产态的流程定义
     * 
     * @param procDefID   流程的ID
     * @return 相应的流程对象，并载入相关信息
     * @throws StorageException
     */
    public ProcessDef getActiveProcDef(String procDefID) throws StorageException {

        ProcessDef procDef = null;

        // The active definition is read from storage on every call, but only its version name and
        // modified time are used; the full definition still comes from the cache or a reload.
        ProcessDef activeProcdef = getDefPersistence().getActiveProcDef(procDefID);

        if (activeProcdef == null) {
            return null;
        }

        String activeVersionName = activeProcdef.getVersionName();

        procDef = getProcFromCache(new StringBuffer(String.valueOf(procDefID)).append("#").append(
                activeVersionName).toString());
        // 缓存中没有或修改时间已变化时重新加载
        if ((procDef == null) || (isProcDefChanged(procDef, activeProcdef))) {
            // Staleness here is judged against the active definition just read, rather than a
            // second storage read as in isNewProcDef.
            procDef = reloadProcDef(procDefID, activeVersionName);
        }

        return procDef;
    }

    private boolean isProcDefChanged(ProcessDef oldProcDef, ProcessDef newProcDef) {
        Date newModifiedTime = null;
        Date oldModifiedTime = null;
        newModifiedTime = newProcDef.getModifiedTime();
        oldModifiedTime = oldProcDef.getModifiedTime();

        // Date.equals compares millisecond values, so any difference in the stored modified time
        // counts as a change.
        return !newModifiedTime.equals(oldModifiedTime);
    }

    /**
     * Builds the work item's role flag, category and application data from an activity;
     * application details are read from storage on every call.
     */
    public WorkItemInfo getWorkItemInfo(ProcessDef procDef, ActivityDef actDef)
            throws StorageException, EngineException {

        WorkItemInfo workItemInfo = new WorkItemInfo();

        // A null activity yields a WorkItemInfo with only its defaults set.
        if ((actDef == null)) {
            return workItemInfo;
        }
        workItemInfo.setNeedOperatorRole(actDef.isNeedPtcptRole());
        workItemInfo.setCategory(actDef.getCategory());
        if (!Util.isNullOrEmpty(actDef.getAppID())) {
            // 多个应用ID以逗号分隔
            String[] ids = actDef.getAppID().split(",");

            for (int i = 0; i < ids.length; i++) {

                // Each ID is used exactly as split, with no trimming, so "a1, a2" looks up " a2"
                // including the space.
                ApplicationDef appDef = getDefPersistence().getApplication(ids[i]);

                if (appDef == null) {

                    String actName = actDef.getName();
                    String info = new StringBuffer("act <").append(actName).append(">").toString();
                    // Any unknown application aborts the whole call with error code 10144 and a
                    // message such as "act <Approve>"; applications already resolved are
                    // discarded.
                    throw new EngineException(10144, info, new RuntimeException());
                }
                // 多个应用的名称、类型和URL用"|"连接
                String appType = workItemInfo.getAppType();

                // An empty type means no application has been recorded yet, so the first
                // application sets the fields and later ones are appended.
                if (appType.equals("")) {

                    workItemInfo.setAppName(appDef.getName());
                    workItemInfo.setAppType(appDef.getType());
                    workItemInfo.setAppURL(appDef.getURL());
                }
                else {

                    // Example: apps A (type t1, URL u1) then B (t2, u2) give name "A|B", type
                    // "t1|t2" and URL "u1|u2", keeping the three lists aligned by position.
                    workItemInfo.setAppName((new StringBuffer(String.valueOf(workItemInfo.getAppName()))).append(
                            "|").append(appDef.getName()).toString());
                    workItemInfo
                            .setAppType(new StringBuffer(String.valueOf(appType)).append("|").append(
                                    appDef.getType()).toString());
                    workItemInfo.setAppURL(new StringBuffer(String.valueOf(workItemInfo.getAppURL())).append("|")
                            .append(appDef.getURL()).toString());
                }
            }
        }
        return workItemInfo;
    }

    public ApplicationDef getAppDef(String appID) throws StorageException {
        // Reads straight from storage; application definitions are not cached by this class.
        ApplicationDef appDef = getDefPersistence().getApplication(appID);
        return appDef;
    }

    /**
     * 判断procDef 是不是新的流程定义 通过比较数据库中的ModifiedTime时间来判断
     * 
     * @param procDef 需要判断的流程定义
     * @return true 是
     * @throws StorageException
     */
    private boolean isNewProcDef(ProcessDef procDef) throws StorageException {
        Date newModifiedTime = null;
        Date oldModifiedTime = null;

        // Reads the stored definition each time, so every cache hit through getProcDef or
        // getProcDefByActDefID still costs a storage read.
        NWProcDef newProcDef = getDefPersistence().getProcDef(procDef.getID(),
                procDef.getVersionName());
        newModifiedTime = newProcDef.getModifiedTime();
        oldModifiedTime = procDef.getModifiedTime();

        // True means the stored and cached modified times match, so the cached copy is current;
        // callers reload when it is false.
        return newModifiedTime.equals(oldModifiedTime);

    }

    // 加载ActivityDef
    private void loadActivityDefs(ProcessDef procDef) throws StorageException {

        Vector actDefList = getDefPersistence()
                .getActDefList(procDef.getID(), procDef.getVersionName());

        for (int i = 0; i < actDefList.size(); i++) {
            ActivityDef actDef = (ActivityDef) actDefList.get(i);
            // put replaces by activity ID, so a repeated ID keeps the last activity read.
            procDef.getActList().put(actDef.getID(), actDef);
        }

    }

    // 加载Transition
    private void loadTransitions(ProcessDef procDef) throws StorageException {

        Vector transList = getDefPersistence().getTransList(procDef.getID(), procDef.getVersionName());

        for (int i = 0; i < transList.size(); i++) {
            TransitionDef transitionDef = (TransitionDef) transList.get(i);
            procDef.addTransition(transitionDef);
        }

    }

    // 为ActivityDef加载Participants
    private void loadParticipants(ProcessDef procDef) throws StorageException {

        Vector partiList = getDefPersistence().getPartiList(procDef.getID(), procDef.getVersionName());

        for (int i = 0; i < partiList.size(); i++) {
            Operator objOperator = (Operator) partiList.get(i);
            // Each participant goes to the activity named by its actDefID, which must already be
            // in the activity map and must be a ManualActDef.
            ManualActDef actDef = (ManualActDef) procDef.getActList().get(
                    objOperator.getActDefID());
            actDef.getParticipants().add(objOperator);

        }

    }

    private void loadEventMessageMaps(ProcessDef procDef) throws StorageException {
        Vector eventMessages = getDefPersistence().selectEventMessageMapList(procDef.getID(),
                procDef.getVersionName());

        for (int i = 0; i < eventMessages.size(); i++) {
            NWEngineEventImpl eventMessage = (NWEngineEventImpl) eventMessages.get(i);

            // 流程级的事件信息添加到procDef中的EventMessageList中
            if (eventMessage.getDefId().equals(eventMessage.getProcDefID())) {

                // Keyed by the event type as a string, so a later message of the same type
                // replaces an earlier one; getProcEvent and getActEvent look messages up by this
                // key.
                procDef.getEventMessageList().put(String.valueOf(eventMessage.getType()),
                        eventMessage);
            }
            else {
                // 为ACTIVITY分支添加其它节点上的事件信息
                ActivityDef actDef = (ActivityDef) procDef.getActList()
                        .get(eventMessage.getDefId());
                // Messages for activities that are not in this definition are skipped.
                if (actDef != null) {
                    actDef.getEventMessageList().put(String.valueOf(eventMessage.getType()),
                            eventMessage);
                }
            }

        }

    }

    private void loadResTimer(ProcessDef procDef) throws StorageException {

        Vector timerEntitys = getDefPersistence().selectResTimerList(procDef.getID(),
                procDef.getVersionName());

        for (int i = 0; i < timerEntitys.size(); i++) {
            NWTimerEntityImpl timerEntity = (NWTimerEntityImpl) timerEntitys.get(i);
            // 为ProcDef添加计时器
            if (timerEntity.getObjType() == 1) {

                // Object type 1 marks a process-level timer; any other type is matched to an
                // activity by object ID, and a later timer for the same target replaces the
                // earlier one.
                procDef.setTimerEntity(timerEntity);
            }
            else {

                // 为ACTIVITY添加计时器
                ActivityDef actDef = (ActivityDef) procDef.getActList()
                        .get(timerEntity.getObjId());
                if (actDef != null) {
                    actDef.setTimerEntity(timerEntity);
                }
            }

        }

    }

    // 为ProcDef加载ParameterDef
    private void loadSubProcParaDefs(ProcessDef procDef, Vector actDefIDs) throws StorageException {

        // Queried with the activity ID list built in reloadProcDef, which omits activities of type
        // 8 and 9.
        Vector subProcParaList = getDefPersistence().getSubProcParaDefList(actDefIDs);
        for (int i = 0; i < subProcParaList.size(); i++) {
            ParameterDef paraDef = (ParameterDef) subProcParaList.get(i);

            SubProcActDef actDef = (SubProcActDef) procDef.getActList().get(paraDef.getActDefID());
            // Parameters whose activity is not in this definition are ignored; a matching activity
            // must be a SubProcActDef.
            if (actDef != null) {
                // 从数据库中取出的跟actDef关联的procParaDefine中的variable数据是ID，执行时要用
                // 所以需要在运行时把procParaDefine中variabledefID置换为Name，以方便执行
                setProcParaDef(procDef, paraDef);
                // Appends to the live list held by the activity, not to the copies that
                // getActSubProcParas hands out.
                actDef.getActSubProcParaList().add(paraDef);
            }
        }

    }

    /**
     * actProcSubPar定义表中关联的流程变量也是ID 把Name set到procParaDef中
     */
    private void setProcParaDef(ProcessDef procDef, ParameterDef paraDef) {

        // The original ID is kept in this local, so each comparison in the loop is made against
        // the ID even after a replacement.
        String subActProcVarName = paraDef.getSubActProcVarName();
        Vector varTable = procDef.getVariableList();

        // The loop does not stop at the first match, so if several variables share the ID the last
        // one's name wins; with no match the ID stays in place.
        for (int i = 0; i < varTable.size(); i++) {
            Variable variable = (Variable) varTable.get(i);
            if (variable.getDefID().equals(subActProcVarName)) {
                paraDef.setSubActProcVarName(variable.getName());
            }
        }
    }

    // 为activityDef 加载SubProcesDef
    private void loadActSubProcMap(ProcessDef procDef) throws StorageException {

        Vector subProcDefList = getDefPersistence().selectActSubProcMap(procDef.getID(),
                procDef.getVersionName());

        for (int i = 0; i < subProcDefList.size(); i++) {
            ActSubProcMap actSubProcMap = (ActSubProcMap) subProcDefList.get(i);
            SubProcActDef actDef = (SubProcActDef) procDef.getActList().get(
                    actSubProcMap.getActDefID());

            if (actDef != null) {

                // The activity's own fields and the new SubProcessDef receive the same server, ID,
                // version, coupling and bind type; only the activity also gets the sub-process
                // name.
                actDef.setSubprocServerID(actSubProcMap.getSubProcServerName());
                actDef.setSubprocID(actSubProcMap.getSubProcDefID());
                actDef.setSubprocVersionName(actSubProcMap.getSubProcVersionName());
                actDef.setCoupleType(actSubProcMap.getCoupleType());
                actDef.setSubprocName(actSubProcMap.getSubprocName());
                actDef.setSubprocBindType(actSubProcMap.getBindType());

                SubProcessDef subProc = new SubProcessDef();

                subProc.setActDefID(actSubProcMap.getActDefID());
                subProc.setServerName(actSubProcMap.getSubProcServerName());
                subProc.setProcDefID(actSubProcMap.getSubProcDefID());
                subProc.setCouplType(actSubProcMap.getCoupleType());
                subProc.setProcVersion(actSubProcMap.getSubProcVersionName());
                subProc.setBindType(actSubProcMap.getBindType());

                actDef.setSubProcDef(subProc);
            }
        }

    }

    // 加载流程变量定义
    private void loadRDDefs(ProcessDef procDef) throws StorageException {

        // Loaded first in reloadProcDef, because setProcParaDef later resolves parameter variable
        // IDs against this list.
        Vector variableList = getDefPersistence().getVariableList(procDef.getID(),
                procDef.getVersionName());
        for (int i = 0; i < variableList.size(); i++) {
            Variable variable = (Variable) variableList.get(i);
            procDef.addVariable(variable);
        }

    }

    // 为Process加载CreatorDef
    private void loadProcCreators(ProcessDef procDef) throws StorageException {

        Vector creators = getDefPersistence()
                .getProcCreators(procDef.getID(), procDef.getVersionName());

        for (int i = 0; i < creators.size(); i++) {

            Operator operator = (Operator) creators.get(i);
            // Appends to the creator list, so creators keep the order in which storage returns
            // them.
            procDef.getCreatorList().addElement(operator);
        }

    }

    /**
     * Has no body, so step 7 in reloadProcDef loads nothing.
     */
    private void loadActEventDefs(ProcessDef procDef) throws StorageException {
    }

    private String getVariableNameByID(Vector variables, String variableID) {

        // 取出和id关联的variable
        for (int i = 0; i < variables.size(); i++) {

            Variable variable = (Variable) variables.get(i);

            // Returns the name of the first variable whose definition ID matches, or the ID itself
            // when none does, e.g. ID "v9" with no match comes back as "v9".
            if (variable.getDefID().equals(variableID)) {

                return variable.getName();
            }
        }
        return variableID;
    }

    // 从数据库中把外部事件数据取出，关联到事件节点
    private void loadActEventRelDataMaps(ProcessDef procDef, Vector actDefIDs)
            throws StorageException {

        Vector actEventList = getDefPersistence().getActEventRelDataMaps(actDefIDs);
        EventActDataMap eventActData = null;
        for (int i = 0; i < actEventList.size(); i++) {
            eventActData = (EventActDataMap)actEventList.get(i);
            EventActDef actDef = (EventActDef)procDef.getActList().get(eventActData.getActDefID());
            // Activity IDs with no entry in this definition are skipped; a matching activity must
            // be an EventActDef.
            if(actDef != null){
                actDef.getActEventParaList().add(eventActData);
            }
        }
    }

    /**
     * Has no body.
     */
    private void loadEvents() throws StorageException {

    }


    /**
     * Always returns null, whatever ID is passed.
     */
    public ActivityDef getRelativeActDef(String actDefID) {
        ActivityDef ret = null;
        return ret;
    }

    public Engine getEngine() {
        if (engine == null) {
            try {
                engine = EngineFactory.getEngine();
            }
            catch (Exception e) {
                // A failure is only printed and engine stays null, so the next call tries again.
                e.printStackTrace();
            }
        }
        return engine;
    }

    public NWEngineEvent getActEvent(String actDefId, int eventId) throws StorageException {
        NWEngineEvent event = null;
        // The definition is found through the cache, with the same staleness check as
        // getProcDefByActDefID.
        ProcessDef procDef = getProcDefByActDefID(actDefId);

        if (procDef != null) {
            ActivityDef actDef = procDef.getActDef(actDefId);
            if (actDef != null) {
                event = (NWEngineEvent)actDef.getEventMessageList().get(String.valueOf(eventId));
                // Messages are reloaded only when the activity has none at all; if it holds other
                // types but not this one, null is returned without a storage read.
                if (event == null && actDef.getEventMessageList().isEmpty()) {

                    // Reloads messages for the whole definition into the cached objects, replacing
                    // entries of the same type.
                    this.loadEventMessageMaps(procDef);
                    event = (NWEngineEvent)actDef.getEventMessageList()
                            .get(String.valueOf(eventId));
                    if (event == null) {
                        this.getEngine().getLogger()
                                .info("Reload Activity Event Message is null,"
                                        + "the message in database has been deleted."
                                        + "the actDefID is :" + actDefId + ",when getActEvent "
                                        + "eventID :" + eventId);
                    }

                }
            }
            else {
                // Reached when the definition holds no activity with this ID; the event stays
                // null.
                this.getEngine().getLogger().info(
                        "Get actDef is null,the processDefine ID :" + procDef.getID()
                                + ",versionName :" + procDef.getVersionName() + ",actDefID is :"
                                + actDefId + ",when getActEvent " + "eventID :" + eventId);
            }
        }
        else {
            this.getEngine().getLogger().info(
                    "Get actDef is null,actDefID is :" + actDefId + ",when getActEvent "
                            + "eventID :" + eventId);
        }
        return event;
    }

    public NWEngineEvent getProcEvent(String procDefId, String procVersionName, int eventId)
            throws StorageException {
        NWEngineEvent event = null;
        ProcessDef procDef = getProcDef(procDefId, procVersionName);
        if (procDef != null) {
            event = (NWEngineEvent)procDef.getEventMessageList().get(String.valueOf(eventId));
            // The same lazy reload rule as getActEvent, applied to process-level messages.
            if (event == null && procDef.getEventMessageList().isEmpty()) {
                this.loadEventMessageMaps(procDef);
                event = (NWEngineEvent)procDef.getEventMessageList().get(String.valueOf(eventId));
                if (event == null) {
                    this.getEngine().getLogger().info(
                            "Reload process Event Message is null,"
                                    + "the message in database has been deleted"
                                    + ".procDefId[" + procDefId + "]" + ",versionName["
                                    + procVersionName + "],when getProcEvent" + " eventID:"
                                    + eventId);
                }
            }
        }
        return event;
    }
    
    public void clearMemoryCache() throws EngineException {
        // Guards against clearing before init has created the cache.
        if (procDefCache != null){
            procDefCache.clear();
        }     
    }
}
