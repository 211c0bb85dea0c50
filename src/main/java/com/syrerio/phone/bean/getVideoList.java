package com.syrerio.phone.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The films of a tag (platform host); start/end select a range, end -1 meaning all.
 * Path /getVideoList.action.
 */
public class getVideoList extends GsonAjax {
	private String start;
	private String end;
	private long t1;
	private long userId;
	private int type;
	private List<ListVideoList> list;

	public getVideoList() {
		super("/getVideoList.action");
	}

	public void setStart(String start) {
		this.start = start;
		put("start", start);
	}

	public void setEnd(String end) {
		this.end = end;
		put("end", end);
	}

	public void setT1(long t1) {
		this.t1 = t1;
		put("t1", t1);
	}

	public void setUserId(long userId) {
		this.userId = userId;
		put("userId", userId);
	}

	public void setType(int type) {
		this.type = type;
		put("type", type);
	}

	/** The entries; empty when the answer has none. */
	public List<ListVideoList> getList() {
		return list == null ? new ArrayList<ListVideoList>() : list;
	}
}
