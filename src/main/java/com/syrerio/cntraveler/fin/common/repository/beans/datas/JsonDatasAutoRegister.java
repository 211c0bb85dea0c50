package com.syrerio.cntraveler.fin.common.repository.beans.datas;

/**
 * Payload of the auto-register answer: the (new or kept) user id, the session token and the
 * user's head image and nick name.
 */
public class JsonDatasAutoRegister {
	long userId;
	String token;
	String headImgUrl;
	String nickName;

	public long getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * The token is left out so that it does not end up in the log.
	 */
	@Override
	public String toString() {
		return "JsonDatasAutoRegister[userId=" + userId
				+ ", headImgUrl=" + headImgUrl
				+ ", nickName=" + nickName
				+ "]";
	}
}
