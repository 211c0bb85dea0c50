package com.syrerio.cntraveler.fin.common.repository.beans.datas;

/**
 * Payload of the QQ / WeChat / Weibo bind answers: the result code. Nothing reads it yet.
 */
public class JsonDataBindResCode {

    int code;

    @Override
    public String toString() {
        return "JsonDataBindResCode{" +
                "code=" + code +
                '}';
    }
}
