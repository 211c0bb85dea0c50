/*
 * Wraps one list of media favourites, stored and returned as the same reference; toString shows
 * the list, or null when setList was never called.
 */
package com.syrerio.cntraveler.fin.common.repository.beans.datas;

import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonMediaFavorites;

import java.util.List;

public class JsonDatasMediaFavorites {
    List<JsonMediaFavorites> list;

    public void setList(List<JsonMediaFavorites> list) {
        this.list = list;
    }

    public List<JsonMediaFavorites> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "JsonDatasMediaFavorites[list=" + list + "]";
    }
}
