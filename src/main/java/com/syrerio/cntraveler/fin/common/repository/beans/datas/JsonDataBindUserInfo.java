package com.syrerio.cntraveler.fin.common.repository.beans.datas;

/**
 * One entry of the bind-info answer (the accounts bound to the user). No caller reads a member of
 * it, so no field is declared; Gson skips the keys it does not know.
 */
public class JsonDataBindUserInfo {

    @Override
    public String toString() {
        return "JsonDataBindUserInfo{}";
    }
}
