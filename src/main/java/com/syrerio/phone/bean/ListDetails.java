package com.syrerio.phone.bean;

/**
 * One row of the details list: an episode of the film (vid, vidx, idxName, duration text,
 * picture, playable) or an interest point of the tag (qid, name, status 1 not seen / 2 seen, and
 * the episode and second it plays from).
 */
public class ListDetails {
	private int vid;
	private int vidx;
	private String qid;
	private String name;
	private String idxName;
	private String duration;
	private String img;
	private int status;
	private int playable;
	private int startTime;

	public int getVid() {
		return vid;
	}

	public int getVidx() {
		return vidx;
	}

	public String getQid() {
		return qid;
	}

	public String getName() {
		return name;
	}

	public String getIdxName() {
		return idxName;
	}

	public String getDuration() {
		return duration;
	}

	public String getImg() {
		return img;
	}

	public int getStatus() {
		return status;
	}

	public int getPlayable() {
		return playable;
	}

	public int getStartTime() {
		return startTime;
	}
}
