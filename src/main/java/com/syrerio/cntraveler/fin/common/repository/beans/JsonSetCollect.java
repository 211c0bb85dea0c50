/*
 * Wraps the reply to a collect request: the status, msg and updateTime inherited from JsonBase
 * plus a JsonCollectResult held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonCollectResult;

public class JsonSetCollect extends JsonBase {
	JsonCollectResult datas;

	public void setDatas(JsonCollectResult v) {
		datas = v;
	}
	public JsonCollectResult getDatas() {
		return datas;
	}

	@Override
	public String toString() {
		// Prints all four values; a null datas appears as "null".
		return "JsonSetCollect[status=" + status
				+ ", msg=" + msg
				+ ", updateTime=" + updateTime
				+ ", datas=" + datas
				+ "]";
	}
}
