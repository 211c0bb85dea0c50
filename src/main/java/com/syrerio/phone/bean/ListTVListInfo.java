package com.syrerio.phone.bean;

/**
 * One episode of a film: number, episode name, film name, picture, text and playable (1 free,
 * 2 paid).
 */
public class ListTVListInfo {
	private int vidx;
	private String idxName;
	private String name;
	private String img;
	private String info;
	private int playable;

	public int getVidx() {
		return vidx;
	}

	public String getIdxName() {
		return idxName;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getInfo() {
		return info;
	}

	public int getPlayable() {
		return playable;
	}
}
