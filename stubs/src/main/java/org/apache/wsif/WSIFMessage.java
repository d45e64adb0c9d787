/*
 * Stands in for Apache WSIF (not served by Maven Central): a message of named parts, for the WSDL
 * message it was made from. Primitive parts are kept as their wrapper objects.
 */
package org.apache.wsif;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.wsdl.Message;

public class WSIFMessage implements Serializable {

	private Message mDefinition;

	private Map mParts = new LinkedHashMap();

	public WSIFMessage(Message aDefinition) {
		mDefinition = aDefinition;
	}

	public Message getMessageDefinition() {
		return mDefinition;
	}

	/**
	 * The part values, in the order they were set.
	 */
	public Iterator getParts() {
		return mParts.values().iterator();
	}

	public Object getObjectPart(String aName) throws WSIFException {
		return mParts.get(aName);
	}

	public void setObjectPart(String aName, Object aValue) {
		mParts.put(aName, aValue);
	}

	/**
	 * A part that is not set, or holds another kind of value, throws.
	 */
	private Object getPart(String aName, Class aType) throws WSIFException {
		Object value = mParts.get(aName);
		if (!aType.isInstance(value))
			throw new WSIFException("Part " + aName + " holds " + value + ", not a " + aType.getName());
		return value;
	}

	public int getIntPart(String aName) throws WSIFException {
		return ((Number) getPart(aName, Integer.class)).intValue();
	}

	public void setIntPart(String aName, int aValue) {
		setObjectPart(aName, Integer.valueOf(aValue));
	}

	public short getShortPart(String aName) throws WSIFException {
		return ((Number) getPart(aName, Short.class)).shortValue();
	}

	public void setShortPart(String aName, short aValue) {
		setObjectPart(aName, Short.valueOf(aValue));
	}

	public byte getBytePart(String aName) throws WSIFException {
		return ((Number) getPart(aName, Byte.class)).byteValue();
	}

	public void setBytePart(String aName, byte aValue) {
		setObjectPart(aName, Byte.valueOf(aValue));
	}

	public char getCharPart(String aName) throws WSIFException {
		return ((Character) getPart(aName, Character.class)).charValue();
	}

	public void setCharPart(String aName, char aValue) {
		setObjectPart(aName, Character.valueOf(aValue));
	}

	public double getDoublePart(String aName) throws WSIFException {
		return ((Number) getPart(aName, Double.class)).doubleValue();
	}

	public void setDoublePart(String aName, double aValue) {
		setObjectPart(aName, Double.valueOf(aValue));
	}

	public float getFloatPart(String aName) throws WSIFException {
		return ((Number) getPart(aName, Float.class)).floatValue();
	}

	public void setFloatPart(String aName, float aValue) {
		setObjectPart(aName, Float.valueOf(aValue));
	}

	public long getLongPart(String aName) throws WSIFException {
		return ((Number) getPart(aName, Long.class)).longValue();
	}

	public void setLongPart(String aName, long aValue) {
		setObjectPart(aName, Long.valueOf(aValue));
	}
}
