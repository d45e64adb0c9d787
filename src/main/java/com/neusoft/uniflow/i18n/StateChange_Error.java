/*
 * Default English texts for state names keyed "0" to "5", the words "from" and "to", and
 * state-change error codes 10102 to 10104, which all share one text.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class StateChange_Error extends ListResourceBundle{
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
