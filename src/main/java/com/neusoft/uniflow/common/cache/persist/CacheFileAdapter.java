/*
 * Stores serialized objects in one random-access file as records, each a 4-byte length written by
 * writeInt followed by that many bytes of Java serialization output. appendObject and append add
 * records at the current end of file. readObject later takes the record's start position, such as
 * a DiskElementDescriptor.pos, to find it again. Every file access locks on the adapter, so seeks
 * and reads or writes from different threads do not interleave. reset empties the store by
 * deleting and recreating the file.
 */
package com.neusoft.uniflow.common.cache.persist;

import com.neusoft.uniflow.common.cache.Cachable;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * A wrapper for managing disk file.
 */
public class CacheFileAdapter {
    private RandomAccessFile raf;
    private final String filepath;

    public CacheFileAdapter (File file) {
        filepath = file.getAbsolutePath();
        try {
            // Mode "rw" creates the file when it is absent and keeps existing contents, so records
            // written earlier stay readable.
            raf = new RandomAccessFile(filepath, "rw");
        } catch (FileNotFoundException fnfe) {
            throw new IllegalStateException("The disk cache could not be initialized.");
        }
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(getClass().getName()).append(", file:").append(filepath);
        return buf.toString();
    }

    /**
     * pos must be the start of a record's length header: for a record at 500 holding 100 bytes it
     * reads the int 100 at 500, then bytes 504 to 603.
     */
    public Serializable readObject(long pos) throws DiskCacheException {
        byte[] data = null;
        boolean corrupted = false;
        try {
            // Seek and reads share one lock so another thread cannot move the file pointer between
            // them; deserializing runs after the lock is released.
            synchronized (this) {
                raf.seek(pos);
                int datalen = 0;
                datalen = raf.readInt();
                // data length is invalid and is larger than the file's length
                if (datalen > raf.length()) {
                    corrupted = true;
                } else {
                    data = new byte[datalen];
                    raf.readFully(data);
                }
            }
            if (corrupted) return null;
            return deSerialize(data);
        } catch (IOException e) {
        	e.printStackTrace();
            throw new IllegalStateException(e.getMessage());
        }
    }

    synchronized void append(byte[] data) throws DiskCacheException {
        try {
            // Taking the length and writing under the same lock keeps a concurrent append from
            // claiming the same end position.
            long pos = raf.length();
            write(data, pos);
        } catch (IOException ioe) {
            throw new DiskCacheException(ioe);
        }
    }

    /**
     * At the file end this grows the file by data.length plus 4; at an earlier position it
     * overwrites the bytes already there.
     */
    public synchronized void write(byte[] data, long pos) {
        try {
            raf.seek(pos);
            raf.writeInt(data.length);
            raf.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    public void writeObject(Serializable data, long pos) {
        write(serialize(data), pos);
    }

    public DiskElementDescriptor appendObject(Cachable data) {
        long pos = -1;
        DiskElementDescriptor descriptor = new DiskElementDescriptor();
        byte[] bytearray = serialize(data);
        synchronized (this){
            pos = length();
            // The descriptor keeps only the payload length, so a 100-byte object appended to a
            // 500-byte file gives pos 500, len 100 and a new file length of 604.
            descriptor.init(pos, bytearray);
            write(bytearray, pos);
        } 

        return descriptor;
    }

    public synchronized long length() {
        try {
            return raf.length();
        } catch (IOException ioe) {
            throw new IllegalStateException(ioe.getMessage());
        }
    }

    public synchronized void close() {
        try {
            raf.close();
        } catch (IOException ioe) {
            throw new IllegalStateException(ioe.getMessage());
        }
    }

    public synchronized void reset() {
        close();
        File file = new File(filepath);
        // The delete is tried up to 10 times with 100 ms sleeps between tries, about 0.9 s in all,
        // and an interrupt is ignored; on giving up the file stays closed.
        int retryCount = 10;
        while (!file.delete()) {
            /*
             * The deletion of the file may be delayed if it is still being accessed by other threads, wait until the file can be
             * deleted.
             */
            if (--retryCount <= 0) {
                throw new IllegalStateException("Failed to delete " + file.getName());
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
            }
        }
        try {
            // The recreated file is empty, so earlier descriptors no longer point to records.
            raf = new RandomAccessFile(filepath, "rw");
        } catch (IOException ioe) {
            throw new IllegalStateException(ioe.getMessage());
        }
    }

    public static byte[] serialize(Serializable obj) {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            return baos.toByteArray();
        } catch (NotSerializableException nse) {
        	nse.printStackTrace();
        	throw new IllegalStateException(nse.getMessage());
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage());
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    throw new IllegalStateException("Failed to close stream to DiskCache, cache may be corrupted. Reason: " + e.getMessage());
                }
            }
        }
    }

    public static Serializable deSerialize(byte[] data) throws DiskCacheException {
        ObjectInputStream ois = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            BufferedInputStream bis = new BufferedInputStream(bais);
            ois = new ObjectInputStream(bis);

            return (Serializable) ois.readObject();
        } catch (IOException ioe) {
            throw new IllegalStateException("An exception occured when reading from the disk cache. Reason: " + ioe.getMessage());
        } catch (ClassNotFoundException cfe) {
            throw new IllegalStateException("A class could not be found when deSerializing. Reason: " + cfe.getMessage());
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    throw new IllegalStateException("Failed to close stream to DiskCache, cache may be corrupted. Reason: " + e.getMessage());
                }
            }
        }
    }
}
