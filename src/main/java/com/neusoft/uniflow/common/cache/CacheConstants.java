package com.neusoft.uniflow.common.cache;

/**
 * Attribute names used to configure a cache.
 */
public final class CacheConstants {
	/**
	 * Name:The Constant of cache corresponding Name(Id).
	 */
	public static final String NAME = "name";
	/**
	 * Name:The Constant of cache corresponding high-watermark.
	 */
	public static final String HIGH_WATERMARK = "high-watermark";
	/**
	 * Name:The Constant of cache corresponding low-watermark
	 */
	public static final String LOW_WATERMARK = "low-watermark";
	/**
	 * Name:The Constant of cache corresponding units.
	 */
	public static final String UNITS = "units";
}
