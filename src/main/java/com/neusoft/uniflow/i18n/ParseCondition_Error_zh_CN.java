/*
 * Simplified Chinese condition-parse error text selected for Locale zh_CN, overriding the base
 * message for code 10122.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class ParseCondition_Error_zh_CN extends ListResourceBundle {
    static final Object[][] contents = {
            {"10122",  "条件解释出错"},
    };

    /**
     * Overrides <code>ListResourceBundle</code>.
     */
    protected Object[][] getContents() {
        return contents;
    }
}
