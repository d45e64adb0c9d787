package com.neusoft.uniflow.wsdltool.description;

import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * A parameter (or the return value) of an operation: its name, Java type, schema type and
 * direction.
 */
public class ParameterDesc implements Serializable {

	public static final byte IN = 1;

	public static final byte OUT = 2;

	public static final byte INOUT = 3;

	private QName mQName;

	private QName mTypeQName;

	private Class mJavaType;

	private byte mMode = IN;

	private boolean mIsReturn;

	/**
	 * The local part of the parameter's QName, which names its message part.
	 */
	public String getName() {
		return mQName == null ? null : mQName.getLocalPart();
	}

	public void setQName(QName aQName) {
		mQName = aQName;
	}

	/**
	 * The schema type; null lets the generator work it out from the Java type.
	 */
	public QName getTypeQName() {
		return mTypeQName;
	}

	public void setTypeQName(QName aTypeQName) {
		mTypeQName = aTypeQName;
	}

	public Class getJavaType() {
		return mJavaType;
	}

	public void setJavaType(Class aJavaType) {
		mJavaType = aJavaType;
	}

	public byte getMode() {
		return mMode;
	}

	public void setMode(byte aMode) {
		mMode = aMode;
	}

	public void setIsReturn(boolean aIsReturn) {
		mIsReturn = aIsReturn;
	}

	/**
	 * Parameters of a Java method travel in the message body and carry no documentation.
	 */
	public boolean isInHeader() {
		return false;
	}

	public boolean isOutHeader() {
		return false;
	}

	public String getDocumentation() {
		return null;
	}
}
