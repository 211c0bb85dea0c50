/*
 * Parcelable album that groups download tasks and keeps album-wide totals, progress, speed, state
 * and a played flag. The superclass state goes into the parcel first, then these fields. The
 * constructor must read the fields in exactly the order writeToParcel writes them. Two albums
 * count as equal when their albumId values match.
 */
package com.syrerio.cntraveler.service.download.downloadInfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VideoAlbum extends VideoItem {

	private long albumId;
	private String albumName;
	private String albumImgUrl;
	private long albumTotalSize;
	private int albumProgress;
	private long albumSpeed;
	/**
	 * The state starts at 0 until a caller or the parcel sets it.
	 */
	private int albumState = 0;
	private long albumCurSize;
	private int videoNum;
	private int playedFlag;
	/**
	 * The list starts empty, but setVideoInfos or parceling can replace it with null, so add()
	 * checks for null.
	 */
	private List<DownloadInfo> videoInfos = new ArrayList<DownloadInfo>();

	public VideoAlbum() {
		super();
	}
	
	/**
	 * The read order matches writeToParcel, and videoNum comes before albumCurSize, which differs
	 * from the field declaration order. Any reorder in one method must be copied in the other, or
	 * values land in the wrong fields.
	 */
	protected VideoAlbum(Parcel input) {  
        super(input);
        this.albumId = input.readLong();  
        this.albumName = input.readString();
        this.albumImgUrl = input.readString();
        this.albumTotalSize = input.readLong();
        this.albumProgress = input.readInt();
        this.albumSpeed = input.readLong();
        this.videoNum = input.readInt();
        this.albumCurSize = input.readLong();
        this.albumState = input.readInt();
        // Each element is rebuilt with DownloadInfo.CREATOR. A null list written by writeTypedList
        // comes back as null.
        this.videoInfos = input.createTypedArrayList(DownloadInfo.CREATOR);  
        this.playedFlag = input.readInt();
    } 
	@Override  
    public void writeToParcel(Parcel dest, int flags) {  
        super.writeToParcel(dest, flags);  
        dest.writeLong(this.albumId);  
        dest.writeString(this.albumName);
        dest.writeString(this.albumImgUrl);
        dest.writeLong(this.albumTotalSize);
        dest.writeInt(this.albumProgress);
        dest.writeLong(this.albumSpeed);
        dest.writeInt(this.videoNum);
        dest.writeLong(this.albumCurSize);
        dest.writeInt(this.albumState);
        dest.writeTypedList(this.videoInfos);
        dest.writeInt(this.playedFlag);
    }  
  
    /**
     * Android uses this static CREATOR to rebuild albums from a parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<VideoAlbum> CREATOR = new Parcelable.Creator<VideoAlbum>() {  
  
        @Override  
        public VideoAlbum createFromParcel(Parcel source) {  
            return new VideoAlbum(source);  
        }  
  
        @Override  
        public VideoAlbum[] newArray(int size) {  
            return new VideoAlbum[size];  
        }  
    };  
	
	
	
	
	public int getVideoNum() {
		return videoNum;
	}

	public void setVideoNum(int videoNum) {
		this.videoNum = videoNum;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getAlbumImgUrl() {
		return albumImgUrl;
	}

	public void setAlbumImgUrl(String albumImgUrl) {
		this.albumImgUrl = albumImgUrl;
	}

	public List<DownloadInfo> getVideoInfos() {
		return videoInfos;
	}

	/**
	 * The caller's list is stored as given, not copied, so later add() calls change that same
	 * list.
	 */
	public void setVideoInfos(List<DownloadInfo> videoInfos) {
		this.videoInfos = videoInfos;
	}
	
	/**
	 * Creates the list if it is missing, ignores a null argument, and skips a task the list
	 * already contains by DownloadInfo.equals. The contains check scans the list, so each add
	 * takes time proportional to the list size.
	 */
	public void add(DownloadInfo downloadInfo) {
		if(videoInfos == null){
			videoInfos = new ArrayList<DownloadInfo>();
		}
		if(downloadInfo != null){
			if (!videoInfos.contains(downloadInfo)) {
				videoInfos.add(downloadInfo);
			}
		}
	}
	public int getAlbumState() {
		return albumState;
	}

	public void setAlbumState(int albumState) {
		this.albumState = albumState;
	}


	public long getAlbumTotalSize() {
		return albumTotalSize;
	}


	public void setAlbumTotalSize(long albumTotalSize) {
		this.albumTotalSize = albumTotalSize;
	}


	public long getAlbumCurSize() {
		return albumCurSize;
	}


	public void setAlbumCurSize(long albumCurSize) {
		this.albumCurSize = albumCurSize;
	}


	public int getAlbumProgress() {
		return albumProgress;
	}


	public void setAlbumProgress(int albumProgress) {
		this.albumProgress = albumProgress;
	}


	public long getAlbumSpeed() {
		return albumSpeed;
	}


	public void setAlbumSpeed(long albumSpeed) {
		this.albumSpeed = albumSpeed;
	}

	public int getPlayedFlag() {
		return playedFlag;
	}


	public void setPlayedFlag(int playedFlag) {
		this.playedFlag = playedFlag;
	}


	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Comparing getClass makes an instance of a subclass never equal to a plain VideoAlbum,
		// even when the ids match.
		if (o == null || getClass() != o.getClass())
			return false;

		VideoAlbum that = (VideoAlbum) o;

		// Only albumId counts, so two albums with different names or tasks but the same id are
		// equal.
		return albumId == that.albumId;

	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XOR-ing its high and low halves, matching equals. For
		// example, albumId 5 hashes to 5.
		return (int) (albumId ^ (albumId >>> 32));
	}

	@Override
	public String toString() {
		// The played flag is left out of this text.
		return "VideoAlbum{" + "albumId=" + albumId + ", isChecked='" + isChecked() + '\'' + ", albumName='"
				+ albumName + '\'' + ", albumImgUrl='" + albumImgUrl + '\'' + ", albumTotalSize=" + albumTotalSize
				+ ", albumProgress=" + albumProgress + ", albumSpeed=" + albumSpeed + ", state=" + albumState
				+ ", albumCurSize=" + albumCurSize + ", videoNum=" + videoNum
				+ ", videoInfos=" + videoInfos + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
