/*
 * Control interface for the engine with its state codes. Engine.start sets RUNNING (2),
 * Engine.stop sets STOPPED (4), and isRunning compares with RUNNING. The reload methods refresh
 * caches and are expected to notify cluster peers.
 */
package com.neusoft.uniflow.engine;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.exception.EngineException;

import java.util.Date;


public interface IEngineAdministration 
{
    int CREATED = 0;
    int STARTING = 1;
    int RUNNING = 2;
    int STOPPING = 3;
    int STOPPED = 4;
    int SHUTTINGDOWN = 5;
    int SHUTDOWN = 6;
    int ERROR = 7;
    
    String ENGINEROLLBACK = "rollback";
    Date getStartDate();
    int getEngineState();
    String getEngineErrorInfo();
    EngineContext getEngineConfig();
    void start() throws NWException;
    void stop()throws EngineException;
    boolean isRunning();
    
    void reloadDef(String procDefID, String version) throws StorageException;
    
    void reloadRes() throws StorageException;
    
    void rereshTimerMemory() throws StorageException;
}
