/*
 * Mutable attribute holder whose size starts at 1200 until setSize changes it.
 */
package com.neusoft.uniflow.common.cache;

public class DefaultCacheObjectAttribute implements CacheObjectAttributes {
	private int size = 1200;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

}
