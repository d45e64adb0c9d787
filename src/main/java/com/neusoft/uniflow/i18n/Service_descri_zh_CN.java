/*
 * Supplies Simplified Chinese texts for the service console's help and status output under the
 * same keys as Service_descri, and getBundle chooses them for zh_CN. Lookups of keys absent here
 * continue to the base bundle.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Service_descri_zh_CN extends ListResourceBundle{
	/**
	 * As in the other variants, option texts keep the leading space and tab before the option
	 * word, and block headers end in a newline and a tab.
	 */
	static final Object[][] contents={
		{"incorrectProp","设置的属性不存在."},
		{"incorrectBooleanValue","要设置的新值不正确,可选的值为: \"true\" 或 \"false\"."},
		{"engineinfo","<引擎服务配置信息>\n\t"},
		{"timerinfo","<Timer服务配置信息>\n\t"},
		{"localinfo","<本地化信息>\n\t"},
		{"orgdsinfo","<组织机构数据源信息>\n\t"},
		{"unidsinfo","<uniflow数据源信息>\n\t"},
		{"serverinfo","<服务>\n\t"},
		{"rmirunning","同一服务已经运行,主机: "},
		{"show","show\t显示UniEAP Workflow系统信息.\n"},
		{"set","set\t设置引擎运行参数.\n"},
		{"pause","pause\t暂停.\n"},
		{"resume","resume\t恢复运行."},
		{"usage","用法: show [option]\n\n"},
		{"cmdsyntax","命令语法是:"},
		{"version"," version\t显示版本信息.\n"},
		{"license"," license\t显示许可证信息.\n"},
		{"configall"," configall\t显示详细配置项.\n"},
		{"unids"," unids\t\t显示uniflow数据源配置信息.\n"},
		{"orgds"," orgds\t\t显示组织机构数据源配置信息.\n"},
		{"locale"," locale\t\t显示本地信息.\n"},
		{"engineconfig"," engineconfig\t显示引擎运行参数配置信息.\n"},
		{"timerconfig","timerconfig\t显示timer运行参数配置信息.\n"},
		{"optioninclude","可以操作的选项:\n"},
	    {"setengineparam","设置引擎配置参数.\n"}};
		public Object[][] getContents(){
			return contents;
	}
}
