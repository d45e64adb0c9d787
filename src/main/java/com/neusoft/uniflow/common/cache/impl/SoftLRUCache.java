/*
 * Keeps Cachable values behind soft references in a SequencedHashMap and, when pruning is on,
 * evicts from the first key of that sequence. Most public calls first drain mQueue, removing
 * entries whose referents the garbage collector cleared. put prunes to the low watermark before
 * storing a new SoftValue registered with that queue. The byte total is the inherited mTotalBytes,
 * updated only when bObjectCount is false. Every public method except keySet synchronizes on the
 * cache instance.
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
 * <strong>SoftLRUCache</strong>
 * 
 * LRU-based cache implementation using soft links.
 * 
 * </p>
 * 
 */
public class SoftLRUCache extends BaseCache {

	public static final String POLICY = "soft-lru";

	private static boolean DEBUG = false;

	/**
	 * True only when setAttributes finds a high watermark above zero; without it put never evicts.
	 */
	boolean bPrune;

	SequencedHashMap mMap = new SequencedHashMap(0x3e9);

	ReferenceQueue mQueue = new ReferenceQueue();

	private class Enumerator implements Enumeration {

		public boolean hasMoreElements() {
			if (next < size)
				return true;
			return false;
		}

		/**
		 * Throws the ArrayList IndexOutOfBoundsException once next reaches size.
		 */
		public Object nextElement() {
			return list.get(next++);
		}

		ArrayList list;

		int next;

		int size;

		/**
		 * Built under the cache lock held by elements(), so it is a fixed snapshot. Entries whose
		 * soft referent is gone are left out, and each kept one is wrapped with its key as a
		 * BaseCache.Entry.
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
		// Checked once when the class loads; "true" or "on", ignoring case, enables the console
		// traces.
		String debug = System.getProperty("uniflow.cache.debug");
		if ("true".equalsIgnoreCase(debug) || "on".equalsIgnoreCase(debug))
			DEBUG = true;
	}

	public String getPolicy() {
		return "soft-lru";
	}

	public synchronized int count() {
		processQueue();
		return mMap.size();
	}

	/**
	 * Unsynchronized and returns the live key view, which may include keys whose values were
	 * cleared but not yet drained.
	 */
	public Set keySet() {
		if (mMap == null)
			mMap = new SequencedHashMap();
		return mMap.keySet();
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
	 * No queue draining here: a cleared value still in the map is reported as a miss and returned
	 * as null.
	 */
	public synchronized Cachable get(Object key) {
		SoftValue sv = (SoftValue) mMap.get(key);
		if (sv != null) {
			Cachable ce = (Cachable) sv.get();
			if (ce != null) {
				if (DEBUG)
					System.out.println((new StringBuffer(
							"SoftLRUCache: fetch from cache [ ")).append(key)
							.append(" ]").toString());
				nHits++;
			} else {
				if (DEBUG)
					System.out.println((new StringBuffer(
							"SoftLRUCache: missed fetch [ ")).append(key)
							.append(" ]").toString());
				nMisses++;
			}
			return ce;
		} else {
			if (DEBUG)
				System.out.println((new StringBuffer(
						"SoftLRUCache: missed fetch [ ")).append(key).append(
						" ]").toString());
			nMisses++;
			return null;
		}
	}

	public synchronized Cachable put(Object key, Cachable value) {
		processQueue();
		// With HWM 50 and LWM 40 in count mode, reaching 50 entries removes first-sequenced keys
		// until 40 remain, so the new entry gives 41. In byte mode removal stops at or below LWM
		// bytes, or when the map empties.
		if (bPrune) {
			if (bObjectCount) {
				if (mMap.size() >= mHighWatermark) {
					while (mMap.size() > mLowWatermark)
						__remove(mMap.getFirstKey());
				}
			} else if (mTotalBytes >= mHighWatermark) {
				do {
					if (mTotalBytes <= mLowWatermark)
						break;
					__remove(mMap.getFirstKey());
				} while (mMap.size() != 0);
			}
		}
		nPuts = nPuts + 1;
		// Overwriting a key subtracts the old value's bytes from mTotalBytes.
		SoftValue prev = (SoftValue) mMap.put(key, SoftValue.create(key, value,
				mQueue));
		CacheObjectAttributes attrs = value.getElementAttributes();
		if (!bObjectCount) {
			if (prev != null)
				mTotalBytes = (int) ((long) mTotalBytes - prev.getSize());
			mTotalBytes += attrs.getSize();
		}
		if (DEBUG) {
			if (bObjectCount)
				System.out.println((new StringBuffer("SoftLRUCache: adding "))
						.append("to cache [ ").append(key).append(" ], count ")
						.append(mMap.size()).toString());
			else
				System.out.println((new StringBuffer("SoftLRUCache: adding "))
						.append("to cache [ ").append(key).append(", ").append(
								attrs.getSize()).append(" bytes ]").append(
								", count ").append(mMap.size()).append(
								", size ").append(mTotalBytes).toString());
		}
		// Gives back the old value only while its referent survives; a cleared one yields null.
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
	 * Only updates the byte total and traces; removing sv from mMap is the caller's job.
	 */
	private Cachable __remove(SoftValue sv) {
		if (sv == null)
			return null;
		Object key = sv.getKey();
		if (!bObjectCount) {
			mTotalBytes = (int) ((long) mTotalBytes - sv.getSize());
			if (DEBUG)
				System.out
						.println((new StringBuffer("SoftLRUCache: "))
								.append("removing from cache [ ").append(key)
								.append(", ").append(sv.getSize()).append(
										" bytes ]").append(", count ").append(
										mMap.size()).append(", size ").append(
										mTotalBytes).append(" bytes")
								.toString());
		} else if (DEBUG)
			System.out.println((new StringBuffer("SoftLRUCache: "))
					.append("removing from cache [ ").append(key).append(
							" ], count ").append(mMap.size()).toString());
		return (Cachable) sv.get();
	}

	public synchronized void clear() {
		processQueue();
		mMap.clear();
		super.clear();
	}

	public synchronized Enumeration elements() {
		return new Enumerator();
	}

	public synchronized void setAttributes(Map attrs) {
		super.setAttributes(attrs);
		bPrune = mHighWatermark > 0;
		if (DEBUG)
			System.out.println((new StringBuffer("SoftLRUCache: "))
					.append("set cache attributes [ HWM=").append(
							mHighWatermark).append(", LWM=").append(
							mLowWatermark).append(", OBJCOUNT=").append(
							bObjectCount).append(" ] for ").append(getName())
					.toString());
	}

	/**
	 * Removes a dequeued reference only when it is still the map's current value for that key.
	 * This keeps a later put under the same key from being dropped or having its bytes subtracted.
	 */
	private void processQueue() {
		SoftValue sv;
		while ((sv = (SoftValue) mQueue.poll()) != null) {
			if (mMap.get(sv.getKey()) == sv) {
				mMap.remove(sv.getKey());
				__remove(sv);
			}
		}
	}
}
