/*
 * Bundles a result code, a JsonDomainSettings, a JsonPrivilege, a token string and a user locale
 * string into one configuration object. Each part is set and read independently.
 */
package com.syrerio.cntraveler.fin.common.bean.json;

public class JsonSystemConfiguration {
    int code;
    JsonDomainSettings domainSettings;
    JsonPrivilege privilege;
    String token;
    String userLocal;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public void setDomainSettings(JsonDomainSettings domainSettings) {
        this.domainSettings = domainSettings;
    }

    public JsonDomainSettings getDomainSettings() {
        return this.domainSettings;
    }

    /**
     * The accessor pair is named JsonPrivilege but reads and writes the privilege field.
     */
    public void setJsonPrivilege(JsonPrivilege privilege) {
        this.privilege = privilege;
    }

    public JsonPrivilege getJsonPrivilege() {
        return this.privilege;
    }


    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    public void setUserLocal(String userLocal) {
        this.userLocal = userLocal;
    }

    public String getUserLocal() {
        return this.userLocal;
    }

    /**
     * domainSettings prints through its own toString. JsonPrivilege does not override toString, so
     * privilege prints in Object's default class@hash form.
     */
    @Override
    public String toString() {
        return "JsonSystemConfiguration{" +
                "code=" + code +
                ", domainSettings=" + domainSettings +
                ", privilege=" + privilege +
                ", token='" + token + '\'' +
                ", userLocal='" + userLocal + '\'' +
                '}';
    }
}
