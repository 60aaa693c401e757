/*
 * Gives this SDK package a singleton bridge to SAAdapter's package-private operations, including
 * fetching and releasing the per-agent adapter, listing devices and services, peer discovery,
 * authentication, and atomic connection setup or acceptance. getDefault returns the DEFAULT
 * instance, forcing SAAdapter's class initialization first if the field is still unset. Concrete
 * behaviour lives in whichever subclass that initialization stores in DEFAULT.
 */
package com.samsung.android.sdk.accessory;

import android.os.ResultReceiver;

import com.samsung.accessory.api.SAAccessory;
import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.api.SASdkConfig;
import com.samsung.accessory.api.SAServiceDescription;

import java.util.List;

/**
 * Provides methods for accessing the package-private methods of SAAdapter.
 * @hide
 */
public abstract class SAAdapterAccessor {
  /**
   * Get the default SAAdapterAccessor for an SAAdapter.
   *
   */
  public static SAAdapterAccessor getDefault() {
    // A non-null DEFAULT is returned at once; only the first call pays for the reflective
    // initialization below.
    if (DEFAULT != null) {
      return DEFAULT;
    }

    // The field DEFAULT is initialized when SAAdapter class is loaded by
    // the class loader; look for the SAAdapter class
    Class<?> c = com.samsung.accessory.api.SAAdapter.class;
    // force the class initialization
    try {
      // initialize the class with its own class loader
      Class.forName(c.getName(), true, c.getClassLoader());
    } catch (ClassNotFoundException ex) {
      assert false : ex; // this should never happen
    }
    // With assertions disabled, this check is skipped and a null DEFAULT can be returned to the
    // caller.
    assert DEFAULT != null : "The "
        + "DEFAULT field must be initialized";
    return DEFAULT;
  }

  /**
   * Public and mutable; getDefault does no synchronization, so concurrent first calls may each
   * trigger the initialization path.
   */
  public static SAAdapterAccessor DEFAULT;

  /**
   * Declared to throw SAException, so callers must handle failure to obtain an adapter for the
   * given agent.
   */
  protected abstract SAAdapter getDefaultAdapter(SAAgent saAgent) throws SAException;

  protected abstract void releaseDefaultAdapter(SAAgent saAgent);

  /**
   * Returns an int code rather than throwing, so callers read it after an operation on the same
   * adapter.
   */
  protected abstract int getLastErrorCode(SAAdapter adapter);

  protected abstract SASdkConfig getSdkConfiguration(SAAdapter adapter);

  protected abstract List getAttachedDeviceList(SAAdapter adapter, int transportType);

  protected abstract List getServicesRegistered(SAAdapter adapter, int transportType);

  /**
   * Returns void and takes a timeout and callback, so the peer list reaches the caller through
   * PeerRequestCallback rather than a return value.
   */
  protected abstract void getListOfPeerAgents(SAAdapter adapter,
      SAServiceDescription serviceDescription,
      long reqTimeOut, SAAdapter.PeerRequestCallback callback);

  protected abstract String register(SAAdapter adapter,
      SAServiceDescription serviceDescription);

  protected abstract void requestPeerAuthentication(SAAdapter adapter,
      SAPeerAgent peerAgent,
      String containerId,
      String nonce,
      SAAdapter.PeerAuthenticationCallback callback);

  /**
   * Channel ids and channel types are passed as parallel raw lists; the ResultReceiver receives
   * setup results while the boolean return reports the request itself.
   */
  protected abstract boolean makeServiceConnectionAtomic(SAAdapter adapter,
      SAAccessory accessory,
      String peerAgentPeerId,
      String serviceProvidingPackageName,
      List serviceChannelIds,
      List serviceTypeOfChannels,
      ResultReceiver serviceConnectionSetupResultReceiver,
      SAAdapter.ConnectionRequestCallback callback);

  /**
   * The accept flag decides whether the proposed connection is taken, and the String return gives
   * the caller a result of that step.
   */
  protected abstract String serviceConnectionAcceptAtomic(SAAdapter adapter,
      SAPeerAgent peerAgent,
      String proposedConnectionId,
      String peerPackageName,
      boolean accept,
      List serviceChannelIds,
      List serviceTypeOfChannels,
      ResultReceiver serviceConnectionSetupResultReceiver);

  protected abstract String getPackageName(SAAdapter adapter, String packageName);

  /**
   * Takes no adapter, so it acts on package-wide state instead of a single adapter instance.
   */
  protected abstract void cleanUponAppCrash();
}
