/*
 * Stand-in for the host platform's organisation factory (com.neusoft.unieap.service.org.OrgFactory),
 * which is not served by any registry: it holds the one in-memory Org of the process.
 */
package com.neusoft.unieap.service.org;

public class OrgFactory {
	private static OrgFactory instance = new OrgFactory();

	private Org org = new Org();

	public static OrgFactory getOrgFactory() {
		return instance;
	}

	public Org getOrg() {
		return org;
	}
}
