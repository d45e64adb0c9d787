package com.neusoft.uniflow.appmgr.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryScannerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private BlockingQueue events = new LinkedBlockingQueue();

	private IScannerListener listener = new IScannerListener() {
		public void onChange(ScanEvent event) {
			events.add(event);
		}
	};

	private File dir;

	@Before
	public void setUp() {
		dir = folder.getRoot();
	}

	private File putJar(String name) throws Exception {
		File jar = new File(dir, name);
		new JarOutputStream(new FileOutputStream(jar)).close();
		return jar;
	}

	/** The started scanner tells its listener of an archive put in the watched folder. */
	@Test
	public void tellsListenerOfArchivePutInFolder() throws Exception {
		DirectoryScanner scanner = new DirectoryScanner(dir, 1);
		scanner.addListener(listener);
		scanner.scanFile();
		ScanEvent first = (ScanEvent) events.take();
		assertFalse(first.isUpdateEvent());
		assertEquals(0, first.getURL().length);
		scanner.start();

		File jar = putJar("app.jar");
		ScanEvent event = (ScanEvent) events.poll(5, TimeUnit.SECONDS);
		assertTrue(event.isUpdateEvent());
		assertArrayEquals(new URL[] { jar.toURI().toURL() }, event.getURL());

		ScanEvent next = (ScanEvent) events.poll(5, TimeUnit.SECONDS);
		assertFalse(next.isUpdateEvent());
		assertEquals(1, next.getURL().length);
	}

	/** Removing an archive is an update with the archives left; other files are not archives. */
	@Test
	public void removedArchiveIsUpdateAndOtherFilesAreIgnored() throws Exception {
		File jar = putJar("a.jar");
		putJar("b.zip");
		new File(dir, "readme.txt").createNewFile();
		new File(dir, "sub.jar").mkdir();
		DirectoryScanner scanner = new DirectoryScanner(dir, 0);
		scanner.addListener(listener);
		scanner.scanFile();
		ScanEvent event = (ScanEvent) events.take();
		assertTrue(event.isUpdateEvent());
		assertEquals(2, event.getURL().length);

		jar.delete();
		scanner.scanFile();
		event = (ScanEvent) events.take();
		assertTrue(event.isUpdateEvent());
		assertArrayEquals(new URL[] { new File(dir, "b.zip").toURI().toURL() }, event.getURL());
	}
}
