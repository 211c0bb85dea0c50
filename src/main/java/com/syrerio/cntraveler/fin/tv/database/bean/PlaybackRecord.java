/*
 * Holds one playback-history entry: which video and episode index a user stopped at, where in it
 * they stopped and how long it runs, plus display text and an image reference. Fields are filled
 * through the four-argument constructor or the setters, and getPercent derives progress from
 * stopTime and timeLen.
 */
package com.syrerio.cntraveler.fin.tv.database.bean;

public class PlaybackRecord {
	long userId = 0;
	long videoId = 0;
	int idx = 0;
	int site = 0;
	int weekType = 0;
	int stopTime = 0;
	int timeLen = 0;
	long updateTime = 0;
	String img;
	String desc;
	String name;
	String episodeName;
	int percent = 0;
	
	public PlaybackRecord() {
		
	}
	
	public PlaybackRecord(long videoId, int idx, int stopTime, int timeLen){
		this.videoId = videoId;
		this.idx = idx;
		this.stopTime = stopTime;
		this.timeLen = timeLen;
	}

	public void setSite(int s){
		site = s;
	}
	
	public void setWeekType(int t){
		weekType = t;
	}
	
	public int getWeekType(){
		return weekType;
	}
	
	public int getSite(){
		return site;
	}

	public void setIdx(int idx){
		this.idx = idx;
	}
	
	public int getIdx(){
		return this.idx;
	}
	
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	public long getUserId() {
		return this.userId;
	}
	
	public void setVideoId(long id){
		this.videoId = id;
	}
	
	public long getVideoId(){
		return this.videoId;
	}
	
	public void setUpdateTime(long time) {
		this.updateTime = time;
	}
	
	public long getUpdateTime() {
		return this.updateTime;
	}
		
	public void setStopTime(int time) {
		this.stopTime = time;
	}
	
	public int getStopTime() {
		return this.stopTime;
	}
	
	public void setTimeLen(int len) {
		this.timeLen = len;
	}
	
	public int getTimeLen() {
		return this.timeLen;
	}
			
	public void setImg(String mImg) {
		this.img = mImg;
	}
	
	public String getImg() {
		return this.img;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public String getDesc() {
		return this.desc;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setEpisodeName(String episodeName) {
		this.episodeName = episodeName;
	}
	
	public String getEpisodeName() {
		return this.episodeName;
	}
	
	// Computed lazily from stop time and duration when not set yet
	public int getPercent(){
		// Integer math truncates, so stopTime 450 and timeLen 1800 give 45000 / 1800 = 25. A
		// result of 0 is worked out again on each call, while a nonzero result is kept and
		// returned unchanged. A timeLen of 0 or less leaves percent at 0 and avoids dividing by
		// zero.
		if (percent == 0 && this.timeLen > 0) {
			percent = (this.stopTime * 100) / this.timeLen;
		}
		return percent;
	}
	
	@Override
	public String toString() {
		// Leaves out site, weekType, desc and percent.
		return "PlaybackRecord[userId:" + userId + ", videoId:" + videoId
				+ ", videoIdx:" + idx + ", episodeName=" + episodeName + ", name=" + name + ", stopTime:"
				+ stopTime + ", timeLen:" + timeLen + ", updateTime:" + updateTime
				+ ", img:" + img + "]";
	}
}
