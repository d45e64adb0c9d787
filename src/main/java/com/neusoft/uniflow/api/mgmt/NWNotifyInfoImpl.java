/*
 * Serializable notification setting that pairs a type, limited to 0 through 2, with a target. The
 * constructor rejects other types with error 26201, which carries the type and target.
 * setNotifyInfo rejects them with error 20003, and setNotifyTarget changes only the target.
 */
package com.neusoft.uniflow.api.mgmt;

import com.neusoft.uniflow.common.NWException;

import java.io.Serializable;

public class NWNotifyInfoImpl implements NWNotifyInfo, Serializable {

	private int type;

	private String target;

	public NWNotifyInfoImpl(int type, String target) throws NWException {
		if (type < 0 || type > 2)
			throw new NWException(26201,
					new Integer(type), target);
		this.type = type;
		this.target = target;
	}

	public int getNotifyType() {
		return this.type;
	}

	public String getNotifyTarget() {
		return this.target;
	}

	public void setNotifyInfo(int type, String target) throws NWException {
		if (type < 0 || type > 2)
			throw new NWException(20003);

		this.type = type;
		this.target = target;
	}

	public void setNotifyTarget(String target) {
		this.target = target;
	}
}
