package com.syrerio.cntraveler.fin.common.repository.beans.struct;

/**
 * One suggestion for a typed search key: the keyword to search for and the name shown.
 */
public class JsonDestinationAssociation {
	String keyword;
	String name;

	public String getKeyword() {
		return keyword;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "JsonDestinationAssociation[keyword=" + keyword
				+ ", name=" + name
				+ "]";
	}
}
