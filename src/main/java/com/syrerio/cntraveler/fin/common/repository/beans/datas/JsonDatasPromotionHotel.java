/*
 * Wraps the list of promotion hotels, kept by reference and returned as is, null until setHotels
 * is called; toString prints it through each element's toString.
 */
package com.syrerio.cntraveler.fin.common.repository.beans.datas;

import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonPromotionHotel;

import java.util.List;

public class JsonDatasPromotionHotel {

    List<JsonPromotionHotel> hotels;

    public void setHotels(List<JsonPromotionHotel> hotels) {
        this.hotels = hotels;
    }

    public List<JsonPromotionHotel> getHotels() {
        return hotels;
    }

    @Override
    public String toString() {
        return "JsonDatasPromotionHotel[" +
                "hotels=" + hotels +
                ']';
    }
}
