/*
 * Wraps one reply, the status and msg inherited from JsonBase plus a JsonDatasHotelLeaderboard
 * payload held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasHotelLeaderboard;

public class JsonGetHotelLeaderboard extends JsonBase {
	JsonDatasHotelLeaderboard datas;
	
	public void setDatas(JsonDatasHotelLeaderboard v) {
		datas = v;
	}
	public JsonDatasHotelLeaderboard getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		// updateTime is left out of this text; a null datas prints as "null".
		return "JsonGetHotelLeaderboard[status=" + status
				+ ", msg=" + msg
				+ ", datas=" + datas
				+ "]";
	}
}
