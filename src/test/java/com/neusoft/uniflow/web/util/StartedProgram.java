package com.neusoft.uniflow.web.util;

import com.neusoft.uniflow.misc.protection.LicenseTestSupport;
import com.neusoft.uniflow.persistence.TestDatabase;
import com.neusoft.uniflow.web.toollistener.NWEngineContextListner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

/**
 * For tests: the program's start as the web container runs it (its context listener), on a copy of
 * the web application whose connection points at the test database.
 */
public class StartedProgram {

	/** a copy of src/main/webapp's WEB-INF in a temp web application root, on the test database */
	public static File copyWebApp() throws Exception {
		Path source = new File("src/main/webapp/WEB-INF").toPath();
		Path root = Files.createTempDirectory("webapp");
		Path target = root.resolve("WEB-INF");
		try (Stream<Path> files = Files.walk(source)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = target.resolve(source.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(to);
				else
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		File conf = target.resolve("conf/unieap").toFile();
		TestDatabase.writeConfiguration(new File(conf, "connection"), new File(conf, "transaction"));
		return root.toFile();
	}

	/** the servlet context of a web application served from root: what the start asks of it */
	public static ServletContext context(final File root) {
		return (ServletContext) Proxy.newProxyInstance(StartedProgram.class.getClassLoader(),
				new Class[] { ServletContext.class }, (proxy, method, args) -> {
					if (method.getName().equals("getRealPath"))
						return new File(root, (String) args[0]).getPath();
					return null;
				});
	}

	/** the context listener's start of the web application at root */
	public static void start(File root) {
		new NWEngineContextListner().contextInitialized(new ServletContextEvent(context(root)));
	}

	/** a fresh test database, then the start behind the licence check (the test's own call) */
	public static void start() throws Exception {
		TestDatabase.create();
		File root = copyWebApp();
		LicenseTestSupport.passLicenseCheck();
		start(root);
	}

	/** the context listener's stop */
	public static void stop() {
		new NWEngineContextListner().contextDestroyed(null);
	}
}
