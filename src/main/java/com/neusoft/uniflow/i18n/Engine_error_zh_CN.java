/*
 * Holds Simplified Chinese messages for some engine error codes under locale zh_CN. Codes not
 * listed, such as 10103, fall back to the English text in the Engine_error parent, while 10116
 * exists only in this table.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Engine_error_zh_CN extends ListResourceBundle {
    protected Object[][] getContents() {
        return contents;
    }

    static final Object[][] contents = {
        { "10050", "引擎服务未启动." },
        { "10101", "无权创建流程" },
        { "10102", "初始化事件通知类错误" },
        { "10107", "取得工作项为空" },
        { "10108", "取得节点实例为空" },
        { "10109", "取得流程实例为空" },
        { "10112", "取得流程定义为空" },
        { "10113", "子工作项无权回退" },
        { "10115", "取得节点定义为空" },
        { "10116", "取得节点事件定义为空" },
        { "10130", "前置条件不满足" },
        { "10131", "后置条件不满足" },
        { "10132", "流程未达到结束节点" },
        { "10133", "有工作项处于激活态" },
        { "10135", "节点状态不是运行态" },
        { "10140", "流程模板不合法" },
        { "10142", "流程模板需要创建者角色." },
        { "10144", "节点应用程序未找到." },
        { "10150", "无法取得下一个流转节点." },
        { "10151", "无法获得应用程序定义." }
    };
}
