/*
 * Wraps a Serializable value for caching and stores the NullObject singleton in place of null, so
 * getRealObject then returns that singleton rather than null; attributes are created lazily with
 * size 1200.
 */
package com.neusoft.uniflow.common.cache;

import java.io.Serializable;

public class CacheObject implements Cachable {

	private Serializable object = null;

	private CacheObjectAttributes attr = null;

	public CacheObject() {
	}

	public CacheObject(Serializable object) {
		setCacheObject(object);
	}

	public CacheObjectAttributes getElementAttributes() {
		if (attr == null)
			attr = new DefaultCacheObjectAttribute();
		return attr;
	}

	public void setElementAttributes(CacheObjectAttributes attr) {
		this.attr = attr;
	}

	public Object getRealObject() {
		return object;
	}

	public void setCacheObject(Serializable object) {
		if (object == null) {
			this.object = NullObject.getInstance();
		} else
			this.object = object;
	}

	public void setCacheObject(Object object) {
		System.out
				.println("---------The method don't implement for CacheObject.setCacheObject(object o)------------");
	}

}
