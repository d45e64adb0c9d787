/*
 * Gives each thread its own InfoLogger, created on that thread's first getInfoLogger call and kept
 * in a static ThreadLocal, so messages buffered on one thread never mix with another's. Subclasses
 * can override createInfoLogger or setInfoLogger.
 */
package com.neusoft.uniflow.engine.log;

public class InfoLogManager {
	private static InfoLogManager instance;
	
	private static ThreadLocal infoThreadLocal = new ThreadLocal();
	
	protected InfoLogManager() {
		
	}
	protected InfoLogger createInfoLogger() {
		return new InfoLogger();
	}
	public static InfoLogManager getInstance() {
		
		if (instance == null) {
			instance = new InfoLogManager();
		}
		
		return instance;
	}
	
	public InfoLogger getInfoLogger() {
		InfoLogger infoLogger = (InfoLogger) infoThreadLocal.get();
		if (infoLogger == null) {
			infoLogger = createInfoLogger();
			setInfoLogger(infoLogger);
		}
		
		return infoLogger;
	}
	
	protected void setInfoLogger(InfoLogger infoLogger) {
		infoThreadLocal.set(infoLogger);
	}
}
