package com.neusoft.uniflow.service.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.neusoft.uniflow.util.XMLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * The configuration reads each service's file from the folders that confFilePath.xml names.
 */
public class ConfigurationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private void write(File dir, String name, String text) throws Exception {
		dir.mkdirs();
		Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, name)), "UTF-8");
		out.write(text);
		out.close();
	}

	@Test
	public void readsEngineTimerAndAppmgrFilesFromTheirFolders() throws Exception {
		File webInf = folder.getRoot();
		File conf = new File(webInf, "conf/unieap/workflow");
		// engine.xml in a folder of its own; the other files in the default folder
		write(conf, "confFilePath.xml", "<confFilePath engine=\"engineconf\"/>");
		write(conf, "common.xml", "<common><db dbType=\"4\" dataSourceName=\"ds\"/>"
				+ "<org orgClass=\"x\" dbType=\"4\"/><locale language=\"en\" country=\"US\"/>"
				+ "<resource categoryClass=\"c\"/></common>");
		write(new File(webInf, "engineconf"), "engine.xml", "<engine name=\"engine1\" statistic=\"true\">"
				+ "<properties/><variabilities/><plugins/>"
				+ "<options><option name=\"o\" value=\"v\"/></options></engine>");
		write(conf, "timer.xml", "<timer name=\"timer1\">"
				+ "<timeChecker name=\"checker\" interval=\"7\" enable=\"true\" maxThreads=\"4\" minThreads=\"2\"/>"
				+ "<archiver name=\"archiver\" interval=\"9\" enable=\"false\"/></timer>");
		write(conf, "appmgr.xml", "<appmgr name=\"app1\" enable=\"true\" interval=\"5\" maxThreads=\"6\" minThreads=\"3\">"
				+ "<threadpools><threadpool name=\"pool1\" minThreads=\"1\" maxThreads=\"8\"/></threadpools></appmgr>");
		write(conf, "eventreceiver.properties", "class=a.B\n");

		String webInfPath = webInf.getPath() + "/";
		Configuration configuration = new Configuration(webInfPath + "conf/unieap/workflow", webInfPath);
		configuration.initEngineConfig(webInfPath + "conf/unieap/workflow");

		EngineCfg engineCfg = configuration.getEngineCfg();
		assertEquals("engine1", engineCfg.getName());
		assertTrue(engineCfg.isStatistic());
		assertEquals("v", engineCfg.getOptionMap().get("o"));

		TimerCfg timerCfg = configuration.getTimerCfg();
		assertEquals("timer1", timerCfg.getName());
		assertEquals(7, timerCfg.getOvertimeInfo().getInterval());
		assertEquals(9, timerCfg.getArchiverInfo().getInterval());

		AppmgrCfg appmgrCfg = configuration.getAppMgrCfg();
		assertEquals("app1", appmgrCfg.getName());
		AppThreadPoolInfo pool = (AppThreadPoolInfo) appmgrCfg.getAppThreadPools().get("pool1");
		assertEquals(8, pool.getMaxThreadCount());
		// the default pool takes the root's thread counts
		AppThreadPoolInfo defaultPool = (AppThreadPoolInfo) appmgrCfg.getAppThreadPools().get("default");
		assertEquals(3, defaultPool.getMinThreadCount());
		assertEquals(6, defaultPool.getMaxThreadCount());
	}

	/** the org section written back keeps the user it was read with and the changed database type */
	@Test
	public void orgSectionWrittenBackKeepsItsValues() throws Exception {
		Element element = XMLUtil.newDocument().createElement("org");
		element.setAttribute("orgClass", "x");
		element.setAttribute("dbType", "4");
		element.setAttribute("user", "wf");
		CommonOrgInfo org = new CommonOrgInfo();
		org.read(element);
		org.setDbType(2);
		org.write();
		assertEquals("wf", element.getAttribute("user"));
		assertEquals("2", element.getAttribute("dbType"));
	}

	/** a log4j appender written back keeps its layout's params */
	@Test
	public void log4jAppenderKeepsItsLayoutParamsOnWrite() throws Exception {
		Element appender = XMLUtil.parse((
				"<appender name=\"file\" class=\"org.apache.log4j.FileAppender\"><param name=\"File\" value=\"u.log\"/>"
				+ "<layout class=\"org.apache.log4j.PatternLayout\"><param name=\"ConversionPattern\" value=\"%m%n\"/>"
				+ "</layout></appender>")).getDocumentElement();
		Log4JAppender cfg = new Log4JAppender();
		cfg.read(appender);
		cfg.write();
		Element layout = (Element) appender.getElementsByTagName("layout").item(0);
		assertEquals("%m%n", ((Element) layout.getElementsByTagName("param").item(0)).getAttribute("value"));
	}

	/** a log4j category written back keeps each of its appender refs */
	@Test
	public void log4jCategoryKeepsAllItsAppenderRefsOnWrite() throws Exception {
		Element category = XMLUtil.parse("<category name=\"wf\"><priority value=\"info\"/>"
				+ "<appender-ref ref=\"console\"/><appender-ref ref=\"file\"/></category>").getDocumentElement();
		Log4JCategory cfg = new Log4JCategory();
		cfg.read(category);
		cfg.write();
		assertTrue(XMLUtil.documentToString(category.getOwnerDocument()).endsWith("<category name=\"wf\">"
				+ "<priority value=\"info\"/><appender-ref ref=\"console\"/><appender-ref ref=\"file\"/></category>"));
	}
}
