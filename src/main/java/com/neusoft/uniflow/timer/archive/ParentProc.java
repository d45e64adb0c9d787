/*
 * Holds one process instance picked for archiving: its id, the version read with it, and the lock
 * owner name written when the archive task claims the row.
 */
package com.neusoft.uniflow.timer.archive;

public class ParentProc {
	private String procInstanceId;
	private String lockOwner;
	private int version;

	public String getProcInstanceId() {
		return procInstanceId;
	}

	public void setProcInstanceId(String procInstId) {
		this.procInstanceId = procInstId;
	}

	public String getLockOwner() {
		return lockOwner;
	}

	public void setLockOwner(String lockOwner) {
		this.lockOwner = lockOwner;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
