package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

/**
 * The en_US variant, with the base bundle's English texts.
 */
public class Storage_error_en_US extends ListResourceBundle {
	/**
	 * Its codes match the base bundle one for one.
	 */
	static final Object[][] contents = { 
		//系统启动错误类
		{"10001","can not find suitable class"},//找不到合适的类;
		{"10002","fail to connect the database"},//连接数据源失败;
		{"10003","fail to get database info"},//获得不到meta信息;
		{"10004","invalid database type"},//无效的数据库类型
		{"10008","fail to create statement"},
		{"10009","fail to close statement"},
		{"10010","fail to execute sql clause"},
		{"10011","fail to close result set"},
		{"10012","fail to deal result set"},
		{"10013","fail to log"},
		{"10014","invalid parameter"},
		{"10015","connect org database"},
		{"10016","invalid result index"},
		{"10112","Process Defination not found"},
		//数据库系统的业务错误
		{"20000","db is busy and the connection is null"},
		{"20001","database operation error"},
		{"20002","system error"},
		{"20003","invalid parameter"},
		{"20004","invalid connection"}
		
	};

	/**
	 * Returns the shared static array, which callers must not modify.
	 */
	protected Object[][] getContents() {
		return contents;
	}
}
