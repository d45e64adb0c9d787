/*
 * Simplified Chinese texts for storage error codes, chosen by getBundle for zh_CN; codes absent
 * here continue to the parent bundle.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Storage_error_zh_CN extends ListResourceBundle {
	/**
	 * Codes jump from 10004 to 10008 and from 10016 to 10112, so a lookup of 10005 succeeds only
	 * if a parent holds it; otherwise getString throws MissingResourceException.
	 */
	static final Object[][] contents = { 
		//系统启动错误类
		{"10001","找不到合适的类"},//找不到合适的类;
		{"10002","连接数据源出错"},//连接数据源失败;
		{"10003","取得数据库信息出错"},//获得不到meta信息;
		{"10004","数据库类型参数错误"},//无效的数据库类型
		{"10008","创建statement出错"},
		{"10009","关闭statement出错"},
		{"10010","执行sql语句出错"},
		{"10011","关闭结果集出错"},
		{"10012","操作结果集出错"},
		{"10013","写日志出错"},
		{"10014","无效的参数"},
		{"10015","连接组织机构数据源出错"},
		{"10016","结果集索引错误"},
		{"10112","无法获取流程定义"},
		//数据库系统的业务错误
		{"20000","数据库正忙当前连接为空"},
		{"20001","数据库操作失败"},
		{"20002","系统错误"},
		{"20003","参数错误"},
		{"20004","无效连接"}
		
	};

	protected Object[][] getContents() {
		return contents;
	}
}
