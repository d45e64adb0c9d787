/*
 * US English condition-parse error text for Locale en_US. Its single key matches the base bundle,
 * so nothing falls through.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class ParseCondition_Error_en_US extends ListResourceBundle {
    static final Object[][] contents = {
            {"10122",  "failed to parse the condition string."},
    };

    /**
     * Overrides <code>ListResourceBundle</code>.
     */
    protected Object[][] getContents() {
        return contents;
    }
}
