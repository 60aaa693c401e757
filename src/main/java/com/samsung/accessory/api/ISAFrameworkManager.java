/*
 * The interface of the phone's accessory framework service, which the adapter binds with an intent
 * named after this interface. Every call but makeFrameworkConnection names the client by the id
 * that makeFrameworkConnection returned. Results that come later arrive through the ResultReceivers
 * passed in: capability exchange (102), connection setup (100 with the connection id, 101 on
 * failure), connection events (300 disconnected, 203 error) and channel events (201 read, 202
 * space, 203 error). In a connection request the two key strings are the local service's
 * registered id and the peer's id, and the two lists are the channel ids and each channel's
 * ResultReceiver, in the same order.
 */
package com.samsung.accessory.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.ResultReceiver;

import java.util.List;

public interface ISAFrameworkManager extends IInterface {

    long makeFrameworkConnection(String packageName, ResultReceiver incrementalUpdateReceiver) throws RemoteException;

    void registerDeathCallback(IBinder callback) throws RemoteException;

    boolean tearFrameworkConnection(long clientId) throws RemoteException;

    int getLastError(long clientId) throws RemoteException;

    String registerComponent(long clientId, SAServiceDescription description) throws RemoteException;

    String registerComponentExt(long clientId, SAServiceDescriptionV2 description) throws RemoteException;

    boolean deregisterComponent(long clientId, String serviceId) throws RemoteException;

    SAServiceDescription retrieveServiceDescription(long clientId, String serviceId) throws RemoteException;

    List getServicesRegistered(long clientId, int transportType) throws RemoteException;

    String getPackageName(long clientId, String serviceId) throws RemoteException;

    List getSupportedDevices(long clientId) throws RemoteException;

    List getSupportedDevicesV2(long clientId) throws RemoteException;

    List getAttachedDevices(long clientId, int transportType) throws RemoteException;

    void initiateCapabilityExchange(long clientId, SAServiceDescription description, long timeout, ResultReceiver receiver) throws RemoteException;

    void sendAppAuthenticateRequest(long clientId, String peerId, String containerId, String nonce, long accessoryId, ResultReceiver receiver) throws RemoteException;

    boolean createServiceConnection(long clientId, long accessoryId, String localKey, String peerKey, ResultReceiver connectionReceiver, List channelIds, List channelReceivers, ResultReceiver connectionEventReceiver) throws RemoteException;

    String serviceConnectionResponse(long clientId, long accessoryId, String localKey, String peerKey, boolean accept, List channelIds, List channelReceivers, ResultReceiver connectionEventReceiver) throws RemoteException;

    boolean closeServiceConnection(long clientId, String connectionId) throws RemoteException;

    boolean write(long clientId, long channelId, String connectionId, byte[] data) throws RemoteException;

    /**
     * Base of the framework's service object. asInterface finds the interface in a binder of this
     * process; a binder from another process has none, and gives null.
     */
    abstract class Stub extends Binder implements ISAFrameworkManager {
        private static final String DESCRIPTOR = ISAFrameworkManager.class.getName();

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISAFrameworkManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISAFrameworkManager ? (ISAFrameworkManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
