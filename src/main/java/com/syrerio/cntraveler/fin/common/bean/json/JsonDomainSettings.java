/*
 * Holds eleven independent string settings, one for each service area. Each setting has its own
 * setter and getter, and none depends on another. Any of them may be null, and toString reports
 * all of them.
 */
package com.syrerio.cntraveler.fin.common.bean.json;

public class JsonDomainSettings {
    String system;
    String user;
    String pay;
    String content;
    String api;
    String account;
    String res;
    String statistics;
    String video;
    String previewVideo;
    String ad;

    /**
     * The parameter named sysytem is written to the field system.
     */
    public void setSystem(String sysytem) {
        this.system = sysytem;
    }

    public String getSystem() {
        return this.system;
    }

    /**
     * The parameter named dnsDomain is written to the user field.
     */
    public void setUser(String dnsDomain) {
        this.user = dnsDomain;
    }

    public String getUser() {
        return this.user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getPay() {
        return this.pay;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getApi() {
        return this.api;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return this.account;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getRes() {
        return this.res;
    }

    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }

    public String getStatistics() {
        return this.statistics;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo() {
        return this.video;
    }

    public void setPreviewVideo(String previewVideo) {
        this.previewVideo = previewVideo;
    }

    public String getPreviewVideo() {
        return this.previewVideo;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getAd() {
        return this.ad;
    }

    /**
     * Each value is wrapped in single quotes, so an unset field prints as 'null', for example
     * system='null'.
     */
    @Override
    public String toString() {
        return "JsonDomainSettings{" +
                "system='" + system + '\'' +
                ", user='" + user + '\'' +
                ", pay='" + pay + '\'' +
                ", content='" + content + '\'' +
                ", api='" + api + '\'' +
                ", account='" + account + '\'' +
                ", res='" + res + '\'' +
                ", statistics='" + statistics + '\'' +
                ", video='" + video + '\'' +
                ", previewVideo='" + previewVideo + '\'' +
                ", ad='" + ad + '\'' +
                '}';
    }
}
