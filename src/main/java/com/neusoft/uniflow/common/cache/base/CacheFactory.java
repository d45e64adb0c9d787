/*
 * Maps a lowercased policy name to a cache class, instantiates it through its no-argument
 * constructor and passes it the attribute map. Unknown names, and any failure while instantiating
 * or configuring, fall back to a SoftCache configured with the same map. The registry is filled
 * once by the static initializer.
 */
package com.neusoft.uniflow.common.cache.base;

import com.neusoft.uniflow.common.cache.Cache;
import com.neusoft.uniflow.common.cache.CachePolicy;
import com.neusoft.uniflow.common.cache.impl.SoftCache;

import java.util.HashMap;
import java.util.Map;

/**
 * CacheFactory用于根据缓存策略的名字创建一个 Cache
 * 并且将属性传送给这个新的cache,这是创建cache的全参数方法
 */

public class CacheFactory {
	public static Cache create(String policy, Map attrs) {
		policy = policy.toLowerCase();
		Cache cache = null;
		Class cl = (Class) mCaches.get(policy);
		if (cl != null){
			try {
				cache = (Cache) cl.newInstance();
				cache.setAttributes(attrs);
			}
			catch (Throwable t) {
				// setAttributes may already have written watermarks back into attrs, so the
				// fallback cache sees those values.
				t.printStackTrace();
				cache = new SoftCache();
				cache.setAttributes(attrs);
			}
		}
		else {
			cache = new SoftCache();
			cache.setAttributes(attrs);
		}
		return cache;
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, so any implementation that cannot be loaded
	 * makes the factory's class initialization fail.
	 */
	static Class classGenerator(String className){
		try{
			return Class.forName(className);
		}catch(ClassNotFoundException ex){
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Declared before the static block so the map exists when the block runs, since static
	 * initializers run in textual order.
	 */
	static HashMap mCaches = new HashMap();
	static Class LRUCacheInstance;
	static Class SoftCacheInstance;
	static Class SoftFILOCacheInstance;
	static Class SoftLRUCacheInstance;
	static Class StandCacheInstance;
	static {
		mCaches.put(CachePolicy.LRU, (LRUCacheInstance == null) ? (LRUCacheInstance = classGenerator(
						"com.neusoft.uniflow.common.cache.impl.LRUCache"
						)) : LRUCacheInstance);
		mCaches.put(CachePolicy.AUTO, (SoftCacheInstance == null) ? (SoftCacheInstance = classGenerator(
						"com.neusoft.uniflow.common.cache.impl.SoftCache"
						)) : SoftCacheInstance);
		mCaches.put(CachePolicy.SOFT_FILO, (SoftFILOCacheInstance == null) ? (SoftFILOCacheInstance = classGenerator(
						"com.neusoft.uniflow.common.cache.impl.SoftFILOCache"
						)): SoftFILOCacheInstance);
		mCaches.put(CachePolicy.SOFT_LRU,(SoftLRUCacheInstance == null) ?  (SoftLRUCacheInstance = classGenerator(
						"com.neusoft.uniflow.common.cache.impl.SoftLRUCache"
						)): SoftLRUCacheInstance);
		// "hybrid" reuses the class already loaded for "soft-lru", so both names create
		// SoftLRUCache.
		mCaches.put(CachePolicy.HYBRID,(SoftLRUCacheInstance == null) ?  (SoftLRUCacheInstance = classGenerator(
						"com.neusoft.uniflow.common.cache.impl.SoftLRUCache"
						)): SoftLRUCacheInstance);
		mCaches.put(CachePolicy.STAND,(StandCacheInstance == null) ? (StandCacheInstance = classGenerator(
						"com.neusoft.uniflow.common.cache.impl.StandCache"
						)): StandCacheInstance);
	}
}
