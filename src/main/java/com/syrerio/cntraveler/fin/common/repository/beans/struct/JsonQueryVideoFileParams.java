package com.syrerio.cntraveler.fin.common.repository.beans.struct;

/**
 * One rate variant (high, middle or low) of a video file: its file name, appended to the video
 * path, and its size in bytes.
 */
public class JsonQueryVideoFileParams {
	String fileName;
	long fileSize;

	public String getFileName() {
		return fileName;
	}

	@Override
	public String toString() {
		return "JsonQueryVideoFileParams[fileName=" + fileName
				+ ", fileSize=" + fileSize
				+ "]";
	}
}
