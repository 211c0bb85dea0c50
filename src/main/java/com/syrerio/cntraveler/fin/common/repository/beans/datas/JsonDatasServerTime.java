package com.syrerio.cntraveler.fin.common.repository.beans.datas;

/**
 * Payload of the server time answer: the server clock in milliseconds.
 */
public class JsonDatasServerTime {
	long time;

	public long getTime() {
		return time;
	}

	@Override
	public String toString() {
		return "JsonDatasServerTime[time=" + time + "]";
	}
}
