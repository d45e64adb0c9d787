/*
 * Serializable NWStatbyProc that stores every count and the average time as int and widens them to
 * long in its getters. Its setters are protected, so after construction only this package and
 * subclasses can change values.
 */
package com.neusoft.uniflow.api.stat;

import java.io.Serializable;

public class NWStatbyProcImpl implements NWStatbyProc, Serializable {
	private String _procDefID;
	private String procdefName;
	/**
	 * Not checked against the sum of the completed, incident and active counts.
	 */
	private int instNumber;
	private int completed;
	private int incident;
	private int actived;
	private int averageTime;
	private String procTempVersionName;

	/** constructor*/
	public NWStatbyProcImpl(String _procdefid) {
		// Starts with zero counts and an empty name. The template version name stays null, both
		// here and in the full constructor.
		_procDefID = _procdefid;
		procdefName = "";
		instNumber = 0;
		completed = 0;
		incident = 0;
		actived = 0;
		averageTime = 0;
	}

	/** constructor*/
	public NWStatbyProcImpl(
		String _procdefid,
		String _procdefname,
		int _instnumber,
		int _completed,
		int _incident,
		int _actived,
		int _average) {
		_procDefID = _procdefid;
		procdefName = _procdefname;
		instNumber = _instnumber;
		completed = _completed;
		incident = _incident;
		actived = _actived;
		averageTime = _average;
	}

	public String getProcDefID() {
		return _procDefID;
	}

	public String getProcDefName() {
		return procdefName;
	}

	public String getProcTempVerName() {
		return procTempVersionName;
	}

	public long getInstNumber() {
		return instNumber;
	}

	public long getCompletedNumber() {
		return completed;
	}

	public long getIncidentNumber() {
		return incident;
	}

	public long getActiveNumber() {
		return actived;
	}

	public long getAverageTime() {
		return averageTime;
	}

	protected void setProcdefName(String _procdefname) {
		procdefName = _procdefname;
	}

	protected void setInstNumber(int _instnumber) {
		instNumber = _instnumber;
	}

	protected void setCompletedNumber(int _completed) {
		completed = _completed;
	}

	protected void setIncidentNumber(int _incident) {
		incident = _incident;
	}

	protected void setActivedNumber(int _actived) {
		actived = _actived;
	}

	protected void setAverageTime(long _average) {
		// The cast keeps only the low 32 bits, so values above Integer.MAX_VALUE wrap; for
		// example, 3000000000 is stored as -1294967296.
		averageTime = (int) _average;
	}

	protected void setProcTempVerName(String procTempVerName) {
		procTempVersionName = procTempVerName;
	}

}
