package com.neusoft.uniflow.common.cache.impl;

import com.neusoft.uniflow.common.cache.Cachable;
import com.neusoft.uniflow.common.cache.base.BaseCache;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.Enumeration;

/**
 * <p>
 * <strong>SoftCache</strong>
 * 
 * Cache of the "auto" policy, and CacheFactory's fallback: values are held through soft links
 * only, so the collector alone decides what leaves the cache; the watermarks prune nothing.
 * </p>
 */
public class SoftCache extends BaseCache {
	public static final String POLICY = "auto";

	HashMap mMap = new HashMap();

	ReferenceQueue mQueue = new ReferenceQueue();

	protected String getPolicy() {
		return POLICY;
	}

	public synchronized int count() {
		processQueue();
		return mMap.size();
	}

	public synchronized int size() {
		processQueue();
		return mTotalBytes;
	}

	public synchronized boolean isEmpty() {
		processQueue();
		return mMap.isEmpty();
	}

	public synchronized Set keySet() {
		processQueue();
		return mMap.keySet();
	}

	public synchronized Cachable get(Object key) {
		SoftValue sv = (SoftValue) mMap.get(key);
		Cachable ce = sv == null ? null : (Cachable) sv.get();
		if (ce != null)
			nHits++;
		else
			nMisses++;
		return ce;
	}

	public synchronized Cachable put(Object key, Cachable value) {
		processQueue();
		nPuts = nPuts + 1;
		Cachable prev = __remove((SoftValue) mMap.remove(key));
		mMap.put(key, SoftValue.create(key, value, mQueue));
		if (!bObjectCount)
			mTotalBytes += value.getElementAttributes().getSize();
		return prev;
	}

	public synchronized Cachable remove(Object key) {
		processQueue();
		return __remove((SoftValue) mMap.remove(key));
	}

	/**
	 * Takes the entry's bytes off the total; the entry is already out of the map.
	 */
	private Cachable __remove(SoftValue sv) {
		if (sv == null)
			return null;
		if (!bObjectCount)
			mTotalBytes = (int) ((long) mTotalBytes - sv.getSize());
		return (Cachable) sv.get();
	}

	public synchronized void clear() {
		processQueue();
		mMap.clear();
		super.clear();
	}

	/**
	 * A snapshot of the entries whose values are still held.
	 */
	public synchronized Enumeration elements() {
		processQueue();
		Vector list = new Vector(mMap.size());
		Iterator it = mMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry ent = (Map.Entry) it.next();
			if (((SoftValue) ent.getValue()).get() != null)
				list.add(new BaseCache.Entry(ent.getKey(), ent));
		}
		return list.elements();
	}

	/**
	 * Drops the entries whose values the collector cleared; runs under the cache lock.
	 */
	private void processQueue() {
		SoftValue sv;
		while ((sv = (SoftValue) mQueue.poll()) != null) {
			if (mMap.get(sv.getKey()) == sv)
				__remove((SoftValue) mMap.remove(sv.getKey()));
		}
	}
}
