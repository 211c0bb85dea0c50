package com.syrerio.cntraveler.service.download.downloadInfo;

/**
 * One rate variant of a video file: the file name under the video path and its size in bytes.
 */
public class JsonVideoRateInfo
{
	String fileName;
	long fileSize;

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}

	public long getFileSize()
	{
		return fileSize;
	}

	@Override
	public String toString() {
		return "JsonVideoRateInfo{fileName='" + fileName + "', fileSize=" + fileSize + "}";
	}
}
