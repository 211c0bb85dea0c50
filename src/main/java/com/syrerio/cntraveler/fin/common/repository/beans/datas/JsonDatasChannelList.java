/*
 * Wraps a single list of channel entries, returned by reference as set, or null if setList was
 * never called.
 */
package com.syrerio.cntraveler.fin.common.repository.beans.datas;

import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonChannelList;

import java.util.List;

public class JsonDatasChannelList {

    List<JsonChannelList> list;

    public void setList(List<JsonChannelList> list) {
        this.list = list;
    }

    public List<JsonChannelList> getList() {
        return list;
    }
}
