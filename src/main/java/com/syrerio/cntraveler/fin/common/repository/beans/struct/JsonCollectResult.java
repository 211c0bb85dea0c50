package com.syrerio.cntraveler.fin.common.repository.beans.struct;

/**
 * Result of a favourite request (add, remove or clear); code 1 means done.
 */
public class JsonCollectResult {
	int code;

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "JsonCollectResult[code=" + code + "]";
	}
}
