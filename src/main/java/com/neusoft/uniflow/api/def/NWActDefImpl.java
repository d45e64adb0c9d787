/*
 * Models one activity (node) definition in a workflow process. It keeps the node's settings in
 * fields with getters and setters, and it reads and writes the node's related records
 * (participants, timer, engine events, event and subprocess parameter mappings, transitions and
 * parallel branches) through the persistence layer. The SQL for those records comes from
 * ActDefPopulate, and each result row is turned into an entity by WorkflowObjectInitializer.
 * Nearly every write first checks that the session is a designer session and throws NWException
 * 30003 if it is not; setEvent uses a different check, and modifyApp has none. Session and
 * persistence are set when the object is built or deserialized, and both must be in place before
 * any database method is called.
 */
package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.data.ActDefPopulate;
import com.neusoft.uniflow.api.data.DefPopulate;
import com.neusoft.uniflow.api.handler.NWHandlerUtil;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.TransitionDef;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.util.Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Abstract base for node definitions; being Serializable and Cloneable, its transient session and
 * persistence are restored in readObject rather than copied through the stream.
 */
public abstract class NWActDefImpl implements NWActDef, Serializable, Cloneable
{
	/**
	 * Key used in every per-node query and update below; it defaults to "" when the no-argument
	 * constructor is used.
	 */
	protected String id = "";

	String procName = "";

	private String procDefID = "";

	private String procVersionName = "";

	private String name = "";

	private String description = "";

	private int type;

	private String customizedType = "";

	/**
	 * Left null until set; getAppID reports null as "" without storing it.
	 */
	private String appID;

	private int parallelRule;

	/**
	 * Backs getLimitTime/setLimitTime, and getTimer uses it to build a default timer.
	 */
	private String deadLine;

	private int overtimeAction;

	private String overtimeAppID = "";

	private int operationLevel;

	private int outputMsg;

	private int workitemOutputMsg;

	private String msgReceiver = "";

	private String preCondition = "";

	private String postCondition = "";

	private String position = "";

	private String extProp = "";

	private String category = "";

	private String subprocName = "";

	private String subprocID = "";

	private String subprocServerID = "";

	private String subprocVersionName = "";

	private int coupleType;

	private int bindType;

	// 兄弟结点ID
	private String brotherAndNodeID = "";

	// 父结点ID
	private String parentActDefID;

	private String exceptionApp;

	private int needPtcptRole;

	/**
	 * Transient: gives the designer/verify checks and the process-definition lookup, so it is
	 * fetched again on construction and deserialization.
	 */
	private transient NWSessionImpl session;

	/**
	 * Transient persistence used by almost every query and update here; setPersistence can replace
	 * it.
	 */
	private transient IPersistence persistence;

	/** the session and persistence are not serialized: a definition read back takes the global session and the workflow context's persistence */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		session = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();
		persistence = WorkFlowContext.getInstance().getPersistence();
	}

	/**
	 * Lazy cache of extProp parsed into key/value pairs, filled on the first getExtendProperty
	 * call.
	 */
	public Hashtable extProperties;

	// 结点补偿
	protected ActivityDef compensationAct;

	/**
	 * Both constructors take the global session and the context persistence, so a node built
	 * either way can reach the database at once.
	 */
	public NWActDefImpl(String id)
	{
		this.id = id;
		session = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();
		persistence = WorkFlowContext.getInstance().getPersistence();
	}

	public NWActDefImpl()
	{
		session = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();
		persistence = WorkFlowContext.getInstance().getPersistence();
	}

	/**
	 * Replaces the persistence used by this node's queries and updates, though modifyApp still
	 * goes through the session's own persistence.
	 */
	public void setPersistence(IPersistence persistence)
	{
		this.persistence = persistence;
	}

	/**
	 * 获取结点定义的标识
	 * 
	 * @return 结点定义的标识。
	 */
	public String getID()
	{
		return id;
	}

	/**
	 * 得到过程定义名。
	 */
	public String getProcName()
	{
		return procName;
	}

	/**
	 * 设置过程实例化属性 “过程名”域的值。
	 */
	public void setProcName(String procName)
	{
		this.procName = procName;
	}

	/**
	 * 得到过程定义ID。
	 */
	public String getProcDefID()
	{
		return procDefID;
	}

	/**
	 * 得到过程版本号。
	 */
	public String getProcVersionName()
	{
		return procVersionName;
	}

	/**
	 * 得到结点定义的名称。
	 */
	public String getName()
	{
		// Removes each CR-LF pair from the stored name, e.g. "Approve\r\nStep" becomes
		// "ApproveStep"; getFormatName returns the raw name with line breaks kept.
		return name.replaceAll("\\r\\n", "");
	}

	/**
	 * 得到结点定义的格式化名称。
	 */
	public String getFormatName()
	{
		return name;
	}

	/**
	 * 得到结点定义的描述说明。
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * 得到结点定义的类型。
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * 得到结点定义的用户自定义类型。
	 */
	public String getCustomizedType()
	{
		return customizedType;
	}

	/**
	 * 得到应用系统标识。
	 */
	public String getAppID()
	{
		// Null is reported as "" but the field itself stays null.
		if (appID == null)
			return "";
		return appID;
	}

	/**
	 * 得到结点定义的并发执行规则。
	 * 
	 */
	public int getParallelRule()
	{
		return parallelRule;
	}

	/**
	 * 得到服务完成时限。
	 */
	public String getLimitTime()
	{
		// Null is replaced by "" and stored back, so after the first call the field is never null.
		if (deadLine == null)
			deadLine = "";
		return deadLine;
	}

	/**
	 * 得到取回后一直未处理的超时处理方式。
	 */
	public int getOvertimeAction()
	{
		return overtimeAction;
	}

	/**
	 * 得到超时应用服务标识。
	 */
	public String getOvertimeAppID()
	{
		return overtimeAppID;
	}

	/**
	 * 得到服务的执行程度。
	 */
	public int getOperationLevel()
	{
		return operationLevel;
	}

	/**
	 * 得到完成后是否生成消息（此方法仅能用于活动和服务）。
	 */
	public int getOutputMsg()
	{
		return outputMsg;
	}

	/**
	 * 得到服务在工作列表中是否显示（此方法仅能用于服务）。
	 */
	public int getWorkitemOutputMsg()
	{
		return workitemOutputMsg;
	}

	/**
	 * 得到后继活动订阅的服务名字。
	 */
	public String getMsgReceiver()
	{
		return msgReceiver;
	}

	/**
	 * 得到前置表达式（此方法仅能用于服务）。
	 */
	public String getPreCondition()
	{
		return preCondition;
	}

	/**
	 * 得到后置表达式（此方法仅能用于服务）。
	 */
	public String getPostCondition()
	{
		return postCondition;
	}

	/**
	 * 得到显示位置。
	 */
	public String getPosition()
	{
		return position;
	}

	/**
	 * 得到扩展属性。
	 */
	public String getExtProp()
	{
		return extProp;
	}

	/**
	 * 得到类型。
	 */
	public String getCategory()
	{
		return category;
	}

	/**
	 * 得到父结点ID。
	 * 
	 * @return 父结点定义的标识。
	 */
	public String getParentActDefID()
	{
		return parentActDefID;
	}

	/**
	 * 设置父结点ID。
	 * 
	 * @param parentActDefID
	 *            父结点定义的标识。
	 */
	public void setParentActDefID(String parentActDefID)
	{
		this.parentActDefID = parentActDefID;
	}

	public void setID(String id)
	{
		this.id = id;
	}

	public void setProcDefID(String procDefID)
	{
		this.procDefID = procDefID;
	}

	public void setProcVersionName(String procVersionName)
	{
		this.procVersionName = procVersionName;
	}

	/**
	 * 设置结点定义的名称。
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * 设置结点定义的描述说明。
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * 设置结点定义的类型。
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * 设置结点定义的用户自定义类型。
	 */
	public void setCustomizedType(String customizedType)
	{
		this.customizedType = customizedType;
	}

	/**
	 * 设置结点定义的应用系统标识。
	 */
	public void setAppID(String appID)
	{
		this.appID = appID;
	}

	/**
	 * 设置结点定义的并发执行规则。
	 */
	public void setParallelRule(int parallelRule)
	{
		this.parallelRule = parallelRule;
	}

	/**
	 * 设置结点定义的完成时限。
	 */
	public void setLimitTime(String deadLine)
	{
		this.deadLine = deadLine;
	}

	/**
	 * 结点定义的超时处理方式。
	 */
	public void setOvertimeAction(int overtimeAction)
	{
		this.overtimeAction = overtimeAction;
	}

	/**
	 * 设置超时应用服务标识。
	 */
	public void setOvertimeAppID(String overtimeAppID)
	{
		this.overtimeAppID = overtimeAppID;
	}

	/**
	 * 设置服务的执行程度（此方法仅能用于服务）。
	 */
	public void setOperationLevel(int operationLevel)
	{
		this.operationLevel = operationLevel;
	}

	/**
	 * 设置完成后是否生成消息（此方法仅能用于活动和服务）。
	 */
	public void setOutputMsg(int outputMsg)
	{
		this.outputMsg = outputMsg;
	}

	/**
	 * 设置服务在工作列表中是否显示（此方法仅能用于服务）。
	 */
	public void setWorkitemOutputMsg(int workitemOutputMsg)
	{
		this.workitemOutputMsg = workitemOutputMsg;
	}

	/**
	 * 设置后继活动订阅的服务名字。
	 */
	public void setMsgReceiver(String msgReceiver)
	{
		this.msgReceiver = msgReceiver;
	}

	/**
	 * 设置前置表达式（此方法仅能用于服务）。
	 */
	public void setPreCondition(String preCondition)
	{
		this.preCondition = preCondition;
	}

	/**
	 * 设置后置表达式（此方法仅能用于服务）。
	 */
	public void setPostCondition(String postCondition)
	{
		this.postCondition = postCondition;
	}

	/**
	 * 设置显示位置。
	 */
	public void setPosition(String position)
	{
		this.position = position;
	}

	/**
	 * 设置扩展属性。
	 */
	public void setExtProp(String extProp)
	{
		// Null or empty input is stored as "", so getExtendProperty always has a non-null string
		// to parse.
		if (Util.isNullOrEmpty(extProp)) this.extProp = "";
		else this.extProp = extProp;
	}

	/**
	 * 设置类型。
	 */
	public void setCategory(String category)
	{
		// Only null is turned into ""; an empty string is kept as it is.
		if (category == null) this.category = "";
		else this.category = category;
	}

	/**
	 * 得到兄弟结点ID。
	 * 
	 * @return 兄弟结点定义的标识。
	 */
	public String getBrotherAndNodeID()
	{
		return brotherAndNodeID;
	}

	/**
	 * 设置兄弟结点ID。
	 * 
	 * @param brotherAndNodeID
	 *            兄弟结点定义的标识。
	 */
	public void setBrotherAndNodeID(String brotherAndNodeID)
	{
		this.brotherAndNodeID = brotherAndNodeID;
	}

	/**
	 * 获取结点是否需要配置功能角色。
	 * 
	 * @return 是否需要配置功能角色。
	 */
	public boolean isNeedPtcptRole()
	{
		return needPtcptRole == 1;
	}

	/**
	 * 是否为多分支结点，此处始终返回false。
	 */
	public boolean isMultiBranch()
	{
		return false;
	}

	/**
	 * 设置结点是否需要配置功能角色。
	 * 
	 * @param needPtcptRole
	 *            是否需要配置功能角色。
	 */
	public void setNeedPtcptRole(boolean needPtcptRole)
	{
		// Maps the boolean to the int field: true gives 1, false gives 0.
		this.needPtcptRole = needPtcptRole ? 1 : 0;
	}

	/**
	 * 得到后继结点定义列表。
	 */
	public List openNextActList() throws NWException
	{
		// Loads the owning process definition by this node's procDefID and version, then asks it
		// for the nodes that follow this one.
		NWProcDef procDef = session.getProcDef("", procDefID, getProcVersionName(), 0);
		return procDef.openNextActList(getID());
	}

	/**
	 * 得到该结点定义的参与者列表。
	 */
	public Vector openParticipantList() throws NWException
	{
		Vector ptcptEntityList = new Vector();
		String sql = ActDefPopulate.selectParticipants(this.id);
		// One participant entity is built per result row; an empty result gives an empty Vector,
		// not null.
		NWResultSet rs = persistence.executeQuery(sql);
		while (rs.next())
		{
			NWParticipantEntityImpl ptcptEntity = new NWParticipantEntityImpl();
			WorkflowObjectInitializer.initNWParticipantEntity(ptcptEntity, rs);
			ptcptEntityList.add(ptcptEntity);
		}
		return ptcptEntityList;
	}

	/**
	 * 得到结点定义中的Timer。优先返回结点上配置的Timer；没有配置时，若完成时限有值（且不为"0"），
	 * 则按结点的超时处理方式和超时应用构造一个Timer；否则返回null。
	 * 
	 * @return Timer实体。
	 */
	public NWTimerEntity getTimer() throws NWException
	{
		NWTimerEntityImpl timerEntity = null;

		// A timer stored for this node and version takes priority over one built from the node's
		// own limit settings.
		String sql = ActDefPopulate.selectTimers(this.id, getProcVersionName());
		NWResultSet rs = persistence.executeQuery(sql);
		if (rs.next())
		{
			timerEntity = new NWTimerEntityImpl();
			WorkflowObjectInitializer.initNWTimerEntity(timerEntity, rs);
		}
		else
		{
			// A blank limit time or "0" means no limit, so null is returned; e.g. a deadLine of
			// "2" with no stored row yields a timer with limit time "2" and all warning settings
			// zeroed.
			if (getLimitTime() != null && !getLimitTime().equals("") && !getLimitTime().equals("0"))
			{
				timerEntity = new NWTimerEntityImpl();
				// The built timer gets object type 0 and this node's id and version but no timer
				// id, unlike createTimer.
				timerEntity.setObjId(this.id);
				timerEntity.setObjType(0);
				timerEntity.setObjVersion(getProcVersionName());
				timerEntity.setLimitTime(getLimitTime());
				timerEntity.setLimitAction(getOvertimeAction());
				timerEntity.setLimitApplication(getOvertimeAppID());
				timerEntity.setWarningTime("0");
				timerEntity.setWarningAction(0);
				timerEntity.setWarningApplication("");
				timerEntity.setWarningInterval(0);
			}
		}
		return timerEntity;
	}

	/**
	 * 得到定义在该结点上的事件列表。
	 */
	public Vector openEngineEventList() throws NWException
	{
		// Each row becomes an NWEngineEventImpl; the list holds events even though the variable
		// name says participants.
		Vector ptcptEntityList = new Vector();
		String sql = ActDefPopulate.selectEngineEvents(id);
		NWResultSet rs = persistence.executeQuery(sql);
		while (rs.next())
		{
			NWEngineEventImpl eventMessage = new NWEngineEventImpl();
			WorkflowObjectInitializer.initNWEngineEvent(eventMessage, rs);
			ptcptEntityList.add(eventMessage);
		}
		return ptcptEntityList;
	}

	/**
	 * 创建一个对应的参与者实体。
	 */
	public NWParticipantEntity createParticipant()
	{
		return new NWParticipantEntityImpl();
	}

	/**
	 * 向数据库添加一个结点参与者实体（只能在设计时使用）。
	 * 
	 * @param ptcptEntity
	 *            参与者实体配置信息。
	 * @return 成功与否的标志。
	 */
	public int addParticipant(NWParticipantEntity ptcptEntity) throws NWException
	{
		// The participant, timer, parameter and engine-event writes all share this guard, so they
		// only work in a designer session.
		if (!session.isDesigner())
		{
			throw new NWException(30003);
		}
		int ret;
		// The returned int is the update count from persistence.
		String sql = ActDefPopulate.insertParticipant(id, ptcptEntity);
		ret = persistence.executeUpdate(sql);
		return ret;
	}

	/**
	 * 从数据库中删除一个结点参与者实体（只能在设计时使用）。
	 * 
	 * @param ptcptEntity
	 *            参与者实体配置信息。
	 * @return 成功与否的标志。
	 */
	public int removeParticipant(NWParticipantEntity ptcptEntity) throws NWException
	{
		if (!session.isDesigner())
		{
			throw new NWException(30003);
		}
		int ret;
		String sql = ActDefPopulate.removeParticipant(id, ptcptEntity);
		ret = persistence.executeUpdate(sql);
		return ret;
	}

	/**
	 * 将数据库中该结点定义中的所有参与者实体删除（只能在设计时使用）。
	 * 
	 * @return 成功与否的标志。
	 */
	public int removeAllParticipants() throws NWException
	{
		if (!session.isDesigner())
		{
			throw new NWException(30003);
		}
		int ret = 0;
		String sql = ActDefPopulate.deleteAllParticipants(id);
		ret = persistence.executeUpdate(sql);
		return ret;
	}

	/**
	 * 创建一个新的Timer。
	 * 
	 * @return 一个新的Timer。
	 */
	public NWTimerEntity createTimer()
	{
		// The GUID gives the new timer its own id, and the owner fields tie it to this node and
		// its process version.
		NWTimerEntityImpl timer = new NWTimerEntityImpl();
		// Timer的id由系统生成
		timer.setId(Util.generateGUID());
		timer.setObjId(this.id);
		timer.setObjType(0);
		timer.setObjVersion(getProcVersionName());
		return timer;
	}

	/**
	 * 向数据库添加一个Timer（只能在设计时使用）。
	 * 
	 * @param timer
	 *            要添加的Timer。
	 * @return 成功与否的标志。
	 */
	public int addTimer(NWTimerEntity timer) throws NWException
	{
		if (!session.isDesigner())
		{
			throw new NWException(30003);
		}
		int ret = 0;
		// Only the first stored timer for this node and version is looked at, so at most one is
		// written over.
		NWResultSet rs = persistence.executeQuery(ActDefPopulate.selectTimers(this.id, getProcVersionName()));
		String sql = "";
		if (rs.next())
		{
			((NWTimerEntityImpl) timer).setId(rs.getString("timer_id"));
			sql = ActDefPopulate.updateTimer(timer);
		}
		else
		{
			sql = ActDefPopulate.insertTimer(timer);
		}
		ret = persistence.executeUpdate(sql);
		return ret;
	}

	/**
	 * 删除数据库中该结点上的Timer。
	 * 
	 * @return 成功与否的标志。
	 */
	public int removeTimer() throws NWException
	{
		if (!session.isDesigner())
		{
			throw new NWException(30003);
		}
		int ret = 0;
		// Deletes every timer keyed by this node id, whatever the process version.
		String sql = ActDefPopulate.deleteAllTimer(id);
		ret = persistence.executeUpdate(sql);
		return ret;
	}

	public String getSubprocID()
	{
		return subprocID;
	}

	public String getSubprocServerID()
	{
		return subprocServerID;
	}

	public String getSubprocVersionName()
	{
		return subprocVersionName;
	}

	public int getCoupleType()
	{
		return coupleType;
	}

	public void setCoupleType(int coupleType)
	{
		this.coupleType = coupleType;
	}

	public void setSubprocVersionName(String subprocVersionName)
	{
		this.subprocVersionName = subprocVersionName;
	}

	public void setSubprocID(String subprocID)
	{
		this.subprocID = subprocID;
	}

	public void setSubprocServerID(String subprocServerID)
	{
		this.subprocServerID = subprocServerID;
	}

	/**
	 * 得到该结点定义包含的过程与过程数据的映射关系列表(只有当结点类型（通过NWActDef.getType获得）为子过程类型或过程启动事件类型时才有效)。
	 */
	public Vector openSubprocParamList() throws NWException
	{
		Vector paramList = new Vector();
		// The list is filled from this node's subprocess mapping rows; it is empty when there are
		// none.
		String sql = ActDefPopulate.selectSubprocParams(id);
		NWResultSet rs = persistence.executeQuery(sql);
		while (rs.next())
		{
			NWParamImpl param = new NWParamImpl();
			WorkflowObjectInitializer.initNWParam(param, rs);
			paramList.add(param);
		}
		return paramList;
	}

	/**
	 * 创建一个子过程映射关系实体。
	 */
	public NWParam createSubprocParam()
	{
		return new NWParamImpl();
	}

	/**
	 * 向数据库添加一个子过程映射关系实体（只能在设计时使用）。
	 * 
	 * @param subprocParam
	 *            子过程映射关系信息。
	 * @return 成功与否的标志。
	 */
	public int addSubprocParam(NWParam subprocParam) throws NWException
	{
		if (!session.isDesigner())
		{
			throw new NWException(30003);
		}
		// The return value is the update count, as with the other add methods.
		String sql = ActDefPopulate.addSubprocParam(id, subprocParam);
		return persistence.executeUpdate(sql);
	}

	/**
	 * 将子过程映射实体信息从数据库中全部移除（只能在设计时使用）。
	 * 
	 * @return 成功与否的标志。
	 */
	public int removeAllSubprocParams() throws NWException
	{
		if (!session.isDesigner())
		{
			throw new NWException(30003);
		}
		int ret = 0;
		String sql = ActDefPopulate.deleteAllSubprocParams(id);
		ret = persistence.executeUpdate(sql);
		return ret;
	}

	/**
	 * 得到该结点定义包含的事件数据列表。
	 */
	public Vector openEventParamList() throws NWException
	{
		Vector paramList = new Vector();
		String sql = ActDefPopulate.selectEventParams(id);
		NWResultSet rs = persistence.executeQuery(sql);
		while (rs.next())
		{
			NWParamImpl param = new NWParamImpl();
			WorkflowObjectInitializer.initNWParam(param, rs);
			paramList.add(param);
		}
		return paramList;
	}

	/**
	 * 创建事件参数配置实体。
	 */
	public NWParam createEventParam()
	{
		return new NWParamImpl();
	}

	/**
	 * 向数据库添加一个事件参数配置实体（只能在设计时使用）。
	 * 
	 * @param eventParam
	 *            参数配置信息。
	 * @return 成功与否的标志。
	 */
	public int addEventParam(NWParam eventParam) throws NWException
	{
		if (!session.isDesigner())
		{
			throw new NWException(30003);
		}

		String procDataName = "";
		// Reads the process data name for the param's first variable; if no row matches, "" is
		// stored.
		String sql1 = ActDefPopulate.selectRDFromPD(eventParam.getVar1ID());
		NWResultSet rs = persistence.executeQuery(sql1);
		if (rs.next())
		{
			procDataName = rs.getString(1);
		}

		String eventVarName = "";
		// Reads the event variable name for the param's second variable, with "" when nothing
		// matches.
		String sql2 = ActDefPopulate.selectEventVarName(eventParam.getVar2ID());
		NWResultSet rs2 = persistence.executeQuery(sql2);
		if (rs2.next())
		{
			eventVarName = rs2.getString(1);
		}

		// Both names read above are stored along with the ids in the inserted row.
		String sql3 = ActDefPopulate.insertEventParam(id, eventParam, procDataName, eventVarName);
		return persistence.executeUpdate(sql3);
	}

	/**
	 * 将事件参数配置实体信息从数据库中全部移除（只能在设计时使用）。
	 * 
	 * @return 成功与否的标志。
	 */
	public int removeAllEventParams() throws NWException
	{
		if (!session.isDesigner())
		{
			throw new NWException(30003);
		}
		int ret = 0;
		String sql = ActDefPopulate.deleteAllEventParams(id);
		ret = persistence.executeUpdate(sql);
		return ret;
	}

	/**
	 * 创建事件类型结点对应的事件实体。
	 */
	public NWActEvent createEvent()
	{
		return new NWActEventImpl();
	}

	/**
	 * 得到定义在该活动结点上的事件。
	 * 
	 * @return 返回事件实体。
	 */
	public NWActEvent getEvent() throws NWException
	{
		NWActEventImpl event = null;
		// 事件类型
		if (getType() == 4)
		{
			String sql = ActDefPopulate.selectEvent(id);
			NWResultSet rs = persistence.executeQuery(sql);
			if (rs.next())
			{
				event = new NWActEventImpl();
				WorkflowObjectInitializer.initNWActEvent(event, rs);
			}
		}
		return event;
	}

	/**
	 * 设置定义在该活动结点上的事件。
	 * 
	 * @param event
	 *            事件实体。
	 */
	public int setEvent(NWActEvent event) throws NWException
	{
		// Unlike the other writers, this blocks only when the session is both verifying and not a
		// designer.
		if (session.isVerify() && !session.isDesigner())
		{
			throw new NWException(30003);
		}
		// The delete statement is built first because both branches below may run it.
		String sql = ActDefPopulate.deleteEvent(id);

		if (event == null)
		{
			// 进行删除操作
			removeAllEventParams();
			persistence.executeUpdate(sql);
		}
		else
		{
			String selectSql = ActDefPopulate.selectEventID(id);
			NWResultSet rs = persistence.executeQuery(selectSql);
			if (rs.next())
			{
				String oldEventID = rs.getString(1);
				// Parameters are kept when the same event id is set again and dropped only when
				// the event changes.
				if (!oldEventID.equals(event.getEventID()))
				{
					removeAllEventParams();
				}
				persistence.executeUpdate(sql);
			}

			// Any old row has been deleted by now, so this insert leaves one event row for the
			// node; the method returns 1 whatever the update counts were.
			String insEvent = ActDefPopulate.insertEvent(id, event);
			persistence.executeUpdate(insEvent);
		}
		return 1;
	}

	/**
	 * 修改结点定义（只能在设计时使用）。
	 * 
	 * @return 更新的记录数。
	 */
	public int update() throws NWException
	{
		if (!session.isDesigner())
		{
			throw new NWException(30003);
		}
		// The node row is updated first; its count is the result unless the subprocess step below
		// replaces it.
		String updateSql = ActDefPopulate.update(this);
		int ret = persistence.executeUpdate(updateSql);
		// Types 3 and 2 also keep a separate subprocess link record, rebuilt here from subprocID.
		if (getType() == 3 || getType() == 2)
		{
			String deleteSubproc = ActDefPopulate.deleteSubProc(id);
			// An empty subprocID removes the link and all its parameter mappings; ret then still
			// holds the node update's count.
			if (Util.isNullOrEmpty(subprocID))
			{
				removeAllSubprocParams();
				persistence.executeUpdate(deleteSubproc);
			}
			else
			{
				String selectSubproc = ActDefPopulate.selectSubProcDefID(id);
				NWResultSet rs = persistence.executeQuery(selectSubproc);
				if (rs.next())
				{
					String oldSubprocID = rs.getString(1);
					// A changed subprocess id makes the old parameter mappings meaningless, so
					// they are cleared; the same id keeps them.
					if (!oldSubprocID.equals(subprocID))
					{
						// 表示替换了子过程
						removeAllSubprocParams();
					}
				}
				// The old link is deleted before the insert so only one link row stays, and the
				// insert count becomes the result.
				persistence.executeUpdate(deleteSubproc);
				String insertSubproc = ActDefPopulate.insertSubProc(this);
				ret = persistence.executeUpdate(insertSubproc);
			}
			// For these types a count below 1 throws 30037 with the node id; e.g. an insert that
			// writes 0 rows fails here.
			if (ret < 1)
			{
				throw new NWException(30037, id);
			}
		}
		return ret;
	}

	/**
	 * 得到结点定义的图标(此方法已经过时了)。
	 * 
	 * @return 返回结点定义的所有图标。
	 */
	public byte[] getIcon() throws NWException
	{
		byte[] image = (byte[]) null;
		return image;
	}

	/**
	 * 设置结点定义的图标(此方法已经过时了)。
	 * 
	 * @param icon
	 *            图标。
	 */
	public void setIcon(byte[] icon) throws NWException
	{
		if (icon == null) return;
	}

	/**
	 * 获取过程的扩展属性
	 * 
	 * @param extPropertyName
	 *            扩展属性名称（相当于key）
	 * @return 返回过程的扩展属性
	 */
	public String getExtendProperty(String extPropertyName)
	{
		// The map is parsed once; later changes to extProp are seen only after extProperties is
		// set back to null.
		if (extProperties == null)
		{
			extProperties = NWHandlerUtil.parseExtProp(extProp);
		}
		// Gives null when the key is not present in the parsed properties.
		return (String) extProperties.get(extPropertyName);
	}

	public NWActPara getActPara(String actDefID, int invokeType) throws NWException
	{
		// Delegates to a new NWOtherDefManager on this session; the arguments are passed on and
		// this node's own id is not used.
		return new NWOtherDefManager(session).getActPara(actDefID, invokeType);
	}

	/**
	 * 更新结点的应用名。
	 */
	public void modifyApp(String appID) throws NWException
	{
		String sql = ActDefPopulate.modifyApp(appID, this.id);
		// Runs the update through the session's persistence, not the field, and has no designer
		// check.
		session.getPersistence().executeUpdate(sql);
	}

	/**
	 * 获取子过程名称：方便流程设计人员查看。Subproc 类型的CL才会出现
	 * 
	 * @return 根据子过程id【subprocID】获取子过程名称。
	 */
	public String getSubprocName()
	{
		// Null or "" triggers a lookup by subprocID, and the found name is cached in the field for
		// later calls.
		if (subprocName == null || subprocName.equals(""))
		{
			String sql = DefPopulate.selectSubProcNameByID(getSubprocID());
			try
			{
				NWResultSet rs = persistence.executeQuery(sql);
				// If several rows match, the last row's name is kept.
				while (rs.next())
				{
					subprocName = rs.getString(1);
				}
			}
			catch (StorageException e)
			{
				// A storage failure is printed and not thrown, so the method then returns the name
				// unchanged.
				e.printStackTrace();
			}
		}
		return subprocName;
	}

	/**
	 * 设置子过程名称：方便流程设计人员查看。Subproc 类型的CL才会出现
	 * 
	 * @param subprocName
	 *            子过程名称
	 */
	public void setSubprocName(String subprocName)
	{
		this.subprocName = subprocName;
	}

	/**
	 * 获取并行结点下所有的分支结点
	 */
	public Vector openParallelBranchList() throws NWException
	{
		Vector activityList = new Vector();
		String sql = DefPopulate.openBranchesByParallel(id);
		NWResultSet rs = persistence.executeQuery(sql);
		while (rs.next())
		{
			// Each branch is built as an engine ActivityDef from the row's act_tmp_id and
			// proctemp_version_name columns and then filled by the initializer.
			ActivityDef actDef = new ActivityDef(rs.getString("act_tmp_id"), rs.getString("proctemp_version_name"));
			WorkflowObjectInitializer.initActDef(actDef, rs);
			activityList.add(actDef);
		}
		return activityList;
	}

	/**
	 * 创建一个对应的结点事件实体
	 */
	public NWEngineEvent createEventEntity() throws NWException
	{
		// The new event is tied to this node id and version; it is not saved until addEngineEvent.
		NWEngineEventImpl event = new NWEngineEventImpl();
		event.setDefId(this.id);
		event.setProcVersionName(this.procVersionName);
		return event;
	}

	/**
	 * 向数据库添加一个结点事件实体（只能在设计时使用）。
	 */
	public int addEngineEvent(NWEngineEvent event) throws NWException
	{
		if (!session.isDesigner())
		{
			throw new NWException(30003);
		}
		// The event's version is always overwritten with this node's version before insert,
		// whatever the caller set.
		event.setProcVersionName(this.procVersionName);
		String sql = ActDefPopulate.insertEngineEvent(this.id, event);
		return persistence.executeUpdate(sql);
	}

	/**
	 * 获取当前活动的前驱或后继的迁移对象列表 取值：0-前驱，1-后继
	 */
	public Vector openInOrOutActTranstitionList(int type) throws NWException
	{
		Vector transitionList = new Vector();
		String sql = "";
		// The direction picks which query builder runs; 0 and 1 are checked on their own, not as
		// if/else.
		if (type == 0)
		{
			// 则查询前驱
			sql = ActDefPopulate.openInActTransitionList(this.id);
		}
		if (type == 1)
		{
			// 则查询后继
			sql = ActDefPopulate.openOutActTransitionList(this.id);
		}
		NWResultSet rs = persistence.executeQuery(sql);
		while (rs.next())
		{
			// Each row becomes an engine TransitionDef via the initializer.
			TransitionDef transition = new TransitionDef();
			WorkflowObjectInitializer.initTransitionDef(transition, rs);
			transitionList.add(transition);
		}
		return transitionList;
	}

	/**
	 * 获取子过程绑定方式
	 */
	public int getSubprocBindType()
	{
		// Returns the bindType field, which setSubprocBindType sets.
		return bindType;
	}

	public void setSubprocBindType(int bindType)
	{
		this.bindType = bindType;
	}

	/**
	 * 获取结点补偿
	 */
	public ActivityDef getCompensationAct()
	{
		// Held only in memory in this object; update does not write it.
		return compensationAct;
	}

	/**
	 * 设置结点补偿
	 */
	public void setCompensationAct(ActivityDef compensationAct)
	{
		this.compensationAct = compensationAct;
	}
}
