package com.syrerio.phone.bean;

/**
 * One interest point: id (a number, as text), name and status 1 not seen / 2 seen.
 */
public class ListFindFunList {
	private String qid;
	private String name;
	private int status;

	public String getQid() {
		return qid;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}
}
