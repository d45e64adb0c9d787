package com.neusoft.uniflow.appmgr.scanner;

import java.net.URL;
import java.util.EventObject;

/**
 * The result of one scan: the archives now in the folder, and whether they differ from the ones
 * found by the scan before.
 */
public class ScanEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private URL[] urls;

	private boolean update;

	public ScanEvent(Object source, URL[] urls, boolean update) {
		super(source);
		this.urls = urls;
		this.update = update;
	}

	/**
	 * True when an archive was added, changed or removed since the scan before.
	 */
	public boolean isUpdateEvent() {
		return update;
	}

	/**
	 * All archives in the folder, not only the changed ones.
	 */
	public URL[] getURL() {
		return urls;
	}
}
