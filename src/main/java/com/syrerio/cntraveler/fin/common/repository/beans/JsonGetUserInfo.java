/*
 * Wraps one reply, the status, msg and updateTime inherited from JsonBase plus a JsonDatasUserInfo
 * payload held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasUserInfo;

public class JsonGetUserInfo extends JsonBase {
	JsonDatasUserInfo datas;
	
	public void setDatas(JsonDatasUserInfo v) {
		datas = v;
	}
	public JsonDatasUserInfo getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		// Prints all four values; a null field appears as "null" rather than throwing.
		return "JsonGetUserInfo[status=" + status
				+ ", msg=" + msg
				+ ", updateTime=" + updateTime
				+ ", datas=" + datas
				+ "]";
	}
}
