package com.syrerio.cntraveler.fin.common.repository.beans.struct;

/**
 * One home page channel (a title in the channel bar). name, pageId, updateTime, dataUrl, img,
 * style and type come from the JSON; position is the index in the list, set locally, and
 * updateTime is raised locally when a newer page update is known.
 */
public class JsonChannelList {
	String name;
	int pageId;
	long updateTime;
	String dataUrl;			// absolute URL of the channel content
	String img;
	int style;
	int type;
	int position;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public int getPageId() {
		return pageId;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}

	public String getDataUrl() {
		return dataUrl;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getStyle() {
		return style;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public String toString() {
		return "JsonChannelList[name=" + name
				+ ", pageId=" + pageId
				+ ", updateTime=" + updateTime
				+ ", dataUrl=" + dataUrl
				+ ", img=" + img
				+ ", style=" + style
				+ ", type=" + type
				+ ", position=" + position
				+ "]";
	}
}
