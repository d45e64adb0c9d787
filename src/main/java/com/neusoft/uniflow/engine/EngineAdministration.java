/*
 * Exposes the engine's state and controls behind IEngineAdministration, mostly by passing calls to
 * Engine. Each reload method refreshes the local cache first and then broadcasts a
 * ClusterSynCacheMessage so other cluster nodes do the same; without a running cluster the
 * broadcast does nothing.
 */
package com.neusoft.uniflow.engine;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.cluster.ClusterSynCacheMessage;
import com.neusoft.uniflow.engine.exception.EngineException;

import java.util.Date;








public class EngineAdministration implements IEngineAdministration
{
	private Engine engine;
	public EngineAdministration(Engine engine)
	{
		this.engine = engine;
	}
	public Date getStartDate()
	{
		return engine.getStartDate();
	}
	public int getEngineState()
	{
		return this.engine.getState();
	}

	/**
	 * No error detail is kept; this always returns null.
	 */
	public String getEngineErrorInfo()
	{
		return null;
	}



	



	public EngineContext getEngineConfig()
	{
		return engine.getContext();
	}
	
	public void start() throws NWException
	{
		engine.start();
	}
	public void stop() throws EngineException
	{
		engine.stop();
	}

	/**
	 * True only while the state is RUNNING (2), which Engine.start sets.
	 */
	public boolean isRunning()
	{
		if(getEngineState()==IEngineAdministration.RUNNING)
			return true;
		else
			return false;
	}
	public BusinessEngine getEngine()
	{
		return engine;
	}

	public void reloadDef(String procDefID, String version) throws StorageException {
		engine.reloadDef(procDefID, version);
		// The message names the definition and version so peer nodes reload the same one.
		ClusterSynCacheMessage msg=new ClusterSynCacheMessage(procDefID,version);
		engine.sendClusterMessage(msg);
	}
	
	
	public void reloadRes() throws StorageException {
		engine.reloadRes();
		ClusterSynCacheMessage msg = new ClusterSynCacheMessage(ClusterSynCacheMessage.SYN_RES_CACHE);
		engine.sendClusterMessage(msg);
	}

	public void rereshTimerMemory() throws StorageException {
		engine.refreshTimerMemory();
		ClusterSynCacheMessage msg = new ClusterSynCacheMessage(ClusterSynCacheMessage.SYN_TIMER_CACHE);
		engine.sendClusterMessage(msg);
	}
}
