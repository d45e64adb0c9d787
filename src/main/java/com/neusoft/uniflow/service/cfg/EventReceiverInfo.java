/*
 * Reads the event receiver class and URL from eventreceiver.properties, after working out where
 * that file lies from the given path.
 */
package com.neusoft.uniflow.service.cfg;

import com.neusoft.uniflow.service.ConfigHandler;
import com.neusoft.uniflow.service.cfg.io.IOUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The information of event receiver
 * 
 * 
 */
public class EventReceiverInfo {
	//The key of EventReceiver in eventreceiver.properties
	public static final String EVENTRECEIVER = "eventReceiver";

	//The key of recevier class in eventreceiver.properties
	public static final String EVENTCLASS = "class";

	//The key of receiver url in eventreceiver.properties
	public static final String EVENTURL = "url";
	
	private static String file = "eventreceiver.properties";
	
	private String eventClass = "";

	private String eventUrl = "";

	public EventReceiverInfo() {
		
	}
	
	public void read(String path) {
		String correctPath = "";
		
		// A null path uses the user path from ConfigHandler, and a path already ending in the file
		// name is used as it is; otherwise the file name is appended. Example: "conf" becomes
		// "conf/eventreceiver.properties", and "conf" ending in File.separator only gets the file
		// name added.
		if (path == null) {
			correctPath = ConfigHandler.getUserPath() + "/" + file;
		} else if (path.endsWith(file)) {
			correctPath = path;
		} else {
			if (!path.endsWith(File.separator)) {
				correctPath = path + "/" + file;
			} else {
				correctPath = path + file;
			}
		}
		
		// Failures to find or read the file are printed, not thrown, and leave both values
		// unchanged. A key missing from the file sets its value to null.
		try {
		    Properties prop = new Properties();
			InputStream fileInputStream= IOUtil.read(correctPath);
		    prop.load(fileInputStream);
		    setEventClass(prop.getProperty(EVENTCLASS));
		    setEventUrl(prop.getProperty(EVENTURL));
		    
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException io) {
			io.printStackTrace();
		}
	}

	public String getEventClass() {
		return eventClass;
	}

	public void setEventClass(String eventClass) {
		this.eventClass = eventClass;
	}

	public String getEventUrl() {
		return eventUrl;
	}

	public void setEventUrl(String eventUrl) {
		this.eventUrl = eventUrl;
	}
}
