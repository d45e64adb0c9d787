package com.neusoft.uniflow.util;

import com.neusoft.uniflow.common.NWDataObject;
import com.neusoft.uniflow.common.NWDataSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.persistence.PersisterFactory;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

/**
 * JDBC helpers of the persistence code: closing, copying a ResultSet into an NWDataSet, quoting
 * values for SQL text and the per-database SQL it needs.
 */
public class DBUtil {

	public static void close(ResultSet rs) {
		if (rs == null)
			return;
		try {
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void close(Statement statement) {
		if (statement == null)
			return;
		try {
			statement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void close(Connection conn) {
		if (conn == null)
			return;
		try {
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies every row into an NWDataSet, so the statement can be closed before the rows are
	 * read.
	 */
	public static NWDataSet changeResultSet(ResultSet rs) throws SQLException, StorageException {
		return changeResultSet(rs, 1, Integer.MAX_VALUE);
	}

	/**
	 * Copies every row of a DB2 result set.
	 */
	public static NWDataSet convRSforDB2(ResultSet rs) throws SQLException, StorageException {
		return changeResultSet(rs);
	}

	/**
	 * Copies count rows starting at the one-based row offset.
	 */
	public static NWDataSet changeResultSet(ResultSet rs, int offset, int count)
			throws SQLException, StorageException {
		NWDataSet dataSet = new NWDataSet();
		ResultSetMetaData metaData = rs.getMetaData();
		int columns = metaData.getColumnCount();
		Vector fields = new Vector(columns);
		for (int i = 1; i <= columns; i++)
			fields.add(metaData.getColumnLabel(i));
		dataSet.setFields(fields);

		int row = 0;
		int added = 0;
		while (added < count && rs.next()) {
			row++;
			if (row < offset)
				continue;
			Vector values = new Vector(columns);
			for (int i = 1; i <= columns; i++)
				values.add(getValue(rs, metaData.getColumnType(i), i));
			NWDataObject dataObject = new NWDataObject();
			dataObject.setValues(values);
			dataSet.addDataObject(dataObject);
			added++;
		}
		return dataSet;
	}

	/**
	 * Values in the types NWDataSet reads whatever the driver's own objects: small integers and
	 * flags as Integer, dates and times as java.sql.Timestamp, large objects read in full (they
	 * cannot be read once the result set is closed).
	 */
	private static Object getValue(ResultSet rs, int type, int column) throws SQLException {
		switch (type) {
		case Types.BIT:
		case Types.BOOLEAN:
		case Types.TINYINT:
		case Types.SMALLINT:
			int number = rs.getInt(column);
			return rs.wasNull() ? null : new Integer(number);
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return rs.getTimestamp(column);
		}
		Object value = rs.getObject(column);
		if (value instanceof Clob) {
			Clob clob = (Clob) value;
			value = clob.getSubString(1, (int) clob.length());
		} else if (value instanceof Blob) {
			Blob blob = (Blob) value;
			value = blob.getBytes(1, (int) blob.length());
		}
		return value;
	}

	public static String getStringFromNull(String str) {
		return str == null ? "" : str;
	}

	public static byte[] getBytesFromNull(byte[] bytes) {
		return bytes == null ? new byte[0] : bytes;
	}

	/**
	 * Doubles single quotes so the value can stand inside a quoted SQL literal; null stays null.
	 */
	public static String replaceString(String str) {
		return replaceString(str, "'", "''");
	}

	/**
	 * Replaces every occurrence of from with to; null stays null.
	 */
	public static String replaceString(String str, String from, String to) {
		return str == null ? null : str.replace(from, to);
	}

	/**
	 * The engine's database type code for the JDBC product name, or -1 for an unknown product.
	 */
	public static int getDbType(String productName) {
		String name = productName == null ? "" : productName.toLowerCase();
		if (name.indexOf("microsoft") >= 0 || name.indexOf("sql server") >= 0)
			return PersisterFactory.DBTYPE_MSSQL;
		if (name.indexOf("oracle") >= 0)
			return PersisterFactory.DBTYPE_ORACLE;
		if (name.indexOf("sybase") >= 0 || name.indexOf("adaptive server") >= 0)
			return PersisterFactory.DBTYPE_SYBASE;
		if (name.indexOf("db2") >= 0)
			return PersisterFactory.DBTYPE_DB2;
		if (name.indexOf("mysql") >= 0 || name.indexOf("mariadb") >= 0)
			return PersisterFactory.DBTYPE_MYSQL;
		if (name.indexOf("hsql") >= 0)
			return PersisterFactory.DBTYPE_HSQLDB;
		return -1;
	}

	/**
	 * A query whose single column is the database's current time.
	 */
	public static String getTimeConsSql(int dbType) {
		switch (dbType) {
		case PersisterFactory.DBTYPE_ORACLE:
			return "SELECT SYSDATE FROM DUAL";
		case PersisterFactory.DBTYPE_DB2:
			return "SELECT CURRENT TIMESTAMP FROM SYSIBM.SYSDUMMY1";
		case PersisterFactory.DBTYPE_MYSQL:
			return "SELECT NOW()";
		case PersisterFactory.DBTYPE_HSQLDB:
			return "VALUES (CURRENT_TIMESTAMP)";
		default:
			return "SELECT GETDATE()";
		}
	}
}
