package com.syrerio.cntraveler.fin.common.repository.beans.datas;

/**
 * Payload of the logout answer: the anonymous user id the device goes on with.
 */
public class JsonDatasUserLogout {
	long userId;

	public long getUserId() {
		return userId;
	}

	@Override
	public String toString() {
		return "JsonDatasUserLogout[userId=" + userId + "]";
	}
}
