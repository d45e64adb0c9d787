package com.neusoft.uniflow.common.cache.impl;

import com.neusoft.uniflow.common.cache.Cachable;
import com.neusoft.uniflow.common.cache.base.BaseCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * <strong>LRUCache</strong>
 * 
 * Cache of the "lru" policy (the process definition cache): values are held strongly, in order
 * of last use, and a put that finds the cache at its high watermark (a count, or bytes) first
 * drops the least recently used entries down to the low watermark.
 * </p>
 */
public class LRUCache extends BaseCache {
	public static final String POLICY = "lru";

	/** access-ordered: get and put move an entry to the end */
	LinkedHashMap mMap = new LinkedHashMap(16, 0.75f, true);

	protected String getPolicy() {
		return POLICY;
	}

	public synchronized int count() {
		return mMap.size();
	}

	public synchronized int size() {
		return mTotalBytes;
	}

	public synchronized boolean isEmpty() {
		return mMap.isEmpty();
	}

	public synchronized Set keySet() {
		return mMap.keySet();
	}

	public synchronized Cachable get(Object key) {
		Cachable ce = (Cachable) mMap.get(key);
		if (ce != null)
			nHits++;
		else
			nMisses++;
		return ce;
	}

	public synchronized Cachable put(Object key, Cachable value) {
		Cachable prev = __remove(key);
		if (mHighWatermark > 0) {
			if (bObjectCount) {
				if (mMap.size() >= mHighWatermark)
					prune();
			} else if (mTotalBytes >= mHighWatermark) {
				prune();
			}
		}
		nPuts = nPuts + 1;
		mMap.put(key, value);
		if (!bObjectCount)
			mTotalBytes += value.getElementAttributes().getSize();
		return prev;
	}

	/**
	 * Drops the least recently used entries until the low watermark is reached.
	 */
	private void prune() {
		Iterator it = mMap.entrySet().iterator();
		while (it.hasNext() && (bObjectCount ? mMap.size() : mTotalBytes) > mLowWatermark) {
			Cachable ce = (Cachable) ((Map.Entry) it.next()).getValue();
			it.remove();
			if (!bObjectCount)
				mTotalBytes -= ce.getElementAttributes().getSize();
		}
	}

	public synchronized Cachable remove(Object key) {
		return __remove(key);
	}

	private Cachable __remove(Object key) {
		Cachable ce = (Cachable) mMap.remove(key);
		if (ce != null && !bObjectCount)
			mTotalBytes -= ce.getElementAttributes().getSize();
		return ce;
	}

	public synchronized void clear() {
		mMap.clear();
		super.clear();
	}

	/**
	 * A snapshot of the entries, least recently used first.
	 */
	public synchronized Enumeration elements() {
		return Collections.enumeration(new ArrayList(mMap.entrySet()));
	}
}
