/*
 * Stand-in for the licence library's licence host (com.jp.protection.pub.pro.LicenseHostPro), which
 * is not served by any registry. It always refuses: it verifies no licence, so checkCommercial
 * marks every licence lock violated (6), and checkLicense never reports one valid (2).
 */
package com.jp.protection.pub.pro;

import com.jp.protection.pub.LicenseImpl;

public abstract class LicenseHostPro {

	/** the licence's state after the checks; never 2 (valid) */
	public final int checkLicense(LicenseImpl aLicense, String aProduct, int aProductMajorVersion,
			int aProductMinorVersion) {
		checkCommercial(aLicense, aProduct, aProductMajorVersion, aProductMinorVersion);
		return aLicense.getState();
	}

	protected abstract int getActivationNumber(String customerid);

	protected void checkCommercial(LicenseImpl aLicense, String aProduct, int aProductMajorVersion,
			int aProductMinorVersion) {
		setLicenseState(aLicense, 6);
	}

	protected void setLicenseState(LicenseImpl aLicense, int aState) {
		aLicense.setState(aState);
	}
}
