package com.syrerio.cntraveler.fin.common.repository.beans.datas;

/**
 * Payload of the register and change-password answers: the user id and the session uuid (the
 * change-password answer needs only the id).
 */
public class JsonDatasUserRegister {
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
		return "JsonDatasUserRegister[userId=" + userId
				+ ", uuid=" + uuid
				+ "]";
	}
}
