package com.syrerio.cntraveler.fin.common.repository.beans.struct;

/**
 * One key/value detail of a hotel, e.g. key "telephone", "email" or "price".
 */
public class JsonDetailsHotelInfo {
	String key;
	String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "JsonDetailsHotelInfo[key=" + key
				+ ", value=" + value
				+ "]";
	}
}
