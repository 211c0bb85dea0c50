/*
 * Wraps the list of JsonVideoEpisodeList entries for the collection list. The field may be null
 * until setList is called.
 */
package com.syrerio.cntraveler.fin.common.bean.json;

import java.util.ArrayList;

/**
 * 收藏列表json实体类
 */
public class JsonCollectList {

    private ArrayList<JsonVideoEpisodeList> list;

    public ArrayList<JsonVideoEpisodeList> getList() {
        return list;
    }

    public void setList(ArrayList<JsonVideoEpisodeList> list) {
        this.list = list;
    }

    /**
     * Prints the list through its own toString, which uses each entry's toString; a null list
     * prints as null.
     */
    @Override
    public String toString() {
        return "JsonCollectList{" +
                "list=" + list +
                '}';
    }
}
