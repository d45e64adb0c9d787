/*
 * Gives Simplified Chinese text for the same keys as the Japanese description bundle, and
 * ResourceBundle selects it when the locale is zh_CN. Uppercase keys label error and record
 * fields, and lowercase keys hold headings and command help lines.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Engine_descri_zh_CN extends ListResourceBundle {
    /**
     * Header values such as engineinfo end in a newline and a tab, so text written after them
     * starts on an indented new line. Labels ending in a colon, and rmirunning, are followed by a
     * value the caller appends.
     */
    static final Object[][] contents = {
        { "ACCOUNT", "帐号" },
        { "INSTANCEID", "标识" },
        { "ERRORSQL", "错误的SQL语句:" },
        { "ERRORDESCRIPTION", "错误描述:" },
        { "ERRORINFO", "错误信息" },
        { "ERRORROUTE", "错误路径:" },
        { "TEMPLATEID", "模板标识" },
        { "NAME", "名称" },
        { "incorrectProp", "设置的属性不存在." },
        { "incorrectBooleanValue",
          "要设置的新值不正确,可选的值为: \"true\" 或 \"false\"." },
        { "engineinfo", "<引擎服务配置信息>\n\t" },
        { "timerinfo", "<Timer服务配置信息>\n\t" },
        { "localinfo", "<本地化信息>\n\t" },
        { "orgdsinfo", "<组织机构数据源信息>\n\t" },
        { "unidsinfo", "<UniEAP Workflow数据源信息>\n\t" },
        { "serverinfo", "<服务>\n\t" },
        { "rmirunning", "同一服务已经运行,主机: " },
        { "show",
          "show\t显示UniEAP Workflow系统信息.\n" },
        { "set", "set\t设置引擎运行参数.\n" },
        { "pause", "pause\t暂停.\n" },
        { "resume", "resume\t暂停后重新运行." },
        { "usage", "用法: show [option]\n\n" },
        { "cmdsyntax", "命令语法是:" },
        { "version", " version\t显示版本信息.\n" },
        { "license", " license\t显示许可证信息.\n" },
        { "configall",
          " configall\t显示详细配置项.\n" },
        { "unids",
          " unids\t\t显示UniEAP Workflow数据源配置信息.\n" },
        { "orgds",
          " orgds\t\t显示组织机构数据源配置信息.\n" },
        { "locale", " locale\t\t显示本地信息.\n" },
        { "engineconfig",
          " engineconfig\t显示引擎运行参数配置信息.\n" },
        { "timerconfig",
          "timerconfig\t显示timer运行参数配置信息.\n" },
        { "optioninclude", "可以操作的选项:\n" },
        { "setengineparam", "设置引擎配置参数.\n" }
    };

    public Object[][] getContents() {
        return contents;
    }
}
