/*
 * A service on an accessory that matched this app's service: the peer's id, the accessory it runs
 * on, its container id, application name and profile version. Loading the class installs
 * SAPeerAgentAccessorImpl as the accessor of the api package.
 */
package com.samsung.android.sdk.accessory;

import com.samsung.accessory.api.SAAccessory;
import com.samsung.accessory.api.SAPeerAgentAccessor;

public class SAPeerAgent {
    static {
        SAPeerAgentAccessor.DEFAULT = new SAPeerAgentAccessorImpl();
    }

    private final String mPeerId;
    private final SAAccessory mAccessory;
    private final String mContainerId;
    private final String mAppName;
    private final String mProfileVersion;

    SAPeerAgent(String peerId, SAAccessory accessory, String containerId, String appName, String profileVersion) {
        this.mPeerId = peerId;
        this.mAccessory = accessory;
        this.mContainerId = containerId;
        this.mAppName = appName;
        this.mProfileVersion = profileVersion;
    }

    SAAccessory getSAAccessory() {
        return this.mAccessory;
    }

    public SAPeerAccessory getAccessory() {
        return new SAPeerAccessory(this.mAccessory);
    }

    public long getAccessoryId() {
        return SAAccessoryAccessor.getDefault().getAccessoryId(this.mAccessory);
    }

    public String getAppName() {
        return this.mAppName;
    }

    public String getContainerId() {
        return this.mContainerId;
    }

    /**
     * The most bytes one send can carry to this peer: the accessory's SSDU size.
     */
    public int getMaxAllowedDataSize() {
        return SAAccessoryAccessor.getDefault().getSsduSize(this.mAccessory);
    }

    public String getPeerId() {
        return this.mPeerId;
    }

    public String getProfileVersion() {
        return this.mProfileVersion;
    }
}
