/*
 * Models the key-added event as a device id and identifier plus a ValueBean holding the key's id,
 * lock type, status and user limit. ValueBean is Parcelable, so that value alone can be passed to
 * another component after the event arrives. EventsHistory carries DownStreamAddKeyBean.ValueBean
 * instead, which is a different type.
 */
package com.lorrevel.zigbeelock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrevel.zigbeelock.bean.DownStream.BaseDownStream;

/**
 * KeyAddedNotification event.
 */
public class EventsAddKey extends BaseDownStream {
    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    /**
     * The field names KeyID, LockType and UserLimit keep their capitals; renaming them or their
     * accessors may change the keys a JSON binder matches.
     */
    public static class ValueBean implements Parcelable {
        private int status;
        private String KeyID;
        private int LockType;
        private int UserLimit;

        /**
         * The no-argument constructor lets a reflective JSON binder create an empty instance
         * before it fills the fields.
         */
        public ValueBean() {
        }

        protected ValueBean(Parcel in) {
            status = in.readInt();
            KeyID = in.readString();
            LockType = in.readInt();
            UserLimit = in.readInt();
        }

        public static final Creator<ValueBean> CREATOR = new Creator<ValueBean>() {
            @Override
            public ValueBean createFromParcel(Parcel in) {
                return new ValueBean(in);
            }

            @Override
            public ValueBean[] newArray(int size) {
                return new ValueBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order status, KeyID, LockType, UserLimit must match the reads in the
            // Parcel constructor exactly.
            dest.writeInt(status);
            dest.writeString(KeyID);
            dest.writeInt(LockType);
            dest.writeInt(UserLimit);
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getKeyID() {
            return KeyID;
        }

        public void setKeyID(String KeyID) {
            this.KeyID = KeyID;
        }

        public int getLockType() {
            return LockType;
        }

        public void setLockType(int LockType) {
            this.LockType = LockType;
        }

        public int getUserLimit() {
            return UserLimit;
        }

        public void setUserLimit(int UserLimit) {
            this.UserLimit = UserLimit;
        }
    }
}
