/*
 * Plain data holder with a getter and setter per private field, each reading or assigning that
 * field directly with no validation.
 */
package com.syrerio.phone.bean;

public class GetJlpHomeList {
	private String img;
	private String info;
	private String taginfo;
	/**
	 * vid is a boxed Long, so getVid returns null until set, and assigning that to a long would
	 * throw NullPointerException. The int fields start at 0 instead.
	 */
	private Long vid;
	private int vidx;
	private int sType;
	private int playable;
	public String getTaginfo() {
		return taginfo;
	}
	public void setTaginfo(String taginfo) {
		this.taginfo = taginfo;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String string) {
		this.img = string;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public Long getVid() {
		return vid;
	}
	public void setVid(Long vid) {
		this.vid = vid;
	}
	public int getVidx() {
		return vidx;
	}
	public void setVidx(int vidx) {
		this.vidx = vidx;
	}
	public int getsType() {
		return sType;
	}
	public void setsType(int sType) {
		this.sType = sType;
	}
	public int getPlayable() {
		return playable;
	}
	public void setPlayable(int playable) {
		this.playable = playable;
	}
	
}
