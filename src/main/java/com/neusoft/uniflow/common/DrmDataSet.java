/*
 * Wraps a DataSet so it can be used as an NWResultSet, forwarding cursor moves and column reads to
 * it. Most methods return the DataSet's result unchanged. getClob turns a Clob column into a
 * String. getString by index replaces null, or the text "null" in any case, with an empty string.
 */
package com.neusoft.uniflow.common;

import com.neusoft.drm.dataexpress.DataSet;

import java.io.BufferedReader;
import java.io.StringWriter;
import java.sql.Clob;
import java.util.Date;

public class DrmDataSet implements NWResultSet {

    /**
     * Stored as given by the constructor; if it is null, every later call throws
     * NullPointerException.
     */
    private DataSet dataSet = null;

    public DrmDataSet(DataSet dataSet) {

        this.dataSet = dataSet;
    }

    public boolean absolute(int row) throws StorageException {

        return dataSet.moveTo(row);
    }

    public byte[] getBytes(String columnName) throws StorageException {

        return dataSet.getBytes(columnName);
    }

    public byte[] getBytes(int columnIndex) throws StorageException {

        return dataSet.getBytes(columnIndex);
    }

    public String getClob(int columnIndex) throws StorageException {

        Object value = dataSet.getObject(columnIndex);
        // A null column value returns null before any type check or stream is opened.
        if (value == null) {
            return null;
        }
        String ret = null;
        try {
            // A Clob is read one character at a time into memory, so its whole content becomes a
            // single String.
            if (value instanceof Clob) {

                Clob clob = (Clob) value;
                StringWriter longString = new StringWriter();
                BufferedReader in = new BufferedReader(clob.getCharacterStream());
                int c;
                while ((c = in.read()) != -1) {
                    longString.write(c);
                }
                in.close();
                ret = longString.toString();
                return ret;
            } else {
                // A value that is neither a Clob nor a String leaves ret null, so a numeric column
                // yields null rather than its text.
                if (value instanceof String) {

                    ret = (String) value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new StorageException(e);
        }
        return ret;
    }

    /**
     * Same steps as the index overload, with the column looked up by name.
     */
    public String getClob(String columnName) throws StorageException {

        Object value = dataSet.getObject(columnName);
        if (value == null) {
            return null;
        }
        String ret = null;

        try {
            if (value instanceof Clob) {

                Clob clob = (Clob) value;
                StringWriter longString = new StringWriter();
                BufferedReader in = new BufferedReader(clob.getCharacterStream());
                int c;
                while ((c = in.read()) != -1) {
                    longString.write(c);
                }
                in.close();
                ret = longString.toString();
                return ret;
            } else {
                if (value instanceof String) {

                    ret = (String) value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new StorageException(e);
        }
        return ret;
    }

    public Date getDate(int columnIndex) throws StorageException {

        return dataSet.getDate(columnIndex);
    }

    public Date getDate(String columnName) throws StorageException {

        return dataSet.getDate(columnName);
    }

    public int getInt(int columnIndex) throws StorageException {

        return dataSet.getInt(columnIndex);
    }

    public int getInt(String columnName) throws StorageException {

        return dataSet.getInt(columnName);
    }

    public long getLong(int columnIndex) throws StorageException {

        return dataSet.getLong(columnIndex);
    }

    public long getLong(String columnName) throws StorageException {

        return dataSet.getLong(columnName);
    }

    public Object getObject(int columnIndex) throws StorageException {

        return dataSet.getObject(columnIndex);
    }

    public Object getObject(String columnName) throws StorageException {

        return dataSet.getObject(columnName);
    }

    public String getString(int columnIndex) throws StorageException {

        String strReturn = null;
        strReturn = dataSet.getString(columnIndex);
        // For example, a stored text "NULL" or "Null" returns "" just as a real null does, so
        // callers cannot tell these three cases apart.
        if (strReturn == null || strReturn.equalsIgnoreCase("null")) {

            strReturn = "";
        }
        return strReturn;
    }

    public String getString(String columnName) throws StorageException {

        // Unlike the index overload, returns null and the text "null" unchanged.
        return dataSet.getString(columnName);
    }

    public boolean next() throws StorageException {

        return dataSet.next();
    }
}
