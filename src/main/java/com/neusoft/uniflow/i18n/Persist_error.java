/*
 * Default persistence error messages for connection, transaction, statement and result-set
 * failures, keyed by numeric code strings. Locale variants fall back to this table for codes they
 * omit.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Persist_error extends ListResourceBundle {
    /**
     * A lookup whose bundle chain reaches only this table cannot find codes 10000 or 10001 and
     * throws MissingResourceException.
     */
    static final Object[][] contents = {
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
        // ListResourceBundle reads this array when it first builds its key map, so each row must
        // pair a non-null key with a non-null value.
        return contents;
    }
}
