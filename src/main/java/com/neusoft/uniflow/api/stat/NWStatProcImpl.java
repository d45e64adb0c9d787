/*
 * Serializable NWStatProc whose detail table maps activity names to average times stored as Long.
 */
package com.neusoft.uniflow.api.stat;

import java.io.Serializable;
import java.util.Hashtable;

public class NWStatProcImpl implements NWStatProc, Serializable {
	private String _procDefID;
	private String _procDefName;
	private String _builder;
	private Hashtable _detail;

	/**
	 * Only the ID and an empty detail table are set here; the name and builder stay null until
	 * their setters run.
	 */
	public NWStatProcImpl(String _procdefid) {
		_procDefID = _procdefid;
		_detail = new Hashtable(5, 5);
	}

	public String getProcDefID() {
		return _procDefID;
	}

	public String getProcDefName() {
		return _procDefName;
	}

	public String getBuilder() {
		return _builder;
	}

	public Hashtable getDetail() {
		return _detail;
	}

	public void setProcdefName(String _procdefname) {
		_procDefName = _procdefname;
	}

	public void setBuilder(String _builder) {
		this._builder = _builder;
	}

	public void setDetail(Hashtable _detail) {
		this._detail = null;
		this._detail = _detail;
	}
	/**
	 * Activity Name:average time
	 */
	public void addDetail(String actName,long averageTime) {
		// A repeated activity name overwrites the earlier time, and Hashtable rejects a null name.
		_detail.put(actName, new Long(averageTime));
	}
}
