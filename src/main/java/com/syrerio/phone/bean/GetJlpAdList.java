/*
 * Plain data holder of seven private fields, each with a getter and setter that read or assign it
 * directly with no checks. int fields start at 0 and String fields at null.
 */
package com.syrerio.phone.bean;

public class GetJlpAdList {
	private int collect;
	private String idxName;
	private String info;
	private int number;
	private int playable;
	private int sType;
	private String taginfo;
	public int getCollect() {
		return collect;
	}
	public void setCollect(int collect) {
		this.collect = collect;
	}
	public String getIdxName() {
		return idxName;
	}
	public void setIdxName(String idxName) {
		this.idxName = idxName;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getPlayable() {
		return playable;
	}
	public void setPlayable(int playable) {
		this.playable = playable;
	}
	/**
	 * Accessor names keep the field's lowercase s, giving getsType rather than getSType.
	 */
	public int getsType() {
		return sType;
	}
	public void setsType(int sType) {
		this.sType = sType;
	}
	public String getTaginfo() {
		return taginfo;
	}
	public void setTaginfo(String taginfo) {
		this.taginfo = taginfo;
	}
	
	
}
