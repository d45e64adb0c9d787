/*
 * Holds query results in memory as a list of row objects plus a list of column names, read through
 * a cursor in the style of a JDBC result set. Callers fill it with setFields and addDataObject,
 * move with next or absolute, then read the current row with typed getters. Each name-based getter
 * resolves the name to a 1-based position with getIndexByName and delegates to its index twin.
 * With no current row, getters return 0, an empty string or null rather than throwing.
 */
package com.neusoft.uniflow.common;

import java.io.BufferedReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Clob;
import java.util.Date;
import java.util.Vector;

 public class NWDataSet implements NWResultSet, Cloneable{
    /**
     * Rows in insertion order, each an NWDataObject.
     */
    Vector m_vResultSet = null;

    /**
     * Column names in order; the name at position i is column i+1 for getIndexByName.
     */
    Vector m_vFieldName = null;

    /**
     * 0-based current row; -1 means before the first row, so a new or cloned set needs next()
     * before getters return data.
     */
    int m_nIndex = -1;

    /**
     * 构造函数
     */
    public NWDataSet ( ) {
        m_vFieldName = new Vector ( );
        m_vResultSet = new Vector ( );
    }

    /**
     * 根据字段索引得到长整类型的字段值。
     * @param nColIndex
     *            字段索引
     * @return long
     *         字段值
     *         @throws StorageException
     */
    public long getLong ( int nColIndex ) throws StorageException {
        // No current row returns 0, the same as a null column, so the two cases look alike to
        // callers.
        NWDataObject objData = getDataObject ( m_nIndex );
        if ( objData == null )
            return 0;
        Object objValue = objData.getObject ( nColIndex );
        if ( objValue == null )
            return 0;
        // BigDecimal 12.9 gives 12 (fraction dropped); BigInteger keeps only its low 64 bits.
        if ( objValue instanceof java.math.BigDecimal ) {
            BigDecimal i = (BigDecimal) objValue;
            return i.longValue ( );
        }
        else if ( objValue instanceof java.math.BigInteger ) {
            BigInteger j = (BigInteger) objValue;
            return j.longValue ( );
        }
        else if ( objValue instanceof Long ) {
            return ( (Long) objValue ).longValue ( );
        }
        else {
            // Any other type must be an Integer; a Short or String, for example, fails this cast
            // with ClassCastException.
            Integer objElement = (Integer) objValue;
            return objElement.longValue ( );
        }
    }

    /**
     * 根据字段名得到长整类型的字段值。
     * @param strColName
     *            字段名
     * @return long
     *         字段值
     *         @throws StorageException
     */
    public long getLong ( String strColName ) throws StorageException {
        int nIndex = getIndexByName ( strColName );
        return getLong ( nIndex );
    }

    /**
     * 根据字段索引返回整型字段值
     * @param nColIndex
     *            字段索引
     * @return int
     *         返回的整型字段值
     *         @throws StorageException
     */
    public int getInt ( int nColIndex ) throws StorageException {
        NWDataObject objData = getDataObject ( m_nIndex );
        if ( objData == null )
            return 0;
        Object objValue = objData.getObject ( nColIndex );
        if ( objValue == null )
            return 0;
        // As in getLong but narrowed to int: a Long of 4294967297 (2^32+1) keeps its low 32 bits
        // and returns 1.
        if ( objValue instanceof java.math.BigDecimal ) {
            BigDecimal i = (BigDecimal) objValue;
            return i.intValue ( );
        }
        else if ( objValue instanceof java.math.BigInteger ) {
            BigInteger j = (BigInteger) objValue;
            return j.intValue ( );
        }
        else if ( objValue instanceof Long ) {
            return ( (Long) objValue ).intValue ( );
        }
        else {
            Integer objElement = (Integer) objValue;
            return objElement.intValue ( );
        }
    }

    /**
     * 根据字段名返回整型字段值
     * @param strColName
     *            字段名
     * @return int
     *         返回的整型字段值
     *         @throws StorageException
     */
    public int getInt ( String strColName ) throws StorageException {
        int nIndex = getIndexByName ( strColName );
        return getInt ( nIndex );
    }

    /**
     * 根据字段索引返回字符串型字段值
     * @param nColIndex
     *            字段索引
     * @return String
     *         字符串型字段值
     *         @throws StorageException
     */
    public String getString ( int nColIndex ) throws StorageException {
        NWDataObject objData = getDataObject ( m_nIndex );
        if ( objData == null )
            return "";
        Object objValue = objData.getObject ( nColIndex );
        if ( objValue == null )
            return "";
        // Any type is accepted via toString and trimmed; "  Null " trims to "Null", which the
        // case-insensitive check below turns into "".
        String strReturn = objValue.toString ( ).trim ( );
        if ( strReturn == null
                || strReturn.equalsIgnoreCase ( "null" ) )
            strReturn = "";
        return strReturn;
    }

    /**
     * 根据字段名返回字符串型字段值
     * @param strColName
     *            字段名
     * @return String
     *         字符串型字段值
     *         @throws StorageException
     */
    public String getString ( String strColName ) throws StorageException {
        int nIndex = getIndexByName ( strColName );
        return getString ( nIndex );
    }

    /**
     * 根据字段索引返回对象字段值
     * @param nColIndex
     *            字段索引
     * @return Object
     *         对象字段值
     *         @throws StorageException
     */
    public Object getObject ( int nColIndex ) throws StorageException {
        NWDataObject objData = getDataObject ( m_nIndex );
        if ( objData == null )
            return null;
        return objData.getObject ( nColIndex );
    }

    /**
     * 根据字段名返回对象字段值
     * @param strColName
     *            字段名
     * @return Object
     *         对象字段值
     *         @throws StorageException
     */
    public Object getObject ( String strColName ) throws StorageException {
        int nIndex = getIndexByName ( strColName );
        return getObject ( nIndex );
    }

    /**
     * 根据字段名，从数据集中取出二进制字节型数据
     * @param strColName
     *            字段名
     * @return byte[]
     *         字节型字段值
     *         @throws StorageException
     */
    public byte[] getBytes ( String strColName ) throws StorageException {
        int nIndex = getIndexByName ( strColName );
        return getBytes ( nIndex );
    }

    /**
     * 根据字段索引，从数据集中取出二进制字节型数据
     * @param nColIndex
     *            字段索引
     * @return byte[]
     *         字节型字段值
     *         @throws StorageException
     */
    public byte[] getBytes ( int nColIndex ) throws StorageException {
        NWDataObject objData = getDataObject ( m_nIndex );
        if ( objData == null )
            return null;
        Object objValue = objData.getObject ( nColIndex );
        if ( objValue == null )
            return null;
        // The stored value must already be a byte[]; other types throw ClassCastException.
        byte [] byteStm = (byte []) objValue;
        return byteStm;
    }

    /**
     * 得到字段值，该字段为日期型
     * @param nIndex
     *            字段索引
     * @return Date
     *         返回日期字段值
     * @throws StorageException
     */
    public Date getDate ( int nIndex ) throws StorageException {
        NWDataObject objData = getDataObject ( m_nIndex );
        if ( objData == null )
            return null;
        Object objValue = objData.getObject ( nIndex );
        if ( objValue == null )
            return null;
        // A cast, not a conversion: java.sql.Date and Timestamp pass as subclasses of
        // java.util.Date, while a String throws ClassCastException.
        return (Date) objValue;
    }

    /**
     * 根据字段名得到字段值，该字段为日期型 <br>
     * @param strColName
     *            字段名
     * @return Date
     *         返回日期字段值
     * @throws StorageException
     */
    public Date getDate ( String strColName ) throws StorageException {
        int nIndex = getIndexByName ( strColName );
        return getDate ( nIndex );
    }

    /**
     * 向前移动一个记录
     */
    public boolean next ( ) throws StorageException {
        // Increments before testing, so the first call moves from -1 to row 0; past the end it
        // returns false yet keeps advancing, leaving getters at their defaults.
        m_nIndex++;
        if ( m_nIndex < m_vResultSet.size ( ) )
            return true;
        else
            return false;
    }

    /**
     *  滚动到某个指定的行
     * @param row
     * @return boolean
     * @throws StorageException
     */
    public boolean absolute ( int row ) throws StorageException {
        // Rows are 0-based as with next(); a row at or beyond the size returns false, though the
        // cursor still moves there.
        m_nIndex = row;
        if ( m_nIndex < m_vResultSet.size ( ) )
            return true;
        else
            return false;
    }

    /**
     * 取得指定行的数据对象
     * @param resultIndex
     * @return NWDataObject
     * @throws StorageException
     */
    private NWDataObject getDataObject ( int resultIndex )
    throws StorageException {
        // Range check behind every getter: negative, empty-set and past-end indices all give null,
        // which each getter maps to its default.
        if ( resultIndex < 0 )
            return null;

        if ( m_vResultSet.size ( ) == 0 || resultIndex >= m_vResultSet.size ( ) )
            return null;

        return (NWDataObject) m_vResultSet.elementAt ( resultIndex );
    }

    /**
     * 初始化字段名
     * @param vFields
     * @throws StorageException
     */
    public void setFields ( Vector vFields ) throws StorageException {
        // Keeps the caller's Vector itself, so later edits to it change name lookups.
        m_vFieldName = vFields;
    }

    /**
     * 向结果集对象中加入指定对象
     * @param objData
     * @throws StorageException
     */
    public void addDataObject ( NWDataObject objData )
    throws StorageException {
        // Appends, so row order is call order; a null row is stored and later read like a missing
        // row.
        m_vResultSet.addElement ( objData );
    }

    /**
     * 根据字段名取得字段索引，索引从1开始，找不到时返回0
     * @param strColName
     * @return int
     * @throws StorageException
     */
    private int getIndexByName ( String strColName ) throws StorageException {
        // Linear, case-insensitive scan where the first match wins; fields [ID, NAME] and "name"
        // give 2, an unknown or null name gives 0.
        for ( int nIndex = 0; nIndex < m_vFieldName.size ( ); nIndex++ ) {
            String strName = (String) m_vFieldName.elementAt ( nIndex );
            if ( strName.equalsIgnoreCase ( strColName ) ) {
                return nIndex + 1;
            }
        }
        return 0;
    }
    
    /**
     * 实现clone()方法
     */
    public Object clone(){
       try{
           // Shallow copy, then both vectors are cloned so appending rows to one set leaves the
           // other unchanged; the NWDataObject rows themselves stay shared, and the copy's cursor
           // restarts at -1.
           NWDataSet o = (NWDataSet)super.clone();
           o.m_nIndex = -1;
           o.m_vFieldName = (Vector)m_vFieldName.clone();
           o.m_vResultSet = (Vector)m_vResultSet.clone();
           return o;
       }catch (CloneNotSupportedException e){
           // Object.clone throws this only for classes without Cloneable, which this class
           // declares.
           System.err.println("NWResultSet is not cloneable!");
           throw new InternalError();
       }
    }
    
    /**
     * Returns the full text: a Clob is read through its character stream, a String is returned
     * untrimmed unlike getString, and any other type or a null value gives null.
     */
    public String getClob(int index) throws StorageException {
        NWDataObject data = getDataObject ( m_nIndex );
        if ( data == null )
            return null;        
        Object value = data.getObject ( index );
        if ( value == null )
            return null;
        String ret = null;
        try{
            if(value instanceof Clob){
                Clob clob = (Clob)value;                
                StringWriter longString = new StringWriter();
                BufferedReader in = new BufferedReader(clob.getCharacterStream());
                int c;                
                // Copies one character at a time until the stream returns -1.
                while((c=in.read())!=-1){
                    longString.write(c);
                }
                in.close();
                ret = longString.toString();
            }else if(value instanceof String){
                ret = (String)value;
            }
        }catch(Exception e){
            // Read or driver failures are printed, then rethrown wrapped in StorageException.
            e.printStackTrace();
            throw new StorageException(e);
        }
        return ret;
    }
    
    public String getClob(String colName) throws StorageException {
        int index = getIndexByName(colName);
        return getClob(index);
    }
}
