/*
 * Wraps the list of JsonPageContent entries for the home page content; toString shows the list's
 * own string form.
 */
package com.syrerio.cntraveler.fin.common.bean.json;

import java.util.List;

/**
 *  首页内容实体类
 */
public class JsonIndex {

    private List<JsonPageContent> list;

    public List<JsonPageContent> getList() {
        return list;
    }

    public void setList(List<JsonPageContent> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "JsonIndex{" +
                "list=" + list +
                '}';
    }
}
