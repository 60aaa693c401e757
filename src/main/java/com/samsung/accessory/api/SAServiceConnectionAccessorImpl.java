/*
 * Exposes SAServiceConnection's package-private constructor and methods to the SDK-side
 * SAServiceConnectionAccessor, with each override passing its call straight through; the parameter
 * named channel is the connection itself.
 */
package com.samsung.accessory.api;

import android.os.ResultReceiver;

import com.samsung.android.sdk.accessory.SAServiceConnectionAccessor;

import java.util.List;

class SAServiceConnectionAccessorImpl extends SAServiceConnectionAccessor {
    SAServiceConnectionAccessorImpl() {}

    @Override
    protected SAServiceConnection makeServiceConnection(SAAdapter adapter, List channelsList,
            SAServiceConnection.DisconnectCallback connectionListener) {
        return new SAServiceConnection(adapter, channelsList, connectionListener);
    }

    @Override
    protected void close(SAServiceConnection channel) {
        channel.close();
    }

    @Override
    protected ResultReceiver getConnectionEventListener(SAServiceConnection channel) {
        return channel.getConnectionEventListener();
    }

    @Override
    protected boolean setConnectionIdentifier(SAServiceConnection channel, String connectionId) {
        // Besides storing the id, this call propagates it to every channel of the connection and
        // always reports true.
        return channel.setConnectionIdentifier(connectionId);
    }
}
