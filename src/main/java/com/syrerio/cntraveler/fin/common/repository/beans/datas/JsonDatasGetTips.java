package com.syrerio.cntraveler.fin.common.repository.beans.datas;

/**
 * Payload of the video tips answer. The value is handed to the tip WebView as it is.
 */
public class JsonDatasGetTips {
	String html;

	public String getHtml() {
		return html;
	}

	@Override
	public String toString() {
		return "JsonDatasGetTips[html=" + html + "]";
	}
}
