/*
 * Holds an activity template's editable properties in memory and reads or writes its related rows
 * (participants, engine events, subprocess parameters and a timer) through the session's
 * persistence layer. Most statements are built by ActDefPopulate from the id given to setId, so
 * that id must be set before any storage call. Setters touch no storage. update() writes the
 * fields, then rebuilds the subprocess binding, and clears parameter definitions when the
 * subprocess is removed or replaced. Events and timers are all keyed by one fixed version name.
 */
package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.data.ActDefPopulate;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.util.Util;

import java.util.Vector;

public class NWActTempletImpl implements com.neusoft.uniflow.api.def.NWActTemplet
{
    /**
     * Key for every statement built here. It starts empty, so setId must run before any add, open,
     * remove or update call, or they target the empty id.
     */
    private String id = "";

    private NWSessionImpl session;

    /**
     * Taken once from the session in the constructor and reused by every query; only modifyApp
     * asks the session again.
     */
    private IPersistence persistence;
    
    //属性
    private String appId = "";
    private String businessCategory = "";
    private String categoryTreeId = "";
    private String description = "";
    private String name = "";
    private String extProperties = "";
    private String customizedType = "";
    
    /**
     * -1 until setOperationAction is called; getParallelRule returns it unchanged.
     */
    private int operatorAction = -1;

    private int type;

    /**
     * Stored as 1 or 0 by setNeedPtcptRole; the int default 0 reads as false.
     */
    private int needPartRole;

    private String eventReceiver = "";

    /**
     * -1 until setOperationLevel is called.
     */
    private int operationLevel = -1;

    private String preCondition = "";

    private String subProcId = "";

    private String subProcVersion = "";

    private int subProcBindType;

    private String postCondition = "";

    private int subProcCoupleType;

    private String subProcServerId = "";

    private String subProcName = "";

    public NWActTempletImpl(NWSessionImpl session)
    {
        this.session = session;
        persistence = session.getPersistence();
    }

    public int addEngineEvent(NWEngineEvent engineEvent)
            throws NWException
    {
        // Overwrites whatever version name the caller set with the fixed default, so the stored
        // event matches what createEventEntity produces.
        engineEvent.setProcVersionName(getDefaultVersion());
        String sql = ActDefPopulate.insertEngineEvent(this.id, engineEvent);
        return persistence.executeUpdate(sql);
    }

    public void setId(String id)
    {
        this.id = id;
    }     

    public int addParticipant(NWParticipantEntity ptcptEntity)
            throws NWException
    {
    	String sql = ActDefPopulate.insertParticipant(id, ptcptEntity);
        return persistence.executeUpdate(sql);
    }

    public int addSubprocParam(NWParam subprocParam) throws NWException
    {
    	String sql = ActDefPopulate.addSubprocParam(id, subprocParam);
        return persistence.executeUpdate(sql);
    }

    public int addTimer(NWTimerEntity timer) throws NWException
    {
       // Looks for an existing timer row for this template and the default version, then chooses
       // between update and insert; only the first matching row is used.
       NWResultSet rs = persistence.executeQuery(ActDefPopulate.selectTimers(this.id, this.getDefaultVersion()));
       String sql = "";
       if(rs.next()){
    	   ((NWTimerEntityImpl) timer).setId(rs.getString("timer_id"));
    	   sql = ActDefPopulate.updateTimer(timer);
       }else{
    	   sql = ActDefPopulate.insertTimer(timer);
       }
       // Returns the affected row count from whichever statement ran.
       return persistence.executeUpdate(sql);
    }

    public NWEngineEvent createEventEntity() throws NWException
    {
        NWEngineEventImpl event = new NWEngineEventImpl();
        event.setDefId(this.id);
        event.setProcVersionName(getDefaultVersion());
        return event;
    }

    public NWParticipantEntity createParticipant() throws NWException
    {
        return new NWParticipantEntityImpl();
    }

    public NWParam createSubprocParam() throws NWException
    {
        return new NWParamImpl();
    }
    
    public NWTimerEntity createTimer() throws NWException
    {
    	NWTimerEntityImpl timer = new NWTimerEntityImpl();
    	// This GUID survives only if addTimer finds no stored timer; otherwise addTimer swaps in
    	// the stored id.
    	timer.setId(Util.generateGUID());
    	timer.setObjId(this.id);
    	timer.setObjType(0);
    	timer.setObjVersion(getDefaultVersion());
    	return timer;
    }
    
    public NWActPara getActPara(String acttempID, int invokeType)throws NWException
    {
    	// Delegates to NWOtherDefManager, keyed by this template's id and the given invoke type.
    	return new NWOtherDefManager(session).getActPara(this.id, invokeType);
    }
    
    public String getAppID()
    {
    	// setAppId can store null; this maps it back to an empty string, while the other getters
    	// return their fields as stored.
    	if(this.appId == null){
    		return "";
    	}else{
    		return this.appId;
    	}
    }

	public String getBusinessCategory()
    {
       return businessCategory;
    }

	public String getCategoryTreeID()
    {
        return categoryTreeId;
    }

	public String getDescription()
    {
	   return description;
    }

	public String getID()
    {
        return this.id;
    }

	public byte[] getIcon() throws NWException
    {
	   return null;
    }

	public String getName()
    {
	   return name;
    }

	public int getParallelRule()
    {
	   return operatorAction;
    }

	public String getCustomizedType() {
		return customizedType;
	}

	public void setCustomizedType(String customizedType) {
		this.customizedType = customizedType;
	}

	public NWTimerEntity getTimer() throws NWException
    {
       NWTimerEntityImpl timerEntity = null;
       String sql = ActDefPopulate.selectTimers(this.id, this.getDefaultVersion());
       NWResultSet rs = persistence.executeQuery(sql);
       // Returns null when no timer row exists; only the first row is read.
       if(rs.next()){
    	   timerEntity = new NWTimerEntityImpl();
    	   WorkflowObjectInitializer.initNWTimerEntity(timerEntity, rs);
       }
       return timerEntity;
    }

	public int getType()
    {
	   return this.type;
    }

	public void setType(int type)
	{
		this.type = type;
	}
	
	public boolean isNeedPtcptRole()
    {
	   // True only for the stored value 1.
	   return this.needPartRole == 1;
    }

	public void modifyApp(String appids) throws NWException
    {
		String sql = ActDefPopulate.modifyApp(appids, this.id);
        session.getPersistence().executeUpdate(sql);
    }

	public Vector openEngineEventList() throws NWException
    {
		Vector engineEventList = new Vector();
        String sql = ActDefPopulate.selectEngineEvents(this.id);
        NWResultSet rs = this.persistence.executeQuery(sql);
        // One new event object per row, in result-set order; no rows gives an empty Vector, not
        // null.
        while (rs.next())
        {
        	NWEngineEventImpl ptcptEntity = new NWEngineEventImpl();
            WorkflowObjectInitializer.initNWEngineEvent(ptcptEntity, rs);
            engineEventList.add(ptcptEntity);
        }
        return engineEventList;    
    }

	public Vector openParticipantList() throws NWException
    {
		Vector ptcptEntityList = new Vector();
        String sql = ActDefPopulate.selectParticipants(this.id);
        NWResultSet rs = this.persistence.executeQuery(sql);
        // Same row-to-object pattern as openEngineEventList, for participant entries.
        while (rs.next())
        {
        	NWParticipantEntityImpl ptcptEntity = new NWParticipantEntityImpl();
            WorkflowObjectInitializer.initNWParticipantEntity(ptcptEntity, rs);
            ptcptEntityList.add(ptcptEntity);
        }
        return ptcptEntityList;
    }

	public Vector openSubprocParamList() throws NWException
    {
		Vector paramList = new Vector();
        String sql = ActDefPopulate.selectSubprocParams(this.id);
        NWResultSet rs = this.persistence.executeQuery(sql);     
        while (rs.next())
        {
        	NWParamImpl param = new NWParamImpl();
            WorkflowObjectInitializer.initNWParam(param, rs);
            paramList.add(param);
        }
        return paramList;
    }

	public int removeAllParticipants() throws NWException
    {
        String sql = ActDefPopulate.deleteAllParticipants(this.id);
                
        return persistence.executeUpdate(sql);
    }

	public int removeAllSubprocParams() throws NWException
    {
        String sql = ActDefPopulate.deleteAllSubprocParams(this.id);
              
        return persistence.executeUpdate(sql);
    }

	public int removeParticipant(NWParticipantEntity ptcptEntity) throws NWException
    {
		String sql = ActDefPopulate.removeParticipant(this.id,
				ptcptEntity);
        return persistence.executeUpdate(sql);
    }

	public int removeTimer() throws NWException
    {
      // Built from the id alone, unlike addTimer and getTimer, which also pass the default
      // version.
      String sql = ActDefPopulate.deleteAllTimer(this.id);
        
      return persistence.executeUpdate(sql);      
    }

	public void setBusinessCategory(String category)
    {
       this.businessCategory = category;
    }

	public void setCategoryTreeID(String id)
    {
      this.categoryTreeId = id;
    }

	public void setExtProp(String extProp)
    {
        extProperties = extProp;
    }

	public String getExtProp()
	{
		return extProperties;
	}
	
	public void setIcon(byte[] icon) throws NWException
    {
    }

	public void setMsgReceiver(String msgReceiver)
    {
	   this.eventReceiver = msgReceiver;
    }

	public String getMsgReceiver()
	{
		return eventReceiver;
	}

	public void setNeedPtcptRole(boolean needPartRole)
    {
       if (needPartRole)
       {
          this.needPartRole = 1;
       }
       else
       {
           this.needPartRole = 0;
       }  
    }

	public void setOperationLevel(int operationLevel)
    {
       this.operationLevel = operationLevel;
    }
	
	public int getOperationLevel()
	{
		return this.operationLevel;
	}

	public void setPreCondition(String preCondition)
	{
		this.preCondition = preCondition;
	}

	public void setSubprocID(String subProcId)
    {
	    this.subProcId = subProcId;
    }

	public void setSubProcVersion(String subProcName)
    {
	   this.subProcVersion = subProcName;
    }

	public int update() throws NWException
    {
		
		// Writes the template's own columns first. ret holds that row count only until the
		// subprocess branch below may replace it.
		String updateSql = ActDefPopulate.update(this);
		int ret = persistence.executeUpdate(updateSql);
        
        //清理子流程定义
        if(Util.isNullOrEmpty(this.subProcId))
        {
            removeAllSubprocParams();//删除参数定义
            persistence.executeUpdate(
            		ActDefPopulate.deleteSubProc(this.id));
        }
        else
        {
            //判断是应用不同的子流程，还是改变了子流程参数定义
            String selectSubproc = ActDefPopulate.selectSubProcDefID(this.id);
            NWResultSet rs = persistence.executeQuery(selectSubproc);
            // Parameters are deleted only when a stored binding points at a different subprocess.
            // If the id is unchanged they are kept and only the binding row is rewritten. If no
            // row is stored there is nothing to compare, so the parameters stay.
            if(rs.next()){
	            String oldSubprocID = rs.getString(1);
	            if(!oldSubprocID.equals(this.subProcId)){           
	                removeAllSubprocParams();//删除参数定义               
	            }
            }
            // Delete-then-insert replaces the binding row. ret becomes the insert count, so with a
            // subprocess set the check below reflects the insert rather than the main update.
            persistence.executeUpdate(
            		ActDefPopulate.deleteSubProc(this.id));
            String insertSubproc = ActDefPopulate.insertSubProc(this);
            ret = persistence.executeUpdate(insertSubproc);
        }
        
        // Example: with an empty subProcId, a main update touching 0 rows gives ret 0 and throws
        // NWException 30037 with the template id; touching 1 row returns 1.
        if (ret < 1)
        {
            throw new NWException(30037, this.id);
        }
        return ret;
    }

	public void setDescription(String desc)
    {
	   description = desc;
    }

	public void setName(String name)
    {
	   this.name = name;
    }

	public void setOperationAction(int operatorAction)
    {
	   this.operatorAction = operatorAction;
    }

	public void setPostCondition(String postCondition)
	{
		this.postCondition = postCondition;
	}

	public String getPostCondition()
	{
		return postCondition;
	}

	public String getSubProcID()
    {
       return subProcId;
    }

	public String getSubProcVersion()
    {
	   return subProcVersion;
    }
	
	public String getPreCondition()
	{
		return preCondition;
	}

	public void setAppId(String app) {
		this.appId = app;
	}

	/**
	 * Every timer and event this class creates, stores or looks up uses this one constant as its
	 * version, so addTimer and getTimer find what createTimer and addEngineEvent wrote.
	 */
	private String getDefaultVersion(){
		//这里没有版本信息，使用缺省版本
		return "ActTempletVersion";
	}

	public void setSubProcCoupleType(int coupleType)
	{
		this.subProcCoupleType = coupleType;
	}

	public int getSubProcCoupleType()
	{
		return this.subProcCoupleType;
	}

	public String getSubProcServerID()
	{
		return this.subProcServerId;
	}

	public void setSubProcServerID(String serverId)
	{
		this.subProcServerId = serverId;
	}
	
	public String getSubProcName()
	{
		return subProcName;
	}

	public void setSubProcName(String subProcName)
	{
		this.subProcName = subProcName;
	}

	public int getSubProcBindType()
	{
		return subProcBindType;
	}

	public void setSubProcBindType(int bindType) {
		this.subProcBindType = bindType;
	}
}
