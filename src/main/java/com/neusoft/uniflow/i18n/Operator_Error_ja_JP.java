/*
 * Operator error texts that getBundle chooses for Locale ja_JP. The messages themselves are in
 * English.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Operator_Error_ja_JP extends ListResourceBundle {
    /**
     * This table lacks 10122, so that code is read from the parent Operator_Error bundle at lookup
     * time.
     */
    static final Object[][] contents = {
            {"10115",  "Acount is not exist."},
            {"10117",  "Unit is not exist."},
            {"10118",  "Role is not exist."},
            {"10119",  "Super role is not exist."},
            {"10120",  "The participants of node is empty."},
            {"10121",  "The value of variable is incorrect."}
    };

    /**
     * Overrides <code>ListResourceBundle</code>.
     */
    protected Object[][] getContents() {
        return contents;
    }
}
