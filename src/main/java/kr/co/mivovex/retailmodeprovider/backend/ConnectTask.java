/*
 * Runs one second after a schedule action starts the provider agent and starts peer discovery on
 * the agent held in the static instance, doing nothing if none exists.
 */
package kr.co.mivovex.retailmodeprovider.backend;

import android.util.Log;

class ConnectTask implements Runnable {

    final RetailModeService service;

    ConnectTask(RetailModeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if(SAServiceProviderImpl.instance!=null) {
            if (RetailModeService.logEnabled) Log.d("RetailModeService", "SAServiceProviderImpl.agent.connect()");
            SAServiceProviderImpl.instance.connect();
        }
            
    }

}
