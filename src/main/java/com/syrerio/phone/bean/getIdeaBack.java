package com.syrerio.phone.bean;

/**
 * Sends feedback (platform host): category (BUG, SUGGEST, CONSULT, OTHER), QQ number, e-mail
 * and text. status 1 received.
 * Path /ideaBack.action.
 */
public class getIdeaBack extends GsonAjax {
	private String userId;
	private String type;
	private String qq;
	private String email;
	private String idea_content;
	private int status;

	public getIdeaBack() {
		super("/ideaBack.action");
	}

	public void setUserId(String userId) {
		this.userId = userId;
		put("userId", userId);
	}

	public void setType(String type) {
		this.type = type;
		put("type", type);
	}

	public void setQq(String qq) {
		this.qq = qq;
		put("qq", qq);
	}

	public void setEmail(String email) {
		this.email = email;
		put("email", email);
	}

	public void setIdea_content(String idea_content) {
		this.idea_content = idea_content;
		put("idea_content", idea_content);
	}

	public int getStatus() {
		return status;
	}
}
