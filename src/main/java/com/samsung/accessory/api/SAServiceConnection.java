/*
 * Tracks one service connection: the adapter, the connection id, the channels on that connection,
 * and a ConnectionEventResultReceiver that maps framework result codes to DisconnectCallback
 * calls. Once the framework assigns an id, setConnectionIdentifier stores it and pushes it into
 * every channel so that their writes target this connection. close asks the adapter to end the
 * connection by that id. Loading the class installs SAServiceConnectionAccessorImpl as the shared
 * accessor.
 */
package com.samsung.accessory.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAServiceConnectionAccessor;

import java.util.List;

public class SAServiceConnection {
	DisconnectCallback mConnectionListener;
	static {
		SAServiceConnectionAccessor.DEFAULT = new SAServiceConnectionAccessorImpl();
	}
	private static final String APP_EXCEPTION_TAG = "ApplicationException";
	private static final String TAG = "SAServiceConnection";
	private SAAdapter mAdapter;
	private List mChannelsList;
	private ConnectionEventResultReceiver mConnectionEventResultReceiver;

	SAServiceConnection(SAAdapter adapter, List channelsList,
			DisconnectCallback connectionListener) {
		this.mAdapter = adapter;
		this.mChannelsList = channelsList;
		this.mConnectionListener = connectionListener;
		// A null handler makes the receiver run onReceiveResult directly on the thread that
		// delivers the result rather than on a looper.
		this.mConnectionEventResultReceiver = new ConnectionEventResultReceiver(
				this, null);
	}

	private String mConnectionId;

	/**
	 * Builds a lightweight handle with no channel list, listener or event receiver, which is
	 * enough for close.
	 */
	SAServiceConnection(final String connectionId, SAAdapter adapter) {
		this.mConnectionId = connectionId;
		this.mAdapter = adapter;
	}

	void close() {
		this.mAdapter.closeServiceConnection(this.mConnectionId);
	}

	ResultReceiver getConnectionEventListener() {
		return this.mConnectionEventResultReceiver;
	}

	boolean setConnectionIdentifier(String connectionId) {
		this.mConnectionId = connectionId;
		// Requires the list from the three-argument constructor. Each element is cast to
		// SAServiceChannel, so any other element type throws ClassCastException. The method
		// returns true in every case.
		for (Object channel : this.mChannelsList) {
			((SAServiceChannel) channel).setConnectionId(this.mConnectionId);
			Log.i("Channel", "setting connection id for THIS channel "
					+ ((SAServiceChannel) channel).getChannelId() + " with "
					+ this.mConnectionId
					+ " local variable value is : " + connectionId);
		}
		return true;
	}

	/**
	 * The callback interface that the service application uses to be informed
	 * of changes in the connection state to a remote Samsung Accessory peer
	 * application.
	 */
	public interface DisconnectCallback {

		/**
		 * The method called when the service connection is disconnected.
		 */
		int onDisconnected();

		/**
		 * The method called when an error occurs.
		 * 
		 * @param errorcode
		 *            Error Code - will be one of the following.
		 * 
		 * 				Accessory detached - 521
		 * 				Retransmission failed - 522
		 */
		int onConnectionError(int errorcode);

	}

	/**
	 * Receives connection events and forwards them to the connection listener.
	 */
	public class ConnectionEventResultReceiver extends ResultReceiver {

		final SAServiceConnection connection;

		/**
		 * Create a new ConnectionEventResultReceiver to receive results, posting
		 * them to the given handler. This will cause all receive callbacks to run
		 * through that given Handler.
		 * 
		 * @param handler
		 *            the handler to be attached to this receiver
		 */
		public ConnectionEventResultReceiver(SAServiceConnection connection,
				Handler handler) {
			super(handler);
			this.connection = connection;
		}

		@Override
		protected void onReceiveResult(final int resultCode, final Bundle resultData) {

			try {

				switch (resultCode) {

				case 300:
					Log.i("SAServiceConnection", "DISCONNECT received");
					if (this.connection.mConnectionListener != null)
						this.connection.mConnectionListener.onDisconnected();
					break;
				case 203:
					Log.i("SAServiceConnection", "onError");
					if (this.connection.mConnectionListener != null) {
						// A missing bundle or an ErrorKey of 203 maps to 521; any other value,
						// including 0 when the key is absent, maps to 522. For example, a bundle
						// with ErrorKey 5 yields onConnectionError(522).
						if (resultData == null) {
							Log.i("SAServiceConnection", "Accessory Detached");
							connection.mConnectionListener.onConnectionError(521);
							break;
						} else if (resultData.getInt("ErrorKey") == 203) {
							Log.i("SAServiceConnection", "Accessory Detached");
							connection.mConnectionListener.onConnectionError(521);
							break;
						} else {

							Log.i("SAServiceConnection", "Re transmission failed");
							connection.mConnectionListener.onConnectionError(522);
							break;
						}
						
					}
					break;
				default:
					Log.w("SAServiceConnection", "Unhandled connection event:"
							+ resultCode);

				}

			} catch (RuntimeException e) {

				// rethrow on the main thread
				Handler mainHandler = new Handler(Looper.getMainLooper());

				// A RuntimeException thrown by the listener is wrapped and rethrown on the main
				// looper, so it surfaces there instead of on the delivering thread.
				class CustomRunnable implements Runnable {
					private final RuntimeException e;

					public CustomRunnable(RuntimeException e) {
						this.e = e;
					}

					@Override
					public void run() {

						Log.e(APP_EXCEPTION_TAG,
								"Exception in background thread:"
										+ Thread.currentThread().getName());
						throw new RuntimeException(e);

					}

				}
				mainHandler.post(new CustomRunnable(e));

			}

		}

	}

}
