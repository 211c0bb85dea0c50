/*
 * Wraps one reply, the status, msg and updateTime inherited from JsonBase plus a
 * JsonDatasSearchDestination payload held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasSearchDestination;

public class JsonGetSearchDestination extends JsonBase {
	/**
	 * Package-private, so code in this package can bypass the accessors; it is null until set.
	 */
	JsonDatasSearchDestination datas;
	
	public void setDatas(JsonDatasSearchDestination v) {
		datas = v;
	}
	public JsonDatasSearchDestination getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		return "JsonGetSearchDestination[status=" + status
				+ ", msg=" + msg
				+ ", updateTime=" + updateTime
				+ ", datas=" + datas
				+ "]";
	}
}
