package com.syrerio.phone.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * What the details screen shows (platform host). flag 2 asks for a film (videoId): its name,
 * poster and text, and its episodes as the list. flag 1 asks for an interest point (qid, in tag
 * tagId): its name, picture and text, the episode it is in (vid, vidx, playable) and the second
 * it starts at, and the tag's interest points as the list, marked seen for the user; asking for
 * it marks it seen. status 1 ok.
 * Path /getMovieDetails.action.
 */
public class getMovieDetails extends GsonAjax {
	private int flag;
	private int videoId;
	private String qid;
	private long tagId;
	private long userId;
	private int status;
	private int vid;
	private int vidx;
	private String name;
	private String img;
	private String info;
	private int playable;
	private int startTime;
	private List<ListDetails> list;

	public getMovieDetails() {
		super("/getMovieDetails.action");
	}

	public void setFlag(int flag) {
		this.flag = flag;
		put("flag", flag);
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
		put("videoId", videoId);
	}

	public void setQid(String qid) {
		this.qid = qid;
		put("qid", qid);
	}

	public void setTagId(long tagId) {
		this.tagId = tagId;
		put("tagId", tagId);
	}

	public void setUserId(long userId) {
		this.userId = userId;
		put("userId", userId);
	}

	public int getStatus() {
		return status;
	}

	public int getVid() {
		return vid;
	}

	public int getVidx() {
		return vidx;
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

	public int getStartTime() {
		return startTime;
	}

	/** The entries; empty when the answer has none. */
	public List<ListDetails> getList() {
		return list == null ? new ArrayList<ListDetails>() : list;
	}
}
