/*
 * Defines a named cache mapping keys to Cachable wrappers, with counts, enumeration, configuration
 * through an attribute map and a statistics map that BaseCache builds.
 */
package com.neusoft.uniflow.common.cache;

import java.util.Enumeration;
import java.util.Map;
import java.util.Set;

/**
 * Cache接口定义了用于Cachable对象的一个cache. 
 * 所有的基类cache都将实现这个接口. 
 */

public interface Cache {
	public String getName();

	public int count();

	public int size();

	public boolean isEmpty();

	public Cachable get(Object key);

	public Cachable put(Object key, Cachable object);

	public Cachable remove(Object key);

	public void clear();

	public Enumeration elements();

	public Set keySet();

	public void setAttributes(Map attrs);

	public Map getStatistics();
}
