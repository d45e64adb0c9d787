package com.neusoft.uniflow.appmgr.scanner;

import com.neusoft.uniflow.service.WorkFlowContext;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Watches the applications folder (WEB-INF/applications/) for the archives (.jar, .zip) of
 * custom applications and plugins, and tells its listeners of what it finds on each scan.
 * It scans again every jarScanInterval seconds of appmgr.xml; with no interval (below 1) it
 * scans only when scanFile is called.
 */
public class DirectoryScanner implements Runnable {

	private static DirectoryScanner scanner;

	private Logger logger = Logger.getLogger(getClass());

	private File directory;

	private int interval;

	private List listeners = new Vector();

	// path of each archive found by the last scan -> its time and length
	private Map lastFiles = new HashMap();

	private Thread scanThread;

	public static synchronized DirectoryScanner getInstance() {
		if (scanner == null) {
			WorkFlowContext context = WorkFlowContext.getInstance();
			scanner = new DirectoryScanner(new File(context.getApplicationPath()
					+ WorkFlowContext.APP_PATH), context.getConfiguration()
					.getAppMgrCfg().getJarScanInterval());
		}
		return scanner;
	}

	DirectoryScanner(File directory, int interval) {
		this.directory = directory;
		this.interval = interval;
	}

	public void addListener(IScannerListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/**
	 * Scans the folder once and tells every listener.
	 */
	public synchronized void scanFile() {
		Map files = new HashMap();
		List urls = new ArrayList();
		File[] list = directory.listFiles();
		if (list != null) {
			Arrays.sort(list);
			for (int i = 0; i < list.length; i++) {
				String name = list[i].getName().toLowerCase();
				if (!list[i].isFile()
						|| !(name.endsWith(".jar") || name.endsWith(".zip")))
					continue;
				try {
					urls.add(list[i].toURI().toURL());
					files.put(list[i].getPath(), list[i].lastModified() + "/"
							+ list[i].length());
				} catch (MalformedURLException e) {
					logger.error("cannot scan file " + list[i], e);
				}
			}
		}
		boolean update = !files.equals(lastFiles);
		lastFiles = files;
		ScanEvent event = new ScanEvent(this, (URL[]) urls
				.toArray(new URL[urls.size()]), update);
		Object[] targets = listeners.toArray();
		for (int i = 0; i < targets.length; i++) {
			((IScannerListener) targets[i]).onChange(event);
		}
	}

	/**
	 * Starts scanning at the interval, once; does nothing without an interval.
	 */
	public synchronized void start() {
		if (interval < 1 || (scanThread != null && scanThread.isAlive()))
			return;
		scanThread = new Thread(this, "AppMgr-DirectoryScanner");
		scanThread.setDaemon(true);
		scanThread.start();
	}

	public void run() {
		while (true) {
			try {
				Thread.sleep(interval * 1000L);
			} catch (InterruptedException e) {
				return;
			}
			try {
				scanFile();
			} catch (RuntimeException e) {
				logger.error("scanning " + directory + " failed", e);
			}
		}
	}
}
