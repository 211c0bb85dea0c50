package com.syrerio.phone.bean;

/**
 * One tag: id, name and its start offset.
 */
public class ListVideoListTag {
	private long id;
	private String name;
	private int start;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getStart() {
		return start;
	}
}
