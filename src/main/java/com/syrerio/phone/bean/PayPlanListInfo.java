package com.syrerio.phone.bean;

import com.syrerio.phone.docume.service.image.WebImage;

/**
 * One payment plan: id, picture URL and the payment kinds it supports. The picture loader is
 * attached on the client.
 */
public class PayPlanListInfo {
	private int planId;
	private String planImg;
	private String support;
	private transient WebImage image;

	public int getPlanId() {
		return planId;
	}

	public String getPlanImg() {
		return planImg;
	}

	public String getSupport() {
		return support;
	}

	public WebImage getImage() {
		return image;
	}

	public void setImage(WebImage image) {
		this.image = image;
	}
}
