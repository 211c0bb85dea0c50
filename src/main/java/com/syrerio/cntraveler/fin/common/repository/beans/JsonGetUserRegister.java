/*
 * Wraps one reply, the status, msg and updateTime inherited from JsonBase plus a
 * JsonDatasUserRegister payload held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasUserRegister;

public class JsonGetUserRegister extends JsonBase {
	/**
	 * Package-private and null until setDatas runs or a caller in this package assigns it.
	 */
	JsonDatasUserRegister datas;
	
	public void setDatas(JsonDatasUserRegister v) {
		datas = v;
	}
	public JsonDatasUserRegister getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		return "JsonGetUserRegister[status=" + status
				+ ", msg=" + msg
				+ ", updateTime=" + updateTime
				+ ", datas=" + datas
				+ "]";
	}
}
