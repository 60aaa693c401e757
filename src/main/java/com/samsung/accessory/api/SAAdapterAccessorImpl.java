/*
 * Bridges the SDK-side SAAdapterAccessor to SAAdapter's package-private members, each override
 * delegating one call. SAAdapter's static initializer installs an instance as the accessor's
 * DEFAULT.
 */
package com.samsung.accessory.api;

import android.os.ResultReceiver;

import com.samsung.android.sdk.accessory.SAAdapterAccessor;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAException;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import java.util.List;

/**
 * It adds no checks or state of its own: arguments and results, null included, pass straight
 * through, and the SAException that getDefaultAdapter declares reaches the caller.
 */
class SAAdapterAccessorImpl extends SAAdapterAccessor {
    SAAdapterAccessorImpl() {}

    @Override
    protected SAAdapter getDefaultAdapter(SAAgent saAgent) throws SAException {
        return SAAdapter.getDefaultAdapter(saAgent);
    }

    @Override
    protected void releaseDefaultAdapter(SAAgent saAgent) {
        // Release takes no adapter; it goes through SAAdapter's default instance and passes the
        // agent along.
        SAAdapter.getDefaultInstance().releaseDefaultAdapter(saAgent);
    }

    @Override
    protected int getLastErrorCode(SAAdapter adapter) {
        // SAAgent reads this after a connection request yields no connection id, and passes it to
        // onServiceConnectionResponse as the result.
        return adapter.getLastErrorCode();
    }

    @Override
    protected SASdkConfig getSdkConfiguration(SAAdapter adapter) {
        return adapter.getSdkConfiguration();
    }

    @Override
    protected List getAttachedDeviceList(SAAdapter adapter, int transportType) {
        // SAAgent calls this with TRANSPORT_ALL when it looks up the peer named in an incoming
        // connection request.
        return adapter.getAttachedDeviceList(transportType);
    }

    @Override
    protected List getServicesRegistered(SAAdapter adapter, int transportType) {
        return adapter.getServicesRegistered(transportType);
    }

    @Override
    protected void getListOfPeerAgents(SAAdapter adapter, SAServiceDescription serviceDescription, long reqTimeOut, SAAdapter.PeerRequestCallback callback) {
        // Gives no result itself; peers arrive later through the callback. SAAgent passes a
        // timeout of 0.
        adapter.getListOfPeerAgents(serviceDescription, reqTimeOut, callback);
    }

    @Override
    protected String register(SAAdapter adapter, SAServiceDescription serviceDescription) {
        return adapter.register(serviceDescription);
    }

    @Override
    protected void requestPeerAuthentication(SAAdapter adapter, SAPeerAgent peerAgent, String containerId, String nonce, SAAdapter.PeerAuthenticationCallback callback) {
        adapter.requestPeerAuthentication(peerAgent, containerId, nonce, callback);
    }

    @Override
    protected boolean makeServiceConnectionAtomic(SAAdapter adapter, SAAccessory accessory, String peerAgentPeerId, String serviceProvidingPackageName, List serviceChannelIds, List serviceTypeOfChannels, ResultReceiver serviceConnectionSetupResultReceiver, SAAdapter.ConnectionRequestCallback callback) {
        // Forwards all arguments in order and also passes the adapter as the call's first
        // argument; in SAAgent, true means the connection id will come through the callback.
        return adapter.makeServiceConnectionAtomic(adapter, accessory, peerAgentPeerId, serviceProvidingPackageName, serviceChannelIds, serviceTypeOfChannels, serviceConnectionSetupResultReceiver, callback);
    }

    @Override
    protected String serviceConnectionAcceptAtomic(SAAdapter adapter, SAPeerAgent peerAgent, String proposedConnectionId, String peerPackageName, boolean accept, List serviceChannelIds, List serviceTypeOfChannels, ResultReceiver serviceConnectionSetupResultReceiver) {
        // Returns the new connection id, or null when the connection could not be set up, which
        // SAAgent turns into a failed response.
        return adapter.serviceConnectionAcceptAtomic(peerAgent, proposedConnectionId, peerPackageName, accept, serviceChannelIds, serviceTypeOfChannels, serviceConnectionSetupResultReceiver);
    }

    @Override
    protected String getPackageName(SAAdapter adapter, String packageName) {
        return adapter.getPackageName(packageName);
    }

    @Override
    protected void cleanUponAppCrash() {
        // Like release, this takes no adapter and acts on SAAdapter's default instance.
        SAAdapter.getDefaultInstance().cleanUponAppCrash();
    }
}
