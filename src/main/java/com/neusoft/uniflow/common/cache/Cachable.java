/*
 * Pairs a cached value with its attributes; CacheObject stores through the Serializable overload,
 * NonSerializCacheObject through the Object one.
 */
package com.neusoft.uniflow.common.cache;

import java.io.Serializable;

/**
 *通用CacheCobject接口用于包含显示的对象和提供 CacheObjectAttribute
 *CacheObjectAttribute可通过get/setElementAttributes获得
 */

public interface Cachable extends Serializable {
	public CacheObjectAttributes getElementAttributes();

	public void setElementAttributes(CacheObjectAttributes attr);

	public Object getRealObject();

	public void setCacheObject(Object object);

	public void setCacheObject(Serializable object);
}
