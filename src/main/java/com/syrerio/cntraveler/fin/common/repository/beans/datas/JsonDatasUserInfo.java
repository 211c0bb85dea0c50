/*
 * Holds a user's profile strings and two status ints as plain fields with accessors, with no
 * checks and no toString.
 */
package com.syrerio.cntraveler.fin.common.repository.beans.datas;

public class JsonDatasUserInfo {

    /**
     * The fields use lower-case names (headimgurl, nickname) while the accessors use camel case;
     * tools that match by field name see the lower-case forms, so renaming these fields changes
     * what they match.
     */
    String headimgurl;
    String nickname;
    String phoneNum;
    /**
     * status and bindStatus default to 0 when unset; this class gives their values no meaning.
     */
    int status;
    int bindStatus;

    public void setHeadImgUrl(String headImgUrl) {
        this.headimgurl = headImgUrl;
    }

    public String getHeadImgUrl() {
        return headimgurl;
    }

    public void setNickName(String nickName) {
        this.nickname = nickName;
    }

    public String getNickName() {
        return nickname;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public int getBindStatus() {
        return bindStatus;
    }
}
