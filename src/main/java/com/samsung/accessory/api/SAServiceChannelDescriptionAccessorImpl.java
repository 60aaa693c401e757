/*
 * Lets SDK-package code create SAServiceChannelDescription objects and read their channel id
 * through the package-private constructors and getter; each override only delegates.
 */
package com.samsung.accessory.api;

import com.samsung.android.sdk.accessory.SAServiceChannelDescriptionAccessor;

class SAServiceChannelDescriptionAccessorImpl extends
		SAServiceChannelDescriptionAccessor {
	SAServiceChannelDescriptionAccessorImpl() {
	}

	@Override
	protected SAServiceChannelDescription makeServiceChannelDescription(
			int channelId) {
		// Yields the default QoS settings of the single-argument constructor.
		return new SAServiceChannelDescription(channelId);
	}

	@Override
	protected SAServiceChannelDescription makeServiceChannelDescription(
			int channelId, int qosPriority, int qosDataRate, int qosType) {
		return new SAServiceChannelDescription(channelId, qosPriority,
				qosDataRate, qosType);
	}

	@Override
	protected int getChannelId(SAServiceChannelDescription description) {
		return description.getChannelId();
	}
}
