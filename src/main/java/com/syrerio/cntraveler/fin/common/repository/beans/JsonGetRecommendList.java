/*
 * Wraps one reply, the fields inherited from JsonBase plus a list of JsonDatasRecommendList
 * entries held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasRecommendList;

import java.util.List;

public class JsonGetRecommendList extends JsonBase {
    List<JsonDatasRecommendList> datas;

    public List<JsonDatasRecommendList> getDatas() {
        return datas;
    }

    /**
     * The list is stored by reference, so later changes to it show through getDatas.
     */
    public void setDatas(List<JsonDatasRecommendList> datas) {
        this.datas = datas;
    }

    @Override
    public String toString() {
        // The list is labelled "list" in this text although the field is named datas, and the base
        // fields are not printed.
        return "JsonGetRecommendList:{" +
                "list=" + datas +
                '}';
    }
}
