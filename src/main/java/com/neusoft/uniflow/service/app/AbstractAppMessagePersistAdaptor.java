package com.neusoft.uniflow.service.app;

import com.neusoft.uniflow.appmgr.AppMessage;
import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.persist.common.BusinessPersistAdaptor;

/**
 * 应用消息数据访问接口
 */
public abstract class AbstractAppMessagePersistAdaptor extends BusinessPersistAdaptor {

    /**
     * 添加消息
     * 
     * @param msg 消息对象
     */
    public abstract int add(ApplicationMessage msg) throws NWException;
    
    /**
     * 添加消息（兼容旧版本）
     */
    public abstract int addOldAppMessage(AppMessage appMessage) throws NWException;
    
}
