package com.neusoft.uniflow.appmgr.wsif.wsdl;

import com.neusoft.uniflow.wsdl.ExtendedWSDLDef;

import java.util.Collection;

/**
 * This interface defines the Caching API for caching and retrieving of WSDLs
 * 
 */
public interface IWSDLCache
{

	/**
	 * Stores a WSDL in the cache. Key value is the given WSDLEntity.
	 * 
	 * @param aDef the WSDL represented as a ExtendedWSDLDef
	 * @param aEntity the key that uniquely identifies the WSDL
	 */
	void cacheWSDL(ExtendedWSDLDef aDef, WSDLEntity aEntity);

	/**
	 * Retrieves all the WSDLs keyed by the given namespaceUri. Note that this
	 * method will cause all of the WSDL to be created if it is not already in
	 * the cache.
	 * 
	 * @param aNamespaceUri targetnamespace uri of the WSDL(s) to retrieve
	 * @return a Collection of all the WSDL keyed by the given namespaceUri
	 */
	Collection getWSDL(String aNamespaceUri);

	/**
	 * Removes a WSDL from the cache. If the namespaceUri of the removed WSDL
	 * is no longer associated with any WSDLEntities, it needs to be removed
	 * as well.
	 * 
	 * @param aKey identifies the WSDL uniquely
	 * @return the WSDL associated with the identifer.
	 */
	ExtendedWSDLDef removeWSDL(WSDLEntity aKey);

	/**
	 * Retrieves the WSDL associated with the given WSDLEntity (i.e., logical
	 * identifier). This method creates the WSDLs ExtendedWSDLDef if it is not
	 * in this cache.
	 * 
	 * @param aKey uniquely identifies a WSDL
	 * @return the ExtendedWSDLDef associated with the given aKey
	 */
	ExtendedWSDLDef getWSDL(WSDLEntity aKey);

	/**
	 * Allow the user to reset the maximun size of the cache.
	 * @param aSize new cache size or -1 to specify no limit
	 */
	void setMaxCacheSize(int aSize);

	/**
	 * Returns the maximum number of WSDL that can be kept in the cache before 
	 * throwing oldest item out first.
	 * @return max number of WSDL in the cache, or -1 if there is no limit
	 */
	int getMaxCacheSize();

	/**
	 * Returns the WSDLStats of this IWSDLCache.  This can be null if no stats are available.
	 * 
	 * @return WSDLStats of this IWSDLCache
	 */
	IWSDLStats getWSDLStats();
}
