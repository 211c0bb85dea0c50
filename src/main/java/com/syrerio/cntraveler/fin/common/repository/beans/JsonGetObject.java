/*
 * Wraps one reply whose payload has no fixed type: datas is a plain Object alongside the JsonBase
 * fields.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

public class JsonGetObject extends JsonBase {
	Object datas;

	public void setDatas(Object v) {
		datas = v;
	}
	/**
	 * Callers must check or cast the returned Object themselves; it is null until set.
	 */
	public Object getDatas() {
		return datas;
	}

	@Override
	public String toString() {
		return "JsonGetObject[status=" + status
				+ ", msg=" + msg
				+ ", updateTime=" + updateTime
				+ ", datas=" + datas
				+ "]";
	}
}
