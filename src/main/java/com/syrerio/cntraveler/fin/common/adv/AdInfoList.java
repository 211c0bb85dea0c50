/*
 * Holds one ad response: a type code, a count, a status, a message and the list of AdvInfo
 * entries. The is...Type helpers map type 1 to video, 2 to image and 3 to web view. Any other code
 * makes all three return false.
 */
package com.syrerio.cntraveler.fin.common.adv;

import java.util.List;

public class AdInfoList {
    
    private final static int LEKANADV_TYPE_VIDEO = 1;
    private final static int LEKANADV_TYPE_IMAGE = 2;
    private final static int LEKANADV_TYPE_WEBVIEW = 3;

    /**
     * The fields are package-private, so code in this package can set status and msg directly,
     * which have no accessors here.
     */
    int type;
    int num;
    int status;
    String msg;
    List<AdvInfo> adList;
    
    public void setType(int type) {
        this.type = type;
    }
    public int getType() {
        return type;
    }
    public void setNum(int num) {
        this.num = num;
    }
    public int getNum() {
        return num;
    }
    public void setAdList(List<AdvInfo> list) {
        this.adList = list;
    }
    public List<AdvInfo> getAdList() {
        return adList;
    }
    public boolean isVideoType() {
        return type == LEKANADV_TYPE_VIDEO;
    }
    public boolean isImageType() {
        return type == LEKANADV_TYPE_IMAGE;
    }
    public boolean isWebViewType() {
        return type == LEKANADV_TYPE_WEBVIEW;
    }
    
    @Override
    public String toString() {
        return "AdInfoList{" + "type=" + type + ", num=" + num + ", status=" + status + ", msg='" + msg + '\''
                + ", adList=" + adList + '}';
    }
}
