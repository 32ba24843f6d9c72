package com.lorrevel.zigbeelock.utils;

import com.lorrevel.zigbeelock.bean.CityBean;

import java.util.List;
import java.util.Locale;

/**
 * The city search.
 */
public class MatchUtils {

    /** Adds to result, in order, the cities of all whose name contains keyword (case ignored). */
    public static void find(String keyword, List<CityBean> all, List<CityBean> result) {
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return;
        }
        for (CityBean city : all) {
            if (city.getName() != null && city.getName().toLowerCase(Locale.ROOT).contains(key)) {
                result.add(city);
            }
        }
    }
}
