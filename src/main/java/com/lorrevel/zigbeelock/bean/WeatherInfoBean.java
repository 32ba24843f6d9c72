/*
 * Maps a weather reply into nested holders: a status, then a list of entries, each with city info
 * and a weather block that holds the current temperature and two DayBean forecasts for today and
 * tomorrow. The numbers are primitives and can never be null, so a missing reading needs the 9999
 * sentinel, and a number that was never set reads 0.
 */
package com.lorrevel.zigbeelock.bean;

import java.util.List;

/**
 * Reply of the weather service for a city name; 9999 marks a missing number.
 */
public class WeatherInfoBean {
    private int status;
    /**
     * May hold several entries and is null until set, so check it before reading the first entry.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private CityInfoBean cityInfo;
        private WeatherBean weather;

        public CityInfoBean getCityInfo() {
            return cityInfo;
        }

        public void setCityInfo(CityInfoBean cityInfo) {
            this.cityInfo = cityInfo;
        }

        public WeatherBean getWeather() {
            return weather;
        }

        public void setWeather(WeatherBean weather) {
            this.weather = weather;
        }
    }

    public static class CityInfoBean {
        private String province;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }

    public static class WeatherBean {
        /**
         * A double, while the day limits are ints, so a 9999 check here compares against 9999.0;
         * the two compare equal in Java.
         */
        private double temperature;
        /**
         * Either day may be null when it is absent, separately from the numbers inside it.
         */
        private DayBean today;
        private DayBean tomorrow;

        public double getTemperature() {
            return temperature;
        }

        public void setTemperature(double temperature) {
            this.temperature = temperature;
        }

        public DayBean getToday() {
            return today;
        }

        public void setToday(DayBean today) {
            this.today = today;
        }

        public DayBean getTomorrow() {
            return tomorrow;
        }

        public void setTomorrow(DayBean tomorrow) {
            this.tomorrow = tomorrow;
        }
    }

    public static class DayBean {
        private int dayImg;
        /**
         * maxTemp of 9999 with minTemp of 12 means only the maximum is missing, so each field must
         * be tested on its own.
         */
        private int maxTemp;
        private int minTemp;

        public int getDayImg() {
            return dayImg;
        }

        public void setDayImg(int dayImg) {
            this.dayImg = dayImg;
        }

        public int getMaxTemp() {
            return maxTemp;
        }

        public void setMaxTemp(int maxTemp) {
            this.maxTemp = maxTemp;
        }

        public int getMinTemp() {
            return minTemp;
        }

        public void setMinTemp(int minTemp) {
            this.minTemp = minTemp;
        }
    }
}
