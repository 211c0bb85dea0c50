/*
 * Holds one episode of a video list and carries it between Android components as a Parcelable. The
 * Parcel constructor reads the six fields in the same order that writeToParcel writes them, so the
 * two must always change together. CREATOR is what the framework uses to rebuild instances and
 * arrays from a Parcel. The setters and getters give plain field access for whatever fills the
 * object.
 */
package com.syrerio.cntraveler.fin.common.repository.beans.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Episode list item
 */
public class JsonEpisodeList implements Parcelable {

	long videoId;			// VideoId
	int idx;				// 第n集
	String name;			// 视频名称
	String img;				// 视频缩略图
	String backImg;
	String desc;			// 视频描述
	
	public JsonEpisodeList () {
	}
	
	/**
	 * Reads a long, an int, then four strings, matching writeToParcel exactly; changing the order
	 * or a type in one place but not the other shifts every later read.
	 */
	public JsonEpisodeList(Parcel in) {
		videoId = in.readLong();
		idx = in.readInt();
		name =	in.readString();
		img = in.readString();
		backImg = in.readString();
		desc = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(videoId);
		dest.writeInt(idx);
		dest.writeString(name);
		dest.writeString(img);
		dest.writeString(backImg);
		dest.writeString(desc);
	}
	
	public static final Parcelable.Creator<JsonEpisodeList> CREATOR = new Parcelable.Creator<JsonEpisodeList>() {  
        public JsonEpisodeList createFromParcel(Parcel in) {  
            return new JsonEpisodeList(in);  
        }  
  
        public JsonEpisodeList[] newArray(int size) {  
        	return new JsonEpisodeList[size];  
        }  
    };
    
    public void setVideoId(long videoId) {
		this.videoId = videoId;
	}
    
    public long getVideoId() {
    	return videoId;
    }
    
    public void setIdx(int idx) {
		this.idx = idx;
	}
    
    public int getIdx() {
    	return idx;
    }
	
    public void setName (String name) {
		this.name = name;
	}
	
	public String getName () {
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

	@Override
	public String toString() {
		// backImg is not included in the text form, so it never appears in logs.
		return "JsonEpisodeList[" + 
		        "videoId=" + videoId +
				", idx=" + idx +
				", name=" + name + 
				", img=" + img +
				", desc=" + desc + 
				"]";
	}
}
