/*
 * A single adapter object, shared across the process, binds to the accessory framework service and
 * passes agents' requests to it through the AIDL proxy in mServiceConnectionProxy. These requests
 * cover registration, peer search, connection setup, authentication and writes. getDefaultAdapter
 * must run first: it binds, blocks until SAAdapterServiceConnection sets mUniqueId and calls
 * notifyAll, then records the calling agent. releaseDefaultAdapter drops the agent and unbinds
 * once no agents remain. Most forwarding methods return null, false, 0 or an empty string when
 * there is no proxy, and on RemoteException they log it and call informAppOfRemoteServiceDeath.
 * Peer-search callbacks stay in mCallbackMap so that IncrUpdateReceiver can later report peers
 * found or lost.
 */
package com.samsung.accessory.api;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.Signature;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAdapterAccessor;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAConfigUtil;
import com.samsung.android.sdk.accessory.SAException;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SAAdapter
{
  /**
   * Length in milliseconds of the wait for the framework connection in getDefaultAdapter.
   */
  public static final int ACCESSORY_SERVICE_BIND_TIMEOUT = 10000;
  
  public static final String ACTION_ACCESSORY_SERVICE_CONNECTION_IND = "android.accessory.service.action.ACCESSORY_SERVICE_CONNECTION_IND";
  
  /**
   * Intent action that informAppOfRemoteServiceDeath sends to each of the app's service end
   * points.
   */
  public static final String ACTION_FRAMEWORK_DIED = "com.samsung.accessory.action.FRAMEWORK_DIED";
  
  public static final String ACTION_REGISTER_AFTER_INSTALL = "android.accessory.device.action.REGISTER_AFTER_INSTALL";
  
  /**
   * Code carried by every SAException thrown from getDefaultAdapter, and the code passed to
   * onPeersFound when getListOfPeerAgents receives no description or has no framework
   * connection.
   */
  public static final int ERROR_FATAL = 2048;
  
  public static final int ERROR_FINDPEER_DEVICE_ATTACHED_NO_DESIRED_SERVICE = 1796;
  
  public static final int ERROR_FINDPEER_NO_DESIRED_DEVICE = 1795;
  
  public static final String EXTRA_SERVICE_LOCAL_REGISTERED_KEY = "android.accessory.device.extra.ServiceProviderKey";
  
  public static final String EXTRA_SERVICE_PEER_KEY = "android.accessory.device.extra.ServiceConsumerKey";
  
  /**
   * CapexReceiver reports 1793 when the framework gives a zero size or no accessory list, and 1794
   * when accessories exist but none of them advertises a matching service.
   */
  public static final int FINDPEER_DEVICE_NOT_CONNECTED = 1793;
  
  public static final int FINDPEER_SERVICE_NOT_FOUND = 1794;
  
  private static final String TAG = "SAAdapter";
  
  /**
   * The transport values 1, 2, 4 and 8 are distinct single bits, so they can be combined with OR;
   * 255 sets all eight low bits.
   */
  public static final int TRANSPORT_ALL = 255;
  
  public static final int TRANSPORT_BLE = 4;
  
  public static final int TRANSPORT_BT = 2;
  
  public static final int TRANSPORT_NONE = 0;
  
  public static final int TRANSPORT_USB = 8;
  
  public static final int TRANSPORT_WIFI = 1;
  
  /**
   * Created lazily by getDefaultAdapter; its monitor also carries the wait/notify handshake with
   * SAAdapterServiceConnection.
   */
  static SAAdapter m_OnlyInstance;
  
  Context mContext;
  
  SASdkConfig mSdkConfig;
  
  AccessoryServiceConnectionProxy mServiceConnectionProxy;
  
  /**
   * Created once in the constructor and reused for every bindService and unbindService call, so
   * each unbind matches the binding it undoes.
   */
  ServiceConnection mServiceConn;
  
  /**
   * Client id returned by makeFrameworkConnection; 0 means not connected, and getDefaultAdapter
   * waits up to 10 seconds for it while it is 0.
   */
  long mUniqueId = 0L;
  
  /**
   * Maps a profile id plus a role suffix, for example "/sample_0", to the list of
   * PeerRequestCallback objects that searched for it.
   */
  final Map mCallbackMap = new HashMap();
  
  /**
   * Agents currently using the adapter; the framework binding is torn down when the last one is
   * released.
   */
  private final Set mAgentContexts = new HashSet();
  
  private SAAdapter()
  {
    this.mServiceConn = new SAAdapterServiceConnection(this);
  }
  
  static
  {
    // Runs once when the class loads, installing the accessor through which code in the sdk
    // package reaches this package-private adapter.
    SAAdapterAccessor.DEFAULT = new SAAdapterAccessorImpl();
  }
  
  static synchronized SAAdapter getDefaultAdapter(SAAgent agent)
    throws SAException
  {
    if (m_OnlyInstance == null) {
      m_OnlyInstance = new SAAdapter();
    }
    // Binding happens only while no proxy exists, so a later agent reuses the live connection and
    // is only added to mAgentContexts.
    if (m_OnlyInstance.mServiceConnectionProxy == null)
    {
      m_OnlyInstance.mContext = agent.getApplicationContext();
      try
      {
        // A failure to load the SDK configuration is reported the same way as a failed bind, as
        // ERROR_FATAL.
        m_OnlyInstance.mSdkConfig = new SASdkConfig(agent.getApplicationContext());
      }
      catch (SAException e)
      {
        Log.e("SAAdapter", "getDefaultAdapter: Service Connection Failed");
        throw new SAException(ERROR_FATAL, "Is the Samsung Accessory Service Framework installed?!");
      }
      synchronized (m_OnlyInstance)
      {
        // The intent names the service by the ISAFrameworkManager interface name, in the
        // framework's package.
        if (!m_OnlyInstance.mContext.bindService(new Intent(ISAFrameworkManager.class.getName()).setPackage(m_OnlyInstance.mSdkConfig.getFrameworkPackageName()), m_OnlyInstance.mServiceConn, Context.BIND_AUTO_CREATE))
        {
          Log.e("SAAdapter", "getDefaultAdapter: Service Connection Failed");
          throw new SAException(ERROR_FATAL, "Is the Samsung Accessory Service Framework installed?!");
        }
        try
        {
          Log.i("SAAdapter", "getDefaultAdapter: About start waiting");
          // wait releases the instance monitor so onServiceConnected can enter it and call
          // notifyAll; it waits once, for at most 10 seconds, so a connection that never comes
          // (or needs this very thread) ends in the error below instead of a wait without end.
          if (m_OnlyInstance.mUniqueId == 0L) {
            m_OnlyInstance.wait(ACCESSORY_SERVICE_BIND_TIMEOUT);
          }
          // mUniqueId and the proxy are set in the same callback, so a null proxy here means the
          // bind produced no usable service in time.
          if (m_OnlyInstance.mServiceConnectionProxy == null) {
            throw new SAException(ERROR_FATAL, "Unable to bind to Samsung Accessory Service!");
          }
        }
        catch (InterruptedException e)
        {
          throw new SAException(ERROR_FATAL, e);
        }
        Log.i("SAAdapter", "getDefaultAdapter: Woken up , Service Connected");
      }
    }
    // Because this is a set, adding the same agent twice keeps one entry, and a single release
    // removes it.
    m_OnlyInstance.mAgentContexts.add(agent);
    return m_OnlyInstance;
  }
  
  static SAAdapter getDefaultInstance()
  {
    return m_OnlyInstance;
  }
  
  final List getListOfSupportedDevices()
  {
    try
    {
      if (this.mServiceConnectionProxy != null)
      {
        // Legacy framework call; CapexReceiver uses it when the framework version is below 2.
        return this.mServiceConnectionProxy.getService().getSupportedDevices(this.mServiceConnectionProxy.getClientId());
      }
    }
    catch (RemoteException e)
    {
      Log.e("SAAdapter", e.getMessage());
      informAppOfRemoteServiceDeath();
    }
    return null;
  }
  
  final List getListOfSupportedDevicesV2()
  {
    try
    {
      if (this.mServiceConnectionProxy != null)
      {
        // Version 2 call; CapexReceiver unwraps each SAAccessoryV2 entry with getAccessory.
        return this.mServiceConnectionProxy.getService().getSupportedDevicesV2(this.mServiceConnectionProxy.getClientId());
      }
    }
    catch (RemoteException e)
    {
      Log.e("SAAdapter", e.getMessage());
      informAppOfRemoteServiceDeath();
    }
    return null;
  }
  
  /**
   * Starts each service end point class listed in the app's configuration with
   * ACTION_FRAMEWORK_DIED, so every end point learns that the framework connection is gone.
   */
  final void informAppOfRemoteServiceDeath()
  {
    SAConfigUtil defultInstance = SAConfigUtilAccessor.getDefault().getDefultInstance(this.mContext);
    Iterator localIterator = SAConfigUtilAccessor.getDefault().getListOfServiceEndPoints(defultInstance).iterator();
    while (localIterator.hasNext())
    {
      Intent localIntent = new Intent(ACTION_FRAMEWORK_DIED);
      localIntent.setClassName(this.mContext, (String)localIterator.next());
      this.mContext.getApplicationContext().startService(localIntent);
    }
  }
  
  SAAccessory addDevice(int paramInt, String paramString)
  {
    return null;
  }
  
  void cleanUponAppCrash()
  {
    tearServiceConnection();
  }
  
  boolean closeServiceConnection(String connectionId)
  {
    try
    {
      // Checks this instance's proxy but calls through m_OnlyInstance; the two are the same object
      // while the singleton is the only adapter.
      if ((m_OnlyInstance != null) && (this.mServiceConnectionProxy != null) && (this.mServiceConnectionProxy.getService() != null))
      {
        return m_OnlyInstance.mServiceConnectionProxy.getService().closeServiceConnection(m_OnlyInstance.mServiceConnectionProxy.getClientId(), connectionId);
      }
    }
    catch (RemoteException e)
    {
      Log.e("SAAdapter", e.getMessage());
      informAppOfRemoteServiceDeath();
    }
    return false;
  }
  
  boolean deregisterServiceProvider(String providerId)
  {
    try
    {
      if (this.mServiceConnectionProxy != null)
      {
        return this.mServiceConnectionProxy.getService().deregisterComponent(this.mServiceConnectionProxy.getClientId(), providerId);
      }
    }
    catch (RemoteException e)
    {
      Log.e("SAAdapter", e.getMessage());
      informAppOfRemoteServiceDeath();
    }
    return false;
  }
  
  List getAttachedDeviceList(int transportType)
  {
    try
    {
      if (this.mServiceConnectionProxy != null)
      {
        return this.mServiceConnectionProxy.getService().getAttachedDevices(this.mServiceConnectionProxy.getClientId(), transportType);
      }
    }
    catch (RemoteException e)
    {
      Log.e("SAAdapter", e.getMessage());
      informAppOfRemoteServiceDeath();
    }
    return null;
  }
  
  AccessoryServiceConnectionProxy getConnectionProxy()
  {
    if (this.mServiceConnectionProxy != null) {
      return this.mServiceConnectionProxy;
    }
    return null;
  }
  
  int getLastErrorCode()
  {
    try
    {
      if ((this.mServiceConnectionProxy != null) && (this.mServiceConnectionProxy.getService() != null))
      {
        return this.mServiceConnectionProxy.getService().getLastError(this.mServiceConnectionProxy.getClientId());
      }
    }
    catch (RemoteException e)
    {
      Log.e("SAAdapter", e.getMessage());
      informAppOfRemoteServiceDeath();
    }
    // Returns 0 when there is no service or the remote call fails.
    return 0;
  }
  
  /**
   * Stores the callback and then asks the framework to start a capability exchange; the answer
   * arrives later in CapexReceiver. The key suffix is "_0" for a CONSUMER search and "_1"
   * otherwise, so "/sample" searched as consumer gives "/sample_0". IncrUpdateReceiver builds the
   * suffix from the found peer's role the opposite way, so updates about a provider peer reach
   * consumer searches.
   */
  synchronized void getListOfPeerAgents(SAServiceDescription description, long reqTimeOut, PeerRequestCallback callback)
  {
    Log.d("SAAdapter", "in getListOfPeerAgents()");
    if (description == null || this.mServiceConnectionProxy == null)
    {
      // Without a description, or without a framework connection (torn down or died), nothing is
      // sent to the framework; the callback is answered at once with ERROR_FATAL and an empty list.
      callback.onPeersFound(ERROR_FATAL, new ArrayList());
    }
    else
    {
      List callbackList = new ArrayList();
      String serviceProfileId = description.getServiceProfileId();
      String mapKey;
      if (description.getRole() == SAServiceDescription.SARole.CONSUMER) {
        mapKey = serviceProfileId + "_0";
      } else {
        mapKey = serviceProfileId + "_1";
      }
      if (this.mCallbackMap.containsKey(mapKey)) {
        callbackList = (List)this.mCallbackMap.get(mapKey);
      }
      // A callback registered twice under one key appears twice in the list and is invoked twice
      // by IncrUpdateReceiver.
      callbackList.add(callback);
      this.mCallbackMap.put(mapKey, callbackList);
      Log.d("SAAdapter", "Desired: " + description.getTransportId() + description.getServiceProfileId());
      // The receiver keeps the description and callback so that matching happens locally when the
      // framework replies.
      CapexReceiver localCapexReceiver = new CapexReceiver(this, null, description, callback);
      try
      {
        // The timeout is forwarded to the framework unchanged.
        this.mServiceConnectionProxy.getService().initiateCapabilityExchange(this.mServiceConnectionProxy.getClientId(), description, reqTimeOut, localCapexReceiver);
      }
      catch (RemoteException e)
      {
        Log.e("SAAdapter", e.getMessage());
        informAppOfRemoteServiceDeath();
      }
    }
  }
  
  String getPackageName(String paramString)
  {
    try
    {
      String str = "";
      // The empty string stands for both "not connected" and, below, a failed remote call.
      if ((m_OnlyInstance != null) && (this.mServiceConnectionProxy != null) && (this.mServiceConnectionProxy.getService() != null)) {
        str = m_OnlyInstance.mServiceConnectionProxy.getService().getPackageName(m_OnlyInstance.mServiceConnectionProxy.getClientId(), paramString);
      }
      return str;
    }
    catch (RemoteException e)
    {
      Log.e("SAAdapter", e.getMessage());
      informAppOfRemoteServiceDeath();
    }
    return "";
  }
  
  SASdkConfig getSdkConfiguration()
  {
    // Requires getDefaultAdapter to have run, since it reads the config through m_OnlyInstance.
    return m_OnlyInstance.mSdkConfig;
  }
  
  List getServicesRegistered(int transportType)
  {
    try
    {
      if (this.mServiceConnectionProxy != null)
      {
        return this.mServiceConnectionProxy.getService().getServicesRegistered(this.mServiceConnectionProxy.getClientId(), transportType);
      }
    }
    catch (RemoteException e)
    {
      Log.e("SAAdapter", e.getMessage());
      informAppOfRemoteServiceDeath();
    }
    return null;
  }
  
  boolean makeServiceConnectionAtomic(SAAdapter adapter, SAAccessory paramSAAccessory, String paramString1, String paramString2, List paramList1, List paramList2, ResultReceiver paramResultReceiver, ConnectionRequestCallback paramConnectionRequestCallback)
  {
    try
    {
      // Wraps the callback so the framework's result code 100 or 101 becomes a connection id or
      // null.
      ConnectionReceiver localConnectionReceiver = new ConnectionReceiver(paramConnectionRequestCallback);
      if ((this.mServiceConnectionProxy != null) && (this.mServiceConnectionProxy.getService() != null))
      {
        // The boolean is only the framework's immediate reply; the connection id arrives later
        // through localConnectionReceiver.
        return getConnectionProxy().getService().createServiceConnection(getConnectionProxy().getClientId(), paramSAAccessory.getId(), paramString1, paramString2, localConnectionReceiver, paramList1, paramList2, paramResultReceiver);
      }
    }
    catch (RemoteException e)
    {
      Log.e("SAAdapter", e.getMessage());
      informAppOfRemoteServiceDeath();
    }
    return false;
  }
  
  /**
   * On framework version 2 or higher the description is wrapped in SAServiceDescriptionV2 and sent
   * through registerComponentExt; older frameworks get registerComponent. Returns the framework's
   * id, or "" when there is no proxy or the call fails.
   */
  String register(SAServiceDescription description)
  {
    String result;
    if (m_OnlyInstance.mSdkConfig.getFrameworkVersion() >= 2)
    {
      Log.i("SAAdapter", "register('" + description.getFriendlyName() + "') :  on NEW Accessory Framework");
      result = register(new SAServiceDescriptionV2(description));
    }
    else
    {
      Log.i("SAAdapter", "register('" + description.getFriendlyName() + "') :  on LEGACY Accessory Framework");
      try
      {
        if (this.mServiceConnectionProxy != null) {
          return this.mServiceConnectionProxy.getService().registerComponent(this.mServiceConnectionProxy.getClientId(), description);
        }
      }
      catch (RemoteException e)
      {
        Log.e("SAAdapter", e.getMessage());
        informAppOfRemoteServiceDeath();
      }
      result = "";
    }
    return result;
  }
  
  String register(SAServiceDescriptionV2 descriptionV2)
  {
    try
    {
      if (this.mServiceConnectionProxy != null)
      {
        return this.mServiceConnectionProxy.getService().registerComponentExt(this.mServiceConnectionProxy.getClientId(), descriptionV2);
      }
    }
    catch (RemoteException e)
    {
      Log.e("SAAdapter", e.getMessage());
      informAppOfRemoteServiceDeath();
      return "";
    }
    return "";
  }
  
  void releaseDefaultAdapter(SAAgent agent)
  {
    synchronized (m_OnlyInstance)
    {
      // Teardown happens only when this agent was present and was the last one; releasing an agent
      // that was never added changes nothing.
      if (m_OnlyInstance.mAgentContexts.remove(agent) && m_OnlyInstance.mAgentContexts.isEmpty())
      {
        Log.i("SAAdapter", "Ending Framework connection & unbinding from Accessory Frameowrk");
        tearServiceConnection();
      }
    }
  }
  
  void requestPeerAuthentication(SAPeerAgent peerAgent, String containerId, String nonce, PeerAuthenticationCallback callback)
  {
    Log.d("SAAdapter", "requestPeerAuthentication()");
    try
    {
      PeerAuthenticationReceiver localPeerAuthenticationReceiver = new PeerAuthenticationReceiver(null, peerAgent, callback);
      // When not connected the request is dropped and the callback is never invoked.
      if ((m_OnlyInstance != null) && (this.mServiceConnectionProxy != null) && (this.mServiceConnectionProxy.getService() != null)) {
        m_OnlyInstance.mServiceConnectionProxy.getService().sendAppAuthenticateRequest(m_OnlyInstance.mServiceConnectionProxy.getClientId(), peerAgent.getPeerId(), containerId, nonce, peerAgent.getAccessoryId(), localPeerAuthenticationReceiver);
      }
    }
    catch (RemoteException e)
    {
      Log.e("SAAdapter", e.getMessage());
      informAppOfRemoteServiceDeath();
    }
  }
  
  SAServiceDescription retrieveServiceProviderDescription(String providerId)
  {
    try
    {
      if (this.mServiceConnectionProxy != null)
      {
        return this.mServiceConnectionProxy.getService().retrieveServiceDescription(this.mServiceConnectionProxy.getClientId(), providerId);
      }
    }
    catch (RemoteException e)
    {
      Log.e("SAAdapter", e.getMessage());
      informAppOfRemoteServiceDeath();
    }
    return null;
  }
  
  /**
   * Returns the framework's connection id, or null when it answers null or "" (that case is logged
   * with both keys and the accessory id), when not connected, or when the call fails.
   */
  String serviceConnectionAcceptAtomic(SAPeerAgent paramSAPeerAgent, String paramString1, String paramString2, boolean paramBoolean, List paramList1, List paramList2, ResultReceiver paramResultReceiver)
  {
    try
    {
      if ((this.mServiceConnectionProxy != null) && (this.mServiceConnectionProxy.getService() != null))
      {
        String str = getConnectionProxy().getService().serviceConnectionResponse(getConnectionProxy().getClientId(), SAPeerAgentAccessor.getDefault().getAccessoryId(paramSAPeerAgent), paramString1, paramString2, paramBoolean, paramList1, paramList2, paramResultReceiver);
        if ((str == null) || (str.length() == 0))
        {
          Log.e("SAAdapter", "Connection failed for local key:" + paramString1 + " Remote Key:" + paramString2 + "for device:" + SAPeerAgentAccessor.getDefault().getAccessoryId(paramSAPeerAgent));
          return null;
        }
        return str;
      }
    }
    catch (RemoteException e)
    {
      Log.e("SAAdapter", e.getMessage());
      informAppOfRemoteServiceDeath();
    }
    return null;
  }
  
  /**
   * Asks the framework to end this client's connection, then unbinds and clears the proxy and id
   * whatever the remote result, so the next getDefaultAdapter binds again. Returns the framework's
   * answer, or false when not connected or when the call fails.
   */
  boolean tearServiceConnection()
  {
    boolean bool = false;
    try
    {
      if ((this.mServiceConnectionProxy != null) && (this.mServiceConnectionProxy.getService() != null)) {
        bool = this.mServiceConnectionProxy.getService().tearFrameworkConnection(this.mServiceConnectionProxy.getClientId());
      }
    }
    catch (RemoteException e)
    {
      Log.e("SAAdapter", e.getMessage());
      informAppOfRemoteServiceDeath();
    }
    m_OnlyInstance.mContext.unbindService(this.mServiceConn);
    m_OnlyInstance.mServiceConnectionProxy = null;
    this.mUniqueId = 0L;
    return bool;
  }
  
  boolean unRegisterServiceProvider(String providerId)
  {
    try
    {
      if (this.mServiceConnectionProxy != null)
      {
        return this.mServiceConnectionProxy.getService().deregisterComponent(this.mServiceConnectionProxy.getClientId(), providerId);
      }
    }
    catch (RemoteException e)
    {
      Log.e("SAAdapter", e.getMessage());
      informAppOfRemoteServiceDeath();
    }
    return false;
  }
  
  /**
   * Unlike the other forwarders, this one throws RemoteException when disconnected and rethrows
   * remote failures after notifying the end points, so the caller always sees a failed write.
   */
  boolean write(String connectionId, long channelId, byte[] data)
    throws RemoteException
  {
    if ((m_OnlyInstance == null) || (this.mServiceConnectionProxy == null) || (this.mServiceConnectionProxy.getService() == null))
    {
      throw new RemoteException("Write Failed.Samsung Accessory Framework is not connected/has died.");
    }
    try
    {
      // The remote call takes the long before the string, the reverse of this method's parameter
      // order.
      return m_OnlyInstance.mServiceConnectionProxy.getService().write(m_OnlyInstance.mServiceConnectionProxy.getClientId(), channelId, connectionId, data);
    }
    catch (RemoteException e)
    {
      Log.e("SAAdapter", e.getMessage());
      informAppOfRemoteServiceDeath();
      throw e;
    }
  }

  /**
   * Callback to send the connection status to application which requested for establishing connection  
   */
  public interface ConnectionRequestCallback {

	/**
	 * Called when there is a status on connection establishment
	 * 
	 * 
	 * @param connectionId
	 *            is String
	 *            value is connection id if connection is established successfully, else it is null
	 *            
	 */
	void onConnectionStatusAvailable(String connectionId);
  }

  /**
   * Callback to send the signature as part of peer authentication
   */
  public interface PeerAuthenticationCallback {
	
	/**
	 * Called when there is an authentication result available
	 * 
	 * 
	 * @param peerAgent
	 *            is SAPeerAgent 
	 * 
	 * @param array
	 *            is non-null if authentication is successful
	 * @param errorCode
	 *            0 on success, -1 if no signature was received
	 */
	void onPeerAuthenticationComplete(SAPeerAgent peerAgent, Signature[] array, int errorCode);

  }

  /**
   * Implemented by callers of getListOfPeerAgents and kept in mCallbackMap; CapexReceiver calls
   * onPeersFound with the search result, and IncrUpdateReceiver calls onPeerStatusChanged on each
   * later change.
   */
  public interface PeerRequestCallback {

	
	/*
	 * Called with the result of a peer search
	 * 
	 * 
	 * @param result
	 *            is FINDPEER_DEVICE_NOT_CONNECTED if there is no device connected <br>
	 *            FINDPEER_SERVICE_NOT_FOUND if there is no desired service found <br>
	 *            ERROR_FATAL if no service description was given <br>
	 *            0 if matched peers were found 
	 * 
	 * @param peerAgents
	 *           list of the peer agents is returned as peerAgents
	 */
	void onPeersFound(int result, List peerAgents);
	
	/**
	 * Called when a peer is found or lost during an incremental update
	 * 
	 * @param status
	 *            1 if the peer was found, 2 if it was lost, -1 otherwise
	 * 
	 * @param peerAgents
	 *           list of the peer agents is returned as peerAgents
	 */
	void onPeerStatusChanged(int status, List peerAgents);

  }
}
