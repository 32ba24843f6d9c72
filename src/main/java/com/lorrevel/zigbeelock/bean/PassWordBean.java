/*
 * Describes a password entry: one-time password text, start and end dates as strings, a valid-use
 * count, a key id and a status. It is Parcelable so it can be passed between Android components.
 * Its getters carry fastjson JSONField names, so the JSON keys keep the capitalized spellings OTP,
 * StartDate, EndDate, ValidCount and KeyID, plus status.
 */
package com.lorrevel.zigbeelock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class PassWordBean implements Parcelable {
    private String OTP;
    private String StartDate;
    private String EndDate;
    private int ValidCount;
    private String KeyID;
    private int status;
    @JSONField(name = "status")
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The empty constructor lets an instance be built first and filled through the setters.
     */
    public PassWordBean(){

    }
    /**
     * Reads in the exact order writeToParcel writes: three strings, an int, a string, an int.
     * Changing one side without the other shifts every later field.
     */
    protected PassWordBean(Parcel in) {
        OTP = in.readString();
        StartDate = in.readString();
        EndDate = in.readString();
        ValidCount = in.readInt();
        KeyID=in.readString();
        status=in.readInt();
    }

    public static final Creator<PassWordBean> CREATOR = new Creator<PassWordBean>() {
        @Override
        public PassWordBean createFromParcel(Parcel in) {
            return new PassWordBean(in);
        }

        @Override
        public PassWordBean[] newArray(int size) {
            return new PassWordBean[size];
        }
    };

    @JSONField(name = "OTP")
    public String getOTP() {
        return OTP;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }

    @JSONField(name = "StartDate")
    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    @JSONField(name = "EndDate")
    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    @JSONField(name = "ValidCount")
    public int getValidCount() {
        return ValidCount;
    }

    public void setValidCount(int validCount) {
        ValidCount = validCount;
    }
    @JSONField(name = "KeyID")
    public String getKeyID() {
        return KeyID;
    }

    public void setKeyID(String keyID) {
        KeyID = keyID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Null strings round-trip through Parcel writeString and readString, so unset dates or key
        // ids stay null.
        parcel.writeString(OTP);
        parcel.writeString(StartDate);
        parcel.writeString(EndDate);
        parcel.writeInt(ValidCount);
        parcel.writeString(KeyID);
        parcel.writeInt(status);
    }}
