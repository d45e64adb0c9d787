/*
 * Lazily created singleton standing for a cached null; getInstance is synchronized so concurrent
 * first calls share one instance.
 */
package com.neusoft.uniflow.common.cache;

import java.io.Serializable;

public final class NullObject implements Serializable {

	private static NullObject _singleton;

	private NullObject() {
	}

	public static synchronized NullObject getInstance() {
		if (_singleton == null)
			_singleton = new NullObject();
		return _singleton;
	}
}
