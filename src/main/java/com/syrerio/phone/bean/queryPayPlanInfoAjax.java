package com.syrerio.phone.bean;

/**
 * Opens an order for a plan (api host; userId 0 for a user without an account): the order
 * id, its description, the price and the carrier billing code.
 * Path /queryPayPlanInfoAjax.action.
 */
public class queryPayPlanInfoAjax extends GsonAjax {
	private long userId;
	private int planId;
	private String entranceId;
	private String site;
	private String version;
	private String orderId;
	private String planDesc;
	private String money;
	private String cmccId;

	public queryPayPlanInfoAjax() {
		super("/queryPayPlanInfoAjax.action");
	}

	public void setUserId(long userId) {
		this.userId = userId;
		put("userId", userId);
	}

	public void setPlanId(int planId) {
		this.planId = planId;
		put("planId", planId);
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

	public String getOrderId() {
		return orderId;
	}

	public String getPlanDesc() {
		return planDesc;
	}

	public String getMoney() {
		return money;
	}

	public String getCmccId() {
		return cmccId;
	}
}
