/*
 * Holds one shared set of persistence adaptors for the engine, one per kind of stored data, all
 * wired to the same IPersistence taken from the engine context. Callers get the single instance
 * through getInstance, call init once the context is ready, then call setEngine, and afterwards
 * fetch adaptors through the getters. init builds every adaptor and hands each the shared
 * persistence. setEngine passes the engine to every adaptor except enginePersist. Until init runs,
 * the getters return null, apart from an engine persist installed through setEnginePersist.
 */
package com.neusoft.uniflow.engine.persist;

import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.EngineContext;
import com.neusoft.uniflow.engine.persist.common.CompMesgPersist;
import com.neusoft.uniflow.engine.persist.common.DefPersist;
import com.neusoft.uniflow.engine.persist.common.EventPersist;
import com.neusoft.uniflow.engine.persist.common.SnapshotVariablePersist;
import com.neusoft.uniflow.engine.persist.common.minimumsql.MinSqlActInstPersist;
import com.neusoft.uniflow.engine.persist.common.minimumsql.MinSqlProcInstPersist;
import com.neusoft.uniflow.engine.persist.common.minimumsql.MinSqlWorkItemPersist;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.app.AbstractAppMessagePersistAdaptor;
import com.neusoft.uniflow.service.app.impl.AppMessagePersist;

public class PersistenceManager {

	/**
	 * Shared store handle from the context; every adaptor built in init receives this same
	 * instance.
	 */
	private IPersistence persistence;
	
	private IProcInstPersistAdaptor procInstPersistAdaptor;
	
	private ActInstPersistence actInstPersistAdaptor;
	
	private IWorkItemPersistAdaptor workitemPersistAdaptor;
	
	private IEventPersistAdaptor eventPersistAdaptor;
	
	private IVariablePersistAdaptor variablePersistAdaptor;
	
	private ICompPersistAdaptor compensatePersistAdaptor;
	
	private IDefPersistAdaptor defPersistAdaptor;
	
	private EngineInfoPersist enginePersist;
	
	// 应用消息持久化
	private AbstractAppMessagePersistAdaptor appMessagePersist;
	
	/*
	 * 单例对象
	 */
	private static PersistenceManager persistManager;
	
	/*
	 * 私有构造方法
	 */
	private PersistenceManager() {
		
	}
	
	/**
	 * Lazily creates the singleton on the first call; synchronized so concurrent first calls
	 * cannot build two instances. The returned object has no adaptors until init is called on it.
	 */
	public static synchronized PersistenceManager getInstance() {
		if (persistManager == null) {
			persistManager = new PersistenceManager();
		}
		return persistManager;
	}
	
	public void init(EngineContext context) {
		// Must be read before the adaptors below are built, since each is handed this reference.
		// Calling init again replaces every adaptor with a new one, so references fetched earlier
		// keep pointing at the old objects.
		persistence = context.getPersistence();

		procInstPersistAdaptor = new MinSqlProcInstPersist();
		procInstPersistAdaptor.setPersistence(persistence);
		
		actInstPersistAdaptor = new MinSqlActInstPersist();
		actInstPersistAdaptor.setPersistence(persistence);
		
		workitemPersistAdaptor = new MinSqlWorkItemPersist();
		workitemPersistAdaptor.setPersistence(persistence);
		
		variablePersistAdaptor = new SnapshotVariablePersist();
		variablePersistAdaptor.setPersistence(persistence);
		
		compensatePersistAdaptor = new CompMesgPersist();
		compensatePersistAdaptor.setPersistence(persistence);
		
		eventPersistAdaptor = new EventPersist();
		eventPersistAdaptor.setPersistence(persistence);
		
		defPersistAdaptor = new DefPersist();
		defPersistAdaptor.setPersistence(persistence);
		// The definition adaptor is the only one also given the whole context, and only after its
		// persistence is set.
		defPersistAdaptor.init(context);
		
		// Receives persistence here but is not among the adaptors given the engine in setEngine.
		enginePersist = new EngineInfoPersist();
		enginePersist.setPersistence(persistence);

		// 应用消息持久化
		appMessagePersist = new AppMessagePersist();
		appMessagePersist.setPersistence(persistence);
	}
	
	public void setEngine(Engine engine) {
		// Depends on init having run: before it these fields are null and this first call throws a
		// NullPointerException.
		procInstPersistAdaptor.setEngine(engine);
		actInstPersistAdaptor.setEngine(engine);
		workitemPersistAdaptor.setEngine(engine);
		variablePersistAdaptor.setEngine(engine);
		compensatePersistAdaptor.setEngine(engine);
		eventPersistAdaptor.setEngine(engine);
		defPersistAdaptor.setEngine(engine);

		// 应用消息持久化
		appMessagePersist.setEngine(engine);
	}

	public AbstractAppMessagePersistAdaptor getAppMessagePersist() {
		return appMessagePersist;
	}

	public IDefPersistAdaptor getDefPersistAdaptor() {
		return defPersistAdaptor;
	}

	public IPersistence getPersistence() {
		return persistence;
	}

	public IVariablePersistAdaptor getVariablePersistAdaptor() {
		return variablePersistAdaptor;
	}

	public IEventPersistAdaptor getEventPersistAdaptor() {
		return eventPersistAdaptor;
	}

	public ActInstPersistence getActInstPersistAdaptor() {
		return actInstPersistAdaptor;
	}

	public IProcInstPersistAdaptor getProcInstPersistAdaptor() {
		return procInstPersistAdaptor;
	}

	public IWorkItemPersistAdaptor getWorkItemPersistAdaptor() {
		return workitemPersistAdaptor;
	}

	public ICompPersistAdaptor getCompPersistAdaptor() {
		return compensatePersistAdaptor;
	}
	
	public EngineInfoPersist getEnginePersist() {
		return enginePersist;
	}

	/**
	 * Replaces the adaptor built by init; a later init call overwrites this replacement again.
	 */
	public void setEnginePersist(EngineInfoPersist enginePersist) {
		this.enginePersist = enginePersist;
	}
}
