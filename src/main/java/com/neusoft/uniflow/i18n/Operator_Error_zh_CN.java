/*
 * Simplified Chinese operator error texts that getBundle selects for Locale zh_CN, keyed by codes
 * 10115 to 10121. Code 10122 is left to the base bundle.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Operator_Error_zh_CN extends ListResourceBundle {
    static final Object[][] contents = {
            {"10115",  "用户帐号不存在"},
            {"10117",  "组织单元不存在"},
            {"10118",  "角色不存在"},
            {"10119",  "上级角色不存在"},
            {"10120",  "节点无办理人"},
            {"10121",  "变量参与者值不正确"}
    };

    /**
     * Overrides <code>ListResourceBundle</code>.
     */
    protected Object[][] getContents() {
        return contents;
    }
}
