/*
 * Carries a result code together with the list of favourite-hotel entries; toString prints both,
 * the list through each element's own toString.
 */
package com.syrerio.cntraveler.fin.common.repository.beans.datas;

import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonFavoriteHotelInfo;

import java.util.List;

public class JsonDatasCollectHotelList {
    /**
     * Defaults to 0 when never set; this class gives its values no meaning.
     */
    int code;
    /**
     * Stored and returned by reference, and null until setCollectList is called.
     */
    List<JsonFavoriteHotelInfo> collectList;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCollectList(List<JsonFavoriteHotelInfo> collectList) {
        this.collectList = collectList;
    }

    public List<JsonFavoriteHotelInfo> getCollectList() {
        return collectList;
    }

    @Override
    public String toString() {
        return "JsonDatasCollectHotelList[" +
                "code=" + code +
                ", collectList=" + collectList +
                ']';
    }
}
