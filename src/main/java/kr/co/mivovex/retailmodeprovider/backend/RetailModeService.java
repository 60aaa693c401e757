/*
 * Service that dispatches three actions sent by the application, the boot receiver and the alarm.
 * The start action asks the application to schedule the repeating alarm; the stop action cancels
 * it and stops this service. The schedule action, delivered by the alarm every minute, starts the
 * provider agent, asks it to look for peers after one second and stops it after three seconds.
 */
package kr.co.mivovex.retailmodeprovider.backend;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class RetailModeService extends Service 
{
	static boolean logEnabled = true;
	RetailModeApp app;
	Handler handler = new Handler();
	
    private void initSchedule()
    {
    	if (logEnabled)Log.d("RetailModeService", "RetailModeService::optionInitSchedule");
    	
    	// app is assigned in onCreate, so it is set whenever a command arrives.
    	if (app != null)
    	{
            Intent intent = new Intent(this, SAServiceProviderImpl.class);
            startService(intent);

        	// Both tasks go to the main-thread handler with delays counted from now: discovery
        	// starts at 1 s and the agent is stopped at 3 s, leaving about 2 s for a peer to be
        	// found and connected.
        	handler.postDelayed(new ConnectTask(this), 1000);
        	handler.postDelayed(new StopProviderTask(this), 3000);
    	}
    }

	@Override
	public IBinder onBind(Intent intent) 
	{
		// No binding is offered; clients start the service with intents.
		return null;
	}
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		app = (RetailModeApp)getApplication();
		if (logEnabled)Log.d("RetailModeService", "onCreate");
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		if (logEnabled)Log.d("RetailModeService", "onDestroy");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		if (logEnabled)Log.d("RetailModeService", "onStartCommand");
		
		if ( intent != null )
		{
			String action = intent.getAction();
			if (logEnabled)Log.d("RetailModeService", "onStartCommand " + action);
			
			if ( "action.alarm.start".equals(action) )
			{
				app.startAlarm();
			}
			else if ( "action.alarm.stop".equals(action) )
			{
				app.stopAlarm();
				
				stopSelf();
			}
			else if ( "action.alarm.schedule".equals(action) )
			{
				initSchedule();
			}
		}
		
		// START_STICKY has the system restart the service after it is killed, possibly with a null
		// intent, which the null check above skips.
		return START_STICKY;
	}
}
