/*
 * Forwards accessory attach and detach broadcasts to each service endpoint class that SAConfigUtil
 * lists for this context, starting every listed class with the received intent so that each
 * service sees the same action and extras.
 */
package com.samsung.android.sdk.accessory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Iterator;

/**
 * Broadcast receiver class to receive device attach/detach intent
 *  and start corresponding service.
 */
public final class DeviceAttachedBroadcastReceiver extends BroadcastReceiver {

	private String TAG = DeviceAttachedBroadcastReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "Intent action is " + intent.getAction());
		// The endpoint list is fetched before the action is checked, so it is read even when the
		// action matches neither case and nothing is started.
		Iterator<String> serviceClassNameIterator = SAConfigUtil
		        .getDefultInstance(context).getListOfServiceEndPoints()
		        .iterator();
		// ATTACHED is matched ignoring case, while DETACHED below needs an exact match; any other
		// action falls through with no service started.
		if (intent.getAction().equalsIgnoreCase("android.accessory.device.action.ATTACHED")) {

			while (serviceClassNameIterator.hasNext()) {
				String serviceClassName = serviceClassNameIterator
				        .next();
				Log.v(TAG, "Consumer IntentService class: " + serviceClassName);

				// The one received Intent is retargeted on each pass, so every startService call
				// carries the original action and extras with only the component changed.
				intent.setClassName(context, serviceClassName);
				context.startService(intent);
			}
		} else if (intent.getAction().equals(
		        "android.accessory.device.action.DETACHED")) {
			while (serviceClassNameIterator.hasNext()) {
				String serviceClassName = serviceClassNameIterator
				        .next();
				Log.v(TAG, "IntentService class: " + serviceClassName);

				intent.setClassName(context, serviceClassName);
				context.startService(intent);
			}
		}
	}
}
