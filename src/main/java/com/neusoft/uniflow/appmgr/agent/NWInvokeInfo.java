/*
 * Read-only view over one application message and its application definition, which agents use to
 * invoke the program; the definition ID and class loader are set separately.
 */
package com.neusoft.uniflow.appmgr.agent;

import com.neusoft.uniflow.api.res.NWApplication;
import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.common.NWException;

/**
 * 应用程序调用信息
 */
public class NWInvokeInfo {
	private ApplicationMessage message;

	private NWApplication application;

	private String defID;

	private ClassLoader classLoader;

	public NWInvokeInfo(ApplicationMessage message, NWApplication application) {
		this.message = message;

		this.application = application;
	}

	/**
	 * With this constructor only the defID and class-loader accessors work, since the other
	 * getters dereference null fields.
	 */
	public NWInvokeInfo() {
	}

	public String getAppURL() {
		return this.application.getURL();
	}

	public String getInstID() {
		// The message's event source doubles as the instance ID.
		return message.getEvent_source();
	}

	public int getSynInvokeType() {
		return application.getSynchMode();
	}

	public int getWSDLStoreType() {
		return application.getWsdlLocType();
	}

	public String getWSDL() throws NWException {
		return application.getWsdl();
	}

	public int getInvokeType() {
		// This is the message's source operation; agents complete the activity after synchronous
		// runs only when it is 600.
		return message.getSource_operation();
	}

	public String getAppID() {
		return application.getID();
	}

	public String getDefID() {
		return defID;
	}

	public void setDefID(String defID) {
		this.defID = defID;
	}

	public String getMessageID() {
		return message.getId();
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}
}
