/*
 * Represents one data channel of a service connection. It carries the stateful flag, the JSON flag
 * and a channel id across process boundaries as a Parcelable. When built with a listener, it owns
 * a dedicated HandlerThread whose looper runs an EventCallBackResultReceiver, which turns incoming
 * result codes into listener calls, until close ends the thread. Writes go out through the
 * adapter under the channel's connection id, which is set after construction. Loading the class
 * installs SAServiceChannelAccessorImpl as the shared accessor, so SDK-package code can reach the
 * package-private members only after this class has been initialized.
 */
package com.samsung.accessory.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAServiceChannelAccessor;

import java.io.IOException;

public class SAServiceChannel implements Parcelable {
	private static final String EXTRA_SPACE_AVAILABLE = "com.samsung.accessory.adapter.extra.SPACE_AVAILABLE";
	private static final String EXTRA_ERROR = "com.samsung.accessory.adapter.extra.ERROR";
	private static final String EXTRA_SEND_TIMEOUT = "com.samsung.accessory.adapter.extra.SEND_TIMEOUT";
	private static final String EXTRA_READ_LENGHT = "com.samsung.accessory.adapter.extra.READ_LENGHT";
	private static final String EXTRA_READ_BYTES = "com.samsung.accessory.adapter.extra.READ_BYTES";
	private static final String EXTRA_ERROR_ID = "com.samsung.accessory.adapter.extra.ERROR_ID";
	private static final String APP_EXCEPTION_TAG = "ApplicationException";
	private static final int ERROR_CONNECTION_CLOSED = -1;
	private static final int ERROR_SIZE_EXCEEDED = -2;
	static {
		SAServiceChannelAccessor.DEFAULT = new SAServiceChannelAccessorImpl();
	}
	private static final String TAG = "SAServiceChannel";
	/**
	 * Package-visible so the result receiver can read it at dispatch time; when it is null, the
	 * error, read and space events are all dropped.
	 */
	EventCallback mChannelListener;
	private EventCallBackResultReceiver mEventResultReceiver;
	private boolean mStateful;
	private boolean mJson;
	private long mChannelId;
	private String mConnectionId;
	private SAAdapter mAdapter;
	private HandlerThread mDataReceiver;
	private IncomingDataHandler mHandler;
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The field order here must match createFromParcel: the stateful byte, then the JSON byte,
		// then the channel id as a long. The connection id, adapter, listener and thread are not
		// written, so a channel rebuilt from a parcel has them unset.
		parcel.writeByte((byte) (this.mStateful ? 1 : 0));
		parcel.writeByte((byte) (this.mJson ? 1 : 0));
		parcel.writeLong(this.mChannelId);
	}

	/**
	 * Receives the events of one channel: errors, data read and free space to send.
	 */
	public interface EventCallback {
		void onError(String errorMessage, int errorCode);

		void onRead(byte[] data);

		void onSpaceAvailable(boolean isSpace);
	}

	/**
	 * Handler bound to the looper of the channel's data receiver thread.
	 */
	static class IncomingDataHandler extends Handler {
		public IncomingDataHandler(Looper looper) {
			super(looper);
		}
	}

	class EventCallBackResultReceiver extends ResultReceiver {

		final SAServiceChannel channel;

		/**
		 * Create a new EventCallBackResultReceiver to receive results,
		 * posting them to the given handler. This will cause all receive
		 * callbacks to run through that given Handler.
		 * 
		 * @param handler
		 *            the handler to be attached to this receiver
		 */
		public EventCallBackResultReceiver(SAServiceChannel channel,
				Handler handler) {
			super(handler);
			this.channel = channel;			
		}

		@Override
		protected void onReceiveResult(final int resultCode,
				final android.os.Bundle resultData) {			
				// A null bundle drops the event before dispatch, including unknown codes, which
				// then go unlogged.
				if (resultData == null)
					return;

				switch (resultCode) {
				case 203:
					if (channel.mChannelListener != null)
						channel.mChannelListener.onError(
								resultData.getString(EXTRA_ERROR),
								resultData.getInt(EXTRA_ERROR_ID));
					break;
				case 201:
					int length = resultData.getInt(EXTRA_READ_LENGHT);
					// Data is forwarded only when the reported length is positive, a listener is
					// set and the byte array is present; a length of 0 drops the event even if
					// bytes were attached.
					if (length > 0 && (channel.mChannelListener != null)) {
						byte[] data = resultData.getByteArray(EXTRA_READ_BYTES);
						if (data != null) {
							channel.mChannelListener.onRead(data);
						}
					}
					break;
				case 202:
					// onSpaceAvailable receives the boolean stored under EXTRA_SEND_TIMEOUT, which
					// is false when the key is absent.
					boolean isSpace = resultData.getBoolean(EXTRA_SEND_TIMEOUT);
					if (channel.mChannelListener != null)
						channel.mChannelListener.onSpaceAvailable(isSpace);

					break;
				default:
					Log.w(TAG, "Unhandled channel event:" + resultCode);

				}
		}
	}

	/**
	 * JSON mode defaults to true and the channel id stays 0.
	 */
	SAServiceChannel(boolean stateful) {
		this.mStateful = stateful;
		this.mJson = true;
	}
	SAServiceChannel(boolean stateful, boolean json, long channelId) {
		this.mStateful = stateful;
		this.mJson = json;
		this.mChannelId = channelId;
	}
	/**
	 * Builds a channel without a listener or data thread, so getResultReceiver2BRegistered returns
	 * null for it.
	 */
	SAServiceChannel(long channelId, String connectionId, SAAdapter adapter) {
		this.mAdapter = adapter;
		this.mConnectionId = connectionId;
		this.mChannelId = channelId;

	}

	public static final Parcelable.Creator<SAServiceChannel> CREATOR = new Parcelable.Creator<SAServiceChannel>() {
		@Override
		public SAServiceChannel createFromParcel(Parcel in) {
			boolean stateful = in.readByte() == 1;
			boolean json = in.readByte() == 1;
			long channelId = in.readLong();
			return new SAServiceChannel(stateful, json, channelId);
		}

		@Override
		public SAServiceChannel[] newArray(int size) {
			return null;
		}
	};

	SAServiceChannel(long channelId, SAAdapter adapter,
			EventCallback channelListener) {
		this.mAdapter = adapter;
		this.mChannelId = channelId;
		this.mChannelListener = channelListener;
		// create thread HandlerThread for this channel
		mDataReceiver = new HandlerThread("DataReceiver-" + this.mChannelId);
		// set the unhandled exception handler for the thread
		mDataReceiver
				.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

					// Runs on the failing worker thread; posting to the main looper rethrows the
					// error there, so a listener exception crashes the app visibly instead of only
					// ending the data thread.
					@Override
					public void uncaughtException(final Thread thread,
							final Throwable e) {
						// rethrow on the main thread
						Handler mainHandler = new Handler(Looper.getMainLooper());
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								Log.e(APP_EXCEPTION_TAG,
										"Exception in background thread:"
												+ thread.getName());
								throw new RuntimeException(e);
							}
						});
					}
				});

		// thread that handles all the data related operations.
		mDataReceiver.start();
		// getLooper blocks until the started thread has prepared its looper, and returns null only
		// if the thread is no longer alive. In that case mHandler stays null and the receiver
		// below runs callbacks on whatever thread delivers the result.
		if (mDataReceiver.getLooper() != null) {
			mHandler = new IncomingDataHandler(mDataReceiver.getLooper());
		} else {
			Log.d(TAG, "mDataReceiver.getLooper() is null !!");
		}
		mEventResultReceiver = new EventCallBackResultReceiver(this, mHandler);
	}

	/**
	 * Returns the receiver to hand to the framework; only the listener constructor creates one.
	 */
	ResultReceiver getResultReceiver2BRegistered() {

		return mEventResultReceiver;
	}

	long getChannelId() {
		return this.mChannelId;
	}

	/**
	 * Ends the data thread, if any, once the events already queued on it are delivered.
	 */
	void close() {
		if (mDataReceiver != null)
			mDataReceiver.quitSafely();
	}

	void setConnectionId(String connectionId) {
		this.mConnectionId = connectionId;
	}

	/**
	 * Gets the connection id for this channel id.
	 * 
	 * @return The connection identifier
	 * @hide
	 */
	String getConnectionId() {
		return this.mConnectionId;
	}

	boolean isStatefull() {
		return this.mStateful;
	}

	boolean isJson() {
		return this.mJson;
	}

	boolean write(byte[] data) throws IOException {
		try {
			// Sends through the adapter under the current connection id, so setConnectionId must
			// have been called first for the write to target the right connection; a
			// RemoteException becomes an IOException.
			return this.mAdapter.write(this.mConnectionId, this.mChannelId,
					data);
		} catch (RemoteException e) {
			throw new IOException(
					"Write Failed.Samsung Accessory Framework is not connected/has died.");
		}
	}

	SAServiceConnection getServiceConnection() {
		// Each call builds a new connection object that shares this channel's connection id and
		// adapter but carries no channel list or disconnect listener.
		return new SAServiceConnection(this.mConnectionId, this.mAdapter);
	}

}
