/*
 * Holds the default English message for each engine error code and serves as the base bundle of
 * the Engine_error family. ResourceBundle.getBundle makes this class the parent of each locale
 * bundle, so a code missing from a locale table falls back here. For example, getString("10144")
 * under ja_JP finds no Japanese entry and returns "node application not found." from this table.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Engine_error extends ListResourceBundle {
	/**
	 * ListResourceBundle calls this once, on the first lookup, to fill its key map from the rows
	 * of contents.
	 */
	protected Object[][] getContents() {
		return contents;
	}

	/**
	 * The keys are numeric codes written as strings, so a lookup must pass "10105", not an int. A
	 * code absent from both this table and the locale table, such as 10119, makes getString throw
	 * MissingResourceException.
	 */
	static final Object[][] contents = {
			{ "10050", "Engine have not started." },
			{ "10101", "No right to create process instance" },
			{ "10102", "Process instance state error" },
			{ "10103", "Activity state error" },
			{ "10104", "Workitem state error" },
			{ "10105", "Database error" },
			{ "10106", "System error" },
			{ "10107", "Invalid workitem ID" },
			{ "10108", "Invalid activity ID" },
			{ "10109", "Invalid process instance ID" },
			{ "10110", "Concurrent activity can't rollback" },
			{ "10111", "Can not roll back for the first activity" },
			{ "10112", "Incorrect process template identity" },
			{ "10113", "Sub-workitem can not roll back" },
			{ "10114", "Can not delete synchronous sub-process" },
			{ "10115", "User account does not exist" },
			{ "10117", "Org unit does not exist" },
			{ "10118", "Role does not exist" },
			{ "10120", "Activity without operator" },
			{ "10121", "Failed to get transitions" },
			{ "10122", "Condition parse error" },
			{ "10123", "Data format error" },
			{ "10124", "The relevant data does not exist" },
			{ "10125", "Relevant data has not been initialized" },
			{ "10126", "Process creator doesn\'t exist" },
			{ "10127", "Activity type error" },
			{ "10128", "Can\'t restart a sub-process" },
			{ "10129", "System logic error" },
			{ "10130", "Pre-condition is not satisfied" },
			{ "10131", "Post-condition is not satisfied" },
			{ "10132", "The process has not reached the end point" },
			{ "10133", "Contain active workitem(s)" },
			{ "10134", "Message parameters error" },
			{ "10140", "Invalid process template" },
			{ "10141", "Hadn't set the participant on activity" },
			{ "10142", "Need creator role." },

			{ "10144", "node application not found." } };
}
