package com.neusoft.uniflow.api.calendar;

import com.neusoft.org.NWOrg;
import com.neusoft.uniflow.common.NWException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * It holds a singleton instance of the Workflow Calendar Manager
 * after loaded it at the first time to increase performance.
 * <P>
 * The calendar manager and calendar category evaluator classes are read
 * from calendar.properties. If a class can not be loaded, the error is
 * rethrown to the caller.
 *
 */
public class NWCalendarManagerFactory {

	private static NWCalendarManager instance = null;
	private static NWCalendarCategoryEvaluator evaluator = null;
	private static NWTimerAdaptor timerAdaptor = null;

	/**
	 * Lazily creates one shared manager. There is no synchronisation, so concurrent first calls
	 * may each create an instance.
	 */
	public static NWCalendarManager getCalendarManager()
		throws NWException {

		if (instance == null) {
			instance = newInstance();
		}

		return instance;
	}

	public static NWCalendarCategoryEvaluator getCalendarCategoryEvaluator(NWOrg org)
		throws Exception {

		// The cached evaluator is reused only for the same org object; a different org replaces it
		// for all callers.
		if (evaluator == null || evaluator.getOrg() != org) {
			evaluator = createCalendarCategoryEvaluator();
			// init must follow construction because the class is created by reflection with its
			// no-argument constructor.
			evaluator.init(org, getTimerAdaptor());
		}
		return evaluator;
	}

	public static NWTimerAdaptor getTimerAdaptor() throws Exception {
		if (timerAdaptor == null ) {
			// The timer adaptor wraps the shared manager, so it triggers manager loading on first
			// use.
			timerAdaptor = new NWDefaultTimerAdaptor(getCalendarManager());
		}
		
		return timerAdaptor;
	}


	private static NWCalendarCategoryEvaluator createCalendarCategoryEvaluator()
		throws Exception {

		NWCalendarCategoryEvaluator instance = null;
		try {
			String className = findCalendarCategoryImpl();

			// Class name comes from calendarCategoryImpl in calendar.properties. A missing key
			// gives null, and forName then fails.
			Class clz = Class.forName(className);
			instance = (NWCalendarCategoryEvaluator) clz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(
				"A error occurs when loading calendar category "
					+ "evaluator class,"
					+ "default evaluator is loaded.");
			// The exception is rethrown despite the printed message; no fallback evaluator is
			// created.
			throw e;
		}

		return instance;

	}

	/**
	 * Read through the property files and instantiate the calendar manager
	 * implementation.
	 * @return
	 * @throws NWException
	 */
	private static NWCalendarManager newInstance() throws NWException {

		NWCalendarManager instance = null;
		try {
			// Parse the configuration file
			String className = findCalendarManagerImpl();
			// Class name comes from calendarManagerImpl. The class needs a public no-argument
			// constructor.
			Class clz = Class.forName(className);
			instance = (NWCalendarManager) clz.newInstance();

		} catch (Exception ex1) {
			ex1.printStackTrace();
			System.out.println(
				"A error occurs when loading calendar manager class,"
					+ "default manager is loaded.");
			// The load failure is rethrown as NWException, and instance stays null, so the next
			// call retries the load.
			throw new NWException(ex1);
		}

		return instance;

	}

	/**
	 * Find the calendar manager class name.
	 * @return the name of the implementation of calendar manager
	 * @throws NWException
	 */
	private static String findCalendarManagerImpl() throws NWException {

		String className =
			getProperties("com/neusoft/uniflow/api/calendar/calendar.properties")
				.getProperty("calendarManagerImpl");

		return className;
	}

	/**
	 * Find the calendar category evaluator class name.
	 * @return The class name of the implementation of calendar evaluator
	 * @throws NWException
	 */
	private static String findCalendarCategoryImpl() throws NWException {

		String className =
			getProperties("com/neusoft/uniflow/api/calendar/calendar.properties")
				.getProperty("calendarCategoryImpl");

		return className;
	}


	// Used to load resources

	static Class factoryClass;

	private static InputStream getStream(String resource) {

		// The factory class is cached so its class loader is used to find the properties resource.
		Class c = factoryClass;

		if (c == null) {
			try {
				c = Class.forName("com.neusoft.uniflow.api.calendar.NWCalendarManagerFactory");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			factoryClass = c;
		}

		return c.getClassLoader().getResourceAsStream(resource);
	}

	private static Properties getProperties(String name)
		throws NWException {

		Properties properties = new Properties();
		try {
			// If the resource is absent, the stream is null and Properties.load throws
			// NullPointerException rather than IOException.
			properties.load(getStream(name));
		} catch (IOException ioex) {
			throw new NWException(
				new StringBuffer("couldn't load properties file '").append(
					name).append("'").toString());
		}
		return properties;
	}
}
