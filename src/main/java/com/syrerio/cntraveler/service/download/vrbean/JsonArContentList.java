/*
 * Holds the list that Gson fills from the AR content JSON; it is read through getDatas.
 */
package com.syrerio.cntraveler.service.download.vrbean;

import java.util.List;

public class JsonArContentList {
    private List<JsonArContent> datas;

    public List<JsonArContent> getDatas() {
        return datas;
    }

    public void setDatas(List<JsonArContent> datas) {
        this.datas = datas;
    }

}
