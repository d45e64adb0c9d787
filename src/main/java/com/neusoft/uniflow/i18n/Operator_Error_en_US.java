/*
 * US English operator error texts that getBundle chooses for Locale en_US.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Operator_Error_en_US extends ListResourceBundle {
    /**
     * Code 10122 is absent here, so a lookup for it falls through to the parent Operator_Error
     * bundle.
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
