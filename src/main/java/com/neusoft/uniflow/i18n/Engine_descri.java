/*
 * Holds default-locale labels, headings and help lines for the engine's console information and
 * commands, as a ListResourceBundle keyed by short names such as "show" or "ERRORSQL". The class
 * has no locale suffix, so it is the base bundle of the Engine_descri family and answers lookups
 * that no locale-specific class satisfies.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Engine_descri extends ListResourceBundle{
	/**
	 * Values ending in "\n\t" start whatever is printed after them on a new, tab-indented line.
	 */
	static final Object[][] contents = {
		{"ACCOUNT","Account"},
		{"INSTANCEID","Instance ID"},
		{"ERRORSQL","SQL statement error:"},
		{"ERRORDESCRIPTION","Error description:"},
		{"ERRORINFO","Error information"},
		{"ERRORROUTE","Error route:"},
		{"TEMPLATEID","Template ID"},
		{"NAME","Name"},
		{"incorrectProp","You want to revise the property is not exist."},
		{"incorrectBooleanValue","The new value is not correct,the option value is \"true\" or \"false\"."},
		{"engineinfo","<UniEAP Workflow engine information>\n\t"},
		{"timerinfo","<timer information>\n\t"},
		{"localinfo","<locale infomation>\n\t"},
		{"orgdsinfo","<orgnization datebase infomation>\n\t"},
		{"unidsinfo","<UniEAP Workflow database infomation>\n\t"},
		{"serverinfo","<serverinfo>\n\t"},
		{"rmirunning","The same service is already running on host: "},
		{"show","show\tShow UniEAP Workflow system infomation.\n"},
		{"set","set\t Set engine parameter.\n"},
		{"pause","pause\tA temporary cessation.\n"},
		{"resume","resume\tTake up again after interruption."},
		{"usage","Usage: show [option]\n\n"},
		{"cmdsyntax","The command syntax is:"},
		{"version"," version\tShow this product version.\n"},
		{"license"," license\tshow license information.\n"},
		{"configall"," configall\tShow detailed information.\n"},
		{"unids"," unids\t\tShow this configuration of UniEAP Workflow datasource.\n"},
		{"orgds"," orgds\t\tShow this configuration of orgnization datasource.\n"},
		{"locale"," locale\t\tShow this configuration of locale.\n"},
		{"engineconfig"," engineconfig\tShow this configuration of engine.\n"},
		{"timerconfig","timerconfig\tShow the configuration of timer.\n"},	
		{"optioninclude","where option include:\n"},
		{"setengineparam","set engine parameter.\n"}	
	};
	/**
	 * Hands the static table to the inherited lookup, which reads its key/value pairs.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
