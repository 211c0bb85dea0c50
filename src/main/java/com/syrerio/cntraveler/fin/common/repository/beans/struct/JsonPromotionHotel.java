package com.syrerio.cntraveler.fin.common.repository.beans.struct;

/**
 * One promoted hotel: its id and the id (lid) of the leaderboard it belongs to.
 */
public class JsonPromotionHotel {
	int id;
	int lid;
	String name;

	public int getId() {
		return id;
	}

	public int getLid() {
		return lid;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "JsonPromotionHotel[id=" + id
				+ ", lid=" + lid
				+ ", name=" + name
				+ "]";
	}
}
