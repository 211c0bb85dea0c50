package com.syrerio.phone.bean;

/**
 * One film of a tag: id, name, episode count, poster, text and whether it has HD (1).
 */
public class ListVideoList {
	private int vid;
	private String name;
	private int number;
	private String img;
	private String info;
	private int hd;

	public int getVid() {
		return vid;
	}

	public String getName() {
		return name;
	}

	public int getNumber() {
		return number;
	}

	public String getImg() {
		return img;
	}

	public String getInfo() {
		return info;
	}

	public int getHd() {
		return hd;
	}
}
