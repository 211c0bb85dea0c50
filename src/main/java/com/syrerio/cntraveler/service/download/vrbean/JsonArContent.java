package com.syrerio.cntraveler.service.download.vrbean;

/**
 * One item of the AR content list ("datas" of /content/getArContentList.action), filled by Gson.
 */
public class JsonArContent {
    private long id;
    private long videoId;
    private int idx;
    /** Image URL. */
    private String image;

    public long getId() {
        return id;
    }

    public long getVideoId() {
        return videoId;
    }

    public int getIdx() {
        return idx;
    }

    public String getImage() {
        return image;
    }

}
