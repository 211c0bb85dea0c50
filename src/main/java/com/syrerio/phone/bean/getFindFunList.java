package com.syrerio.phone.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The interest points of a tag (platform host), each marked seen or not for the user.
 * Path /getFindFunList.action.
 */
public class getFindFunList extends GsonAjax {
	private String start;
	private String end;
	private long t1;
	private long userId;
	private List<ListFindFunList> list;

	public getFindFunList() {
		super("/getFindFunList.action");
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

	/** The entries; empty when the answer has none. */
	public List<ListFindFunList> getList() {
		return list == null ? new ArrayList<ListFindFunList>() : list;
	}
}
