/*
 * Wraps one reply, the status, msg and updateTime inherited from JsonBase plus a
 * JsonDatasVideoDetail payload held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasVideoDetail;

public class JsonGetVideoDetail extends JsonBase {
	JsonDatasVideoDetail datas;
	
	public void setDatas(JsonDatasVideoDetail v) {
		datas = v;
	}
	public JsonDatasVideoDetail getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		// Prints all four values; a null datas appears as "null".
		return "JsonGetVideoDetail[status=" + status
				+ ", msg=" + msg
				+ ", updateTime=" + updateTime
				+ ", datas=" + datas
				+ "]";
	}
}
