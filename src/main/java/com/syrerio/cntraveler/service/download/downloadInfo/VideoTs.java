/*
 * Mutable record that ties a saved file path to its album and video ids, with an error flag. The
 * ids are public, so they can be set directly as well as through the setters.
 */
package com.syrerio.cntraveler.service.download.downloadInfo;

public class VideoTs
{

	public long albumId;
	public long videoId;
	private String fileSavePath;
	private boolean isError;

	public long getVideoId()
	{
		return videoId;
	}

	public void setVideoId(long videoId)
	{
		this.videoId = videoId;
	}

	public long getAlbumId()
	{
		return albumId;
	}

	public void setAlbumId(long albumId)
	{
		this.albumId = albumId;
	}

	public String getFileSavePath()
	{
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath)
	{
		this.fileSavePath = fileSavePath;
	}

	public boolean isError()
	{
		return isError;
	}

	public void setError(boolean isError)
	{
		this.isError = isError;
	}

}
