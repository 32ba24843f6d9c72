package com.lorrevel.zigbeelock.utils;

import com.lorrevel.zigbeelock.bean.CityBean;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Orders cities by the pinyin of their names, through the Chinese collator (pinyin order for
 * common characters).
 */
public class PinYinUtil {

    /** Sorts cities in place and returns them. */
    public static List<CityBean> getOrderCity(List<CityBean> cities) {
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(cities, new Comparator<CityBean>() {
            @Override
            public int compare(CityBean a, CityBean b) {
                return collator.compare(String.valueOf(a.getName()), String.valueOf(b.getName()));
            }
        });
        return cities;
    }
}
