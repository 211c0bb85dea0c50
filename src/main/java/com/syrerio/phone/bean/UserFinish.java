/*
 * Sends the values that complete a device account: each setter keeps its value and records it with
 * put, so the query lists them in the order the setters were called, and getStatus reads the
 * answer the base class parses.
 */
package com.syrerio.phone.bean;

/**
 * Completes a device account with a user name, password and e-mail (api host). status 1 done,
 * 2 server error.
 * Path /userFinish.action.
 */
public class UserFinish extends GsonAjax {
	private long userId;
	private String entranceId;
	private String site;
	private String version;
	private String uname;
	private String password;
	private String email;
	private int status;

	public UserFinish() {
		super("/userFinish.action");
	}

	/**
	 * Calling a setter again replaces its value but keeps its first place in the query.
	 */
	public void setUserId(long userId) {
		this.userId = userId;
		put("userId", userId);
	}

	public void setEntranceId(String entranceId) {
		this.entranceId = entranceId;
		put("entranceId", entranceId);
	}

	public void setSite(String site) {
		this.site = site;
		put("site", site);
	}

	public void setVersion(String version) {
		this.version = version;
		put("version", version);
	}

	public void setUname(String uname) {
		this.uname = uname;
		put("uname", uname);
	}

	public void setPassword(String password) {
		this.password = password;
		put("password", password);
	}

	public void setEmail(String email) {
		this.email = email;
		put("email", email);
	}

	public int getStatus() {
		return status;
	}
}
