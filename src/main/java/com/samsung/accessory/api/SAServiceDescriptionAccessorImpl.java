/*
 * Bridges SAServiceDescriptionAccessor to SAServiceDescription: each method forwards to the
 * matching package-private member of the given object, letting callers outside this package read,
 * build, adjust and validate descriptions. The single instance is created and stored in
 * SAServiceDescriptionAccessor.DEFAULT by SAServiceDescription's static initializer.
 */
package com.samsung.accessory.api;

import com.samsung.android.sdk.accessory.SAServiceDescriptionAccessor;

import java.util.List;

class SAServiceDescriptionAccessorImpl extends SAServiceDescriptionAccessor {

    SAServiceDescriptionAccessorImpl() {
    }

    protected String getAspVersion(SAServiceDescription object) {
        return object.getAspVersion();
    }

    /**
     * Returns the live list, first replacing a null list with an empty one.
     */
    protected List getChannelsSupported(SAServiceDescription object) {
        return object.getChannelsSupported();
    }

    protected String getContainerId(SAServiceDescription object) {
        return object.getContainerId();
    }

    protected String getFriendlyName(SAServiceDescription object) {
        return object.getFriendlyName();
    }

    protected String getProviderId(SAServiceDescription object) {
        return object.getProviderId();
    }

    protected SAServiceDescription.SARole getRole(SAServiceDescription object) {
        return object.getRole();
    }

    protected String getServiceProfileId(SAServiceDescription object) {
        return object.getServiceProfileId();
    }

    protected int getTransportId(SAServiceDescription object) {
        return object.getTransportId();
    }

    /**
     * Goes through the public eight-argument constructor, so container and provider ids start
     * empty while limit and timeout are taken from the caller.
     */
    protected SAServiceDescription makeServiceDescription(String friendlyName, String version, List channelDescriptions, SAServiceDescription.SARole role, int connectivityFlags, String profileID, int serviceLimit, int serviceTimeout) {
        return new SAServiceDescription(friendlyName, version, channelDescriptions, role, connectivityFlags, profileID, serviceLimit, serviceTimeout);
    }

    /**
     * Forwards to setContainerId; this is how a container id is set after construction.
     */
    protected void setContainerid(SAServiceDescription object, String containerId) {
        object.setContainerId(containerId);
    }

    protected boolean validate(SAServiceDescription object) {
        return object.validate();
    }
}
