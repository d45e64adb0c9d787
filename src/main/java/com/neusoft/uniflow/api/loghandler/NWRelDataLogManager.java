/*
 * Reads the variables logged for one instance from a given data table and wraps each row as an
 * NWRelDataLogImpl. The query drops variable names that start with $. The first character of each
 * stored data value is cut off before it becomes the value.
 */
package com.neusoft.uniflow.api.loghandler;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.util.Util;

import java.util.Vector;

public class NWRelDataLogManager
{
	private NWSessionImpl session;

	/**
	 * Protected, so classes in this package create it and pass in their own session.
	 */
	protected NWRelDataLogManager(NWSessionImpl session) {
		this.session = session;
	}

	public Vector openRelDataList(String instanceID, String tableName) throws NWException{
		Vector relDataList = new Vector();
		// 转义单引号，防止SQL注入
		String escapedInstanceID = instanceID == null ? null : instanceID.replace("'", "''");
		String sql = new StringBuffer("SELECT name,type,data,merge_type FROM ").append(tableName)
										.append(" WHERE instance_id = '").append(escapedInstanceID)
										.append("' AND name NOT LIKE '$%'").toString();
		String value;
		int    type;
		NWRelDataLog logRelData;
		// The query runs before the try, so only failures while reading rows are wrapped into a
		// plain NWException below.
		NWResultSet rs = session.getPersistence().executeQuery(sql);
		try{
			while (rs.next()){
				logRelData = new NWRelDataLogImpl();
				logRelData.setInstanceID(instanceID);
				logRelData.setName(rs.getString(1));
				type = rs.getInt(2);
				logRelData.setType(type);
				value = rs.getString(3);
				if (Util.isNullOrEmpty(value)){
					logRelData.setValue("");
				}
				else {
					// e.g. stored data xabc yields the value abc.
					value = value.substring(1); //去掉首位标记字符
					logRelData.setValue(value);
				}
				logRelData.setObjectValue(null);
				logRelData.setMergeType(rs.getInt(4));
				relDataList.addElement(logRelData);
			}
		}
		catch(Exception e){
			NWException ex = new NWException(e);
			throw ex;
		}
		return relDataList;
	}
}
