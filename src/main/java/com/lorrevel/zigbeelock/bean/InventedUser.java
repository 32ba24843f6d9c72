/*
 * Describes one virtual user by id, a long time value and a list of key–value attributes, and
 * travels between Android components as a Parcel. The attribute list is written with
 * writeTypedList and rebuilt with InventedUserAttr.CREATOR, so each nested attribute is flattened
 * through its own writeToParcel.
 */
package com.lorrevel.zigbeelock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A virtual user of the lock (name, avatar... in attrList) that keys are bound to.
 */
public class InventedUser implements Parcelable {
    private String userId;
    private long time;
    private List<InventedUserAttr> attrList;

    public InventedUser() {
    }

    /**
     * Reads userId, then time, then the list, the same order writeToParcel writes them; any change
     * to one side must be mirrored on the other.
     */
    protected InventedUser(Parcel in) {
        userId = in.readString();
        time = in.readLong();
        // A null list is written as a length of -1 and comes back as null, not as an empty list.
        attrList = in.createTypedArrayList(InventedUserAttr.CREATOR);
    }

    public static final Creator<InventedUser> CREATOR = new Creator<InventedUser>() {
        @Override
        public InventedUser createFromParcel(Parcel in) {
            return new InventedUser(in);
        }

        @Override
        public InventedUser[] newArray(int size) {
            return new InventedUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeLong(time);
        dest.writeTypedList(attrList);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<InventedUserAttr> getAttrList() {
        return attrList;
    }

    public void setAttrList(List<InventedUserAttr> attrList) {
        this.attrList = attrList;
    }
}
