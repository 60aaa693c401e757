/*
 * Holds what the adapter needs for each framework call: the framework interface and the client id
 * that makeFrameworkConnection returned for this app.
 */
package com.samsung.accessory.api;

import android.content.Context;

class AccessoryServiceConnectionProxy {
    private final long mClientId;
    private final ISAFrameworkManager mService;

    AccessoryServiceConnectionProxy(Context context, String packageName, long clientId, ISAFrameworkManager service) {
        this.mClientId = clientId;
        this.mService = service;
    }

    long getClientId() {
        return this.mClientId;
    }

    ISAFrameworkManager getService() {
        return this.mService;
    }
}
