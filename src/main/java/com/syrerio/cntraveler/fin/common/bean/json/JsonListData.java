/*
 * Wraps the list of JsonVideoPath entries for a video's episodes. The accessors are named
 * getPathList and setPathList, but they read and write the field list.
 */
package com.syrerio.cntraveler.fin.common.bean.json;

import java.util.ArrayList;

/**
 * 视频集数列表json实体类
 */
public class JsonListData {

    private ArrayList<JsonVideoPath> list;

    public ArrayList<JsonVideoPath> getPathList() {
        return list;
    }

    public void setPathList(ArrayList<JsonVideoPath> pathList) {
        this.list = pathList;
    }

    @Override
    public String toString() {
        return "JsonListData{" +
                "list=" + list +
                '}';
    }
}
