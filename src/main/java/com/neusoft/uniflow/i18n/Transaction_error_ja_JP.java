/*
 * Transaction error messages chosen for the ja_JP locale; the entries carry the same keys and
 * English text as the base Transaction_error bundle.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Transaction_error_ja_JP extends ListResourceBundle {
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
