package com.neusoft.uniflow.appmgr.wsif.wsdl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * LRUObjectCache is used to hold a pre-defined maximun number of objects.  When the cache
 * is full and an addition is requested, the least recently used object is disposed in favor
 * of the new addition.
 */
public class LRUObjectCache
{

	/**
	 * Access tracking variable.
	 */
	protected LinkedHashSet mAccessTracker;

	/**
	 * -1 means unlimited. With 0 the cache counts as always full.
	 */
	protected int mMaxSize;

	/**
	 * Storage for the objects
	 */
	protected Map mCache;

	/**
	 * Constructor for LRUObjectCache with aMaxSize
	 * 
	 * @param aMaxSize number of Objects that the LRUObjectCache should hold .
	 *            If -1 is specified there is no limit to the number of objects
	 *            in the cache.
	 */
	public LRUObjectCache(int aMaxSize)
	{
		super();

		mMaxSize = aMaxSize;
		mAccessTracker = new LinkedHashSet();
		mCache = new HashMap();

	}

	/**
	 * Retrieves object from the cache given the key
	 * 
	 * @param aKey
	 * @return the object that corresponds to the given key, or null if the key
	 *         does not exist
	 */
	public Object get(Object aKey)
	{
		Object cached = mCache.get(aKey);

		// A null value counts as a miss, so the key's recency is left unchanged.
		if (cached != null)
		{
			// Removing and re-adding moves the key to the end, which keeps the tracker ordered
			// oldest first.
			mAccessTracker.remove(aKey);
			mAccessTracker.add(aKey);
		}

		return cached;
	}

	/**
	 * Removes the object associated with the given key from the cache
	 * 
	 * @param aKey the key def to use to remove a corresponding Object
	 * @return the value to be remove or null if there is no value associated
	 *         with the key
	 */
	public Object remove(Object aKey)
	{
		mAccessTracker.remove(aKey);
		return mCache.remove(aKey);
	}

	/**
	 * adds the given key/value pair to the cache
	 * 
	 * @param aNewKey the lookup key to the value, or object
	 * @param aNewValue the object to cache
	 * @return the key of the oldest value removed, or null if no values were
	 *         removed
	 */
	public Object cache(Object aNewKey, Object aNewValue)
	{
		Object keyToRemove = null;

		// Replacing the value of an existing key keeps that key's place in the access order and
		// never evicts.
		if (!mCache.containsKey(aNewKey))
		{
			// The new key is tracked before the size check, so the tracker can hold one key over
			// the limit.
			mAccessTracker.add(aNewKey);
			keyToRemove = shouldRemoveOldest();
		}

		mCache.put(aNewKey, aNewValue);

		if (keyToRemove != null)
		{
			// shouldRemoveOldest has already taken the key out of the tracker; this call drops its
			// value.
			remove(keyToRemove);
		}

		return keyToRemove;
	}

	/**
	 * Determines if this cache grew beyond it's maximum size, determines the
	 * oldest item, and then attempts to remove the oldest object from the
	 * cache.
	 * 
	 * @return the key of the object removed
	 */
	protected Object shouldRemoveOldest()
	{
		Object oldestKey = null;

		if (isFull())
		{
			// the first key returned is the oldest
			Iterator iter = mAccessTracker.iterator();
			oldestKey = iter.next();
			iter.remove();

		}

		return oldestKey;
	}

	protected boolean isFull()
	{
		// -1 specified there is no limit
		if (mMaxSize == -1)
		{
			return false;
		}

		// If there cache has no size
		if (mMaxSize == 0)
		{
			return true;
		}

		// The new key is already counted, so ">" evicts exactly one when one past the limit. For
		// example, with a limit of 10, the 11th key makes the size 11 and evicts the oldest.
		if (mAccessTracker.size() > mMaxSize)
		{
			return true;
		}

		return false;
	}

	protected void setMaxSize(int aSize)
	{
		// must take action if user specifies a cache size that is less than the
		// current size
		if (aSize != -1 && aSize < mMaxSize)
		{
			dumpEntries(mMaxSize - aSize);
		}

		mMaxSize = aSize;
	}

	/**
	 * @return the maximum number of objects, or -1 if there is no limit
	 */
	public int getMaxSize()
	{
		return mMaxSize;
	}

	protected void dumpEntries(int aDumpFactor)
	{
		int i = 0;
		// This stops early when fewer keys are tracked than aDumpFactor.
		for (Iterator iter = mAccessTracker.iterator(); i < aDumpFactor
				&& iter.hasNext(); i++)
		{
			Object key = iter.next();
			mCache.remove(key);
			iter.remove();
		}

	}

}
