/*
 * Opens workflow sessions through NWSessionFactoryImpl in three ways: a fresh session per call,
 * one opened with credentials, or a single lazily created shared session that callers can also
 * replace.
 */
package com.neusoft.uniflow.api.util;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.NWSessionFactory;
import com.neusoft.uniflow.api.NWSessionFactoryImpl;
import com.neusoft.uniflow.common.NWException;

/**
 * 用于创建nwsession的工厂类
 * 提供生成session方法, 并持有一个全局session
 */
public abstract class NWSessionFactoryUtil {
	private static NWSession globalNWSession =null;
	
	/**
	 * Each call opens a new session; NWException is printed and rethrown unchecked, unlike
	 * getStatefulNWSession, which lets it propagate to the caller.
	 */
	public static NWSession getNWSession(){
		NWSession nwSession;
		try {
			nwSession = new NWSessionFactoryImpl().openSession();
			return nwSession;
		} catch (NWException e) {
			e.printStackTrace();
			throw new RuntimeException(" can not create a new NWSession",e);
		}
		
	}
	
	/**
	 * Synchronized so that concurrent first callers open only one shared session; after
	 * setGlobalNWSession(null), the next call opens a new one.
	 */
	public synchronized static NWSession getGlobalNWSession(){
		if(globalNWSession==null)
			globalNWSession = getNWSession();
		return globalNWSession;
	}
	
	/**
	 * sets the global session returned by getGlobalNWSession()
	 * 
	 * @param nwSession
	 */
	public static void setGlobalNWSession(NWSession nwSession){
		globalNWSession = nwSession;
	}
	
	/**
	 * 使用帐号和密码创建有认证的session
	 */
	public static NWSession getStatefulNWSession(String acount, String password)
			throws NWException {
	
		NWSessionFactory nwSessionFactory = new NWSessionFactoryImpl();
		NWSession nwSession = nwSessionFactory.openSession(acount,password);
		return nwSession;
	}
	
	
}
