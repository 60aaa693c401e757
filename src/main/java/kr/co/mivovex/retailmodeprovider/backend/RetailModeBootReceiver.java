/*
 * Listens for broadcasts and, on boot completion only, starts RetailModeService with the start
 * action, which makes the application schedule the one-minute alarm again after a reboot.
 */
package kr.co.mivovex.retailmodeprovider.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

public class RetailModeBootReceiver extends BroadcastReceiver
{
    private static boolean logEnabled = true;

    Handler handler = new Handler();
    Context context;
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Every received action is logged before the check below.
        if (logEnabled) Log.d("RetailModeReceiver", intent.getAction());
        
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
        {
            // The context is kept in a field only for the service start that follows.
            this.context = context;
            
            Intent service_intent = new Intent();
            service_intent.setClassName(this.context.getPackageName(), RetailModeService.class.getName());
            service_intent.setAction("action.alarm.start");
            this.context.startService(service_intent);
        }
    }

}
