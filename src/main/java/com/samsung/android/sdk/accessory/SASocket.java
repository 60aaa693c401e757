/*
 * One service connection with a peer agent, as the app sees it. SAAgent creates an instance of its
 * socket class for each connection and binds it here to the service's channels: one
 * SAServiceChannel per channel of the service description, and the SAServiceConnection that owns
 * them. Data read on a channel arrives in onReceive, a channel error in onError, and the end of
 * the connection in onServiceConnectionLost with its reason: 513 when the peer disconnected, or
 * the connection error code, 521 when the accessory was detached.
 */
package com.samsung.android.sdk.accessory;

import android.os.ResultReceiver;

import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.api.SAServiceChannel;
import com.samsung.accessory.api.SAServiceChannelDescription;
import com.samsung.accessory.api.SAServiceConnection;
import com.samsung.accessory.api.SAServiceDescription;

import java.util.ArrayList;
import java.util.List;

public abstract class SASocket {
    private static final int CONNECTION_LOST_PEER_DISCONNECTED = 513;

    private final String mName;
    private SAAgent mAgent;
    private final List<SAServiceChannel> mChannels = new ArrayList<SAServiceChannel>();
    private SAServiceConnection mConnection;

    protected SASocket(String name) {
        this.mName = name;
    }

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    public abstract void onReceive(int channelId, byte[] data);

    protected abstract void onServiceConnectionLost(int reason);

    /**
     * Creates the channels of the service description and the connection that owns them.
     */
    void bind(SAAgent agent, SAAdapter adapter, SAServiceDescription description) {
        this.mAgent = agent;
        for (SAServiceChannelDescription channelDescription : SAServiceDescriptionAccessor.getDefault().getChannelsSupported(description)) {
            final int channelId = SAServiceChannelDescriptionAccessor.getDefault().getChannelId(channelDescription);
            mChannels.add(SAServiceChannelAccessor.getDefault().makeServiceChannel(channelId, adapter, new SAServiceChannel.EventCallback() {
                @Override
                public void onError(String errorMessage, int errorCode) {
                    SASocket.this.onError(channelId, errorMessage, errorCode);
                }

                @Override
                public void onRead(byte[] data) {
                    onReceive(channelId, data);
                }

                @Override
                public void onSpaceAvailable(boolean isSpace) {
                }
            }));
        }
        mConnection = SAServiceConnectionAccessor.getDefault().makeServiceConnection(adapter, mChannels, new SAServiceConnection.DisconnectCallback() {
            @Override
            public int onDisconnected() {
                connectionLost(CONNECTION_LOST_PEER_DISCONNECTED);
                return 0;
            }

            @Override
            public int onConnectionError(int errorcode) {
                connectionLost(errorcode);
                return 0;
            }
        });
    }

    List<Long> getChannelIds() {
        List<Long> ids = new ArrayList<Long>();
        for (SAServiceChannel channel : mChannels) {
            ids.add(SAServiceChannelAccessor.getDefault().getChannelId(channel));
        }
        return ids;
    }

    List<ResultReceiver> getChannelReceivers() {
        List<ResultReceiver> receivers = new ArrayList<ResultReceiver>();
        for (SAServiceChannel channel : mChannels) {
            receivers.add(SAServiceChannelAccessor.getDefault().getResultReceiver2BRegistered(channel));
        }
        return receivers;
    }

    ResultReceiver getConnectionEventListener() {
        return SAServiceConnectionAccessor.getDefault().getConnectionEventListener(mConnection);
    }

    void setConnectionId(String connectionId) {
        SAServiceConnectionAccessor.getDefault().setConnectionIdentifier(mConnection, connectionId);
    }

    /**
     * Drops this socket from its agent and tells the app why the connection ended.
     */
    void connectionLost(int reason) {
        mAgent.removeSocket(this);
        closeChannels();
        onServiceConnectionLost(reason);
    }

    /**
     * Ends the channels' data threads, once the connection is over or was never made.
     */
    void closeChannels() {
        for (SAServiceChannel channel : mChannels) {
            SAServiceChannelAccessor.getDefault().close(channel);
        }
    }

    @Override
    public String toString() {
        return mName + "@" + Integer.toHexString(hashCode());
    }
}
