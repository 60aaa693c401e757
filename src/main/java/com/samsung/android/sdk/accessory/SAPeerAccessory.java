/*
 * The accessory device a peer agent runs on, as the app sees it: address, id, name, vendor and
 * product ids and transport type, copied from the framework's SAAccessory.
 */
package com.samsung.android.sdk.accessory;

import com.samsung.accessory.api.SAAccessory;

public class SAPeerAccessory {
    private final String mAddress;
    private final long mId;
    private final String mName;
    private final String mProductId;
    private final int mTransportType;
    private final String mVendorId;

    SAPeerAccessory(SAAccessory accessory) {
        SAAccessoryAccessor accessor = SAAccessoryAccessor.getDefault();
        this.mAddress = accessor.getAddress(accessory);
        this.mId = accessor.getAccessoryId(accessory);
        this.mName = accessor.getName(accessory);
        this.mProductId = accessor.getProductId(accessory);
        this.mTransportType = accessor.getTransportType(accessory);
        this.mVendorId = accessor.getVendorId(accessory);
    }

    public String getAddress() {
        return this.mAddress;
    }

    public long getId() {
        return this.mId;
    }

    public String getName() {
        return this.mName;
    }

    public String getProductId() {
        return this.mProductId;
    }

    public int getTransportType() {
        return this.mTransportType;
    }

    public String getVendorId() {
        return this.mVendorId;
    }
}
