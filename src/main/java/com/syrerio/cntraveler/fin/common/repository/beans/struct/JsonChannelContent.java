package com.syrerio.cntraveler.fin.common.repository.beans.struct;

/**
 * One banner or content entry of a home page channel. type "video:" means igoto holds the id of
 * the video (as a string) and idx its episode.
 */
public class JsonChannelContent {
	String name;
	String img;
	String backImg;
	String desc;
	String type;
	String igoto;
	int idx;
	String video;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

	public void setBackImg(String backImg) {
		this.backImg = backImg;
	}

	public String getBackImg() {
		return backImg;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setIgoto(String igoto) {
		this.igoto = igoto;
	}

	public String getIgoto() {
		return igoto;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public int getIdx() {
		return idx;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVideo() {
		return video;
	}

	@Override
	public String toString() {
		return "JsonChannelContent[name=" + name
				+ ", type=" + type
				+ ", igoto=" + igoto
				+ ", idx=" + idx
				+ ", img=" + img
				+ ", backImg=" + backImg
				+ ", video=" + video
				+ ", desc=" + desc
				+ "]";
	}
}
