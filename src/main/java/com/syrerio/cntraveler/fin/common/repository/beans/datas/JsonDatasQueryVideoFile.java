/*
 * Describes where a queried video lives and builds its playback address for one of three quality
 * levels. getVideoUrl takes the file name from the high, middle or low parameter set and joins it
 * to videoPath through a language folder chosen by currentLanguage. The no-argument form asks for
 * high quality. A null result means no address could be built.
 */
package com.syrerio.cntraveler.fin.common.repository.beans.datas;

import android.text.TextUtils;

import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonQueryVideoFileParams;

public class JsonDatasQueryVideoFile {
    /**
     * Path segments placed between videoPath and the file name; currentLanguage 2 selects the en
     * segment and every other value the cn one.
     */
    private static final String CN_VIDEO_TAG = "cn/video.ssm/";
    private static final String EN_VIDEO_TAG = "en/video.ssm/";

    /**
     * language and currentLanguage are separate fields, and only currentLanguage affects the built
     * URL.
     */
    int language;
    int currentLanguage;
    /**
     * Used as a literal prefix with no separator added, so any slash needed before the language
     * segment must already end videoPath.
     */
    String videoPath;
    JsonQueryVideoFileParams high;
    JsonQueryVideoFileParams middle;
    JsonQueryVideoFileParams low;

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getLanguage() {
        return language;
    }

    public void setCurrentLanguage(int currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    public int getCurrentLanguage() {
        return currentLanguage;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setHigh(JsonQueryVideoFileParams high) {
        this.high = high;
    }

    public JsonQueryVideoFileParams getHigh() {
        return high;
    }

    public void setMiddle(JsonQueryVideoFileParams middle) {
        this.middle = middle;
    }

    public JsonQueryVideoFileParams getMiddle() {
        return middle;
    }

    public void setLow(JsonQueryVideoFileParams low) {
        this.low = low;
    }

    public JsonQueryVideoFileParams getLow() {
        return low;
    }

    public String getVideoUrl() {
        return getVideoUrl(0);
    }

    // rate: 0 = high, 1 = middle, 2 = low
    public String getVideoUrl(int rate) {
        // Stays null unless a file name and a path are both found below.
        String videoUrl = null;
        String videoFileName = null;

        // Any rate other than 0, 1 or 2 leaves the file name null, so the method returns null.
        if (rate == 0) {
            if (high != null) {
                videoFileName = high.getFileName();
            }
        } else if (rate == 1) {
            if (middle != null) {
                videoFileName = middle.getFileName();
            }
        } else if (rate == 2) {
            if (low != null) {
                videoFileName = low.getFileName();
            }
        }

        // A missing parameter set, an empty file name or an empty videoPath all lead to a null
        // result.
        if (!TextUtils.isEmpty(videoFileName) && !TextUtils.isEmpty(videoPath)) {
            // Example: videoPath "p/", currentLanguage 2 and file name "f.ts" give
            // "p/en/video.ssm/f.ts"; with currentLanguage 1 the same inputs give
            // "p/cn/video.ssm/f.ts".
            videoUrl = videoPath + (currentLanguage == 2 ? EN_VIDEO_TAG : CN_VIDEO_TAG) + videoFileName;
        }
        return videoUrl;
    }

    @Override
    public String toString() {
        return "JsonDatasQueryVideoFile[" +
                "language=" + language +
                ", currentLanguage=" + currentLanguage +
                ", videoPath=" + videoPath +
                ", high=" + high +
                ", middle=" + middle +
                ", low=" + low +
                ']';
    }
}
