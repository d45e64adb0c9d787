/*
 * Declares the read interface for a tabular result: cursor movement with next and absolute, and
 * typed getters each offered by column index and by column name. NWDataSet implements it over rows
 * held in memory.
 */
package com.neusoft.uniflow.common;

import java.util.Date;

/**
 * 数据库结果集维护接口
 */
public interface NWResultSet {

    long getLong(int nColIndex) throws StorageException;

    long getLong(String strColName) throws StorageException;

    int getInt(int nColIndex) throws StorageException;

    int getInt(String strColName) throws StorageException;

    String getString(int nColIndex) throws StorageException;

    String getString(String strColName) throws StorageException;

    Object getObject(int nColIndex) throws StorageException;

    Object getObject(String strColName) throws StorageException;

    byte[] getBytes(String strColName) throws StorageException;

    byte[] getBytes(int nColIndex) throws StorageException;

    Date getDate(int nIndex) throws StorageException;

    Date getDate(String strColName) throws StorageException;
    
    boolean next() throws StorageException;
    
    boolean absolute(int row) throws StorageException;
    
    /**
     * Returns the column's text as a String rather than a Clob handle.
     */
    String getClob(int columnIndex) throws StorageException;
    
    String getClob(String columnLabel) throws StorageException;
}
