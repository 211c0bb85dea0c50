package com.syrerio.phone.bean;

/**
 * One favourite episode: film id, episode number and name, picture and playable flag.
 */
public class ListMyfavor {
	private int vid;
	private int vidx;
	private String idxName;
	private String lineImg;
	private int playable;

	public int getVid() {
		return vid;
	}

	public int getVidx() {
		return vidx;
	}

	public String getIdxName() {
		return idxName;
	}

	public String getLineImg() {
		return lineImg;
	}

	public int getPlayable() {
		return playable;
	}
}
