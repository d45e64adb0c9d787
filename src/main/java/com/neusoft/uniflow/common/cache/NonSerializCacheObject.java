/*
 * Wraps an arbitrary value that may not be serializable, storing it through the Object overload of
 * setCacheObject. It substitutes the NullObject singleton for null and lazily creates default
 * attributes of size 1200.
 */
package com.neusoft.uniflow.common.cache;

import java.io.Serializable;

public class NonSerializCacheObject implements Cachable {

	private Object object = null;

	private CacheObjectAttributes attr = null;

	public NonSerializCacheObject() {
	}

	public NonSerializCacheObject(Object object) {
		setCacheObject(object);
	}

	public CacheObjectAttributes getElementAttributes() {
		if (attr == null) attr = new DefaultCacheObjectAttribute();
		return attr;
	}
	public void setElementAttributes(CacheObjectAttributes attr) {
		this.attr = attr;
	}
	public Object getRealObject() {
		return object;
	}

	public void setCacheObject(Object object) {
		if (object == null) {
			this.object = NullObject.getInstance();
		} else
			this.object = object;
	}

	public void setCacheObject(Serializable object) {
		System.out.println("---------The method don't implement------------");
	}
}
