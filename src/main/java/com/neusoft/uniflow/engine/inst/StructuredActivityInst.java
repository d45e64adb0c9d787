/*
 * Structured activity instance that creates and tracks the child activity instances running inside
 * it. createSubNextActInst builds the next child from a definition and links it to the given
 * instance, which becomes both its predecessor and its parent. newChildActInst clones a completed
 * child into a fresh instance whose parent is this node. getSubActInsts filters a process's
 * instances down to those whose parent ID is this instance's ID.
 */
package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.factory.WorkflowObjectFactory;

import java.util.Vector;

/*
 * 功能描述：结构节点的活动实例类 
 */

public class StructuredActivityInst extends BusinessActInst {

	/**
	 * this method 结构节点的活动构造函数
	 */
	public StructuredActivityInst() {
	}

	/**
	 * this method 结构节点的活动构造函数
	 * 
	 * @param psnID
	 *            String
	 */
	public StructuredActivityInst(String psnID) {
		super(psnID);
	}

	/**
	 * 创建下一个子活动实例The method createSubNextActInst create the next activity
	 * instance.
	 */
	public void createSubNextActInst(ActivityInstance actInst,
			ActivityDef actDef, String businessKey, Vector preActVarList)
			throws NWException {
		// The factory picks the instance class from the definition type; the new instance joins
		// this node's process instance, takes actInst as its clone source with clone type 2, and
		// holds the same workitem object reference as actInst.
		ActivityInstance nextActInst = WorkflowObjectFactory
				.createActInstWithID(actDef.getType());

		nextActInst.procInst = getProcessInstance();
		nextActInst.setBusinessKey(businessKey);
		nextActInst.procInst.cloneID = actInst.getActInstID();
		nextActInst.procInst.cloneType = 2;
		nextActInst.workitemInst = actInst.workitemInst; // 共用一个WorkItem对象
		nextActInst.setProcInstID(getProcInstID());
		nextActInst.setPreActInst(actInst);
		nextActInst.setPreActInstID(actInst.getActInstID());
		nextActInst.setOrderPreActInstId(actInst.getActInstID());

		nextActInst.setParentActInstID(actInst.getActInstID());
		nextActInst.setParentActInst(actInst);
		// All links are set before create is called, so creation runs with the predecessor, parent
		// and process already in place.
		nextActInst.create(getProcInstID(), actInst, actDef, preActVarList);

	}

	/**
	 * 深度复制当前活动实例生成新子节点实例. 当前活动的complete事件调用后，应复制该活动实例给下一个子节点实例
	 * 
	 * @param completedActInst
	 *            被复制的活动实例对象
	 * @param prevActInst
	 *            在结构中实际的前置节点对象
	 * @return ActivityInstance 返回复制的新活动实例对象
	 */
	ActivityInstance newChildActInst(ActivityInstance completedActInst,
			ActivityInstance prevActInst) throws NWException {
		// 制造复制的活动实例ActInst
		ActivityInstance childActInst = WorkflowObjectFactory
				.createActInstWithID(completedActInst.getType());
		// 以下为克隆当前活动实例的所有属性为新子活动实例
		// 设置复制的新活动实例与上级结构活动实例等关系
		childActInst.setParentActInstID(this.getActInstID());
		// The parent is this structured node, while the predecessor is prevActInst, which need not
		// be the completed instance being cloned.
		childActInst.setParentActInst(this);
		// 设置真正复制的前置节点为实参prevActInst
		childActInst.setPreActInst(prevActInst); // 不变
		childActInst.setPreActInstID(prevActInst.getActInstID()); // 不变
		childActInst.procInst = getProcessInstance(); // 归属的流程实例不变
		childActInst.getProcessInstance().setCloneID(prevActInst.getActInstID());
		childActInst.getProcessInstance().setCloneType(Short.parseShort("2"));
		// 克隆其它属性
		childActInst.setProcInstID(this.getProcInstID()); // 根本不变
		childActInst.setBusinessKey(completedActInst.getBusinessKey()); // 不变
		childActInst.setPriority(childActInst.getProcessInstance().getPriority()); // 不变
		ActivityDef actDef = completedActInst.getActivityDef();
		childActInst.setActivityDef(actDef);
		childActInst.setActDefID(actDef.getID()); // 根本不变
		childActInst.setName(completedActInst.getName()); // 根本不变
		childActInst.setDesc(completedActInst.getDescription()); // 不变
		childActInst.setCustomMessage(completedActInst.getCustomMessage()); // 不变
		childActInst.setPostCondition(completedActInst.getPostCondition()); // 不变
		childActInst.setPreCondition(completedActInst.getPreCondition());
		childActInst.setSuspendCount(0); // 新生成的活动必须初始挂起为0
		childActInst.setOvertimeApplicationDefID(completedActInst.getOvertimeAppDefID()); // 不变
		// The start time comes from the database clock, and the suspend count and the state start
		// at 0 whatever the source's values are.
		childActInst.setStartTime(getPersistAdaptor().getDBTime()); // 新活动生成时间必须取为当前时间
		// 创建该活动实例，状态设为0
		childActInst.setState(0);
		// handle creation(设置创建工作项任务列表，设置超时时限、超时后条件)
		childActInst.handleCreation();
		// 处理超时设置
		if (actDef.getTimerEntity() != null) {
			// The overtime action comes from the definition's timer entity, or is -1 when the
			// definition has none.
			childActInst.setOvertimeAction(actDef.getTimerEntity().getLimitAction());
		} else {
			childActInst.setOvertimeAction(-1);
		}
		// 获得需要克隆到子活动上的扩展属性实例列表.
		childActInst.setExtProperties(completedActInst.getExtProperties());
		// 处理变量=上一步活动实例所有输出变量
		childActInst.variables = completedActInst.getVariableList();

		return childActInst;
	}

	/**
	 * 过滤出结构活动实例的所有内部节点实例
	 * 
	 * @param actInsts
	 *            流程的所有活动节点实例List List中的元素是ActivityInstance
	 * @return 只包含内部子节点实例的List，List中的元素是ActivityInstance
	 */
	protected Vector getSubActInsts(Vector actInsts) {
		Vector subActList = new Vector();
		for (int i = 0; i < actInsts.size(); i++) {
			ActivityInstance actInst = (ActivityInstance) actInsts.get(i);
			// Null entries are skipped, and the result keeps the order of the input list.
			if (actInst != null && actInst.getParentActInstID().equals(getActInstID())) {
				subActList.add(actInst);
			}
		}
		return subActList;
	}
}
