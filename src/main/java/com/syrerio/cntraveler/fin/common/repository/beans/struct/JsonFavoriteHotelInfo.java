/*
 * Plain holder for one favorite hotel entry: seven fields set and read through paired setters and
 * getters, with no checks or derived values, plus a text form for logging.
 */
package com.syrerio.cntraveler.fin.common.repository.beans.struct;

/**
 * Favorite hotel info
 */
public class JsonFavoriteHotelInfo {
	/**
	 * Numeric fields default to 0 and strings to null until their setter is called.
	 */
	int hotelId;
	int leaderBoardId;
	String name;
	String ename;
	String comment;
	String shareurl;
	String image;
	
	public void setHotelId(int id) {
		this.hotelId = id;
	}
	
	public int getHotelId() {
		return hotelId;
	}
	
	public void setLeaderBoardId(int leaderBoardId) {
		this.leaderBoardId = leaderBoardId;
	}
	
	public int getLeaderBoardId() {
		return leaderBoardId;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setEname(String ename) {
		this.ename = ename;
	}
	
	public String getEname() {
		return ename;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public String getComment() {
		return comment;
	}
	
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	
	public String getShareurl() {
		return shareurl;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	
	public String getImage() {
		return image;
	}

	@Override
	public String toString() {
		// The text form labels hotelId as id and leaves out shareurl, so shareurl never appears in
		// this output.
		return "JsonFavoriteHotelInfo[" + 
		        "id=" + hotelId +
				", leaderBoardId=" + leaderBoardId +
				", name=" + name +
				", ename=" + ename +
				", comment=" + comment +
				", image=" + image +
				"]";
	}
}
