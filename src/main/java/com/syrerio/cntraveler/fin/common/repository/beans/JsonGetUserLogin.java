/*
 * Wraps one reply, the status, msg and updateTime inherited from JsonBase plus a
 * JsonDatasUserLogin payload held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasUserLogin;

public class JsonGetUserLogin extends JsonBase {
	JsonDatasUserLogin datas;
	
	public void setDatas(JsonDatasUserLogin v) {
		datas = v;
	}
	public JsonDatasUserLogin getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		// Prints all four values; a null datas appears as "null".
		return "JsonGetUserLogin[status=" + status
				+ ", msg=" + msg
				+ ", updateTime=" + updateTime
				+ ", datas=" + datas
				+ "]";
	}
}
