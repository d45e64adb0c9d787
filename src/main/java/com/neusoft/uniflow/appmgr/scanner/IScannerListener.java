package com.neusoft.uniflow.appmgr.scanner;

/**
 * Told by the DirectoryScanner of the files it finds in the folder it watches.
 */
public interface IScannerListener {

	public void onChange(ScanEvent event);
}
