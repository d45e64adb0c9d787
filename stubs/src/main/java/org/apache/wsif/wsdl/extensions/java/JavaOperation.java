/*
 * Stands in for Apache WSIF (not served by Maven Central): <java:operation methodName=".."
 * methodType="instance|static|constructor" parameterOrder="a b" returnPart=".."/>, the method a
 * binding operation calls.
 */
package org.apache.wsif.wsdl.extensions.java;

import org.apache.wsif.wsdl.extensions.WSIFExtensionSerializer;
import org.apache.wsif.wsdl.extensions.WSIFExtensibilityElement;

public class JavaOperation extends WSIFExtensibilityElement {

	private String mMethodName;

	private String mMethodType;

	private String mParameterOrder;

	private String mReturnPart;

	public JavaOperation() {
		super(WSIFExtensionSerializer.NS_URI_JAVA, "operation");
	}

	public String getMethodName() {
		return mMethodName;
	}

	public void setMethodName(String aMethodName) {
		mMethodName = aMethodName;
	}

	public String getMethodType() {
		return mMethodType;
	}

	public void setMethodType(String aMethodType) {
		mMethodType = aMethodType;
	}

	/**
	 * Names of the input parts, separated by blanks, in the order of the method's arguments.
	 */
	public String getParameterOrder() {
		return mParameterOrder;
	}

	public void setParameterOrder(String aParameterOrder) {
		mParameterOrder = aParameterOrder;
	}

	/**
	 * The output part that takes the method's result; when null the first output part does.
	 */
	public String getReturnPart() {
		return mReturnPart;
	}

	public void setReturnPart(String aReturnPart) {
		mReturnPart = aReturnPart;
	}
}
