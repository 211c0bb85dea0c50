package com.syrerio.cntraveler.fin.common.repository.beans.datas;

/**
 * Answer of a favourite delete request, filled by hand from the JSON: status and msg of the
 * envelope and datas.code (0 when datas is missing).
 */
public class JsonDeleteData {

    private int status;
    private String msg;
    private int code;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "JsonDeleteData{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", code=" + code +
                '}';
    }
}
