/*
 * Gives the en_US locale its own table of workflow engine event texts, keyed by numeric strings,
 * through the ListResourceBundle mechanism. ResourceBundle.getBundle picks this class for an en_US
 * request before the base Engine_event class, and ListResourceBundle pulls its pairs through
 * getContents before the first lookup. The table repeats the base table's keys with the same
 * wording. It adds keys for withdrawn subprocesses and activities, accepted and withdrawn
 * workitems, message and timeout-instance locking or retrieval, and labels for message, thread,
 * timeout-instance and application-invocation details.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

/**
 * Every key of the base bundle also appears here, so an en_US lookup is answered from this table.
 * The parent Engine_event is searched only when a key is missing here, and since it holds no key
 * that this class lacks, such a lookup then ends in MissingResourceException. Keys such as 40028,
 * 41026, 42028 to 42034 and 50000 to 50006 exist only in this class, so a caller whose locale
 * resolves to the base bundle alone gets MissingResourceException for them instead of text.
 */
public class Engine_event_en_US extends ListResourceBundle {
	/**
	 * Pairs follow the same rules as the base table: keys and values are non-null Strings, and a
	 * lookup must pass the exact key string. Keys 42026 and 42027 each appear twice, first with
	 * the "Workflow take" texts and then with the "WorkItem accepted" texts. ListResourceBundle
	 * fills its map in array order, so the later pair overwrites the earlier one and lookups of
	 * 42026 return "WorkItem accepted successfully". The 50000 to 50006 entries label detail
	 * fields, and the trailing comma after the last row is allowed by Java array initializers and
	 * adds no element.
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
											{ "40028", "SubProcess withdrowed successfully" },
		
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
											{ "41026","Activity withdrowed successfully" },
		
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
										{ "42026","WorkItem accepted successfully"},
										{ "42027","WorkItem accepted unsuccessfully"},
										{ "42028","WorkItem withdrowed successfully"},
										{ "42029","Message locked successfully"},
										{ "42030","Message locked unsuccessfully"},
										{ "42031","TimeOutInst Locked successfully"},
										{ "42032","TimeOutInst got successfully"},
										{ "42033","TimeOutInst got unsuccessfully"},
										{ "42034","TimeOutInst Locked unsuccessfully"},
		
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
										{ "49999", "definitionID" },
										{ "50000", "MessageID" },
										{ "50001", "Message_groupID" }, 
										{ "50002", "Thread_name" },
										{ "50003", "TimeOutInstID" }, 
										{ "50004", "TimeOutInst_groupID" },
										{ "50005", "invokeApp_throwException" }, 
										{ "50006", "invokeApp_noReturn" }, 
		};

	/**
	 * Returns the shared static table itself, and ListResourceBundle calls it once per bundle
	 * instance to build its lookup map. Every instance is therefore backed by the same rows. Both
	 * handleGetObject and getKeys are derived from that map, so getKeys reports 42026 and 42027
	 * once each even though the array lists them twice, and handleGetObject returns only the later
	 * text for each of them.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
