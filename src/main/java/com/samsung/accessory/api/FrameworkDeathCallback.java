/*
 * Binder token that the adapter hands to the framework with registerDeathCallback, so that the
 * framework can tell when this app's process is gone and end its client.
 */
package com.samsung.accessory.api;

import android.os.Binder;

class FrameworkDeathCallback extends Binder {
    final SAAdapterServiceConnection connection;

    FrameworkDeathCallback(SAAdapterServiceConnection connection) {
        this.connection = connection;
    }
}
