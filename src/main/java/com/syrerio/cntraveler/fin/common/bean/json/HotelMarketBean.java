package com.syrerio.cntraveler.fin.common.bean.json;

/**
 * 精品房源 酒店: one promoted hotel of JsonMarketBean, its id and the id (lid) of its leaderboard.
 * No caller reads a member yet, so it only holds what Gson fills.
 */
public class HotelMarketBean {

    private int id;
    private int lid;
    private String name;

    @Override
    public String toString() {
        return "HotelMarketBean{" +
                "id=" + id +
                ", lid=" + lid +
                ", name='" + name + '\'' +
                '}';
    }
}
