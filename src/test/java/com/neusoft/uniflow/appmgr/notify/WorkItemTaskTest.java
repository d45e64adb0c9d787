package com.neusoft.uniflow.appmgr.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.neusoft.org.NWOrg;
import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.appmgr.AppLogger;
import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.newtasknotify.NewTaskNotify;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A new work item (message type 2) is told to its participant by the notifier, as
 * MessageHandlerService sets the task up; the organisation, the notifier and the database are
 * recorders.
 */
public class WorkItemTaskTest {

	private List statements = new ArrayList();

	private List notified = new ArrayList();

	private boolean notifierFails;

	private Object oldPersistence;

	private static Object proxy(Class type, InvocationHandler handler) {
		return Proxy.newProxyInstance(WorkItemTaskTest.class.getClassLoader(),
				new Class[] { type }, handler);
	}

	private static NWPerson person(final String id, final String email) {
		return (NWPerson) proxy(NWPerson.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				return m.getName().equals("getID") ? id : m.getName().equals(
						"getEmail") ? email : null;
			}
		});
	}

	private NWOrg org = (NWOrg) proxy(NWOrg.class, new InvocationHandler() {
		public Object invoke(Object p, Method m, Object[] a) {
			if (m.getName().equals("getPerson"))
				return person((String) a[0], "one@example.org");
			if (m.getName().equals("getRole"))
				return proxy(NWRole.class, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						return new Vector(Arrays.asList(new Object[] {
								person("p1", "p1@example.org"), person("p2", ""),
								person("p3", "p3@example.org") }));
					}
				});
			return null;
		}
	});

	private NewTaskNotify notifier = (NewTaskNotify) proxy(NewTaskNotify.class,
			new InvocationHandler() {
				public Object invoke(Object p, Method m, Object[] a) throws Exception {
					if (notifierFails)
						throw new Exception("mail server down");
					notified.add(Arrays.asList(a));
					return null;
				}
			});

	private Field persistenceField() throws Exception {
		Field field = WorkFlowContext.class.getDeclaredField("persistence");
		field.setAccessible(true);
		return field;
	}

	@Before
	public void setUp() throws Exception {
		NWSessionFactoryUtil.setGlobalNWSession((NWSession) proxy(NWSession.class,
				new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						return null;
					}
				}));
		oldPersistence = persistenceField().get(WorkFlowContext.getInstance());
		persistenceField().set(WorkFlowContext.getInstance(),
				proxy(IPersistence.class, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						statements.add(a[0] + " " + Arrays.asList((Object[]) a[1]));
						return new Integer(1);
					}
				}));
	}

	@After
	public void tearDown() throws Exception {
		persistenceField().set(WorkFlowContext.getInstance(), oldPersistence);
		NWSessionFactoryUtil.setGlobalNWSession(null);
	}

	private WorkItemTask task(String participantID, int participantType) {
		ApplicationMessage message = new ApplicationMessage();
		message.setId("msg-1");
		message.setType(2);
		message.setPriority(3);
		message.setEvent_source("wi-9");
		WorkItemTask task = new WorkItemTask();
		task.setWorkitemID("wi-9");
		task.setMessage(message);
		task.setParticipantID(participantID);
		task.setParticipantType(participantType);
		task.setOrg(org);
		task.setLogger(AppLogger.getInstance());
		task.setNotifier(notifier);
		return task;
	}

	/** A role's members with an address are told, then the message leaves the queue. */
	@Test
	public void roleMembersAreToldAndMessageDeleted() throws Exception {
		task("role-1", 1).complete();
		assertEquals(Arrays.asList(new Object[] {
				Arrays.asList(new Object[] { "p1", "wi-9", "p1@example.org", new Integer(3) }),
				Arrays.asList(new Object[] { "p3", "wi-9", "p3@example.org", new Integer(3) }) }),
				notified);
		assertEquals(1, statements.size());
		assertTrue(((String) statements.get(0)).startsWith("DELETE FROM rt_appmsgqueue WHERE message_id=?"));
		assertTrue(((String) statements.get(0)).endsWith("[msg-1]"));
	}

	/** A person is told alone; a notifier failure leaves the message, marked failed. */
	@Test
	public void personIsToldAndFailureIsRecorded() throws Exception {
		task("psn-5", 0).complete();
		assertEquals(1, notified.size());
		assertEquals("psn-5", ((List) notified.get(0)).get(0));

		statements.clear();
		notifierFails = true;
		task("psn-5", 0).complete();
		assertEquals(1, statements.size());
		String sql = (String) statements.get(0);
		assertTrue(sql.startsWith("UPDATE rt_appmsgqueue SET state=2,exception='"));
		assertTrue(sql.contains("mail server down"));
		assertTrue(sql.endsWith("[msg-1]"));
	}
}
