package com.syrerio.cntraveler.fin.common.repository.beans.datas;

/**
 * 服务协议: payload holding the address of the service agreement page.
 */
public class JsonDatasServiceAgreement {
	String url;

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "JsonDatasServiceAgreement[url=" + url + "]";
	}
}
