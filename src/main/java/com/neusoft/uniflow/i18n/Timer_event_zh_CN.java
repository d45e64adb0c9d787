/*
 * Supplies the Simplified Chinese status and failure messages of the timer service, keyed by
 * strings "60000" to "60016"; ListResourceBundle turns these rows into its key lookups.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Timer_event_zh_CN extends ListResourceBundle {
	/**
	 * Each row is a key then its message; a null key or value makes the first lookup fail.
	 */
	static final Object[][] contents = {
		{"60000", "Timer服务正在初始化..."},
		{"60001", "连接工作流服务器..."},
		{"60002", "连接日志服务器...."},
		{"60003", "Timer服务已运行."},
		{"60004", "归档服务已启动."},
		{"60005", "通知服务已启动."},
		{"60006", "流程备份服务已启动."},
		{"60007", "新任务通知成功."},
		{"60008", "超时消息或同步消息通知成功."},
		{"60009", "备份实例到备份库成功."},
		{"60010", "从备份库删除数据成功."},
		{"60011", "从实例库删除数据成功."},
		{"60012", "连接日志服务器失败."},
		{"60013", "Timer服务已关闭."},
		{"60014", "超时服务已启动."},
		{"60015", "连接引擎服务失败,超时服务未启动."},
		{"60016", "连接引擎服务失败,超时服务已停止."}
		};
	
	
    public Object[][] getContents() {
        return contents;
    }
}
