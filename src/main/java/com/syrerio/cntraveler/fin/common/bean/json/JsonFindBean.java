package com.syrerio.cntraveler.fin.common.bean.json;

/**
 * 发现页条目json实体类: one entry of the find grid, an image and a name.
 */
public class JsonFindBean {

    private String img;
    private String name;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "JsonFindBean{" +
                "img='" + img + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
