package com.syrerio.cntraveler.fin.common.repository.beans.datas;

import java.util.List;

/**
 * Payload of the hot destinations answer: the destination names, null when missing.
 */
public class JsonDatasSearchDestination {
	List<String> tag;

	public List<String> getTag() {
		return tag;
	}

	@Override
	public String toString() {
		return "JsonDatasSearchDestination[tag=" + tag + "]";
	}
}
