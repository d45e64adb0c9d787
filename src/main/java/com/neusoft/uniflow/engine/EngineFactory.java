/*
 * Builds and holds the single engine, its administration facade and its context in static fields.
 * initEngine must run before anything else: it sets up the logger, exception messages and
 * persistence, creates the agent, event, operator and definition managers, builds the Engine,
 * wires in those managers and calls its init. startEngine and every other engine access go through
 * getEngine, which runs the protection check and fails if initEngine has not run.
 */
package com.neusoft.uniflow.engine;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.def.DefinitionManager;
import com.neusoft.uniflow.engine.def.MemoryDefinitionManager;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.log.EngineLogger;
import com.neusoft.uniflow.engine.message.EventNotifier;
import com.neusoft.uniflow.engine.operator.OperatorManager;
import com.neusoft.uniflow.engine.persist.PersistenceManager;
import com.neusoft.uniflow.misc.protection.Encipher;
import com.neusoft.uniflow.misc.protection.ProtectionManager;
import com.neusoft.uniflow.transaction.ITransactionManagerFactory;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.xml.DOMConfigurator;

public class EngineFactory
{
	private static Engine engine;
	private static IEngineAdministration admin;
	private static EngineContext context;
	private static ITransactionManagerFactory transactionManagerFactory;
	/**
	 * Calling this again replaces the static engine, admin and context.
	 */
	public static void initEngine(EngineContext config)
		throws NWException 
	{	
		context = config;
		EngineLogger engineLogger = EngineLogger.getInstance();	
		EngineException.init(engineLogger, config.getLocale());
		PersistenceManager persistManager = PersistenceManager.getInstance();
		// Persistence is set up first, because the definition manager below is wired to its
		// adaptors.
		persistManager.init(config);

		AgentManager agentManager=new AgentManager();
		agentManager.init(context);
		
		EventNotifier messageManager=createMessageManager(config);
		
		OperatorManager operatorManager = createOperatorManager();
		operatorManager.init(config);
		DefinitionManager defManager = createDefManager();
		defManager.init(config);
		defManager.setDefPersistence(persistManager.getDefPersistAdaptor());
		defManager.setPersistAdaptor(persistManager.getPersistence());
		engine = createNewEngine(config,operatorManager, persistManager,defManager);
	
		// These setters must precede engine.init, which uses the event notifier.
		engine.setLogger(engineLogger);
		engine.setMessageManager(messageManager);
		engine.setAgentManager(agentManager);
		engine.init();	
		
		admin = createEngineAdmin(engine);
		engine.getLogger().info("[UniEAP Workflow] Database time: "+persistManager.getPersistence().getDBTime());
		engine.getLogger().info("Workflow Engine has been init sucessfully");
	}

	/**
	 * Configures log4j from the XML file only when cfgPath is an existing file; otherwise nothing
	 * happens. The log directory is created one level deep, so its parent must exist.
	 */
	public static void init(String logPath, String cfgPath) throws IOException
	{
		File cfgFile = new File(new StringBuffer(String.valueOf(cfgPath)).append("").toString());

		if (cfgFile.isFile())
		{
			File logDir = new File(logPath);
			if (!logDir.isDirectory())
				logDir.mkdir();

			DOMConfigurator.configure(
				new StringBuffer(String.valueOf(cfgPath)).append("").toString());
		}

	}

	protected static EventNotifier createMessageManager(EngineContext context) throws EngineException
	{		
		return new EventNotifier(context);
	}

	protected static OperatorManager createOperatorManager()
	{
		return OperatorManager.getInstance();
	}

	protected static DefinitionManager createDefManager()
	{
		return MemoryDefinitionManager.getInstance();
	}

	public static void startEngine() throws NWException
	{
		getEngine().start();
	}

	protected static IEngineAdministration createEngineAdmin(Engine engine)
	{
		IEngineAdministration admin = new EngineAdministration(engine);
		return admin;
	}
	/**
	 * Throws error 10050 when initEngine has not built the engine.
	 */
	public static Engine
		getEngine() throws EngineException
	{
		preCheck();			
		if (engine == null)
		{
			throw new EngineException(10050, "");
		}
		return engine;
	}

	private static boolean preCheck() throws EngineException{	
		// Throws whenever ProtectionManager reports it has not been checked, so every caller of
		// getEngine fails until that check has passed.
		if(!ProtectionManager.getInstance().isChecked()){
			String license = "";
			String licState = Encipher.DecodePasswd(license);
			throw new EngineException(licState);
		}	
		return true;
	}


	protected static Engine createNewEngine(
		EngineContext config,
		OperatorManager operatorManager,
		PersistenceManager pManager,
		DefinitionManager definitionManager)
	{
		return new Engine(config,operatorManager, pManager,definitionManager);
	}

	public static void initializePersistentStoreFactory()
	{
		
	}


	/**
	 * Null until initEngine has run.
	 */
	public static IEngineAdministration getEngineAdministration()
	{
		return admin;
	}
    
    public static EngineContext getEngineConfig()
    {
        return context;
    }
	
    /**
     * Null until setTransactionManagerFactory is called.
     */
    public static ITransactionManagerFactory getTransactionManagerFactory()
    {
    	return transactionManagerFactory;
    }

	protected static void setTransactionManagerFactory(ITransactionManagerFactory factory)
    {
    	transactionManagerFactory=factory;
    }
}
