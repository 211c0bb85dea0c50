/*
 * Wraps one batch of AdInfo entries together with a count and a media type code. The isVideoType,
 * isImageType and isWebViewType checks compare that code with fixed values. status and msg have no
 * accessors here.
 */
package com.syrerio.cntraveler.fin.common.adv.bean;

import java.util.List;

public class AdInfoList {
    int status;
    String msg;
    int num;
    int type;

    /**
     * Type codes: 1 for video, 2 for image and 3 for web view.
     */
    private final static int LEKANADV_TYPE_VIDEO = 1;
    private final static int LEKANADV_TYPE_IMAGE = 2;
    private final static int LEKANADV_TYPE_WEBVIEW = 3;

    List<AdInfo> adList;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return this.num;
    }

    public void setAdList(List<AdInfo> adList) {
        this.adList = adList;
    }

    public List<AdInfo> getAdList() {
        return adList;
    }

    /**
     * At most one of the three checks is true; a type of 0 (the default) or any unlisted code
     * makes all three false.
     */
    public boolean isVideoType() {
        return (LEKANADV_TYPE_VIDEO == type);
    }

    public boolean isImageType() {
        return (LEKANADV_TYPE_IMAGE == type);
    }

    public boolean isWebViewType() {
        return (LEKANADV_TYPE_WEBVIEW == type);
    }

}
