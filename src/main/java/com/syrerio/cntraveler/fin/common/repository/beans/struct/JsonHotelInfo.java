package com.syrerio.cntraveler.fin.common.repository.beans.struct;

/**
 * One hotel of a leaderboard or of a hotel search. lid is the id of its leaderboard; collect is
 * the favourite state (1 favourite, 2 not, 0 unknown) and is changed locally after a favourite
 * request.
 */
public class JsonHotelInfo {
	int id;
	int lid;
	String name;
	String ename;
	String image;
	String comment;
	int collect;

	public int getId() {
		return id;
	}

	public int getLid() {
		return lid;
	}

	public String getName() {
		return name;
	}

	public String getEname() {
		return ename;
	}

	public String getImage() {
		return image;
	}

	public String getComment() {
		return comment;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}

	public int getCollect() {
		return collect;
	}

	@Override
	public String toString() {
		return "JsonHotelInfo[id=" + id
				+ ", lid=" + lid
				+ ", name=" + name
				+ ", ename=" + ename
				+ ", image=" + image
				+ ", comment=" + comment
				+ ", collect=" + collect
				+ "]";
	}
}
