package com.syrerio.cntraveler.fin.common.bean.json;

/**
 * 首页频道实体类: one home page channel of JsonIndex, with the keys of the home page answer.
 * No caller reads a member yet, so it only holds what Gson fills.
 */
public class JsonPageContent {

    private String name;
    private int pageId;
    private long updateTime;
    private String dataUrl;
    private String img;
    private int style;
    private int type;

    @Override
    public String toString() {
        return "JsonPageContent{" +
                "name='" + name + '\'' +
                ", pageId=" + pageId +
                ", updateTime=" + updateTime +
                ", dataUrl='" + dataUrl + '\'' +
                ", img='" + img + '\'' +
                ", style=" + style +
                ", type=" + type +
                '}';
    }
}
