package com.syrerio.phone.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes of a film (platform host), each with whether it is free (playable 1) or paid (2).
 * Path /getTVListInfo.action.
 */
public class getTVListInfo extends GsonAjax {
	private long userId;
	private int videoId;
	private String start;
	private String end;
	private List<ListTVListInfo> list;

	public getTVListInfo() {
		super("/getTVListInfo.action");
	}

	public void setUserId(long userId) {
		this.userId = userId;
		put("userId", userId);
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
		put("videoId", videoId);
	}

	public void setStart(String start) {
		this.start = start;
		put("start", start);
	}

	public void setEnd(String end) {
		this.end = end;
		put("end", end);
	}

	/** The entries; empty when the answer has none. */
	public List<ListTVListInfo> getList() {
		return list == null ? new ArrayList<ListTVListInfo>() : list;
	}
}
