package com.syrerio.phone.bean;

/**
 * Changes a favourite (platform host): method "cancel" removes the episode. The user is the
 * one the device (cookie string) belongs to. status 1 done, with a message in info.
 * Path /cancleCollect.action.
 */
public class CancleCollect extends GsonAjax {
	private int videoId;
	private int idx;
	private String method;
	private int status;
	private String info;

	public CancleCollect() {
		super("/cancleCollect.action");
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
		put("videoId", videoId);
	}

	public void setIdx(int idx) {
		this.idx = idx;
		put("idx", idx);
	}

	public void setMethod(String method) {
		this.method = method;
		put("method", method);
	}

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}
}
