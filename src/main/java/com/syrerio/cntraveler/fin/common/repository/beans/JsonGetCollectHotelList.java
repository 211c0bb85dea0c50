/*
 * Wraps one reply, the status and msg inherited from JsonBase plus a JsonDatasCollectHotelList
 * payload held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasCollectHotelList;

public class JsonGetCollectHotelList extends JsonBase {
	JsonDatasCollectHotelList datas;
	
	public void setDatas(JsonDatasCollectHotelList v) {
		datas = v;
	}
	
	public JsonDatasCollectHotelList getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		// updateTime is not printed here, unlike several sibling reply classes.
		return "JsonGetCollectHotelList[status=" + status
				+ ", msg=" + msg
				+ ", datas=" + datas
				+ "]";
	}
}
