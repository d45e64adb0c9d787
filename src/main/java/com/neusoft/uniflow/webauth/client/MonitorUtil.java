package com.neusoft.uniflow.webauth.client;

import com.neusoft.graphics.gui.Figure;
import com.neusoft.graphics.style.StyleHandler;
import com.neusoft.uniflow.util.NWProperty;

/**
 * 流程图Applet用的工具方法
 */
public class MonitorUtil
{
    /**
     * 文本转换为指定类型的属性值
     * @param text 文本
     * @param type 属性类型（见NWProperty）
     * @return 属性值
     */
    public static Object getValue(String text, int type)
    {
        return NWProperty.toValue(text, type);
    }

    /**
     * 图形的样式不在样式文件中时，改为作成图形时所用的默认样式（名称为""）
     * @param fig 节点图形
     */
    public static void verifyStyle(Figure fig)
    {
        Object style = fig.getAttribute("style");
        if (StyleHandler.getInstance().getNodeStyleInfo(style == null ? null : style.toString(), null) == null) {
            fig.setAttribute("style", "");
        }
    }
}
