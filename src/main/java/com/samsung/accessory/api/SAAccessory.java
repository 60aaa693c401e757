/*
 * One accessory device as the framework reports it: its id, address, name, vendor and product ids,
 * transport type and the services it advertises, plus the packet sizes that bound what can be sent
 * to it. It crosses process boundaries as a Parcelable; SAAccessoryV2 adds the sizes to the parcel.
 * Loading the class installs SAAccessoryAccessorImpl as the SDK package's accessor.
 */
package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.sdk.accessory.SAAccessoryAccessor;

import java.util.ArrayList;
import java.util.List;

public class SAAccessory implements Parcelable {
    static {
        SAAccessoryAccessor.DEFAULT = new SAAccessoryAccessorImpl();
    }

    public static final Creator<SAAccessory> CREATOR = new Creator<SAAccessory>() {
        @Override
        public SAAccessory createFromParcel(Parcel in) {
            // Reads the fields in the order writeToParcel writes them.
            long id = in.readLong();
            String address = in.readString();
            String name = in.readString();
            String vendorId = in.readString();
            String productId = in.readString();
            int transportType = in.readInt();
            List services = new ArrayList();
            in.readList(services, SAServiceDescription.class.getClassLoader());
            return new SAAccessory(id, address, name, vendorId, productId, transportType, services);
        }

        @Override
        public SAAccessory[] newArray(int size) {
            return new SAAccessory[size];
        }
    };

    private final long mId;
    private final String mAddress;
    private final String mName;
    private final String mVendorId;
    private final String mProductId;
    private final int mTransportType;
    /**
     * The advertised services, each an SAServiceDescription.
     */
    private final List mServices;
    private int mApduSize;
    private int mSsduSize;
    private int mEncryptionPaddingLength;

    SAAccessory(long id, String address, String name, String vendorId, String productId, int transportType, List services) {
        this.mId = id;
        this.mAddress = address;
        this.mName = name;
        this.mVendorId = vendorId;
        this.mProductId = productId;
        this.mTransportType = transportType;
        this.mServices = services;
    }

    long getId() {
        return this.mId;
    }

    String getAddress() {
        return this.mAddress;
    }

    String getName() {
        return this.mName;
    }

    String getVendorId() {
        return this.mVendorId;
    }

    String getProductId() {
        return this.mProductId;
    }

    int getTransportType() {
        return this.mTransportType;
    }

    List getService() {
        return this.mServices;
    }

    int getApduSize() {
        return this.mApduSize;
    }

    void setApduSize(int apduSize) {
        this.mApduSize = apduSize;
    }

    int getSsduSize() {
        return this.mSsduSize;
    }

    void setSsduSize(int ssduSize) {
        this.mSsduSize = ssduSize;
    }

    int getEncryptionPaddingLength() {
        return this.mEncryptionPaddingLength;
    }

    void setEncryptionPaddingLength(int encryptionPaddingLength) {
        this.mEncryptionPaddingLength = encryptionPaddingLength;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.mId);
        out.writeString(this.mAddress);
        out.writeString(this.mName);
        out.writeString(this.mVendorId);
        out.writeString(this.mProductId);
        out.writeInt(this.mTransportType);
        out.writeList(this.mServices);
    }
}
