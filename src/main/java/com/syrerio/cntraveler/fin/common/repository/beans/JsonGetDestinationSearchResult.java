/*
 * Wraps one reply, the fields inherited from JsonBase plus a list of JsonDestinationSearchResult
 * entries held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonDestinationSearchResult;

import java.util.List;

public class JsonGetDestinationSearchResult extends JsonBase {
	List<JsonDestinationSearchResult> datas;

	/**
	 * Stores the list reference as given; callers that later change the list also change what
	 * getDatas returns.
	 */
	public void setDatas(List<JsonDestinationSearchResult> v) {
		datas = v;
	}
	public List<JsonDestinationSearchResult> getDatas() {
		return datas;
	}

	@Override
	public String toString() {
		// Each list element is printed through its own toString.
		return "JsonGetDestinationSearchResult[status=" + status
				+ ", msg=" + msg
				+ ", updateTime=" + updateTime
				+ ", datas=" + datas
				+ "]";
	}
}
