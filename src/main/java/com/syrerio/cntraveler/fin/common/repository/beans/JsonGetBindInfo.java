/*
 * Wraps one reply, the fields inherited from JsonBase plus a list of JsonDataBindUserInfo entries
 * held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDataBindUserInfo;

import java.util.List;

public class JsonGetBindInfo extends JsonBase {
    private List<JsonDataBindUserInfo> datas;

    public List<JsonDataBindUserInfo> getDatas() {
        return datas;
    }

    /**
     * The list reference is stored as given, so later changes to that list show through getDatas.
     */
    public void setDatas(List<JsonDataBindUserInfo> data) {
        this.datas = data;
    }

    @Override
    public String toString() {
        // Only the list is printed, through its own toString; a null list prints as "null".
        return "JsonGetBindInfo{" +
                "datas=" + datas +
                '}';
    }
}
