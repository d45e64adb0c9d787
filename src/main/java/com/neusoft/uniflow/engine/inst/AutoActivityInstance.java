/*
 * Runs an automatic activity by handing its application to an asynchronous invocation service,
 * then either completing at once or waiting for the application. Completion adds cleanup of this
 * instance's queued application messages after the superclass completion. Compensation simply
 * reruns execute, rollback collection returns only this instance, and withdraw is refused.
 */
package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.def.ApplicationDef;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.service.app.AppAsyncInvokeServiceFactory;
import com.neusoft.uniflow.util.Util;

import java.util.Map;
import java.util.Vector;

/**
 * 自动活动实例类
 */

public class
AutoActivityInstance extends BusinessActInst {

    public AutoActivityInstance() {
    }

    public AutoActivityInstance(String psnID) {
        super(psnID);
    }

    /**
     * 异步调用活动所设置的应用;同步应用直接完成活动
     *
     * @throws NWException
     */
    public void execute() throws NWException {
        // Variables are loaded lazily, only when none are held yet.
        if (variables == null)
            variables = getVariableList();
        // An unset application ID and a deleted application both throw EngineException with the
        // same code, told apart only by the message.
        if (Util.isNullOrEmpty(getAppDefID())) {
            throw new EngineException(10140,
                    "because the auto activity hasn't set a application.actID<" + getActDefID() + ">"
                            + ",actName<" + getName() + ">");
        }
        ApplicationDef appDef = getDefManager().getAppDef(getAppDefID());
        if (appDef == null) {
            throw new EngineException(10140,
                    "because the application is deleted. appID<" + getAppDefID() + ">");
        }
        // The state becomes 1 only after invokeApp returns, so if invokeApp throws, the state is
        // left unchanged.
        AppAsyncInvokeServiceFactory.getService().invokeApp(600, getActInstID(), getPriority(), 600,
                appDef.getHost());
        setState(1);
        // Sync mode 0 finishes immediately through com_complete. Any other mode leaves the
        // activity open and registers an overtime watch only for a positive limit, so a limit of 0
        // adds none.
        if (appDef.getSynchMode() == 0) {
            com_complete();
        } else {
               // 判断设置的超时限制时间
            if (getLimitTime() > 0)
                getActInstPersistAdaptor().addOverTimeObject(this);
            actInstLogEvent(41002);
        }
    }

    public void complete() throws NWException {
        // Superclass completion runs first, and only then are this instance's queued application
        // messages removed.
        super.complete();
        // 清除应用队列消息
        getActInstPersistAdaptor().deleteAppQueueMessages(this);
    }

    public void deleteEntity() throws NWException {
        super.deleteEntity();
    }

    /**
     * 提供给补偿流程进行的补偿调用
     */
    protected void executeCompensation() throws NWException {
        // 重新执行该活动
        execute();
    }

    /**
     * The map is not read, and the returned list holds exactly this instance.
     */
    protected Vector openInnerCanRollBackableActs(Map actInstMap)
            throws NWException {
        // 建立返回列表
        Vector rollBackList = new Vector();
        // 把自己添加进去
        rollBackList.add(this);
        // 返回列表
        return rollBackList;
    }

    /**
     * 是否支持退回;自动活动不支持
     *
     * @param actInstMap
     * @return false
     * @throws NWException
     */
    protected boolean isSupportWithDraw(Map actInstMap) throws NWException {
        return false;
    }
}
