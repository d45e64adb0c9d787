/*
 * Transaction error messages for the en_US locale, with the same keys and text as the base bundle;
 * any key absent here is resolved from the parent.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Transaction_error_en_US extends ListResourceBundle {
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
