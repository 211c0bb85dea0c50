package com.syrerio.cntraveler.fin.common.repository.beans.datas;

import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonDetailsHotelInfo;

import java.util.List;

/**
 * One hotel shown beside a video: names, image and a list of key/value details
 * ("telephone", "email", "price").
 */
public class JsonDatasHotelList {
	long id;
	String name;
	String eName;
	String img;
	List<JsonDetailsHotelInfo> info;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * The JSON key is "eName", hence the capital N.
	 */
	public String getEName() {
		return eName;
	}

	public String getImg() {
		return img;
	}

	public List<JsonDetailsHotelInfo> getInfo() {
		return info;
	}

	@Override
	public String toString() {
		return "JsonDatasHotelList[id=" + id
				+ ", name=" + name
				+ ", eName=" + eName
				+ ", img=" + img
				+ ", info=" + info
				+ "]";
	}
}
