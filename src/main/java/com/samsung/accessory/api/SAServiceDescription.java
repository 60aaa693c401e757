/*
 * Describes one accessory service (friendly name, container id, channel list, connectivity flags,
 * provider and profile ids, version string, role, service limit and timeout) and moves it across
 * Android Parcels. The static initializer installs an accessor into
 * SAServiceDescriptionAccessor.DEFAULT, so code in the other package reaches the package-private
 * getters, setters and validate() through it. writeToParcel and
 * ServiceDescriptionCreator.createFromParcel must keep the same field order. Service limit and
 * timeout are not part of this parcel format, so an unparcelled object has 0 for both until
 * SAServiceDescriptionV2 reads them from its trailing ints.
 */
package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.sdk.accessory.SAServiceDescriptionAccessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SAServiceDescription implements Parcelable {
    protected static final String SDK_VERSION = "SDK_VERSION";
    /**
     * Value 0; the constructors also reuse it as the default service timeout.
     */
    public static final int SERVICE_LIMIT_ANY = 0;
    public static final int SERVICE_LIMIT_ONE_ACCESSORY = 1;
    public static final int SERVICE_LIMIT_ONE_PEERAGENT = 2;
    public static final Creator CREATOR;

    /**
     * The side a service plays; parceled as its ordinal.
     */
    public enum SARole {
        PROVIDER,
        CONSUMER
    }
    /**
     * Elements are cast to SAServiceChannelDescription during validation; the list may be null,
     * which getChannelsSupported replaces with an empty list.
     */
    private List mChannelDescriptions;
    /**
     * Checked by validateConnectivityFlags and returned unchanged as the transport id by
     * getTransportId.
     */
    private int mConnectivityFlags;
    private String mFriendlyName;
    private String mContainerId;
    private String mProviderId;
    private String mProfileId;
    private String mAspVersion;
    private SARole mRole;
    private int mServiceLimit;
    private int mServiceTimeout;

    static class ServiceDescriptionCreator implements Creator {
        ServiceDescriptionCreator() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. The role arrives as an
         * enum ordinal, so reordering SARole's constants changes which role is decoded, and an
         * ordinal past the end throws ArrayIndexOutOfBoundsException.
         */
        public SAServiceDescription createFromParcel(Parcel in) {
            ArrayList channelDescriptions = new ArrayList();
            String friendlyName = in.readString();
            String containerId = in.readString();
            in.readList(channelDescriptions, SAServiceChannelDescription.class.getClassLoader());
            int connectivityFlags = in.readInt();
            String providerId = in.readString();
            String profileId = in.readString();
            String version = in.readString();
            SARole role = SARole.values()[in.readInt()];
            return new SAServiceDescription(friendlyName, containerId, channelDescriptions, connectivityFlags, providerId, profileId, version, role);
        }

        public SAServiceDescription[] newArray(int size) {
            return new SAServiceDescription[size];
        }
    }

    static {
        // DEFAULT is only filled once this class has been initialized, for example by touching
        // CREATOR or constructing an instance.
        SAServiceDescriptionAccessor.DEFAULT = new SAServiceDescriptionAccessorImpl();
        CREATOR = new ServiceDescriptionCreator();
    }

    /**
     * The caller's list reference is stored as given, so later changes to it show through.
     */
    SAServiceDescription(String friendlyName, String containerID, List channelDescriptions, int connectivityFlags, String providerID, String profileID, String version, SARole role) {
        this.mConnectivityFlags = connectivityFlags;
        this.mFriendlyName = friendlyName;
        this.mContainerId = containerID;
        this.mChannelDescriptions = channelDescriptions;
        this.mProviderId = providerID;
        this.mProfileId = profileID;
        this.mAspVersion = version;
        this.mRole = role;
        this.mServiceLimit = SERVICE_LIMIT_ANY;
        this.mServiceTimeout = SERVICE_LIMIT_ANY;
    }

    SAServiceDescription(String friendlyName, String version, List channelDescriptions, SARole role, int connectivityFlags, String profileID) {
        this.mRole = role;
        this.mConnectivityFlags = connectivityFlags;
        this.mFriendlyName = friendlyName;
        // Container and provider ids start as empty strings; the container id can be filled in
        // later through setContainerId.
        this.mContainerId = "";
        this.mChannelDescriptions = channelDescriptions;
        this.mAspVersion = version;
        this.mProfileId = profileID;
        this.mProviderId = "";
        this.mServiceLimit = SERVICE_LIMIT_ANY;
        this.mServiceTimeout = SERVICE_LIMIT_ANY;
    }

    public SAServiceDescription(String friendlyName, String version, List channelDescriptions, SARole role, int connectivityFlags, String profileID, int serviceLimit, int serviceTimeout) {
        this.mRole = role;
        this.mConnectivityFlags = connectivityFlags;
        this.mFriendlyName = friendlyName;
        this.mContainerId = "";
        this.mChannelDescriptions = channelDescriptions;
        this.mAspVersion = version;
        this.mProfileId = profileID;
        this.mProviderId = "";
        this.mServiceLimit = serviceLimit;
        this.mServiceTimeout = serviceTimeout;
    }

    private boolean validateChannels() {
        if (this.mChannelDescriptions == null) {
            return false;
        }
        Iterator iterator = this.mChannelDescriptions.iterator();
        while (iterator.hasNext()) {
            if (!((SAServiceChannelDescription) iterator.next()).validate()) {
                return false;
            }
        }
        return true;
    }

    private boolean validateConnectivityFlags() {
        // Accepts 1 to 15 or exactly 255: 0 and 16 fail, 15 and 255 pass.
        if ((this.mConnectivityFlags <= 0 || this.mConnectivityFlags > 15) && this.mConnectivityFlags != SAAdapter.TRANSPORT_ALL) {
            return false;
        }
        return true;
    }

    private boolean validateProviderId() {
        try {
            Long.parseLong(this.mProviderId);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean validateVersion() {
        try {
            // Any text Float.parseFloat accepts passes, so "2.0" passes but "2.0.7" fails; a null
            // version throws NullPointerException, which is not caught here.
            Float.parseFloat(this.mAspVersion);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public int describeContents() {
        return 0;
    }

    String getAspVersion() {
        return this.mAspVersion;
    }

    /**
     * Replacing null with a stored empty list means callers always get a non-null list, and items
     * they add stay in this object.
     */
    List getChannelsSupported() {
        if (this.mChannelDescriptions == null) {
            this.mChannelDescriptions = new ArrayList();
        }
        return this.mChannelDescriptions;
    }

    String getContainerId() {
        return this.mContainerId;
    }

    String getFriendlyName() {
        return this.mFriendlyName;
    }

    String getProviderId() {
        return this.mProviderId;
    }

    SARole getRole() {
        return this.mRole;
    }

    public int getServiceLimit() {
        return this.mServiceLimit;
    }

    String getServiceProfileId() {
        return this.mProfileId;
    }

    int getServiceTimeout() {
        return this.mServiceTimeout;
    }

    int getTransportId() {
        return this.mConnectivityFlags;
    }

    void setContainerId(String containerId) {
        this.mContainerId = containerId;
    }

    void setServiceLimit(int serviceLimit) {
        this.mServiceLimit = serviceLimit;
    }

    void setServiceTimeout(int serviceTimeout) {
        this.mServiceTimeout = serviceTimeout;
    }

    boolean validate() {
        // Checks run left to right and stop at the first failure; a null friendly name or profile
        // id throws rather than returning false, and an empty channel list passes.
        if (this.mFriendlyName.length() == 0 || this.mProfileId.length() == 0 || !validateChannels() || !validateVersion() || !validateConnectivityFlags()) {
            return false;
        }
        return true;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.mFriendlyName);
        out.writeString(this.mContainerId);
        out.writeList(this.mChannelDescriptions);
        out.writeInt(this.mConnectivityFlags);
        out.writeString(this.mProviderId);
        out.writeString(this.mProfileId);
        out.writeString(this.mAspVersion);
        // Stores the role as its ordinal, so the role must be non-null here.
        out.writeInt(this.mRole.ordinal());
    }
}
