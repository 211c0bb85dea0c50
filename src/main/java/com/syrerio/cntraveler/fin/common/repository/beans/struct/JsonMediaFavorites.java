/*
 * Holds one favorited media entry with plain setters and getters, and builds a text form whose
 * layout switches on idx. When idx is 0 the entry prints as an album, and any other value prints
 * as a video. The description field is written through seDescription and read through
 * getDescription.
 */
package com.syrerio.cntraveler.fin.common.repository.beans.struct;

/**
 * Favorite media item (album when idx is 0, otherwise video)
 */
public class JsonMediaFavorites {

	/**
	 * Fields default to 0 or null until set; an unset idx is 0, which toString treats as an album.
	 */
	int num;
	int idx;
	int timeLen;
	long videoId;
	String videoName;
	String img;
	String brief;
	String description;
	
	public void setNum(int num) {
		this.num = num;
	}
	
	public int getNum() {
		return num;
	}
	
	public void setIdx(int idx) {
		this.idx = idx;
	}
	
	public int getIdx() {
		return idx;
	}
	
	public void setTimeLen (int timeLen) {
		this.timeLen = timeLen;
	}
	
	public int getTimeLen() {
		return timeLen;
	}
	
	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}
	
	public long getVideoId() {
		return videoId;
	}
	
	public void setVideoName (String videoName) {
		this.videoName = videoName;
	}
	
	public String getVideoName() {
		return videoName;
	}
	
	public void setImg (String img) {
		this.img = img;
	}
	
	public String getImg() {
		return img;
	}
	
	public void setBrief (String brief) {
		this.brief = brief;
	}
	
	public String getBrief () {
		return brief;
	}
	
	public void seDescription(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return description;
	}

    @Override
    public String toString() {
        String string = "JsonMediaFavorites[";
        
        // The label ends with a colon and the next part starts with a comma, so the output reads
        // like JsonMediaFavorites[Album:, videoId=5, ...].
        if (idx == 0) {
            string += "Album:";
        } else {
            string += "Video:";
        }
        
        string += ", videoId=" + videoId;
        
        // An album (idx 0) shows idx and timeLen, and later its description; a video shows num
        // instead and leaves description out.
        if (idx == 0) {
            string += ", idx=" + idx + ", timeLen=" + timeLen;
        } else {
            string += ", num=" + num;
        }
        
        string += ", videoName=" + videoName +
                ", img=" + img +
                ", brief=" + brief;
        
        if (idx == 0) {
            string += ", description=" + description;
        }
        
        string += "]";
        
        return string;
    }
}
