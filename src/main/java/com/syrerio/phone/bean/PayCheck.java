package com.syrerio.phone.bean;

/**
 * Checks whether this device has a paid account (api host; the device is named by the cookie
 * string). status 1 with the account's userId, 2 server error, 3 no account.
 * Path /payCheck.action.
 */
public class PayCheck extends GsonAjax {
	private int status;
	private long userId;

	public PayCheck() {
		super("/payCheck.action");
	}

	public int getStatus() {
		return status;
	}

	public long getUserId() {
		return userId;
	}
}
