/*
 * Wraps one reply, the status and msg inherited from JsonBase plus a JsonDatasArAudioContent
 * payload in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasArAudioContent;

public class JsonGetArAudioContent extends JsonBase {
	JsonDatasArAudioContent datas;

	public void setDatas(JsonDatasArAudioContent v) {
		datas = v;
	}
	public JsonDatasArAudioContent getDatas() {
		return datas;
	}

	@Override
	public String toString() {
		// updateTime is left out of this text, and a null datas prints as "null".
		return "JsonGetArAudioContent[status=" + status
				+ ", msg=" + msg
				+ ", datas=" + datas
				+ "]";
	}
}
