/*
 * Wraps one reply, the fields inherited from JsonBase plus a single JsonDataBindResCode held in
 * datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDataBindResCode;

public class JsonGetBindDatas extends JsonBase {

    private JsonDataBindResCode datas;

    /**
     * The accessors are named getData and setData, so the bean-style property is data while the
     * field is datas.
     */
    public JsonDataBindResCode getData() {
        return datas;
    }

    public void setData(JsonDataBindResCode data) {
        this.datas = data;
    }

    @Override
    public String toString() {
        // Only the payload is printed; the status and msg from the base are not included.
        return "JsonGetBindDatas{" +
                "data=" + datas +
                '}';
    }
}
