/*
 * Wraps one reply, the fields inherited from JsonBase plus a list of JsonDatasHotelList entries
 * held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasHotelList;

import java.util.List;

public class JsonGetHotelList extends JsonBase {
	List<JsonDatasHotelList> datas;
	
	/**
	 * Keeps the caller's list itself rather than a copy, so the same instance is returned by
	 * getDatas.
	 */
	public void setDatas(List<JsonDatasHotelList> v) {
		datas = v;
	}
	public List<JsonDatasHotelList> getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		// A null list prints as "null", and an empty one as "[]".
		return "JsonGetHotelList[status=" + status
				+ ", msg=" + msg
				+ ", updateTime=" + updateTime
				+ ", datas=" + datas
				+ "]";
	}
}
