/*
 * Extends the API activity definition with an event-message table, an optional timer entity and
 * lookup of a compensation activity. getCompensationActDef builds that compensation definition
 * either by cloning this activity or by creating a blank one through the workflow object factory.
 * It then remaps the type code and caches the result in the inherited compensationAct field, so
 * later calls return the same object.
 */
package com.neusoft.uniflow.engine.def;

import com.neusoft.uniflow.api.def.NWActDefImpl;
import com.neusoft.uniflow.api.def.NWTimerEntity;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.factory.WorkflowObjectFactory;
import com.neusoft.uniflow.util.Util;

import java.util.Hashtable;

/**
 * 活动节点基本属性定义
 */

public class ActivityDef extends NWActDefImpl{
    /**
     * getEventMessageList returns this same table, so callers fill and read it in place.
     */
    private Hashtable eventMessage = new Hashtable();

    private NWTimerEntity timerEntity;
    /**
     * 获取触发事件的消息列表
     * @return
     */
    public Hashtable getEventMessageList() {
        return eventMessage;
    }

    /**
     * 设置时钟实体
     * @param timerEntity
     */
    public void setTimerEntity(NWTimerEntity timerEntity) {
        this.timerEntity = timerEntity;
    }

    /**
     * 获取时钟实体
     * @return
     */
    public NWTimerEntity getTimerEntity() {
        return timerEntity;
    }

    /**
     * Passes the id to the superclass and records the owning process version name.
     */
    public ActivityDef(String id,String versionName){
        super(id);  
        setProcVersionName(versionName);
    }
    public ActivityDef(){
      
    }
    /**
     * 获取当前活动的补偿活动定义，结果会被缓存
     */
	public ActivityDef getCompensationActDef() throws NWException {
		// A built compensation definition is reused, but a null result is not cached, so a miss is
		// worked out again on every call.
		if (compensationAct != null)
			return compensationAct;

        String compensationName = getExtendProperty("$compensationName");//当前节点的补偿事项
		
		int actType = getType();
        ActivityDef compActDef = null;
        // For type codes 16, 2, 19, 8 and 20 the clone itself is the compensation, and its name is
        // this activity's own name rather than $compensationName.
        if (actType == 16
				|| actType == 2
				|| actType == 19
				|| actType == 8
				|| actType == 20) {
			// 对于这些类型的，先克隆自己
			compActDef = cloneActivity();
		    compensationName = getName();

        }else if (!Util.isNullOrEmpty(compensationName)) {
			String compensationApplication = this.getExtendProperty("$compensationApplication");

            DefinitionManager defmgr = EngineFactory.getEngine().getDefinitionManager();
            ApplicationDef appdef = null;
            // Without $compensationApplication the type stays url, so the activity is cloned. An
            // application of type wform is also cloned, and any other type gets a blank factory
            // definition that carries this activity's id.
            String type = "url";

            if (!Util.isNullOrEmpty(compensationApplication)) {
                appdef =  defmgr.getAppDef(compensationApplication);
                type = appdef.getType();

            }
            if ( type.equalsIgnoreCase("url") || type.equalsIgnoreCase("wform") ||  type.equalsIgnoreCase("wform")) {
                compActDef = cloneActivity();
            }
            else  {
            	compActDef = WorkflowObjectFactory.createActDef(0);
            	compActDef.setID(id);
            }
            compActDef.setAppID(compensationApplication);
            compActDef.setName(compensationName);
		}		

        // Remap example: a cloned type-16 activity becomes 25. Types other than 0, 1, 2, 16 and
        // 20, such as 19 or 8, keep their code.
        if (compActDef != null ) {
        	
        	// 将活动类型映射为对应的补偿类型
        	int type = compActDef.getType();
        	if (type==0) 
        		compActDef.setType(23);
        	else if (type==1) 
        		compActDef.setType(22);
        	else if (type==16) 
        		compActDef.setType(25);
        	else if (type==20) 
        		compActDef.setType(28);
        	else if (type==2) 
        		compActDef.setType(24);
        	
            compensationAct = compActDef;

        }

		return compActDef;

    }
    
    /**
     * Uses the superclass clone and wraps CloneNotSupportedException in NWException after printing
     * it.
     */
    private ActivityDef cloneActivity() throws NWException
    {
        ActivityDef compActDef = null;
        try
        {
            compActDef = (ActivityDef)this.clone();
        }
        catch(java.lang.CloneNotSupportedException e)
        {
            e.printStackTrace();
            throw new NWException(e);
        }
        
        return  compActDef;

    }
}
