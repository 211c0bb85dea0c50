/*
 * Wraps one reply, the status, msg and updateTime inherited from JsonBase plus a
 * JsonDatasRecordList payload held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasRecordList;

public class JsonGetRecordList extends JsonBase {
	JsonDatasRecordList datas;
	
	public void setDatas(JsonDatasRecordList v) {
		datas = v;
	}
	public JsonDatasRecordList getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		// Prints all four values; a null field appears as "null" rather than throwing.
		return "JsonGetRecordList[status=" + status
				+ ", msg=" + msg
				+ ", updateTime=" + updateTime
				+ ", datas=" + datas
				+ "]";
	}
}
