/*
 * Identifies one lock user entry by device id, lock user id, user type and permission type, and
 * passes it between Android components as a Parcelable. Only those four fields go through the
 * parcel, written and read in the same order. checked and virtualUserId come back at their
 * defaults on the receiving side. equals and hashCode use the same four fields, so entries that
 * match on them count as duplicates in sets and list lookups.
 */
package com.lorrevel.zigbeelock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class FilterKey implements Parcelable {
    /**
     * UI selection state only. serialize=false keeps it out of JSON written by fastjson.
     */
    @JSONField(serialize = false)
    private boolean checked;
    private String iotId;
    private String lockUserId;
    private Integer lockUserType;
    private Integer lockUserPermType;
    private String virtualUserId;
    public String getVirtualUserId() {
        return virtualUserId;
    }

    public void setVirtualUserId(String virtualUserId) {
        this.virtualUserId = virtualUserId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getIotId() {
        return iotId;
    }

    public FilterKey() {
    }

    /**
     * Parameter names differ from the fields they fill: databaseId becomes lockUserId, userId
     * becomes lockUserType and keyNum becomes lockUserPermType.
     */
    public FilterKey(String iotId, String databaseId, int userId, int keyNum) {
        this.iotId = iotId;
        this.lockUserId = databaseId;
        this.lockUserType = userId;
        this.lockUserPermType = keyNum;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getLockUserId() {
        return lockUserId;
    }

    public void setLockUserId(String lockUserId) {
        this.lockUserId = lockUserId;
    }

    public int getLockUserType() {
        return lockUserType;
    }

    public void setLockUserType(int lockUserType) {
        this.lockUserType = lockUserType;
    }

    public int getLockUserPermType() {
        return lockUserPermType;
    }

    public void setLockUserPermType(int lockUserPermType) {
        this.lockUserPermType = lockUserPermType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the Parcel constructor's read order exactly: two strings,
        // then two ints.
        parcel.writeString(iotId);
        parcel.writeString(lockUserId);
        parcel.writeInt(lockUserType);
        parcel.writeInt(lockUserPermType);
    }

    public static final Creator<FilterKey> CREATOR = new Creator<FilterKey>() {
        @Override
        public FilterKey createFromParcel(Parcel parcel) {
            return new FilterKey(parcel);
        }

        @Override
        public FilterKey[] newArray(int i) {
            return new FilterKey[i];
        }
    };

    /**
     * Reads back in the order writeToParcel wrote: iotId, lockUserId, lockUserType,
     * lockUserPermType.
     */
    protected FilterKey(Parcel in) {
        iotId = in.readString();
        lockUserId = in.readString();
        lockUserType = in.readInt();
        lockUserPermType = in.readInt();
    }
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FilterKey){
            FilterKey filterKey= (FilterKey) obj;
            return filterKey.iotId.equals(iotId)&&filterKey.lockUserId.equals(lockUserId)&&
                    filterKey.lockUserPermType.equals(lockUserPermType)&&filterKey.lockUserType.equals(lockUserType);
        }

        // Objects that are not FilterKey fall back to identity comparison through Object.equals.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Sum of the four field hashes. It uses the same fields as equals, so equal keys get equal
        // hashes.
        return iotId.hashCode()+lockUserId.hashCode()+lockUserType.hashCode()+lockUserPermType.hashCode();
    }
}
