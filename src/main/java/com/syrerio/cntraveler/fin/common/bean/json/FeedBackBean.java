/*
 * Carries a single URL string through one getter and setter.
 */
package com.syrerio.cntraveler.fin.common.bean.json;

public class FeedBackBean {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
