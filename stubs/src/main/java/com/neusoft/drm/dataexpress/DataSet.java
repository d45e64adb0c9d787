/*
 * Stand-in for the data-access library's result set (com.neusoft.drm.dataexpress.DataSet), which
 * is not served by any registry: the rows of a query, read into memory when it is made, so it
 * stays readable after its connection is closed. Columns count from 1 and are found by label
 * whatever the letter case; rows count from 0 for moveTo, and the cursor starts before the first
 * row.
 */
package com.neusoft.drm.dataexpress;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

public class DataSet {
	private Vector labels = new Vector();
	private Vector rows = new Vector();
	private int row = -1;

	/** reads at most count rows after skipping skip rows, and closes the result set */
	public DataSet(ResultSet rs, int skip, int count) throws SQLException {
		try {
			ResultSetMetaData meta = rs.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++)
				labels.add(meta.getColumnLabel(i));
			for (int n = 0; n < skip && rs.next(); n++)
				;
			while (rows.size() < count && rs.next()) {
				Object[] values = new Object[labels.size()];
				for (int i = 0; i < values.length; i++) {
					Object value = rs.getObject(i + 1);
					if (value instanceof Blob)
						value = ((Blob) value).getBytes(1, (int) ((Blob) value).length());
					else if (value instanceof Clob)
						value = ((Clob) value).getSubString(1, (int) ((Clob) value).length());
					values[i] = value;
				}
				rows.add(values);
			}
		} finally {
			rs.close();
		}
	}

	public boolean next() {
		if (row < rows.size())
			row++;
		return row < rows.size();
	}

	public boolean moveTo(int row) {
		this.row = row;
		return row >= 0 && row < rows.size();
	}

	public int getColumnCount() {
		return labels.size();
	}

	public Object getObject(int column) {
		return ((Object[]) rows.get(row))[column - 1];
	}

	public Object getObject(String label) {
		for (int i = 0; i < labels.size(); i++)
			if (((String) labels.get(i)).equalsIgnoreCase(label))
				return getObject(i + 1);
		throw new IllegalArgumentException("no column " + label);
	}

	private static String toString(Object value) {
		return value == null ? null : value.toString();
	}

	private static long toLong(Object value) {
		if (value == null)
			return 0;
		return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
	}

	public String getString(int column) {
		return toString(getObject(column));
	}

	public String getString(String label) {
		return toString(getObject(label));
	}

	public int getInt(int column) {
		return (int) toLong(getObject(column));
	}

	public int getInt(String label) {
		return (int) toLong(getObject(label));
	}

	public long getLong(int column) {
		return toLong(getObject(column));
	}

	public long getLong(String label) {
		return toLong(getObject(label));
	}

	public Date getDate(int column) {
		return (Date) getObject(column);
	}

	public Date getDate(String label) {
		return (Date) getObject(label);
	}

	public byte[] getBytes(int column) {
		return (byte[]) getObject(column);
	}

	public byte[] getBytes(String label) {
		return (byte[]) getObject(label);
	}
}
