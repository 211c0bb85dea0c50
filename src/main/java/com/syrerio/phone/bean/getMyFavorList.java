package com.syrerio.phone.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's favourite episodes (platform host).
 * Path /getMyFavorList.action.
 */
public class getMyFavorList extends GsonAjax {
	private long userId;
	private List<ListMyfavor> list;

	public getMyFavorList() {
		super("/getMyFavorList.action");
	}

	public void setUserId(long userId) {
		this.userId = userId;
		put("userId", userId);
	}

	/** The entries; empty when the answer has none. */
	public List<ListMyfavor> getList() {
		return list == null ? new ArrayList<ListMyfavor>() : list;
	}
}
