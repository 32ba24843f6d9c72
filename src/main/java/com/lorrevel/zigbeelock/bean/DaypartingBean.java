/*
 * Carries one time window through a Parcel so it can be handed between Android components; the two
 * strings are written and read in the same order, start then end.
 */
package com.lorrevel.zigbeelock.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One daily time frame of a key, start and end as "HH:mm".
 */
public class DaypartingBean implements Parcelable {
    /**
     * Kept as text; zero-padded "HH:mm" strings sort in the same order as the times they name, so
     * "08:30".compareTo("17:00") is negative.
     */
    private String startTime;
    private String endTime;

    public DaypartingBean(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Must read the fields in the order writeToParcel writes them; swapping the two reads would
     * quietly exchange start and end.
     */
    protected DaypartingBean(Parcel in) {
        startTime = in.readString();
        endTime = in.readString();
    }

    public static final Creator<DaypartingBean> CREATOR = new Creator<DaypartingBean>() {
        @Override
        public DaypartingBean createFromParcel(Parcel in) {
            return new DaypartingBean(in);
        }

        @Override
        public DaypartingBean[] newArray(int size) {
            return new DaypartingBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeString(endTime);
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
