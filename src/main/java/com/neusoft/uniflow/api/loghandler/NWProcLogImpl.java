/*
 * Holds one logged process instance as public fields, which NWProcLogManager.convertRStoPI fills
 * from log_procinst; the getters only read those fields and make no query. The open* methods each
 * run a new query keyed on procInstID, against log_actinst, log_procinst or the process-instance
 * data table, through the session's persistence layer. From the results they build NWActLogImpl
 * objects or lists of IDs. The session and owner ID given to the constructor are reused for every
 * child object and for getProcDef, so procInstID must be set before any open* call.
 */
package com.neusoft.uniflow.api.loghandler;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.api.handler.NWHandlerUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.util.Util;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class NWProcLogImpl implements NWProcLog
{
    /**
     * Table name that openRelDataLogList hands to NWRelDataLogManager, which writes it into the
     * SQL text unquoted.
     */
    static String PROCINSTDATATABLE = "log_procinst_data";
    //	 流程实例属性
    public  String  		procInstID;					//流程实例ID
    public  String			superProcInstID;			//父流程实例ID
    public	String  		superActInstID;				//上级流程活动实例ID
    public	String  		procDefID;					//流程定义ID
    public	String  		procDefName;				//流程定义名
    public	String  		name;						//流程实例名称
    public	String  		builderName;				//流程实例创建者名称
	public	int  			haveMonitor;				//是否有流程的管理者（1,有；0，无）
	public	int  			limitTime;					//预计流程实例处理时间
	public	int  			overtimeAction;				//超时处理动作
	public	int  			priority;					//优先级
	public	String  		description;				//描述
	public	String  		category;					//分类
	public	int  			timeState;					//定时器状态（1,有；0，无）
	public	int  			curState;					//当前状态
	public	Date            startTime;					//启动时间
	public	String  		creatorID;					//启动人ID
	public	Date          	completeTime;				//结束时间
	public	int 			type;						//流程实例模版类型
	public	int 			isDupTmp;					//流程实例模板是否已备份(0：无备份，1：已备份)
	public	String  		preCondition;				//流程前置条件描述表达式
	public	String  		postCondition;				//流程后置条件描述表达式
	public	int  			overtimeCount;				//超时次数
	public	String  		overtimeAppDefID;			//超时调用应用程序定义ID
	public  String			extProp;					//扩展属性
	/**
	 * Parsed key/value form of the ext_prop column. The manager fills it at load time, and
	 * getExtendProperty builds it from extProp only while it is still null.
	 */
	public  Hashtable		extProperties;				//已生成的扩展属性列表
	public	int				conditionFlag;				//条件满足标记
	public  String			versionName;				//流程实例模板版本名称

	private NWSessionImpl session;			//会话对象
	/**
	 * Person ID of the session user; it is passed on to every NWActLogImpl built here and to
	 * session.getProcDef.
	 */
	private String ownerID = null;			//流程实例所属人员

	public NWProcLogImpl(NWSessionImpl session, String psnID) {
		this.session = session;
		ownerID = psnID;
	}

	public String getObjOwnerID()
	{
		return ownerID;
	}

	/**
	 * Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. O'Brien
	 * becomes O''Brien. A null stays null, and StringBuffer.append then writes the four characters
	 * null.
	 */
	private static String quoteLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/*
	 *	获得流程实例类型
	 */
	public int getType()
	{
		return type;
	}
	/*
	 * 获得流程优先级
	 */
	public int getPriority()
	{
		return priority;
	}
	/*
	 * 获得超时动作的应用程序ID
	 */
	public String getOvertimeAppDefID()
	{
		return overtimeAppDefID;
	}
	/*
	 * 获得超时次数
	 */
	public int getOvertimeCount()
	{
		return overtimeCount;
	}
	/*
	 * 获得流程描述
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * 获得流程实例ID
	 *
	 * @return String 流程实例ID
	 */
	public String getProcInstID()
	{
		return procInstID;
	}

	/**
	 * 获得流程定义ID
	 * @return String 流程定义ID
	 */
	public String getProcDefID()
	{
		return procDefID;
	}

	/**
	 *	获得流程实例模板版本名
	 */
	public String getProcTempVersionName(){
		return versionName;
	}

	/**
	 * 获取流程实例名称
	 * @return String 流程实例名称
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * 获得上级流程实例ID
	 * @return String 获得上级流程实例ID
	 */
	public String getSuperProcInstID()
	{
		return superProcInstID;
	}

	/**
	 * 获得上级流程节点实例ID
	 * @return String 获得上级流程节点实例ID
	 */
	public String getSuperActInstID()
	{
		return superActInstID;
	}

	/**
	 * 获得预计流程实例处理时间
	 * @return int 预计处理时间
	 */
	public int getLimitTime()
	{
		return limitTime;
	}

	/**
	 * 获得开始时间
	 * @return Date 返回开始时间
	 */
	public Date getStartTime()
	{
		return startTime;
	}

	/**
	 * 获得结束时间
	 * @return Date 返回结束时间
	 */
	public Date getCompleteTime()
	{
		return completeTime;
	}


	/*
	 * 获得格式化开始时间字符串
	 */
	public String getStartTimeString()
	{
		return Util.format(startTime);
	}

	/*
	 * 获得格式化结束时间字符串
	 */
	public String getCompleteTimeString()
	{
		return Util.format(completeTime);
	}

	/**
	 * 获得流程实例当前状态
	 * @return Int: 流程实例当前状态
	 */
	public int getCurState()
	{
		return curState;
	}

	/**
	 * 获得流程实例创建者
	 * @return String 流程实例创建者ID
	 */
	public String getCreater()
	{
		return creatorID;
	}

	/**
	 * 获得流程实例分类
	 * @return String 流程实例分类
	 */
	public String getCategory()
	{
		return category;
	}

	/*
	 *	获取流程实例创建者名称
	 */
	public String getBuilder(){
		return builderName;
	}

	public String getPreCondition(){
		return preCondition;
	}
	public String getPostCondition(){
		return postCondition;
	}
	/*
	 *	获取流程实例的备份标记
	 */
	public boolean isDupTmp(){
		// Only the stored value 1 counts as backed up; 0 or any other number gives false.
		return isDupTmp==1;
	}
	/*
	 *	打开所有的流程节点的logic对象
	 */
	public Vector openActInstLogList() throws NWException {
		Vector actInstList = new Vector();
		NWActLogImpl actLog = null;
		// Reads every activity instance of this process from log_actinst. The column order here is
		// what the positional reads 1 to 25 below rely on, so adding or moving a column means
		// renumbering the mapping. There is no ORDER BY, so the list comes back in whatever order
		// the database returns.
		String selectSql = new StringBuffer().append("SELECT proc_instance_id,activity_ins_id,prev_actins_id,activity_tmp_id,")
			.append("name,type,sub_proc_tmp_id,application_tmp_id,limit_time,paralleltype,whenovertime,ext_prop,")
			.append("current_state,create_time,complete_time,duptmp,pre_condition,post_condition,overtime_count,")
			.append("overtime_app_id,conditionflag,branch_end_node_id,priority,description,category")
			.append(" FROM log_actinst WHERE proc_instance_id='").append(quoteLiteral(this.getProcInstID())).append("'").toString();
		NWResultSet rs = session.getPersistence().executeQuery(selectSql);
		while(rs.next()){
			// Each child shares this object's session and owner ID, so its own later queries run
			// under the same user.
			actLog = new NWActLogImpl(session, getObjOwnerID());
			actLog.procLogID		    = rs.getString(1);
			actLog.actLogID         	= rs.getString(2);
			actLog.preActInstID     	= rs.getString(3);
			actLog.actDefID        		= rs.getString(4);
			actLog.name             	= rs.getString(5);
			actLog.type             	= rs.getInt(6);
			actLog.subProcDefID     	= rs.getString(7);
			actLog.appDefID         	= rs.getString(8);
			actLog.limitTime        	= rs.getInt(9);
			actLog.parallelType     	= rs.getInt(10);
			actLog.overtimeAction     	= rs.getInt(11);
			// Here ext_prop is parsed eagerly for each activity, whereas this class's own
			// getExtendProperty parses lazily.
			actLog.extProperties      	= NWHandlerUtil.parseExtProp(rs.getString(12));
			actLog.curState         	= rs.getInt(13);
			actLog.startTime        	= rs.getDate(14);
			actLog.completeTime     	= rs.getDate(15);
			actLog.isDup            	= rs.getInt(16);
			actLog.preCondition     	= rs.getString(17);
			actLog.postCondition    	= rs.getString(18);
			actLog.overtimeCount    	= rs.getInt(19);
			actLog.overtimeAppDefID 	= rs.getString(20);
			actLog.conditionFlag		= rs.getInt(21);
			actLog.branchMatchActID  	= rs.getString(22);
			actLog.priority				= rs.getInt(23);
			actLog.desc					= rs.getString(24);
			actLog.category				= rs.getString(25);
			actInstList.addElement(actLog);
		}
		return actInstList;
	}

	/*
	 *	获得本流程实例下所有流程节点实例ID
	 */
	public Vector openActInstIDLogList() throws NWException{
		Vector actInstIDList = new Vector();
		// Returns an empty Vector when the instance has no activity rows.
		String selectSql = new StringBuffer().append("SELECT activity_ins_id from log_actinst WHERE proc_instance_id = '")
										.append(quoteLiteral(this.getProcInstID())).append("'").toString();
		NWResultSet rs = session.getPersistence().executeQuery(selectSql);
		while (rs.next()){
			actInstIDList.addElement(rs.getString(1));
		}
		return actInstIDList;
	}
	/*
	 *	打开所有的与流程相关的数据的logic对象
	 */
	public Vector openRelDataLogList() throws NWException {
		Vector vRelDataList = null;
		NWRelDataLogManager objRelDataManager = new NWRelDataLogManager(session);

		try {
			// Rows come from log_procinst_data keyed by this procInstID. Any failure, including
			// one from the manager, is rethrown as NWException 21016 carrying the instance ID.
			vRelDataList = objRelDataManager.openRelDataList(this.procInstID, this.PROCINSTDATATABLE);
		}
		catch (Exception e){
			throw (new NWException(e, 21016, this.getProcInstID()));
       	}
       	return vRelDataList;
	}

	/*
	 *	打开子流程实例ID列表（父流程实例ID为本流程实例ID）
	 */
	public Vector openSubProcInstIDLogList() throws NWException{
		Vector procInstIDList = new Vector();
		// Children are the log_procinst rows whose parent_procinc_id equals this instance's ID;
		// grandchildren are not included.
		String selectSql = new StringBuffer("SELECT proc_instance_id FROM log_procinst WHERE parent_procinc_id = '")
								.append(quoteLiteral(this.getProcInstID())).append("'").toString();
		NWResultSet rs = session.getPersistence().executeQuery(selectSql);
		while (rs.next()){
			procInstIDList.addElement(rs.getString(1));
		}
		return procInstIDList;
	}

	/**
	 * 得到流程定义
	 * @return NWProcDef 流程定义
	 */
	public NWProcDef getProcDef() throws NWException
	{
		// Passes the owner, definition ID, stored version name and the raw isDupTmp number to the
		// session; no query is made in this class.
		return session.getProcDef(this.getObjOwnerID(), this.procDefID,this.versionName, this.isDupTmp);
	}


	/**
	 * 获得流程实例超时处理动作
	 * @return Int    超时处理动作
	 */
	public int getOvertimeAction()
	{
		return overtimeAction;
	}

	/**
	 * Returns the table as it is, without parsing extProp, so it stays null until the manager or
	 * getExtendProperty has set it.
	 */
	public Hashtable openExtendPropertyList(){
		return extProperties;
	}

	public String getExtendProperty(String extPropertyName){
		// Parses extProp once and caches the result, so later calls read the cache even if extProp
		// changes afterwards. A name that is not present gives null from Hashtable.get.
		if (extProperties==null ){
			extProperties = NWHandlerUtil.parseExtProp(extProp);
		}
		return (String)extProperties.get(extPropertyName);
	}

	public String getProcDefName()
	{
		return procDefName;
	}

	public int getTimerState()
	{
		return this.timeState;
	}



}
