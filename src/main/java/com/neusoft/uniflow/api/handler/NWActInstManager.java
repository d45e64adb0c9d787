package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;

import java.util.Vector;

/**
 * Activity control by activity instance ID and user ID. Missing process instances
 * report -1200 and missing activity instances -1400. Suspend and resume check state and report
 * -1405.
 */
public interface NWActInstManager {
	/**
	 * 终止活动的执行，将活动的状态设置为STATE_TERMINATE。<br>
	 * <i>从流程过程定义中移去本环节实例</i>。
	 * @param actInstID String 要终止执行的活动实例编号。
	 * @param psnID String 用户ID。
	 * @exception NWException 相应的流程实例不存在；错误代码-1200。
	 * @exception NWException 相应的活动实例不存在；错误代码-1400。
	 */
	public void doAbort(String actInstID, String psnID)
			throws NWException;

	/**
	 * 打开活动，即重新激活已完成或关闭的活动实例，其状态被设置为STATE_ACTIVE。
	 * 该操作对于依赖该活动实例的活动实例不产生影响。促使其需要从新开始新的处理过程。
	 * @param actInstID String 要重新打开的活动实例编号。
	 * @param psnID String 用户ID。
	 * @exception NWException 相应的流程实例不存在；错误代码-1200。
	 * @exception NWException 相应的活动实例不存在；错误代码-1400。
	 */
	public void doOpen(String actInstID, String psnID)
			throws NWException;

	/**
	 * 关闭活动，即停止活动实例当前正在处理的事项。本操作将使活动状态设置为STATE_TERMINATE。
	 * <i>对应于流程过程定义中相应的环节实例状态设置为完成</i>。
	 * @param actInstID String 要关闭的活动实例编号。
	 * @param psnID String 用户ID。
	 * @exception NWException 相应的流程实例不存在；错误代码-1200。
	 * @exception NWException 相应的活动实例不存在；错误代码-1400。
	 */
	public void doClose(String actInstID, String psnID)
			throws NWException;

	/**
	 * 挂起活动实例状态，使其状态从STAET_RUNNING或者STATE_ACTIVE状态变更到STATE_SUSPEND状态。
	 * <i>对应于流程过程定义中相应的环节实例状态设置为挂起</i>。
	 * @param actInstID String 要挂起的活动实例编号。
	 * @param psnID String 用户ID。
	 * @exception NWException 相应的流程实例不存在；错误代码-1200。
	 * @exception NWException 相应的活动实例不存在；错误代码-1400。
	 * @exception NWException 要挂起的实例状态不恰当，只有运行状态及激活活动状态，错误代码-1405。
	 */
	public void doSuspend(String actInstID, String psnID)
			throws NWException;

	/**
	 * 将活动的挂起状态解除，使其返回STAET_RUNNING或者STATE_ACTIVE状态，继续完成活动任务。
	 * 如果该活动作为其他活动的先决条件，则解除同时将影响到被依赖活动。
	 * <i>对应于流程过程定义中相应的环节实例挂起状态解除</i>。
	 * @param actInstID String 要解除挂起的活动实例编号。
	 * @param psnID String 用户ID。
	 * @exception NWException 相应的流程实例不存在；错误代码-1200。
	 * @exception NWException 相应的活动实例不存在；错误代码-1400。
	 * @exception NWException 活动实例没有处于挂起状态；错误代码-1405。
	 */
	public void doResume(String actInstID, String psnID)
			throws NWException;

	/**
	 * 该方法用于指定退回上一手工环节处。其执行结果是该环节实例的状态被设置为STATE_SUSPEND，
	 * 并且置该环节实例起始时间和完成时间均为当前。
	 * 该方法由框架内部实现调用。当活动完成之后发生RollBack情况而重新开始所有步骤。
	 * 由于该操作会导致所有相关操作重新开始可能造成一定的损失，并且存在强制性和约束性，因此不对外提供该接口。
	 * @param actInstID String 要回退到的活动实例编号。
	 * @param psnID String 用户ID。
	 * @exception NWException 相应的流程实例不存在；错误代码-1200。
	 * @exception NWException 相应的活动实例不存在；错误代码-1400。
	 * @exception NWException 活动实例的前一手工活动实例不存在。
	 *<i>该方法对当前环节进行RollBack操作</i>。
	 */
	public void doRollBack(String actInstID, String psnID)
			throws NWException;

	/**
	 * 该方法用于指定回退到某环节处。 其执行结果是该环节实例的状态被设置为STATE_SUSPEND，
	 * 并且清空起始时间和完成时间。<i>该方法由框架内部实现调用，对该状态的环节实例，对其进行RollBack操作</i>。
	 * 由于该操作会导致所有相关操作重新开始可能造成一定的损失，并且存在强制性和约束性，因此不对外提供该接口。
	 * @param actInstID String 要回退到的活动实例编号。
	 * @param psnID String 用户ID。
	 * @param backActDefID String 要回退到的活动定义编号。
	 * @exception NWException 相应的流程实例不存在；错误代码-1200。
	 * @exception NWException 相应的活动实例不存在；错误代码-1400。
	 */
	public void doRollBack(String actInstID, String psnID, String backActDefID)
			throws NWException;

	/**
	 * 该方法用于指定回退到某环节处。 其执行结果是该环节实例的状态被设置为STATE_SUSPEND，
	 * 并且清空起始时间和完成时间。<i>该方法由框架内部实现调用，对该状态的环节实例，对其进行RollBack操作</i>。
	 * 由于该操作会导致所有相关操作重新开始可能造成一定的损失，并且存在强制性和约束性，因此不对外提供该接口。
	 * @param actInstID String 要回退到的活动实例编号。
	 * @param psnID String 用户ID。
	 * @param backActDefID String 要回退到的活动定义编号。
	 * @param fromTransit boolean 是否是从transit引擎调用过来。
	 * @exception NWException 相应的流程实例不存在；错误代码-1200。
	 * @exception NWException 相应的活动实例不存在；错误代码-1400。
	 */
	public void doRollBack(String actInstID, String psnID, String backActDefID,boolean fromTransit)
			throws NWException;
	
	/**
	 * 该方法表明环节实例完成，即把当前环节的状态设置为完成状态。<i>传入的参数依次是环节实例ID和用户ID</i>。
	 * @param actInstID String 要完成的活动实例编号。
	 * @param psnID String 用户ID。
	 * @exception NWException 相应的流程实例不存在；错误代码-1200。
	 * @exception NWException 相应的活动实例不存在；错误代码-1400。
	 * @exception NWException 尝试完成的活动实例在未完成或依赖活动的情况下完成时将出现该错误，错误代码-1304。
	 */
	public void doComplete(String actInstID, String psnID)
			throws NWException;

	/**
	 * 该方法表明环节开始，即把当前环节的状态设置为激活状态。<i>传入的参数依次是环节实例ID和用户ID</i>。
	 * @param actInstID String 要开始的活动实例编号。
	 * @param psnID String 用户ID。
	 * @exception NWException 相应的活动实例不存在；错误代码-1400。
	 * @exception NWException 相应的流程实例不存在；错误代码-1200。
	 * @exception NWException 没有权限启动环节。
	 */
	public void doStart(String actInstID, String psnID)
			throws NWException;

	/**
	 * 获取指定活动定义ID实例个数。<br>
	 *
	 * @param state long 活动实例状态。
	 * @param actDefID String 活动定义ID。
	 * @return 符合条件的活动实例个数。
	 *
	 */
	public int getActinstNumByActDefID(long state, String actDefID)
			throws NWException;

	/**
	 * 按活动定义ID读取活动实例。<br>
	 *
	 * @param userID String 用户ID。
	 * @param state long 活动实例状态。
	 * @param actDefID String 活动定义ID。
	 * @return 符合条件的活动实例对应的数据。
	 *
	 */
	public Vector openActInstListByActDefID(String userID,long state,String actDefID)
			throws StorageException;

	/**
	 * Same query as the three-argument form, limited to the process instance procInstID.
	 */
	public Vector openActInstListByActDefID(String userID,long state,String actDefID,String procInstID)
		throws StorageException;
	/**
	 * 按活动状态读取活动实例列表。<br>
	 *
	 * @param userID String 用户ID。
	 * @param state long 活动实例状态。
	 * @return Vector 符合条件的活动实例列表。
	 * @exception StorageException 读取数据失败。
	 *
	 */
	public Vector openActInstByState(String userID,long state)
			throws StorageException;

	/**
	 * Paged form of openActInstByState: startIndex is the first record and count is how many to
	 * read.
	 */
	public Vector openActInstByState(String userID,long state,int startIndex,int count)
			throws StorageException;

}
