/*
 * en_US copy of the StateChange_Error texts, entry for entry, so en_US lookups return the same
 * English state names and messages as the default.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class StateChange_Error_en_US extends ListResourceBundle{
	static final Object[][] contents= {
		{"0","initial state"},
		{"1","running state"},
		{"2","active state"},
		{"3","suspend state"},
		{"4","completed state"},
		{"5","aborted state"},
		{"old","from"},
		{"new","to"},
		{"10102","failed to change state"},
		{"10103","failed to change state"},
		{"10104","failed to change state"}
	};
	protected Object[][] getContents() {
		return contents;
	}

}
