/*
 * Lets code in this package create, close and query SAServiceConnection objects through a shared
 * accessor in DEFAULT. When no instance is held yet, getDefault fills it by initializing the
 * SAServiceConnection class. Callers fetch the accessor first, then pass connections back into its
 * methods.
 */
package com.samsung.android.sdk.accessory;

import android.os.ResultReceiver;

import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.api.SAServiceChannel;
import com.samsung.accessory.api.SAServiceConnection;
import com.samsung.accessory.api.SAServiceConnection.DisconnectCallback;

import java.util.List;

/**
 * <p>
 * This class provides abstract methods to factory for creating {@link SAServiceConnection} instance. 
 * The <code>makeServiceConnection</code> methods constructs the {@link SAServiceConnection} instance 
 * with the supplied arguments and initializes the instance data fields.
 * </p>
 *
 */
abstract public class SAServiceConnectionAccessor {
	public static SAServiceConnectionAccessor DEFAULT;

	public static SAServiceConnectionAccessor getDefault() {
		if (DEFAULT != null) return DEFAULT;
		// Loading the class runs its static initializer, which sets DEFAULT.
		try {
			Class.forName(SAServiceConnection.class.getName(), true, SAServiceConnection.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			assert (false) : e;
		}
		// Assertions are off unless enabled, in which case an unset DEFAULT is returned as null
		// without any error.
		assert (DEFAULT != null) : "The DEFAULT field must be initialized";
		return DEFAULT;
	}

	/**
	 * Builds a connection from an adapter, its channels and the callback to run on disconnect.
	 */
	abstract protected SAServiceConnection makeServiceConnection(SAAdapter adapter, List<SAServiceChannel> channelsList, DisconnectCallback callback);

	abstract protected void close(SAServiceConnection con);

	abstract protected ResultReceiver getConnectionEventListener(SAServiceConnection con);

	/**
	 * The boolean result comes from the implementation, which defines what it signals.
	 */
	abstract protected boolean setConnectionIdentifier(SAServiceConnection con, String value);
}
