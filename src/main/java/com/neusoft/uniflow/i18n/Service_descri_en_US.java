/*
 * Supplies the en_US texts for the service console's help and status output. Every key and text
 * matches the base Service_descri bundle, so en_US output reads the same as the default. getBundle
 * returns this class for en_US and consults the base only for keys absent here, and none are
 * absent.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Service_descri_en_US extends ListResourceBundle{
	/**
	 * Keys should stay identical to those of the other Service_descri variants, because a key
	 * added only here would resolve for en_US alone and be absent under the other locales.
	 */
	static final Object[][] contents={
		{"incorrectProp","You want to revise the property is not exist."},
		{"incorrectBooleanValue","The new value is not correct,"+
			"the option value is \"true\" or \"false\"."},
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
		{"unids"," unids\t\tShow this configuration of uniflow datasource.\n"},
		{"orgds"," orgds\t\tShow this configuration of orgnization datasource.\n"},
		{"locale"," locale\t\tShow this configuration of locale.\n"},
		{"engineconfig"," engineconfig\tShow this configuration of engine.\n"},
		{"timerconfig","timerconfig\tShow the configuration of timer.\n"},
		{"optioninclude","where option include:\n"},
	    {"setengineparam","set engine parameter.\n"}};
		public Object[][] getContents(){
			return contents;
	}
}
