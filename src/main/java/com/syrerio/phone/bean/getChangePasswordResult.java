package com.syrerio.phone.bean;

/**
 * Changes a user's password (api host). status: 1 changed, 2 error, 4 wrong old password,
 * 5 empty, 6 bad length, 7 new and confirmation differ.
 * Path /changePassword.action.
 */
public class getChangePasswordResult extends GsonAjax {
	private String userId;
	private String oriPassword;
	private String password;
	private String confirmPw;
	private String version;
	private int status;

	public getChangePasswordResult() {
		super("/changePassword.action");
	}

	public void setUserId(String userId) {
		this.userId = userId;
		put("userId", userId);
	}

	public void setOriPassword(String oriPassword) {
		this.oriPassword = oriPassword;
		put("oriPassword", oriPassword);
	}

	public void setPassword(String password) {
		this.password = password;
		put("password", password);
	}

	public void setConfirmPw(String confirmPw) {
		this.confirmPw = confirmPw;
		put("confirmPw", confirmPw);
	}

	public void setVersion(String version) {
		this.version = version;
		put("version", version);
	}

	public int getStatus() {
		return status;
	}
}
