package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.common.NWException;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * 活动实例定义接口
 *
 */
public interface NWActInst {

    /** 实例状态 初始状态 */
    public static final int STATE_INITIAL = 0;

    /** 实例状态 执行状态 */
    public static final int STATE_RUNNING = 1;

    /** 实例状态 激活状态  即待办或待阅状态 */
    public static final int STATE_ACTIVE = 2;

    /** 实例状态 挂起状态 */
    public static final int STATE_SUSPEND = 3;

    /** 实例状态 完成状态 */
    public static final int STATE_COMPLETE = 4;

    /** 实例状态 终结状态 */
    public static final int STATE_TERMINATE = 5;
    
    /* 环节超时监控时间状态 -- 正常*/
    public static final int TIME_STATE_NORMAL = 0;
    
    /* 环节超时监控时间状态 -- 超时*/
    public static final int TIME_STATE_OVERTIME = 1;
    
    /* 环节超时监控时间状态 -- 警告*/
    public static final int TIME_STATE_WARNING = 2;
    
    /**
     * 获取活动实例对象定义
     * @return String
     */
    public String getObjOwnerID();

    /**
     * 获取活动定义ID
     * @return String
     */
    public String getActDefID();

    /**
    * 获取活动实例已经接受超时计数值
    * @return int
    */
    public int getOvertimeCount();

    /**
     * 获取活动实例ID
     * @return String
     */
    public String getActInstID();

    /**
     * 获取应用程序定义ID
     * @return String
     */
    public String getAppDefID();

    /**
     * 获取超时应用程序定义ID
     * @return String
     */
    public String getOvertimeAppDefID();

   /**
    * 获得活动实例当前状态
    * @return int
    */
    public int getCurState();

    /**
     * 获取限制时间
     * @return int
     */
    public int getLimitTime();

    /**
     * 获取ParallelType
     * @return int
     */
    public int getParallelType();

    /**
     * 获取流程实例ID
     * @return String
     */
    public String getProcInstID();

    /**
     * 获取流程定义ID。如果是手工活动，返回null。
     * @return String
     */
    public String getSubProcDefID();

    /**
     * 获取超时动作
     * @return int
     */
    public int getOvertimeAction();

    /**
     * 获取类型
     * @return int
     */
    public int getType();

    /**
     * 获取开始时间
     * @return Date
     */
    public Date getStartTime() ;
    
    /**
     * String form of getStartTime.
     */
    public String getStartTimeString() ;

    /**
     * 获取完成时间
     * @return Date
     */
    public Date getCompleteTime() ;
    /**
     * String form of getCompleteTime.
     */
    public String getCompleteTimeString() ;

    /**
     * 获取优先级
     * @return int
     */
    public int getPriority();

    /**
     * 获取活动实例的描述
     * @return String
     */
    public String getDescription();

    /**
     * 获取前置条件
     * @return String
     */
    public String getPreCondition();

    /**
     * 获取后置条件
     * @return String
     */
    public String getPostCondition();

    /**
     * 获取OperationLevel。
     * @return int
     */
    public int getOperationLevel();

    /**
     * 获取IsDup标识。
     * @return boolean
     */
    public boolean isDup();

    /**
     * 获得活动实例的名称
     * @return String
     */
    public String getName();

    /**
     * 获取默认前一活动ID。
     * @return String
     */
    public String getPreActInstID();

    /**
     * 获取按环节顺序默认上一环节ID
     * @return
     */
    public String getOrderPreActInstId(); 
    
    /**
     * 获取userdata Id
     * @return String
     */
    public String getR_data_id();
    
    /**
     * 获取流程实例的业务owner。
     * @return String
     */
    public String getBusinessKey();

    /**
     * 获取从前一手工环节实例。
     * @return 对应的前一手工环节实例。
     *
     * @exception NWException 前一活动实例不存在。
     */
    public String getPrevManualActInstID() throws NWException;

    /**
     * 显示在下一参与者选择时右侧的回复阅读功能，当然前提是现在活动为自动环节
     * @return
     */
    public List openRightAfterActDefList() throws NWException; 
    
    /**
     * 获取前一活动实例的列表
     * @return 活动实例的编号列表。
     */
    public String[] openPreActInstIDs();

    /**
     * 根据ID读取前驱手工活动实例列表，<i>注意</i>：不同的是本函数只返回一个代表离当前位置最近前一手工环节实例。
     * @return List 对应的前一环节实例ID。
     */
    public List openPreManualActInstList() throws NWException;

    /**
     * 根据ID读取当前活动对应的任务项。
     * @param filter 过滤表达式
     * @return Vector 任务项实例对象列表。
     */
    public Vector openWorkItemList(long filter) throws NWException;

    /**
     * 根据当前用户读取当前活动实例对应的任务项ID列表，对于不附属于特定用户的活动本方法总是返回null。
     * @param filter 过滤表达式
     * @return Vector 任务项ID列表。
     */
    public Vector openWorkItemIDList(long filter) throws NWException;

    /**
     * 获得直接发送环节的Vector
     * @return Vector
     */
    public Vector openDirectSendActList() throws NWException;

    /**
     * 读取可直接前进的活动列表。
     * @return Vector 可以直接前进的活动列表。
     */
    public Vector openNextActList() throws NWException;
    
	/**
	* 读取活动实例对应的环节定义的后续所有环节的信息。<br>
	* <i>注意</i>：如果有一个以上驱动器引发的子流程活动，则只返回默认的驱动迁移所引发的下一个环节定义。
	*
	* @return vector 符合条件的环节定义列表。
	*
	* @exception NWException 活动实例不存在；错误代码-1400。
	* @exception NWException 活动实例对应的流程实例不存在；错误代码-1200。
	* @exception NWException 流程定义不存在；错误代码-1107。
	* @exception NWException 后续的环节定义不存在；错误代码-1102。
	* 
	*/
    public Vector openNextActDef() throws NWException;

    /**
     * 读取活动实例中关联数据信息。
     * @return Vector 关联数据实例对象列表。
     */
    public Vector openRelDataList() throws NWException;

    /**
     *
     * 获取流程关联数据。
     *
     * @param name 关联数据名称。
     * @return 关联数据实例对象。
     *
     * @exception NWException  关联数据定义不存在。
     * @exception NWException  关联数据实例不存在。
     */
    public NWRelDataInst getRelData(String name) throws NWException;

    /**
     * 获取活动实例对应的流程实例。
     * @return NWProcInst 流程实例。
     *
     * @exception NWException 流程实例不存在。
     */
    public NWProcInst getProcInst() throws NWException;

    /**
     * 读取活动实例的处理员。
     * @return 参与者列表。
     */
    public Vector openParticipantList() throws NWException;

    /**
     * 获取活动实例对应的流程的活动定义。
     * @return NWActDef 流程定义实例。
     *
     * @exception NWException 流程定义不存在。
     */
    public NWActDef getActDef() throws NWException;

    /**
     * 回退流程。
     * 该方法由框架内部实现调用。当活动完成之发生回退而重新开始所有步骤。
     * 由于该操作会导致所有相关操作重新开始可能造成一定的损失性。并且存在强制性和约束性，因此不对外提供该接口。
     * @return List 被退回的活动列表。
     */
    public List doRollBack() throws NWException;

    /**
     * 指定退回到某步骤。
     * 该方法由框架内部实现调用。当活动完成之发生RollBack而重新开始所有步骤。
     * 由于该操作会导致所有相关操作重新开始可能造成一定的损失性。并且存在强制性和约束性，因此不对外提供该接口。
     * @param fromTransit 从正常转移执行该退回操作。
     * @return List 被退回的活动列表。
     */
    public List doRollBack(int fromTransit) throws NWException;

    /**
     * 指定退回到某步骤。
     * 该方法由框架内部实现调用。当活动完成之发生RollBack而重新开始所有步骤。
     * 由于该操作会导致所有相关操作重新开始可能造成一定的损失性。并且存在强制性和约束性，因此不对外提供该接口。
     * @param actDefID String 退回到的活动定义ID。
     * @param fromTransit 从正常转移执行该退回操作。
     * @return List 被退回的活动列表。
     */
    public List doRollBack(String actDefID, int fromTransit)
        throws NWException;

    /**
     * 指定退回到某步骤。
     *
     * @param actDefID String 退回到的活动定义ID。.
     * @return List 被退回的活动列表。
     */
    public List doRollBack(String actDefID) throws NWException;

    /**
     * 指定退回到某步骤，记下参与者相关的信息。
     * @param actDefID String 退回到的活动定义ID。.
     * @param removeCurParticipantNextRights boolean 是否更新当前用户完成活动后的相关参与者的权限。
     * @param fromTransit 从正常转移执行该退回操作。
     * @return List 被退回的活动列表。
     */
    public List doRollBack(
        String actDefID, boolean removeCurParticipantNextRights, int fromTransit)
        throws NWException;

    /**
     * 指定退回到某步骤，记下参与者相关的信息。
     * @param actDefID String 退回到的活动定义ID。.
     * @param removeCurParticipantNextRights boolean 是否更新当前用户完成活动后的相关参与者的权限。
     * @param fromTransit 从正常转移执行该退回操作。
     * @return List 被退回的活动列表。
     */
    public List doRollBack(
        String actDefID, boolean removeCurParticipantNextRights, int fromTransit, boolean recordActive)
        throws NWException;
    
    /**
     * 指定退回到某步骤，记下参与者相关的信息。
     * @param actDefID String 退回到的活动定义ID。.
     * @param removeCurParticipantNextRights boolean 是否更新当前用户完成活动后的相关参与者的权限。
     * @return List 被退回的活动列表。
     */
    public List doRollBack(
        String actDefID, boolean removeCurParticipantNextRights)
        throws NWException;
    
	/**
	 * Completes this activity instance. NWActInstManager.doComplete documents error -1304 when
	 * completing before the activities it depends on.
	 */
	public void doComplete() throws NWException;
	
	/**
	 * Starts this activity instance; the manager variant documents a permission failure.
	 */
	public void doStart() throws NWException ;	

    /**
     * 终止活动的执行，将活动的状态设置为STATE_TERMINATE。
     */
    public void doAbort() throws NWException;

	/**
	 * 打开活动，即重新激活已完成或关闭的活动实例，其状态被设置为STATE_SUSPEND末中间状态。
	 * 该操作对于依赖该活动实例的活动实例不产生影响。促使其需要从新开始新的处理过程。
	 */
    public void doOpen() throws NWException;

    /**
     * 关闭活动，即停止活动实例当前正在处理的事项。本操作将使活动状态设置为STATE_TERMINATE。
     */
    public void doClose() throws NWException;

    /**
     * 挂起活动实例状态，使其状态从STAET_RUNNING或者STATE_ACTIVE状态变更到STATE_SUSPEND状态。
     */
    public void doSuspend() throws NWException;

    /**
     * 将活动的挂起状态解除，使其返回STAET_RUNNING或者STATE_ACTIVE状态，继续完成活动任务。如果该活动作为其他活动的先决条件，则解除同时将影响到被依赖活动。
     */
    public void doResume() throws NWException;

    /**
     * 设置应用程序定义ID。
     * @param appDefID 要设置的应用程序定义ID。
     */
    public void setAppDefID(String appDefID);

    /**
     * 设置活动超时动作。
     * @param overtimeAction int 要设置超时动作。
     */
    public void setOvertimeAction(int overtimeAction);

    /**
     * 设置超时应用程序定义ID。
     * @param overtimeAppDefID String 要设置的超时应用程序定义ID。
     */
    public void setOvertimeApplicationDefID(String overtimeAppDefID);

    /**
     * 设置活动实例的描述。
     * @param description String 活动实例的描述。
     */
    public void setDescription(String description);

    /**
     * 设置活动实例的前置条件。
     * @param preCondition String 要设置的前置条件。
     */
    public void setPreCondition(String preCondition);

    /**
     * 设置活动实例的后置条件。
     * @param postCondition String 要设置的后置条件。
     */
    public void setPostCondition(String postCondition);

    /**
     * 设置限制日期。
     * @param limitTime int 要设置的限制期限。
     */
    public void setLimitTime(int limitTime);

    /**
     * 读取活动实例的延期天数。
     * @return 延期天数。
     */
    public int getProlongTime();

    /**
     * 设置活动实例的延期天数。
     * @param prolongTime int 要设置的延期天数。
     */
    public void setProlongTime(int prolongTime);

	/**
	 * 读取扩展属性列表
	 * @return
	 */
     public Hashtable openExtendPropertyList();


	/**
     * 获得扩展属性。
	 * @param key 属性名。
	 * @return 扩展属性值。
	 */
     public String getExtendProperty(String key);
	/**
	 * 指定下一环节的参与者--针对已知环节。
     * 该方法由框架内部实现调用。当活动完成之后，由于需要指定下一环节的参与者。
     * 由于该操作是在环节实例在没有参与者或者需要更改参与者，
     * 但该方法同时适用于根据规则指定下一环节的参与者。
	 *
	 * @param Participants Vector 下一环节的参与者对象。
	 * @param actDefID String 下一环节定义ID。
	 *
	 * @exception NWException
	 */
    public void assignNextActParticiant(Vector Participants, String actDefID)
        throws NWException;
	/**
	 * 指定直接发送的环节。
	 *
	 * @param actDefID String 环节定义ID。
	 *
	 * @exception NWException
	 */
    public void assignDirectAct(String actDefID)
        throws NWException;
	/**
	 * 指定接下来所有实例。当实例尚未存在的时候采用
	 * @param nextActs Vector
	 * @throws NWException
	 */
    public void assignNextAct(Vector nextActs)
			throws NWException;
	/**
	 * 保存操作员输入关联数据。
	 *
	 * @param relDataInst NWRelDataInst 填入的关联数据实例。
	 * @exception NWException 对应的流程实例不存在。
	 */
    public void saveRelData(NWRelDataInst relDataInst)
        throws NWException;

    /**
     * 保存操作员输入关联数据（包括多个关联数据）。
     *
     * @param relDataInstList Vector 填入的关联数据列表。
     * @exception NWException 某个关联数据实例不存在。
     */
    public void saveRelDataList(Vector relDataInstList)
        throws NWException;
    
    /**
     * 获取子流程实例，如果本环节为子流程环节（type=TYPE_SUB_PROCESS）
     * @return 子流程实例对象
     * @exception NWException  如果指定的活动实例所对应的流程实例没有子流程实例
     */
    public NWProcInst getSubProcInst() throws NWException;

    /**
     * 设置子流程实例Id
     * @param procInstId String 子流程实例Id
     */
    public void setSubProcInstId(String procInstId);

    /**
     * 获取子流程实例Id
     * @return String
     */
    public String getSubProcInstId();

    /**
     * 更新环节实例。该方法由内部方法调用更新环节实例为指定属性，这些属性包括：
     * 优先级、描述，限制时间、超时动作、过程定义、
     * @exception NWException 活动实例不存在。
     */
    public int update() throws NWException;

    /**
     * 判断指定的流程实例是否可以向下一活动前进，即判断后置条件是否已满足。
     *
     * @return boolean 后置条件已满足返回true，否则返回false；
     *
     * @exception NWException 后置条件求值表达式非法，错误代码-1104。
     * @exception NWException 引擎或应用程序错误，错误代码-1001。
     */
    public boolean isPostConditionMet() throws NWException;

    /**
     * 读取活动的是否可以开始的前提条件 如果报exception则说明前提条件表达式有问题,
     * 正常返回值为true,则说明有前提条件并且前提条件满足,如果返回值为false,如果没有前提
     * 则返回true
     * @return boolean
     * @throws NWException
     */
    public boolean isPreConditionMet() throws NWException;

    /**
      * 判断当前活动实例是否多分支方案中的一个。
      * @return 布尔值表示是否多分支实例中的某一个。
      * @exception NWException 如果活动实例没有对应的流程定义。
      */
     public boolean isMultiBranch() throws NWException;


	 /**
	  * 当前环节有多分支直接发送环节时，获取直接发送环节的数量
	  * @return
	  * @throws NWException
	  */
	 public int getBranchInstanceNum() throws NWException ;

    /**
      * 获取当前活动实例指定的 直接发送环节定义id。
      * @return String 对应的直接发送则实例。
     */

    public String getAppointedDirectAct() throws NWException;
    /**
     * 读取当前活动实例指定的 directAppointed的接下来的环节.
     * @return Vector 符合条件的环节定义列表。
     * @exception NWException 多分支活动实例不存在；错误代码-1405。
     */
     public Vector openAppointedNextActList() throws NWException;
	
     /**
      * 读取指定环节的参与者 只读取用户类型, 只读取直接发送环节的参与者。
      * 仅由流程外部处理（调用接口actInst.openDirectSendActList()，Route任务指定）调用。
      * @return Vector 参与者实例对应的数据列表。
      */
     public Vector openAppointedActPtcpList(String nextActDefID) throws NWException;
     
     /**
      * 获取流程类别号---路由环节需要。
      * @return String 流程类别ID。
      */
     public String getCategory();
     
     /**
      * 设置流程类别。
      * @param category String 要设置的流程类别。
      */
     public void setCategory(String category);
     
     /**
     * 读取可以回退到的所有环节定义信息。
     * @return Vector 可以回退到的所有环节定义信息。
     */
	public Vector openRollbackableActList() throws NWException;

 	/**
 	 * 得到多分支中某一活动实例的所在一组多分支中匹配的活动实例。即如果当前活动实例为直接发送到的某一个活动实例，
 	 * 那么本方法返回的是对于另外一个匹配的直接发送到活动实例。对于不在多分支里面的活动实例本函数总是返回本实例ID。<br>
 	 * 该方法供路由发送时在不同线路上传递参数时使用
     * @return String 匹配的多分支实例ID。
     */
     public String getBranchMatchActID();
    /**
     * 读取父环节，只针对多分支中直接发送环节，
     * @return String 父环节编号，如果没有父环节返回null
     */
     public String getParentActInstID();

    /**
     * 读取当前环节的第一个可退回的环节
     * @return String 第一个可退回的环节编号
     */
    public String getFirstCanRollbackActID() throws NWException ;
    /**
     * 添加当前环节的参与者
     * @param participantType int 要添加的参与者类型。
     * @param participantID String 要添加的参与者。
     */
    public void addParti(int participantType,String participantID,int canDel) throws NWException;
    
    
    /**
     * Applies participant changes through the NWException-throwing participant path.
     */
    public void executeChangeParticpant() throws NWException;
    
    /**
     * Replaces participants with the given list; the boolean reports the outcome.
     */
    public boolean changeParticipant(List<NWParticipantDetail> list) throws NWException;
    
    /**
     * Adds the given participants; the boolean reports the outcome.
     */
    public boolean addParticipant(List<NWParticipantDetail> list) throws NWException;
    
    /**
     * Removes the participants with the given IDs and returns a count.
     */
    public int removeParticipant(List<String> list) throws NWException;
    
    /**
     * Returns one of TIME_STATE_NORMAL (0), TIME_STATE_OVERTIME (1) or TIME_STATE_WARNING (2).
     */
    public int getTimerState();
    
    /**
     * 对条件表达式求值
     * @param s
     * @return
     * @throws NWException
     */
    public boolean evaluateCondition(String s) throws NWException;
    /**
     * Removes the given relevant-data instance from this activity instance.
     */
    public void deleteRelData(NWRelDataInst relData)throws NWException;
}
