package com.syrerio.phone.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of a tag group (platform host), in display order.
 * Path /getVideoListTag.action.
 */
public class getVideoListTag extends GsonAjax {
	private String site;
	private String version;
	private int tagGroupId;
	private List<ListVideoListTag> list;

	public getVideoListTag() {
		super("/getVideoListTag.action");
	}

	public void setSite(String site) {
		this.site = site;
		put("site", site);
	}

	public void setVersion(String version) {
		this.version = version;
		put("version", version);
	}

	public void setTagGroupId(int tagGroupId) {
		this.tagGroupId = tagGroupId;
		put("tagGroupId", tagGroupId);
	}

	/** The entries; empty when the answer has none. */
	public List<ListVideoListTag> getList() {
		return list == null ? new ArrayList<ListVideoListTag>() : list;
	}
}
