/*
 * Wraps one reply, the status and msg inherited from JsonBase plus a list of JsonHotelRanksList
 * entries held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonHotelRanksList;

import java.util.List;

public class JsonGetHotelRanksList extends JsonBase {
	/**
	 * Package-private and null until setDatas runs or a caller in this package assigns it
	 * directly.
	 */
	List<JsonHotelRanksList> datas;

	public void setDatas(List<JsonHotelRanksList> v) {
		datas = v;
	}
	public List<JsonHotelRanksList> getDatas() {
		return datas;
	}

	@Override
	public String toString() {
		// updateTime is not part of this text.
		return "JsonGetHotelRanksList[status=" + status
				+ ", msg=" + msg
				+ ", datas=" + datas
				+ "]";
	}
}
