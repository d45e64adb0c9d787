/*
 * Keeps Cachable values behind soft references in a SequencedHashMap and, when pruning is on,
 * evicts from the last key of that sequence. Most public calls first drain mQueue, so entries
 * whose values the garbage collector cleared are dropped and their bytes subtracted. put then
 * prunes down to the low watermark and stores a new SoftValue tied to mQueue. mTotalBytes is kept
 * only when sizes rather than object counts are measured. Every public method except keySet
 * synchronizes on the cache, so the map, queue and byte total share one lock.
 */
package com.neusoft.uniflow.common.cache.impl;

import com.neusoft.uniflow.common.cache.Cachable;
import com.neusoft.uniflow.common.cache.CacheObjectAttributes;
import com.neusoft.uniflow.common.cache.base.BaseCache;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.SequencedHashMap;

/**
 * <p>
 * <strong>SoftFILOCache</strong>
 * 
 * FILO-based cache implementation using soft links.
 * 
 * </p>
 * 
 */
public class SoftFILOCache extends BaseCache {

	public static final String POLICY = "soft-filo";

	private static boolean DEBUG = false;

	/**
	 * Set by setAttributes: true only when the high watermark is above zero; put never evicts
	 * while it is false.
	 */
	boolean bPrune;

	SequencedHashMap mMap = new SequencedHashMap(0x3e9);

	ReferenceQueue mQueue = new ReferenceQueue();

	/**
	 * Running sum of live entry sizes, kept only when bObjectCount is false; in count mode it
	 * stays 0.
	 */
	int mTotalBytes;

	private class Enumerator implements Enumeration {

		public boolean hasMoreElements() {
			if (next < size)
				return true;
			return false;
		}

		/**
		 * Reading past size throws the ArrayList IndexOutOfBoundsException, so callers must check
		 * hasMoreElements first.
		 */
		public Object nextElement() {
			return list.get(next++);
		}

		ArrayList list;

		int next;

		int size;

		/**
		 * Runs inside the synchronized elements() call, so the list is a snapshot that later puts
		 * and removes do not change. An entry is skipped only when its SoftValue exists but its
		 * referent is cleared.
		 */
		Enumerator() {
			Set hashEntrySet = mMap.entrySet();
			list = new ArrayList(hashEntrySet.size());
			Iterator hi = hashEntrySet.iterator();
			while (hi.hasNext()) {
				Map.Entry ent = (Map.Entry) hi.next();
				SoftValue sv = (SoftValue) ent.getValue();
				Object v = null;
				// skip entries whose soft reference has been cleared
				if (sv != null && (v = sv.get()) == null)
					continue;
				list.add(new BaseCache.Entry(ent.getKey(), ent));
			}

			size = list.size();
		}
	}

	static {
		// Read once at class load: "true" or "on", in any letter case, turns on the console
		// traces.
		String debug = System.getProperty("uniflow.cache.debug");
		if ("true".equalsIgnoreCase(debug) || "on".equalsIgnoreCase(debug))
			DEBUG = true;
	}

	protected String getPolicy() {
		return "soft-filo";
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

	/**
	 * Not synchronized; returns the map's live key view, which can still hold keys whose values
	 * were cleared but not yet drained.
	 */
	public Set keySet() {
		if (mMap == null)
			mMap = new SequencedHashMap();
		return mMap.keySet();
	}

	/**
	 * Does not drain the queue, so a cleared entry found here counts as a miss and returns null,
	 * yet stays in the map until the next draining call.
	 */
	public synchronized Cachable get(Object key) {
		SoftValue sv = (SoftValue) mMap.get(key);
		if (sv != null) {
			Cachable ce = (Cachable) sv.get();
			if (ce != null) {
				if (DEBUG)
					System.out.println((new StringBuffer(
							"SoftFILOCache: fetch from cache [ ")).append(key)
							.append(" ]").toString());
				nHits++;
			} else {
				if (DEBUG)
					System.out.println((new StringBuffer(
							"SoftFILOCache: missed fetch [ ")).append(key)
							.append(" ]").toString());
				nMisses++;
			}
			return ce;
		} else {
			if (DEBUG)
				System.out.println((new StringBuffer(
						"SoftFILOCache: missed fetch [ ")).append(key).append(
						" ]").toString());
			nMisses++;
			return null;
		}
	}

	public synchronized Cachable put(Object key, Cachable value) {
		processQueue();
		// Example in count mode with HWM 100 and LWM 80: at 100 entries the last-sequenced keys
		// are removed one by one until 80 remain, and the new entry makes 81. In byte mode the
		// loop stops once the total is at or below LWM or the map is empty.
		if (bPrune)
			if (bObjectCount) {
				if (mMap.size() >= mHighWatermark)
					while (mMap.size() > mLowWatermark)
						__remove(mMap.getLastKey());
			} else if (mTotalBytes >= mHighWatermark) {
				do {
					if (mTotalBytes <= mLowWatermark)
						break;
					__remove(mMap.getLastKey());
				} while (mMap.size() != 0);
			}
		nPuts++;
		// Replacing a key subtracts the old value's size from mTotalBytes.
		SoftValue prev = (SoftValue) mMap.put(key, SoftValue.create(key, value,
				mQueue));
		if (prev != null && !bObjectCount)
			mTotalBytes = (int) ((long) mTotalBytes - prev.getSize());
		CacheObjectAttributes attrs = value.getElementAttributes();
		if (!bObjectCount)
			mTotalBytes += attrs.getSize();
		if (DEBUG)
			if (bObjectCount)
				System.out.println((new StringBuffer("SoftFILOCache: adding "))
						.append("to cache [ ").append(key).append(" ], count ")
						.append(mMap.size()).toString());
			else
				System.out.println((new StringBuffer("SoftFILOCache: adding "))
						.append("to cache [ ").append(key).append(", ").append(
								attrs.getSize()).append(" bytes ]").append(
								", count ").append(mMap.size()).append(
								", size ").append(mTotalBytes).toString());
		// Returns the replaced value only if its referent is still reachable; otherwise null, the
		// same as for a new key.
		return prev != null ? (Cachable) prev.get() : null;
	}

	public synchronized Cachable remove(Object key) {
		processQueue();
		return __remove(key);
	}

	private Cachable __remove(Object key) {
		SoftValue sv = (SoftValue) mMap.remove(key);
		return __remove(sv);
	}

	/**
	 * Adjusts only the byte total and traces; callers must already have taken sv out of mMap.
	 */
	private Cachable __remove(SoftValue sv) {
		if (sv == null)
			return null;
		Object key = sv.getKey();
		if (!bObjectCount) {
			mTotalBytes = (int) ((long) mTotalBytes - sv.getSize());
			if (DEBUG)
				System.out
						.println((new StringBuffer("SoftFILOCache: "))
								.append("removing from cache [ ").append(key)
								.append(", ").append(sv.getSize()).append(
										" bytes ]").append(", count ").append(
										mMap.size()).append(", size ").append(
										mTotalBytes).append(" bytes")
								.toString());
		} else if (DEBUG)
			System.out.println((new StringBuffer("SoftFILOCache: "))
					.append("removing from cache [ ").append(key).append(
							" ], count ").append(mMap.size()).toString());
		return (Cachable) sv.get();
	}

	public synchronized void clear() {
		processQueue();
		mMap.clear();
		mTotalBytes = 0;
		super.clear();
	}

	public synchronized Enumeration elements() {
		return new Enumerator();
	}

	public synchronized void setAttributes(Map attrs) {
		super.setAttributes(attrs);
		bPrune = mHighWatermark > 0;
		if (DEBUG)
			System.out.println((new StringBuffer("SoftFILOCache: "))
					.append("set cache attributes [ HWM=").append(
							mHighWatermark).append(", LWM=").append(
							mLowWatermark).append(", OBJCOUNT=").append(
							bObjectCount).append(" ] for ").append(getName())
					.toString());
	}

	/**
	 * A polled reference is dropped only if the map still holds that same SoftValue for its key. A
	 * newer value put under the key since then is left in place, and its bytes are not subtracted.
	 */
	private void processQueue() {
		SoftValue sv;
		while ((sv = (SoftValue) mQueue.poll()) != null)
			if (mMap.get(sv.getKey()) == sv) {
				mMap.remove(sv.getKey());
				__remove(sv);
			}
	}
}
