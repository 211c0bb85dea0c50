package com.syrerio.cntraveler.fin.common.repository.beans.struct;

/**
 * One hotel leaderboard of the discovery page; id is the leaderboard id.
 */
public class JsonHotelRanksList {
	int id;
	String name;
	String img;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	@Override
	public String toString() {
		return "JsonHotelRanksList[id=" + id
				+ ", name=" + name
				+ ", img=" + img
				+ "]";
	}
}
