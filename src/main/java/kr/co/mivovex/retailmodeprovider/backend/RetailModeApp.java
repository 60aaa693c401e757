/*
 * Application object that starts the background work when the process starts, and owns the single
 * repeating alarm that drives it. On creation it starts RetailModeService with the start action
 * and also starts the SAServiceProviderImpl agent service. The start action makes the service call
 * startAlarm, which sets an alarm that sends the schedule action to RetailModeService every
 * minute. startAlarm and stopAlarm share alarmIntent under lock, so only one alarm exists at a
 * time, and onTerminate cancels it.
 */
package kr.co.mivovex.retailmodeprovider.backend;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import java.util.List;

public class RetailModeApp extends Application
{
    /**
     * Gates every debug log line in this class.
     */
    private static boolean logEnabled = true;
    /**
     * Non-null exactly while an alarm set by startAlarm is active; read and written only inside
     * lock.
     */
    private PendingIntent alarmIntent;
    private Object lock = new Object();

    private boolean isServiceRunning()
    {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Looks at up to 1024 running services and matches RetailModeService by its full class
        // name.
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(1024);
        if (list == null || list.size() <= 0)
        {
            return false;
        }
        
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).service.getClassName().equals(RetailModeService.class.getName()))
            {
                return true;
            }
        }

        return false;
    }

    private void startServices()
    {
        Intent intent = new Intent();
        // The start action makes RetailModeService.onStartCommand call startAlarm on this object.
        intent.setClassName(this.getPackageName(), RetailModeService.class.getName());
        intent.setAction("action.alarm.start");
        startService(intent);
        
        intent = new Intent(this, SAServiceProviderImpl.class);
        startService(intent);
    }

    public void startAlarm()
    {
        if (logEnabled)
        {
            Log.d("RetailModeApp", "alarmStart");
        }

        synchronized(this.lock)
        {
            // Only the first call schedules; later calls do nothing until stopAlarm clears the
            // field, so repeated start actions never stack alarms.
            if (alarmIntent == null)
            {
                Intent intent = new Intent(this, RetailModeService.class);
                intent.setAction("action.alarm.schedule");
                alarmIntent = PendingIntent.getService(this, 10100, intent, 0);
                // First delivery 10 ms from now, then every 60 * 1000 = 60000 ms (one minute);
                // RTC_WAKEUP lets it fire while the device sleeps.
                long time = 10 + System.currentTimeMillis();
                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                am.setRepeating(AlarmManager.RTC_WAKEUP, time, 60 * 1000, alarmIntent);
            }
        }
    }
    
    public void stopAlarm()
    {
    	if (logEnabled)
        {
            Log.d("RetailModeApp", "alarmStop");
        }

        synchronized(this.lock)
        {
            if (alarmIntent != null)
            {
                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                am.cancel(alarmIntent);
                // Cleared so that a later startAlarm schedules a fresh alarm.
                alarmIntent = null;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (logEnabled) Log.d("RetailModeApp", "onConfigurationChanged");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        if (logEnabled) Log.d("RetailModeApp", "onCreate");
        
        // alarmIntent is still null while the application is being created, so either branch ends
        // in startServices and the services are started on every process launch.
        if (!isServiceRunning())
        {
            startServices();
        }
        else if (isServiceRunning() && alarmIntent == null)
        {
            startServices();
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        if (logEnabled) Log.d("RetailModeApp", "onLowMemory");
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        if (logEnabled) Log.d("RetailModeApp", "onTerminate");
        // Cancels the repeating alarm so no more schedule actions are sent.
        stopAlarm();
    }
}
