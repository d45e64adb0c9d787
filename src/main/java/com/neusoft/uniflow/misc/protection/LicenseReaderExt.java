/*
 * Supplies the license file stream by joining the license folder and file name with a slash and
 * passing that path to IOUtil.read; missing settings raise IllegalStateException.
 */
package com.neusoft.uniflow.misc.protection;

import com.jp.protection.pub.LicenseReader;
import com.neusoft.uniflow.service.cfg.io.IOUtil;

import java.io.InputStream;

/**
 * 读取License文件的工具类。
 * 
 */
public class LicenseReaderExt extends LicenseReader{

	public InputStream getLicenseFileInputStream() {
		InputStream result = null;
		if (fLicenseFileName == null) {
			throw new IllegalStateException("License file name is not specified");
		}
		if ((fLicenseFolder == null) && (fLicenseResourceFolder == null)) {
			throw new IllegalStateException("License location is not specified");
		}

		// A resource folder alone passes the checks above but yields null.
		if (fLicenseFolder != null) {
			result = IOUtil.read(fLicenseFolder + "/" + fLicenseFileName);			
		}

		return result;
	}

}
