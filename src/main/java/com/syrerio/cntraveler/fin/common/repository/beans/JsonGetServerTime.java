/*
 * Wraps one reply, the status, msg and updateTime inherited from JsonBase plus a
 * JsonDatasServerTime payload held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasServerTime;

public class JsonGetServerTime extends JsonBase {
	JsonDatasServerTime datas;
	
	public void setDatas(JsonDatasServerTime v) {
		datas = v;
	}
	public JsonDatasServerTime getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		// Prints all four values; a null datas appears as "null".
		return "JsonGetServerTime[status=" + status
				+ ", msg=" + msg
				+ ", updateTime=" + updateTime
				+ ", datas=" + datas
				+ "]";
	}
}
