/*
 * Bridges the SDK-side SAAccessoryAccessor to SAAccessory's package-private getters and setters,
 * each override delegating one call. SAAccessory's static initializer installs an instance as the
 * accessor's DEFAULT.
 */
package com.samsung.accessory.api;

import com.samsung.android.sdk.accessory.SAAccessoryAccessor;

import java.util.List;

/**
 * Every method takes the SAAccessory to act on and keeps no state of its own, so the one instance
 * can serve all accessories.
 */
class SAAccessoryAccessorImpl extends SAAccessoryAccessor {
    SAAccessoryAccessorImpl() {}

    @Override
    protected String getAddress(SAAccessory accessory) {
        return accessory.getAddress();
    }

    @Override
    protected String getName(SAAccessory accessory) {
        return accessory.getName();
    }

    @Override
    protected long getAccessoryId(SAAccessory accessory) {
        // The id is the first long read from the accessory's parcel.
        return accessory.getId();
    }

    @Override
    protected String getVendorId(SAAccessory accessory) {
        return accessory.getVendorId();
    }

    @Override
    protected String getProductId(SAAccessory accessory) {
        return accessory.getProductId();
    }

    /**
     * The accessory has one name, so this is the same as getName.
     */
    @Override
    protected String getAccessoryName(SAAccessory accessory) {
        return accessory.getName();
    }

    @Override
    protected int getTransportType(SAAccessory accessory) {
        return accessory.getTransportType();
    }

    @Override
    protected List getServicesSupported(SAAccessory accessory) {
        // Hands out the accessory's own service list rather than a copy, so a caller that changes
        // it changes the accessory; each element is an SAServiceDescription.
        return accessory.getService();
    }

    @Override
    protected int getEncryptionPaddingLength(SAAccessory accessory) {
        // The three sizes read as zero unless something set them, since SAAccessory's own parcel
        // reader leaves them out and only SAAccessoryV2's reader fills them.
        return accessory.getEncryptionPaddingLength();
    }

    @Override
    protected int getApduSize(SAAccessory accessory) {
        return accessory.getApduSize();
    }

    @Override
    protected int getSsduSize(SAAccessory accessory) {
        return accessory.getSsduSize();
    }

    @Override
    protected void setEncryptionPaddingLength(SAAccessory accessory, int encryptionPaddingLength) {
        // Set values reach another process only through SAAccessoryV2.writeToParcel;
        // SAAccessory.writeToParcel writes none of the three sizes.
        accessory.setEncryptionPaddingLength(encryptionPaddingLength);
    }

    @Override
    protected void setApduSize(SAAccessory accessory, int apduSize) {
        accessory.setApduSize(apduSize);
    }

    @Override
    protected void setSsduSize(SAAccessory accessory, int ssduSize) {
        accessory.setSsduSize(ssduSize);
    }
}
