package com.neusoft.uniflow.appmgr.wsif.wsdl;

import com.neusoft.uniflow.wsdl.ExtendedWSDLDef;
import com.neusoft.uniflow.wsdl.ExtendedWSDLException;

import java.util.Iterator;
import java.util.List;

/**
 * This class handles interaction with the WSIF WSDL caching mechanisms.  All access to
 * the WSIF WSDL cache will pass against this class.
 */
public class WSDLCatalog
{
	/**
	 * Our resolver
	 */
	private WSDLResolver mResolver = new WSDLResolver();
	/**
	 * reference to WSDL Cache instance
	 */
	private IWSDLCache mCache;

	public synchronized void addWSDLCatalogEntries(List aEntities)
	{
		WSDLResolver.addWSDLCatalogEntries(aEntities, getResolver());
	}
	/**
	 * This method caches a WSDL given a logic key and a location type.  The logickey
	 * maps to the logickey in the WSDLEntity.
	 * 
	 * @param aLogicKey the logickey for the location specified
	 * @param aType the type of location that logicKey maps to
	 * @return ExtendedWSDLDef the WSDL represented as an ExtendedWSDLDef
	 * @throws Exception if there is an error loading the WSDL described by the logicKey
	 */
	public synchronized ExtendedWSDLDef loadWSDL(String aLogicKey, int aType)
			throws Exception
	{
		WSDLEntity entity = null;
		ExtendedWSDLDef def;

		// look up an entity already known to the resolver for this logic key
		entity = mResolver.getEntity(aLogicKey);

		def = null;

		// Only a key unknown to the resolver is loaded and cached here. A known key goes through
		// the cache, which reloads through the resolver on a miss.
		if (entity == null)
		{
			entity = new WSDLEntity(aLogicKey, aType);
			// A load failure here propagates to the caller. On the cache's reload path, a failure
			// is printed and null is returned instead.
			def = getResolver().newWSDLDef(entity);
			getWSDLCache().cacheWSDL(def, entity);
		}

		if (def == null)
		{
			def = getWSDLCache().getWSDL(entity);
		}
		
		return def;
	}

	public synchronized ExtendedWSDLDef makeCopy(ExtendedWSDLDef aDef)
			throws ExtendedWSDLException
	{
		return getResolver().makeCopy(aDef);
	}

	protected WSDLResolver getResolver()
	{
		return mResolver;
	}

	public IWSDLCache getWSDLCache()
	{
		// Created lazily over this catalog's own resolver, unless setCache supplied a cache first.
		if (mCache == null)
		{
			mCache = new BoundedWSDLCache(mResolver);
		}

		return mCache;
	}

	public void setCache(IWSDLCache aCache)
	{
		mCache = aCache;
	}

	public void flush(WSDLEntity aDeployment)
	{
		// Removes the def from the cache first, then the resolver's entry.
		getWSDLCache().removeWSDL(aDeployment);
		getResolver().removeEntry(aDeployment);
	}

	/**
	 * Casts an object returned by the iterator of getWSDLIterator to an ExtendedWSDLDef.
	 */
	public ExtendedWSDLDef dereferenceIteration(Object aIteration)
	{
		return (ExtendedWSDLDef) aIteration;
	}
	/**
	 * Returns an iteration of the WSDLs cached for the given namespace.  The returned objects
	 * can be passed to the dereferenceIteration method.
	 */
	public synchronized Iterator getWSDLIterator(String aNamespaceUri)
	{
		// This may load every def of the namespace through the resolver. With BoundedWSDLCache,
		// failed loads appear as nulls in a freshly built list.
		return getWSDLCache().getWSDL(aNamespaceUri).iterator();
	}

	public IWSDLStats getWSDLStats()
	{
		return getWSDLCache().getWSDLStats();
	}

	public void setCacheSize(int aSize)
	{
		// not implemented; the cache size is left unchanged
	}

	public int getCacheSize()
	{
		// Returns -1 when the cache has no limit.
		return getWSDLCache().getMaxCacheSize();
	}
}
