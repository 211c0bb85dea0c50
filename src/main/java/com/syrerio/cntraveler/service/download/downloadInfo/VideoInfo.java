/*
 * Holds the album and episode fields of one video and writes them to a Parcel after the VideoItem
 * part. Parcel reads are positional, so writeToParcel and the Parcel constructor must list the
 * same fields in the same order with matching types. DownloadInfo extends this class and appends
 * its own fields after these, so adding, removing or reordering a field here moves everything
 * DownloadInfo reads.
 */
package com.syrerio.cntraveler.service.download.downloadInfo;

import android.os.Parcel;

/**
 * The video that a download is asked for: album (albumId, name, image), episode (videoId, name,
 * image, description), the back image and whether it was played (playedFlag, 0 = not yet).
 */
public class VideoInfo extends VideoItem {

	/**
	 * albumId is a long and videoId is an int. The parcel calls and DownloadDBManager's cursor
	 * reads use the same widths.
	 */
	private long albumId;
	private int videoId;
	private String albumName;
	private String albumImgUrl;
	private String videoName;
	private String videoImgUrl;
	private String backImage;
	private String desc;
	private int playedFlag;

	public VideoInfo() {
		super();
	}

	/**
	 * Reads the VideoItem part first, then the fields in the order writeToParcel writes them.
	 */
	protected VideoInfo(Parcel in) {
		// Called first so the check-mark byte is read before albumId, matching the order in which
		// writeToParcel writes.
		super(in);
		albumId = in.readLong();
		videoId = in.readInt();
		albumName = in.readString();
		albumImgUrl = in.readString();
		videoName = in.readString();
		videoImgUrl = in.readString();
		backImage = in.readString();
		desc = in.readString();
		playedFlag = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The VideoItem byte must be written first; the constructor above reads in this same
		// order.
		super.writeToParcel(dest, flags);
		dest.writeLong(albumId);
		dest.writeInt(videoId);
		dest.writeString(albumName);
		dest.writeString(albumImgUrl);
		dest.writeString(videoName);
		dest.writeString(videoImgUrl);
		dest.writeString(backImage);
		dest.writeString(desc);
		dest.writeInt(playedFlag);
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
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

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoImgUrl() {
		return videoImgUrl;
	}

	public void setVideoImgUrl(String videoImgUrl) {
		this.videoImgUrl = videoImgUrl;
	}

	public String getBackImage() {
		return backImage;
	}

	public void setBackImage(String backImage) {
		this.backImage = backImage;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getPlayedFlag() {
		return playedFlag;
	}

	public void setPlayedFlag(int playedFlag) {
		this.playedFlag = playedFlag;
	}

	/**
	 * Prints only this class's fields; the VideoItem check mark is left out.
	 */
	@Override
	public String toString() {
		return "VideoInfo{albumId=" + albumId + ", videoId=" + videoId
				+ ", albumName='" + albumName + "', albumImgUrl='" + albumImgUrl
				+ "', videoName='" + videoName + "', videoImgUrl='" + videoImgUrl
				+ "', backImage='" + backImage + "', desc='" + desc
				+ "', playedFlag=" + playedFlag + "}";
	}
}
