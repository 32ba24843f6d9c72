/*
 * Stores one attribute of a virtual user as a key string and a value string, so every attribute
 * value, whatever it names, is carried as text. It is Parcelable so it can travel inside
 * InventedUser, and its fastjson annotation skips any property named stability when mapping.
 */
package com.lorrevel.zigbeelock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * One attribute of a virtual user: attrKey name, displayName, avatar or birthday.
 */
@JSONType(ignores = "stability")
public class InventedUserAttr implements Parcelable {
    private String attrKey;
    private String attrValue;

    public InventedUserAttr() {
    }

    /**
     * Reads attrKey before attrValue, matching writeToParcel; InventedUser's typed-list calls rely
     * on this pair staying in step.
     */
    protected InventedUserAttr(Parcel in) {
        attrKey = in.readString();
        attrValue = in.readString();
    }

    public static final Creator<InventedUserAttr> CREATOR = new Creator<InventedUserAttr>() {
        @Override
        public InventedUserAttr createFromParcel(Parcel in) {
            return new InventedUserAttr(in);
        }

        @Override
        public InventedUserAttr[] newArray(int size) {
            return new InventedUserAttr[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attrKey);
        dest.writeString(attrValue);
    }

    public String getAttrKey() {
        return attrKey;
    }

    public void setAttrKey(String attrKey) {
        this.attrKey = attrKey;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }
}
