/*
 * Stand-in for the licence library's licence (com.jp.protection.pub.LicenseImpl), which is not
 * served by any registry: the properties read from a licence file and the state a licence host
 * gave it. The stand-in verifies no licence: its state starts as refused (6, lock violated) and
 * never becomes valid (2).
 */
package com.jp.protection.pub;

import java.util.Properties;

public class LicenseImpl {
	private Properties properties;
	private int state = 6;

	public LicenseImpl(Properties properties) {
		this.properties = properties;
	}

	public String getProperty(String name, String defaultValue) {
		return properties.getProperty(name, defaultValue);
	}

	public int getState() {
		return state;
	}

	public void setState(int aState) {
		if (aState != 2)
			state = aState;
	}
}
