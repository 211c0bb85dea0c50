/*
 * Wraps one reply, the status, msg and updateTime inherited from JsonBase plus a
 * JsonDatasUserLogout payload held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasUserLogout;

public class JsonGetUserLogout extends JsonBase {
	JsonDatasUserLogout datas;
	
	public void setDatas(JsonDatasUserLogout v) {
		datas = v;
	}
	public JsonDatasUserLogout getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		// Prints all four values; a null datas appears as "null".
		return "JsonGetUserLogout[status=" + status
				+ ", msg=" + msg
				+ ", updateTime=" + updateTime
				+ ", datas=" + datas
				+ "]";
	}
}
