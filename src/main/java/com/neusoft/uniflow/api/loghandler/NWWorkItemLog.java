package com.neusoft.uniflow.api.loghandler;

import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.common.NWException;

import java.util.Date;
import java.util.Vector;

/**
 * Read-only view of a logged work item; the string constants name log columns, with ACTION_TYPE
 * mapping to SEND_TYPE rather than its own name.
 */
public interface NWWorkItemLog
{
	public static String  PROC_INSTANCE_ID = "PROC_INSTANCE_ID";
	public static String  ACTIVITY_INS_ID = "ACTIVITY_INS_ID";
	public static String  WORKITEM_INS_ID = "WORKITEM_INS_ID";
	public static String  NAME = "NAME";
	public static String  CURRENT_STATE = "CURRENT_STATE";
	public static String  COMPLETE_TIME = "COMPLETE_TIME";
	public static String  CREATE_TIME = "CREATE_TIME";
	public static String  LIMIT_TIME = "LIMIT_TIME";
	public static String  APP_NAME = "APP_NAME";
	public static String  APP_TYPE = "APP_TYPE";
	public static String  APP_URL = "APP_URL";
	public static String  CATEGORY = "CATEGORY";
	public static String  TYPE = "TYPE";
	/**
	 * Column name differs from the constant name; queries must use SEND_TYPE.
	 */
	public static String  ACTION_TYPE = "SEND_TYPE";
	public static String  PRIORITY = "PRIORITY";
	public static String  DESCRIPTION = "DESCRIPTION";
	public static String  EXT_PROP = "EXT_PROP";

	/**
	 * 获得工作项所属会话的人员ID
	 * @return String: 人员ID
	 */
	public String getObjOwnerID();

	/**
	 * 返回创建活动实例ID
	 *
	 * @return String: 活动实例ID
	 */
	public String getActInstID();
	/**
	 * 返回应用程序类型
	 * @return String 应用程序类型
	 */
	public String getAppType();
	/**
	 * 返回当前的状态
	 *
	 * @return int: 状态
	 */
	public int getCurState();
	/**
	 * 返回限定处理时间
	 *
	 * @return int: 限定处理时间
	 */
	public int getLimitTime() ;
	/**
	 * 返回创建流程实例ID
	 *
	 * @return String: 流程实例ID
	 */
	public String getProcInstID() ;
	/**
	 * 返回创建父工作项ID
	 *
	 * @return String: 工作项ID
	 */
	public String getSuperWorkItemID() ;
	/**
	 * 返回工作项调用类型
	 * 1:人工调用, 2: 系统调用， 3: 混合调用
	 *
	 * @return int: 工作项调用类型
	 */
	public int getActionType();
	/**
	 * 返回创建工作项ID
	 *
	 * @return String: 工作项ID
	 */
	public String getWorkItemID();
	/**
	 * 返回描述名称
	 *
	 * @return String: 名称
	 */
	public String getName() ;

	/**
	 * 返回工作项描述。
	 *
	 * @return String: 描述
	 */
	public String getDescription();
	/**
	 * 返回应用程序名称
	 *
	 * @return String: 应用程序名称
	 */
	public String getAppName();
	/**
	 * 返回应用程序URL
	 *
	 * @return String: 应用程序URL
	 */
	public String getAppURL();
	/**
	 * 返回工作项所属分类，在应用程序中使用按分类来检索工作项。
	 *
	 * @return String: 分类
	 */
	public String getCategory();
	/**
	 * 返回开始时间
	 *
	 * @return Date: 开始时间
	 */
	public Date getStartTime();

	/**
	 * 返回完成时间
	 *
	 * @return Date: 完成时间
	 */
	public Date getCompleteTime();

	/**
	 * 返回开始带格式的时间字符串
	 *
	 * @return String: 开始时间字符串
	 */
	public String getStartTimeString();

	/**
	 * 返回完成带格式的时间字符串
	 *
	 * @return String: 完成时间字符串
	 */
	public String getCompleteTimeString() ;

	/**
	 * 返回工作项的优先级。
	 *
	 * @return int: 优先级
	 */
	public int getPriority() ;
	/**
	 * 返回接收者ID
	 *
	 * @return String: 接收者ID
	 */
	public String getUserID() ;
	/**
	 * 返回接收者类型。
	 * 1:人； 2:角色； 3：组织；4:实体
	 * @return int: 接收者类型
	 */
	public int getUserType() ;
	/**
	 * 返回接收者名称。
	 *
	 * @return String: 接收者名称
	 */
	public String getUserName();
	/**
	 * 返回实体类型
	 * @return 实体类型，  0、单独的组织机构；1、组织机构实体；2、人员实体；3、职位实体
	 */
	public int getEntityType();
	/**
	 * 返回实体ID。
	 * @return 人员实体为组织实体ID、职位实体ID。
	 */
	public String getEntityID();

	/**
	 * 返回扩展属性字符串。
	 *
	 * @return 扩展属性字符串。
	 */
	public String getExtProp();

	/**
	 * True only when the timer state equals 1.
	 */
	public boolean isOvertime();

	/**
	 * 返回工作项所属流程实例变量。
	 *
	 * @return NWProcLog: 流程实例变量
	 */
	public NWProcLog  getProcLog() throws NWException;
	/**
	 * 返回工作项所在流程操作时级别。
	 *
	 * @return int: 工作项所在流程操作级别
	 */
    public int getOperaitonLevel();
    /**
     * 得到流程定义
     * @return NWProcDef 流程定义
     */
    public NWProcDef getProcDef() throws NWException;
	/**
	 * Returns the activity log of this work item; the shown implementation returns null.
	 */
	public NWActLog getActLog() throws NWException;
	/**
	 * 获得活动定义对象
	 * @return 活动定义变量 NWActDef
	 */
	public NWActDef getActDef() throws NWException;

	/**
	 * Which variable table is read depends on the operation level; see the implementation.
	 */
	public Vector	openRelDataList() throws NWException;
	public void setAppName(String appName);
	public void setAppType(String appType);
	public void setAppURL(String appURL);
	public void setCategory(String category);
    /**
     * Raw timer state; isOvertime reports whether it equals 1.
     */
    public int getTimerState();
}
