package com.syrerio.cntraveler.fin.common.bean.json;

/**
 * One entry of JsonListData. No caller reads a member of it and no answer names its keys, so no
 * field is declared; Gson skips the keys it does not know.
 */
public class JsonVideoPath {

    @Override
    public String toString() {
        return "JsonVideoPath{}";
    }
}
