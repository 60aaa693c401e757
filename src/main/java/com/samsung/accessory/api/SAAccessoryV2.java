/*
 * Wraps an SAAccessory for the version 2 framework and extends its parcel format: a leading
 * version string, then the base fields, then the APDU size, SSDU size and encryption padding
 * length as three ints.
 */
package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;

public class SAAccessoryV2 implements Parcelable {
    public static final Creator<SAAccessoryV2> CREATOR = new Creator<SAAccessoryV2>() {
        @Override
        public SAAccessoryV2 createFromParcel(Parcel parcel) {
            // Skip the leading version string
            parcel.readString();
            SAAccessory accessory = SAAccessory.CREATOR.createFromParcel(parcel);
            accessory.setApduSize(parcel.readInt());
            accessory.setSsduSize(parcel.readInt());
            accessory.setEncryptionPaddingLength(parcel.readInt());
            return new SAAccessoryV2(accessory);
        }

        @Override
        public SAAccessoryV2[] newArray(int size) {
            return new SAAccessoryV2[size];
        }
    };

    private final SAAccessory mAccessory;

    public SAAccessoryV2(SAAccessory accessory) {
        this.mAccessory = accessory;
    }

    SAAccessory getAccessory() {
        return this.mAccessory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString("2.0.7");
        this.mAccessory.writeToParcel(out, flags);
        out.writeInt(this.mAccessory.getApduSize());
        out.writeInt(this.mAccessory.getSsduSize());
        out.writeInt(this.mAccessory.getEncryptionPaddingLength());
    }
}
