/*
 * Wraps one reply, the status and msg inherited from JsonBase plus a list of JsonHotelInfo entries
 * held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonHotelInfo;

import java.util.List;

public class JsonGetSearchForHotel extends JsonBase {
	List<JsonHotelInfo> datas;
	
	public void setDatas(List<JsonHotelInfo> v) {
		datas = v;
	}
	public List<JsonHotelInfo> getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		// updateTime is not printed; each list element prints through its own toString.
		return "JsonGetSearchForHotel[status=" + status
				+ ", msg=" + msg
				+ ", datas=" + datas
				+ "]";
	}
}
