package com.neusoft.uniflow.appmgr.wsif.wsdl;

import com.neusoft.uniflow.wsdl.ExtendedWSDLDef;
import com.neusoft.uniflow.wsdl.ExtendedWSDLException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds up to DEFAULT_MAX_VALUE (10) defs in an LRU. Two maps index entities by target namespace.
 * Eviction from the LRU leaves those maps alone, so a namespace lookup reloads an evicted def
 * through the resolver.
 */
public class BoundedWSDLCache implements IWSDLCache
{

	public static final int DEFAULT_MAX_VALUE = 10;

	protected LRUObjectCache mLru;

	protected Map mNsToEntities = new HashMap();

	protected Map mEntityToNamespace = new HashMap();

	protected IWSDLStats mWsdlStats;

	protected int mKeyValue;

	/**
	 * Need to reference the mLru WSDL resolver if we miss on the mLru and need
	 * get a new wsdl
	 */
	protected WSDLResolver mResolver;

	/**
	 * Constructor for BoundedWSDLCache.
	 * 
	 * @param aResolver the resolver used to create WSDLs from their
	 *            WSDLEntities
	 */
	public BoundedWSDLCache(WSDLResolver aResolver)
	{
		super();

		mLru = new LRUObjectCache(DEFAULT_MAX_VALUE);
		mResolver = aResolver;
	}

	/**
	 * @see com.neusoft.uniflow.appmgr.wsif.wsdl.IWSDLCache#cacheWSDL(ExtendedWSDLDef,
	 *      WSDLEntity)
	 */
	public void cacheWSDL(ExtendedWSDLDef aDef, WSDLEntity aEntity)
	{
		// aDef must not be null, because its target namespace is read here and below. A def
		// without a namespace is grouped under the null key, which HashMap accepts.
		cacheKey(aDef, aEntity);
		// Caching here may evict the least recently used def. The namespace index keeps the
		// evicted entity.
		mLru.cache(aEntity, aDef);
		mEntityToNamespace.put(aEntity, aDef.getTargetNamespace());
	}

	/**
	 * Stores a WSDLEntity, keyed by namespaceUri
	 * 
	 * @param aDef
	 * @param aEntity
	 */
	protected void cacheKey(ExtendedWSDLDef aDef, WSDLEntity aEntity)
	{
		String ns = aDef.getTargetNamespace();
		Set existingEntities = (Set) mNsToEntities.get(ns);

		if (existingEntities == null)
		{
			existingEntities = new HashSet();
			mNsToEntities.put(ns, existingEntities);
		}

		existingEntities.add(aEntity);
	}

	/**
	 * @see com.neusoft.uniflow.appmgr.wsif.wsdl.IWSDLCache#getWSDL(WSDLEntity)
	 */
	public ExtendedWSDLDef getWSDL(WSDLEntity aKey)
	{
		return getDefFromCache(aKey);
	}

	/**
	 * @see com.neusoft.uniflow.appmgr.wsif.wsdl.IWSDLCache#getWSDL(String)
	 */
	public Collection getWSDL(String aNamespaceUri)
	{
		Set keys = (Set) mNsToEntities.get(aNamespaceUri);
		List defs = new ArrayList();

		// An unknown namespace yields an empty list rather than null.
		if (keys == null)
		{
			return defs;
		}

		for (Iterator iter = keys.iterator(); iter.hasNext();)
		{
			WSDLEntity key = (WSDLEntity) iter.next();
			// Each key may trigger a resolver load and evict another def. A def that fails to load
			// is added as null.
			defs.add(getDefFromCache(key));
		}

		return defs;

	}

	/**
	 * if the WSDL given by the WSDLEntity is not in the mLru, it will load the
	 * ExtendedWSDLDef from disk and put it into the mLru
	 */
	protected ExtendedWSDLDef getDefFromCache(WSDLEntity aKey)
	{

		ExtendedWSDLDef def = (ExtendedWSDLDef) mLru.get(aKey);

		// A failed load caches null. The next lookup therefore misses again and retries, while the
		// entry still holds an LRU slot.
		if (def == null)
		{
			def = getDefFromLocation(aKey);
			mLru.cache(aKey, def);

			if (getWSDLStats() != null)
			{
				getWSDLStats().logDiskRead(def);
			}
		}

		// Every lookup is counted, so total reads minus disk reads gives the cache hits.
		if (getWSDLStats() != null)
		{
			getWSDLStats().logTotalRead(def);
		}

		return def;
	}

	private ExtendedWSDLDef getDefFromLocation(WSDLEntity aKey)
	{
		ExtendedWSDLDef def = null;
		try
		{
			def = mResolver.newWSDLDef(aKey);
		} catch (ExtendedWSDLException e)
		{
			// A resolver failure is printed and swallowed, and the caller gets null.
			e.printStackTrace();
		}

		return def;
	}

	/**
	 * Removes the ExtendedWSDLDef identified by the given WSDLEntity from the
	 * cache
	 * 
	 * @param aKey the WSDLEntity identifiying the WSDL to remove
	 */
	public ExtendedWSDLDef removeWSDL(WSDLEntity aKey)
	{
		ExtendedWSDLDef def = (ExtendedWSDLDef) mLru.remove(aKey);
		String namespace = (String) mEntityToNamespace.remove(aKey);

		// The namespace is null for entities only ever loaded on a miss, because only cacheWSDL
		// records one.
		if (namespace != null)
		{
			Set keys = (Set) mNsToEntities.get(namespace);
			keys.remove(aKey);

			// Dropping an emptied namespace makes getWSDL(String) return an empty list for it.
			if (keys.isEmpty())
			{
				mNsToEntities.remove(namespace);
			}
		}
				
		return def;
	}

	/**
	 * Shrinking drops the oldest entries at once, and -1 lifts the limit.
	 */
	public void setMaxCacheSize(int aMaxValue)
	{
		mLru.setMaxSize(aMaxValue);
	}

	public int getMaxCacheSize()
	{
		return mLru.getMaxSize();
	}

	public IWSDLStats getWSDLStats()
	{
		return mWsdlStats;
	}

	/**
	 * Sets the stats used to log read information for this cache.
	 */
	public void setWSDLStats(IWSDLStats aStats)
	{
		mWsdlStats = aStats;
	}
	
	
}
