package com.syrerio.phone.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes free to watch for now (platform host).
 * Path /getFreeList.action.
 */
public class getFreeList extends GsonAjax {
	private String entranceId;
	private String site;
	private String version;
	private List<ListFree> list;

	public getFreeList() {
		super("/getFreeList.action");
	}

	public void setEntranceId(String entranceId) {
		this.entranceId = entranceId;
		put("entranceId", entranceId);
	}

	public void setSite(String site) {
		this.site = site;
		put("site", site);
	}

	public void setVersion(String version) {
		this.version = version;
		put("version", version);
	}

	/** The entries; empty when the answer has none. */
	public List<ListFree> getList() {
		return list == null ? new ArrayList<ListFree>() : list;
	}
}
