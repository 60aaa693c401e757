/*
 * Receiver that SAServiceProviderImpl registers for the ftconnection action. On each broadcast it
 * logs the action and every extra, then sends the same intent out again through the provider,
 * marked so that the copy that comes back to this receiver is dropped.
 */
package kr.co.mivovex.retailmodeprovider.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;

class ProviderReceiver extends BroadcastReceiver {

    /**
     * Owning agent, used only as the context that sends the intent back out.
     */
    final SAServiceProviderImpl serviceProvider;

    /**
     * Extra that marks the intent this receiver sends on.
     */
    static final String EXTRA_SENT_ON = "kr.co.mivovex.retailmodeprovider.backend.extra.SENT_ON";

    ProviderReceiver(SAServiceProviderImpl serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The copy sent on below comes back here, as this receiver is registered for its action;
        // it is dropped, or it would be sent again without end.
        if (intent.getBooleanExtra(EXTRA_SENT_ON, false)) return;
        if (SAServiceProviderImpl.logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "BroadcastReceiver.onReceive()");
        if (SAServiceProviderImpl.logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "action : " + intent.getAction());
        if (SAServiceProviderImpl.logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "###### Intent arrived ######");
        
        // Without extras only the action and the two marker lines are logged.
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            Set<String> extra_keys = extras.keySet();
            for(String key : extra_keys)
            {
                // Each extra is printed as [key] value, the same format the provider's onBind
                // uses.
                if (SAServiceProviderImpl.logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "[" + key + "] " + extras.get(key));
            }
        }
        if (SAServiceProviderImpl.logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "###### Intent end ######");
        
        // The same Intent object, with its action and extras and the mark added, is broadcast
        // again with the provider service as the sending context.
        serviceProvider.sendBroadcast(intent.putExtra(EXTRA_SENT_ON, true));
    }

}
