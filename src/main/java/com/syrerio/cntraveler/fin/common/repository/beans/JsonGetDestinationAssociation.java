/*
 * Wraps one reply, the fields inherited from JsonBase plus a list of JsonDestinationAssociation
 * entries held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonDestinationAssociation;

import java.util.List;

/**
 * With no toString override here, printing uses whatever the superclass provides.
 */
public class JsonGetDestinationAssociation extends JsonBase {
	List<JsonDestinationAssociation> datas;

	public void setDatas(List<JsonDestinationAssociation> v) {
		datas = v;
	}
	public List<JsonDestinationAssociation> getDatas() {
		return datas;
	}
}
