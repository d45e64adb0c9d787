package com.neusoft.uniflow.misc.protection;

import java.lang.reflect.Field;

/**
 * For tests only: the licence library's stand-in refuses every licence, so a test that runs the
 * engine puts ProtectionManager past the check itself with this call.
 */
public class LicenseTestSupport {

	/**
	 * sets ProtectionManager's result as if the licence check had passed, and keeps it passed when
	 * the start checks again
	 */
	public static void passLicenseCheck() throws Exception {
		ProtectionManager manager = ProtectionManager.getInstance();
		Field support = ProtectionManager.class.getDeclaredField("ps");
		support.setAccessible(true);
		support.set(manager, new ProtectionSupport() {
			public boolean checkLicense() {
				return true;
			}
		});
		Field field = ProtectionManager.class.getDeclaredField("isChecked");
		field.setAccessible(true);
		field.setBoolean(manager, true);
	}
}
