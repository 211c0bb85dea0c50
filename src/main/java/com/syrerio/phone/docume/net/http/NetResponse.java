package com.syrerio.phone.docume.net.http;

/**
 * Result of one HttpManager call. status is 1 when the request went through and the answer could
 * be read (and, for a bean, parsed); any other value means it failed and data is null. data is the
 * parsed bean for getJsonResponse, the body text for getResponse and the saved path for
 * downloadFile.
 */
public class NetResponse {
	public int status;
	public Object data;

	public NetResponse() {
	}

	public NetResponse(int status, Object data) {
		this.status = status;
		this.data = data;
	}
}
