/*
 * Per-process statistics: definition ID, name, builder and a detail table.
 */
package com.neusoft.uniflow.api.stat;

import java.util.Hashtable;

public interface NWStatProc {
	public String getProcDefID();

	public String getProcDefName();

	public String getBuilder();

	public Hashtable getDetail();
}
