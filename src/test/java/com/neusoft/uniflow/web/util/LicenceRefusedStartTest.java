package com.neusoft.uniflow.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.web.toollistener.NWToolListenerServlet;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;

import javax.servlet.ServletConfig;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/** With the licence refused (the stand-in refuses every licence), the start stops at the check. */
public class LicenceRefusedStartTest {

	@Test
	public void engineStaysUnstartedAndTheServletAnswersNothing() throws Exception {
		StartedProgram.start(StartedProgram.copyWebApp());
		assertFalse(UniflowManager.isValidate);
		assertFalse(UniflowManager.isInitializedEngine());
		try {
			EngineFactory.getEngine();
			fail("the engine is reachable without a licence");
		} catch (EngineException expected) {
		}

		NWToolListenerServlet servlet = new NWToolListenerServlet();
		servlet.init((ServletConfig) proxy(ServletConfig.class, null));
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		final ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) {
				body.write(b);
			}
		};
		HttpServletRequest request = (HttpServletRequest) proxy(HttpServletRequest.class, "login");
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getOutputStream") ? out
						: m.getName().equals("getWriter") ? new PrintWriter(body, true) : null);
		servlet.doPost(request, response);
		assertEquals(0, body.size());
	}

	private Object proxy(Class type, final String command) {
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type },
				(p, m, a) -> m.getName().equals("getParameter") ? command : null);
	}
}
