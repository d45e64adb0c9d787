/*
 * Handles one batched event message. complete fans it out into one cloned message per
 * AppMessageItem, each carrying that item's instance ID and event ID, and passes each clone
 * through the inherited completeMessage. The batch message is deleted once all of them return.
 * getApplication routes by event ID to process, activity or work item lookups, which resolve the
 * instance to a definition ID with SQL on the runtime tables and cache it for the life of the
 * task. The engine's DefinitionManager then maps the event to its action application, with the
 * session as a fallback.
 */
package com.neusoft.uniflow.appmgr.work.task;

import com.neusoft.uniflow.api.def.NWEngineEvent;
import com.neusoft.uniflow.api.res.NWApplication;
import com.neusoft.uniflow.appmgr.service.AppMessageItem;
import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.def.DefinitionManager;
import com.neusoft.uniflow.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventInvokeTask extends InvokeAppTask {
	/**
	 * Taken from the message once at construction; an empty list makes complete delete the message
	 * without invoking anything.
	 */
	private List messageItems;
	private String processVersion;
	/**
	 * Instance ID to definition ID, shared by process, activity and work item lookups. Repeated
	 * items for one instance in a batch query the database only once.
	 */
	private Map instToDef = new HashMap();
	/**
	 * Caches process instance ID to process version name, kept beside the definition ID.
	 */
	private Map instToVersion = new HashMap();
	
	public EventInvokeTask(ApplicationMessage message) {
		super(message);
		messageItems = message.getMessageItems();
	}

	/**
	 * An NWException from any item stops the loop, so later items are not invoked and the batch
	 * message is not deleted.
	 */
	public void complete() throws Exception {
		for (int i = 0; i < messageItems.size(); i++) {
			AppMessageItem messageItem = (AppMessageItem) messageItems.get(i);
			// Each item gets its own clone so that setting its event source and operation does not
			// change the shared batch message.
			ApplicationMessage proxyMessage = (ApplicationMessage) message
					.clone();
			proxyMessage.setEvent_source(messageItem.getInstanceID());
			proxyMessage.setSource_operation(messageItem.getEventID());
			completeMessage(proxyMessage);
		}
		deleteMessage(message);
	}

	protected NWApplication getApplication(ApplicationMessage message)
			throws NWException {
		NWApplication application = null;
		// Read from the clone, so this is the item's event ID set in complete.
		int eventID = message.getSource_operation();
		// Event IDs 501 to 510 are process events, 521 to 537 without 527 and 532 are activity
		// events, and 541 to 551 are work item events; any other ID returns null.
		switch (eventID) {
		// process instance events
		case 501:
		case 502:
		case 503:
		case 504:
		case 505:
		case 506:
		case 507:
		case 508:
		case 509:
		case 510:
			application = getProcEventAppByInstId(message.getEvent_source(),
					eventID);
			break;
		// activity instance events
		case 521:
		case 522:
		case 523:
		case 524:
		case 525:
		case 526:
		case 528:
		case 529:
		case 530:
		case 531:
		case 533:
		case 534:
		case 535:
		case 536:
		case 537:
			application = getActEventAppByInstId(message.getEvent_source(),
					eventID);
			break;
		// work item events
		case 541:
		case 542:
		case 543:
		case 544:
		case 545:
		case 546:
		case 547:
		case 548:
		case 549:
		case 550:
		case 551:
			application = getWorkitemEventAppByInstId(message.getEvent_source(),
					eventID);
			break;
		default:
			break;
		}
		return application;
	}

	/**
	 * An empty or missing definition ID returns null without caching, so a later item for the same
	 * instance queries again.
	 */
	private NWApplication getActEventAppByInstId(String instId, int eventId)
			throws NWException {
		String actDefID = (String) instToDef.get(instId);
		if (actDefID == null) {
			actDefID = getActDefId(instId);
			if (Util.isNullOrEmpty(actDefID))
				return null;
			instToDef.put(instId, actDefID);
		}
		return getActEventApplication(actDefID, eventId);
	}

	/**
	 * The SQL joins work item to activity instance, so a work item event is looked up as an event
	 * of its activity definition.
	 */
	private NWApplication getWorkitemEventAppByInstId(String instId, int eventId)
			throws NWException {
		String actDefID = (String) instToDef.get(instId);
		if (actDefID == null) {
			actDefID = getWorkitemDefId(instId);
			if (Util.isNullOrEmpty(actDefID))
				return null;
			instToDef.put(instId, actDefID);
		}
		return getActEventApplication(actDefID, eventId);
	}

	/**
	 * Three outcomes: with a DefinitionManager and no matching event it returns null with no
	 * session fallback. With an event whose action has no application definition, or with no
	 * manager at all, the session lookup decides.
	 */
	protected NWApplication getActEventApplication(String actDefId, int eventId)
			throws NWException {
		DefinitionManager defManager = getDefinitionManager();
		NWApplication app = null;
		if (defManager != null) {
			NWEngineEvent event = defManager.getActEvent(actDefId, eventId);
			if (event == null) {
				this
						.getLogger()
						.error(
								new StringBuffer(
										"AppMgr[InvokeAppTask:getActEventApplication],this event is null,actDefId[")
										.append(actDefId).append("]eventId[")
										.append(eventId).append("]").toString());
				return null;
			}
			app = getDefinitionManager().getAppDef(event.getAction());
		}
		if (app == null)
			app = session.getActEventApplication(actDefId, eventId);
		return app;
	}

	/**
	 * The version is cached per instance beside the definition ID, so a cached instance keeps its
	 * own version.
	 */
	private NWApplication getProcEventAppByInstId(String instId, int eventId)
			throws NWException {
		// A hit on instToDef alone is enough here; the version is then read from instToVersion for
		// the same instance.
		if (instToDef.get(instId) == null) {
			ProcDefIdAndVersion idAndVersion = getProcDefIdAndVersion(instId);
			String defId = idAndVersion.getDefId();
			// Set before the empty check, so processVersion holds the last queried version even
			// when that lookup then returns null.
			processVersion = idAndVersion.getVersionName();
			if (Util.isNullOrEmpty(defId))
				return null;
			instToDef.put(instId, idAndVersion.getDefId());
			instToVersion.put(instId, processVersion);
		}
		return getProcEventApplication((String) instToDef.get(instId),
				(String) instToVersion.get(instId), eventId);
	}

	/**
	 * Same decision order as getActEventApplication, with the process version added to both the
	 * engine and the session lookups.
	 */
	protected NWApplication getProcEventApplication(String procDefId,
			String procVersionName, int eventId) throws NWException {
		DefinitionManager defManager = getDefinitionManager();
		NWApplication app = null;
		if (defManager != null) {
			NWEngineEvent event = getDefinitionManager().getProcEvent(procDefId,
					procVersionName, eventId);
			if (event == null) {
				this
						.getLogger()
						.error(
								new StringBuffer(
										"AppMgr[InvokeAppTask:getProcEventApplication],this event is null,procDefId[")
										.append(procDefId).append(
												"],procVersionName[").append(
												procVersionName).append(
												"],eventId[").append(eventId)
										.append("]").toString());
				return null;
			}
			app = getDefinitionManager().getAppDef(event.getAction());
		}
		if (app == null)
			app = session.getProcEventApplication(procDefId, procVersionName,
					eventId);
		return app;
	}

	/**
	 * Returns "" and logs an error when no activity instance row matches; callers treat that as no
	 * application.
	 */
	protected String getActDefId(String actInstId) throws StorageException {
		String defId = "";
		Object[] params = { actInstId };
		NWResultSet rs = persistence.executeQuery(getActDefIdSQL(), params);
		if (rs.next())
			defId = rs.getString(1);
		else
			this.getLogger().error(
					new StringBuffer("AppManager get act inst is null,id[")
							.append(actInstId).append("]").toString());
		return defId;
	}

	protected String getWorkitemDefId(String workitemId)
			throws StorageException {
		String defId = "";
		Object[] params = { workitemId };
		NWResultSet rs = persistence.executeQuery(getWorkitemDefIdSQL(),
				params);
		if (rs.next())
			defId = rs.getString(1);
		else
			this.getLogger().error(
					new StringBuffer("AppManager get workitem is null,id[")
							.append(workitemId).append("]").toString());
		return defId;
	}

	/**
	 * When no row matches, both fields stay null; getProcEventAppByInstId then returns null.
	 */
	protected ProcDefIdAndVersion getProcDefIdAndVersion(String procInstId)
			throws StorageException {
		ProcDefIdAndVersion ret = new ProcDefIdAndVersion();
		Object[] params = { procInstId };
		NWResultSet rs = persistence.executeQuery(getProcDefIdSQL(), params);
		if (rs.next()) {
			ret.setDefId(rs.getString(1));
			ret.setVersionName(rs.getString(2));
		} else
			this.getLogger().error(
					new StringBuffer("AppManager get proc inst is null,id[")
							.append(procInstId).append("]").toString());
		return ret;
	}

	private static String getActDefIdSQL() {
		String sql = "SELECT activity_tmp_id FROM rt_actinst WHERE activity_ins_id = ?";
		return sql;
	}

	private static String getProcDefIdSQL() {
		String sql = "SELECT templet_id,proctemp_version_name FROM rt_processinstance WHERE proc_instance_id = ?";
		return sql;
	}

	private static String getWorkitemDefIdSQL() {
		String sql = "SELECT a.activity_tmp_id FROM rt_actinst a,rt_workiteminst w WHERE workitem_ins_id = ? AND w.activity_ins_id = a.activity_ins_id";
		return sql;
	}

	/**
	 * Returns null when no engine exists or getting it throws NWException, which sends callers to
	 * the session lookup.
	 */
	protected DefinitionManager getDefinitionManager() {
		try {
			Engine engine = EngineFactory.getEngine();
			if (engine == null)
				return null;
			DefinitionManager dm = engine.getDefinitionManager();
			return dm;
		} catch (NWException e) {
		}
		return null;
	}

	/**
	 * Holds the template ID and version name read together from one process instance row.
	 */
	protected class ProcDefIdAndVersion {
		private String defId;
		private String versionName;

		public String getDefId() {
			return defId;
		}

		public void setDefId(String defId) {
			this.defId = defId;
		}

		public String getVersionName() {
			return versionName;
		}

		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}
	}
}
