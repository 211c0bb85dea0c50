package com.syrerio.cntraveler.fin.common.repository.beans.struct;

/**
 * One hot tag of a video's details, pointing at a video and episode.
 */
public class JsonDetailsKeyword {
	String name;
	long videoId;
	int idx;

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "JsonDetailsKeyword[name=" + name
				+ ", videoId=" + videoId
				+ ", idx=" + idx
				+ "]";
	}
}
