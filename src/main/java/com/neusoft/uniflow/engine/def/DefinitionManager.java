/*
 * Abstract base for the engine's definition store. Subclasses load, cache, reload and drop process
 * definitions by id and version, resolve applications, work-item info, events and activity
 * definitions, and clear the in-memory cache. The base class itself keeps only two persistence
 * references, set from outside through setters, and a SQL buffer that subclasses can use.
 * Subclasses receive the engine context through init.
 */
package com.neusoft.uniflow.engine.def;

import com.neusoft.uniflow.api.def.NWEngineEvent;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.EngineContext;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.persist.IDefPersistAdaptor;
import com.neusoft.uniflow.persistence.IPersistence;

import java.io.Serializable;

public abstract class DefinitionManager implements Serializable{

    /**
     * Initial capacity is 512 characters. Because this is an instance field, appended text stays
     * in the buffer until a subclass resets its length.
     */
    protected StringBuffer sql = new StringBuffer(512);

    public DefinitionManager() {
    }

    /**
     * Set-up hook that hands the engine context to the concrete manager.
     */
    public abstract void init(EngineContext context) throws NWException;

    /**
     *   重载流程定义
     * @param procDefID
     * @param versionName
     * @return
     * @exception StorageException
     */
    public abstract ProcessDef reloadProcDef(String procDefID,
                                           String versionName) throws StorageException;

    public abstract void reloadResInfo() throws StorageException;
    /**
     *  获取流程定义
     * @param procDefID
     * @param versionName
     * @return
     * @exception StorageException
     */
    public abstract ProcessDef getProcDef(String procDefID, String versionName) throws StorageException;

    public abstract void removeProcDef(String procDefID,String versionName);

    /**
     * 获取应用定义.
     *  @param appID
     * @return
     * @exception StorageException
     */
    public abstract ApplicationDef getAppDef(String appID) throws StorageException;

    /**
     * 获取活动节点的工作项信息.
     * @param definition
     * @param activitydef
     * @return
     * @exception StorageException
     */
    public abstract WorkItemInfo getWorkItemInfo(ProcessDef definition, ActivityDef activitydef) throws StorageException,
            EngineException;

    /**
     * 清空当前内存中的流程定义
     * @exception EngineException
     */
    public abstract void clearMemoryCache() throws EngineException;

    /**
     * 根据流程ID(不含版本号)获取最新启用的流程定义
     * @param procDefID
     * @return
     * @exception StorageException
     */
    public abstract ProcessDef getActiveProcDef(String procDefID) throws StorageException;

    /**
     * 根据活动ID获取活动定义
     * @param actDefID
     * @return
     */
    public abstract ActivityDef getRelativeActDef(String actDefID);

    /**
     * Null until setDefPersistence is called, because nothing in this class creates an adaptor.
     */
    public IDefPersistAdaptor getDefPersistence() {
        return defPersistence;
    }

    public void setDefPersistence(IDefPersistAdaptor persistence) {
        defPersistence = persistence;
    }

    /**
     * Two separate references, one for definition persistence and one for general persistence,
     * both plain fields assigned from outside.
     */
    private IDefPersistAdaptor defPersistence;
    private IPersistence persistAdaptor;

    public IPersistence getPersistAdaptor() {
        return persistAdaptor;
    }

    public void setPersistAdaptor(IPersistence persistAdaptor) {
        this.persistAdaptor = persistAdaptor;
    }

  /**
   * Abstract lookups of the process that owns an activity and of activity or process events. The
   * activity event is keyed by an int version, while the process event takes a version name and an
   * event type code.
   */
  public abstract ProcessDef getProcDefByActDefID(String actDefID) throws StorageException;
  public abstract NWEngineEvent getActEvent(String procDefID,int version) throws StorageException;
  public abstract NWEngineEvent getProcEvent(String procDefID,String versionName,int eventType) throws StorageException;
}
