/*
 * Exposes package-private SAAccessory fields to this SDK package through a singleton whose DEFAULT
 * instance is filled in when SAAccessory's class initialization runs. getDefault returns that
 * instance, forcing the class to initialize on first use if DEFAULT is still unset. Callers then
 * use the protected getters and setters to read an accessory's identity, transport and service
 * data and to adjust its size and padding values.
 */
package com.samsung.android.sdk.accessory;

import com.samsung.accessory.api.SAAccessory;

import java.util.List;

/**
 * Provides methods for accessing the package-private methods of SAAccessory.
 * @hide
 */
public abstract class SAAccessoryAccessor {

  /**
   * Get the default SAAccessoryAccessor for an SAAccessory.
   *
   */
  public static SAAccessoryAccessor getDefault() {
    // Once DEFAULT is set, later calls skip the reflective class initialization entirely.
    if (DEFAULT != null) {
      return DEFAULT;
    }

    // The field DEFAULT is initialized when SAAccessory class is loaded by
    // the class loader; look for the SAAccessory class
    Class<?> c = com.samsung.accessory.api.SAAccessory.class;
    // force the class initialization
    try {
      // initialize the class with its own class loader
      Class.forName(c.getName(), true, c.getClassLoader());
    } catch (ClassNotFoundException ex) {
      assert false : ex; // this should never happen
    }
    // Assertions are checked only when enabled, so with them off this returns null if class
    // initialization did not assign DEFAULT.
    assert DEFAULT != null : "The "
        + "DEFAULT field must be initialized";
    return DEFAULT;
  }

  /**
   * Public, mutable and not volatile, so any code can assign it, and getDefault hands back
   * whatever value it last saw.
   */
  public static SAAccessoryAccessor DEFAULT;

  protected abstract String getAddress(SAAccessory accessory);

  protected abstract String getName(SAAccessory accessory);

  protected abstract long getAccessoryId(SAAccessory accessory);

  protected abstract String getVendorId(SAAccessory accessory);

  protected abstract String getProductId(SAAccessory accessory);

  protected abstract String getAccessoryName(SAAccessory accessory);

  protected abstract int getTransportType(SAAccessory accessory);

  /**
   * Raw List, so element type is not checked at compile time.
   */
  protected abstract List getServicesSupported(SAAccessory  accessory);

  protected abstract int getEncryptionPaddingLength(SAAccessory accessory);

  protected abstract int getApduSize(SAAccessory accessory);

  protected abstract int getSsduSize(SAAccessory accessory);

  /**
   * These three setters pair with the getters above, letting the package update an accessory's
   * padding, APDU and SSDU sizes after it is created.
   */
  protected abstract void setEncryptionPaddingLength(SAAccessory accessory,
      int encryptionPaddingLength);

  protected abstract void setApduSize(SAAccessory accessory,
      int apduSize);

  protected abstract void setSsduSize(SAAccessory accessory, int ssduSize);
}
