package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/** * <b>ClassName: </b> NWWorkItem 接口 负责工作项的具体操作 */
public interface NWWorkItem {
	/**
	 * Keys used to name work item fields, each given as a lower-case column-style name.
	 */
	public static final String PROC_INSTANCE_ID = "proc_instance_id"; // 工作项所在流程实例ID
	public static final String ACTIVITY_INS_ID = "activity_ins_id"; // 工作项所在活动实例ID
	public static final String WORKITEM_INS_ID = "workitem_ins_id"; // 工作项ID
	public static final String NAME = "name"; // 名称
	public static final String CURRENT_STATE = "current_state"; // 状态
	public static final String COMPLETE_TIME = "complete_time"; // 结束时间
	
	public static final String CREATE_TIME = "create_time"; // 创建时间
	public static final String LIMIT_TIME = "limit_time"; // 限制时间
	public static final String APP_NAME = "app_name";
	public static final String APP_TYPE = "app_type";
	public static final String APP_URL = "app_url";
	public static final String CATEGORY="category";
	public static final String TYPE="type";
	/**
	 * The constant is ACTION_TYPE but its key string is "send_type"; callers matching on the
	 * string must use "send_type".
	 */
	public static final String ACTION_TYPE="send_type";
	public static final String PRIORITY = "priority";
	public static final String DESCRIPTION = "description";
	public static final String EXT_PROP = "ext_prop";
	public static final String FLOW_DIRECTION = "flow_direction";
	public static final String ORIGIN_ID = "origin_id";
	public static final String ORIGIN_NAME = "origin_name";
	public static final String ORIGIN_TYPE = "origin_type";
	public static final String IS_SUBSTITUTED = "is_substituted";

	/**
	 * 用户当前状态
	 */
	public static final int STATE_RUNNING = 1;//运行
	/**
	 * Work item states run from 1 to 5; 0 is not one of them, so a zero from an unset field
	 * matches no state.
	 */
	public static final int STATE_ACTIVE = 2;//已接受
	public static final int STATE_SUSPEND = 3;//中止
	public static final int STATE_COMPLETE = 4;//完成
	public static final int STATE_TERMINATE = 5;//作废
	/**
	 * 工作项定时计时器当前状态
	 */
	public static final int TIME_STATE_NORMAL = 0;//未警告与超时
	/**
	 * Timer states run from 0 to 3, and 0 means neither warned nor overtime. This scale is
	 * separate from the work item states above.
	 */
	public static final int TIME_STATE_OVERTIME = 1;//超时
	public static final int TIME_STATE_WARNING_BEFORE_OVERTIME = 2;//超时前警告
	public static final int TIME_STATE_WARNING_AFTER_OVERTIME = 3;//超时后警告

	/**
	 * 获取工作项所属用户ID
	 * 
	 * @return ---String
	 */
	public String getObjOwnerID();

	/**
	 * 获取工作项所在活动实例ID
	 * 
	 * @return ---String
	 */
	public String getActInstID();

	/**
	 * 获取工作项关联的信息化或应用类型
	 * 
	 * @return ---String
	 */
	public String getAppType();

	/**
	 * 获取工作项当前状态
	 * 
	 * @return ---int
	 */
	public int getCurState();

	/**
	 * 获取工作项限制时间
	 * 
	 * @return ---int
	 */
	public int getLimitTime();

	/**
	 * 获取工作项所在流程实例ID
	 * 
	 * @return ---String
	 */
	public String getProcInstID();

	/**
	 * 获取工作项流程的父工作项ID
	 * 
	 * @return String
	 */
	public String getSuperWorkItemID();

	/**
	 * Returns the action type, whose field key is ACTION_TYPE ("send_type").
	 */
	public int getActionType();

	/**
	 * 获取工作项ID
	 * 
	 * @return ---String
	 */
	public String getWorkItemID();

	/**
	 * 获取工作项名称
	 * 
	 * @return ---String
	 */
	public String getName();

	/**
	 * 获取工作项描述
	 * 
	 * @return ---String
	 */
	public String getDescription();

	/**
	 * 工作项关联的应用entityName(服务名)
	 * 
	 * @return ---String
	 */
	public String getAppName();

	/**
	 * 获取工作项关联的URL
	 * 
	 * @return ---String
	 */
	public String getAppURL();

	/**
	 * 获取工作项关联的信息化或应用类型
	 * 
	 * @return ---String
	 */
	public String getCategory();

	/**
	 * 获取工作项创建时间
	 * 
	 * @return ---Date
	 */
	public Date getStartTime();

	/**
	 * 获取工作项完成时间
	 * 
	 * @return ---Date
	 */
	public Date getCompleteTime();

	/**
	 * 获取工作项创建时间String
	 * 
	 * @return ---String
	 */
	public String getStartTimeString();

	/**
	 * 获取工作项完成时间String
	 * 
	 * @return ---String
	 */
	public String getCompleteTimeString();

	/**
	 * 获取工作项优先级
	 * 
	 * @return ---int
	 */
	public int getPriority();

	/**
	 * 获取工作项执行者ID
	 * 
	 * @return ---String
	 */
	public String getUserID();

	/**
	 * 获取工作项执行者类型
	 * 
	 * @return ---int
	 */
	
	public int getUserType();

	/**
	 * 获取工作项执行者Name
	 * 
	 * @return ---String
	 */
	public String getUserName();

	/**
	 * 获取工作项所属用户ID
	 * 
	 * @return ---String
	 */
	public String getEntityID();

	/**
	 * 获取工作项所属用户类型
	 * 
	 * @return ---int
	 */
	public int getEntityType();

	/**
	 * 获取工作项扩展属性
	 * 
	 * @return ---String
	 */
	public String getExtProp();
	
	/**
	 * 取得流转方向
	 * 
	 * @return ---int
	 */
	public int getFlowDirection();
	
	/**
	 * 判断工作项是否超时
	 * 
	 * @return ---boolean
	 */
	public boolean isOvertime();

	/**
	 * 获取工作项定时计时器状态
	 * 
	 * @return ---int
	 */
	public int getTimerState();
	/**
	 * 获取工作项所在流程实例
	 * 
	 * @return ---
	 */
	public NWProcInst getProcInst() throws NWException;

	/**
	 * The name is spelled getOperaitonLevel; implementations and callers must use this exact
	 * spelling.
	 */
	public int getOperaitonLevel();
	
	/**
	 * 获取该代理任务的原任务接受者 
	 * @return
	 */
	public String getOriginalID();
	/**
	 * 获取该代理任务的原任务接受者姓名
	 * @return
	 */
	public String getOriginalName();
	/**
	 * 获取该代理任务的原任务接受者类型
	 * @return
	 */
	public int getOriginalType();
	
	/**
	 * 工作项是否为代理任务
	 * @return
	 */
	public boolean isSubstituted();

	/**
	 * 获取部门ID
	 * @return
	 */
	public String getDepartID();

	/**
	 * 获取用户所具有的工作项流程定义
	 * 
	 * @return ---
	 */
	public NWProcDef getProcDef() throws NWException;

	/**
	 * 获取用户所具有的工作项活动
	 * 
	 * @return ---
	 */
	public NWActInst getActInst() throws NWException;

	/**
	 * 获取用户所具有的工作项工作项定义
	 * 
	 * @return ---
	 */
	public NWActDef getActDef() throws NWException;



	/**
	 * 获取工作项扩展属性
	 * 
	 * @return ---Hashtable
	 */
	public Hashtable openExtendPropertyList();

	/**
	 * 获取工作项的所有子工作项对象列表
	 * 
	 * @return Vector-NWWorkItem
	 */
	public Vector openSubWorkItem() throws StorageException;

	/**
	 * 获取工作项的指定扩展属性
	 * 
	 * @param extPropName
	 *            扩展属性名称
	 * @return 属性值
	 */
	public String getExtendProperty(String extPropName);

	/**
	 * 获取工作项相关流程变量列表
	 * 
	 * @return 模板ID、名称、类型、当前值及扩展属性
	 */
	public Vector openRelDataList() throws NWException;

	/**
	 * 保存一个用户创建的流程变量列表
	 * 
	 * @param relDatalst
	 *            用户创建的流程变量列表，RelData或RelData[]
	 */
	public void saveRelDataList(Vector relDatalst) throws NWException;

	/**
	 * 获取工作项中的一个相关流程变量
	 * 
	 * @param relDataMode
	 *            相关流程变量模板ID;name
	 * @return 相关流程变量
	 */

	public NWRelDataInst getRelData(String relDataMode) throws NWException;

	/**
	 * 保存工作项中的一个相关流程变量
	 * 
	 * @param relDataInst
	 *            相关流程变量实例
	 */

	public void saveRelData(NWRelDataInst relDataInst) throws NWException;

	/**
	 * 新增分派路径循环
	 * 
	 * @param actorType
	 *            分派的类型是Person,Role,Agent
	 * @param actorID
	 *            分派的类型是Person,Role,Agent的ID
	 * @param strLevel
	 * @throws NWException
	 */
	public void addParti(int actorType, String actorID, int strLevel) throws NWException;

	/**
	 * 执行分派路径循环
	 */
	public void executeCommission() throws NWException;
	
	/**
	 * 1. 给调用方提供一个如何自动完成Reassign的工作项的接口，调用此接口的时，若该工作项有重新分派信息，
	 * 则完成该工作项的Reassign。
	 * 2. 对于人为调用此接口的错误。必须给于一个错误提示。
	 */	
	public void executeReassign() throws NWException;

	/**
	 * 接受工作项 OvertimeReassigned Reassigned Commissioned Rejected 1. 该工作项的
	 * 被分派人类型不为SysAdmin时，则将该工作项的被分派人置成该用户ID 2. 添加一个被接受人信息到工作项的接受列表中（即
	 * accept_list）
	 * 3. 如果该工作项已有定时器信息（即started=”true”，且状态为警告前状态），则启动该定时器
	 * 3.1. 若工作项存在超时指派（即actor_Type=Agent,且actor_Sub_Type=Person），则给该工作项进行一次超时指派
	 * 3.2. 改变当前状态为TIME CURSTATE WARNING BEFORE
	 * OVERTIME。以上改变在数据库和内存中同步进行（注意，状态的改变要根据工作项状态的优先级别进行修改）。 4. 如果是非运行状态的工作项，
	 * 则将该工作项状态改变为运行状态，否则忽略 5. 如果该工作项的定时器不存在时,如果存在，
	 * 则对该工作项定时器进行处理，（启动定时器，并应把其所处状态由定时器初始状态改为警告后状态）。
	 * 6.如果是运行状态的工作项，则改变工作项的状态为ACTIVE状态 7.以下为改变所有受影响的对象
	 * curWorkItem，actInst，procInst 的状态 这里实际上是对工作流内部调度机制的一个详细描述，主要包括：
	 * （1） 当前工作项信息在描述上对定时信息和重新指派定时信息只作描述，并不要完成对该工作项的操作，如果该工作项属于重新指派类型或定时类型，
	 * 则应有相对应的接口完成相应操作。这样描述可使得接受工作项的机制清晰明了，每一步操作有一定的先后顺序。
	 * （2） 在第1.2.3.2.4步中提到了优先级别的问题，这里实际上是对工作项的状态按实际情况给定一个优先级的描述，
	 * 若实际操作中有意见，欢迎提出新的方案。
	 * 
	 * @throws NWException
	 */
	public void doOpen() throws NWException;

	/**
	 * 关闭工作项 1. 将被关闭的工作项的state改为terminate 2. 改变对应activityInstance的saveCompleteTime
	 * 3.进行下一个activity的starter的分派 3.1如果需要则启动活动实例的定时器
	 * 3.2将所有受影响的activityStarter写进数据库,如果这些activityStarter的活动实例不存在，
	 * 则首先根据活动节点信息创建新的活动实例
	 * 
	 * 
	 * @throws NWException
	 */
	public void doClose() throws NWException;

	/**
	 * 工作项重新指派 该方法无论从数据库还是内存中把该工作项进行简单的状态修改。 1和2一气呵成 1. 将被重新指派人列表保存到数据库中
	 * 2. 初始化循环列表
	 * 
	 */
	public void doReassign(Vector partiList) throws NWException;

	/**
	 * 工作项回退 该方法无论从数据库还是内存中把该工作项进行简单的状态修改。工作项回退到该节点的前一步位置 1. 修改原工作项状态为取消状态
	 * 
	 */

	public List doRollBack(int rollBackStyle) throws NWException;
	/**
	 * Overloads of doRollBack. They differ only in whether a notification flag, a roll-back style
	 * number or a method name string is passed, and each returns a List.
	 */
	public List doRollBack() throws NWException;
	public List doRollBack(String backMethod) throws NWException;

	public List doRollBack(boolean willSendNotify, int rollBackStyle) throws NWException;
	public List doRollBack(boolean willSendNotify) throws NWException;
	
	
	/**
	 * Declared with no description; it takes no arguments and returns nothing.
	 */
	public void doHandlerFlag() throws NWException;

	/**
	 * 为下一次活动指派参与者
	 * 
	 * @param strList
	 * @param naResource
	 * @throws NWException
	 */
	public void assignNextActParticipant(Vector strList, String naResource) throws NWException;

	/**
	 * 指定下一个直接流转的活动节点
	 * 
	 * @param nextNodeDefID
	 * @throws NWException
	 */
	public void assignDirectAct(String nextNodeDefID) throws NWException;

	/**
	 * 为下一次活动需要控制的活动节点ID
	 * 
	 * @param planDefID
	 * @throws NWException
	 */
	public void assignNextAct(Vector planDefID) throws NWException;

	/**
	 * 完成工作项后将另作一项工作转给活动最原始被指派人(经办人)
	 * 
	 * @throws NWException
	 */
	public void doComplete(boolean needCheckPostCond) throws NWException;

	/**
	 * 流程委托,将工作项完成后作一项工作转给委托者
	 * 
	 * @throws NWException
	 */
	public void doCommission(Vector partiList) throws NWException;

	/**
	 * 将工作项完成并作下一步委托
	 * 
	 * @throws NWException
	 */
	public void doCommission(List actlist, boolean needCheckPostCond) throws NWException;

	/**
	 * 工作项返发 如果它的下一个节点点上的工作项己被删除，则直接删除该工作项
	 */
	public void doWithDraw() throws NWException;

	/**
	 * 查询可返发的活动列表
	 * 
	 * @return
	 */
	public Vector openWithDrawActInst() throws NWException;

	/**
	 * 判断是否可以返发
	 * 
	 * @return
	 */
	public boolean isCanWithDraw() throws NWException;

	/**
	 * 取走工作项
	 * 
	 * @throws NWException
	 */
	public void take() throws NWException;

	/**
	 * 退回工作项
	 * 
	 * @throws NWException
	 */
	public void unTake() throws NWException;

	/**
	 * 设置工作项关联的应用name
	 */
	public void setAppName(String appName);

	/**
	 * 设置工作项关联的应用type
	 */
	public void setAppType(String appType);

	/**
	 * 设置工作项关联的application URL
	 */
	public void setAppURL(String appURL);

	/**
	 * 设置工作项关联的信息化或应用类型
	 */
	public void setCategory(String category);

	/**
	 * 设置该代理任务的原任务接受者信息
	 */
	public void setOriginalID(String originalID);
	/**
	 * Companion setters for the original-recipient data of a substituted task, matching
	 * getOriginalName, getOriginalType and isSubstituted.
	 */
	public void setOriginalName(String originalName);
	public void setOriginalType(int originalType);
	public void setIsSubstituted(boolean isSubstituted);

	/**
	 * 设置工作项扩展属性
	 * 
	 * @param extProperty 扩展属性字符串
	 */
	public void setExtProp(String extProperty);

	/**
	 * Actor accessors come in get/set pairs; setActorName takes a parameter named userName.
	 */
	public String getActorID();

	public void setActorID(String actorID);

	public String getActorName();

	public void setActorName(String userName);

	public int getActorType();

	public void setActorType(int type);

	/**
	 * The accessor names keep the underscore form R_data_id, so property-style lookups must use
	 * that spelling.
	 */
	public String getR_data_id();

	public void setR_data_id(String rdataID);

	/**
	 * Takes a user ID and may throw NWException.
	 */
	public void assignCommitRole(String userID) throws NWException;


	/**
	 * 更新工作项
	 * 
	 * @return int f 0:不需要全局更新；1：需要全局更新
	 */
	public int update() throws NWException;

	/**
	 * AD-hoc step operations: start, save one or a list, create, remove one by step ID or remove
	 * all, and list.
	 */
	public void startADHoc() throws NWException;

	public void saveADHocStep(NWADHocStep adHocStep) throws NWException;

	public void saveADHoc(Vector adHocStepList) throws NWException;

	public NWADHocStep createADHocStep(NWADHocStep newStep) throws NWException;

	public void removeADHocStep(String stepID) throws NWException;

	public void removeADHoc() throws NWException;

	public Vector openADHoc() throws NWException;

	public boolean isADHoc();

    /**
     * Flags for how the work item was dispatched or what it is doing: reassigned, commissioned,
     * rejected, being handled, or needing a commit role.
     */
    public boolean isReassignedWI();

    public boolean isCommissionedWI();

    public boolean isRejectedWI();

    public boolean isHandling();

    public boolean isNeedCommitRole();

	/**
	 * Reads back what was set through assignDirectAct, assignNextAct and assignNextActParticipant.
	 */
	public String getAppointedDirectAct() throws NWException;

	public Vector openAppointedNextActList() throws NWException;
	
	public Vector openAppointedActPtcpList(String actDefID) throws NWException;

	/**
	 * Evaluates a condition expression string for this work item.
	 */
	public boolean evaluateCondition(String expression) throws NWException;

}
