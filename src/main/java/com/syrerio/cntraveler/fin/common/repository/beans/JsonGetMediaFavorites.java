/*
 * Wraps one reply, the fields inherited from JsonBase plus a JsonDatasMediaFavorites payload held
 * in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasMediaFavorites;

public class JsonGetMediaFavorites extends JsonBase {

	
	JsonDatasMediaFavorites datas;
	
	public void setDatas(JsonDatasMediaFavorites v) {
		datas = v;
	}
	public JsonDatasMediaFavorites getDatas() {
		return datas;
	}

	@Override
	public String toString() {
		// Only datas is printed; status, msg and updateTime from the base do not appear.
		return "JsonGetMediaFavorites[datas=" + datas
				+ "]";
	}
}
