/*
 * Stands in for Apache WSIF (not served by Maven Central): <java:address className=".."
 * classPath=".." classLoader=".."/>, the class a Java port calls.
 */
package org.apache.wsif.wsdl.extensions.java;

import org.apache.wsif.wsdl.extensions.WSIFExtensionSerializer;
import org.apache.wsif.wsdl.extensions.WSIFExtensibilityElement;

public class JavaAddress extends WSIFExtensibilityElement {

	private String mClassName;

	private String mClassPath;

	private String mClassLoader;

	public JavaAddress() {
		super(WSIFExtensionSerializer.NS_URI_JAVA, "address");
	}

	public String getClassName() {
		return mClassName;
	}

	public void setClassName(String aClassName) {
		mClassName = aClassName;
	}

	public String getClassPath() {
		return mClassPath;
	}

	public void setClassPath(String aClassPath) {
		mClassPath = aClassPath;
	}

	public String getClassLoader() {
		return mClassLoader;
	}

	public void setClassLoader(String aClassLoader) {
		mClassLoader = aClassLoader;
	}
}
