package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.api.handler.NWProcInst;
import com.neusoft.uniflow.api.res.NWApplication;
import com.neusoft.uniflow.common.NWException;

import java.util.Date;
import java.util.Map;
import java.util.Vector;

/**
 * <p>流程设计操作接口</p>
 * <p>用于对流程设计期数据进行设计、读取、保存等操作</p>
 * 
 */
public interface NWProcDef
{
	
	//超时操作
	
	/**
	 * 等待
	 */
	public static final int OVERTIMEACTION_WAIT = 1;
	
	/**
	 * 终止
	 */
	public static final int OVERTIMEACTION_TERMINATE = 2;
	
	/**
	 * 暂停
	 */
	public static final int OVERTIMEACTION_SUSPEND = 3;
	
	/**
	 * 执行应用
	 */
	public static final int OVERTIMEACTION_APPLICATION = 5;
	

	/**
	 * 流程定义为动态流程
	 */
	public static final int PROCDEF_TYPE_DYNAMIC = 1;
	
	
	/**
	 * These are column names of the process definition record. Several differ from the matching
	 * getter names, so look them up here rather than deriving them.
	 */
	public static final String PROC_ID = "proc_tmp_id";

	public static final String PROC_NAME = "proc_name";
	
	public static final String PROC_DESC = "proc_desc";

	public static final String PROC_CAT = "proc_category";

	public static final String PROC_BUILDER = "builder";

	public static final String PROC_BUILDTIME = "build_time";
	
	public static final String PROC_MODIFIEDTIME = "modified_time";

	public static final String PROC_DEADLINE = "deadline";

	public static final String PROC_OVERDUEACTION = "overdue_action";

	public static final String PROC_OVERDUEAPP = "overdue_app";

	public static final String PROC_CUSTOMMSG = "custom_msg";

	public static final String PROC_MSGAPP = "msg_app_type";
	
	public static final String PROC_PRECONDITION = "precondition";
	
	public static final String PROC_POSTCONDITION = "postcondition";
	
	public static final String PROC_VERSION_NAME = "proctemp_version_name";
	 
	/**
	 * This column holds the int returned by getIsActiveVersion, where 1 means active and 0 means
	 * not active.
	 */
	public static final String PROC_VERSION_STATE = "is_active_version";
	
	//定义扩展属性名常量
	/**
	 * 优先级的扩展属性的名称 名称必须以$开头 参与负载均衡的扩展属性是星号表达式表示 属性值必须为数字 否则流程定义工具校验无法通过
	 */
	public static final String PRIORITY_EXTPROPERTY_NAME = "$priority";
	
	/**
	 * 取得ID
	 */
	public String getID();
	
	/**
	 * 获取服务器ID
	 * @return String 服务器ID
	 */
	public String getServerID();
	
	
	/**
	 * 获得名称
	 * @return String 名称
	 */
	public String getName();

	/**
	 * 判断当前版本是否激活；
	 * @return int 激活状态
	 */
	public int getIsActiveVersion();
	
	/**
	 * 获得描述
	 * @return String 描述 
	 */
	public String getDescription();

	/**
	 * 获得分类
	 * @return String 分类
	 */
	public String getCategory();

	/**
	 * 获得创建者
	 * @return String 创建者
	 */
	public String getBuilder();

	/**
	 * 获得创建时间
	 * @return Date 创建时间
	 */
	public Date getBuildTime();
	
	/**
	 * 获取创建日期
     * @return 日期的字符串形式
	 */
	public String getBuildTimeString();

	/**
	 * 获得限制时间
	 * @return String 限制时间
	 */
	public String getLimitTime();

	/**
	 * 获得超时动作
	 * @return  int 超时动作
	 */
	public int getOvertimeAction();
	
	/**
	 * This ID only matters when getOvertimeAction returns OVERTIMEACTION_APPLICATION.
	 */
	public String getOvertimeAppID();

	/**
	 * 获得消息模式
	 * @return int 消息模式
	 */
	public int getOutputMsg();

	/**
	 * 获得消息接收者
	 * @return String 消息接收者
	 */
	public String getMsgReceiver();

	/**
	 * 获得FlowControl模块类
	 * @return String FlowControl模块类
	 */
	public String getPreCondition();

	/**
	 * 获得EngineEvent模块类
	 * @return String EngineEvent模块类
	 */
	public String getPostCondition();
	
	/**
	 * 获取扩展属性,格式如：
	 * 
	 * <?xml version="1.0" encoding="UTF-8"?>
	 * <root>
	 * <request>
	 * <property>
	 * <key></key><value></value>
	 * </property>
	 * <property>
	 * <key></key><value></value>
	 * </property>
	 * </request>
	 * <response></response>
	 * <fault></fault>
	 * </root>
	 * 
	 * @return String 扩展属性的xml格式
	 */
	public String getExtProp();

	
	/**
	 * Returns the value for one key. Keys such as PRIORITY_EXTPROPERTY_NAME must start with $.
	 */
	public String getExtendProperty(String name);
	
	/**
	 * 获得版本名称
	 * 
	 * @return 版本名称
	 */

	public String getVersionName();

	/**
	 * 设置名称
	 * @param name
	 */
	public void setName(String name);

	/**
	 * 设置描述
	 * @param description
	 */
	public void setDescription(String description);

	/**
	 * 设置分类
	 * @param name
	 */
	public void setCategory(String name);

	/***
	 * 
	 * @param versionName
	 * @throws com.neusoft.uniflow.common.NWException
	 */
	int setActiveVersion(String versionName)throws NWException;

	/**
	 * 设置创建者
	 * @param builder
	 */
	public void setBuilder(String builder);

	/**
	 * 设置创建时间
	 * @param builddTime
	 */
	public void setBuildTime(Date builddTime);

	/**
	 * 设置限制时间
	 * @param time
	 */
	public void setLimitTime(String time);

	/**
	 * 设置超时动作
	 * @param action
	 */
	public void setOvertimeAction(int action);
	
	/**
	 * The overtime action codes are 1, 2, 3 and 5, so 0 and 4 are not defined actions.
	 */
	public void setOvertimeAppID(String appID);

	/**
	 * 设置消息模式
	 * @param output
	 */
	public void setOutputMsg(int output);

	/**
	 * 设置消息接收者
	 * @param receiver
	 */
	public void setMsgReceiver(String receiver);

	/**
	 * 设置FlowControl模块类
	 * @param condition
	 */
	public void setPreCondition(String condition);

	/**
	 * 设置EngineEvent模块类
	 * @param condition
	 */
	public void setPostCondition(String condition);
	
	/**
	 * 设置扩展属性
	 * @param extProp
	 */
	public void setExtProp(String extProp);
	
	/**
	 * 获取流程最后一次更新时间
	 * @return
	 */
	public Date getModifiedTime();
	
	/**
	 * 获取流程最后一次更新时间
	 * @return
	 */
	public String getModifiedTimeString();
	
	/**
	 * 设置流程最后一次更新时间
	 */
	public void setModifiedTime(Date modifiedTime);
	


	/**
	 * 判断是否创建者不为空
	 * @return
	 */
	public boolean isHaveValidCreator();
	/**
	 * 判断是否监视者不为空
	 * @return
	 */
	public boolean isHaveMonitor();
	
	/**
	 * 获得开始活动定义ID
	 * @return String
	 */
	public String getStartActID();
	
	
	
	/**
	 * This sets the flag read back by isHaveValidCreator, which reports whether a creator is
	 * present.
	 */
	public void setHaveValidCreator(boolean haveCreator);
	
	/**
	 * This sets the flag read back by isHaveMonitor, which reports whether a monitor is present.
	 */
	public void setHaveMonitor(boolean haveMonitor);
	
	/**
	 * This is the activity definition ID returned by getStartActID.
	 */
	public void setStartActID(String startActID);
	
	/**
	 * Use isVersionNameExists to check the name before setting it.
	 */
	public void  setVersionName(String versionName);
	
	/**
	 * 设置活动版本标识
	 * @param isActiveVersion
	 */
	public void setIsActiveVersion(int isActiveVersion);
	
	/**
	 * This sets the flag read by getIsCompleted, where 1 means complete and 0 means incomplete.
	 * setCompleted(boolean) returns 1 or 0 and may throw.
	 */
	public void setIsCompleted(int isCompleted);
	
	/*
	 * 设置流程图是否完整
	 * @param isCompleted	true：完整    false:不完整
	 * @return	1：修改成功	0：修改失败
	 */
	public int setCompleted(boolean isCompleted) throws NWException;
	//判断流程是否从发起环节开始
	public boolean isNeedCreatorRole();
	/**
	 * Reports whether a version with this name already exists.
	 */
	public boolean isVersionNameExists(String name)throws NWException ;

	public void setNeedCreatorRole(boolean isNeedCreatorRole);

	/**
	 * <p>打开流程定义关联数据列表</p>
	 * @return
	 * @throws NWException
	 */
	public Vector openRelDataList()throws NWException;

	/**
	 * <p>获取一个关联数据</p>
	 * @param id 
	 * @return
	 * @throws NWException
	 */
	public NWRelData getRelData(String id)throws NWException;

	/**
	 * <p>获取一个关联数据</p>
	 * @param name
	 * @return
	 * @throws NWException
	 */
	public NWRelData getRelDataByName(String name)throws NWException ;
	

	/**
	 * The item created here can be taken out again with removeRelData or removeAllRelDatas.
	 */
	public NWRelData createRelData(String id)throws NWException;
	
	/**
	 * 创建活动参数
	 * @return NWActPara
	 * @throws NWException
	 */
	public NWActPara createActPara(String actTempID, int invokeType)throws NWException;
	
	/**
	 * The other remove methods here document 1 as removed and 0 as not removed.
	 */
	public int removeRelData(String id)throws NWException;

	public int removeAllRelDatas()throws NWException;

	/**
	 * Removes all event maps of this definition in one call.
	 */
	public int removeAllEventMaps()throws NWException;

	/**
	 * 打开流程关联应用列表
	 * @return Vector
	 * @throws NWException
	 */
	public Vector openApplicationList()throws NWException;
	
	/**
	 * 获取流程关联应用
	 * @param applicationID 应用ID
	 * @return NWApplication
	 * @throws NWException
	 */
	public NWApplication getApplication(String applicationID)throws NWException;

	/**
	 * 创建流程关联应用
	 * @return NWApplication
	 * @throws NWException
	 */
	public NWApplication createApplication(String applicationID)throws NWException;
	
    /**
     * 删除流程关联应用
     * @param applicationID 要删除的应用id
     * @return int 0-删除不成功 1-删除成功
     * @throws NWException
     */
	public int removeApplication(String applicationID)throws NWException;
	
    /**
     * 删除所有流程应用
     * @return int 0-删除不成功 1-删除成功
     * @throws NWException
     */
	public int removeAllApplications()throws NWException;
	
    /**
     * 打开流程关联变迁列表
     * @return Vector
     * @throws NWException
     */
	public Vector openTransitionList()throws NWException ;

	/**
	 * 获取一个流程关联变迁
	 * @param transID 变迁ID
	 * @return NWTransition
	 * @throws NWException
	 */
	public NWTransition getTransition(String transID)throws NWException ;

	/**
	 * 获取流程定义中的一个新版本
	 * @return NWProcDef
	 * @throws NWException
	 */
	public NWProcDef getVersion(String id)throws NWException;
	
	/**
	 * 创建一条流程关联变迁记录
	 * @return NWTransition
	 * @throws NWException
	 */
	public NWTransition createTransition(String transID)throws  NWException;
	
	/**
	 * 删除一条流程关联变迁
	 * @param transID 要删除的变迁ID
	 * @return int 0-删除不成功 1-删除成功
	 * @throws NWException
	 */
	public int removeTransition(String transID)throws NWException;
	
    /**
     * 删除所有与其相关版本
     * @return int 0-删除不成功 1-删除成功
     * @throws NWException
     */
	public int removeAllVersions()throws NWException;

	/**
	 * 打开流程关联活动列表
	 * @return Vector
	 * @throws NWException
	 */
	public Vector openActivityList()throws NWException;
	
	/**
	 * 获取被激活流程版本anActiveFlag可选值为：1：被激活；0：没有被激活
	 * @return NWProcDef
	 * @throws NWException
	 */
	public NWProcDef getActiveVersion()throws NWException;
	
	/**
	 * 根据id查找流程关联活动
	 * @param id 活动id
	 * @return NWActDef
	 * @throws NWException
	 */
	public NWActDef getActivity(String id)throws NWException;
	
	/**
	 * 创建一条流程关联活动记录
	 * @return NWActDef
	 * @throws NWException
	 */
	public NWActDef createActivity(String id)throws NWException;
	
	/**
	 * 删除一项所管理的活动
	 * @param anActID 活动id
	 * @return int 0-删除不成功 1-删除成功
	 * @throws NWException
	 */
	public int removeActivity(String anActID)throws NWException;
	
	/**
	 * 打开所有流程实例创建者
	 * @return Vector
	 * @throws NWException
	 */
	public Vector openValidCreatorList()throws NWException;
	
    /**
     * 打开流程关联引擎事件列表
     * @return Vector
     * @throws NWException
     */
	public Vector openEngineEventList()throws NWException ;
	
	
	/**
	 * 打开流程版本列表
	 * @return Vector
	 * @throws NWException
	 */
	public Vector openVersionList()throws NWException;
	
	/**
	 * 创建一个新的可以访问流程的创建者
	 * @return NWParticipantEntity
	 * @throws NWException
	 */
	public NWParticipantEntity createValidCreator()throws NWException;
	
			
	/**
	 * 增加一个可以访问流程的创建者
	 * @param creator 创建者
	 * @return int 0-添加不成功 1-添加成功
	 * @throws NWException
	 */
	public int addValidCreator(NWParticipantEntity creator)throws NWException;

	/**
	 *删除所有流程实例创建者
	 * @return int 0-删除不成功 1-删除成功
	 * @throws NWException
	 */
	public int removeAllValidCreators()throws NWException;

	/**
	 * 打开所有流程监视者
	 * @return Vector
	 * @throws NWException
	 */
	public Vector openMonitorList()throws NWException;

	/**
	 * 创建一个新的流程监视者
	 * @return NWParticipantEntity
	 * @throws NWException
	 */
	public NWParticipantEntity createMonitor()throws NWException;
	
	/**
	 * 创建一个新的流程关联引擎事件
	 * @return NWEngineEvent
	 * @throws NWException
	 */
	public NWEngineEvent createEngineEvent()throws NWException;

	/**
	 * 增加一个流程监视者
	 * @param monitor 流程监视者
	 * @return int 0-添加不成功 1-添加成功
	 * @throws NWException
	 */
	public int addMonitor(NWParticipantEntity monitor)throws NWException;
	
    /**
     * 增加一个流程关联引擎事件
     * @return int 0-添加不成功 1-添加成功
     * @throws NWException
     */
	public int addEngineEvent(NWEngineEvent anEvent)throws NWException;
	
	/**
	 * 删除所有流程监视者
	 * @return int 0-删除不成功 1-删除成功
	 * @throws NWException
	 */
	public int removeAllMonitors()throws NWException;
	
	/**
	 * Removes all activity parameters, the records that createActPara and getActPara work with.
	 */
	public int removeAllActPara()throws NWException;
	
	/**
	 *修改流程定义不提交数据
	 * @return int 0-修改不成功 1-修改成功
	 * @throws NWException
	 */
	public int update()throws NWException;

	/**
	 * 查询此活动定义的所有直接下级活动的模板
	 * @param anActID
	 * @return Vector
	 * @throws NWException
	 */
	public Vector openFollowingActList(String anActID)throws NWException;

	/**
	 * Like openFollowingActList, takes the ID of the activity the list is built from.
	 */
	public Vector openDirectSendActList(String anActID)throws NWException;


	/**
	 * Like openFollowingActList, but the Vector holds activity IDs instead of definitions.
	 */
	public Vector openFollowingActIDList(String anActID)throws NWException;

	/**
	 * ID form of openDirectSendActList.
	 */
	public Vector openDirectSendActIDList(String anActID)throws NWException;


	/**
	 * 创建流程实例但不启动
	 * @return String  流程id
	 * @throws NWException
	 */
	public String createProcInst() throws NWException;
	
	
	/**
	 * Returns the new instance instead of its ID; as with createProcInst(), it is not started.
	 */
	public NWProcInst createProcessInst() throws NWException;
	
	/**
	 * asKeys is the process data variable table, as documented on
	 * createProcessInstAndStart(String).
	 */
	public String createProcInst(String asKeys)throws NWException;
	public NWProcInst createProcessInst(String asKeys)throws NWException;
	
	
	/**
	 * Creates and starts in one call and returns the new instance ID.
	 */
	public String createAndStartProcInst()throws NWException;
	
	/**
	 * Same as createAndStartProcInst(), but returns the instance object.
	 */
	public NWProcInst createProcessInstAndStart()throws NWException;
	
	/**
	 * This overload has no anPriority argument, unlike createProcInst(int, int, String, String).
	 */
	public NWProcInst createProcessInst(int anOverTime, String aCreator,String aPtcptScript)throws NWException;
	
	/**
	 * Started counterpart of createProcessInst(int, String, String).
	 */
	public NWProcInst createProcessInstAndStart(int anOverTime,String aCreator,String aPtcptScript)throws NWException;
	
	/**
	 * 创建流程实例并启动
	 * @param asKeys  流程数据变量表
	 * @return NWProcInst
	 * @throws NWException
	 */
	public NWProcInst createProcessInstAndStart(String asKeys)throws NWException;
	

	/**
	 * String-returning counterpart of createProcessInstAndStart(String).
	 */
	public String createAndStartProcInst(String asVars)throws NWException;
	
	public String createProcInst(int anPriority,int anOverTime, String aCreator,String aPtcptScript)
	throws NWException;
	public String createAndStartProcInst(int anPriority,int anOverTime,String aCreator,String aPtcptScript)
	throws NWException;

	/**
	 * Takes the ID of the activity whose next activities are listed.
	 */
	public Vector openNextActList(String anActID)throws NWException;


	/**
	 * ID form of openNextActList.
	 */
	public Vector openNextActIDList(String anActID)throws NWException;


	/**
	 * 查询此活动定义的所有直接上级活动
	 * @param anActID A arguement
	 * @return Vector
	 * @throws NWException
	 */
	public Vector openPrevActList(String anActID)throws NWException;


	/**
	 * ID form of openPrevActList.
	 */
	public Vector openPrevActIDList(String anActID)throws NWException;


	/**
	 * 获取此活动后的第一个Join环节定义
	 * @param anActID  活动Id
	 * @return  NWActDef
	 * @throws NWException
	 */
	public NWActDef getParallelStartNode(String anActID)throws NWException;

	/**
	 * 获取此活动后的第一个Merge环节定义
	 * @param anActID
	 * @return
	 * @throws NWException
	 */
	public NWActDef getBranchStartNode(String anActID)throws NWException ;
	

	/**
	 * 获取活动的正向后续环节定义:所有的交汇或分支结点
	 * @param anActDef
	 * @param anUpBP
	 * @param anUpJP
	 * @return
	 * @throws NWException
	 */
	public Vector openPreparedNextActDefs(NWActDef anActDef, Vector anUpBP, String anUpJP)throws NWException;

	/**
	 * Returns the activities between startActDefID and endActDefID.
	 */
	public Vector getPathBetweenNodes(String startActDefID,String endActDefID)throws NWException ;
	
	/**
	 * 查询流程图是否完整
	 * @return 1:完整 0:不完整
	 */
	public int getIsCompleted();
	
	/**
	 * 删除流程指定版本
	 * @param versionName 流程版本名称
	 * @return int 0-删除不成功 1-删除成功
	 * @throws NWException
	 */
	public int removeVersion(String versionName)throws NWException;
	
	/**
	 * 流程版本复制返回流程ID和名称Map
	 * @param newName 新版本名称
	 * @return Map
	 * @throws NWException
	 */
	public Map createVersion(String newName)throws NWException;
	
	/**
	 * 查询指定版本的流程定义是否存在进行中流程实例
	 * @param versionName 版本名称
	 * @return boolean 存在true 不存在false
	 * @throws NWException
	 */
	public boolean isActiveProcInstExsists(String versionName)throws NWException;

	/**
	 * 向前查询所有父节点的补偿O节点
	 * @param upNodeID 父节点ID
	 * @return 补偿O节点实例
	 */
	public String getCompenONodeID(String upNodeID)throws NWException;
	/**
	 * Looked up by activity template ID and invokeType, the same pair that createActPara takes.
	 */
	public NWActPara getActPara(String acttempID,int invokeType)throws NWException;
	
	/**
	 * PROCDEF_TYPE_DYNAMIC, value 1, is the type code documented as a dynamic process definition.
	 */
	public boolean isDynamicVersion() throws NWException ;
	
	/**
	 * getTimer and removeTimer take no argument, so callers address a single timer per definition.
	 * createTimer builds the timer and addTimer attaches it.
	 */
	public NWTimerEntity createTimer() throws NWException;
	public int addTimer(NWTimerEntity timer) throws NWException;
	public NWTimerEntity getTimer() throws NWException;
	public int removeTimer() throws NWException;
}
