package com.syrerio.cntraveler.fin.common.repository.beans.datas;

import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonHotelInfo;

import java.util.List;

/**
 * Payload of one hotel leaderboard: a result code and the hotels in rank order.
 */
public class JsonDatasHotelLeaderboard {
	int code;
	List<JsonHotelInfo> hotels;

	public List<JsonHotelInfo> getHotels() {
		return hotels;
	}

	@Override
	public String toString() {
		return "JsonDatasHotelLeaderboard[code=" + code
				+ ", hotels=" + hotels
				+ "]";
	}
}
