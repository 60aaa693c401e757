/*
 * Bridges the SDK-side SAServiceChannelAccessor to SAServiceChannel's package-private constructor
 * and methods, with each override delegating one call and adding no logic. SAServiceChannel's
 * static initializer installs an instance as the accessor's DEFAULT.
 */
package com.samsung.accessory.api;

import android.os.ResultReceiver;

import com.samsung.android.sdk.accessory.SAServiceChannelAccessor;

import java.io.IOException;

class SAServiceChannelAccessorImpl extends SAServiceChannelAccessor {
    SAServiceChannelAccessorImpl() {}

    @Override
    protected SAServiceChannel makeServiceChannel(long channelId, SAAdapter adapter,
            SAServiceChannel.EventCallback channelListener) {
        // Uses the listener constructor, so the returned channel has its own started data thread
        // and result receiver.
        return new SAServiceChannel(channelId, adapter, channelListener);
    }

    @Override
    protected long getChannelId(SAServiceChannel channel) {
        return channel.getChannelId();
    }

    @Override
    protected void close(SAServiceChannel channel) {
        channel.close();
    }

    @Override
    protected void setConnectionId(SAServiceChannel channel, String connectionId) {
        channel.setConnectionId(connectionId);
    }

    @Override
    protected boolean write(SAServiceChannel channel, byte[] data) throws IOException {
        return channel.write(data);
    }

	@Override
	protected ResultReceiver getResultReceiver2BRegistered(
			SAServiceChannel channel) {
		return channel.getResultReceiver2BRegistered();
	}
}
