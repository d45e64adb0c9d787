/*
 * Base transaction-error bundle, keyed "10005" to "10009"; ResourceBundle falls back to it when no
 * locale-specific Transaction_error bundle matches or holds a key.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Transaction_error extends ListResourceBundle {
	static final Object[][] contents = {
		{"10005", "failed to rollback the transaction."},
		{"10006", "failed to commit the transaction."},
		{"10007", "failed to begin the transaction."},
		{"10008", "rollback the not active transaction."},
		{"10009", "commit the not active transaction."}
		};
	
	
    protected Object[][] getContents() {
        return contents;
    }
}
