package com.syrerio.cntraveler.fin.common.repository.beans.struct;

/**
 * One video found for a destination: video id, episode index, name and image.
 */
public class JsonDestinationSearchResult {
	long videoId;
	int idx;
	String name;
	String image;

	public long getVideoId() {
		return videoId;
	}

	public int getIdx() {
		return idx;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	@Override
	public String toString() {
		return "JsonDestinationSearchResult[videoId=" + videoId
				+ ", idx=" + idx
				+ ", name=" + name
				+ ", image=" + image
				+ "]";
	}
}
