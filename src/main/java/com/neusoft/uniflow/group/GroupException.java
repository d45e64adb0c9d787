/*
 * An exception for the group package that passes a message and its cause to NWException.
 */
package com.neusoft.uniflow.group;

import com.neusoft.uniflow.common.NWException;

public class GroupException extends NWException {

	private static final long serialVersionUID = 1L;

	public GroupException(String info,Throwable e) {
		super(info,e);
	}
}
