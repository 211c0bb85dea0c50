/*
 * Wraps the list of HotelMarketBean entries for the featured hotel listing; toString prints the
 * list's own string form.
 */
package com.syrerio.cntraveler.fin.common.bean.json;

import java.util.List;

/**
 * 精品房源 酒店List Json
 */
public class JsonMarketBean {
    private List<HotelMarketBean> hotels;

    public List<HotelMarketBean> getHotels() {
        return hotels;
    }

    public void setHotels(List<HotelMarketBean> hotels) {
        this.hotels = hotels;
    }

    @Override
    public String toString() {
        return "JsonMarketBean{" +
                "hotels=" + hotels +
                '}';
    }
}
