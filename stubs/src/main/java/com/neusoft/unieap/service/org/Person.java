/*
 * Stand-in for the host platform's organisation person (com.neusoft.unieap.service.org.Person),
 * which is not served by any registry; held by Org.
 */
package com.neusoft.unieap.service.org;

public class Person {
	private String id;
	private String account;
	private String fullName;
	private String password;

	public Person(String id, String account, String fullName, String password) {
		this.id = id;
		this.account = account;
		this.fullName = fullName;
		this.password = password;
	}

	public String getID() {
		return id;
	}

	public String getAccount() {
		return account;
	}

	public String getFullName() {
		return fullName;
	}

	public String getPassword() {
		return password;
	}
}
