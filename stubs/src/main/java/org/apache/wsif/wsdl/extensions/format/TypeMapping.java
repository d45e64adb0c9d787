/*
 * Stands in for Apache WSIF (not served by Maven Central): <format:typeMapping encoding=".."
 * style="..">, the format binding's list of typeMap elements.
 */
package org.apache.wsif.wsdl.extensions.format;

import java.util.List;
import java.util.Vector;

import org.apache.wsif.wsdl.extensions.WSIFExtensionSerializer;
import org.apache.wsif.wsdl.extensions.WSIFExtensibilityElement;

public class TypeMapping extends WSIFExtensibilityElement {

	private String mEncoding;

	private String mStyle;

	private List mMaps = new Vector();

	public TypeMapping() {
		super(WSIFExtensionSerializer.NS_URI_FORMAT, "typeMapping");
	}

	public String getEncoding() {
		return mEncoding;
	}

	public void setEncoding(String aEncoding) {
		mEncoding = aEncoding;
	}

	public String getStyle() {
		return mStyle;
	}

	public void setStyle(String aStyle) {
		mStyle = aStyle;
	}

	/**
	 * The TypeMap elements, in the order they were added or read.
	 */
	public List getMaps() {
		return mMaps;
	}

	public void addMap(TypeMap aMap) {
		mMaps.add(aMap);
	}
}
