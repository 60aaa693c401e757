/*
 * Handles the result of the adapter's framework binding. On connect it opens a framework client
 * connection and stores the returned id in mUniqueId, registers a death callback, builds the
 * proxy, and wakes the thread waiting in getDefaultAdapter. On disconnect it clears both fields
 * and notifies the app's end points.
 */
package com.samsung.accessory.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

class SAAdapterServiceConnection implements ServiceConnection
{
  final SAAdapter adapter;

  SAAdapterServiceConnection(final SAAdapter adapter)
  {
    this.adapter = adapter;
  }

  public void onServiceConnected(ComponentName name, IBinder service)
  {
    // For a null binder, or a framework call that fails, no proxy is set and the waiting thread is
    // not woken, so it fails at the end of its wait.
    if (service != null)
    {
      Log.d("SAAdapter", "SERVICE CONNECTED");
      ISAFrameworkManager frameworkService = ISAFrameworkManager.Stub.asInterface(service);
      if (frameworkService != null)
      {

        try
        {
          // The IncrUpdateReceiver given here receives every later incremental peer update for
          // this client.
          adapter.mUniqueId = frameworkService.makeFrameworkConnection(adapter.mContext.getPackageName(), new IncrUpdateReceiver(adapter,null));
          frameworkService.registerDeathCallback(new FrameworkDeathCallback(this));
        }
        catch (RemoteException e)
        {
          e.printStackTrace();
          return;
        }
      }
      // The proxy is set before notifyAll, so the woken thread in getDefaultAdapter finds it
      // non-null.
      adapter.mServiceConnectionProxy = new AccessoryServiceConnectionProxy(adapter.mContext, adapter.mContext.getPackageName(), adapter.mUniqueId,
          ISAFrameworkManager.Stub.asInterface(service));

      // notifyAll must hold the same monitor that getDefaultAdapter waits on.
      synchronized (SAAdapter.m_OnlyInstance)
      {
        /* Wake up any sleeping clients */
        SAAdapter.m_OnlyInstance.notifyAll();
        Log.i("SAAdapter", "onServiceConnected: Just notified");
      }

    }
  }

  public void onServiceDisconnected(ComponentName name)
  {
    Log.d("SAAdapter", "SERVICE DISCONNECTED");
    // With both cleared, the forwarders return their defaults and the next getDefaultAdapter binds
    // again.
    adapter.mServiceConnectionProxy = null;
    adapter.mUniqueId = 0;
    adapter.informAppOfRemoteServiceDeath();
  }

}
