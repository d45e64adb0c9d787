package com.neusoft.uniflow.api.def;

/**
 * A timer setting for either an activity or a process, chosen by getObjType using
 * OBJ_TYPE_ACTIVITY (0) or OBJ_TYPE_PROCESS (1). Limit and warning each carry an action (0 notify,
 * 1 run an application), an application class name and a cron-style schedule string such as "0 0
 * 23 * * ?" read as seconds, minutes, hours, day, month, weekday, year.
 */
public interface NWTimerEntity {

	/** Object类型  活动 */
	public static final int OBJ_TYPE_ACTIVITY = 0;

	/** Object类型  流程 */
	public static final int OBJ_TYPE_PROCESS = 1;

    /**
    * 获取ID
    */
    public String getId();

    /**
    * 获取超时动作
    *0:通知 1：调用应用程序
    */
    public int getLimitAction();

    /**
    * 设置超时动作
    *0:通知 1：调用应用程序
    */
    public void setLimitAction(int actionType);

    /**
     * 获取超时调用类名字
     * @return
     */
    public String getLimitApplication();

    /**
     * 设置超时调用类名字
     * @param className
     */
    public void setLimitApplication(String className);

    /**
     * 获取超时任务设置
     * 0 0 23 * * ? 秒 分 时 日 月 周 年
     * @return
     */
    public String getLimitTime();

    /**
     * 设置超时任务
     * 秒 分 时 日 月 周 年
     * @param limit
     */
    public void setLimitTime(String limit);

    /**
    * 获取ID
    */
    public String getObjId();

    /**
     * 获取超时对象
     *  0:环节超时,1:流程超时
     * @return
     */
    public int getObjType();

    /**
    * 获取版本
    */
    public String getObjVersion();

    /**
    * 设置超时对象
    *  0:环节超时,1:流程超时
    */
    public void setObjType(int objType);

    /**
    * 设置版本
    */
    public void setObjVersion(String objVersion);

    /**
    * 获取警告动作
    *0:通知 1：调用应用程序
    */
    public int getWarningAction();

    /**
    * 设置警告动作
    *0:通知 1：调用应用程序
    */
    public void setWarningAction(int actionType);

    /**
     * 获取警告调用类名字
     * @return
     */
    public String getWarningApplication();

    /**
     * 设置警告调用类名字
     * @param className
     */
    public void setWarningApplication(String className);

    /**
     * 获取警告间隔
     * @return
     */
    public int getWarningInterval();

    /**
     * 设置警告间隔
     * @param limit
     */
    public void setWarningInterval(int limit);

    /**
     * 获取警告任务设置
     * @return
     */
    public String getWarningTime();

    /**
     * 设置警告任务
     * @param limit
     */
    public void setWarningTime(String limit);
}
