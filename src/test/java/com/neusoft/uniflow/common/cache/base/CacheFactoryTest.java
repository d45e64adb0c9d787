package com.neusoft.uniflow.common.cache.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.neusoft.uniflow.common.cache.Cache;
import com.neusoft.uniflow.common.cache.CacheConstants;
import com.neusoft.uniflow.common.cache.CacheObject;
import com.neusoft.uniflow.common.cache.DefaultCacheObjectAttribute;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The caches CacheFactory makes by policy name: "lru" (the process definition cache) and "auto".
 */
public class CacheFactoryTest {

	private static CacheObject sized(String value, int size) {
		CacheObject object = new CacheObject(value);
		DefaultCacheObjectAttribute attr = new DefaultCacheObjectAttribute();
		attr.setSize(size);
		object.setElementAttributes(attr);
		return object;
	}

	private static Map attrs(String units, String high, String low) {
		Map attrs = new HashMap();
		attrs.put(CacheConstants.NAME, "test");
		attrs.put(CacheConstants.UNITS, units);
		attrs.put(CacheConstants.HIGH_WATERMARK, high);
		attrs.put(CacheConstants.LOW_WATERMARK, low);
		return attrs;
	}

	@Test
	public void lruDropsTheLeastRecentlyUsedAtTheHighWatermark() {
		Cache cache = CacheFactory.create("lru", attrs("units", "3", "2"));
		assertEquals("lru", cache.getStatistics().get("policy"));
		cache.put("a", sized("a", 0));
		cache.put("b", sized("b", 0));
		cache.put("c", sized("c", 0));
		// reading "a" makes "b" the least recently used
		assertNotNull(cache.get("a"));
		cache.put("d", sized("d", 0));
		assertNull(cache.get("b"));
		assertNotNull(cache.get("a"));
		assertNotNull(cache.get("d"));
	}

	@Test
	public void autoPolicyCountsBytesOfWhatItHolds() {
		Cache cache = CacheFactory.create("auto", attrs("bytes", "1000", "500"));
		assertEquals("auto", cache.getStatistics().get("policy"));
		CacheObject first = sized("a", 100);
		cache.put("a", first);
		cache.put("b", sized("b", 50));
		assertEquals(150, cache.size());
		// a replaced entry gives back its bytes
		assertSame(first, cache.put("a", sized("a2", 30)));
		assertEquals(80, cache.size());
		cache.remove("b");
		assertEquals(1, cache.count());
		assertEquals(30, cache.size());
	}

	@Test
	public void softLruGivesBackTheBytesOfAReplacedEntry() {
		Cache cache = CacheFactory.create("soft-lru", attrs("bytes", "1000", "500"));
		CacheObject first = sized("a", 100);
		cache.put("a", first);
		CacheObject second = sized("a2", 30);
		cache.put("a", second);
		assertEquals(30, cache.size());
	}

	@Test
	public void softFiloCountsNoBytesAfterReplaceAndClear() {
		Cache cache = CacheFactory.create("soft-filo", attrs("bytes", "1000", "500"));
		CacheObject first = sized("a", 100);
		cache.put("a", first);
		CacheObject second = sized("a2", 30);
		cache.put("a", second);
		assertEquals(30, cache.size());
		cache.clear();
		assertEquals(0, cache.size());
	}
}
