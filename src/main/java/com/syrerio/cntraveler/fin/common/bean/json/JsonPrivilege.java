/*
 * Holds one boolean flag named ad, which is false until set.
 */
package com.syrerio.cntraveler.fin.common.bean.json;

public class JsonPrivilege {
    boolean ad;

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public boolean getAd() {
        return this.ad;
    }
}
