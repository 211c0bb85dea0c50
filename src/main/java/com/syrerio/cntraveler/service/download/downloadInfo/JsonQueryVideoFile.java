/*
 * Holds one video's base path, language codes and three rate variants (high, middle, low), and
 * builds download addresses from them. Each URL method joins videoPath, a language folder picked
 * from currentLanguage, and the chosen variant's file name. Only currentLanguage affects the
 * addresses; language is only stored and printed.
 */
package com.syrerio.cntraveler.service.download.downloadInfo;

public class JsonQueryVideoFile
{
	
	

	private static final String EN_VIDEO_TAG = "en/video.ssm/";
	private static final String CN_VIDEO_TAG = "cn/video.ssm/";

	int currentLanguage;
	int language;
	String videoPath;
	JsonVideoRateInfo high;
	JsonVideoRateInfo middle;
	JsonVideoRateInfo low;

	public void setCurrentLanguage(int currentLanguage)
	{
		this.currentLanguage = currentLanguage;
	}

	public int getCurrentLanguage()
	{
		return currentLanguage;
	}

	public void setLanguage(int language)
	{
		this.language = language;
	}

	public int getLanguage()
	{
		return language;
	}

	public void setVideoPath(String videoPath)
	{
		this.videoPath = videoPath;
	}

	public String getVideoPath()
	{
		return videoPath;
	}

	public void setHigh(JsonVideoRateInfo high)
	{
		this.high = high;
	}

	public JsonVideoRateInfo getHigh()
	{
		return high;
	}

	public void setMiddle(JsonVideoRateInfo middle)
	{
		this.middle = middle;
	}

	public JsonVideoRateInfo getMiddle()
	{
		return middle;
	}

	public void setLow(JsonVideoRateInfo low)
	{
		this.low = low;
	}

	public JsonVideoRateInfo getLow()
	{
		return low;
	}

	public String getHighRateUrl() 
	{
		// A currentLanguage of 2 selects the English folder and any other value selects the
		// Chinese one. For example, videoPath "p/" and a high file "a" give "p/en/video.ssm/a". If
		// high is null this throws NullPointerException, so the variant must be set before the
		// call.
		return videoPath + (currentLanguage==2?EN_VIDEO_TAG:CN_VIDEO_TAG) + high.getFileName();
	}
	
	public String getMidleRateUrl() 
	{
		return videoPath + (currentLanguage==2?EN_VIDEO_TAG:CN_VIDEO_TAG) + middle.getFileName();
	}
	
	public String getLowRateUrl() 
	{
		return videoPath + (currentLanguage==2?EN_VIDEO_TAG:CN_VIDEO_TAG) + low.getFileName();
	}
	
	/**
	 * Returns the shared prefix that the three rate URLs start with, stopping before any file
	 * name.
	 */
	public String getTsPath() 
	{
		return videoPath + (currentLanguage==2?EN_VIDEO_TAG:CN_VIDEO_TAG);
	}
	
	@Override
	public String toString() {
		return "JsonQueryVideoFile{currentLanguage=" + currentLanguage
				+ ", language=" + language + ", videoPath='" + videoPath
				+ "', high=" + high + ", middle=" + middle + ", low=" + low
				+ "}";
	}

}
