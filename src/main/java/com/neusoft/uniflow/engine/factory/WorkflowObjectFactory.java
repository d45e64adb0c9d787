/*
 * Turns integer type codes into the engine's process, activity definition, activity instance and
 * work item objects. Each creator picks a concrete class in a switch and then writes the code into
 * the new object's type field, so several codes can share one class yet stay distinguishable. The
 * WithID variants call the plain creator first and then assign a fresh GUID from Util; the plain
 * creators leave the ID to the caller. Process and activity instances can be built with or without
 * a psnID passed to their constructors.
 */
package com.neusoft.uniflow.engine.factory;

import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.BranchActDef;
import com.neusoft.uniflow.engine.def.EventActDef;
import com.neusoft.uniflow.engine.def.ManualActDef;
import com.neusoft.uniflow.engine.def.ParallelActDef;
import com.neusoft.uniflow.engine.def.SubProcActDef;
import com.neusoft.uniflow.engine.inst.ActivityInstance;
import com.neusoft.uniflow.engine.inst.AutoActivityInstance;
import com.neusoft.uniflow.engine.inst.BranchActInst;
import com.neusoft.uniflow.engine.inst.BranchBeginActInst;
import com.neusoft.uniflow.engine.inst.BranchEndActInst;
import com.neusoft.uniflow.engine.inst.EndActivityInstance;
import com.neusoft.uniflow.engine.inst.EventActivityInstance;
import com.neusoft.uniflow.engine.inst.ManualActivityInstance;
import com.neusoft.uniflow.engine.inst.ParallelUnitActInst;
import com.neusoft.uniflow.engine.inst.ParallelUnitBeginActInst;
import com.neusoft.uniflow.engine.inst.ParallelUnitEndActInst;
import com.neusoft.uniflow.engine.inst.ParlEndActInst;
import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.engine.inst.RouteActivityInstance;
import com.neusoft.uniflow.engine.inst.SubProcActInst;
import com.neusoft.uniflow.engine.inst.SubProcessInstance;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.util.Util;

/**
 * <p>
 * title: 工作流对象工厂
 * </p>
 */

public abstract class WorkflowObjectFactory {
    /**
     * 流程定义或流程实例
     */
    public static final short PROCESS = 1;
    /**
     * 活动定义或活动实例
     */
    public static final short ACTIVITY = 2;
    /**
     * 工作项
     */
    public static final short WORKITEM = 3;

    /**
     * 创建带新ID的流程实例;
     * 区分流程实例是否为子流程实例
     * @param type int
     * @return ProcessInstance
     */
    public static ProcessInstance createProcInstWithID(int type) {
        // Builds through the one-argument creator, which uses the constructors without psnID; only
        // the ID is set here.
        ProcessInstance procInst = createProcInst(type);
        procInst.procInstID = Util.generateGUID();
        return procInst;
    }

    /**
     * Codes 1 to 4 give a SubProcessInstance, while 0 and every other code, negatives included,
     * give a plain ProcessInstance; for example, type 3 yields a SubProcessInstance whose type
     * field is 3.
     */
    public static ProcessInstance createProcInst(int type) {
        // 根据不同流程类型,创建对应的流程对象
        ProcessInstance procInst = null;
        switch (type) {
            case 0:
                procInst = new ProcessInstance();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                procInst = new SubProcessInstance();
                break;
            default:
                procInst = new ProcessInstance();
        }
        // The code is stored after construction, so later readers of type see the exact argument
        // rather than a class default.
        procInst.type = type;
        return procInst;
    }

    /**
     * 根据活动类型创建带新ID的活动实例
     * @param type int
     * @return ActivityInstance
     */
    public static ActivityInstance createActInstWithID(int type) {
        // Goes through createActInst(type), which passes an empty psnID, then sets the ID via
        // setActInstID.
        ActivityInstance actInst = createActInst(type);
        actInst.setActInstID(Util.generateGUID());
        return actInst;
    }

    /**
     * 根据活动类型创建活动定义
     * @param type int
     * @return ActivityDef
     */
    public static ActivityDef createActDef(int type) {
        // Only codes 1, 2, 3, 4, 16 and 19 get a specialised definition class. Every other code
        // yields a plain ActivityDef, including codes such as 17, 20 or 22 to 29 that
        // createActInst maps to specific instance classes.
        ActivityDef actDef = null;
        switch (type) {
            case 0:
                actDef = new ActivityDef();
                break;
            case 1:
                actDef = new ManualActDef();
                break;
            case 2:
            case 3:
                actDef = new SubProcActDef();
                break;
            case 4:
                actDef = new EventActDef();
                break;
            case 5:
                actDef = new ActivityDef();
                break;
            case 6:
                actDef = new ActivityDef();
                break;
            case 7:
                actDef = new ActivityDef();
                break;
            case 8:
                actDef = new ActivityDef();
                break;
            case 9:
                actDef = new ActivityDef();
                break;
            case 13:
                actDef = new ActivityDef();
                break;
            case 14:
                actDef = new ActivityDef();
                break;
            case 16:
                actDef = new ParallelActDef();
                break;
            case 19:
                actDef = new BranchActDef();
                break;
            default:
                actDef = new ActivityDef();
        }
        // setType runs after every branch, so a default-built ActivityDef still records the
        // requested code; for example, type 7 gives an ActivityDef with type 7.
        actDef.setType(type);
        return actDef;
    }

    /**
     * 新建活动实例，不指定活动实例的ID
     * @param type int
     * @return ActivityInstance
     */
    public static ActivityInstance createActInst(int type) {
        return createActInst(type, "");
    }

    /**
     * Creates the work item first, then overwrites wiID with a new GUID.
     */
    public static WorkItemInstance createWorkitemInstWithID(int type) {
        WorkItemInstance workItem = createWorkItemInst(type);
        workItem.wiID = Util.generateGUID();
        return workItem;
    }

    /**
     * Work items have no class switch, so any type, listed or not, is simply stored in wiType.
     */
    public static WorkItemInstance createWorkItemInst(int type) {
        WorkItemInstance workItem = new WorkItemInstance();
        workItem.wiType = type;
        return workItem;
    }

    /**
     * Uses the same code-to-class mapping as createProcInst(int) but passes psnID to the chosen
     * constructor.
     */
    public static ProcessInstance createProcInst(int type, String psnID) {
        // 根据不同流程类型,创建对应的流程对象
        ProcessInstance procInst = null;
        switch (type) {
            case 0:
                procInst = new ProcessInstance(psnID);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                procInst = new SubProcessInstance(psnID);
                break;
            default:
                procInst = new ProcessInstance(psnID);
        }
        procInst.type = type;
        return procInst;
    }

    public static ActivityInstance createActInst(int type, String psnID) {
        ActivityInstance actInst = null;
        // Several codes share a class: 0 and 23 give AutoActivityInstance; 1 and 22 give
        // ManualActivityInstance; 2, 3 and 24 give SubProcActInst; and 5, 6, 8, 13, 14 and 29 give
        // RouteActivityInstance.
        switch (type) {
            case 0:
            case 23:
                actInst = new AutoActivityInstance(psnID);
                break;
            case 1:
            case 22:
                actInst = new ManualActivityInstance(psnID);
                break;
            case 2:
            case 3:
            case 24:
                actInst = new SubProcActInst(psnID);
                break;
            case 4:
                actInst = new EventActivityInstance(psnID);
                break;
            case 5:
                actInst = new RouteActivityInstance(psnID);
                break;
            case 6:
                actInst = new RouteActivityInstance(psnID);
                break;
            case 7:
                actInst = new ParlEndActInst(psnID);
                break;
            case 8:
            case 29:
                actInst = new RouteActivityInstance(psnID);
                break;
            case 9:
                actInst = new EndActivityInstance(psnID);
                break;
            case 13:
                actInst = new RouteActivityInstance(psnID);
                break;
            case 14:
                actInst = new RouteActivityInstance(psnID);
                break;
            case 16:
            case 25:
                actInst = new ParallelUnitActInst(psnID);
                break;
            case 17:
            case 26:
                actInst = new ParallelUnitBeginActInst(psnID);
                break;
            case 18:
                actInst = new ParallelUnitEndActInst(psnID);
                break;
            case 19:
                actInst = new BranchActInst(psnID);
                break;
            case 20:
            case 28:
                actInst = new BranchBeginActInst(psnID);
                break;
            case 21:
                actInst = new BranchEndActInst(psnID);
                break;
            // Unlisted codes such as 10 to 12, 15 or 27 fall back to the base ActivityInstance
            // instead of failing.
            default:
                actInst = new ActivityInstance(psnID);
        }
        // The type field keeps the argument, which is the only way to tell, for example, a code 5
        // RouteActivityInstance from a code 14 one.
        actInst.type = type;
        return actInst;
    }
}
