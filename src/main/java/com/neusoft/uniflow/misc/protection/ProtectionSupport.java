package com.neusoft.uniflow.misc.protection;

import com.jp.protection.pub.LicenseImpl;
import com.jp.samples.protection.LicenseHostProEx;
import com.neusoft.uniflow.log.ILogger;

/**
 * 校验License文件。The licence file of the licence folder is read with LicenseReaderExt and the
 * licence library (LicenseHostProEx) decides its state; only LIC_STATE_OK passes.
 */
public class ProtectionSupport {
	/** license文件名. */
	public static final String LICENSE_FILE_NAME = "license.lic";

	/** 校验的产品及版本. */
	private static final String PRODUCT = "workflow";
	private static final int MAJOR_VERSION = 1;
	private static final int MINOR_VERSION = 0;

	private LicenseReaderExt reader = new LicenseReaderExt();
	private LicenseHostProEx host = new LicenseHostProEx();
	private ILogger logger;

	public ProtectionSupport() {
		reader.setLicenseFileName(LICENSE_FILE_NAME);
	}

	public void setLicenseFolder(String licenseFolder) {
		reader.setLicenseFolder(licenseFolder);
	}

	public void setLogger(ILogger logger) {
		this.logger = logger;
	}

	/**
	 * 校验license: true only when the licence library finds the licence valid.
	 */
	public boolean checkLicense() {
		LicenseImpl license;
		try {
			license = reader.readLicense();
		} catch (Exception e) {
			if (logger != null)
				logger.error(LicenseMessage.LICENSE_MISSING, e);
			return false;
		}
		int state = host.checkLicense(license, PRODUCT, MAJOR_VERSION, MINOR_VERSION);
		if (state == ProtectionManager.LIC_STATE_OK) {
			if (logger != null)
				logger.info(LicenseMessage.LICENSE_VALID_INFO);
			return true;
		}
		if (logger != null)
			logger.error(state == ProtectionManager.LIC_STATE_EXPIRED ? LicenseMessage.LICENSE_EXPIRED
					: "license refused, state " + state);
		return false;
	}
}
