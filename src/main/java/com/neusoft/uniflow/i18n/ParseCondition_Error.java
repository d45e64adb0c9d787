/*
 * Default message for condition-parse failure code 10122. This base name is separate from
 * Operator_Error, so the shared code does not collide.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class ParseCondition_Error extends ListResourceBundle {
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
