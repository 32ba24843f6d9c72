package com.lorrevel.zigbeelock.bean;

/**
 * A city for the weather, one element of assets/weather_sort.json (Gson).
 */
public class CityBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
