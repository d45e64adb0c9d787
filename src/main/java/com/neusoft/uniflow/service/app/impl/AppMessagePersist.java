/*
 * Persists application messages: each add method asks a lazily created SQL populator to build a
 * prioritized statement from the message, then passes it to the inherited executeUpdate with the
 * code 37 and returns that call's int result.
 */
package com.neusoft.uniflow.service.app.impl;

import com.neusoft.uniflow.appmgr.AppMessage;
import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;
import com.neusoft.uniflow.service.app.AbstractAppMessagePersistAdaptor;
import com.neusoft.uniflow.service.app.AppMessageSQLPopulate;

/**
 * Application Message Persist Class
 * 
 */
public class AppMessagePersist extends AbstractAppMessagePersistAdaptor {

	private AppMessageSQLPopulate sqlPopulate;

	public int add(ApplicationMessage msg) throws NWException {
		SqlPriority sql = getSQLPopulate().addAppQueueMessage(msg);

		return this.executeUpdate(37, sql);

	}

	public int addOldAppMessage(AppMessage msg) throws NWException {
		SqlPriority sql = getSQLPopulate().addOldAppQueueMessage(msg);

		return this.executeUpdate(37, sql);

	}

	/**
	 * Builds the populator from getPersistence() on the first call and returns the same instance
	 * on every later call.
	 */
	protected AppMessageSQLPopulate getSQLPopulate() {
		if (sqlPopulate == null) {
			sqlPopulate = new AppMessageSQLPopulate(getPersistence());
		}
		return this.sqlPopulate;
	}
}
