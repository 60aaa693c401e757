/*
 * Gives code in this package a way to build SAServiceChannelDescription objects and read their
 * channel id through one accessor instance held in DEFAULT. getDefault returns that instance,
 * first loading and initializing SAServiceChannelDescription if none is held yet. Because the
 * methods are protected, only this package and subclasses can call them.
 */
package com.samsung.android.sdk.accessory;

import com.samsung.accessory.api.SAServiceChannelDescription;

/**
 * <p>
 * This class provides abstract methods to factory for implementing the {@link SAServiceChannelDescription} constructor. 
 * The <code>makeServiceChannelDescription</code> methods constructs the {@link SAServiceChannelDescription} instance with the supplied arguments and initializes the
 * instance data fields.
 * </p>
 */
abstract public class SAServiceChannelDescriptionAccessor {
	/**
	 * Public and assignable so that a class in another package can install the implementation;
	 * getDefault reads it without locking.
	 */
	public static SAServiceChannelDescriptionAccessor DEFAULT;

	public static SAServiceChannelDescriptionAccessor getDefault() {
		if (DEFAULT != null) return DEFAULT;
		// Loading the class runs its static initializer, which sets DEFAULT.
		try {
			Class.forName(SAServiceChannelDescription.class.getName(), true, SAServiceChannelDescription.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			assert (false) : e;
		}
		// Assertions are off unless enabled, so a failed load or an unset field goes unreported
		// and null is returned.
		assert (DEFAULT != null) : "The DEFAULT field must be initialized";
		return DEFAULT;
	}

	/**
	 * <p>
	 * Constructs a {@link SAServiceChannelDescription} instance and initialize the instance data fields with the defined arguments.
	 * <p>
	 *
	 * @param channelId A channel id which represents data transmission destination of the service.
	 * @param qosPriority The priority of the service channel over other channels.
	 * @param qosDataRate The data rate of the service channel.
	 * @param qosType The delivery type of the service channel.
	 * @return A newly created {@link SAServiceChannelDescription}.
	 */
	abstract protected SAServiceChannelDescription makeServiceChannelDescription(int channelId, int qosPriority, int qosDataRate, int qosType);

	/**
	 * Takes only the channel id; the implementation decides the other three fields.
	 */
	abstract protected SAServiceChannelDescription makeServiceChannelDescription(int channelId);

	abstract protected int getChannelId(SAServiceChannelDescription svcChDesc);
}
