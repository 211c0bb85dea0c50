/*
 * Wraps the service agreement reply: the status, msg and updateTime inherited from JsonBase plus a
 * JsonDatasServiceAgreement payload held in datas.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasServiceAgreement;

/**
 * 服务协议
 */
public class JsonServiceAgreement extends JsonBase {

    /**
     * Package-private and null until setDatas runs or a caller in this package assigns it.
     */
    JsonDatasServiceAgreement datas;

    public void setDatas(JsonDatasServiceAgreement v) {
        datas = v;
    }

    public JsonDatasServiceAgreement getDatas() {
        return datas;
    }

    @Override
    public String toString() {
        // Prints all four values; any null field appears as "null" rather than throwing.
        return "JsonServiceAgreement[status=" + status
                + ", msg=" + msg
                + ", updateTime=" + updateTime
                + ", datas=" + datas
                + "]";
    }
}
