/*
 * Defines the numeric codes exchanged as workflow messages, as public static constants with no
 * state or methods: message run states, a list separator, commands sent to the engine (MC prefix),
 * engine replies (MR), engine event notices (ME), engine start and stop, application notices,
 * engine error codes and a set of small category values. NWMessage documents its state and event
 * ID fields against these values. The same number recurs in different groups, so a value only
 * identifies a constant together with the field it was read from.
 */
package com.neusoft.uniflow.common;

/**
 * Only static final fields; Java inlines these compile-time constants into callers, so changing a
 * value needs the callers recompiled.
 */
public class NWMessageConst {
    /**
     * 定义消息运行状态<br>
     * @INITIAL    0
     * 初始状态
     * 
     * @RUNNING    1
     * 执行中
     * 
     * @ERROR      2
     * 出现错误
     * 
     */
    public static final int INITIAL = 0;
    /**
     * States run 0 to 2; NWMessage starts its state at -1, outside this range, until setState is
     * called.
     */
    public static final int RUNNING = 1;
    public static final int ERROR = 2;
    
    /**
     * 分隔符<br>
     * @SEPARATOR
     */
    public static final String SEPARATOR = ",";
    
	/**
	 * @MCSHUTDOWN    0
	 * Shutdown引擎
	 * 
	 * @MCCREATEANDSTARTPROCESS  100
	 * 创建并启动流程
	 * 
	 * @MCSTARTPROCESS      101
	 * 启动流程
	 * 
	 * @MCABORTPROCESS      102
	 * 中止流程
	 * 
	 * @MCSUSPENDPROCESS    103
	 * 暂停流程
	 * 
	 * @MCRESUMEPROCESS     104
	 * 恢复流程
	 * 
	 * @MCRESTARTPROCESS    105
	 * 重启流程
     * 
     * @MCDELETEPROCESS    106
     * 删除流程
     *  
     * @MCCREATEPROCESS    107
     * 创建流程
     * 
     * @MCCOMPLETEPROCESS  108
     * 完成流程
     */
    public static final int MCSHUTDOWN = 0;
    /**
     * Process-level commands occupy 100 to 109, kept apart from MCSHUTDOWN at 0; the activity and
     * workitem commands below start at 120.
     */
    public static final int MCCREATEANDSTARTPROCESS = 100;
    public static final int MCSTARTPROCESS = 101;
    public static final int MCABORTPROCESS = 102;
    public static final int MCSUSPENDPROCESS = 103;
    public static final int MCRESUMEPROCESS = 104;
    public static final int MCRESTARTPROCESS = 105;
    public static final int MCDELETEPROCESS = 106;
    public static final int MCCREATEPROCESS = 107;
    public static final int MCCOMPLETEPROCESS = 108;
    /**
     * Declared short, unlike its int neighbours, and absent from the list above; a short constant
     * widens to int in comparisons and switch cases, so it matches an int field holding 109.
     */
    public static final short MCRELOADPROCTEMP = 109;
    
    /**
     * @MCABORTACTIVITY  120
     *	中止活动
     *
     * @MCCREATEACTIVITY   121
     * 	创建活动
     * 
     * @MCSTARTACTIVITY    122
     * 	启动活动
     * 
     * @MCSUSPENDACTIVITY  123
     * 	暂停活动
     * 
     * @MCRESUMEACTIVITY   126
     * 	恢复活动
     * 
     * @MCOPENACTIVITY     129
     * 	打开活动
     * 
     * @MCOPENWORKITEM            130
     * 	打开工作项
     * 
     * @MCCLOSEWORKITEM           131
     * 	关闭工作项
     * 
     * @MCACTIVATEWORKITEM        132
     * 	激活工作项
     * 
     * @MCCOMPLETEWORKITEM        133
     *	完成工作项 
     * 
     * @MCREASSIGNWORKITEM        134
     * 	重分配工作项
     * 
     * @MCROLLBACKWORKITEM        135
     * 	回退工作项
     * 
     * @MCROLLBACKACTIVITY           137
     * 	回退活动
     * @MCCOMPLETEACTIVITY           138
     *  完成活动
     * @MCCLOSEACTIVITY              140
     *  关闭活动
     * @MCDELETEACTIVITY             141
     *  删除活动
     * @MCCOMMISSIONWORKITEM         142
     * 委托工作项
     * @MCHANDLEWORKITEMADHOC        143
     * 特送工作项
     * @MCWORKITEMTAKE        		144
     * 工作项拾取
     */
    public static final int MCABORTACTIVITY = 120;
    /**
     * Activity and workitem commands share the 120 to 144 range in one sequence; they are told
     * apart by name, not by any sub-range.
     */
    public static final int MCCREATEACTIVITY = 121;
    public static final int MCSTARTACTIVITY = 122;
    public static final int MCSUSPENDACTIVITY = 123;
    /**
     * No constant in this class takes 124 or 125, so the numbering jumps from 123 to 126.
     */
    public static final int MCRESUMEACTIVITY = 126;
    /**
     * Likewise 127 and 128 are skipped before 129.
     */
    public static final int MCOPENACTIVITY = 129;
    /**
     * Workitem commands begin at 130 and interleave with activity commands from 137 onwards.
     */
    public static final int MCOPENWORKITEM  = 130;
    public static final int MCCLOSEWORKITEM = 131;
    public static final int MCACTIVATEWORKITEM = 132;
    public static final int MCCOMPLETEWORKITEM = 133;
    public static final int MCREASSIGNWORKITEM = 134;
    public static final int MCROLLBACKWORKITEM = 135;
    /**
     * 136 is skipped, so the activity rollback at 137 does not sit next to the workitem rollback
     * at 135.
     */
    public static final int MCROLLBACKACTIVITY = 137;
    public static final int MCCOMPLETEACTIVITY = 138;
    /**
     * No constant uses 139.
     */
    public static final int MCCLOSEACTIVITY = 140;
    public static final int MCDELETEACTIVITY = 141;
	/**
	 * 142 to 144 continue the workitem series, ending at 144, the highest code in this block.
	 */
	public static final int MCCOMMISSIONWORKITEM = 142;
	public static final int MCHANDLEWORKITEMADHOC = 143;
	public static final int MCWORKITEMTAKE = 144;	

    /**
     * @MCCREATEWORKITEM       167
	 * 创建工作项.
     *
     * @MCSUSPENDWORKITEM      168
     * 挂起工作项
     * 
     * @MCRESUMEWORKITEMWITHSTATECHANGE  169
     * 恢复工作项后其状态发生变更恢复
     * 
     * @MCRESUMEWORKITEMWITHNOSTATECHANGE 170
     * 恢复工作项后其状态不发生变化恢复
     * 
     * @MCABORTWORKITEM        171
     * 	中止工作项
     * 
     * @MCDELETEWORKITEM       172
     * 	删除工作项
     * 
     * @MCCREATENOINTERRUPTAUTOACTIVITY 173
     * 	创建不可中断的自动程序
     * 
     * @MCCREATECANINTERRUPTAUTOACTIVITY 174
     * 	创建可中断的自动程序
     * 
     * 
     * @MCRELOADRESOURCE 175
     * 	重载资源文件
     */
    public static final int MCCREATEWORKITEM = 167;
    /**
     * A second command block runs 167 to 175 with no gaps.
     */
    public static final int MCSUSPENDWORKITEM = 168;
    public static final int MCRESUMEWORKITEMWITHSTATECHANGE = 169;
    public static final int MCRESUMEWORKITEMWITHNOSTATECHANGE = 170;
    public static final int MCABORTWORKITEM = 171;
    public static final int MCDELETEWORKITEM = 172;
    /**
     * 173 and 174 form a pair that differs only in whether the automatic program can be
     * interrupted.
     */
    public static final int MCCREATENOINTERRUPTAUTOACTIVITY = 173;

    public static final int MCCREATECANINTERRUPTAUTOACTIVITY = 174;

    /**
     * 175 ends the command codes; replies start at 200.
     */
    public static final int MCRELOADRESOURCE = 175;

    /**
     * 引擎响应消息
     * 
     * @MR_CREATEANDSTARTPROCESSSUCCESS 200
     * 		创建并启动流程成功
     * 
     * @MR_CREATEANDSTARTPROCESSFAULT 201
     * 		创建并启动流程失败
     * 
     * @MR_ABORTPROCESSSUCCESS 202
     * 		中止流程成功
     * 
     * @MR_ABORTPROCESSFAULT 203
     *	 	中止流程失败
     * 
     * @MR_SUSPENDPROCESSSUCCESS 204
     * 		挂起流程成功
     * 
     * @MR_SUSPENDPROCESSFAULT 205
     * 		挂起流程失败
     * 
     * @MR_RESUMEPROCESSSUCCESS 206
     * 		恢复流程成功
     * 
     * @MR_RESUMEPROCESSFAULT 207
     * 		恢复流程失败
     * 
     * @MR_RESTARTPROCESSSUCCESS 208
     * 		重启流程成功
     * 
     * @MR_RESTARTPROCESSFAULT 209
     * 		重启流程失败
     * 
     * @MR_OPENWORKITEMSUCCESS 210
     * 		打开工作项成功
     * 
     * @MR_OPENWORKITEMFAULT 211
     * 		打开工作项失败
     * 
     * @MR_CLOSEWORKITEMSUCCESS 212
     * 		关闭工作项成功
     * 
     * @MR_CLOSEWORKITEMFAULT 213
     *	 	关闭工作项失败
     * 
     * @MR_COMPLETEWORKITEMSUCCESS 214
     * 		完成工作项成功
     * 
     * @MR_COMPLETEWORKITEMFAULT 215
     * 		完成工作项失败
     * 
     * @MR_DELETEPROCESSSUCCESS 216
     * 		删除流程成功
     * 
     * @MR_DELETEPROCESSFAULT 217
     * 		删除流程失败
     * 
     * @MR_ROLLBACKACTIVITYSUCCESS 218
     * 		回退活动成功
     * 
     * @MR_ROLLBACKACTIVITYFAULT 219
     * 		回退活动失败
     * 
     * @MR_REASSIGNWORKITEMSUCCESS 220
     * 		重分配工作项成功
     * 
     * @MR_REASSIGNWORKITEMFAULT 221
     * 		重分配工作项失败
     * 
     * @MR_CREATEPROCESSSUCCESS 224
     * 		创建流程成功
     * 
     * @MR_CREATEPROCESSFAULT 225
     * 		创建流程失败
     * 
     * @MR_STARTPROCESSSUCCESS 226
     * 		启动流程成功
     * 
     * @MR_STARTPROCESSFAULT 227
     * 		启动流程失败
     * 
     * @MR_COMPLETEACTIVITYFAULT 228
     * 		完成活动失败
     * 
     * @MR_COMPLETEACTIVITYSUCCESS 229
     * 		完成活动成功
     * 
     * @MR_COMPLETEPROCESSFAULT 230
     * 		完成流程失败
     * 
     * @MR_COMPLETEPROCESSSUCCESS 231
     * 		完成流程成功
     * 
     * @MR_ABORTACTIVITYSUCCESS 232
     * 		中止活动成功
     * 
     * @MR_ABORTACTIVITYFAULT 233
     * 		中止活动失败
     * 
     * @MR_SUSPENDACTIVITYSUCCESS 234
     * 		挂起活动成功
     * 
     * @MR_SUSPENDACTIVITYFAULT 235
     * 		挂起活动失败
     * 
     * @MR_RESUMEACTIVITYSUCCESS 236
     * 		恢复活动成功
     * 
     * @MR_RESUMEACTIVITYFAULT 237
     * 		恢复活动失败
     * 
     * @MR_STARTACTIVITYSUCCESS 238
     * 		启动活动成功
     * 
     * @MR_STARTACTIVITYFAULT 239
     * 		启动活动失败
     * 
     * @MR_OPENACTIVITYSUCCESS 240
     * 		打开活动成功
     * 
     * @MR_OPENACTIVITYFAULT 241
     * 		打开活动失败
     * 
     * @MR_CLOSEACTIVITYSUCCESS 242
     * 		关闭活动成功
     * 
     * @MR_CLOSEACTIVITYFAULT 243
     * 		关闭活动失败
     * 
     * @MR_COMMISSIONWORKITEMSUCCESS 244
     * 		委托工作项成功
     * 
     * @MR_COMMISSIONWORKITEMFAULT 245
     * 		委托工作项失败
     * 
     * @MR_HANDLEWORKITEMADHOCSUCCESS 246
     * 		特送工作项成功
     *     
     * @MR_HANDLEWORKITEMADHOCFAULT 247
     * 		特送工作项失败
     * 
     * @MCACTIVITYOVERTIME 300 
     * 活动超时消息
     * 
     * @MCPROCESSOVERTIME 301 
     * 流程超时消息
     * 
     * @MR_HANDLEACTIVITYOVERTIMESUCCESS 310
     * 		处理活动超时成功
     * 
     * @MR_HANDLEACTIVITYOVERTIMEFAULT 311
     * 		处理活动超时失败
     * 
     * @MR_HANDLEPROCESSOVERTIMESUCCESS 320
     * 		处理流程超时成功
     * 
     * @MR_HANDLEPROCESSOVERTIMEFAULT 321
     * 		处理流程超时失败
     * 
     * @MR_UNKNOWNMESSAGE 500 
     * 不明消息
     */
    public static final int MR_CREATEANDSTARTPROCESSSUCCESS = 200;
    /**
     * Replies come in success and fault pairs, mostly with the even code for success and the odd
     * one for fault, as 202 and 203 for aborting a process.
     */
    public static final int MR_CREATEANDSTARTPROCESSFAULT    = 201;
    public static final int MR_ABORTPROCESSSUCCESS           = 202;
    public static final int MR_ABORTPROCESSFAULT             = 203;
    public static final int MR_SUSPENDPROCESSSUCCESS         = 204;
    public static final int MR_SUSPENDPROCESSFAULT           = 205;
    public static final int MR_RESUMEPROCESSSUCCESS          = 206;
    public static final int MR_RESUMEPROCESSFAULT            = 207;
    public static final int MR_RESTARTPROCESSSUCCESS         = 208;
    public static final int MR_RESTARTPROCESSFAULT           = 209;
    public static final int MR_OPENWORKITEMSUCCESS           = 210;
    public static final int MR_OPENWORKITEMFAULT             = 211;
    public static final int MR_CLOSEWORKITEMSUCCESS          = 212;
    public static final int MR_CLOSEWORKITEMFAULT            = 213;
    public static final int MR_COMPLETEWORKITEMSUCCESS       = 214;
    public static final int MR_COMPLETEWORKITEMFAULT         = 215;
    public static final int MR_DELETEPROCESSSUCCESS          = 216;
    public static final int MR_DELETEPROCESSFAULT            = 217;
    public static final int MR_ROLLBACKACTIVITYSUCCESS       = 218;
    public static final int MR_ROLLBACKACTIVITYFAULT         = 219;
    public static final int MR_REASSIGNWORKITEMSUCCESS       = 220;
    public static final int MR_REASSIGNWORKITEMFAULT         = 221;   
    /**
     * 222 and 223 are not in the list above; they follow the same even-success order.
     */
    public static final int MR_ROLLBACKWORKITEMSUCCESS       = 222;
    public static final int MR_ROLLBACKWORKITEMFAULT         = 223;  
    public static final int MR_CREATEPROCESSSUCCESS          = 224;
    public static final int MR_CREATEPROCESSFAULT            = 225;    
    public static final int MR_STARTPROCESSSUCCESS           = 226;
    public static final int MR_STARTPROCESSFAULT             = 227;
    /**
     * Here the order flips: 228 and 230 are faults and 229 and 231 successes, so success cannot be
     * derived from parity alone.
     */
    public static final int MR_COMPLETEACTIVITYFAULT         = 228;
    public static final int MR_COMPLETEACTIVITYSUCCESS       = 229;
    public static final int MR_COMPLETEPROCESSFAULT          = 230;
    public static final int MR_COMPLETEPROCESSSUCCESS        = 231;   
    /**
     * From 232 the even-success order resumes and holds through 247.
     */
    public static final int MR_ABORTACTIVITYSUCCESS          = 232;
    public static final int MR_ABORTACTIVITYFAULT            = 233;
    public static final int MR_SUSPENDACTIVITYSUCCESS        = 234;
    public static final int MR_SUSPENDACTIVITYFAULT          = 235;
    public static final int MR_RESUMEACTIVITYSUCCESS         = 236;
    public static final int MR_RESUMEACTIVITYFAULT           = 237;
    public static final int MR_STARTACTIVITYSUCCESS          = 238;
    public static final int MR_STARTACTIVITYFAULT            = 239;
    public static final int MR_OPENACTIVITYSUCCESS           = 240;
    public static final int MR_OPENACTIVITYFAULT             = 241;  
    public static final int MR_CLOSEACTIVITYSUCCESS          = 242;
    public static final int MR_CLOSEACTIVITYFAULT            = 243;    
	public static final int MR_COMMISSIONWORKITEMSUCCESS     = 244;
	public static final int MR_COMMISSIONWORKITEMFAULT       = 245;
	public static final int MR_HANDLEWORKITEMADHOCSUCCESS    = 246;
	public static final int MR_HANDLEWORKITEMADHOCFAULT      = 247;
    
    /**
     * These two carry the MC prefix but are numbered in the reply range; the handling results for
     * activity and process overtime follow at 310 and 320.
     */
    public static final int MCACTIVITYOVERTIME               = 300;
    public static final int MCPROCESSOVERTIME                = 301;    
    /**
     * Even 310 is success and odd 311 fault, the same order as most pairs above.
     */
    public static final int MR_HANDLEACTIVITYOVERTIMESUCCESS = 310;
    public static final int MR_HANDLEACTIVITYOVERTIMEFAULT   = 311;    
    /**
     * 320 and 321 repeat that order for process overtime.
     */
    public static final int MR_HANDLEPROCESSOVERTIMESUCCESS  = 320;
    public static final int MR_HANDLEPROCESSOVERTIMEFAULT    = 321;    
    /**
     * 500 is the last reply code and lies directly below ME_CREATEPROCESS at 501, so the reply and
     * event ranges meet here.
     */
    public static final int MR_UNKNOWNMESSAGE                = 500;

    /**
     * 引擎发送消息
     * 
     * @ME_CREATEPROCESS 501
     * 流程创建消息
     * 
     * @ME_STARTPROCESS 502
     * 流程启动消息
     * 
     * @ME_ABORTPROCESS 503
     * 流程中止消息
     * 
     * @ME_SUSPENDPROCESS 504
     * 流程挂起消息
     * 
     * @ME_RESUMEPROCESS 505
     * 流程恢复消息
     * 
     * @ME_COMPLETEPROCESS 508
     * 流程完成消息
     * 
     * @ME_PROCESSOVERTIMEWAITING 512
     * 流程超时等待消息
     * 
     * @ME_PROCESSOVERTIMESUSPENDED 513
     * 流程超时挂起消息
     * 
     * @ME_PROCESSOVERTIMEABORTED 514
     * 流程超时中止消息
     * 
     * @ME_CREATEACTIVITY 521
     * 流程活动创建消息
     * 
     * @ME_STARTACTIVITY 522
     * 流程活动启动消息
     * 
     * @ME_ABORTACTIVITY 523
     * 流程活动中止消息
     * 
     * @ME_SUSPENDACTIVITY 524
     * 流程活动挂起消息
     * 
     * @ME_RESUMEACTIVITY 525
     * 流程活动恢复消息
     * 
     * @ME_COMPLETETEACTIVITY 529
     * 流程活动完成消息 
     * 
     * @ME_CREATEAUTOACTIVITY 532
     * 创建自动活动消息
     * 
     * @ME_ACTIVITYOVERTIMECOMPLETETED 533
     * 流程活动超时完成消息
     * 
     * @ME_ACTIVITYOVERTIMEWAITING 534
     * 流程活动超时等待消息
     * 
     * @ME_ACTIVITYOVERTIMESUSPENDED 535
     * 流程活动超时挂起消息
     * 
     * @ME_ACTIVITYOVERTIMEABORTED 536
     * 流程活动超时中止消息
     * 
     * @ME_CHANGEARTICIPANT 538
     * 改变工作项参与者消息
     * 
     * @ME_CREATEWORKITEM 541
     * 创建工作项
     * 
     * @ME_OPENWORKITEM 542
     * 打开工作项
     * 
     * @ME_CLOSEWORKITEM 543
     * 关闭工作项
     * 
     * @ME_COMPLETEWORKITEM 544
     * 完成工作项
     * 
     * @ME_SUSPENDWORKITEM 547
     * 挂起工作项
     * 
     * @ME_RESUMEWORKITEM 548
     * 恢复工作项
     * 
     * @ME_ABORTWORKITEM 549
     * 中止工作项
     * 
     * @ME_COMMISSIONWORKITEM 551
     * 工作项委托消息
     * 
     * @ME_HANDLEWORKITEMADHOC 552
     * 特送工作项消息
     */
    public static final int ME_CREATEPROCESS               = 501;
    /**
     * Event notices are grouped by subject: 501 to 515 for processes, 521 to 538 for activities,
     * 541 to 553 for workitems.
     */
    public static final int ME_STARTPROCESS                = 502;
    public static final int ME_ABORTPROCESS                = 503;
    public static final int ME_SUSPENDPROCESS              = 504;
    public static final int ME_RESUMEPROCESS               = 505;
	/**
	 * 506 and 507, like 509, 510 and 515, appear only as constants and not in the list above.
	 */
	public static final int ME_DELETEPROCESS			   = 506;
	public static final int ME_RESTARTPROCESS 			   = 507;
	public static final int ME_COMPLETEPROCESS             = 508;
    public static final int ME_OPENPROCESS 	     		   = 509;
    /**
     * No constant takes 511.
     */
    public static final int ME_CLOSEPROCESS 			   = 510;
    public static final int ME_PROCESSOVERTIMEWAITING 	   = 512;
    public static final int ME_PROCESSOVERTIMESUSPENDED    = 513;
    public static final int ME_PROCESSOVERTIMEABORTED 	   = 514;
	/**
	 * 515 follows the overtime codes rather than sitting with the other process life-cycle codes
	 * at 501 to 510.
	 */
	public static final int ME_CREATEANDSTARTPROCESS	   = 515;  
  
    public static final int ME_CREATEACTIVITY              = 521;
    public static final int ME_STARTACTIVITY               = 522;
    public static final int ME_ABORTACTIVITY               = 523;
    public static final int ME_SUSPENDACTIVITY             = 524;
    public static final int ME_RESUMEACTIVITY              = 525;
    /**
     * 526, 528, 530, 531 and 537 are not in the list above, and no constant takes 527.
     */
    public static final int ME_ROLLBACKACTIVITY            = 526;
	public static final int ME_DELETEACTIVITY              = 528;
  /**
   * The name is spelled COMPLETETE; code that refers to it must use that spelling.
   */
  public static final int ME_COMPLETETEACTIVITY          = 529;
  public static final int ME_OPENACTIVITY                = 530;
  public static final int ME_CLOSEACTIVITY               = 531;  
  public static final int ME_CREATEAUTOACTIVITY          = 532;  
  /**
   * Activity overtime outcomes run 533 to 537.
   */
  public static final int ME_ACTIVITYOVERTIMECOMPLETETED = 533;  
  public static final int ME_ACTIVITYOVERTIMEWAITING    = 534;  
  public static final int ME_ACTIVITYOVERTIMESUSPENDED  = 535;  
  public static final int ME_ACTIVITYOVERTIMEABORTED    = 536;
	public static final int ME_ACTIVITYOVERTIMEROLLBACKED = 537;
	/**
	 * 538 is the last activity event; workitem events resume at 541, leaving 539 and 540 without a
	 * constant.
	 */
	public static final int ME_CHANGEARTICIPANT 		  = 538;

    public static final int ME_CREATEWORKITEM     = 541;
    public static final int ME_OPENWORKITEM       = 542;
    public static final int ME_CLOSEWORKITEM      = 543;
    public static final int ME_COMPLETEWORKITEM   = 544;
    /**
     * 545, 546, 550 and 553 are not in the list above.
     */
    public static final int ME_REASSIGNWORKITEM   = 545;
	public static final int ME_ROLLBACKWORKITEM   = 546;	
	public static final int ME_SUSPENDWORKITEM    = 547;
    public static final int ME_RESUMEWORKITEM     = 548;
    public static final int ME_ABORTWORKITEM      = 549;
    public static final int ME_DELETEWORKITEM     = 550;
    public static final int ME_COMMISSIONWORKITEM = 551;
    public static final int ME_HANDLEWORKITEMADHOC= 552;
	/**
	 * 553 ends the workitem events; nothing in this class lies between it and the engine codes at
	 * 581.
	 */
	public static final int ME_WITHDRAWWORKITEM   = 553;

    /**
     * 以下为引擎启动和关闭的消息
     */
    public static final short MEENGINESTART = 581;
    /**
     * Declared short like MCRELOADPROCTEMP; 581 and 582 fit in a short and widen to int when
     * compared.
     */
    public static final short MEENGINESHUTDOWN = 582;

    /**
     * 应用程序的消息，用于通知应用程序系统中的事件变化
     */
    public static final int APP_START_AUTOACT = 600;
    /**
     * Application notices run 600 to 604, with the new-task notice set apart at 700.
     */
    public static final int APP_ACT_TIMEOUT = 601;
    public static final int APP_PROC_TIMEOUT = 602;
    public static final int APP_WORKITEM_WARNING = 603;
    public static final int APP_PROC_WARNING = 604;
    public static final int APP_NEW_TASK_NOTIFY = 700;

    /**
     * 引擎运行中产生的主要错误
     */
    public static final int APP_MANUALNODE_NO_PARTICIPANT = 801;
    /**
     * Engine error codes run 801 to 803.
     */
    public static final int PRE_CONDITION_NOT_SATISFY     = 802;
    public static final int APP_SUBPROCNODE_NO_SUBPROCESS_DEF  = 803;
	
	/**
	 * Small category values 0 to 4 that overlap INITIAL, RUNNING, ERROR and MCSHUTDOWN
	 * numerically; nothing in this class ties them to a particular NWMessage field.
	 */
	public static final int AUTOACTIVITY = 0;
	public static final int STATEEVENT = 1;
	public static final int NEWTASKNOTIFY = 2;
	public static final int TIMEOUT = 3;
	/**
	 * BUSINESSEVENT at 4 is the highest of these category values.
	 */
	public static final int BUSINESSEVENT = 4;
}
