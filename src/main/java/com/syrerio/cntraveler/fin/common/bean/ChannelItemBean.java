package com.syrerio.cntraveler.fin.common.bean;

/**
 * Tab of a channel pager: its title and the icon urls for the normal and the checked state.
 */
public class ChannelItemBean {

    private String title;
    private String imgUrl;
    private String checkImgUrl;

    public ChannelItemBean(String title, String imgUrl, String checkImgUrl) {
        this.title = title;
        this.imgUrl = imgUrl;
        this.checkImgUrl = checkImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCheckImgUrl() {
        return checkImgUrl;
    }

    @Override
    public String toString() {
        return "ChannelItemBean{" +
                "title='" + title + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", checkImgUrl='" + checkImgUrl + '\'' +
                '}';
    }
}
