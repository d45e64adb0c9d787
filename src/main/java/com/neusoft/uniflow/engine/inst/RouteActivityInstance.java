/*
 * Routing activity instance that passes control straight through. initInstProperties stores it
 * already in state 4, with its complete time equal to its start time. execute sets state 1, logs
 * and notifies, then completes at once, handing the instance to the process instance's
 * actComplete. Withdrawal first lets the process instance undo its effects through actWithDraw and
 * then runs the base withdrawal, and isSupportWithDraw defers its decision to the node that
 * follows.
 */
package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.exception.EngineException;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * <p>
 * 功能描述：路由节点的活动实例类.
 * 路由分支节点可以根据规则来对流程进行分支操作,所以是一个路由节点.
 * </p>
 */

public class RouteActivityInstance extends ActivityInstance {
	/**
	 * 路由节点的活动构造函数
	 * 
	 */
	public RouteActivityInstance() {
	}

	/**
	 * 路由节点的活动构造函数
	 * 
	 * @param psnID
	 *            String
	 */
	public RouteActivityInstance(String psnID) {
		super(psnID);
	}

	/**
	 * 初始化路由节点实例的属性.
	 * 
	 * @exception NWException
	 *                工作流引擎异常类
	 */
	public void initInstProperties(ActivityDef actDef, Vector variableList)
			throws NWException {
		super.initInstProperties(actDef, variableList);
		// State 4 and a complete time equal to the start time are set before the first store, so
		// the record is written with both.
		curState = 4;
		setCompleteTime(getStartTime());
		getActInstPersistAdaptor().add(this);

		getEngine().getLogger().infoEngineEvent(41001, getName(),
				getActInstID(), getActDefID());
		notify(1, 521, -1);
	}

	/**
	 * 取回路由节点
	 * 
	 * @exception NWException
	 *                工作流引擎异常类
	 */
	public void withDraw() throws NWException {
		ProcessInstance processInstance = this.getProcessInstance();
		processInstance.actWithDraw(this);
		super.withDraw();
	}

	/**
	 * method 此函数执行一个路由节点
	 * 
	 * @exception NWException
	 *                工作流引擎异常类
	 */
	public void execute() throws NWException {
		routeActivityStart();
		complete();
	}

	/**
	 * 路由节点调用Complete完成操作处理
	 * 
	 */
	public void com_complete() throws NWException {
		// Unlike complete(), this variant also points the process instance's clone source at the
		// process instance ID, with clone type 1, before calling actComplete.
		super.complete();
		ProcessInstance processInstance = getProcessInstance();
		processInstance.cloneID = processInstance.getProcInstID();
		processInstance.cloneType = 1;
		processInstance.actComplete(this);
	}

	/**
	 * 路由节点调用Start方法
	 * 
	 * @exception NWException
	 *                工作流引擎异常类
	 */
	private void routeActivityStart() throws NWException {
		// The previous state is captured before setState(1) so that notify receives it.
		int lNotify = this.getCurState();
		this.setState(1);
		getEngine().getLogger().infoEngineEvent(41002, getName(),
				getActInstID());
		notify(1024, 522, lNotify);
	}

	/**
	 * 重写活动实例complete()方法Complete当前活动实例,并将流程向下推动.
	 */
	public void complete() throws NWException {
		super.complete();
		ProcessInstance procInst = getProcessInstance();
		procInst.actComplete(this);
	}

	/**
	 * 设置路由节点的数据id
	 * 
	 * @param strDataID
	 *            String 数据id
	 * @exception StorageException
	 *                持久层异常类
	 * @exception EngineException
	 *                工作流引擎异常类
	 */
	void setRDataID(String strDataID) throws StorageException, EngineException {
		getActInstPersistAdaptor().updateDataID(this, strDataID);
	}

	/**
	 * method 判断是否支持取回<br>
	 * 
	 * <br>
	 * 
	 * 如果取回的是质点出口对应的路由，应看质点的后续节点是否支持，不支持则返回不支持<br>
	 * 
	 * @param actInsts
	 *            实例节点
	 * @return boolean 是否支持取回
	 * 
	 */
	protected boolean isSupportWithDraw(Vector actInsts) throws NWException {
		boolean supportWithDraw = true;
		Map actInstMap = new HashMap();
		// 遍历后续节点
		for (int i = 0; i < actInsts.size(); i++) {
			ActivityInstance actInst = (ActivityInstance) actInsts.get(i);
			actInstMap.put(actInst.getActInstID(), actInst);
			// The first successor whose predecessor ID equals this ID, ignoring case, decides the
			// answer for this node.
			if (actInst.getPreActInstID().equalsIgnoreCase(getActInstID())) {
				return actInst.isSupportWithDraw(actInsts);
			}
		}
		// With no successor found, a type 9 route inside a type 1 process asks the node that
		// follows the super activity in the parent process; every other case answers true.
		if (getType()==9&&this.procInst.getType()==1) {//如果是质点出口分支的路由节点
			ProcessInstance procInst = getProcessInstance();
			String superActID = procInst.getSuperActInstID();
			ActivityInstance superAct = getActInstPersistAdaptor().getActInst(superActID);
			ProcessInstance superProcess = superAct.getProcessInstance();
			Vector superActInstList = superProcess.openActInstList(-1L);
			//从父流程取到质点节点的下一节点。
			ActivityInstance nextAct=(ActivityInstance) getNextActInst(superAct,superActInstList);
			return nextAct.isSupportWithDraw(superActInstList);
		}

		return supportWithDraw;
	}

}
