/*
 * Lists class names found at one directory level: a .class file there yields its file name minus
 * the suffix, and each .jar file is read so that every .class entry becomes a dotted name.
 * getAllClasses filters the directory listing, then getClasses adds jar contents through
 * addJarClasses. A null or unlistable path yields an empty list, and a jar that fails mid-read is
 * printed and skipped, keeping the names already added.
 */
package com.neusoft.uniflow.wsdltool;

import com.neusoft.uniflow.util.Closer;
import com.neusoft.uniflow.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public class ClassSelecter {

	private char packageChar = '.';

	private char oldPachageChar = '/';

	public List getAllClasses(String path) {
		if (path == null)
			return Collections.EMPTY_LIST;
		FilenameFilter filter = new JarAndClassFileFilter();
		String[] fileNames = this.getFileList(path, filter);
		// the path is not a readable directory
		if (fileNames == null)
			return Collections.EMPTY_LIST;
		return this.getClasses(path, fileNames);
	}

	/**
	 * Jars are opened as path + fileName, so path must end with a separator for them to be found.
	 */
	private List getClasses(String path, String[] fileNames) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < fileNames.length; i++) {
			String fileName = fileNames[i];
			if (fileName.endsWith(".class"))
				list.add(this.cutSuffix(fileName));
			else {
				try {
					this.addJarClasses(list, path, fileName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * Cuts the six characters of ".class": Foo.class gives Foo.
	 */
	private String cutSuffix(String fileName) {
		return fileName.substring(0, fileName.length() - 6);
	}

	private void addJarClasses(List list, String path, String fileName)
			throws FileNotFoundException, IOException {
		JarInputStream in = null;
		try {
			in = new JarInputStream(new FileInputStream(path + fileName));
			JarEntry entry = in.getNextJarEntry();
			while (entry != null) {

				FileOutputStream out = null;

				try {

					if (!entry.isDirectory()) {
						if (entry.getName().endsWith(".class")) {
							list.add(toClassName(entry.getName()));
						}
					}

					entry = in.getNextJarEntry();

				} catch (IOException io) {
					io.printStackTrace();
					// Rethrown so getClasses prints it and moves on to the next file; the finally
					// block still closes the stream.
					throw io;
				} finally {
					Closer.close(out);
				}
			}
		} finally {
			Closer.close(in);
		}
	}

	/**
	 * com/a/B.class becomes com.a.B.
	 */
	private String toClassName(String jarEntry) {
		return cutSuffix(jarEntry.replace(this.oldPachageChar, this.packageChar));
	}

	private String[] getFileList(String path, FilenameFilter filter) {
		String[] files = (String[]) null;

		// File.list returns null for a path that is not a directory or cannot be read.
		files = new File(path).list(filter);

		return files;
	}

	class JarAndClassFileFilter implements FilenameFilter {
		public boolean accept(File aDir, String aName) {
			if (Util.isNullOrEmpty(aName))
				return false;

			if (aName.endsWith(".jar") || aName.endsWith(".class"))
				return true;
			return false;
		}
	}
}
