/*
 * Stores serialized Cachable elements in a data file and keeps a HashMap index from key to
 * DiskElementDescriptor, whose pos gives the element's offset. The index is written whole to the
 * key file at offset 0 after each change. The files, index, lock and byte counter are static, so
 * every instance shares them. Each constructor reopens both adapters and reloads or resets the
 * index. Writers take the write lock of a writer-preference read-write lock, and readers and the
 * enumerator take its read lock.
 */
package com.neusoft.uniflow.common.cache.impl;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.WriterPreferenceReadWriteLock;

import com.neusoft.uniflow.common.cache.Cachable;
import com.neusoft.uniflow.common.cache.base.BaseCache;
import com.neusoft.uniflow.common.cache.persist.CacheFileAdapter;
import com.neusoft.uniflow.common.cache.persist.DiskCacheException;
import com.neusoft.uniflow.common.cache.persist.DiskElementDescriptor;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * <strong>StandCache</strong>
 * 
 * Disk-backed cache implementation that stores serialized elements in a data
 * file and keeps the key index in a separate key file.
 * 
 * </p>
 * 
 */
public class StandCache extends BaseCache {

    /**
     * Static, so it reads the shared static index directly rather than through an instance.
     */
    private static class Enumerator implements Enumeration {

        public boolean hasMoreElements() {
            if (next < size)
                return true;
            return false;
        }

        public Object nextElement() {
            return list.get(next++);
        }

        ArrayList list;

        int next;

        int size;

        /**
         * If interrupted while waiting for the read lock, it restores the interrupt status and
         * yields an empty enumeration. Otherwise it copies the index entries and releases the lock
         * before returning.
         */
        Enumerator() {
            try {
                storageLock.readLock().acquire();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                list = new ArrayList();
                return;
            }
            try {
                Set hashEntrySet = mMap.entrySet();
                list = new ArrayList(hashEntrySet.size());
                Map.Entry ent;
                // Adds raw key-to-descriptor entries, taken under the storage read lock.
                for (Iterator hi = hashEntrySet.iterator(); hi.hasNext(); list
                        .add(ent)) {
                    ent = (Map.Entry) hi.next();
                }
            } finally {
                storageLock.readLock().release();
            }

            size = list.size();
        }
    }

    /**
     * Reassigned by every constructor call, so all instances use the adapters opened last.
     */
    private static transient CacheFileAdapter dataFile;

    private static transient CacheFileAdapter keyFile;

    private final File rafDir;

    private static HashMap mMap;

    private static final ReadWriteLock storageLock = new WriterPreferenceReadWriteLock();

    /**
     * Grows by each put's serialized length, including replacements of an existing key; only
     * removeAll sets it back to 0.
     */
    private static int currentSize;

    public StandCache() {
        String root = "";
        String tmp = System.getProperty("user.dir");
        if (tmp == null || tmp.equalsIgnoreCase("")) {
            tmp = System.getProperty("java.io.tmpdir");
        }
        if (tmp.endsWith("/") || tmp.endsWith("\\")) {
            root = (new StringBuffer(String.valueOf(tmp))).append(
                    "uniflow/cache").toString();
        } else {
            root = (new StringBuffer(String.valueOf(tmp))).append(
                    "/uniflow/cache").toString();
        }
        rafDir = new File(root);
        rafDir.mkdirs();
        dataFile = new CacheFileAdapter(new File(rafDir, "UFCache.data"));
        keyFile = new CacheFileAdapter(new File(rafDir, "UFCache.ukey"));
        if (keyFile.length() > 0L) {
            try {
                loadKeysFromFile();
            } catch (DiskCacheException e) {
                // An index that was never set before starts empty here.
                System.out.println("Can not load the data and key file on disk!");
                if (mMap == null)
                    mMap = new HashMap();
            }
            // An index that loaded empty has nothing that points into the data file, so the data
            // file is reset.
            if (mMap.size() == 0L)
                dataFile.reset();
        } else {
            // With an empty key file, any leftover data bytes cannot be reached and are discarded.
            mMap = new HashMap();
            if (dataFile.length() > 0L) {
                dataFile.reset();
            }
        }
    }

    /**
     * Replaces the shared index with the map read from offset 0 of the key file, or an empty map
     * if that read returns null. If interrupted while waiting for the lock, it prints the trace
     * and returns without loading.
     */
    private void loadKeysFromFile() throws DiskCacheException {
        try {
            storageLock.readLock().acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }
        try {
            mMap = (HashMap) keyFile.readObject(0L);
            if (mMap == null) {
                mMap = new HashMap();
            }
        } finally {
            storageLock.readLock().release();
        }
    }

    public Set keySet() {
        if (mMap == null) {
            try {
                loadKeysFromFile();
            } catch (DiskCacheException e) {
                e.printStackTrace();
            }
        }
        return mMap.keySet();
    }

    protected String getPolicy() {
        return "stand";
    }

    public int count() {
        return mMap.size();
    }

    /**
     * Counts index entries, not bytes, and returns 0 before any index exists.
     */
    public int size() {
        return mMap == null ? 0 : mMap.size();
    }

    public boolean isEmpty() {
        return mMap.isEmpty();
    }

    /**
     * Returns null on interrupt, on a disk error, or when the key is absent; all three look like a
     * miss to callers.
     */
    public Cachable get(Object obj) {
        try {
            storageLock.readLock().acquire();
        } catch (InterruptedException e) {
            System.out.println("The read was interrupted.");
            return null;
        }
        try {
            Cachable ce = (Cachable) readElement(obj);
            return ce;
        } catch (DiskCacheException e) {
            System.out.println("The disk operation throws exception.");
            e.printStackTrace();
            return null;
        } finally {
            storageLock.readLock().release();
        }
    }

    /**
     * Callers must hold at least the read lock, since this reads the shared index and data file.
     */
    Serializable readElement(Object key) throws DiskCacheException {

        DiskElementDescriptor ded = (DiskElementDescriptor) mMap.get(key);

        if (ded != null) {
            Serializable readObject = dataFile.readObject(ded.pos);
            return readObject;
        }

        return null;
    }

    /**
     * Returns the element passed in, not any value it replaced. Interrupt handling happens inside
     * doUpdate, so currentSize still grows if that write was skipped.
     */
    public Cachable put(Object obj, Cachable icacheelement) {
        byte data[] = CacheFileAdapter.serialize(icacheelement);
        int newSize = currentSize + data.length;
        doUpdate(obj, data);
        currentSize = newSize;
        return icacheelement;
    }

    /**
     * The new descriptor first points at the end of the data file. Example: an old entry of 200
     * bytes at pos 0 replaced by 150 bytes is rewritten at 0, but 250 bytes are appended at the
     * current file length. The whole index is then rewritten.
     */
    private void doUpdate(Object key, byte[] data) {
        try {
            storageLock.writeLock().acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }
        try {
            DiskElementDescriptor ded = new DiskElementDescriptor();
            ded.init(dataFile.length(), data);
            DiskElementDescriptor old = (DiskElementDescriptor) mMap.put(key,
                    ded);
            // reuse the old slot when the new data fits into it
            if (old != null && ded.len <= old.len) {
                ded.pos = old.pos;
            }
            dataFile.write(data, ded.pos);
            keyFile.writeObject(mMap, 0L);
        } finally {
            storageLock.writeLock().release();
        }
    }

    /**
     * Only drops the key from the index and persists it; the element's bytes stay in the data
     * file. Always returns null.
     */
    public Cachable remove(Object obj) {
        try {
            // An interrupt leaves the index untouched and keeps the thread's interrupt status.
            storageLock.writeLock().acquire();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        try {
            mMap.remove(obj);
            keyFile.writeObject(mMap, 0L);
        } finally {
            storageLock.writeLock().release();
        }
        return null;
    }

    /**
     * Clears the in-memory index before removeAll takes the write lock and resets both files.
     */
    public void clear() {
        try {
            mMap.clear();
            removeAll();
        } catch (DiskCacheException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the interrupt status and returns without resetting anything if it cannot get the
     * write lock.
     */
    public void removeAll() throws DiskCacheException {
        try {
            storageLock.writeLock().acquire();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        try {
            if (keyFile != null)
                keyFile.reset();
            if (dataFile != null)
                dataFile.reset();
            currentSize = 0;
        } finally {
            storageLock.writeLock().release();
        }
    }

    public Enumeration elements() {
        return new Enumerator();
    }

    public void setAttributes(Map attrs) {
        super.setAttributes(attrs);
    }

}
