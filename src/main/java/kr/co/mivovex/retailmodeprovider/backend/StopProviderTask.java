/*
 * Runs three seconds after a schedule action and stops the provider agent service, ending that
 * discovery window until the next alarm starts the agent again.
 */
package kr.co.mivovex.retailmodeprovider.backend;

import android.content.Intent;

class StopProviderTask implements Runnable {

    final RetailModeService service;

    StopProviderTask(RetailModeService service) {
        this.service = service;
    }

    @Override
    public void run() {       
        Intent intent = new Intent(service, SAServiceProviderImpl.class);

        service.stopService(intent);
    }

}
