/*
 * Default operator error texts keyed by numeric code strings. getBundle uses this base bundle as
 * the parent of its locale variants, so codes they lack, such as 10122, resolve here.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Operator_Error extends ListResourceBundle {
    static final Object[][] contents = {
            {"10115",  "Acount is not exist."},
            {"10117",  "Unit is not exist."},
            {"10118",  "Role is not exist."},
            {"10119",  "Super role is not exist."},
            {"10120",  "The participants of node is empty."},
            {"10121",  "The value of variable is incorrect."},
            {"10122",  "Person is not exist."}
    };

    /**
     * Overrides <code>ListResourceBundle</code>.
     */
    protected Object[][] getContents() {
        return contents;
    }
}
