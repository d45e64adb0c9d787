/*
 * ja_JP variant of the state-name and state-change error texts, holding the same English strings
 * as the default bundle, so ja_JP lookups yield English.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class StateChange_Error_ja_JP extends ListResourceBundle{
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
