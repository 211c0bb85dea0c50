package com.syrerio.cntraveler.fin.common.adv.bean;

/**
 * Corner ad configuration: how long to wait (time, in seconds) before the first corner ad, and
 * the ad id that the next corner ad query sends as adId. status and msg are the usual answer
 * envelope.
 */
public class AdConfigure {
    int status;
    String msg;
    int time;
    int adId;

    public int getTime() {
        return time;
    }

    public int getAdId() {
        return adId;
    }

    @Override
    public String toString() {
        return "AdConfigure{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", time=" + time +
                ", adId=" + adId +
                '}';
    }
}
