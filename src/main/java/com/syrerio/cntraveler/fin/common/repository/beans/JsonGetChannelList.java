/*
 * Wraps one reply, the fields inherited from JsonBase plus a JsonDatasChannelList payload held in
 * datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasChannelList;

public class JsonGetChannelList extends JsonBase {
	JsonDatasChannelList datas;
	
	public void setDatas(JsonDatasChannelList v) {
		datas = v;
	}
	public JsonDatasChannelList getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		// Prints status, msg, updateTime and datas; any null field appears as "null".
		return "JsonGetChannelList[status=" + status
				+ ", msg=" + msg
				+ ", updateTime=" + updateTime
				+ ", datas=" + datas
				+ "]";
	}
}
