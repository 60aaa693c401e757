/*
 * Lets this SDK package reach SAServiceChannel's package-private operations through a DEFAULT
 * singleton that SAServiceChannel's class initialization is expected to assign. getDefault forces
 * that initialization on first use and then returns the instance. Through it, callers create a
 * channel bound to an adapter and callback, read its id and result receiver, assign its connection
 * id, write raw bytes to it and close it.
 */
package com.samsung.android.sdk.accessory;

import android.os.ResultReceiver;

import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.api.SAServiceChannel;

import java.io.IOException;

public abstract class SAServiceChannelAccessor {

  /**
   * Get the default SAServiceChannelAccessor for an SAServiceChannel.
   *
   */
  public static SAServiceChannelAccessor getDefault() {
    // Fast path; the reflective class initialization below runs only while DEFAULT is unset.
    if (DEFAULT != null) {
      return DEFAULT;
    }

    // The field DEFAULT is initialized when SAServiceChannel class is loaded by
    // the class loader; look for the SAServiceChannel class
    Class<?> c = com.samsung.accessory.api.SAServiceChannel.class;
    // force the class initialization
    try {
      // initialize the class with its own class loader
      Class.forName(c.getName(), true, c.getClassLoader());
    } catch (ClassNotFoundException ex) {
      assert false : ex; // this should never happen
    }
    // Only checked when assertions are enabled, otherwise a null DEFAULT is returned silently.
    assert DEFAULT != null : "The "
        + "DEFAULT field must be initialized";
    return DEFAULT;
  }

  public static SAServiceChannelAccessor DEFAULT;

  /**
   * Binds a numeric channel id to an adapter and event callback at creation time.
   */
  protected abstract SAServiceChannel makeServiceChannel(long channelId, SAAdapter adapter,
      SAServiceChannel.EventCallback callback);

  protected abstract long getChannelId(SAServiceChannel saServiceChannel);

  /**
   * Ends the channel's data thread when its connection is over.
   */
  protected abstract void close(SAServiceChannel saServiceChannel);

  protected abstract ResultReceiver getResultReceiver2BRegistered(
      SAServiceChannel saServiceChannel);

  /**
   * Connection id is assigned separately from creation, so a channel can exist before its
   * connection is known.
   */
  protected abstract void setConnectionId(SAServiceChannel saServiceChannel, String connectionId);

  /**
   * Reports I/O failure by throwing IOException, while the boolean carries the write result on
   * normal return.
   */
  protected abstract boolean write(SAServiceChannel saServiceChannel, byte[] data)
      throws IOException;
}
