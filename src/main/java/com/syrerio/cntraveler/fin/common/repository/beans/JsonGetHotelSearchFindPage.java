/*
 * Wraps one reply, the status and msg inherited from JsonBase plus a JsonDatasHotelQuickSearchTag
 * payload held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasHotelQuickSearchTag;

public class JsonGetHotelSearchFindPage extends JsonBase {
	JsonDatasHotelQuickSearchTag datas;
	
	public void setDatas(JsonDatasHotelQuickSearchTag v) {
		datas = v;
	}
	public JsonDatasHotelQuickSearchTag getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		// Prints status, msg and datas only; updateTime is omitted, and a null datas prints as
		// "null".
		return "JsonGetHotelSearchFindPage[status=" + status
				+ ", msg=" + msg
				+ ", datas=" + datas
				+ "]";
	}
}
