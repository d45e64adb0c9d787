package com.neusoft.uniflow.common.cache.persist;

import java.io.Serializable;

/**
 * Used to describe an entry stored in the cache data file.
 */
public class DiskElementDescriptor implements Serializable {

    /** The start of the entry in the data file. */
    public long pos;

    /** The length of the data. */
    public int len;

    /**
     * Initializes the DiskElementDescriptor object.
     * 
     * @param pos
     *            the position of where the data starts on disk.
     * @param value
     *            serialized data.
     */
    public void init (long pos, byte[] value) {
        // pos is where the length prefix starts; len counts only the serialized bytes, not the
        // 4-byte prefix.
        this.pos = pos;
        this.len = value.length;
    }
}
