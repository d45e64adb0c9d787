package com.neusoft.uniflow.engine.persist;

import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.EngineContext;
import com.neusoft.uniflow.engine.def.ApplicationDef;
import com.neusoft.uniflow.engine.def.ProcessDef;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Definition persistence abstract class
 * 
 * 
 */
public abstract class IDefPersistAdaptor extends BusinessPersistence {

	/**
	 * Gives the adaptor the engine context before any definition queries are made.
	 */
	public abstract void init(EngineContext context);

	/**
	 * get the activity define list through process definition
	 * 
	 * @param procDefId
	 *            process definition id
	 * @param procDefVer
	 *            process definition version
	 * @return vector of the activity definition
	 * @throws StorageException
	 *            persistence exception
	 */
	public abstract Vector getActDefList(String procDefId, String procDefVer)
			throws StorageException;

	/**
	 * get the process definition id list
	 * 
	 * @return vector of the definition
	 * @throws StorageException
	 *            persistence exception
	 */
	public abstract Vector getProcDefList() throws StorageException;

	/**
	 * get All the Transition Of Engine
	 * 
	 * @return the transition list
	 * @throws StorageException
	 *             persistence exception
	 */
	public abstract Vector getTransList() throws StorageException;

	/**
	 * get the transition list by the process id and version
	 * 
	 * @param procDefId
	 *            process definition id
	 * @param procDefVer
	 *            process definition version
	 * @return the transition list
	 * @throws StorageException
	 *             persistence exception
	 */
	public abstract Vector getTransList(String procDefId, String procDefVer)
			throws StorageException;

	/**
	 * get the participant definition list
	 * 
	 * @param procDefId
	 *            process definition id
	 * @param procDefVer
	 *            process definition version
	 * @return vector of participant definition list
	 * @throws StorageException
	 *             persistence exception
	 */
	public abstract Vector getPartiList(String procDefId, String procDefVer)
			throws StorageException;

	/**
	 * Overload without ids, returning participant definitions across all processes.
	 */
	public abstract Vector getPartiList() throws StorageException;

	/**
	 * get sub process parameters list for the some activity definition
	 * 
	 * @param partiDefs
	 *            participant definition vector
	 * @return vector of sub process parameters
	 * @throws StorageException
	 *             persistence exception
	 */
	public abstract Vector getSubProcParaDefList(Vector partiDefs)
			throws StorageException;
	/**
	 * get process definition id and it's version by the activity definition id
	 * 
	 * @param actDefId
	 *            activity definition id
	 * @return process definition id and version separated by the comma
	 * @throws StorageException
	 *             persistence exception
	 */
	public abstract String getProcDefAndVersionByActDef(String actDefId)
			throws StorageException;
	/**
	 * get the variable definition list for the some process definition
	 * 
	 * @param procDefId
	 *            process definition id
	 * @param procDefVer
	 *            process definition version
	 * @return the variable definition list for some process definition
	 * @throws StorageException
	 *             persistence exception
	 */
	public abstract Vector getVariableList(String procDefId, String procDefVer)
			throws StorageException;
	/**
	 * get all the process creator definition
	 * 
	 * @return process creator definition list
	 * @throws StorageException
	 *             persistence exception
	 */
	public abstract Vector getProcCreators() throws StorageException;
	/**
	 * get the process creator definition list for the some process definition
	 * 
	 * @param procDefId
	 *            process definition id
	 * @param procDefVer
	 *            process definition version
	 * @return process creator definition list for the some process definition
	 * @throws StorageException
	 *             persistence exception
	 */
	public abstract Vector getProcCreators(String procDefId, String procDefVer)
			throws StorageException;
	/**
	 * The no-argument form covers all process definitions; the second form is limited to one
	 * process id and version.
	 */
	public abstract Vector getActEventDefs() throws StorageException;
	public abstract Vector getActEventDefs(String procDefId, String procDefVer)
			throws StorageException;
	/**
	 * Takes the event definitions returned by getActEventDefs and returns their related data maps.
	 */
	public abstract Vector getActEventRelDataMaps(Vector vtActEventDefs)
			throws StorageException;

	/**
	 * get all application definitions
	 * 
	 * @return the hashtable of applications which key is app id
	 * @throws StorageException
	 *             database exception
	 */
	public abstract Hashtable getApplications() throws StorageException;
	/**
	 * Same as getApplications() but limited to one process definition id and version.
	 */
	public abstract Hashtable getApplications(String procDefId,
			String procDefVer) throws StorageException;
	/**
	 * Looks up a single application definition by its id.
	 */
	public abstract ApplicationDef getApplication(String appID)
			throws StorageException;

	/**
	 * get all event definitions
	 * 
	 * @return the hashtable of events which key is event id
	 * @throws StorageException
	 *             database exception
	 */
	public abstract Hashtable getEvents() throws StorageException;
	/**
	 * Compensation activity map for all definitions; the overload below restricts it to one
	 * process id and version.
	 */
	public abstract Hashtable getCompensateActMap() throws StorageException;
	public abstract Hashtable getCompensateActMap(String processDefID,
			String processDefVersion) throws StorageException;

	/**
	 * Takes an explicit version, while getActiveProcDef below takes only the definition id.
	 */
	public abstract ProcessDef getProcDef(String processDefID,
			String processDefVersion) throws StorageException;
	public abstract ProcessDef getActiveProcDef(String processDefID)
			throws StorageException;
	/**
	 * Finds the process definition that owns the given activity definition.
	 */
	public abstract ProcessDef getProcDefByActDef(String activityDefID)
			throws StorageException;
	/**
	 * Reads the activity to sub-process mapping for one process definition version.
	 */
	public abstract Vector selectActSubProcMap(String processDefID,
			String processDefVersion) throws StorageException;
	public abstract Vector selectEventMessageMapList(String processDefID,
			String processDefVersion) throws StorageException;

	/**
	 * Reads the timer definitions for one process definition version.
	 */
	public abstract Vector selectResTimerList(String processDefID,
			String processDefVersion) throws StorageException;

}
