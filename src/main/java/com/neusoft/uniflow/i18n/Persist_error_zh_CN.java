/*
 * Supplies Simplified Chinese texts for persistence error codes, keyed by the code written as a
 * string, which ResourceBundle.getBundle picks for the zh_CN locale.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Persist_error_zh_CN extends ListResourceBundle {
	static final Object[][] contents = 
	{
	{"10000","系统初始化错误"},
	//系统启动错误类
	{"10001","找不到合适的类"},
	//找不到合适的类;
	{"10002","连接数据源出错"},
	//连接数据源失败;
	{"10003","取得数据库信息出错"},
	//获得不到meta信息;
	{"10004","设置事务的提交模式出错"},
	//设置自动提交事务出错
	{"10008","创建statement出错"},
	{"10009","关闭statement出错"},
	{"10010","执行sql语句出错"},
	{"10011","关闭结果集出错"},
	{"10012","操作结果集出错"},
	{"10013","写日志出错"},
	{"10014","无效的参数"},
	{"10015","连接组织机构数据源出错"},
	{"10016","无效的列索引"},
	//数据库系统的业务错误
	{"10105","数据库系统问题"},
	{"20004","无效的连接"}
	};
		
	/**
	 * ListResourceBundle reads this array once, on the first lookup, and caches its key/text pairs
	 * for all later lookups.
	 */
	protected Object[][] getContents() {
		return contents;
	}
}
