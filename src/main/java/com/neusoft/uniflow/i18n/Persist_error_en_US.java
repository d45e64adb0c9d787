/*
 * US English persistence error messages that getBundle selects for Locale en_US. They cover
 * initialisation, class lookup and each database step from connecting through result-set handling.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Persist_error_en_US extends ListResourceBundle {
    /**
     * Adds codes 10000 and 10001 beyond the base table. Every other code here repeats the base
     * text, so en_US and default lookups agree on those codes.
     */
    static final Object[][] contents = {
            {"10000", "System error in intializing"},
            {"10001", "Can not find a proper class"},
            {"10002", "Database connection failed"},
            {"10003", "Failed to get database information"},
            {"10004", "Failed to set transaction commit mode"},
            {"10005", "Failed to roll back transaction"},
            {"10006", "Failed to commit transaction"},
            {"10007", "Failed to start transaction"},
            {"10008", "Failed to create  SQL statement"},
            {"10009", "Failed to close SQL statement"},
            {"10010", "Failed to execute SQL statement"},
            {"10011", "Failed to close resultset"},
            {"10012", "Failed to handle resultset"},
            {"10016", "Invild column index"},
            {"10105", "Database error"},
            {"20004", "invalid connection"}
    };

    /**
     * Overrides <code>ListResourceBundle</code>.
     */
    protected Object[][] getContents() {
        return contents;
    }
}
