package com.neusoft.uniflow.engine.def;

import com.neusoft.uniflow.api.res.NWApplicationImpl;

/**
 * An application of a process definition (a row of bt_application) as the engine and the
 * definition managers load it: the API's application, with its id and owning process definition
 * settable.
 */
public class ApplicationDef extends NWApplicationImpl {
	/** proc_tmp_id: the process definition the application belongs to */
	private String procDefID;

	public void setID(String id) {
		this.id = id;
	}

	public String getProcDefID() {
		return procDefID;
	}

	public void setProcDefID(String procDefID) {
		this.procDefID = procDefID;
	}
}
