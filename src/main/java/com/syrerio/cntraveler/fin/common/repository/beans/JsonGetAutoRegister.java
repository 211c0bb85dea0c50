/*
 * Wraps one reply, the status, msg and updateTime inherited from JsonBase plus a
 * JsonDatasAutoRegister payload held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasAutoRegister;

public class JsonGetAutoRegister extends JsonBase {
	/**
	 * Package-private, so other classes in this package can read it without the getter; it stays
	 * null until setDatas runs.
	 */
	JsonDatasAutoRegister datas;
	
	public void setDatas(JsonDatasAutoRegister v) {
		datas = v;
	}
	public JsonDatasAutoRegister getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		return "JsonGetAutoRegister[status=" + status
				+ ", msg=" + msg
				+ ", updateTime=" + updateTime
				+ ", datas=" + datas
				+ "]";
	}
}
