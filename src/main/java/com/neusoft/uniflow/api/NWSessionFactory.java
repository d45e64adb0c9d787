package com.neusoft.uniflow.api;

import com.neusoft.uniflow.common.NWException;

public interface NWSessionFactory {
	public NWSession openSession() throws NWException;

	public NWSession openSession(String acount, String password) throws NWException;
}
