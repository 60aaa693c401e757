/*
 * Thrown when a feature of the SDK can't be used on this device, for example because the service
 * it relies on is not installed.
 */
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
