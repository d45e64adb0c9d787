/*
 * Runs the workflow engine: it holds the operator, persistence, definition, agent, timer,
 * application and cluster managers and drives their start and stop. EngineFactory builds it, sets
 * the logger, event notifier and agent manager, then calls init, which hands this engine to the
 * persistence manager and event notifier. start brings up the cluster (if enabled), the timer and
 * the application manager, then sets state 2; stop clears the definition cache, stops those parts
 * in reverse order and sets state 4. A ThreadLocal map gives each calling thread its own scratch
 * values.
 */
package com.neusoft.uniflow.engine;

import com.neusoft.org.NWOrg;
import com.neusoft.uniflow.appmgr.ApplicationManager;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.cluster.Cluster;
import com.neusoft.uniflow.engine.cluster.ClusterSynCacheMessage;
import com.neusoft.uniflow.engine.def.DefinitionManager;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.log.EngineLogger;
import com.neusoft.uniflow.engine.message.EventNotifier;
import com.neusoft.uniflow.engine.operator.OperatorManager;
import com.neusoft.uniflow.engine.persist.PersistenceManager;
import com.neusoft.uniflow.timer.TimerManager;

import java.util.Date;
import java.util.Map;



public class Engine extends BusinessEngine
{
	private EngineLogger logger;	
	private OperatorManager operatorManager;
	private EngineContext context;
	private EventNotifier eventNotifier;
	private PersistenceManager persistManager;
	private DefinitionManager definitionManager;
	private ApplicationManager appManager;	
	private TimerManager timerManager;
	private AgentManager agentManager;
	private Cluster clusterManager;
	/**
	 * Holds one EngineThreadContext per thread, created lazily by add.
	 */
	private ThreadLocal engineContext=new ThreadLocal();



	
	/**
	 * Returns null when this thread has stored nothing yet.
	 */
	public Object get(Object key){
		Map map = (Map)engineContext.get();
		if (map!=null)
			return map.get(key);
		else
			return null;
	}
	
	
	/**
	 * The first call on a thread creates the map; later calls reuse it.
	 */
	public void add(Object key, Object value) {
		Map map = (Map)engineContext.get();
		if (map==null)
			map= new EngineThreadContext();
		map.put(key, value);
		engineContext.set(map);				
	}

	/**
	 * Drops the whole map for this thread, so a later task on a reused thread starts with no stale
	 * values.
	 */
	public void clearThreadEngineContext(){
		engineContext.set(null);
	}
	
	public Engine(EngineContext context,OperatorManager operatorManager,PersistenceManager pManager,DefinitionManager definitionManager)
	{

		setContext(context);
		this.operatorManager=operatorManager;
		persistManager=pManager;		
		this.definitionManager = definitionManager;
	}
	/**
	 * Needs setMessageManager first, since eventNotifier is dereferenced here.
	 */
	public void init()
	{
		persistManager.setEngine(this);
		eventNotifier.setEngine(this);
	}
	public void start() throws NWException
	{	
		// The cluster starts before timers and the application manager, so sendClusterMessage
		// works as soon as they run.
		if (context.isClusterEnable()) {
			clusterManager = new Cluster(this);
			clusterManager.go();
		}
		startTimer();
		startAppMgr();
		setStartDate(new Date());
		// 2 is IEngineAdministration.RUNNING, which isRunning checks for.
		setState(2);
			
		this.getLogger().info("Workflow Engine has been started sucessfully");
	}

	/**
	 * Builds a new TimerManager on each call; the old one is not stopped here.
	 */
	public void startTimer () throws NWException {
		timerManager = new TimerManager(this);			
		timerManager.start();		
	}
	
	public void startAppMgr() throws NWException
	{
		appManager = new ApplicationManager();		
		appManager.start();
	}
	public void stop() throws EngineException
	{
		getLogger().info("Stoping workflow engine...");
		// The definition cache is cleared before the other parts stop.
		definitionManager.clearMemoryCache();
		
		stopAppMgr();		
		stopTimer();
		
        if (clusterManager != null) {
        		clusterManager.stop();
        }
        // 4 is IEngineAdministration.STOPPED.
        setState(4);
        
		getLogger().info("Workflow engine has been stopped successfully");
	}

	/**
	 * Does nothing if start never created the application manager; its failures become
	 * EngineException.
	 */
	public void stopAppMgr() throws EngineException
	{
		if (appManager!=null){
			try {
				appManager.stop();	
			} catch (Exception e) {
				throw new EngineException(e);
			}
		}
	}

	public void stopTimer()
	{
		if (timerManager!=null) {
			timerManager.stop();
		}
	}
	
	
	public ApplicationManager getAppMgr()
	{
		return appManager;
	}

	public TimerManager getTimerMgr()
	{
		return timerManager;
	}
	public EngineLogger getLogger()
	{
		return logger;
	}
	public OperatorManager getOperatorManager()
	{
		return operatorManager;
	}
	public EngineContext getContext()
	{
		return context;
	}
	public void setContext(EngineContext context)
	{
		this.context = context;
	}
	/**
	 * Does nothing when clustering is off or start has not run yet.
	 */
	public void sendClusterMessage(ClusterSynCacheMessage message)
	{
		if(clusterManager!=null)
			clusterManager.sendMessage(message);
	}
	public Cluster getClusterManager()
	{
		return clusterManager;
	}
	public EventNotifier getMessageManager()
	{
		return eventNotifier;
	}
	public void setMessageManager(EventNotifier messageManager)
	{
		this.eventNotifier=messageManager;
	}
	
	public void setLogger(EngineLogger logger)
	{
		this.logger = logger;
	}
	public void setOperatorManager(OperatorManager operatorManager)
	{
		this.operatorManager = operatorManager;
	}
	public PersistenceManager getPersistManager() {
		return persistManager;
	}
	public void setPersistManager(PersistenceManager persistManager) {
		this.persistManager = persistManager;
	}

	public void reloadDef(String procDefID, String version) throws StorageException {
			getDefinitionManager().reloadProcDef(procDefID, version);
	}
	
	public void reloadRes() throws StorageException {
		getDefinitionManager().reloadResInfo();
	}
	/**
	 * A no-op until startTimer has created the timer manager.
	 */
	public void refreshTimerMemory() throws StorageException {
		if(timerManager!=null)
			timerManager.refreshTimerMemory();
	}
	public DefinitionManager getDefinitionManager() {
		return definitionManager;
	}
	public void setDefinitionManager(DefinitionManager definitionManager) {
		this.definitionManager = definitionManager;
	}
	public AgentManager getAgentManager() {
		return agentManager;
	}
	public void setAgentManager(AgentManager agentManager) {
		this.agentManager = agentManager;
	}
	
	public NWOrg getOrg()
	{
		return context.getOrg();
	}
	
	/**
	 * Reads the name from the context on first use and keeps it in the inherited field.
	 */
	public String getName()
	{
		if(name==null)
			name=context.getEngineName();
		return name;
	}
}
