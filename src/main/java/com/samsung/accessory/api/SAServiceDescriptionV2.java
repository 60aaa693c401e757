/*
 * Wraps an SAServiceDescription and extends its parcel format: a leading version string, then the
 * base fields, then the service limit and timeout as two ints.
 */
package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;

public class SAServiceDescriptionV2 implements Parcelable {
    public static final Creator CREATOR;
    private SAServiceDescription mServiceDescription;

    static class ServiceDescriptionV2Creator implements Creator {
        ServiceDescriptionV2Creator() {
        }

        public SAServiceDescriptionV2 createFromParcel(Parcel parcel) {
            // Skip the leading version string
            parcel.readString();
            // Consumes the base fields, leaving the read position at the two trailing ints.
            SAServiceDescription cd = (SAServiceDescription) SAServiceDescription.CREATOR.createFromParcel(parcel);
            // Limit must be read before timeout to match the write order in writeToParcel.
            cd.setServiceLimit(parcel.readInt());
            cd.setServiceTimeout(parcel.readInt());
            return new SAServiceDescriptionV2(cd);
        }

        public SAServiceDescriptionV2[] newArray(int size) {
            return new SAServiceDescriptionV2[size];
        }
    }

    static {
        CREATOR = new ServiceDescriptionV2Creator();
    }

    SAServiceDescriptionV2() {
    }

    public SAServiceDescriptionV2(SAServiceDescription cd) {
        this.mServiceDescription = cd;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString("2.0.7");
        this.mServiceDescription.writeToParcel(out, flags);
        out.writeInt(this.mServiceDescription.getServiceLimit());
        out.writeInt(this.mServiceDescription.getServiceTimeout());
    }
}
