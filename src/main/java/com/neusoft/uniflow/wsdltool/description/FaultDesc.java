package com.neusoft.uniflow.wsdltool.description;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.namespace.QName;

/**
 * An exception an operation declares, written as a fault whose message holds the exception's text
 * in a part named "message".
 */
public class FaultDesc implements Serializable {

	private String mClassName;

	private String mName;

	private ArrayList mParameters = new ArrayList();

	public FaultDesc(Class aException) {
		mClassName = aException.getName();
		mName = mClassName;
		ParameterDesc message = new ParameterDesc();
		message.setQName(new QName("", "message"));
		message.setJavaType(String.class);
		mParameters.add(message);
	}

	public String getClassName() {
		return mClassName;
	}

	public String getName() {
		return mName;
	}

	public void setName(String aName) {
		mName = aName;
	}

	public ArrayList getParameters() {
		return mParameters;
	}
}
