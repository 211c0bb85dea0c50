package com.syrerio.cntraveler.fin.common.repository.beans.datas;

import java.util.List;

/**
 * Payload of the hotel search page answer: the quick search tags, null when missing.
 */
public class JsonDatasHotelQuickSearchTag {
	List<String> tag;

	public List<String> getTag() {
		return tag;
	}

	@Override
	public String toString() {
		return "JsonDatasHotelQuickSearchTag[tag=" + tag + "]";
	}
}
