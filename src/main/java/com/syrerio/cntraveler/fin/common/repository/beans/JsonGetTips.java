/*
 * Wraps one reply, the status and msg inherited from JsonBase plus a JsonDatasGetTips payload held
 * in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasGetTips;

public class JsonGetTips extends JsonBase {
	JsonDatasGetTips datas;
	
	public void setDatas(JsonDatasGetTips v) {
		datas = v;
	}
	public JsonDatasGetTips getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		// updateTime is left out of this text.
		return "JsonGetTips[status=" + status
				+ ", msg=" + msg
				+ ", datas=" + datas
				+ "]";
	}
}
