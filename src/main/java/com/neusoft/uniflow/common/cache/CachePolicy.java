/*
 * Policy names looked up by CacheFactory.create after lowercasing; "auto" yields SoftCache, and
 * "hybrid" shares SoftLRUCache with "soft-lru".
 */
package com.neusoft.uniflow.common.cache;

/**
 * 缓存策略名称
 */

public interface CachePolicy {
	public static final String LRU = "lru";

	public static final String AUTO = "auto";

	public static final String SOFT_FILO = "soft-filo";

	public static final String SOFT_LRU = "soft-lru";

	public static final String HYBRID = "hybrid";

	public static final String STAND = "stand";
}
