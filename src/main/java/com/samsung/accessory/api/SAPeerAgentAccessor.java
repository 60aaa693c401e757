/*
 * Gives this package access to SAPeerAgent's members and constructor through a DEFAULT singleton
 * that SAPeerAgent's class initialization assigns. getDefault forces that initialization on first
 * use.
 */
package com.samsung.accessory.api;

import com.samsung.android.sdk.accessory.SAPeerAgent;

public abstract class SAPeerAgentAccessor {
    public static SAPeerAgentAccessor DEFAULT;

    public static SAPeerAgentAccessor getDefault() {
        if (DEFAULT != null) return DEFAULT;
        // Loading the class runs its static initializer, which sets DEFAULT.
        try {
            Class.forName(SAPeerAgent.class.getName(), true, SAPeerAgent.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            assert (false) : e;
        }
        return DEFAULT;
    }

    protected abstract String getContainerId(SAPeerAgent peerAgent);

    protected abstract String getPeerId(SAPeerAgent peerAgent);

    protected abstract long getAccessoryId(SAPeerAgent peerAgent);

    protected abstract SAPeerAgent makePeerAgent(String peerId, SAAccessory saAccessory, String containerId, String appName, String profileVersion);
}
