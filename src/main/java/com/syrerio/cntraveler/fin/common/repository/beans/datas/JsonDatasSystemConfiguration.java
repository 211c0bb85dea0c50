/*
 * Holds the parts of a system-configuration result: a result code, domain settings, privilege
 * data, a token and a user-locale string. Each is stored as given, with no checks, and toString
 * prints all of them.
 */
package com.syrerio.cntraveler.fin.common.repository.beans.datas;

import com.syrerio.cntraveler.fin.common.bean.json.JsonDomainSettings;
import com.syrerio.cntraveler.fin.common.bean.json.JsonPrivilege;

public class JsonDatasSystemConfiguration {

    /**
     * Defaults to 0 when absent; this class does not interpret its values.
     */
    int code;
    JsonDomainSettings domainSettings;
    /**
     * The field is named privilege but its accessors are setJsonPrivilege and getJsonPrivilege;
     * mappers that work on fields, such as Gson, use the field name, while bean-style tools use
     * the accessor names.
     */
    JsonPrivilege privilege;
    String token;
    String userLocal;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setDomainSettings(JsonDomainSettings domainSettings) {
        this.domainSettings = domainSettings;
    }

    public JsonDomainSettings getDomainSettings() {
        return domainSettings;
    }

    public void setJsonPrivilege(JsonPrivilege privilege) {
        this.privilege = privilege;
    }

    public JsonPrivilege getJsonPrivilege() {
        return privilege;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setUserLocal(String userLocal) {
        this.userLocal = userLocal;
    }

    public String getUserLocal() {
        return userLocal;
    }

    @Override
    public String toString() {
        return "JsonDatasSystemConfiguration{" +
                "code=" + code +
                ", domainSettings=" + domainSettings +
                ", privilege=" + privilege +
                ", token='" + token + '\'' +
                ", userLocal='" + userLocal + '\'' +
                '}';
    }
}
