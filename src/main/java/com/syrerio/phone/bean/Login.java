package com.syrerio.phone.bean;

/**
 * Signs in with a user name and password (api host). status 1 with the userId; otherwise
 * info says why.
 * Path /login.action.
 */
public class Login extends GsonAjax {
	private String uname;
	private String password;
	private String site;
	private String entranceId;
	private String version;
	private int status;
	private long userId;
	private String info;

	public Login() {
		super("/login.action");
	}

	public void setUname(String uname) {
		this.uname = uname;
		put("uname", uname);
	}

	public void setPassword(String password) {
		this.password = password;
		put("password", password);
	}

	public void setSite(String site) {
		this.site = site;
		put("site", site);
	}

	public void setEntranceId(String entranceId) {
		this.entranceId = entranceId;
		put("entranceId", entranceId);
	}

	public void setVersion(String version) {
		this.version = version;
		put("version", version);
	}

	public int getStatus() {
		return status;
	}

	public long getUserId() {
		return userId;
	}

	public String getInfo() {
		return info;
	}
}
