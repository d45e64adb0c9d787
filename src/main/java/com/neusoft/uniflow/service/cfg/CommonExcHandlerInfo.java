package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;

/**
 * Class CommonExcHandelInfo. A CommonExcHandelInfo object contains information
 * of the exception handler class.
 * 
 */
public class CommonExcHandlerInfo extends BaseInfo {
	/**
	 * the attribute name of the handler class.
	 */

	public static final String ExcHandler_CLASSNAME = "class";

	/**
	 * Name of the child element that holds the monitor settings.
	 */
	public static final String ExcHandler_Monitor = "monitor";

	/**
	 * The exception handler class.
	 */
	private static final String EXCEPTIONHANDLER_CLASS = "com.neusoft.uniflow.service.exception.appException.DefaultCustomizeHandler";

	private String className;

	/**
	 * he monitor information during handle exception.
	 */
	private ExcHandlerMonitorInfo monitorInfo = new ExcHandlerMonitorInfo();

	/**
	 * create the element <code>CommonExcHandelInfo</code> and using it.
	 * 
	 * @see com.neusoft.uniflow.service.cfg.BaseInfo#read(Element)
	 */
	public void read(Element element) {
		setElement(element);
		// With no element, the built-in default handler class is used and the monitor info gets
		// its null-element defaults.
		if (element == null) {
			setClassName(EXCEPTIONHANDLER_CLASS);
			getMonitorInfo().read(null);// create a default ExcHandlerMonitorInfo
		} else {
			// A present element with no class attribute gives an empty class name, not the
			// default.
			setClassName(element.getAttribute(ExcHandler_CLASSNAME));
			// create the element <code>ExcHandlerMonitorInfo</code> and using it

			Element monitorElement = (Element) element
					.getElementsByTagName(ExcHandler_Monitor).item(0);
			// Only the first "monitor" descendant is used; if there is none, null is passed and
			// handled by the monitor info.
			getMonitorInfo().read(monitorElement);
		}
	}

	/**
	 * Intentionally writes nothing, so changes to this section are never saved.
	 */
	public void write() {
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public ExcHandlerMonitorInfo getMonitorInfo() {
		return monitorInfo;
	}

	public void setMonitorInfo(ExcHandlerMonitorInfo monitorInfo) {
		this.monitorInfo = monitorInfo;
	}

}
