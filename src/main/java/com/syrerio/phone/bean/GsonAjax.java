package com.syrerio.phone.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of every request/response bean. A bean is sent as a GET to "http://" + host + path, where
 * host is what setUrl was given (a bare host, possibly with a port or a path prefix) and path is
 * fixed by the subclass. The query holds the values the subclass's setters recorded with put, in
 * the order they were set. The JSON answer is parsed into a new instance of the same class, so a
 * bean's getters read what the server sent. The request-side state is transient and never parsed.
 */
public abstract class GsonAjax {
	private transient String url;
	private final transient String path;
	private final transient Map<String, String> params = new LinkedHashMap<String, String>();

	protected GsonAjax(String path) {
		this.path = path;
	}

	/** Host that serves this bean, e.g. Globals.SyreRioApiUrl or Globals.LeKanplatformUrl. */
	public void setUrl(String url) {
		this.url = url;
	}

	/** Records one query value; null is sent as an empty value. */
	protected void put(String key, Object value) {
		params.put(key, value == null ? "" : String.valueOf(value));
	}

	/** The full request URL, values URL-encoded. */
	public String getRequestUrl() {
		String host = url == null ? "" : url;
		while (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		StringBuilder sb = new StringBuilder("http://");
		sb.append(host).append(path).append('?');
		boolean first = true;
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!first) {
				sb.append('&');
			}
			first = false;
			sb.append(e.getKey()).append('=').append(encode(e.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String v) {
		try {
			return URLEncoder.encode(v, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return v;
		}
	}
}
