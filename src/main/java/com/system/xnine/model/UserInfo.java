/*
 * Sets uid, account, password and token only in the constructor and offers only getters. A changed
 * session therefore needs a new UserInfo.
 */
package com.system.xnine.model;

/**
 * The signed-in user. Gson maps the login response onto these field names.
 */
public class UserInfo {

	private String uid;
	private String account;
	private String pwd;
	private String token;

	public UserInfo(String uid, String account, String pwd, String token) {
		this.uid = uid;
		this.account = account;
		this.pwd = pwd;
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public String getAccount() {
		return account;
	}

	public String getPwd() {
		return pwd;
	}

	public String getToken() {
		return token;
	}
}
