/*
 * Wraps one reply, the status and msg inherited from JsonBase plus a JsonDatasPromotionHotel
 * payload held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasPromotionHotel;

public class JsonGetPromotionHotel extends JsonBase {
	JsonDatasPromotionHotel datas;
	
	public void setDatas(JsonDatasPromotionHotel v) {
		datas = v;
	}
	public JsonDatasPromotionHotel getDatas() {
		return datas;
	}
	
	@Override
	public String toString() {
		// updateTime is left out of this text; a null datas prints as "null".
		return "JsonGetPromotionHotel[status=" + status
				+ ", msg=" + msg
				+ ", datas=" + datas
				+ "]";
	}
}
