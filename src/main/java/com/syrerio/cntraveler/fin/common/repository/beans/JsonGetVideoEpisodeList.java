/*
 * Wraps one reply, the status, msg and updateTime inherited from JsonBase plus a
 * JsonDatasEpisodeList payload held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasEpisodeList;

public class JsonGetVideoEpisodeList extends JsonBase {
	/**
	 * Package-private and null until setDatas runs, so readers should handle a missing episode
	 * payload.
	 */
	JsonDatasEpisodeList datas;
	
	public void setDatas(JsonDatasEpisodeList v) {
		datas = v;
	}
	public JsonDatasEpisodeList getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		return "JsonGetVideoEpisodeList[status=" + status
				+ ", msg=" + msg
				+ ", updateTime=" + updateTime
				+ ", datas=" + datas
				+ "]";
	}
}
