/*
 * Exposes the process instance, activity instance and application details of an external
 * application step, with its owner ID and message type, plus business metadata as a whole map or
 * one property by key.
 */
package com.neusoft.uniflow.api.mgmt;

import java.util.Date;
import java.util.HashMap;

public interface NWRTBizApplication {
	 public String getProcInstID();
	    
	 public String getActInstID(); 
	    
	 public String getActName();
	 
	 public int getActState();
	 
	 public String getAppID();
	 
	 public String getAppName();
	 
	 public String getAppBuilder();
	 
	 public Date getAppTime();

	 public String getAppDesc();
	 
	 public int getAppSynchMode();

	 public int getAppLoc();
	 
	 public String getAppType();
	 
	 public String getMsgAppType();

	 public String getAppURL();
	 
	 public String getAppHost();

	 public String getObjOwnerID();
	 
	 public void setMsgAppType(String msgAppType);

	 public HashMap getBizMetaDatas();

	 public Object getBizProperty(String key);
}
