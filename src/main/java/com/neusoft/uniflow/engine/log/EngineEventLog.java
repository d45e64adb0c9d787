/*
 * Maps numeric engine event codes to localized text read from a resource bundle, so log messages
 * can be built from codes instead of fixed strings. Each int constant is used as a key by turning
 * it into its decimal string and looking that up in the bundle that init loads. Codes in the 40xxx
 * to 42xxx ranges name outcomes of process, activity, work item and system steps. The 43xxx codes
 * name the operations themselves, and the 4999x and 500xx codes label message fields such as
 * instance id or account. init must run before getDescription or getInfo, because the static
 * bundle field is set only there.
 */
package com.neusoft.uniflow.engine.log;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class EngineEventLog {
	/**
	 * Set by init and read by every getInfo call; calling init again with another locale replaces
	 * it, which changes the language of all later lookups.
	 */
	private static ResourceBundle resourcBundle ;
	//================================================================================
	// 日志信息
	//================================================================================

	//===============Process================================
	public static final int PROCESS_CREATE_SUCCESS   = 40001;
    /**
     * Process outcome codes run from 40001 to 40028. The number, not the constant name, is the
     * bundle key, so a constant can be renamed freely, but a changed number needs a matching
     * bundle entry.
     */
    public static final int PROCESS_START_SUCCESS    = 40002;
    public static final int PROCESS_SUSPEND_SUCCESS  = 40003;
    public static final int PROCESS_RESUME_SUCCESS   = 40004;
    public static final int PROCESS_ABORT_SUCCESS    = 40005;
    public static final int PROCESS_DELETE_SUCCESS   = 40006;
    public static final int PROCESS_OPEN_SUCCESS     = 40007;
    public static final int PROCESS_CLOSE_SUCCESS    = 40008;
    public static final int PROCESS_COMPLETE_SUCCESS = 40009;
    public static final int PROCESS_ROLLBACK_SUCCESS = 40010;
    
    /**
     * Failure codes follow the success codes without a one-to-one pairing: 40017 and 40018 form
     * the restart pair placed after the failures, and 40028 comes after the create-and-start pair.
     */
    public static final int PROCESS_CREATE_FAIL      = 40011;
    public static final int PROCESS_START_FAIL       = 40012;    
    public static final int PROCESS_SUSPEND_FAIL     = 40013;
    public static final int PROCESS_RESUME_FAIL      = 40014;
    public static final int PROCESS_ABORT_FAIL       = 40015;
    public static final int PROCESS_DELETE_FAIL      = 40016;
    
    public static final int PROCESS_RESTART_SUCESS      = 40017;
    public static final int PROCESS_RESTART_FAIL        = 40018;
    public static final int PROCESS_COMPLETE_FAIL      = 40019;
   
    public static final int PROCESS_OVERTIME_COMPLETE      = 40020;
    public static final int PROCESS_OVERTIME_WAIT          = 40021;
    public static final int PROCESS_OVERTIME_SUSPEND       = 40022;
    public static final int PROCESS_OVERTIME_ABORT         = 40023;
    public static final int PROCESS_OVERTIME_SUCCESS       = 40024;
    public static final int PROCESS_OVERTIME_FAIL          = 40025;
    public static final int PROCESS_CREATE_AND_START_SUCCESS = 40026;
    public static final int PROCESS_CREATE_AND_START_FAIL    = 40027;
    public static final int PROCESS_WITHDRAW_SUCESS          = 40028;
    
    /**
     * The 43xxx codes name an operation rather than its outcome. They are not contiguous here
     * because 43011 to 43025 belong to the work item, activity and database-time blocks below.
     */
    public static final int PROCESS_CREATE       = 43003;
    public static final int PROCESS_CREATE_AND_START = 43004;
    public static final int PROCESS_START        = 43005;
    public static final int PROCESS_SUSPEN       = 43006;
    public static final int PROCESS_RESUME       = 43007;
    public static final int PROCESS_ABORT        = 43008;
    public static final int PROCESS_DELETE       = 43009;
    public static final int PROCESS_RESTART    = 43010;
    public static final int PROCESS_COMPLETE     = 43026;
    public static final int PROCESS_OVERTIME    = 43027;
    //================Activity==================================
    public static final int ACTIVITY_CREATE_SUCCESS = 41001;
    /**
     * Activity outcome codes use 41001 to 41026, with success and failure codes mixed rather than
     * in two runs.
     */
    public static final int ACTIVITY_START_SUCCESS = 41002;
    public static final int ACTIVITY_SUSPEND_SUCCESS = 41003;
    public static final int ACTIVITY_RESUME_SUCCESS = 41004;
    public static final int ACTIVITY_ABORT_SUCCESS = 41005;
    public static final int ACTIVITY_DELETE_SUCCESS = 41006;
    public static final int ACTIVITY_OPEN_SUCCESS = 41007;
    public static final int ACTIVITY_CLOSE_SUCCESS = 41008;
    public static final int ACTIVITY_COMPLETE_SUCCESS = 41009;
    public static final int ACTIVITY_ROLLBACK_SUCCESS = 41010;
    public static final int ACTIVITY_OVERTIME_COMPLETE = 41011;
    public static final int ACTIVITY_OVERTIME_WAIT = 41012;
    public static final int ACTIVITY_OVERTIME_SUSPEND = 41013;
    public static final int ACTIVITY_OVERTIME_ABORT = 41014;
    public static final int ACTIVITY_OVERTIME_ROLLBACK = 41015;
    public static final int ACTIVITY_OVERTIME_SUCCESS = 41016;
    public static final int ACTIVITY_OVERTIME_FAIL = 41017;
    public static final int ACTIVITY_ROLLBACK_FAIL = 41018;
    public static final int ACTIVITY_COMPLETE_FAIL = 41019;
    public static final int ACTIVITY_OPEN_FAIL = 41020;
    public static final int ACTIVITY_CLOSE_FAIL = 41021;
    public static final int ACTIVITY_SUSPEN_FAIL =41022 ;
    public static final int ACTIVITY_RESUME_FAIL = 41023;
    public static final int ACTIVITY_ABORT_FAIL = 41024;
    
    public static final int ACTIVITY_START_FAIL = 41025;
    public static final int ACTIVITY_WITHDRAW_SUCESS= 41026;
    //================Activity==================================
    public static final int ACTIVITY_OVERTIME = 43016;
    public static final int ACTIVITY_ROLLBACK = 43018;
    public static final int ACTIVITY_COMPLETE = 43019;
    public static final int ACTIVITY_OPEN     = 43020;
    public static final int ACTIVITY_CLOSE    = 43021;
    public static final int ACTIVITY_SUSPEN      = 43022;
    public static final int ACTIVITY_RESUME     = 43023;
    public static final int ACTIVITY_ABORT    = 43024;
    public static final int ACTIVITY_START    = 43025;
    
    //===============WorkItem================================
    public static final int WORKITEM_CREATE_SUCCESS = 42001;
    /**
     * Work item outcome codes share the 42xxx range with the system codes further down. 42001 to
     * 42016 and 42022 to 42028 belong here, while 42017 to 42021 and 42029 to 42034 are system
     * codes, so a new code in this range must avoid both sets.
     */
    public static final int WOEKITEM_START_SUCCESS  = 42002;
    public static final int WORKITEM_SUSPEN_SUCCESS = 42003;
    public static final int WORKITEM_RESUME_SUCCESS = 42004;
    public static final int WORKITEM_ABORT_SUCCESS  = 42005;
    public static final int WORKITEM_DELETE_SUCCESS = 42006;
    public static final int WORKITEM_OPEN_SUCCESS   = 42007;
    public static final int WORKITEM_CLOSE_SUCCESS  = 42008;
    public static final int WORKITEM_COMPLETE_SUCCESS  = 42009;
    public static final int WORKITEM_REASSIGN_SUCCESS  = 42010;
    public static final int WORKITEM_ROLLBACK_SUCCESS  = 42011;
    
    public static final int WORKITEM_OPEN_FAIL          = 42012;
    public static final int WORKITEM_CLOSE_FAIL         = 42013;
    public static final int WORKITEM_COMPLETE_FAIL      = 42014;
    public static final int WORKITEM_REASSIGN_FAIL      = 42015;
    public static final int WORKITEM_ROLLBACK_FAIL      = 42016;
    public static final int WORKITEM_COMMISSION_SUCCESS = 42022;
    public static final int WORKITEM_ADHOCHANDLE_SUCCESS = 42023;
    public static final int WORKITEM_COMMISSION_FAIL     = 42024;
    public static final int WORKITEM_ADHOCHANDLE_FAIL    = 42025;
    public static final int WORKITEM_TAKE_SUCCESS=42026;
    public static final int WORKITEM_TAKE_FAIL=42027;
    public static final int WORKITEM_WITHDRAW_SUCESS=42028;
	
	//===============WorkItem=======================================
	public static final int WORKITEM_OPEN     = 43011; 
	/**
	 * Work item operation names use 43011 to 43015 and 43028 to 43030.
	 */
	public static final int WORKITEM_CLOSE    = 43012; 
	public static final int WORKITEM_COMPLETE  = 43013;
	public static final int WORKITEM_REASSIGN    = 43014;
	public static final int WORKITEM_ROLLBACK    = 43015;
	public static final int WORKITEM_COMMISSION    = 43028;
	public static final int WORKITEM_ADHOCHANDLE    = 43029;	
	public static final int WORKITEM_TAKE    = 43030;
	//===============DabaBase=======================================
	public static final int GET_DATABASE_TIME_SUCCESS= 43000;
	public static final int GET_DATABASE_TIME_FAIL    = 43001;
	public static final int SYSTEM_FAIL          = 43002;	
		
	//===============System=========================================
	public static final int SYSTEM_INI_INF    = 42017;
	public static final int SYSTEM_SHUTDOWN   = 42018;
	public static final int SYSTEM_START_FAIL = 42019;
	public static final int MESSAGE_GET_SUCCESS = 42020;
	public static final int MESSAGE_GET_FAIL    = 42021;
	public static final int MESSAGE_LOCK_SUCCESS= 42029;
	public static final int MESSAGE_LOCK_FAIL  = 42030;
	public static final int TIME_OUT_INST_LOCK_SUCCESS = 42031;
	public static final int TIME_OUT_INST_GET_SUCCESS  = 42032;
	public static final int TIME_OUT_INST_GET_FAIL     = 42033;
	public static final int TIME_OUT_INST_LOCK_FAIL    = 42034;
	
    //===============DatabaseTime=========================================
    public static final int GET_DATABASE_TIME = 43017;
	
	//================================================================================
	// 日志参数
	//================================================================================
	public static final int ACCOUNT = 49996;	
	/**
	 * Field label codes: EngineLogger looks up NAME, INST_ID, DEF_ID and ACCOUNT to print the
	 * label text placed before each value in a message.
	 */
	public static final int NAME    = 49997;	
	public static final int INST_ID = 49998;
	public static final int DEF_ID  = 49999;
	//=====================APP================================
	public static final int APP_ID = 50000;	
	public static final int APP_GROUP_ID = 50001;	
	
	
	
	public static final int LOCK_THREAD_NAME = 50002;
	public static final int TIME_OUT_INST_ID = 50003;
	public static final int TIME_OUT_INST_GROUP_ID = 50004;
	//=====================APP异常==============================
	public static final int INVOKE_APP_EXCEPTION =50005;
	public static final int INVOKE_APP_NORETURN  =50006;
	
	
	/**
	 * Converts the code to decimal text and looks it up, so getDescription(40001) reads the bundle
	 * key "40001". A code with no entry yields "#-1" rather than an exception.
	 */
	public static String getDescription(int eventCode){
		return  EngineEventLog.getInfo(String.valueOf(eventCode));
	}	
	
    /**
     * Uses the standard ResourceBundle lookup, which falls back to less specific locales and then
     * the base bundle. If no bundle exists, getBundle throws MissingResourceException, and it is
     * not caught here.
     */
    public static void init(Locale locale){
       String resourceBundleName = "com.neusoft.uniflow.i18n.Engine_event";
       resourcBundle = ResourceBundle.getBundle(resourceBundleName, locale);
    }
    /**
     * Protected, so code outside this package and its subclasses must use getDescription and pass
     * an int code.
     */
    protected static String getInfo(String key)
	{
		String ret = null;
		try
		{
			ret = resourcBundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key becomes "#-1", so message building goes on and the marker shows in the
			// log wherever a description is absent.
			ret = "#-1";		
		}
		return ret;
	}
	
}
