package com.syrerio.phone.bean;

/**
 * One free episode: film id, episode number and name, text, type, playable flag, rating 0-10,
 * picture, category text and the end of the free period.
 */
public class ListFree {
	private int vid;
	private int vidx;
	private String idxName;
	private String info;
	private int type;
	private int playable;
	private int point;
	private String lineImg;
	private String taginfo;
	private String expire;

	public int getVid() {
		return vid;
	}

	public int getVidx() {
		return vidx;
	}

	public String getIdxName() {
		return idxName;
	}

	public String getInfo() {
		return info;
	}

	public int getType() {
		return type;
	}

	public int getPlayable() {
		return playable;
	}

	public int getPoint() {
		return point;
	}

	public String getLineImg() {
		return lineImg;
	}

	public String getTaginfo() {
		return taginfo;
	}

	public String getExpire() {
		return expire;
	}
}
