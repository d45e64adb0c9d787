package com.neusoft.uniflow.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.neusoft.dborg.NWOrgImpl;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.IEngineAdministration;
import com.neusoft.uniflow.service.WorkFlowContext;

import org.junit.Test;

/**
 * The program's start behind the licence check: the context listener builds the workflow context
 * (configuration, persistence on MariaDB, the dborg organisation), opens the global session and
 * starts the engine; its stop ends them.
 */
public class StartTest {

	@Test
	public void startsAndStops() throws Exception {
		StartedProgram.start();
		assertTrue(UniflowManager.isInitializedEngine());
		WorkFlowContext context = WorkFlowContext.getInstance();
		assertEquals(4, context.getConfiguration().getDBType());
		assertNotNull(context.getPersistence().getDBTime());
		assertTrue(context.getOrg() instanceof NWOrgImpl);
		assertEquals("system-uniflow", UniflowManager.getNWSession().getUserAccount());
		IEngineAdministration admin = EngineFactory.getEngineAdministration();
		assertTrue(admin.isRunning());

		StartedProgram.stop();
		assertFalse(admin.isRunning());
		assertFalse(UniflowManager.isInitializedEngine());
	}
}
