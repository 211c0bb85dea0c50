/*
 * Holds one ad's play count and daily limit, and converts them to and from a JSON object with the
 * keys adId, times and maxTimesADay.
 */
package com.syrerio.cntraveler.fin.common.adv;

import android.util.Log;

import org.json.JSONObject;

public final class SyrerioAdvRecord {
    private long adId;
    private int times;
    private int maxTimesADay;

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public long getAdId() {
        return this.adId;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getTimes() {
        return this.times;
    }

    public void setMaxTimesADay(int maxTimes) {
        this.maxTimesADay = maxTimes;
    }

    public int getMaxTimesADay() {
        return this.maxTimesADay;
    }

    /**
     * A limit of 0 means unlimited; with a limit of 3, times 2 gives false and times 3 gives true.
     */
    public boolean isAdvExhosted() {
        if (maxTimesADay == 0) {
            return false;
        } else {
            if (times >= maxTimesADay) {
                return true;
            } else {
                return false;
            }
        }
    }

    public JSONObject toJson() {
        JSONObject jsonUpdate = new JSONObject();
        try {
            jsonUpdate.put("times", getTimes());
            jsonUpdate.put("adId", getAdId());
            jsonUpdate.put("maxTimesADay", getMaxTimesADay());
        } catch (Exception e) {
            Log.e("SyrerioAdvRecord", "toJson error: " + e);
        }
        return jsonUpdate;
    }

    /**
     * Fields are read in order, so a missing or mistyped key logs an error and keeps the values
     * already set while later fields stay unchanged; a null value is caught and logged the same
     * way.
     */
    public void fromJson(JSONObject value) {
        try {
            setAdId(value.getLong("adId"));
            setTimes(value.getInt("times"));
            setMaxTimesADay(value.getInt("maxTimesADay"));
        } catch (Exception e) {
            Log.e("SyrerioAdvRecord", "fromJson error: " + e);
        }
    }
}
