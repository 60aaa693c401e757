/*
 * Serves as this package's access point for SAServiceDescription objects. It builds one from a
 * version, friendly name, channel list, role, transport and profile ids and two more integers,
 * checks it with validate, sets its container id and reads its fields back. As with the other
 * accessors, getDefault hands out the single instance in DEFAULT and initializes
 * SAServiceDescription first when none is held. Protected access limits calls to this package and
 * subclasses.
 */
package com.samsung.android.sdk.accessory;

import com.samsung.accessory.api.SAServiceChannelDescription;
import com.samsung.accessory.api.SAServiceDescription;
import com.samsung.accessory.api.SAServiceDescription.SARole;

import java.util.List;

/**
 * <p>
 * This class sets abstract methods for implementing {@link SAServiceDescription} fields. 
 * A class extends this {@link SAServiceDescriptionAccessor} should implement methods to set and get fields of {@link SAServiceDescription}. 
 * </p>
 *
 */
abstract public class SAServiceDescriptionAccessor {
	public static SAServiceDescriptionAccessor DEFAULT;

	public static SAServiceDescriptionAccessor getDefault() {
		if (DEFAULT != null) return DEFAULT;
		// Loading the class runs its static initializer, which sets DEFAULT.
		try {
			Class.forName(SAServiceDescription.class.getName(), true, SAServiceDescription.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			assert (false) : e;
		}
		// Assertions are off unless enabled, so a missing implementation surfaces only as a null
		// return.
		assert (DEFAULT != null) : "The DEFAULT field must be initialized";
		return DEFAULT;
	}

	abstract protected boolean validate(SAServiceDescription svcDesc);

	abstract protected String getFriendlyName(SAServiceDescription svcDesc);

	abstract protected SAServiceDescription makeServiceDescription(String friendlyName, String version, List<SAServiceChannelDescription> channelDescriptions, SARole role, int connectivityFlags, String profileID, int serviceLimit, int serviceTimeout);

	/**
	 * Container id is the only field this accessor can change after construction.
	 */
	abstract protected void setContainerid(SAServiceDescription svcDesc, String value);

	abstract protected String getContainerId(SAServiceDescription svcDesc);

	abstract protected SARole getRole(SAServiceDescription svcDesc);

	abstract protected String getProviderId(SAServiceDescription svcDesc);

	abstract protected String getServiceProfileId(SAServiceDescription svcDesc);

	abstract protected String getAspVersion(SAServiceDescription svcDesc);

	abstract protected int getTransportId(SAServiceDescription svcDesc);

	abstract protected List<SAServiceChannelDescription> getChannelsSupported(SAServiceDescription svcDesc);
}
