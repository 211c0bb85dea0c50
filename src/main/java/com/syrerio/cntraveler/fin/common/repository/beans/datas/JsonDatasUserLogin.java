package com.syrerio.cntraveler.fin.common.repository.beans.datas;

/**
 * Payload of the login answer: the logged-in user id and the session uuid.
 */
public class JsonDatasUserLogin {
	long userId;
	String uuid;

	public long getUserId() {
		return userId;
	}

	public String getUuid() {
		return uuid;
	}

	@Override
	public String toString() {
		return "JsonDatasUserLogin[userId=" + userId
				+ ", uuid=" + uuid
				+ "]";
	}
}
