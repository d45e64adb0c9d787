package com.neusoft.uniflow.appmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.def.NWActPara;
import com.neusoft.uniflow.api.res.NWApplication;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.appmgr.agent.NWIApplication;
import com.neusoft.uniflow.appmgr.work.NWEventListener;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.email.EMailNotify;
import com.neusoft.uniflow.misc.protection.LicenseTestSupport;
import com.neusoft.uniflow.persistence.TestDatabase;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.web.util.DesignerClient;
import com.neusoft.uniflow.web.util.StartedProgram;
import com.neusoft.uniflow.wsdl.ExtendedWSDLDef;
import com.neusoft.uniflow.wsdl.message.IMessageData;
import com.neusoft.uniflow.wsdl.message.MessageFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;
import javax.xml.namespace.QName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Automatic activities whose applications the engine queues in RT_APPMSGQUEUE and the application
 * manager runs, on the started program: a Java class (also one from a jar of WEB-INF/applications),
 * a web service described by a WSDL (a SOAP service of the test's own), and the e-mail of a new
 * work item with engine.xml's newTaskNotify on (an SMTP listener of the test's own); applications
 * bound to a process's engine events, and engine.xml's listener of the "no operator" event 801.
 */
public class ApplicationManagerJobsTest {

	/** a Java application; it notes the instance it runs for */
	public static class Stamp implements NWIApplication {
		static Vector sInsts = new Vector();

		public int invokeApplication(NWSession session, String instID) {
			sInsts.add(instID);
			return 0;
		}
	}

	/** a business-event listener; it notes the instance and event it is called with */
	public static class Heard implements NWEventListener {
		static Vector sEvents = new Vector();

		public void onEvent(String instanceID, int eventID) {
			sEvents.add(instanceID + " " + eventID);
		}
	}

	private static HttpServer soap;

	private static ServerSocket smtp;

	/** each mail the SMTP listener took: the conversation's lines */
	private static BlockingQueue mails = new LinkedBlockingQueue();

	private static NWSession session;

	@BeforeClass
	public static void start() throws Exception {
		soap = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		soap.createContext("/", exchange -> {
			String request = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			String text = request.replaceAll("(?s).*<text>([^<]*)</text>.*", "$1");
			// the service fails for the text "fail"
			byte[] reply = ("<e:Envelope xmlns:e='http://schemas.xmlsoap.org/soap/envelope/'><e:Body>"
					+ (text.equals("fail") ? "<e:Fault><faultcode>e:Server</faultcode><faultstring>failed</faultstring></e:Fault>"
							: "<ns:twiceResponse xmlns:ns='urn:echo'><result>" + text + text + "</result></ns:twiceResponse>")
					+ "</e:Body></e:Envelope>").getBytes("UTF-8");
			exchange.sendResponseHeaders(text.equals("fail") ? 500 : 200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		soap.start();
		smtp = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			public void run() {
				try {
					while (true)
						converse(smtp.accept());
				} catch (Exception e) {
				}
			}
		}.start();

		TestDatabase.create();
		File root = StartedProgram.copyWebApp();
		File conf = new File(root, "WEB-INF/conf/unieap/workflow");
		replace(new File(conf, "appmgr.xml"), "interval=\"5\"", "interval=\"1\"");
		replace(new File(conf, "appmgr.xml"), "<messageServices>", "<notify class=\"" + EMailNotify.class.getName()
				+ "\" mailServer=\"127.0.0.1:" + smtp.getLocalPort() + "\" from=\"flow@example.org\"/><messageServices>");
		replace(new File(conf, "engine.xml"), "newTaskNotify=\"false\"", "newTaskNotify=\"true\"");
		replace(new File(conf, "engine.xml"), "<variabilities/>", "<variabilities><variability id=\"801\">"
				+ "<prevActCompletion enable=\"true\"/><pluginInvocation enable=\"true\"/></variability></variabilities>");
		replace(new File(conf, "engine.xml"), "<plugins/>", "<plugins><plugin id=\"bizExceptionReceiver\" class=\""
				+ Heard.class.getName() + "\"/></plugins>");
		new File(root, "WEB-INF/applications").mkdirs();
		Files.write(new File(root, "WEB-INF/applications/stamp.jar").toPath(), applicationJar("jarred", "JarStamp"));
		LicenseTestSupport.passLicenseCheck();
		StartedProgram.start(root);
		session = NWSessionFactoryUtil.getGlobalNWSession();

		DesignerClient designer = new DesignerClient();
		Map params = new HashMap();
		params.put("command", "saveProgList");
		params.put("Param", "false");
		Map headers = new HashMap();
		designer.post(params, ("<globalApplications xmlns=\"urn:com:neusoft:workflow:model\">"
				+ application("stamp", "Java", Stamp.class.getName()) + application("nosuch", "Java", "no.such.App")
				+ application("jarred", "Java", "jarred.JarStamp") + application("echo", "WebService", "")
				+ application("sleeper", "EXE", "sleep 3")
				+ "</globalApplications>").getBytes("UTF-8"), headers);
		assertEquals("true", headers.get("Result"));
		assertEquals("true", designer.saveProcess(process("javaok", "stamp").replace("</datas>",
				"</datas><engineEvents><engineEvent type=\"502\" action=\"stamp\"/></engineEvents>")));
		assertEquals("true", designer.saveProcess(process("javabad", "nosuch")));
		assertEquals("true", designer.saveProcess(process("jarproc", "jarred")));
		assertEquals("true", designer.saveProcess(process("wsproc", "echo")));
		assertEquals("true", designer.saveProcess(process("wsfail", "echo").replace("defaultValue=\"ab\"", "defaultValue=\"fail\"")));
		assertEquals("true", designer.saveProcess(process("exeproc", "sleeper")));
		assertEquals("true", designer.saveProcess(manual("mailproc", "mailpsn").replace("Auto", "Approve")));
		assertEquals("true", designer.saveProcess(manual("openproc", "openpsn").replace("</datas>",
				"</datas><engineEvents><engineEvent type=\"509\" action=\"stamp\"/></engineEvents>")));
		assertEquals("true", designer.saveProcess(manual("nobodyproc", "nosuchpsn")));
		TestDatabase.persistence().executeUpdate(
				"INSERT INTO org_person(psn_id,psn_account,psn_name,email) VALUES('mailpsn','ann','Ann','ann@example.org')");
		TestDatabase.persistence().executeUpdate(
				"INSERT INTO org_person(psn_id,psn_account,psn_name) VALUES('openpsn','olle','Olle')");

		// the web service's WSDL, and which of its operations the activity calls with what data
		NWApplication echo = session.getApplication("echo");
		echo.setWsdl(wsdl());
		echo.update();
		ExtendedWSDLDef def = new ExtendedWSDLDef(wsdl());
		IMessageData in = MessageFactory.createMessageData(def, new QName("urn:echo", "In"));
		IMessageData out = MessageFactory.createMessageData(def, new QName("urn:echo", "Out"));
		for (String proc : new String[] { "wsproc", "wsfail" }) {
			in.getPart("text").setSimpleValue(proc + "d1");
			out.getPart("result").setSimpleValue(proc + "d2");
			NWActPara para = session.getProcDef("", proc, "V1", 0).createActPara(proc + "a", 600);
			para.setServicePort("EchoPort");
			para.setServiceOpName("twice");
			para.setInputData(in.toString());
			para.setOutputData(out.toString());
			para.update();
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		StartedProgram.stop();
		soap.stop(0);
		smtp.close();
	}

	/** one SMTP conversation: every command is taken, its lines and the mail's are kept */
	private static void converse(Socket socket) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
		out.print("220 test\r\n");
		out.flush();
		StringBuffer mail = new StringBuffer();
		for (String line; (line = in.readLine()) != null && !line.startsWith("QUIT");) {
			mail.append(line).append('\n');
			if (line.startsWith("DATA")) {
				out.print("354 go\r\n");
				out.flush();
				while (!(line = in.readLine()).equals("."))
					mail.append(line).append('\n');
			}
			out.print("250 ok\r\n");
			out.flush();
		}
		socket.close();
		mails.add(mail.toString());
	}

	private static void replace(File file, String from, String to) throws Exception {
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(file + " " + from, text.contains(from));
		Files.write(file.toPath(), text.replace(from, to).getBytes("UTF-8"));
	}

	/**
	 * a jar holding the application class pkg.name, which is on no other class path; it sets the
	 * system property pkg to the activity instance it runs for
	 */
	public static byte[] applicationJar(String pkg, String name) throws Exception {
		File src = Files.createTempDirectory(pkg).toFile();
		File java = new File(src, name + ".java");
		Files.write(java.toPath(), ("package " + pkg + "; public class " + name + " implements " + NWIApplication.class.getName()
				+ " { public int invokeApplication(com.neusoft.uniflow.api.NWSession s, String id) {"
				+ " System.setProperty(\"" + pkg + "\", id); return 0; } }").getBytes("UTF-8"));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
				System.getProperty("java.class.path"), "-d", src.getPath(), java.getPath()));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JarOutputStream out = new JarOutputStream(bytes);
		out.putNextEntry(new JarEntry(pkg + "/" + name + ".class"));
		out.write(Files.readAllBytes(new File(src, pkg + "/" + name + ".class").toPath()));
		out.close();
		return bytes.toByteArray();
	}

	private static String application(String id, String type, String url) {
		return "<applicationBean id=\"" + id + "\" name=\"" + id + "\" synchMode=\"1\" appType=\"" + type
				+ "\" appURL=\"" + url + "\"/>";
	}

	/** start, an automatic activity (ID the process's + "a") running the application, end */
	private static String process(String id, String application) {
		return "<processContent xmlns=\"urn:com:neusoft:workflow:model\">"
				+ "<process ID=\"" + id + "\" name=\"" + id + "\" versionName=\"V1\" isActiveVersion=\"1\" isCompleted=\"1\""
				+ " buildTime=\"2024-01-02 03:04:05\" modifiedTime=\"2024-01-02 03:04:05\">"
				+ "<datas><data id=\"" + id + "d1\" name=\"text\" dataType=\"0\" defaultValue=\"ab\"/>"
				+ "<data id=\"" + id + "d2\" name=\"result\" dataType=\"0\" defaultValue=\"\"/></datas>"
				+ "<startNode ID=\"" + id + "s\" name=\"Start\" x=\"10\" y=\"20\"/>"
				+ "<autoNode ID=\"" + id + "a\" name=\"Auto\" x=\"120\" y=\"20\" application=\"" + application + "\"/>"
				+ "<endNode ID=\"" + id + "e\" name=\"End\" x=\"230\" y=\"20\"/>"
				+ "<transitions><transition id=\"" + id + "t1\" description=\"\" source=\"" + id + "s\" target=\"" + id + "a\"/>"
				+ "<transition id=\"" + id + "t2\" description=\"\" source=\"" + id + "a\" target=\"" + id + "e\"/></transitions>"
				+ "</process></processContent>";
	}

	/** the process with a manual activity for the person in place of the automatic one */
	private static String manual(String id, String person) {
		return process(id, "").replace("<autoNode", "<manualNode").replace("application=\"\"/>",
				"><participants><participant type=\"0\" value=\"" + person + "\" authorityType=\"1\"/></participants></manualNode>");
	}

	private static String wsdl() {
		return "<definitions targetNamespace='urn:echo' xmlns='http://schemas.xmlsoap.org/wsdl/'"
				+ " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:tns='urn:echo'"
				+ " xmlns:xsd='http://www.w3.org/2001/XMLSchema'>"
				+ "<message name='In'><part name='text' type='xsd:string'/></message>"
				+ "<message name='Out'><part name='result' type='xsd:string'/></message>"
				+ "<portType name='EchoPT'><operation name='twice'><input message='tns:In'/>"
				+ "<output message='tns:Out'/></operation></portType>"
				+ "<binding name='EchoBinding' type='tns:EchoPT'><soap:binding style='rpc'"
				+ " transport='http://schemas.xmlsoap.org/soap/http'/><operation name='twice'>"
				+ "<soap:operation soapAction='urn:echo#twice'/><input><soap:body use='literal' namespace='urn:echo'/>"
				+ "</input><output><soap:body use='literal' namespace='urn:echo'/></output></operation></binding>"
				+ "<service name='Echo'><port name='EchoPort' binding='tns:EchoBinding'><soap:address"
				+ " location='http://127.0.0.1:" + soap.getAddress().getPort() + "/'/></port></service></definitions>";
	}

	/** starts an instance of the process, and waits (up to 20 s) for it to leave state 1 */
	private static String run(String procID) throws Exception {
		String id = session.getProcDef("", procID, "V1", 0).createProcInst();
		session.getProcInst("", id).doStart();
		for (int i = 0; i < 40 && session.getProcInst("", id).getCurState() == 1; i++)
			Thread.sleep(500);
		return id;
	}

	/** the exception of a failed message of the process instance's activities */
	private static final String FAILED = "SELECT q.exception FROM rt_appmsgqueue q, rt_actinst a"
			+ " WHERE q.event_source=a.activity_ins_id AND a.proc_instance_id=? AND q.state=2";

	/** starts an instance of the process, and waits (up to 20 s) for a message of its activities to fail */
	private static String runToFailure(String procID) throws Exception {
		String id = session.getProcDef("", procID, "V1", 0).createProcInst();
		session.getProcInst("", id).doStart();
		for (int i = 0; i < 40 && value(FAILED, id) == null; i++)
			Thread.sleep(500);
		return id;
	}

	/** waits (up to 20 s) until the manager has taken the engine's messages from the source */
	private static void handled(String source) throws Exception {
		for (int i = 0; i < 40 && value("SELECT message_id FROM rt_appmsgqueue WHERE event_source=?", source) != null; i++)
			Thread.sleep(500);
	}

	private static String value(String sql, String param) throws Exception {
		NWResultSet rs = WorkFlowContext.getInstance().getPersistence().executeQuery(sql, new Object[] { param });
		return rs.next() ? rs.getString(1) : null;
	}

	/** the synchronous application's agent completes the activity; the start event's runs too */
	@Test
	public void javaApplicationRunsAndTheProcessMovesOn() throws Exception {
		String id = run("javaok");
		assertEquals(4, session.getProcInst("", id).getCurState());
		String actInst = value("SELECT activity_ins_id FROM rt_actinst WHERE proc_instance_id=? AND activity_tmp_id='javaoka'", id);
		assertTrue(Stamp.sInsts.contains(actInst));
		assertTrue(Stamp.sInsts.contains(id));
		assertEquals(null, value("SELECT message_id FROM rt_appmsgqueue WHERE event_source=?", actInst));
	}

	@Test
	public void aMissingClassLeavesTheMessageFailed() throws Exception {
		String id = runToFailure("javabad");
		assertTrue(value(FAILED, id), value(FAILED, id).startsWith("java.lang.ClassNotFoundException: no.such.App"));
		assertEquals(1, session.getProcInst("", id).getCurState());
	}

	@Test
	public void applicationFromAJarOfTheApplicationsFolder() throws Exception {
		String id = run("jarproc");
		assertEquals(4, session.getProcInst("", id).getCurState());
		assertEquals("jarproca", session.getActInst("", System.getProperty("jarred")).getActDefID());
	}

	/** the synchronous executable's activity completes only once the program has ended */
	@Test
	public void anExecutableApplicationIsAwaitedBeforeTheProcessMovesOn() throws Exception {
		long start = System.currentTimeMillis();
		String id = run("exeproc");
		assertEquals(4, session.getProcInst("", id).getCurState());
		assertTrue(System.currentTimeMillis() - start >= 3000);
	}

	@Test
	public void webServiceGetsTheActivityDataAndItsReplyGoesBackIntoIt() throws Exception {
		String id = run("wsproc");
		assertEquals(4, session.getProcInst("", id).getCurState());
		assertEquals("#abab", value("SELECT data FROM rt_procinst_data WHERE instance_id=? AND name='result'", id));
	}

	/** a web service that fails leaves the message failed and the activity running */
	@Test
	public void aFailingWebServiceLeavesTheMessageFailed() throws Exception {
		String id = runToFailure("wsfail");
		assertNotNull(value(FAILED, id));
		assertEquals(1, session.getProcInst("", id).getCurState());
	}

	/** a new work item's person is mailed of it, then its message leaves the queue */
	@Test
	public void theParticipantOfANewWorkItemIsMailed() throws Exception {
		String id = session.getProcDef("", "mailproc", "V1", 0).createProcInst();
		session.getProcInst("", id).doStart();
		String mail = (String) mails.poll(20, TimeUnit.SECONDS);
		assertTrue(mail, mail.contains("MAIL FROM:<flow@example.org>\nRCPT TO:<ann@example.org>\n"));
		assertTrue(mail, mail.contains("Subject: new task\n"));
		String body = mail.substring(mail.indexOf("\n\n") + 2);
		assertTrue(new String(Base64.getMimeDecoder().decode(body), "UTF-8").contains("Approve"));
		Thread.sleep(500);
		assertEquals(null, value("SELECT message_id FROM rt_appmsgqueue WHERE type=?", "2"));
	}

	/** the application bound to event 509 runs once per instance when its work item is opened */
	@Test
	public void theOpenedEventsApplicationRunsOnceForEachInstance() throws Exception {
		String[] ids = new String[2];
		String[] items = new String[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = session.getProcDef("", "openproc", "V1", 0).createProcInst();
			session.getProcInst("", ids[i]).doStart();
			items[i] = value("SELECT workitem_ins_id FROM rt_workiteminst WHERE proc_instance_id=? AND user_id='openpsn'", ids[i]);
			session.getWorkItem("", items[i]).doOpen();
		}
		for (int i = 0; i < 2; i++) {
			handled(items[i]);
			assertEquals(1, Collections.frequency(Stamp.sInsts, ids[i]));
		}
	}

	/** an unknown participant gives the activity no operators, and engine.xml's 801 listener is told */
	@Test
	public void anActivityWithoutOperatorsRaisesTheNoOperatorEvent() throws Exception {
		String id = session.getProcDef("", "nobodyproc", "V1", 0).createProcInst();
		session.getProcInst("", id).doStart();
		String actInst = value("SELECT activity_ins_id FROM rt_actinst WHERE proc_instance_id=? AND activity_tmp_id='nobodyproca'", id);
		handled(actInst);
		assertEquals(1, Collections.frequency(Heard.sEvents, actInst + " 801"));
	}
}
