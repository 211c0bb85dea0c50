/*
 * Holds the status, message and update time of an answer. The fields are protected, so a subclass
 * that adds the payload can use them directly.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

/**
 * The envelope every JSON answer shares: {"status":1,"msg":"","updateTime":"...","datas":...}.
 * Status 1 means success.
 */
public class JsonBase {
	protected int status;
	protected String msg;
	protected String updateTime;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Unlike status and msg, this field has no setter.
	 */
	public String getUpdateTime() {
		return updateTime;
	}

	@Override
	public String toString() {
		return "JsonBase{status=" + status + ", msg=" + msg + ", updateTime=" + updateTime + "}";
	}
}
