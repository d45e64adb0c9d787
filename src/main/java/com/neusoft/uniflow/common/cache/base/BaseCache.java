/*
 * Holds the configuration, statistics counters and value wrappers shared by concrete caches.
 * setAttributes turns a string attribute map into a name, a high and a low watermark and a
 * counting mode, and writes the effective watermarks back into the map. getStatistics reports
 * these values and the put, hit and miss counters as strings. SoftValue and Entry wrap cached
 * Cachables in soft references.
 */
package com.neusoft.uniflow.common.cache.base;

import com.neusoft.uniflow.common.cache.Cachable;
import com.neusoft.uniflow.common.cache.Cache;
import com.neusoft.uniflow.common.cache.CacheConstants;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * BaseCache定义了用于Cachable对象的一个Cache的公共部分. 
 */

public abstract class BaseCache implements Cache {
    protected String cacheName;
    protected long nPuts;
    protected long nHits;
    protected long nMisses;

    /**
     * True when watermarks count entries; false when they are byte totals scaled by the unit
     * factor.
     */
    protected boolean bObjectCount;
    protected int mHighWatermark;
    protected int mLowWatermark;
    protected int mTotalBytes;

    /**
     * Hash and size are captured at construction because the garbage collector may clear the
     * referent later, after which hashCode must stay stable and the size can no longer be read.
     */
    public static class SoftValue extends SoftReference {
        private int mHash;
        private Object mKey;
        private long mSize;

        protected static SoftValue create(Cachable object) {
            if (object == null)
                return null;
            return new SoftValue(object);
        }

        /**
         * A null key yields null; the key is kept so a reference later taken from refQueue can be
         * matched to its map entry.
         */
        public static SoftValue create(Object key, Cachable object,
                                       ReferenceQueue refQueue) {
            if (key == null)
                return null;
            return new SoftValue(key, object, refQueue);
        }

        public long getSize() {
            return mSize;
        }

        /**
         * Two wrappers are equal only if they are the same object, or if both referents are still
         * reachable and equal, so a cleared wrapper equals only itself.
         */
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof SoftValue))
                return false;
            Object t = this.get();
            Object u = ( (SoftValue) o).get();
            if ( (t == null) || (u == null))
                return false;
            if (t == u)
                return true;
            return t.equals(u);
        }

        public int hashCode() {
            return mHash;
        }

        public Object getKey() {
            return mKey;
        }

        protected SoftValue(Cachable object) {
            super(object);
            mHash = object.hashCode();
            mSize = object.getElementAttributes().getSize();
        }

        protected SoftValue(Cachable object, ReferenceQueue refQueue) {
            super(object, refQueue);
            mHash = object.hashCode();
            mSize = object.getElementAttributes().getSize();
        }

        protected SoftValue(Object key, Cachable object,
                            ReferenceQueue refQueue) {
            this(object, refQueue);
            mKey = key;
        }
    }

    /**
     * Presents a map entry whose value is a SoftValue as a key plus the dereferenced Cachable;
     * getValue is null once the referent has been cleared, and setValue is refused.
     */
    public static class Entry implements java.util.Map.Entry {

        java.util.Map.Entry ent;
        Object key;

        public Object getKey() {
            return key;
        }

        public Object getValue() {
            SoftValue sv = (SoftValue) ent.getValue();
            return sv == null ? null : sv.get();
        }

        public Object setValue(Object value) {
            throw new UnsupportedOperationException();
        }

        private static boolean valEquals(Object o1, Object o2) {
            return (o1 != null) ? o1.equals(o2) : (o2 == null);
        }

        public boolean equals(Object o) {
            if (! (o instanceof java.util.Map.Entry))
                return false;
            java.util.Map.Entry e = (java.util.Map.Entry) o;
            if (valEquals(key, e.getKey())
                && valEquals(getValue(), e.getValue())) {
                return true;
            } else {
                return false;
            }

        }

        public int hashCode() {
            Object v;
            return ( (key != null ? key.hashCode() : 0)
                    ^ ( (v = getValue()) != null ? v.hashCode() : 0));
        }

        public Entry(Object key, java.util.Map.Entry ent) {
            this.ent = ent;
            this.key = key;
        }
    }

    public String getName() {
        return cacheName;
    }

    public void setName(String name) {
        cacheName = name;
    }

    protected abstract String getPolicy();

    public void setAttributes(Map a) {
        String v = (String) a.get(CacheConstants.NAME);
        setName(v);

        //设置CacheObject高起高度量
        v = (String) a.get(CacheConstants.HIGH_WATERMARK);
        // A missing or non-numeric value makes parseInt throw, so the high watermark falls back to
        // 3000.
        int hwm;
        try {
            hwm = Integer.parseInt(v);
        } catch (Exception x) {
            hwm = 3000;
        }
        mHighWatermark = hwm;
        // Writes the effective value back into the caller's map, which therefore must be mutable;
        // values written back are the unscaled numbers, before units are applied.
        a.put(CacheConstants.HIGH_WATERMARK, String.valueOf(hwm));
        //设置cacheObject低起高度量
        v = (String) a.get(CacheConstants.LOW_WATERMARK);
        int lwm;
        try {
            lwm = Integer.parseInt(v);
            // The low watermark must lie strictly between 0 and the high one; otherwise it becomes
            // 75 percent of it, 2250 for a high watermark of 3000.
            if ( (lwm <= 0) || (lwm >= hwm)) {
                lwm = (int) (hwm * 0.75);
            }
        } catch (Exception x) {
            lwm = (int) (hwm * 0.75);
        }
        mLowWatermark = lwm;
        a.put(CacheConstants.LOW_WATERMARK, String.valueOf(lwm));

        //set units
        v = (String) a.get(CacheConstants.UNITS);
        boolean[] b = new boolean[1];
        int n = parseUnits(v, b);
        bObjectCount = b[0];
        // Byte mode scales both watermarks: units "k" with 3000 and 2250 gives 3,000,000 and
        // 2,250,000.
        if (!bObjectCount) {
            mHighWatermark *= n;
            mLowWatermark *= n;
        }
    }

    private int parseUnits(String unitname, boolean[] b) {
        if (unitname == null) {
            b[0] = true;
            return 1;
        }
        unitname = unitname.trim();
        if (Pattern.matches(unitname, "u|i|units|instances")) {
            b[0] = true;
            return 1;
        }
        // The whole trimmed string must match, ignoring case, so "K" and "kilobytes" give 1000 and
        // "bytes" gives 1 in byte mode, while "KB" matches nothing and falls through to entry
        // counting.
        Pattern p = Pattern.compile(
            "(bytes|k|kilobytes|m|megabytes|g|gigabytes)",
            Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(unitname);
        if (m.matches()) {
            unitname = m.group(1);
            if (unitname.startsWith("k") || unitname.startsWith("K"))
                return 1000;
            if (unitname.startsWith("m") || unitname.startsWith("M"))
                return 1000000;
            if (unitname.startsWith("g") || unitname.startsWith("G"))
                return 1000000000;
            return 1;
        }
        b[0] = true;
        return 1;
    }

    /**
     * Only the byte total kept here is reset; the counters and watermarks keep their values.
     */
    public void clear() {
        mTotalBytes = 0;
    }

    public synchronized Map getStatistics() {
        HashMap a = new HashMap();
        a.put(CacheConstants.NAME, getName());
        a.put("policy", getPolicy());
        a.put("count", String.valueOf(count()));
        // Watermarks reported here are the unit-scaled ones, unlike the unscaled values written
        // back by setAttributes, and size is shown only in byte mode.
        a.put("size", bObjectCount ? "n/a" : String.valueOf(size()));
        a.put("hwm", String.valueOf(mHighWatermark));
        a.put("lwm", String.valueOf(mLowWatermark));
        a.put(CacheConstants.UNITS, bObjectCount ? "units" : "bytes");
        a.put("puts", String.valueOf(nPuts));
        a.put("hits", String.valueOf(nHits));
        a.put("misses", String.valueOf(nMisses));
        return a;
    }
}
