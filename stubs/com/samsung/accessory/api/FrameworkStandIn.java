/*
 * Stand-in for the phone's accessory framework service and its file transfer service, which the
 * device binds for the adapter's and SAFileTransfer's intents. It keeps real state, the framework
 * clients, the registered services, the watch (attached or not), its connections with their
 * channels and the file transfers, and answers every call from it. The device's commands reach it
 * through the public methods: the watch attaches, detaches, asks for a connection, sends text,
 * disconnects and offers files, and the framework dies.
 */
package com.samsung.accessory.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.samsung.accessory.safiletransfer.datamodel.FTJson;
import com.samsung.accessory.safiletransfer.datamodel.OnErrorMessage;
import com.samsung.accessory.safiletransfer.datamodel.OnTransferCompleteMsg;
import com.samsung.accessory.safiletransfer.datamodel.OnTransferProgressMsg;
import com.samsung.accessory.safiletransfer.datamodel.ReceiveFileJson;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FrameworkStandIn extends ISAFrameworkManager.Stub {
    public static final String PACKAGE = "stubs.accessory.framework";
    public static final int ERROR_CHANNEL_IO = 1;
    public static final int ERROR_CONNECTION_LOST = 5;
    private static final int CONNECTION_FAILURE_DEVICE_UNREACHABLE = 1028;
    private static final int CONNECTION_ALREADY_EXIST = 1029;
    private static final int CONNECTION_FAILURE_INVALID_PEERAGENT = 1033;
    private static final int STEP_BYTES = 1024;
    private static final long STEP_MS = 100;

    private final Context context;
    final WatchStandIn watch = new WatchStandIn();
    /** Client id to package name and incremental update receiver. */
    private final Map<Long, String> clientPackages = new HashMap<Long, String>();
    private final Map<Long, ResultReceiver> clientUpdates = new HashMap<Long, ResultReceiver>();
    /** Registered service id to the registering package and the description. */
    private final Map<String, String> componentPackages = new LinkedHashMap<String, String>();
    private final Map<String, SAServiceDescription> components = new LinkedHashMap<String, SAServiceDescription>();
    private final Map<String, Connection> connections = new LinkedHashMap<String, Connection>();
    private final Map<Integer, Transfer> transfers = new LinkedHashMap<Integer, Transfer>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Messenger fileTransferService = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onFileTransferMessage(msg);
            return true;
        }
    }));
    private Messenger fileTransferClient;
    private long nextClientId;
    private int nextServiceId;
    private int nextConnectionId;
    private int nextTransactionId;
    private int lastError;
    /** The peer id of the watch's connection request that waits for the app's answer. */
    private String pendingRequest;

    public FrameworkStandIn(Context context) {
        this.context = context;
    }

    public IBinder fileTransferBinder() {
        return fileTransferService.getBinder();
    }

    // The watch and the framework, driven by the device's commands.

    public void attach() {
        watch.attached = true;
        context.sendBroadcast(new Intent("android.accessory.device.action.ATTACHED"));
        sendUpdate(105);
    }

    public void detach() {
        requireAttached();
        Bundle error = new Bundle();
        error.putInt("ErrorKey", 203);
        endConnections(203, error);
        watch.attached = false;
        context.sendBroadcast(new Intent("android.accessory.device.action.DETACHED"));
        sendUpdate(106);
    }

    /** The watch asks the app's service of its profile for a connection. */
    public void request() {
        requireAttached();
        for (Map.Entry<String, SAServiceDescription> entry : components.entrySet()) {
            SAServiceDescription service = entry.getValue();
            if (service.getServiceProfileId().equalsIgnoreCase(watch.service.getServiceProfileId())
                    && service.getRole() != watch.service.getRole()) {
                pendingRequest = watch.peerId();
                Intent intent = new Intent(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND);
                intent.setClassName(componentPackages.get(entry.getKey()), service.getContainerId());
                intent.putExtra(SAAdapter.EXTRA_SERVICE_LOCAL_REGISTERED_KEY, entry.getKey());
                intent.putExtra(SAAdapter.EXTRA_SERVICE_PEER_KEY, pendingRequest);
                context.startService(intent);
                return;
            }
        }
        throw new IllegalStateException("no service registered for " + watch.service.getServiceProfileId());
    }

    /** The watch sends text on the first channel of its connection. */
    public void send(String text) {
        byte[] data = text.getBytes();
        Bundle read = new Bundle();
        read.putInt("com.samsung.accessory.adapter.extra.READ_LENGHT", data.length);
        read.putByteArray("com.samsung.accessory.adapter.extra.READ_BYTES", data);
        ((ResultReceiver) connection().channelReceivers.get(0)).send(201, read);
    }

    public void disconnect() {
        connection();
        endConnections(300, new Bundle());
    }

    /** The framework process dies and comes back empty. */
    public void kill() {
        clientPackages.clear();
        clientUpdates.clear();
        componentPackages.clear();
        components.clear();
        connections.clear();
        transfers.clear();
        handler.removeCallbacksAndMessages(null);
        fileTransferClient = null;
        pendingRequest = null;
    }

    /** The connected watch offers the file at path to the app. */
    public void offer(String path) {
        connection();
        if (fileTransferClient == null) {
            throw new IllegalStateException("no file transfer client");
        }
        int id = ++nextTransactionId;
        transfers.put(id, new Transfer(id, path));
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
            params.put("fileName", new File(path).getName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sendToClient(SAFileTransfer.OP_TRANSFER_REQUESTED, params);
    }

    private void requireAttached() {
        if (!watch.attached) {
            throw new IllegalStateException("the watch is not attached");
        }
    }

    private Connection connection() {
        if (connections.isEmpty()) {
            throw new IllegalStateException("no connection with the watch");
        }
        return connections.values().iterator().next();
    }

    private void endConnections(int code, Bundle data) {
        for (Transfer transfer : new ArrayList<Transfer>(transfers.values())) {
            transfer.fail(ERROR_CONNECTION_LOST, "Connection lost");
        }
        List<Connection> ended = new ArrayList<Connection>(connections.values());
        connections.clear();
        for (Connection connection : ended) {
            connection.events.send(code, data);
        }
    }

    private void sendUpdate(int code) {
        Parcel parcel = Parcel.obtain();
        new SAAccessoryV2(watch.accessory).writeToParcel(parcel, 0);
        Bundle update = new Bundle();
        update.putByteArray("android.accessory.device.extra.Accessory", parcel.marshall());
        parcel.recycle();
        for (ResultReceiver receiver : new ArrayList<ResultReceiver>(clientUpdates.values())) {
            receiver.send(code, update);
        }
    }

    private List<SAAccessory> attached(int transportType) {
        List<SAAccessory> list = new ArrayList<SAAccessory>();
        if (watch.attached && (watch.accessory.getTransportType() & transportType) != 0) {
            list.add(watch.accessory);
        }
        return list;
    }

    private String open(String localKey, String peerKey, List channelIds, List channelReceivers, ResultReceiver events) {
        String id = "connection-" + (++nextConnectionId);
        connections.put(id, new Connection(localKey, peerKey, channelIds, channelReceivers, events));
        return id;
    }

    // ISAFrameworkManager

    @Override
    public long makeFrameworkConnection(String packageName, ResultReceiver incrementalUpdateReceiver) {
        long id = ++nextClientId;
        clientPackages.put(id, packageName);
        clientUpdates.put(id, incrementalUpdateReceiver);
        return id;
    }

    @Override
    public void registerDeathCallback(IBinder callback) {
    }

    @Override
    public boolean tearFrameworkConnection(long clientId) {
        clientUpdates.remove(clientId);
        return clientPackages.remove(clientId) != null;
    }

    @Override
    public int getLastError(long clientId) {
        return lastError;
    }

    @Override
    public String registerComponent(long clientId, SAServiceDescription description) {
        String packageName = clientPackages.get(clientId);
        // A service registered again replaces its earlier registration.
        Iterator<Map.Entry<String, SAServiceDescription>> it = components.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, SAServiceDescription> entry = it.next();
            if (entry.getValue().getServiceProfileId().equals(description.getServiceProfileId())
                    && componentPackages.get(entry.getKey()).equals(packageName)) {
                componentPackages.remove(entry.getKey());
                it.remove();
            }
        }
        String id = String.valueOf(1000 + (++nextServiceId));
        componentPackages.put(id, packageName);
        components.put(id, description);
        return id;
    }

    @Override
    public String registerComponentExt(long clientId, SAServiceDescriptionV2 description) {
        // Read back from its parcel, as the framework receives it.
        Parcel parcel = Parcel.obtain();
        description.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        parcel.readString();
        SAServiceDescription base = (SAServiceDescription) SAServiceDescription.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return registerComponent(clientId, base);
    }

    @Override
    public boolean deregisterComponent(long clientId, String serviceId) {
        componentPackages.remove(serviceId);
        return components.remove(serviceId) != null;
    }

    @Override
    public SAServiceDescription retrieveServiceDescription(long clientId, String serviceId) {
        return components.get(serviceId);
    }

    @Override
    public List getServicesRegistered(long clientId, int transportType) {
        List<SAServiceDescription> list = new ArrayList<SAServiceDescription>();
        for (Map.Entry<String, SAServiceDescription> entry : components.entrySet()) {
            if (componentPackages.get(entry.getKey()).equals(clientPackages.get(clientId))
                    && (entry.getValue().getTransportId() & transportType) != 0) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    @Override
    public String getPackageName(long clientId, String serviceId) {
        String packageName = componentPackages.get(serviceId);
        return packageName == null ? "" : packageName;
    }

    @Override
    public List getSupportedDevices(long clientId) {
        return attached(SAAdapter.TRANSPORT_ALL);
    }

    @Override
    public List getSupportedDevicesV2(long clientId) {
        List<SAAccessoryV2> list = new ArrayList<SAAccessoryV2>();
        for (SAAccessory accessory : attached(SAAdapter.TRANSPORT_ALL)) {
            list.add(new SAAccessoryV2(accessory));
        }
        return list;
    }

    @Override
    public List getAttachedDevices(long clientId, int transportType) {
        return attached(transportType);
    }

    @Override
    public void initiateCapabilityExchange(long clientId, SAServiceDescription description, long timeout, ResultReceiver receiver) {
        Bundle result = new Bundle();
        result.putInt("Size", attached(SAAdapter.TRANSPORT_ALL).size());
        // The timeout is ignored, and the answer is sent at once, inside the call. The real
        // framework runs the exchange with the accessory before it answers.
        receiver.send(102, result);
    }

    @Override
    public void sendAppAuthenticateRequest(long clientId, String peerId, String containerId, String nonce, long accessoryId, ResultReceiver receiver) {
        // The watch signs nothing, so the answer carries no signatures.
        receiver.send(0, new Bundle());
    }

    @Override
    public boolean createServiceConnection(long clientId, long accessoryId, String localKey, String peerKey, ResultReceiver connectionReceiver, List channelIds, List channelReceivers, ResultReceiver connectionEventReceiver) {
        if (!watch.attached || accessoryId != watch.accessory.getId()) {
            lastError = CONNECTION_FAILURE_DEVICE_UNREACHABLE;
            return false;
        }
        if (!watch.peerId().equals(peerKey)) {
            lastError = CONNECTION_FAILURE_INVALID_PEERAGENT;
            return false;
        }
        for (Connection connection : connections.values()) {
            if (connection.localKey.equals(localKey) && connection.peerKey.equals(peerKey)) {
                lastError = CONNECTION_ALREADY_EXIST;
                return false;
            }
        }
        Bundle result = new Bundle();
        result.putString("android.accessory.consumer.ServiceConnectionId", open(localKey, peerKey, channelIds, channelReceivers, connectionEventReceiver));
        connectionReceiver.send(100, result);
        return true;
    }

    @Override
    public String serviceConnectionResponse(long clientId, long accessoryId, String localKey, String peerKey, boolean accept, List channelIds, List channelReceivers, ResultReceiver connectionEventReceiver) {
        if (pendingRequest == null || !pendingRequest.equals(peerKey)) {
            lastError = CONNECTION_FAILURE_INVALID_PEERAGENT;
            return null;
        }
        pendingRequest = null;
        if (!watch.attached) {
            lastError = CONNECTION_FAILURE_DEVICE_UNREACHABLE;
            return null;
        }
        return accept ? open(localKey, peerKey, channelIds, channelReceivers, connectionEventReceiver) : null;
    }

    @Override
    public boolean closeServiceConnection(long clientId, String connectionId) {
        return connections.remove(connectionId) != null;
    }

    @Override
    public boolean write(long clientId, long channelId, String connectionId, byte[] data) {
        Connection connection = connections.get(connectionId);
        return connection != null && connection.channelIds.contains(channelId);
    }

    // The file transfer service.

    private void onFileTransferMessage(Message msg) {
        try {
            FTJson message = new FTJson();
            message.fromJSON(msg.getData().getString(SAFileTransfer.EXTRA_JSON));
            if (message.getOpCode() == SAFileTransfer.OP_REGISTER) {
                fileTransferClient = msg.replyTo;
            } else if (message.getOpCode() == SAFileTransfer.OP_RECEIVE) {
                ReceiveFileJson reply = new ReceiveFileJson();
                reply.fromJSON(message.getParams().toString());
                Transfer transfer = transfers.get(reply.getId());
                if (transfer != null && reply.isAccept()) {
                    transfer.start(reply.getPath());
                } else if (transfer != null) {
                    transfers.remove(reply.getId());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void sendToClient(int opCode, JSONObject params) {
        try {
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            data.putString(SAFileTransfer.EXTRA_JSON, new FTJson(opCode, params).toJson().toString());
            msg.setData(data);
            fileTransferClient.send(msg);
        } catch (JSONException | RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Connection {
        final String localKey;
        final String peerKey;
        final List channelIds;
        final List channelReceivers;
        final ResultReceiver events;

        Connection(String localKey, String peerKey, List channelIds, List channelReceivers, ResultReceiver events) {
            this.localKey = localKey;
            this.peerKey = peerKey;
            this.channelIds = channelIds;
            this.channelReceivers = channelReceivers;
            this.events = events;
        }
    }

    /** One offered file: copied to the destination in steps of STEP_BYTES, one every STEP_MS. */
    private class Transfer implements Runnable {
        final int id;
        final String source;
        String destination;
        byte[] data;
        int copied;
        FileOutputStream out;

        Transfer(int id, String source) {
            this.id = id;
            this.source = source;
        }

        void start(String destination) {
            this.destination = destination;
            try {
                data = Files.readAllBytes(new File(source).toPath());
                out = new FileOutputStream(destination);
            } catch (IOException e) {
                fail(ERROR_CHANNEL_IO, "Cannot copy " + source + ": " + e);
                return;
            }
            run();
        }

        @Override
        public void run() {
            try {
                int length = Math.min(STEP_BYTES, data.length - copied);
                out.write(data, copied, length);
                copied += length;
                if (copied < data.length) {
                    sendToClient(SAFileTransfer.OP_PROGRESS, new OnTransferProgressMsg(id, copied * 100L / data.length).toJSON());
                    handler.postDelayed(this, STEP_MS);
                    return;
                }
                out.close();
                transfers.remove(id);
                sendToClient(SAFileTransfer.OP_PROGRESS, new OnTransferProgressMsg(id, 100).toJSON());
                sendToClient(SAFileTransfer.OP_COMPLETE, new OnTransferCompleteMsg(id, source, destination).toJSON());
            } catch (IOException e) {
                fail(ERROR_CHANNEL_IO, "Cannot write " + destination + ": " + e);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        void fail(int errorCode, String message) {
            handler.removeCallbacks(this);
            transfers.remove(id);
            try {
                if (out != null) {
                    out.close();
                }
                sendToClient(SAFileTransfer.OP_ERROR, new OnErrorMessage(id, errorCode, message).toJSON());
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
