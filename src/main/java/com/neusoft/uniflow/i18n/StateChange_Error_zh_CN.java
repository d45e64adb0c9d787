/*
 * Simplified Chinese state names for keys "0" to "5" and connective words, plus three state-change
 * error texts that, unlike the English ones, differ per code.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class StateChange_Error_zh_CN extends ListResourceBundle{
	static final Object[][] contents= {
		{"0","初始态"},
		{"1","运行态"},
		{"2","激活态"},
		{"3","挂起态"},
		{"4","完成态"},
		{"5","终止态"},
		{"old","由"},
		{"new","转换到"},
		{"10102","流程实例状态转换异常"},
		{"10103","节点实例状态转换异常"},
		{"10104","工作项实例状态转换异常"}
	};
	protected Object[][] getContents() {
		return contents;
	}

}
