/*
 * Wraps one reply, the status, msg and updateTime inherited from JsonBase plus a
 * JsonDatasSystemConfiguration payload held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasSystemConfiguration;

public class JsonGetSystemConfiguration extends JsonBase {
	/**
	 * Package-private and null until setDatas runs, so readers should handle a missing
	 * configuration payload.
	 */
	JsonDatasSystemConfiguration datas;

	public void setDatas(JsonDatasSystemConfiguration v) {
		datas = v;
	}
	public JsonDatasSystemConfiguration getDatas() {
		return datas;
	}

	@Override
	public String toString() {
		return "JsonGetSystemConfiguration[status=" + status
				+ ", msg=" + msg
				+ ", updateTime=" + updateTime
				+ ", datas=" + datas
				+ "]";
	}
}
