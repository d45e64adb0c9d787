/*
 * Supplies English text for workflow engine event codes as a Java list resource bundle, so code
 * that logs or reports an event can turn a numeric string key into a readable message. The class
 * hands its static key/value table to ListResourceBundle, which reads it through getContents
 * before the first lookup and answers later getString or getObject calls from that table. Keys are
 * grouped by their leading digits: process events, activity events, workitem and engine events,
 * operation names, and a few field labels.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

/**
 * As the base bundle of the Engine_event family, ResourceBundle.getBundle falls back to this class
 * when no locale-specific class matches the requested locale. It is also the parent of locale
 * classes such as Engine_event_en_US, which consult it for keys they lack. A key found nowhere in
 * the chain makes getString or getObject throw MissingResourceException rather than return null.
 * Callers that cast the result can rely on every value here being a String, so getString never
 * fails with a ClassCastException for these keys.
 */
public class Engine_event extends ListResourceBundle {
	/**
	 * Each row is a two-element pair of key and text, and both must be non-null, since
	 * ListResourceBundle throws NullPointerException on a null key or value when it builds its
	 * lookup map. Keys are Strings, so a lookup must pass "40001", not the number 40001. Within a
	 * block the success texts mostly come first and the failure texts after them; for example,
	 * 40002 is the success text for starting a process and 40012 the failure text for the same
	 * step. Keys 43003 to 43030 name operations rather than outcomes, and 49996 to 49999 label
	 * fields.
	 */
	static final Object[][] contents = { { "40001", "Process created successfully" }, 
											{ "40002", "Process started successfully" },
											{ "40003", "Process suspended successfully" }, 
											{ "40004", "Process resumed successfully" },
											{ "40005", "Process aborted successfully" }, 
											{ "40006", "Process deleted successfully" },
											{ "40007", "Process opened successfully" }, 
											{ "40008", "Process closed successfully" },
											{ "40009", "Process completed successfully" },
											{ "40010", "Process rollbacked successfully" },
											{ "40011", "Process created unsuccessfully" },
											{ "40012", "Process started unsuccessfully" },
											{ "40013", "Process suspended unsuccessfully" },
											{ "40014", "Process resumed unsuccessfully" },
											{ "40015", "Process aborted unsuccessfully" },
											{ "40016", "Process deleted unsuccessfully" },
											{ "40017", "Process restarted successfully" },
											{ "40018", "Process restarted unsuccessfully" },
											{ "40019", "Process completed unsuccessfully" },
											{ "40020", "Process overtime handled successfully(completed)" },
											{ "40021", "Process overtime handled successfully(waiting)" },
											{ "40022", "Process overtime handled successfully(suspended)" },
											{ "40023", "Process overtime handled successfully(aborted)" },
											{ "40024", "Process overtime handled successfully" },
											{ "40025", "Process overtime handled unsuccessfully" },
											{ "40026", "Process created and started successfully" },
											{ "40027", "Process created and started unsuccessfully" },
		
											{ "41001", "Activity created successfully" }, 
											{ "41002", "Activity started successfully" },
											{ "41003", "Activity suspended successfully" }, 
											{ "41004", "Activity resumed successfully" },
											{ "41005", "Activity aborted successfully" }, 
											{ "41006", "Activity deleted successfully" },
											{ "41007", "Activity opened successfully" }, 
											{ "41008", "Activity closed successfully" },
											{ "41009", "Activity completed successfully" },
											{ "41010", "Activity rollbacked successfully" },
											{ "41011", "Activity overtime handled successfully(completed)" },
											{ "41012", "Activity overtime handled successfully(waiting)" },
											{ "41013","Activity overtime handled successfully(suspended)" },
											{ "41014","Activity overtime handled successfully(aborted)" },
											{ "41015","Activity overtime handled successfully(rollbacked)" },
											{ "41016","Activity overtime handled successfully" },
											{ "41017","Activity overtime handled unsuccessfully" },
											{ "41018","Activity rollbacked unsuccessfully" },
											{ "41019","Activity completed unsuccessfully" },
											{ "41020","Activity opened unsuccessfully" },
											{ "41021","Activity closed unsuccessfully" },
											{ "41022","Activity suspended unsuccessfully" },
											{ "41023","Activity resumed unsuccessfully" },
											{ "41024","Activity aborted unsuccessfully" },
											{ "41025","Activity started unsuccessfully" },
		
										{ "42001", "Workitem created successfully" },
										 { "42002", "Workitem started successfully" },
										 { "42003", "Workitem suspended successfully" },
										 { "42004", "Workitem resumed successfully" },
										 { "42005", "Workitem aborted successfully" },
										 { "42006", "Workitem deleted successfully" },
										 { "42007", "Workitem opened successfully" },
										 { "42008", "Workitem closed successfully" },
										 { "42009", "Workitem completed successfully" },
										 { "42010", "Workitem reassigned successfully" },
										 { "42011", "Workitem rollbacked successfully" }, 
										 { "42012", "Workitem opened unsuccessfully" },
										 { "42013", "Workitem closed unsuccessfully" },
										 { "42014", "Workitem completed unsuccessfully" },
										 { "42015", "Workitem reassigned unsuccessfully" },
										 { "42016", "Workitem rollbacked unsuccessfully" },
										
										{ "42017", "Workflow engine initialized successfully,running..." }, 
										{ "42018", "Engine closed..." }, 
										{ "42019", "Engine started unsuccessfully" },
										{ "42020","Message got successfully..."},
										{ "42021","Failed to get message..."},
										{ "42022","Workflow commission successfully"},
										{ "42023","Workflow ad-hoc handle successfully"},
										{ "42024","Workflow commission unsuccessfully"},
										{ "42025","Workflow ad-hoc handle unsuccessfully"},
										{ "42026","Workflow take successfully"},
										{ "42027","Workflow take unsuccessfully"},
		
										{ "43000", "Database time got successfully" }, 
										{ "43001", "Database time got unsuccessfully" }, 
										{ "43002", "System failed" }, 
										{ "43003", "Create process" },
										{ "43004", "Create and start process" }, 
										{ "43005", "Start process" },
										{ "43006", "Suspend process" }, 
										{ "43007", "Resume process" }, 
										{ "43008", "Abort process" }, 
										{ "43009", "Delete process" }, 
										{"43010", "Restart process" }, 
										{ "43011", "Open workitem" }, 
										{ "43012", "Close workitem" }, 
										{ "43013", "Submit workitem" }, 
										{ "43014", "Reassign workitem" },
										{ "43015", "Workitem rollback" }, 
										{ "43016", "Handle activity overtime" },
										{ "43017", "Get database time" }, 
										{ "43018", "Rollback activity" }, 
										{ "43019", "Activity complete" }, 
										{ "43020", "Open activity" }, 
										{ "43021", "Close activity" }, 
										{ "43022", "Suspend activity" },
										{ "43023", "Resume activity" }, 
										{ "43024", "Abort activity" }, 
										{ "43025", "Start activity" }, 
										{"43026", "Process complete" }, 
										{"43027", "Handle process overtime" },
										{ "43028", "Workitem commission" },
										{ "43029", "Workitem ad-hoc handle" },
										{ "43030", "Take Workitem" },
										
										{ "49996", "Account" }, 
										{ "49997", "name" },
										{ "49998", "instanceID" }, 
										{ "49999", "definitionID" } };

	/**
	 * Called by ListResourceBundle, which loads the pairs once into its own map before the first
	 * lookup, so edits to the returned rows after that point are not seen by lookups. The array
	 * returned is the shared static table, so every instance of this bundle answers from the same
	 * entries. Row order matters only if a key repeats, in which case the later pair replaces the
	 * earlier one.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
