/*
 * Holds one reply with its own status, msg and update time plus a JsonDatasChannelContent payload,
 * without extending JsonBase like the other reply classes here.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasChannelContent;

public class JsonGetChannelContent {
	/**
	 * These fields are declared here because the class has no superclass to supply them; status is
	 * 0 until set.
	 */
	protected int status;
	protected String msg;
	/**
	 * The field is spelled updatetime, but its accessors use UpdateTime, so the bean-style
	 * property name is updateTime.
	 */
	protected String updatetime;
	JsonDatasChannelContent datas;
	
	public void setStatus(int v) {
		status = v;
	}
	public int getStatus() {
		return status;
	}
	
	public void setMsg(String v) {
		msg = v;
	}
	public String getMsg() {
		return msg;
	}
	
	public String getUpdateTime() {
		return updatetime;
	}
	
	public void setUpdateTime(String v) {
		updatetime = v;
	}
	
	public void setDatas(JsonDatasChannelContent v) {
		datas = v;
	}
	public JsonDatasChannelContent getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		// The label updateTime in the text reads the updatetime field.
		return "JsonGetChannelContent[status=" + status
				+ ", msg=" + msg
				+ ", updateTime=" + updatetime
				+ ", datas=" + datas
				+ "]";
	}
}
