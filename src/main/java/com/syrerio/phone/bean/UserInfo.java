package com.syrerio.phone.bean;

/**
 * Account data of a user (api host): status 1 ok / 2 failed, paid-until date, payment state
 * (1 paid, 2 expired, 3 free), whether the account still needs completing (isRegister 2) and the
 * user name.
 * Path /queryUserInfo.action.
 */
public class UserInfo extends GsonAjax {
	private long userId;
	private int status;
	private String endTime;
	private int payProblemState;
	private int isRegister;
	private String userName;

	public UserInfo() {
		super("/queryUserInfo.action");
	}

	public void setUserId(long userId) {
		this.userId = userId;
		put("userId", userId);
	}

	public int getStatus() {
		return status;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getPayProblemState() {
		return payProblemState;
	}

	public int getIsRegister() {
		return isRegister;
	}

	public String getUserName() {
		return userName;
	}
}
