/*
 * Builds the condition text of an SQL WHERE clause for workflow queries and holds the sort and
 * paging settings that go with it. setName picks one of nine query types, which is also the row of
 * the column table used to turn an index into a column name, and clears all earlier state, so it
 * must be called before the index-based addFilter. Every addFilter overload, the brace helpers and
 * addFilterStr append to one shared buffer. The flag field records whether a condition has already
 * been written, and so whether the next one is prefixed with its AND/OR link. getResultString
 * returns the text as built so far.
 */
package com.neusoft.uniflow.api;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.service.WorkFlowContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * NWFilter封装了UniFLOW中使用的过滤条件，用来回答查询中的选择条件;
 * NWFilter内部封装了SQL查询语句;
 * NWFilter支持连接多个查询条件;
 * NWFilter除了提供基本的查询功能外，还提供排序和分页功能;
 * NWFilter还允许查询结果中不出现重复数据;
 * NWFilter提供了各种类型的过滤条件
 * 
 */
public class NWFilter
{
	//用来定义查询类别的常量
	public static final byte WORKITEM = 0;		//工作项
	/**
	 * Each category value is also the row index into the column table, so setName accepts only 0
	 * to 8 and the index overload reads tabCols[category][index].
	 */
	public static final byte PROCDEF = 1;		//流程模板
	public static final byte PROCINST = 2;		//流程实例
	public static final byte ACTINST = 3;		//活动实例
	public static final byte APPLICATION = 4;	//应用实例
	public static final byte EVENT = 5;         //自定义事件
    public static final byte SERVER = 6;        //其他服务器
    public static final byte SYSUSER = 7;       //系统用户
	public static final byte AGENT = 8;       //恢复代理

	//定义运算符常量
	private static final String[] _ops = { "=", "<>", ">", ">=", "<", "<=",
			"LIKE", "IN", "IS" };

	/**
	 * Operator codes index the operator-text array: for example OP_LIKE (6) writes "LIKE". OP_IN
	 * and OP_IS write their value as given, without quotes.
	 */
	public static final byte OP_E = 0; // Equal ==

	public static final byte OP_NE = 1; // NOT EQUAL <>

	public static final byte OP_G = 2; // GREAT >

	public static final byte OP_GE = 3; // GREAT EQUAL >=

	public static final byte OP_L = 4; // Low <

	public static final byte OP_LE = 5; // Low EQUAL <=
	
	public static final byte OP_LIKE = 6; // LIKE

	public static final byte OP_IN = 7; // IN
	
	public static final byte OP_IS = 8; // IS

	/**
	 * Link codes form a separate set that reuses 0 and 1. Any other byte, such as the 2 passed by
	 * the three-argument overloads, writes no connective at all.
	 */
	public static final byte OP_AND = 0; // AND连接

	public static final byte OP_OR = 1; // OR连接

    //定义表中的字段集合
    private static final String[][] tabCols = {
		//工作项字段
        {    "server_id","proc_instance_id","activity_ins_id",
             "workitem_ins_id","parent_workitem","name","current_state",
             "complete_time","create_time","limit_time","app_name","app_type",
             "app_url","category","send_type","suspend_count","user_name",
             "user_id","type","if_create_workitem","custom_msg",
             "msg_app_type","user_entity_type","user_entity_name","user_entity_id",
             "r_data_id","participant_type","overdued","ifhandling","priority",
             "need_part_role","description","ext_prop","flow_direction",
             "origin_id","origin_name","origin_type","is_substituted","actor_id",
             "actor_name","actor_type","businesskey","depart_id" 
        },
        //流程模板字段
        {   "server_id","proc_tmp_id","proc_name","proc_desc","start_node",
            "proc_category","builder","build_time","modified_time","valid_creator",
            "monitor","deadline","overdue_action","overdue_app","custom_msg",
            "msg_app_type","ext_prop","pre_condition","post_condition","need_init_role",
            "proctemp_version_name", "is_active_version","completed"
        },
        //流程实例字段
        {   "server_id","proc_instance_id","parent_procinc_id","parent_actinc_id","templet_id",
            "templet_name","name","builder","monitors","limit_time",
            "prolong_time","whenovertime","priority","description","category",
            "current_state","start_time","creater_id","complete_time","type",
            "duptmp","custom_msg","pre_condition","post_condition","msg_app_type",
            "overtime_count","overtime_app_id","r_data_id","conditionflag","ext_prop","proctemp_version_name",
            "overdued","businesskey"
        },
        //活动实例字段
        {   "server_id","proc_instance_id","activity_ins_id","prev_actins_id","activity_tmp_id",
            "name","type","sub_proc_svr_id","sub_proc_tmp_id","application_tmp_id",
            "limit_time","prolong_time","paralleltype","whenovertime","suspend_count",
            "ext_prop","current_state","create_time","complete_time","duptmp",
            "pre_condition","post_condition","if_create_workitem","workitem_cust_msg","custom_msg",
            "msg_app_type","overtime_count","overtime_app_id","r_data_id","conditionflag",
            "branch_end_node_id","priority","description","category"
        },
        //应用字段
        {   "server_id","app_scope","app_name","builder","build_time",
            "app_desc","synch_or_asynch","app_loc","app_type","app_url",
            "app_host","app_id","proc_tmp_id","proctemp_version_name" 
        },
        //事件
        {   "server_id","event_id","event_key","event_desc"
        },
        //其他服务器
        {    "server_id","local_server_id","server_type","server_name","server_url","login_id","login_pwd","server_desc"        	
        },
        //系统用户
        {    "server_id","user_id","user_account","user_pwd","user_name","user_desc"
        },
        //恢复代理         
        {    "server_id", "start_time", "end_time", "origin_user", "agent_user", "origin_type", "origin_name", "agent_type", "agent_name", "type",
        	 "proc_tmp_id", "proc_tmp_name", "category_id", "category_name", "creater_id", "creater_name"
        }
    };


	//定义常量，用作工作项优化查询时作为索引指针
    /* 1 */public static final int W_PROC_INSTANCE_ID = 1;
    /* 2 */public static final int W_ACTIVITY_INS_ID = 2;
    /* 3 */public static final int W_WORKITEM_INS_ID = 3;
    /* 4 */public static final int W_PARENT_WORKITEM = 4;
    /* 5 */public static final int W_NAME = 5;
    /* 6 */public static final int W_CURRENT_STATE = 6;
    /* 7 */public static final int W_COMPLETE_TIME = 7;
    /* 8 */public static final int W_CREATE_TIME = 8;
    /* 9 */public static final int W_LIMIT_TIME = 9;
    /* 10 */public static final int W_APP_NAME = 10;
    /* 11 */public static final int W_APP_TYPE = 11;
    /* 12 */public static final int W_APP_URL = 12;
    /* 13 */public static final int W_CATEGORY = 13;
    /* 14 */public static final int W_SEND_TYPE = 14;
    /* 15 */public static final int W_SUSPEND_COUNT = 15;
    /* 16 */public static final int W_USER_NAME = 16;
    /* 17 */public static final int W_USER_ID = 17;
    /* 19 */public static final int W_IF_CREATE_WORKITEM = 19;
    /* 20 */public static final int W_CUSTOM_MSG = 20;
    /* 21 */public static final int W_MSG_APP_TYPE = 21;
    /* 22 */public static final int W_USER_ENTITY_TYPE = 22;
    /* 23 */public static final int W_USER_ENTITY_NAME = 23;
    /* 24 */public static final int W_USER_ENTITY_ID = 24;
    /* 25 */public static final int W_R_DATA_ID = 25;
    /* 26 */public static final int W_PARTICIPANT_TYPE = 26;
    /* 27 */public static final int W_OVERDUED = 27;
    /* 28 */public static final int W_IFHANDLING = 28;
	/* 29 */public static final int W_PRIORITY = 29;
	/* 30 */public static final int W_NEED_PART_ROLE = 30;
	/* 31 */public static final int W_DESCRIPTION = 31;   
	/* 32 */public static final int W_EXT_PROP = 32;
	/* 33 */public static final int W_FLOW_DIRECTION = 33;
	/* 34 */public static final int W_ORIGIN_ID = 34;
	/* 35 */public static final int W_ORIGIN_NAME = 35;
	/* 36 */public static final int W_ORIGIN_TYPE = 36;
	/* 37 */public static final int W_IS_SUBSTITUTED = 37;
	/* 38 */public static final int W_ACTOR_ID = 38;
	/* 39 */public static final int W_ACTOR_NAME = 39;
	/* 40 */public static final int W_ACTOR_TYPE = 40;
	/* 41 */public static final int W_BUSINESSKEY = 41;
	/* 42 */public static final int W_DEPART_ID = 42;

	//流程模板
	/* 1 */public static final int T_PROC_TMP_ID        =1;
	/* 2 */public static final int T_PROC_NAME          =2;
	/* 3 */public static final int T_PROC_DESC          =3;
	/* 4 */public static final int T_START_NODE         =4;
	/* 5 */public static final int T_PROC_CATEGORY      =5;
	/* 6 */public static final int T_BUILDER            =6;
	/* 7 */public static final int T_BUILD_TIME         =7;
	/* 8 */public static final int T_MODIFIED_TIME      =8;
	/* 9 */public static final int T_VALID_CREATOR      =9;
	/* 10 */public static final int T_MONITOR   		=10;
	/* 11 */public static final int T_DEADLINE          =11;
	/* 12 */public static final int T_OVERDUE_ACTION    =12;
	/* 13 */public static final int T_OVERDUE_APP       =13;
	/* 14 */public static final int T_CUSTOM_MSG        =14;
	/* 15 */public static final int T_MSG_APP_TYPE      =15;
	/* 16 */public static final int T_EXT_PROP          =16;
	/* 17 */public static final int T_PRE_CONDITION     =17;
	/* 18 */public static final int T_POST_CONDITION    =18;
	/* 19 */public static final int T_NEED_INIT_ROLE    =19;
	/* 20 */public static final int T_PROCTEMP_VERSION_NAME  =20;
	/* 21 */public static final int T_IS_ACTIVE_VERSION = 21;
	/* 22 */public static final int T_COMPLETED = 22;
	
	//流程实例
	/* 1 */public static final int P_PROC_INSTANCE_ID  =1;
	/* 2 */public static final int P_PARENT_PROCINC_ID =2;
	/* 3 */public static final int P_PARENT_ACTINC_ID  =3;
	/* 4 */public static final int P_TEMPLET_ID        =4;
	/* 5 */public static final int P_TEMPLET_NAME      =5;
	/* 6 */public static final int P_NAME              =6;
	/* 7 */public static final int P_BUILDER           =7;
	/* 8 */public static final int P_MONITORS          =8;
	/* 9 */public static final int P_LIMIT_TIME        =9;
	/* 10 */public static final int P_PROLONG_TIME      =10;
	/* 11 */public static final int P_WHENOVERTIME      =11;
	/* 12 */public static final int P_PRIORITY          =12;
	/* 13 */public static final int P_DESCRIPTION       =13;
	/* 14 */public static final int P_CATEGORY          =14;
	/* 15 */public static final int P_CURRENT_STATE     =15;
	/* 16 */public static final int P_START_TIME        =16;
	/* 17 */public static final int P_CREATER_ID        =17;
	/* 18 */public static final int P_COMPLETE_TIME     =18;
	/* 19 */public static final int P_TYPE              =19;
	/* 20 */public static final int P_DUPTMP            =20;
	/* 21 */public static final int P_CUSTOM_MSG        =21;
	/* 22 */public static final int P_PRE_CONDITION     =22;
	/* 23 */public static final int P_POST_CONDITION    =23;
	/* 24 */public static final int P_MSG_APP_TYPE      =24;
	/* 25 */public static final int P_OVERTIME_COUNT    =25;
	/* 26 */public static final int P_OVERTIME_APP_ID   =26;
	/* 27 */public static final int P_R_DATA_ID        =27;
	/* 28 */public static final int P_CONDITIONFLAG     =28;
	/* 29 */public static final int P_EXT_PROP 		   =29;
	/* 30 */public static final int P_PROCTEMP_VERSION_NAME=30;
	/* 31 */public static final int P_OVERDUED = 31;
	/* 32 */public static final int P_BUSINESSKEY = 32;
	
   
	//活动实例
	/* 1 */public static final int A_PROC_INSTANCE_ID  =1;
	/* 2 */public static final int A_ACTIVITY_INS_ID   =2;
	/* 3 */public static final int A_PREV_ACTINS_ID    =3;
	/* 4 */public static final int A_ACTIVITY_TMP_ID   =4;
	/* 5 */public static final int A_NAME              =5;
	/* 6 */public static final int A_TYPE              =6;
	/* 7 */public static final int A_SUB_PROC_SVR_ID   =7;
	/* 8 */public static final int A_SUB_PROC_TMP_ID   =8;
	/* 9 */public static final int A_APPLICATION_TMP_ID=9;
	/* 10 */public static final int A_LIMIT_TIME        =10;
	/* 11 */public static final int A_PROLONG_TIME      =11;
	/* 12 */public static final int A_PARALLELTYPE      =12;
	/* 13 */public static final int A_WHENOVERTIME      =13;
	/* 14 */public static final int A_SUSPEND_COUNT     =14;
	/* 15 */public static final int A_EXT_PROP          =15;
	/* 16 */public static final int A_CURRENT_STATE     =16;
	/* 17 */public static final int A_CREATE_TIME       =17;
	/* 18 */public static final int A_COMPLETE_TIME     =18;
	/* 19 */public static final int A_DUPTMP            =19;
	/* 20 */public static final int A_PRE_CONDITION     =20;
	/* 21 */public static final int A_POST_CONDITION    =21;
	/* 22 */public static final int A_IF_CREATE_WORKITEM=22;
	/* 23 */public static final int A_WORKITEM_CUST_MSG =23;
	/* 24 */public static final int A_CUSTOM_MSG        =24;
	/* 25 */public static final int A_MSG_APP_TYPE      =25;
	/* 26 */public static final int A_OVERTIME_COUNT    =26;
	/* 27 */public static final int A_OVERTIME_APP_ID   =27;
	/* 28 */public static final int A_R_DATA_ID         =28;
	/* 29 */public static final int A_CONDITIONFLAG     =29;
	/* 30 */public static final int A_BRANCH_END_NODE_ID =30;
	/* 31 */public static final int A_PRIORITY = 31;
	/* 32 */public static final int A_DESCRIPTION = 32;
	/* 33 */public static final int A_CATEGORY = 33;
	
	//应用
	/* 1 */public static final int Y_APP_SCOPE=1;
	/* 2 */public static final int Y_APP_NAME=2;
	/* 3 */public static final int Y_BUILDER=3;
	/* 4 */public static final int Y_BUILD_TIME=4;
	/* 5 */public static final int Y_APP_DESC=5;
	/* 6 */public static final int Y_SYNCH_OR_ASYNCH=6;
	/* 7 */public static final int Y_APP_LOC=7;
	/* 8 */public static final int Y_APP_TYPE=8;
	/* 9 */public static final int Y_APP_URL=9;
	/* 10 */public static final int Y_APP_HOST=10;
	/* 11 */public static final int Y_APP_ID=11;
	/* 12 */public static final int Y_PROC_TMP_ID = 12;
	/* 13 */public static final int Y_PROCTEMP_VERSION_NAME = 13;
	
	//事件
	/* 1 */public static final int E_EVENT_ID=1;
	/* 2 */public static final int E_EVENT_KEY=2;
	/* 3 */public static final int E_EVENT_DESC=3;

	//定义常量，用作其他服务器优化查询时作为索引指针
	/* 2 */public static final int S_SERVER_TYPE=2;
	/* 3 */public static final int S_SERVER_NAME=3;
	/* 4 */public static final int S_SERVER_URL=4;
	/* 5 */public static final int S_LOGIN_ID=5;
	/* 6 */public static final int S_LOGIN_PWD=6;
	/* 7 */public static final int S_SERVER_DESC=7;
	//定义常量，用作系统用户优化查询时作为索引指针
	/* 1 */public static final int U_USER_ID=1;
	/* 2 */public static final int U_USER_ACCOUNT=2;
	/* 3 */public static final int U_USER_PWD=3;
	/* 4 */public static final int U_USER_NAME=4;
	/* 5 */public static final int U_USER_DESC=5;
	
	//定义常量，用作恢复代理优化查询时作为索引指针
	/* 1 */public static final int AGENT_START_TIME = 1;
	/* 2 */public static final int AGENT_END_TIME = 2;
	/* 3 */public static final int AGENT_ORIGIN_USER = 3;
	/* 4 */public static final int AGENT_AGENT_USER = 4;
	/* 5 */public static final int AGENT_ORIGIN_TYPE = 5;
	/* 6 */public static final int AGENT_ORIGIN_NAME = 6;
	/* 7 */public static final int AGENT_AGENT_TYPE = 7;
	/* 8 */public static final int AGENT_AGENT_NAME = 8;
	/* 9 */public static final int AGENT_TYPE = 9;
	/* 10 */public static final int AGENT_PROC_TMP_ID = 10;
	/* 11 */public static final int AGENT_PROC_TMP_NAME = 11;
	/* 12 */public static final int AGENT_CATEGORY_ID = 12;
	/* 13 */public static final int AGENT_CATEGORY_NAME = 13;
	/* 14 */public static final int AGENT_CREATER_ID = 14;
	/* 15 */public static final int AGENT_CREATER_NAME = 15;

	/**
	 * Plain column names rather than indexes; they fit the addFilter overloads that take a column
	 * name, which write the text as given.
	 */
	public static final String Log_MessageID = "message_id";
    public static final String Log_personID = "sender_account";
    public static final String Log_eventID = "event_id";
    public static final String Log_eventTime = "event_time";
    public static final String Log_messageType = "message_type";
    public static final String Log_parameter = "parameter";
    public static final String Log_delayTime = "delay_time";
    public static final String Log_reValue = "return_value";
    public static final String Log_receiverID = "receiver_account";
    
    /**
     * Query type: -1 until setName, then 0 to 8. The index overload of addFilter refuses to run
     * while it is -1.
     */
    private byte method_name = -1;
    /**
     * Only stored and cleared by reset; the built condition text does not depend on it.
     */
    private boolean isDup = false;
    private String order_field;
    private boolean isAsc = true;
    /**
     * Overwritten at the start of every addFilter call from its link byte, so its value never
     * carries over from one condition to the next.
     */
    private String op_link = "AND";
    /**
     * Paging values are only stored. Nothing here writes them into the condition text.
     */
    private int start_row = 0;
    private int num_row = 0;
    /**
     * Shared output buffer that every append method writes into; reset empties it but keeps its
     * capacity.
     */
    private StringBuffer result = new StringBuffer(512);
    /**
     * True once something has been written that a later condition must be joined to. While it is
     * false, the next condition is written bare, with no link word.
     */
    private boolean flag = false;

	/**
	 * 设置查询类型
	 * @param       method   查询类型
	 * @exceptions  NWException 无效类型
	 */
    public void setName(byte method) throws NWException
    {
		//检查查询类型的正确性
		if(method < 0 || method > 8)
			throw new NWException(20003);
			
		// reset sets method_name back to -1, so it must run before the assignment. Calling setName
		// also discards any conditions and paging already set.
		reset();
		method_name = method;	//初始化查询类型
    }
	
    /**
     * Returns the duplicate flag exactly as stored; reset sets it back to false.
     */
    public boolean isDup()
    {
    	return isDup;
    }

    public void setDup(boolean isDup)
    {
    	this.isDup = isDup;
    }

	/**
	 * 增加查询条件，默认不加连接符
	 * @param filter 字段索引
	 * @param op  操作
	 * @param value 值
	 * @exceptions NWException 无效列
	 */
    public void addFilter(int filter, byte op, String value)
           throws NWException
    {
		// Link 2 is neither OP_AND nor OP_OR, so op_link becomes "". This suits use right after
		// addLinkLeftBrace: with flag true and type WORKITEM, addFilter(W_NAME, OP_E, "a") appends
		// "  name = 'a' " after " and (".
		this.addFilter(filter,op,value,(byte) 2);
	}	
	/**
	 * 增加查询条件，默认不加连接符
	 * @param column 字段名称
	 * @param op  操作
	 * @param p_value 值
	 * @exceptions NWException 无效列
	 */
	public void addFilter(String column, byte op, String p_value)
           throws NWException
    {
		// Same empty-link default as the index overload, for a column given by name.
		this.addFilter(column,op,p_value,(byte) 2);
	}	
	
	/**
	 * 增加已格式化的字符串
	 * 
	 */
	public void addFilterStr(String cStr)
	{
		// The leading space keeps the text apart from what came before. The string is appended as
		// given, with no escaping or check.
		result.append(" ");
		result.append(cStr);

		// Setting flag makes the next addFilter write its AND/OR before its own condition.
		flag = true;
	}	
	/**
	 * 增加左括号
	 * 
	 */
	public void addLeftBrace()
	{
		// Leaves flag unchanged, so whether the next condition gets a connective depends only on
		// what was written before the brace.
		result.append(" (");
	}	
		
	/**
	 * 增加右括号
	 * 
	 */
	public void addRightBrace()
	{
		// Trailing space separates the brace from whatever is appended next; flag is not touched.
		result.append(") ");
	}
	/**
	 * 增加查询条件
	 * @param filter 字段索引
	 * @param op     操作
	 * @param value  值
	 * @param link   AND,OR
	 * @exceptions NWException 无效列
	 */
    public void addFilter(int filter, byte op, String value, byte link)
           throws NWException
    {
		// Guards the operator code before it is used to index the operator-text array.
		if(op < 0 || op > _ops.length)
			throw new NWException(20003);

		//检查是否是有效的列
		int ret = checkFilter(filter);
		// checkFilter fails only when no query type is set. The index itself is used as given, so
		// it must lie within the chosen row (0 to 42 for WORKITEM) or the tabCols lookup throws
		// ArrayIndexOutOfBoundsException.
		if(ret == -1 || ret == -2)
			throw new NWException(20003);

		// Turns the link byte into the word written before this condition; it is used only when
		// flag is already true.
		if(link == OP_AND)
			op_link = "AND";
		else if(link == OP_OR)
			op_link = "OR";
		else
			op_link = "";
			
		//添加字符到缓冲区
		if(flag)
		{	
			//如果是查询状态，将状态位转换为current_state条件
			if((method_name == 0 && filter == 6)||(method_name == 2 && filter == 15)||(method_name == 3 && filter == 16))
			{
				//如果获得状态错误，则不生成语句
				String status = getStateString(Integer.parseInt(value));
				// Index 6 of WORKITEM, 15 of PROCINST and 16 of ACTINST are each current_state.
				// For these the operator is ignored and the value is read as a state bitmask. With
				// value "5" and link OR, " OR (current_state=0 OR current_state=2) " is appended.
				// If the mask is -1 or 63, nothing is written and flag stays true.
				if((status.length()) != 0)
				{
					result.append(" ");
					result.append(op_link);
					// The parentheses keep the inner ORs from binding with neighbouring AND
					// conditions.
					result.append(" (");
					result.append(getStateString(Integer.parseInt(value)));
					result.append(") ");
				}
			}
			else if(!(_ops[op].equals("IN")) && !(_ops[op].equals("IS")))
			{
				//增加' '的字符串为字符串，去掉为数字
				result.append(" ");
				result.append(op_link);
				result.append(" ");
				// The column name comes from the row picked by setName, so the same index means a
				// different column under each query type.
				result.append(tabCols[method_name][filter]);
				result.append(" ");
				// The operator is written with no space after it. The test that follows lists the
				// integer columns: WORKITEM send_type, if_create_workitem, participant_type,
				// overdued, flow_direction, origin_type, is_substituted, actor_type; PROCINST
				// monitors, type, overdued; ACTINST type, paralleltype, whenovertime,
				// if_create_workitem. These get the parsed number right after the operator, as in
				// " AND send_type =1". A value that is not an integer, such as "1.5", throws
				// NumberFormatException.
				result.append(_ops[op]);
				//判断是否是数值型字段
				if((method_name == 0 && filter == 14)||(method_name == 0 && filter == 40)
					||(method_name == 0 && filter == 19)||(method_name == 0 && filter == 26)||(method_name == 0 && filter == 27)
					||(method_name == 0 && filter == 33)||(method_name == 0 && filter == 36)||(method_name == 0 && filter == 37)
					||(method_name == 2 && filter == 8)||(method_name == 2 && filter == 19)||(method_name == 2 && filter == 31)
					||(method_name == 3 && filter == 6)||(method_name == 3 && filter == 12)||(method_name == 3 && filter == 13)||(method_name == 3 && filter==22))
				{
					//数值型字段直接输出数字
					result.append(Integer.parseInt(value));
				}
				//判断值为时间
				//如果数据库是Oracle，而且类型是时间
				else if(isOracle() && isTypeOfDate(filter) && isProperFormat(value))
				{
					//改变成oracle的to_date格式
					result.append(" to_date('");
					// The && chain short-circuits, so the format is checked only on Oracle date
					// columns, and a bad value there throws NWException instead of falling back to
					// a quoted literal. A value that passed the check holds only digits, dashes,
					// colons and one space, so it goes into to_date unescaped.
					result.append(value);
					result.append("','YYYY-MM-DD hh24:mi:ss')");
				}
				else
				{
					//否则执行默认
					result.append(" '");
					// Any other value is quoted, with each single quote doubled: "O'Neil" becomes
					// 'O''Neil'.
					result.append(escapeLiteral(value));
					result.append("' ");
				}
			}
			else
			{
				//IN和IS的值原样输出
				result.append(" ");
				// For IN and IS the value is written exactly as passed, so the caller supplies
				// complete SQL text such as "(1,2,3)" or "NULL".
				result.append(op_link);
				result.append(" ");
				result.append(tabCols[method_name][filter]);
				result.append(" ");
				result.append(_ops[op]);
				result.append(" ");
				result.append(value);
				result.append(" ");
			}
		}
		else
		{
			// First condition: no link word is written, whatever link byte was passed.
			if((method_name == 0 && filter == 6)||(method_name == 2 && filter == 15)||(method_name == 3 && filter == 16))
			{
				//如果获得状态错误，则不生成语句
				String status = getStateString(Integer.parseInt(value));
				// An empty state condition returns before flag is set, so the next condition is
				// still treated as the first and gets no connective.
				if((status.length()) == 0)
				{
					flag = false;
					return;
				}
				// The state condition is bracketed, just as in the linked case.
				result.append(" (");
				result.append(status);
				result.append(") ");
			}

			else if(!(_ops[op].equals("IN")) && !(_ops[op].equals("IS")))
			{
				//增加' '的字符串为字符串，去掉为数字
				result.append(tabCols[method_name][filter]);
				result.append(" ");
				result.append(_ops[op]);
				//判断是否是数值型字段
				if((method_name == 0 && filter == 14)||(method_name == 0 && filter == 40)
					||(method_name == 0 && filter == 19)||(method_name == 0 && filter == 26)||(method_name == 0 && filter == 27)
					||(method_name == 0 && filter == 33)||(method_name == 0 && filter == 36)||(method_name == 0 && filter == 37)
					||(method_name == 2 && filter == 8)||(method_name == 2 && filter == 19)||(method_name == 2 && filter == 31)
					||(method_name == 3 && filter == 6)||(method_name == 3 && filter == 12)||(method_name == 3 && filter == 13)||(method_name == 3 && filter==22))
				{
					//数值型字段直接输出数字
					result.append(Integer.parseInt(value));
				}
				else if(isOracle() && isTypeOfDate(filter) && isProperFormat(value))
				{
					// Reached only when isProperFormat accepted the value; otherwise NWException
					// has already been thrown.
					result.append(" to_date('");
					result.append(value);
					result.append("','YYYY-MM-DD hh24:mi:ss')");
				}
				else
				{
					//否则执行默认
					result.append(" '");
					// The quoted literal goes through the same escaping as in the linked case.
					result.append(escapeLiteral(value));
					result.append("' ");
				}
			}
			else
			{
				//IN和IS的值原样输出
				result.append(tabCols[method_name][filter]);
				result.append(" ");
				result.append(_ops[op]);
				result.append(" ");
				result.append(value);
				result.append(" ");
			}
			
			// flag turns true only after a condition was actually written, so the next call writes
			// its link word.
			flag = true;
		}
	}
	
	/**
	 * 增加查询条件
	 * @param column 字段名称
	 * @param op     操作
	 * @param value  值
	 * @param link   AND,OR
	 * @exceptions NWException 无效列
	 */
	public void addFilter(String column,byte op,String value, byte link)
				throws NWException
	{
		// Only the operator is checked. The column text is written as given and may hold any
		// expression; no query type is needed except for the special cases below.
		if(op < 0 || op > _ops.length)
			throw new NWException(20003);

		//此处直接判断字符串格式，不判断字段合法性
		
		
		if(link == OP_AND)
			op_link = "AND";
		else if(link == OP_OR)
			op_link = "OR";
		else
			op_link = "";
			
		//添加字符到缓冲区
		if(flag)
		{
			
			//如果是查询状态，将状态位转换为current_state条件
			if(( (method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("CURRENT_STATE")))
			{
				//如果获得状态错误，则不生成语句
				String status = getStateString(Integer.parseInt(value));
				// The name is matched without regard to case, and only for WORKITEM, PROCINST and
				// ACTINST. The value is read as a state bitmask, and an empty result writes
				// nothing.
				if((status.length()) != 0)
				{
					result.append(" ");
					result.append(op_link);
					result.append(" (");
					result.append(status);
					result.append(") ");				
				}
				
	
			}
			else if( !(_ops[op].equals("IN")) && !(_ops[op].equals("IS")) )
			{
			// The link word is written before the column, as in the index overload.
			result.append(" ");
				result.append(op_link);
			result.append(" ");
			result.append(column);
			result.append(" ");
			result.append(_ops[op]);
				// For types 0, 2 and 3, a column whose name matches any listed name
				// (case-insensitive) gets its value written as an integer straight after the
				// operator, as in " AND TYPE =2". Under other query types, these names fall
				// through to the date or quoted branches.
				if( ((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("ACTOR_TYPE"))
					|| ((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("SEND_TYPE"))
					|| ((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("IF_CREATE_WORKITEM"))
					||((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("PARTICIPANT_TYPE"))
					|| ((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("OVERDUED"))
					||((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("FLOW_DIRECTION"))
					|| ((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("ORIGIN_TYPE"))
					||((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("IS_SUBSTITUTED"))
					||((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("MONITORS"))
					||((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("TYPE"))
					||((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("PARALLELTYPE"))
					||((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("WHENOVERTIME")))
				result.append(Integer.parseInt(value));
			else 
				if(isOracle() && isTypeOfDate(column) && isProperFormat(value))
						{
							// isTypeOfDate(String) matches names such as "create_time" without
							// regard to case, and only for the current query type.
							result.append(" to_date('");
							result.append(value);
							result.append("','YYYY-MM-DD hh24:mi:ss')");
						}
						else
							{
					result.append(" '");
					// Quoted with single quotes doubled, as in the index overload.
					result.append(escapeLiteral(value));
					result.append("' ");
				}
			}
			else
				//IN和IS的值原样输出
				{
				// IN and IS write the value as given, after the link word.
				result.append(" ");
				result.append(op_link);
				result.append(" ");
					result.append(column);
					result.append(" ");
					result.append(_ops[op]);
					result.append(" ");
					result.append(value);
					result.append(" ");
				}
				
				
		}
		else
		{
			// First condition under a column name: no link word is written.
			if(((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("CURRENT_STATE")))
			{
				//如果获得状态错误，则不生成语句
				String status = getStateString(Integer.parseInt(value));
				// An empty state condition leaves flag false and returns, so the next call still
				// counts as the first.
				if((status.length()) == 0)
				{
					flag = false;
					return;
				}
				result.append(" (");
				result.append(status);
				result.append(") ");
			}
			else
				if(_ops[op].equals("IN") || _ops[op].equals("IS"))
				{
					// In this branch the IN/IS test comes before the numeric and date tests, but
					// the output matches the linked case without its link word.
					result.append(column);
					result.append(" ");
					result.append(_ops[op]);
					result.append(" ");
					result.append(value);
					result.append(" ");				
				}
				else
			{
				//增加' '的字符串为字符串，去掉为数字
				result.append(column);
				result.append(" ");
				result.append(_ops[op]);
					// The same integer column list as in the linked case decides whether the value
					// is written unquoted.
					if( ((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("ACTOR_TYPE"))
						|| ((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("SEND_TYPE"))
						|| ((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("IF_CREATE_WORKITEM"))
						||((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("PARTICIPANT_TYPE"))
						|| ((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("OVERDUED"))
						||((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("FLOW_DIRECTION"))
						|| ((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("ORIGIN_TYPE"))
						||((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("IS_SUBSTITUTED"))
						||((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("MONITORS"))
						||((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("TYPE"))
						||((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("PARALLELTYPE"))
						||((method_name == 0 || method_name == 2 ||method_name == 3) && column.equalsIgnoreCase("WHENOVERTIME")))
					result.append(Integer.parseInt(value));
				else 
					if(isOracle() && isTypeOfDate(column) && isProperFormat(value))
							{
								// The value was already checked by isProperFormat, so it holds
								// only date and time characters.
								result.append(" to_date('");
								result.append(value);
								result.append("','YYYY-MM-DD hh24:mi:ss')");
							}
							else{
					// Default: a quoted literal with single quotes escaped.
					result.append(" '");
					result.append(escapeLiteral(value));
					result.append("' ");
				}
			}
			
			// Marks that a condition now exists, so later calls add their link word.
			flag = true;
			
		}
	}	

	/**
	 * 增加左括号
	 * @param link AND或OR
	 * 
	 */
	public void addLinkLeftBrace(byte link)
	{

		// Any link other than OP_AND, including 2, opens with " or (". flag is set, so a following
		// addFilter with a real link writes that word right after the brace; with link 2 it writes
		// none.
		if(link == OP_AND)
			result.append(" and (");
		else
			result.append(" or (");
			
		flag = true;
	}	

	/**
	 * 增加右括号
	 * @param link AND或OR
	 * 
	 */
	public void addLinkRightBrace(byte link)
	{
		// The trailing connective expects the next condition to bring no link of its own, such as
		// one added through addFilterStr or a three-argument addFilter.
		if(link == OP_AND)
			result.append(") and ");
		else
			result.append(") or ");
	}   
	
	
	/**
	 * 设置分页和排序信息，参数依次为排序字段名，是否升序，起始行，获取条数
	 */
	public void setPageInfo(String field,boolean isAsc,int start,int size)
	{
		// Calls the four setters in turn; the values are only stored for callers to read back.
		this.setOrderBy(field);
		this.setOrder(isAsc);
		this.setStartRow(start);
		this.setFetchSize(size);
	}	

	/**
	 * 获得起始行
	 * @return 起始行
	 */
	public int getStartRow()
	{
		return start_row;
	}
	
	/**
	 * 设置起始行
	 * @param start_row 起始行
	 */
	public void setStartRow(int start_row)
	{
		// Stored as given, with no range check; reset sets it back to 0.
		this.start_row = start_row;
	}

	/**
	 * 获得取结果的条数
	 * @return 取结果的条数
	 */
	public int getFetchSize()
	{
		return num_row;
	}
	
	/**
	 * 设置取结果的条数
	 * @param num_row 取结果的条数
	 */
	public void setFetchSize(int num_row)
	{
		// Stored as given; 0 after construction and after reset.
		this.num_row = num_row;
	}

	/**
	 * 获得排序字段
	 * @return 排序字段
	 */
	public String getOrderBy()
	{
		// null on a new object, but "" after reset or setName, because reset assigns an empty
		// string.
		return order_field;
	}
	
	/**
	 * 设置排序字段
	 * @param field 排序字段
	 */
	public void setOrderBy(String field)
	{
		this.order_field = field;
	}

	/**
	 * 获得排序条件
	 * @return isAsc 是否升序
	 */
	public boolean getOrder()
	{
		// Same value as isAsc(); true unless setOrder(false) was called since the last reset.
		return isAsc;
	}
	
	/**
	 * 获得排序条件
	 * @return isAsc 是否升序
	 */
	public boolean isAsc()
	{
		// Returns the stored sort order, the same value as getOrder().
		return isAsc;
	}
	
	/**
		 * 设置排序条件
		 * @param isAsc 是否升序
		 */
	public void setOrder(boolean isAsc)
	{
		this.isAsc = isAsc;
	}
	
	/**
	 * 获得输出结果
	 * @return 过滤条件字符串
	 */
	public String getResultString()
	{
		// Returns only the condition text. It has no WHERE keyword and no ORDER BY or paging,
		// which stay in their own fields.
		return result.toString();
	}
	
	/**
	 * 重新设置过滤条件
	 *
	 */
	public void reset()
	{
		// The query type is cleared as well, so after a bare reset the index overload of addFilter
		// throws until setName is called again.
		method_name = -1;
		isDup = false;
		
		start_row = 0;
		num_row = 0;
		order_field="";
		isAsc = true;
		op_link = "AND";
		// Empties the buffer but keeps its capacity.
		result.delete(0,result.length());
    	// With flag false, the next condition is written without a leading link word.
    	flag = false;
	}

	/**
	 * 检查查询类型是否有效, 有效返回1,无效返回-1
	 * @param filter
	 * @return
	 */
	private int checkFilter(int filter){
		// Validity depends only on the query type set by setName: -1 when none is set, 1
		// otherwise. The index argument plays no part.
		if(method_name < 0 || method_name > 8)
			return -1;		
		return 1;
	}
	
	/**
	 * 把按位表示的状态数值转换为current_state条件字符串
	 * @param lState 状态位掩码
	 * @return 状态条件字符串
	 */
	private static String getStateString(long lState)
	{
		// -1, and 63 (all six state bits set), both mean no restriction, so the empty string tells
		// callers to write no condition.
		if( lState == -1 || lState == 63)
			return "";
		
		String strStateString = "";
	
		String[] arrStateString = new String[6];
		// Bit i stands for state i: 1 is state 0, 2 is state 1, and so on up to 32 for state 5.
		long[] arrState = { 1, 2, 4, 8, 16, 32 };
		for(int i=0;i<arrStateString.length;i++)
			arrStateString[i] = "";
	
		// Bits above 32 are never tested, so a mask of 64 yields "", as does 0.
		for(int i=0;i<6;i++)
			if( (lState & arrState[i]) == arrState[i] )
				arrStateString[i] = new StringBuffer("current_state=").append(i).toString();
	
		for(int i=0; i<6; i++)
		{
			// Joins the set states in ascending order with OR. Mask 12 (4+8) gives
			// "current_state=2 OR current_state=3".
			if(strStateString.length() == 0 && arrStateString[i].length() != 0)
				strStateString = arrStateString[i];
			else if(arrStateString[i].length() != 0)
				strStateString = new StringBuffer(strStateString).append(" OR ").append(arrStateString[i]).toString();
		}
	
		return strStateString;
	}
	
	/**
	 * 判断索引值所代表的数据是不是日期型
	 * @param filter
	 * @return
	 */
	private boolean isTypeOfDate(int filter)
	{

		// 工作项
		if(     (method_name == 0 && filter == 7) ||
				(method_name == 0 && filter == 8) ||
				//流程实例
				(method_name == 2 && filter == 16) ||
				(method_name == 2 && filter == 18) ||
				//流程模板
				(method_name == 1 && filter == 7) ||
				(method_name == 1 && filter == 8) ||
				//应用
				(method_name == 4 && filter == 4) ||
				//恢复代理
				(method_name == 8 && filter == 1) ||
				(method_name == 8 && filter == 2) ||
				//活动实例
				(method_name == 3 && filter == 17) ||
				(method_name == 3 && filter == 18))
		{
			// Date columns by index: WORKITEM 7 and 8, PROCINST 16 and 18, PROCDEF 7 and 8,
			// APPLICATION 4, AGENT 1 and 2, ACTINST 17 and 18. EVENT, SERVER and SYSUSER have
			// none, so their values are quoted.
			return true;
		}
		return false;
	}
	
	/**
	 * 判断字段所代表的数据是不是日期型
	 * @param filter
	 * @return
	 */	
	private boolean isTypeOfDate(String filter)
	{
		// 工作项
		if(     (method_name == 0 && filter.equalsIgnoreCase("COMPLETE_TIME"))||
				(method_name == 0 && filter.equalsIgnoreCase("CREATE_TIME")) ||
				//流程实例
				(method_name == 2 && filter.equalsIgnoreCase("START_TIME")) ||
				(method_name == 2 && filter.equalsIgnoreCase("COMPLETE_TIME")) ||
				//流程模板
				(method_name == 1 && filter.equalsIgnoreCase("BUILD_TIME")) ||
				(method_name == 1 && filter.equalsIgnoreCase("MODIFIED_TIME")) ||
				//应用
				(method_name == 4 && filter.equalsIgnoreCase("BUILD_TIME")) ||
				//恢复代理
				(method_name == 8 && filter.equalsIgnoreCase("START_TIME")) ||
				(method_name == 8 && filter.equalsIgnoreCase("END_TIME")) ||
				//活动实例
				(method_name == 3 && filter.equalsIgnoreCase("CREATE_TIME")) ||
				(method_name == 3 && filter.equalsIgnoreCase("COMPLETE_TIME")))
		{
			// Same date columns as the index version, matched by name without regard to case and
			// only under the current query type.
			return true;
		}
		return false;

	}
	
	/**
	 * 判断传入的时间是否是符合格式的
	 * @param value
	 */
	private boolean isProperFormat(String value) throws NWException
	{
		//默认不符合格式
		boolean result = false;
		// Accepts yyyy-MM-dd, with an optional " HH:mm:ss" after it. Day limits follow the month:
		// 31 for months 01, 03, 05, 07, 08, 10, 12, 30 for 04, 06, 09, 11, and 29 for 02 in every
		// year. "2023-02-29 23:59:59" passes; "2023-04-31" and "2023-1-5" do not.
		Pattern pattern = Pattern.compile("^[0-9]{4}-(((0[13578]|(10|12))-(0[1-9]|[1-2][0-9]|3[0-1]))|" +
		    "(02-(0[1-9]|[1-2][0-9]))|((0[469]|11)-(0[1-9]|[1-2][0-9]|30)))($|\\s([0-1]\\d|[2][0-3])\\:[0-5]\\d\\:[0-5]\\d)");
		// matches() must consume the whole string, so trailing text after the time also fails.
		Matcher matcher = pattern.matcher(value);
		result = matcher.matches();
		if(!result)
		{
			// Throws instead of returning false, so the caller's && chain never gets a false from
			// here.
			throw new NWException("invalid dateFormat for date value: "+ value);
		}
		return result;
	}
	
	/**
	 * 转义字符串常量中的单引号
	 * @param value
	 * @return
	 */
	private static String escapeLiteral(String value)
	{
		// null passes through, and StringBuffer.append then writes the text null, so a null value
		// becomes the literal 'null'.
		return value == null ? null : value.replace("'", "''");
	}
	
	private boolean isOracle(){
		// Asks the persistence layer from the WorkFlowContext singleton on every call; type 1
		// turns on to_date output for date columns.
		if(WorkFlowContext.getInstance().getPersistence().getDbType() == 1)
		{
    		return true;
    	}
    	return false;
	}
}
