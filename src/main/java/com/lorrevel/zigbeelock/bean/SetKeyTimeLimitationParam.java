/*
 * Describes a time restriction for one key: key id, lock type, up to three daily start and end
 * time pairs, and an overall start and end date, with every time and date held as a string. It is
 * Parcelable so it can be handed between Android components. fastjson JSONField names on the
 * getters fix the JSON keys to the capitalized field spellings. The empty constructor leaves each
 * string null and the lock type 0, and callers fill the fields through the setters.
 */
package com.lorrevel.zigbeelock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class SetKeyTimeLimitationParam implements Parcelable {
    String KeyID;
    int LockType;
    String FirstStartTime;

    public SetKeyTimeLimitationParam() {
    }

    /**
     * These are ordinary instance fields even though they are declared after the constructor. What
     * must stay fixed is the parcel order, not the declaration order.
     */
    String FirstEndTime;
    String SecondStartTime;
    String SecondEndTime;
    String ThirdStartTime;
    String ThirdEndTime;
    String StartDate;
    String EndDate;

    @JSONField(name = "KeyID")
    public String getKeyID() {
        return KeyID;
    }

    public void setKeyID(String keyID) {
        KeyID = keyID;
    }
    @JSONField(name = "LockType")
    public int getLockType() {
        return LockType;
    }

    public void setLockType(int lockType) {
        LockType = lockType;
    }
    @JSONField(name = "FirstStartTime")
    public String getFirstStartTime() {
        return FirstStartTime;
    }

    public void setFirstStartTime(String firstStartTime) {
        FirstStartTime = firstStartTime;
    }
    @JSONField(name = "FirstEndTime")
    public String getFirstEndTime() {
        return FirstEndTime;
    }

    public void setFirstEndTime(String firstEndTime) {
        FirstEndTime = firstEndTime;
    }
    @JSONField(name = "SecondStartTime")
    public String getSecondStartTime() {
        return SecondStartTime;
    }

    public void setSecondStartTime(String secondStartTime) {
        SecondStartTime = secondStartTime;
    }
    @JSONField(name = "SecondEndTime")
    public String getSecondEndTime() {
        return SecondEndTime;
    }

    public void setSecondEndTime(String secondEndTime) {
        SecondEndTime = secondEndTime;
    }
    @JSONField(name = "ThirdStartTime")
    public String getThirdStartTime() {
        return ThirdStartTime;
    }

    public void setThirdStartTime(String thirdStartTime) {
        ThirdStartTime = thirdStartTime;
    }
    @JSONField(name = "ThirdEndTime")
    public String getThirdEndTime() {
        return ThirdEndTime;
    }

    public void setThirdEndTime(String thirdEndTime) {
        ThirdEndTime = thirdEndTime;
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

    @Override
    public int describeContents() {
        // Returns 0 because only strings and an int are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 把数据输出到目的地，序列化
        dest.writeString(this.KeyID);
        // Ten values go out in total: the key id string, the lock type int, then eight strings
        // from FirstStartTime to EndDate. The Parcel constructor reads them back in this same
        // sequence.
        dest.writeInt(this.LockType);
        dest.writeString(this.FirstStartTime);
        dest.writeString(this.FirstEndTime);
        dest.writeString(this.SecondStartTime);
        dest.writeString(this.SecondEndTime);
        dest.writeString(this.ThirdStartTime);
        dest.writeString(this.ThirdEndTime);
        dest.writeString(this.StartDate);
        dest.writeString(this.EndDate);
    }

    public static final Creator<SetKeyTimeLimitationParam> CREATOR
            = new Creator<SetKeyTimeLimitationParam>() {
        @Override
        public SetKeyTimeLimitationParam createFromParcel(Parcel source) {
            // 创建类实例，反序列化
            return new SetKeyTimeLimitationParam(source);
        }

        @Override
        public SetKeyTimeLimitationParam[] newArray(int size) {
            // Parcel uses this when unmarshalling arrays, and every slot starts out null.
            return new SetKeyTimeLimitationParam[size];
        }
    };

    /**
     * Mirrors writeToParcel field by field. Adding a field on one side only would shift every
     * later read; for example, ThirdEndTime would then receive the value written for StartDate.
     */
    protected SetKeyTimeLimitationParam(Parcel in) {
        this.KeyID = in.readString();
        this.LockType = in.readInt();
        this.FirstStartTime = in.readString();
        this.FirstEndTime = in.readString();
        this.SecondStartTime = in.readString();
        this.SecondEndTime = in.readString();
        this.ThirdStartTime = in.readString();
        this.ThirdEndTime = in.readString();
        this.StartDate = in.readString();
        this.EndDate = in.readString();
    }
}
