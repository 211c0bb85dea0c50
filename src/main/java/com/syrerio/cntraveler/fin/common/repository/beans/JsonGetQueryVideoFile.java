/*
 * Wraps one reply, the status, msg and updateTime inherited from JsonBase plus a
 * JsonDatasQueryVideoFile payload held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasQueryVideoFile;

public class JsonGetQueryVideoFile extends JsonBase {
	/**
	 * Package-private and null until setDatas runs, so readers should handle a missing payload.
	 */
	JsonDatasQueryVideoFile datas;
	
	public void setDatas(JsonDatasQueryVideoFile v) {
		datas = v;
	}
	public JsonDatasQueryVideoFile getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		return "JsonGetQueryVideoFile[status=" + status
				+ ", msg=" + msg
				+ ", updateTime=" + updateTime
				+ ", datas=" + datas
				+ "]";
	}
}
