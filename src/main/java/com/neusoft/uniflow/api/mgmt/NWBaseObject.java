/*
 * Serializable base holding a new-object flag, false until setIsNew changes it, and a
 * package-visible serverID.
 */
package com.neusoft.uniflow.api.mgmt;

import java.io.Serializable;

public class NWBaseObject implements Serializable {
	/**
	 * if the object is newly added
	 */
	private boolean isNew = false;

	String serverID;

	public void setIsNew(boolean isnew) {
		this.isNew = isnew;
	}

	public boolean getIsNew() {
		return this.isNew;
	}
}
