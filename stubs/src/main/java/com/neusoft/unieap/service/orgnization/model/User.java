/*
 * Stand-in for the host platform's organisation user
 * (com.neusoft.unieap.service.orgnization.model.User), which is not served by any registry; held
 * by MemoryOrgnizationService.
 */
package com.neusoft.unieap.service.orgnization.model;

public class User {
	private String id;
	private String account;
	private String fullName;
	private String password;

	public User(String id, String account, String fullName, String password) {
		this.id = id;
		this.account = account;
		this.fullName = fullName;
		this.password = password;
	}

	public String getId() {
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
