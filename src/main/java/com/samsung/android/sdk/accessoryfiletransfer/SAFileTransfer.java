/*
 * Receives files that a peer sends to an agent. It binds the framework's file transfer service, in
 * the framework's package, and talks to it in FTJson messages, each an op code with its
 * parameters, carried as JSON text in a Messenger message: it registers itself, the service offers
 * files (id and file name), receive answers an offer with a ReceiveFileJson, and the service
 * reports progress, completion and errors with OnTransferProgressMsg, OnTransferCompleteMsg and
 * OnErrorMessage. Each incoming message becomes one call on the EventListener, on the main thread.
 */
package com.samsung.android.sdk.accessoryfiletransfer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.accessory.api.SASdkConfig;
import com.samsung.accessory.safiletransfer.datamodel.FTJson;
import com.samsung.accessory.safiletransfer.datamodel.OnErrorMessage;
import com.samsung.accessory.safiletransfer.datamodel.OnTransferCompleteMsg;
import com.samsung.accessory.safiletransfer.datamodel.OnTransferProgressMsg;
import com.samsung.accessory.safiletransfer.datamodel.ReceiveFileJson;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The op codes below must match the file transfer service's own values. Only register (1) and
 * receive (3) are ever sent; onMessage handles transfer requested (2), progress (4), complete (5)
 * and error (6), and ERROR_NONE is the error code passed to the listener for a successful
 * completion.
 */
public class SAFileTransfer {
    public static final String ACTION_FILE_TRANSFER_SERVICE = "com.samsung.accessory.safiletransfer.FILE_TRANSFER_SERVICE";
    /**
     * Bundle key that carries the JSON text in both directions: send writes it, and the reply
     * handler reads it back.
     */
    public static final String EXTRA_JSON = "json";
    public static final int OP_REGISTER = 1;
    public static final int OP_TRANSFER_REQUESTED = 2;
    public static final int OP_RECEIVE = 3;
    public static final int OP_PROGRESS = 4;
    public static final int OP_COMPLETE = 5;
    public static final int OP_ERROR = 6;
    public static final int ERROR_NONE = 0;

    private static final String TAG = "SAFileTransfer";

    private final SAAgent mAgent;
    private final EventListener mListener;
    /**
     * The handler runs on the main looper, so every listener call arrives on the main thread
     * whatever thread the service answers from. This messenger goes out as replyTo on each
     * outgoing message, and that is how the service learns where to send its answers.
     */
    private final Messenger mReplyTo = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onMessage(msg.getData().getString(EXTRA_JSON));
            return true;
        }
    }));
    /**
     * Offered file names by transaction id, for the completion of a failed transfer.
     */
    private final Map<Integer, String> mFileNames = new HashMap<Integer, String>();
    /**
     * Null until the binding connects, and null again once the service disconnects.
     */
    private Messenger mService;

    public SAFileTransfer(SAAgent agent, EventListener listener) {
        this.mAgent = agent;
        this.mListener = listener;
        Intent intent = new Intent(ACTION_FILE_TRANSFER_SERVICE);
        try {
            // Restricts the intent to the framework's package. If that package cannot be resolved,
            // the constructor returns without binding, and mService stays null.
            intent.setPackage(new SASdkConfig(agent).getFrameworkPackageName());
        } catch (SAException e) {
            Log.e(TAG, "File transfer unavailable: " + e.getMessage());
            return;
        }
        // BIND_AUTO_CREATE starts the service if it is not running, and the connection callbacks
        // keep mService current as the binding comes and goes.
        agent.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = new Messenger(service);
                // Registering with empty parameters is the first message sent, and it is sent as
                // soon as the binding connects; it hands the service this object's reply
                // messenger.
                send(new FTJson(OP_REGISTER, new JSONObject()));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Accepts an offered file. A relative file name is stored in the agent's files directory.
     */
    public void receive(int transactionId, String fileName) {
        // The service receives the resolved path. For example, "a.txt" becomes the agent's files
        // directory plus "a.txt", while "/tmp/a.txt" is kept as it is.
        File file = new File(fileName);
        if (!file.isAbsolute()) {
            file = new File(mAgent.getFilesDir(), fileName);
        }
        try {
            send(new FTJson(OP_RECEIVE, new ReceiveFileJson(transactionId, file.getPath(), true).toJSON()));
        } catch (JSONException e) {
            Log.e(TAG, "receive: " + e.getMessage());
        }
    }

    /**
     * Parses one JSON message and turns it into at most one listener call. The method is
     * package-private, so tests can feed it text directly.
     */
    void onMessage(String json) {
        try {
            FTJson message = new FTJson();
            message.fromJSON(json);
            // The parameters are turned back into text because the data model classes parse their
            // fields with fromJSON.
            String params = message.getParams().toString();
            switch (message.getOpCode()) {
                case OP_TRANSFER_REQUESTED: {
                    // An offer needs both "id" and "fileName". If either is missing, a
                    // JSONException reaches the catch below and the listener is not called.
                    int id = message.getParams().getInt("id");
                    String fileName = message.getParams().getString("fileName");
                    // The name is kept so that a later error for this id can still report which
                    // file failed.
                    mFileNames.put(id, fileName);
                    mListener.onTransferRequested(id, fileName);
                    break;
                }
                case OP_PROGRESS: {
                    OnTransferProgressMsg progress = new OnTransferProgressMsg();
                    progress.fromJSON(params);
                    // The progress value is narrowed to int before it is passed to the listener.
                    mListener.onProgressChanged(progress.getTransactionId(), (int) progress.getProgress());
                    break;
                }
                case OP_COMPLETE: {
                    OnTransferCompleteMsg complete = new OnTransferCompleteMsg();
                    complete.fromJSON(params);
                    // On success the stored name is dropped, and the listener gets the destination
                    // path instead. For example, an offer of "a.txt" that completes to "/p/a.txt"
                    // is reported as "/p/a.txt" with ERROR_NONE.
                    mFileNames.remove(complete.getTransactionId());
                    mListener.onTransferCompleted(complete.getTransactionId(), complete.getDestPath(), ERROR_NONE);
                    break;
                }
                case OP_ERROR: {
                    OnErrorMessage error = new OnErrorMessage();
                    error.fromJSON(params);
                    // On error the listener gets the name remembered from the offer, which is also
                    // removed here. It is null when this id was never offered.
                    mListener.onTransferCompleted(error.getTransactionId(), mFileNames.remove(error.getTransactionId()), error.getErrorCode());
                    break;
                }
                default:
                    // Unknown op codes, and the send-only ones 1 and 3 if they ever arrive, are
                    // only logged.
                    Log.w(TAG, "Unknown file transfer op code: " + message.getOpCode());
            }
        } catch (JSONException e) {
            // Text that is not JSON, and messages missing a required key, end here without any
            // listener call.
            Log.e(TAG, "Malformed file transfer message: " + e.getMessage());
        }
    }

    /**
     * Wraps the message's JSON text in a Bundle and attaches the reply messenger, so the service
     * can answer this object.
     */
    private void send(FTJson message) {
        try {
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            data.putString(EXTRA_JSON, message.toJson().toString());
            msg.setData(data);
            msg.replyTo = mReplyTo;
            mService.send(msg);
        } catch (JSONException | RemoteException e) {
            Log.e(TAG, "Cannot reach the file transfer service: " + e.getMessage());
        }
    }

    /**
     * The app's side of file transfers.
     */
    public interface EventListener {
        void onTransferRequested(int transactionId, String fileName);

        void onProgressChanged(int transactionId, int progress);

        void onTransferCompleted(int transactionId, String fileName, int errorCode);
    }
}
