/*
 * Asks for a user's membership: the three setters record userId, site and version as query values,
 * and the getters read userType and the paid period from the parsed answer.
 */
package com.syrerio.phone.bean;

/**
 * Membership of a user (api host): userType 1 normal, 2 paid, with the paid period.
 * Path /queryUserPayment.action.
 */
public class UserPayment extends GsonAjax {
	private long userId;
	private String site;
	private String version;
	private int userType;
	private String startTime;
	private String endTime;

	public UserPayment() {
		super("/queryUserPayment.action");
	}

	/**
	 * The long is sent as its decimal text, so 1024 becomes userId=1024.
	 */
	public void setUserId(long userId) {
		this.userId = userId;
		put("userId", userId);
	}

	public void setSite(String site) {
		this.site = site;
		put("site", site);
	}

	public void setVersion(String version) {
		this.version = version;
		put("version", version);
	}

	public int getUserType() {
		return userType;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
