/*
 * Stand-in for the licence library's licence reader (com.jp.protection.pub.LicenseReader), which
 * is not served by any registry: readLicense reads the licence file, from the stream that
 * getLicenseFileInputStream opens, as properties. It checks nothing: see pro.LicenseHostPro.
 */
package com.jp.protection.pub;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LicenseReader {
	protected String fLicenseFileName;
	protected String fLicenseFolder;
	protected String fLicenseResourceFolder;

	public void setLicenseFileName(String fileName) {
		fLicenseFileName = fileName;
	}

	public void setLicenseFolder(String folder) {
		fLicenseFolder = folder;
	}

	public InputStream getLicenseFileInputStream() {
		return null;
	}

	public LicenseImpl readLicense() throws IOException {
		InputStream in = getLicenseFileInputStream();
		if (in == null)
			throw new IOException("license file not found: " + fLicenseFileName);
		try {
			Properties properties = new Properties();
			properties.load(in);
			return new LicenseImpl(properties);
		} finally {
			in.close();
		}
	}
}
