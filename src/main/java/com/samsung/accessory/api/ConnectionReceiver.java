/*
 * Turns the framework's connection-setup result into one call on ConnectionRequestCallback. Code
 * 100 passes the connection id from the result bundle, code 101 passes null, and any other code is
 * only logged.
 */
package com.samsung.accessory.api;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

class ConnectionReceiver extends ResultReceiver
{

	private static final String SERVICE_CONNECTION_ID = "android.accessory.consumer.ServiceConnectionId";

	private final SAAdapter.ConnectionRequestCallback mCallback;

	public ConnectionReceiver(SAAdapter.ConnectionRequestCallback callback)
	{
		// With a null handler, onReceiveResult runs on whichever thread delivers the result.
		super(null);
		mCallback = callback;
	}

	protected void onReceiveResult(int resultCode, Bundle resultData)
	{
		switch (resultCode)
		{
			case 100:
				// getString returns null when the key is absent, so the callback can receive null
				// even on code 100.
				String cid = resultData.getString(SERVICE_CONNECTION_ID);
				Log.i("SAAdapter", "ConnectionID reeived is " + cid);
				synchronized (this)
				{
					mCallback.onConnectionStatusAvailable(cid);
				}
				break;
			case 101:
				Log.i("SAAdapter", "Service Conection Failed");
				synchronized (this)
				{
					mCallback.onConnectionStatusAvailable(null);
				}
				break;
			default:
				Log.i("SAAdapter", "Unknown result code");
				break;

		}

	}

}
