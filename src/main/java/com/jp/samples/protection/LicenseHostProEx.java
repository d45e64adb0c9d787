/*
 * Restricts commercial licenses to listed machines by IP address. After the parent's commercial
 * checks, the license's IPs property is split on semicolons and compared with the local host's
 * address. A missing match or a failed host lookup sets license state 6, while a blank property
 * skips the check.
 */
package com.jp.samples.protection;

import com.jp.protection.pub.LicenseImpl;
import com.jp.protection.pub.pro.LicenseHostPro;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class LicenseHostProEx extends LicenseHostPro {
	public static final String IP_ADDRESSES = "IPs";
	public static final String IP_SEPERATOR = ";";
	
	@Override
	protected int getActivationNumber(String customerid) {
		return 0;
	}

	@Override
	protected void checkCommercial(LicenseImpl aLicense, String aProduct,
			int aProductMajorVersion, int aProductMinorVersion) {
		super.checkCommercial(aLicense, aProduct, aProductMajorVersion, aProductMinorVersion);
		// here check IP valid
		String ips = aLicense.getProperty(IP_ADDRESSES, "");
		if (ips.trim().equals("")) return;
		String ip = null;
		try {
			ip = getLocalIPAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			setLicenseState(aLicense, 6);
			return;
		}
		String[] strs = ips.split(IP_SEPERATOR);
		if (!isInStrings(ip, strs)) {
			setLicenseState(aLicense, 6);
		}
	}
	private boolean isInStrings(String str, String[] strs) {
		for (int i = 0; i < strs.length; i++) {
			if (str.equals(strs[i])) return true;
		}
		return false;
	}

	private String getLocalIPAddress() throws UnknownHostException {
		return InetAddress.getLocalHost().getHostAddress();
	}
}
