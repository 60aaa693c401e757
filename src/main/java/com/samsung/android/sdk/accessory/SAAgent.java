/*
 * Base of an accessory service end point. On create it finds its service description in the app's
 * accessory services description and, on a worker thread (getDefaultAdapter waits for the
 * framework binding, which the main thread delivers), gets the adapter and registers the service
 * with the framework. findPeerAgents, requestServiceConnection and acceptServiceConnectionRequest
 * run on that worker; their results, and the framework's peer updates, reach the subclass's
 * callbacks on the main thread. Each connection gets a new instance of the socket class given to
 * the constructor. The framework and DeviceAttachedBroadcastReceiver start the service with
 * intents: an incoming connection request, the framework's death, and accessory attach and detach,
 * for which being started is all that is needed.
 */
package com.samsung.android.sdk.accessory;

import android.app.Service;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.samsung.accessory.api.SAAccessory;
import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.api.SAServiceDescription;

import java.util.ArrayList;
import java.util.List;

public abstract class SAAgent extends Service {
    private static final String TAG = "SAAgent";
    /**
     * Reported through onError, on the calling thread, when requestServiceConnection or
     * acceptServiceConnectionRequest gets a null peer.
     */
    private static final int ERROR_CONNECTION_INVALID_PARAM = 1025;
    /**
     * Reported when findPeerAgents runs while no adapter is held, because connectFramework failed
     * or onDestroy released it.
     */
    private static final int ERROR_SDK_NOT_INITIALIZED = 2049;

    private final String mName;
    private final Class<? extends SASocket> mSocketClass;
    /**
     * Open connections; touched on the main thread only.
     */
    private final List<SASocket> mSockets = new ArrayList<SASocket>();
    /**
     * mMainHandler carries every callback to the subclass; mWorkerHandler runs adapter work one
     * task at a time in post order, so the connectFramework task from onCreate runs before any
     * request posted later.
     */
    private Handler mMainHandler;
    private HandlerThread mWorker;
    private Handler mWorkerHandler;
    /**
     * The peer search callback of the current run; those of earlier runs stay with the adapter
     * and are ignored.
     */
    private PeerCallback mPeerCallback;
    // Written and read on the worker thread.
    private SAAdapter mAdapter;
    private SAServiceDescription mDescription;
    /**
     * Id that register returned, passed along with each connection request and accept.
     */
    private String mServiceId;

    /**
     * The name labels the worker thread and the log lines; the socket class needs a no-argument
     * constructor, since newSocket creates each socket by reflection.
     */
    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        this.mName = name;
        this.mSocketClass = socketClass;
    }

    protected abstract void onAuthenticationResponse(SAPeerAgent peerAgent, Signature[] signatures, int errorCode);

    protected abstract void onError(String errorMessage, int errorCode);

    protected abstract void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result);

    protected abstract void onPeerAgentUpdated(SAPeerAgent peerAgent, int result);

    protected abstract void onServiceConnectionRequested(SAPeerAgent peerAgent);

    protected abstract void onServiceConnectionResponse(SASocket socket, int result);

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler and the peer callback exist before the worker starts, because a failing
        // connectFramework posts to mMainHandler at once.
        mMainHandler = new Handler(Looper.getMainLooper());
        mPeerCallback = new PeerCallback();
        // The description is looked up by the subclass's class name; it is read here on the main
        // thread and handed to the worker through the post below.
        mDescription = SAConfigUtil.getDefultInstance(this).getServiceDescription(getClass().getName());
        mWorker = new HandlerThread(mName);
        mWorker.start();
        mWorkerHandler = new Handler(mWorker.getLooper());
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                connectFramework();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent counts as no action, so only the log line runs.
        String action = intent == null ? null : intent.getAction();
        Log.d(TAG, mName + " onStartCommand " + action);
        if (SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND.equals(action)) {
            // The peer lookup runs on the worker because mAdapter belongs to that thread; the
            // subclass may receive a null peer when no attached service matches the id.
            final String peerId = intent.getStringExtra(SAAdapter.EXTRA_SERVICE_PEER_KEY);
            mWorkerHandler.post(new Runnable() {
                @Override
                public void run() {
                    final SAPeerAgent peerAgent = findPeer(peerId);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onServiceConnectionRequested(peerAgent);
                        }
                    });
                }
            });
        } else if (SAAdapter.ACTION_FRAMEWORK_DIED.equals(action)) {
            onError("Accessory framework has died", SAAdapter.ERROR_FATAL);
            // Iterates over a copy so the loop holds even if mSockets changes while sockets are
            // told of the loss.
            for (SASocket socket : new ArrayList<SASocket>(mSockets)) {
                socket.connectionLost(SAAdapter.ERROR_FATAL);
            }
            // Binds the framework again and registers anew, since it has forgotten this service.
            mWorkerHandler.post(new Runnable() {
                @Override
                public void run() {
                    connectFramework();
                }
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clearing the callback makes any peer results already queued for the main thread drop
        // out, since PeerCallback compares itself with this field.
        mPeerCallback = null;
        // The release is posted before quitSafely, which still runs messages already due, so it
        // happens on the worker after any pending adapter work.
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    SAAdapterAccessor.getDefault().releaseDefaultAdapter(SAAgent.this);
                    mAdapter = null;
                }
            }
        });
        mWorker.quitSafely();
        super.onDestroy();
    }

    /**
     * Searches the attached accessories for services that match this one; each match reaches
     * onFindPeerAgentResponse, or a null peer with the search's error code.
     */
    public void findPeerAgents() {
        // The callback is captured on the main thread, so a search started before onDestroy
        // reports through a callback that no longer matches and is dropped.
        final PeerCallback callback = mPeerCallback;
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdapter == null) {
                    postError("Accessory SDK is not initialized", ERROR_SDK_NOT_INITIALIZED);
                    return;
                }
                SAAdapterAccessor.getDefault().getListOfPeerAgents(mAdapter, mDescription, 0, callback);
            }
        });
    }

    protected void requestServiceConnection(final SAPeerAgent peerAgent) {
        // A null peer fails at once on the caller's thread, without a socket being made.
        if (peerAgent == null) {
            onError("Peer agent is null", ERROR_CONNECTION_INVALID_PARAM);
            return;
        }
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                // A fresh socket per request; its channel ids, channel receivers and event
                // listener go with the request so the framework can reach this socket.
                final SASocket socket = newSocket();
                boolean requested = SAAdapterAccessor.getDefault().makeServiceConnectionAtomic(mAdapter, peerAgent.getSAAccessory(),
                        mServiceId, peerAgent.getPeerId(), socket.getChannelIds(), socket.getChannelReceivers(),
                        socket.getConnectionEventListener(), new SAAdapter.ConnectionRequestCallback() {
                            @Override
                            public void onConnectionStatusAvailable(String connectionId) {
                                connected(socket, connectionId);
                            }
                        });
                // False means the request was not made, so it ends here as failed, with the
                // framework's last error as the result.
                if (!requested) {
                    connected(socket, null);
                }
            }
        });
    }

    protected void acceptServiceConnectionRequest(final SAPeerAgent peerAgent) {
        if (peerAgent == null) {
            onError("Peer agent is null", ERROR_CONNECTION_INVALID_PARAM);
            return;
        }
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                SASocket socket = newSocket();
                // The accept call returns the connection id, or null on failure, and connected
                // handles both cases.
                connected(socket, SAAdapterAccessor.getDefault().serviceConnectionAcceptAtomic(mAdapter, peerAgent, mServiceId,
                        peerAgent.getPeerId(), true, socket.getChannelIds(), socket.getChannelReceivers(),
                        socket.getConnectionEventListener()));
            }
        });
    }

    /**
     * Main thread only, like every other use of mSockets.
     */
    void removeSocket(SASocket socket) {
        mSockets.remove(socket);
    }

    private void connectFramework() {
        try {
            // Blocks until the framework is bound. If it throws, mAdapter keeps its earlier value;
            // if register throws, mAdapter is set but mServiceId is not updated. A rerun after the
            // framework's death overwrites both.
            mAdapter = SAAdapterAccessor.getDefault().getDefaultAdapter(this);
            mServiceId = SAAdapterAccessor.getDefault().register(mAdapter, mDescription);
        } catch (SAException e) {
            postError(e.getMessage(), e.getErrorCode());
        }
    }

    private SASocket newSocket() {
        try {
            // A missing or inaccessible constructor turns into an IllegalStateException on the
            // worker thread.
            SASocket socket = mSocketClass.getDeclaredConstructor().newInstance();
            socket.bind(this, mAdapter, mDescription);
            return socket;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + mSocketClass.getName(), e);
        }
    }

    /**
     * Ends a connection request: a connection id opens the socket, null fails it with the
     * framework's last error.
     */
    private void connected(final SASocket socket, final String connectionId) {
        // The last error is read on the worker, right after the failure and before the move to the
        // main thread; a success always reports 0. For example, id "c1" gives result 0 and a
        // socket in mSockets, while null gives the adapter's last error and a null socket.
        final int result = connectionId == null ? SAAdapterAccessor.getDefault().getLastErrorCode(mAdapter) : 0;
        if (connectionId != null) {
            socket.setConnectionId(connectionId);
        } else {
            // A failed socket has its channels closed and never enters mSockets.
            socket.closeChannels();
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connectionId == null) {
                    onServiceConnectionResponse(null, result);
                } else {
                    mSockets.add(socket);
                    onServiceConnectionResponse(socket, result);
                }
            }
        });
    }

    /**
     * The peer agent with the given id among the attached accessories' services, or null.
     */
    private SAPeerAgent findPeer(String peerId) {
        // Without an adapter or an attached list there is no peer to find.
        List accessories = mAdapter == null ? null : SAAdapterAccessor.getDefault().getAttachedDeviceList(mAdapter, SAAdapter.TRANSPORT_ALL);
        if (accessories == null) {
            return null;
        }
        SAServiceDescriptionAccessor descriptions = SAServiceDescriptionAccessor.getDefault();
        for (Object accessory : accessories) {
            for (Object service : SAAccessoryAccessor.getDefault().getServicesSupported((SAAccessory) accessory)) {
                SAServiceDescription description = (SAServiceDescription) service;
                // A service matches when its provider id equals the requested peer id; the first
                // match across accessories wins, and its container id, friendly name and
                // aspVersion fill the new peer.
                if (descriptions.getProviderId(description).equals(peerId)) {
                    return new SAPeerAgent(peerId, (SAAccessory) accessory, descriptions.getContainerId(description),
                            descriptions.getFriendlyName(description), descriptions.getAspVersion(description));
                }
            }
        }
        return null;
    }

    private void postError(final String errorMessage, final int errorCode) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(errorMessage, errorCode);
            }
        });
    }

    /**
     * Whatever thread the adapter calls from, each result is moved to the main thread before the
     * subclass sees it.
     */
    private class PeerCallback implements SAAdapter.PeerRequestCallback {
        @Override
        public void onPeersFound(final int result, final List peerAgents) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Results of a callback that is no longer current, from before onDestroy or
                    // from an earlier run, are dropped.
                    if (mPeerCallback != PeerCallback.this) {
                        return;
                    }
                    // An empty list still yields one onFindPeerAgentResponse, with a null peer and
                    // the result code; otherwise each peer gets its own call with the same result.
                    if (peerAgents.isEmpty()) {
                        onFindPeerAgentResponse(null, result);
                    }
                    for (Object peerAgent : peerAgents) {
                        onFindPeerAgentResponse((SAPeerAgent) peerAgent, result);
                    }
                }
            });
        }

        @Override
        public void onPeerStatusChanged(final int status, final List peerAgents) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPeerCallback != PeerCallback.this) {
                        return;
                    }
                    // Each peer in the update gets the same status; an empty list gives no
                    // callback.
                    for (Object peerAgent : peerAgents) {
                        onPeerAgentUpdated((SAPeerAgent) peerAgent, status);
                    }
                }
            });
        }
    }
}
