/*
 * Declares what an activity template exposes: integer codes and extended-property keys, getters
 * and setters for its own and its subprocess fields, and create, add, open and remove operations
 * for attached participants, engine events, parameters, the raised event and the timer. The
 * integer groups overlap in value, so a number means something only beside its getter: 1 is
 * ACT_TYPE_MANUAL from getType but OVERTIMEACTION_WAIT from getOvertimeAction. Type codes run 0 to
 * 11 and 13 to 29, and ActTempletManager loads subprocess details only for codes 2 and 3. Attached
 * objects follow a create-then-add pattern.
 */
package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.common.NWException;

import java.util.List;
import java.util.Vector;

/**
 * 活动模板定义接口类,此类提供活动本身的描述
 * 和活动与外界的关系的描述.
 */
public interface NWActDef {
    /**
     * 自动活动类型
     */
    public static final int ACT_TYPE_AUTO = 0;

    /**
     * 人工活动类型
     */
    public static final int ACT_TYPE_MANUAL = 1;

    /**
     * 同步子流程活动类型
     */
    public static final int ACT_TYPE_SYNCHSUBPROC = 2;

    /**
     * 异步子流程活动类型
     */
    public static final int ACT_TYPE_ASYNCHSUBPROC = 3;

    /**
     *  事件活动类型  
     */
    public static final int ACT_TYPE_EVENT = 4;

    /**
     * 判断活动类型
     */
    public static final int ACT_TYPE_CHOICE = 5;

    /**
     * 并行开始活动类型
     */
    public static final int ACT_TYPE_PARALLELSTART = 6;

    /**
     * 并行结束活动类型
     */
    public static final int ACT_TYPE_PARALLELEND = 7;

    /**
     * 流程开始活动类型
     */
    public static final int ACT_TYPE_START = 8;

    /**
     * 流程结束活动类型
     */
    public static final int ACT_TYPE_END = 9;

    /**
     * 远程同步子流程活动类型
     */
    public static final int ACT_TYPE_REMOTE_SYNCH_SUB = 10;

    /**
     * 远程异步子流程活动类型
     */
    public static final int ACT_TYPE_REMOTE_ASYNCH_SUB = 11;

    /**
     * 内部活动类型，补偿开始
     */
    public static final int ACT_TYPE_ROLLBACK_COMPENSATION_START = 13;

    /**
     * 内部活动类型，补偿结束
     */
    public static final int ACT_TYPE_ROLLBACK_COMPENSATION_END = 14;

    /**
     * 内部活动类型，补偿标识
     */
    public static final int ACT_TYPE_ROLLBACK_COMPENSATION_IDENTIFY = 15;

    /**
     * 单元并行活动类型
     */
    public static final int ACT_TYPE_PARALLEL_UNIT = 16;

    /**
     * 单元并行活动类型第一个活动
     */
    public static final int ACT_TYPE_PARALLEL_UNIT_BEGIN = 17;

    /**
     * 单元并行活动类型最后一个活动
     */
    public static final int ACT_TYPE_PARALLEL_UNIT_END = 18;

    /**
     * 除单元并行中的第一和最后个活动之外的其余活动
     */
    public static final int ACT_TYPE_PARALLEL_BRANCH = 19;

    /**
     * 单元并行活动类型第一个活动已执行
     */
    public static final int ACT_TYPE_PARALLEL_BRANCH_BEGIN = 20;

    /**
     * 单元并行活动类型最后一个活动已执行
     */
    public static final int ACT_TYPE_PARALLEL_BRANCH_END = 21;

    /**
     * 人工补偿活动
     */
    public static final int ACT_TYPE_MANUAL_COMPENSATION = 22;

    /**
     * 自动补偿活动
     */
    public static final int ACT_TYPE_AUTO_COMPENSATION = 23;

    /**
     * 同步子流程补偿活动
     */
    public static final int ACT_TYPE_SYNCHSUBPROC_COMPENSATION = 24;

    /**
     * 单元并行活动类型（补偿）
     */
    public static final int ACT_TYPE_PARALLEL_UNIT_COMPENSATION = 25;

    /**
     * 单元并行活动类型第一个活动（补偿）
     */
    public static final int ACT_TYPE_PARALLEL_UNIT_BEGIN_COMPENSATION = 26;

    /**
     * 补偿用的最后一个分支活动
     */
    public static final int ACT_TYPE_PARALLEL_BRANCH_END_COMPENSATION = 27;

    /**
     * 补偿用的第一个活动
     */
    public static final int ACT_TYPE_PARALLEL_BRANCH_BEGIN_COMPENSATION = 28;

    /**
     * 多分支开始补偿活动
     */
    public static final int ACT_TYPE_START_COMPENSATION = 29;

    /**
     * 单例策略
     */
    public static final int PARALLELRULE_SINGLE = 0;

    /**
     * 多例策略
     */
    public static final int PARALLELRULE_MULTI = 1;

    /**
     * 条件驱动策略
     */
    public static final int PARALLELRULE_CONDITION = 2;

    /**
     * 部门角色策略
     */
    public static final int PARALLELRULE_ROLE = 3;

    /**
     * 缺省动作（如何动作均可）
     */
    public static final int OVERTIMEACTION_CONTINUE = 0;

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
     * 回退
     */
    public static final int OVERTIMEACTION_ROLLACK = 4;

    /**
     * 应用程序
     */
    public static final int OVERTIMEACTION_APPLICATION = 5;

    /**
     * 活动级消息
     */
    public static final int OPERATIONLEVEL_ACTIVITY = 0;

    /**
     * 工作项级消息
     */
    public static final int OPERATIONLEVEL_WORKITEM = 1;

    /**
     * 紧密耦合,用于同步子流程
     */
    public static final int COUPLING_TIGHT = 1;

    /**
     * 松散耦合,用于异步子流程
     */
    public static final int COUPLING_LOOSE = 0;

    /**
     * 活动的入转移线列表
     */
    public static final int IN_ACT_TRANS_LIST = 0;

    /**
     * 活动的出转移线列表
     */
    public static final int OUT_ACT_TRANS_LIST = 1;

    /**
     * 内部用户扩展属性：同步活动
     */
    public static final String IS_SYN_ACT = "$isSynAct";

    /**
     * 内部用户扩展属性：补偿活动名
     */
    public static final String COMPENSATION_NAME = "$compensationName";

    /**
     * 内部用户扩展属性：补偿活动
     */
    public static final String COMPENSATION_APPLICATION = "$compensationApplication";

    /**
     * 内部用户扩展属性：多分支补偿活动实例
     */
    public static final String MULTI_BRANCH_INSTANCE = "$multiInstance";

    /**
     * 内部用户扩展属性：多分支活动
     */
    public static final String IS_MULTI_BRANCH = "$isMultiInstance";

    /**
     * 内部用户扩展属性：自动提交
     */
    public static final String AUTO_COMMIT = "autoCommit";

    /**
     * 内部用户扩展属性：没有代理
     */
    public static final String NO_AGENT = "noAgent";

    /**
     * 内部用户扩展属性：分支最大多实例范围的执行时间限制
     */
    public static final String LIMIT_TIME_OF_SCOPE = "limitTimeOfScope";

    /**
     * 返回活动模板ID
     */
    public String getID();

    /**
     * 返回活动所在的流程的模板名称
     */
    public String getProcName();

    /**
     * 返回活动所在的流程的模板ID
     */
    public String getProcDefID();

    /**
     * 返回活动所在的流程的模板版本号
     */
    public String getProcVersionName();

    /**
     * 返回活动模板的名称
     */
    public String getName();

    /**
     * 返回活动模板的名称
     */
    public String getFormatName();

    /**
     * 返回活动模板的描述
     */
    public String getDescription();

    /**
     * 返回活动模板的类型
     */
    public int getType();

    /**
     * 返回活动模板的位置
     */
    public String getPosition();

    /**
     * 返回活动模板的自定义类型
     */
    public String getCustomizedType();

    /**
     * 返回活动的应用程序的ID
     */
    public String getAppID();

    /**
     * 返回多实例活动策略
     */
    public int getParallelRule();

    /**
     * 返回响应时限
     */
    public String getLimitTime();

    /**
     * 返回响应时限超时后的动作
     */
    public int getOvertimeAction();

    /**
     * 返回响应时限超时动作 超时动作为应用程序时，应用程序的标识.
     */
    public String getOvertimeAppID();

    /**
     * 返回活动绑定的消息级别 活动级或实例级
     */
    public int getOperationLevel();

    /**
     * 返回流程实例执行前，流程实例中活动消息的操作包括生成或更新消息等
     */
    public int getOutputMsg();

    /**
     * 返回流程实例执行前，工作项产生阶段的消息的操作包括生成或更新消息等
     */
    public int getWorkitemOutputMsg();

    /**
     * 返回消息接收人
     */
    public String getMsgReceiver();

    /**
     * 返回前置条件脚本
     */
    public String getPreCondition();

    /**
     * 返回后置条件脚本
     */
    public String getPostCondition();

    /**
     * 返回活动属性扩展字段
     */
    public String getExtProp();

    /*
     * 获取私有扩展属性
     */
    public String getExtendProperty(String strPropertyName);

    /**
     * 获取并发分支活动的类型
     */
    public String getCategory();

    /**
     * 返回子流程模板的版本
     */
    public String getSubprocVersionName();

    /**
     * 如果是对应分支起点，则获取其父活动ID
     */
    public String getParentActDefID();

    /**
     * Counterpart of getParentActDefID and takes an activity definition ID. The getter's comment
     * ties that ID to templates that begin a branch, and setBrotherAndNodeID below records the
     * node where the same branch ends.
     */
    public void setParentActDefID(String actDefID);

    /**
     * 获得与分支对应的分支终点节点ID
     */
    public String getBrotherAndNodeID();

    /**
     * Counterpart of getBrotherAndNodeID; together with setParentActDefID it links a branch start
     * to its parent activity and to its end node. Neither setter declares an exception, and the
     * interface documents update() as the call that stores modified activity data in the database.
     */
    public void setBrotherAndNodeID(String actDefID);

    /**
     * 返回与子流程的耦合类型
     */
    public int getCoupleType();

    /**
     * 设置与子流程耦合类型
     */
    public void setCoupleType(int coupleType);

    /**
     * A setter for the containing process template ID is declared, but none is declared for getID,
     * so a template's own ID can be read through NWActDef but not changed through it.
     * ActTempletManager uses getID as the key for its single-template lookup, its subprocess query
     * and its update-or-insert decision.
     */
    public void setProcDefID(String id);

    /**
     * 设置活动所在的流程的模版版本
     */
    public void setProcVersionName(String version);

    /**
     * 设置子流程模板版本
     */
    public void setSubprocVersionName(String version);

    /**
     * 设置活动模板名称
     */
    public void setName(String name);

    /**
     * 设置活动模板描述
     */
    public void setDescription(String description);

    /**
     * 设置活动模类型
     */
    public void setType(int type);

    /**
     * 设置活动模板的自定义类型
     */
    public void setCustomizedType(String customizedType);

    /**
     * 设置活动关联的应用程序的ID
     */
    public void setAppID(String appID);

    /**
     * 设置多实例活动策略
     */
    public void setParallelRule(int rule);

    /**
     * 设置响应时限
     */
    public void setLimitTime(String limitTime);

    /**
     * 设置响应时限超时后的动作
     */
    public void setOvertimeAction(int action);

    /**
     * 设置超时动作为应用程序
     */
    public void setOvertimeAppID(String appId);

    /**
     * 设置活动绑定的消息级别 活动级或实例级
     */
    public void setOperationLevel(int level);

    /**
     * 设置流程实例执行前，流程实例中活动消息的操作包括生成或更新消息等
     */
    public void setOutputMsg(int outputMsg);

    /**
     * 设置流程实例执行前，工作项产生阶段的消息的操作包括生成或更新消息等
     */
    public void setWorkitemOutputMsg(int outputMsg);

    /**
     * 设置消息接收人
     */
    public void setMsgReceiver(String msgReceiver);

    /**
     * 设置前置条件脚本
     */
    public void setPreCondition(String preCondition);

    /**
     * 设置后置条件脚本
     */
    public void setPostCondition(String postCondition);

    /**
     * 设置活动在客户端流程模板中的位置
     */
    public void setPosition(String position);

    /**
     * 设置活动属性扩展字段
     */
    public void setExtProp(String extProp);

    /**
     * 设置活动的并发类型
     */
    public void setCategory(String category);

    /**
     * 判断活动模板是否对应着角色
     */
    public boolean isNeedPtcptRole();

    /**
     * 设置活动模板是否需要与角色对应
     */
    public void setNeedPtcptRole(boolean isNeedRole);

    /**
     * Declared without a matching setter, so through NWActDef whether a template is multi-branch
     * can be queried but not set. Extended properties are read by key through getExtendProperty,
     * with keys such as IS_MULTI_BRANCH; how this method reaches its answer is left to each
     * implementation.
     */
    public boolean isMultiBranch();

    /**
     * 打开下一步活动模板列表
     *
     * @return List: [NWActTemplet1, NWActTemplet2 ,...] 打开活动模板列表.,.
     */
    public List openNextActList() throws NWException;

    /**
     * 打开参与者列表
     *
     * @return Vector: [NWActParticipant1, NWActParticipant2 ,...]
     *         打开活动模板参与者列表.,.
     */
    public Vector openParticipantList() throws NWException;

    /**
     * 打开引擎事件列表
     *
     * @return Vector: [NWEngineEvent1 ,NWEngineEvent2, ..]
     */
    public Vector openEngineEventList() throws NWException;

    /**
     * 创建一个参与者
     *
     * @return NWParticipantEntity 新创建的活动模板参与者.,.
     */
    public NWParticipantEntity createParticipant() throws NWException;

    /**
     * 创建一个引擎事件
     *
     * @return NWEngineEvent 新创建的活动模板引擎事件.,.
     */
    public NWEngineEvent createEventEntity() throws NWException;

    /**
     * 增加一个活动模板参与者
     *
     * @return int 非 0代表加入成功.,.
     */
    public int addParticipant(NWParticipantEntity participant) throws NWException;

    /**
     * 增加一个引擎事件
     *
     * @return int 非 0代表加入成功.,.
     */
    public int addEngineEvent(NWEngineEvent engineEvent) throws NWException;

    /**
     * 删除一个活动模板参与者
     */
    public int removeParticipant(NWParticipantEntity participant) throws NWException;

    /**
     * 删除所有活动模板参与者
     */
    public int removeAllParticipants() throws NWException;

    /**
     * 获取子流程的模板名称
     *
     * @return String 子流程模板名称，... 获取子流程的模板名称
     */
    public String getSubprocName();

    /**
     * 获取子流程的模板ID
     *
     * @return String 子流程模板ID，... 获取子流程的模板ID.,.
     */
    public String getSubprocID();

    /**
     * 获取子流程的服务器模板ID
     *
     * @return String 子流程的服务器端流程模板ID,.,. 获取子流程的服务器模板ID.,.
     */
    public String getSubprocServerID();

    /**
     * 返回与子流程静态绑定或是动态绑定
     */
    public int getSubprocBindType();

    /**
     * 设置子流程的模板名称
     *
     * @param subprocName 子流程的模板名称,.,.
     */
    public void setSubprocName(String subprocName);

    /**
     * 设置与子流程静态绑定或是动态绑定
     */
    public void setSubprocBindType(int subprocBindType);

    /**
     * 设置子流程的模板ID
     *
     * @param subprocID 子流程的模板ID,.,.
     */
    public void setSubprocID(String subprocID);

    /**
     * 设置子流程的服务器模板ID
     *
     * @param subprocServerID 子流程服务器模板ID,.,.
     */
    public void setSubprocServerID(String subprocServerID);

    /**
     * 打开参数列表
     *
     * @return Vector: [NWParam1,NWParam2,...] 打开参数列表.,.
     */
    public Vector openSubprocParamList() throws NWException;

    /**
     * 打开活动的输入转移线或输出转移链的列表
     *
     * @param type
     *            转移链类型
     * @return Vector: [NWActTransition1,NWActTransition2,...] 打开转移链列表.
     *         .,.
     */
    public Vector openInOrOutActTranstitionList(int type) throws NWException;

    /**
     * 创建一个新的子流程参数模板
     *
     * @return NWParam 创建子流程参数
     */
    public NWParam createSubprocParam() throws NWException;

    /**
     * 增加一个子流程参数
     */
    public int addSubprocParam(NWParam newParam) throws NWException;

    /**
     * 删除所有子流程参数
     */
    public int removeAllSubprocParams() throws NWException;

    /**
     * 打开引发事件参数列表
     *
     * @return Vector: [NWParam1,NWParam2,...] 打开参数列表.,.
     */
    public Vector openEventParamList() throws NWException;

    /**
     * 创建引发事件的参数
     *
     * @return NWParam 创建引发事件的参数
     */
    public NWParam createEventParam() throws NWException;

    /**
     * 增加一个事件参数
     *
     * @param newParam
     *            新的事件参数
     * @return int 非 0代表创建成功.,.
     */
    public int addEventParam(NWParam newParam) throws NWException;

    /**
     * 删除所有事件参数
     */
    public int removeAllEventParams() throws NWException;

    /**
     * 打开引发事件的实例
     *
     * @return NWActEvent 引发事件定义实体
     */
    public NWActEvent getEvent() throws NWException;

    /**
     * 创建一个引发事件的实例
     */
    public NWActEvent createEvent() throws NWException;

    /**
     * 设置引发事件的实例
     */
    public int setEvent(NWActEvent newEvent) throws NWException;

    /**
     * 将修改的活动信息更新到数据库 <br>
     *
     * @return int 非0代表更新成功
     */
    public int update() throws NWException;

    /**
     * 根据活动模板类型获取其图标行为表示
     *
     * @return byte[] 图标流.,.
     */
    public byte[] getIcon() throws NWException;

    /**
     * 根据活动模板类型设置其图标行为表示
     */
    public void setIcon(byte[] iconStream) throws NWException;

    /**
     * 获取缺省参数 <br>
     *
     * @param direction
     *            活动参数方向 <li>0: 输入型参数 <li>1: 输出型参数.,.
     * @param name
     *            参数名称.,.
     */
    public NWActPara getActPara(String name, int direction) throws NWException;

    /**
     * Declares NWException, unlike setAppID, which also takes an application ID but declares no
     * checked exception. Any call to modifyApp must therefore handle or propagate NWException,
     * while setAppID needs neither.
     */
    public void modifyApp(String appId) throws NWException;

    /**
     * 打开普通分支活动的常规分支列表.,.
     */
    public Vector openParallelBranchList() throws NWException;

    /**
     * Pairs with addTimer the way createParticipant pairs with addParticipant, createEventEntity
     * with addEngineEvent, createSubprocParam with addSubprocParam, createEventParam with
     * addEventParam, and createEvent with setEvent.
     */
    public NWTimerEntity createTimer() throws NWException;

    /**
     * Returns an int like the other add methods, whose comments document nonzero as success. It
     * also declares NWException, so a failure can be reported as that exception.
     */
    public int addTimer(NWTimerEntity timer) throws NWException;

    /**
     * 删除定时器
     */
    public int removeTimer() throws NWException;

    /**
     * The timer is read and removed through this interface as a single object: getTimer returns
     * one NWTimerEntity, and removeTimer takes no argument. ActTempletManager's two remove methods
     * delete timers for a template ID as the first of their eight deletes.
     */
    public NWTimerEntity getTimer() throws NWException;
}
