package com.syrerio.phone.bean;

/**
 * Reports how a payment ended (api host): status sent is 1 paid / 2 failed. The answer's
 * status 1 means the order is paid, with the (possibly new) userId; 2 carries a message in info.
 * Path /androidPayResultAjax.action.
 */
public class androidPayResultAjax extends GsonAjax {
	private String orderId;
	private String productId;
	private int status;
	private String payType;
	private String site;
	private String entranceId;
	private String version;
	private String info;
	private long userId;

	public androidPayResultAjax() {
		super("/androidPayResultAjax.action");
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
		put("orderId", orderId);
	}

	public void setProductId(String productId) {
		this.productId = productId;
		put("productId", productId);
	}

	public void setStatus(int status) {
		this.status = status;
		put("status", status);
	}

	public void setPayType(String payType) {
		this.payType = payType;
		put("payType", payType);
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

	public String getInfo() {
		return info;
	}

	public long getUserId() {
		return userId;
	}
}
