/*
 * Builds and drives an engine's timer subsystem: a timeout checker, only when the context's timer
 * overtime setting is enabled, and an archive manager in every case. Construction initializes both
 * components, while start and stop forward to them. Persistence and the cluster flag are read
 * through the engine's context on each call.
 */
package com.neusoft.uniflow.timer;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.timer.archive.ArchiveManager;
import com.neusoft.uniflow.timer.checker.TimeOutChecker;
import com.neusoft.uniflow.timer.log.TimmerLogger;

public class TimerManager {
	private TimeOutChecker timeOutChecker;
	private ArchiveManager archiveManager;
	private TimmerLogger logger;
	private Engine engine;
	int maxLockTime = 6*100*1000;
	
	public TimerManager(Engine engine) throws NWException
	{
		this.engine = engine;
		init();
	}
	/**
	 * The logger is set first because both components are handed getLogger(). A checker init
	 * failure is logged and rethrown as NWException, so the constructor fails before the archive
	 * manager exists.
	 */
	private void init() throws NWException{
		//self-initial
		setLogger(TimmerLogger.getInstance());
		if(engine.getContext().getTimerOverTimeInfo().isEnable())
		{	
			//timeout Manager
			timeOutChecker = new TimeOutChecker(engine);
			try 
			{
				timeOutChecker.setLogger(getLogger());
				timeOutChecker.init();
			} catch (Exception ex) 
			{
				getLogger().error("TimeOutChecker initialize failed.",ex);
				throw new NWException(ex);
			}
		}
		//archive
		archiveManager = new ArchiveManager(engine, getLogger());
	}
	
	/**
	 * Forwards to the checker. The checker is null when the overtime setting was disabled at
	 * construction, and in that case this call throws NullPointerException.
	 */
	public void refreshTimerMemory() throws StorageException
	{
		timeOutChecker.refreshTimerMemory();	
	}
	
	/**
	 * Re-reads the enable flag instead of testing the field, then starts the archive manager.
	 */
	public void start() throws NWException
	{
		if(engine.getContext().getTimerOverTimeInfo().isEnable())
			timeOutChecker.start();
		archiveManager.start();
	}
	
	/**
	 * Guards on the field, so stopping works whether or not a checker was built.
	 */
	public void stop()
	{
		if(timeOutChecker != null)
			timeOutChecker.stop();
		archiveManager.stop();
	}
	
	public IPersistence getPersistence()
	{
		return engine.getContext().getPersistence();
	}
	
	public boolean isClusterEnable()
	{
		return engine.getContext().isClusterEnable();
	}
	
	public void setLogger(TimmerLogger logger)
	{
		this.logger = logger;
	}
	
	public TimmerLogger getLogger()
	{
		return logger;
	}
}
