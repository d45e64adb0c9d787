/*
 * Simplified Chinese transaction error messages for zh_CN, using the same keys "10005" to "10009"
 * as the other Transaction_error bundles.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Transaction_error_zh_CN extends ListResourceBundle {
	static final Object[][] contents = {
		{"10005", "事务回退出错"},
		{"10006", "事务提交出错"},
		{"10007", "开始事务出错"},
		{"10008", "回滚未激活的事务"},
		{"10009", "提交未激活的事务"}
		};
	
	
    protected Object[][] getContents() {
        return contents;
    }
}
