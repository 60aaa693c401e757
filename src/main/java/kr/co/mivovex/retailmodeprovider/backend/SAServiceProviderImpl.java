/*
 * Accessory agent built on SAAgent, registered under the name "SATestProvider" with
 * SATestConnection as its socket class. When created it registers ProviderReceiver for the
 * ftconnection broadcast and starts RetailModeService with the start action. ConnectTask calls
 * connect through the static instance to start peer discovery. The first peer reported is asked
 * for a service connection and kept in peerAgent, so later discovery responses are ignored until
 * the request fails or onConnectionLost clears it. Every incoming connection request is accepted,
 * and each socket handed back is initialized with this agent and kept in socket. Most other
 * callbacks only log.
 */
package kr.co.mivovex.retailmodeprovider.backend;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAccessory;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.util.Set;

public class SAServiceProviderImpl extends SAAgent implements ConnectionListener 
{
    static boolean logEnabled = true;

    private SA saManager                     = null;
    /**
     * Peer that a connection has been requested from; while non-null, onFindPeerAgentResponse
     * sends no new request. Cleared when the request fails or the connection is lost.
     */
    private SAPeerAgent peerAgent            = null;
    /**
     * Connection kept from the latest onServiceConnectionResponse; reset to null in
     * onConnectionLost.
     */
    private SATestConnection socket          = null;    

    /**
     * One receiver per agent instance, registered in onCreate after initialization succeeds and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver ftReceiver = new ProviderReceiver(this);
    
    /**
     * Assigned by the constructor and never cleared by this class, so it holds the most recently
     * constructed agent; ConnectTask reaches the agent through it.
     */
    public static SAServiceProviderImpl instance;

    /**
     * Logs the peer's identifiers and then its accessory's address, ids, name and transport type;
     * a null peer stops after the first line.
     */
    private void logPeerAgent(SAPeerAgent peerAgent)
    {
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    peerAgent : " + peerAgent);
        if (peerAgent == null) return;
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "        accessoryId : " + peerAgent.getAccessoryId());        
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "        appName : " + peerAgent.getAppName());
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "        containerId : " + peerAgent.getContainerId());
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "        maxAllowedDataSize : " + peerAgent.getMaxAllowedDataSize());
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "        peerId : " + peerAgent.getPeerId());
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "        profileVersion : " + peerAgent.getProfileVersion());        
        
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "        accessory : " + peerAgent.getAccessory());
        SAPeerAccessory accessory = peerAgent.getAccessory();
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "            address : " + accessory.getAddress());
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "            id : " + accessory.getId());
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "            name : " + accessory.getName());
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "            productId : " + accessory.getProductId());
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "            transportType : " + accessory.getTransportType());
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "            vendorId : " + accessory.getVendorId());
    }
    
    /**
     * Starts peer discovery; results come back through onFindPeerAgentResponse, where the
     * connection request is made.
     */
    public void connect() {
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "### Try to connect ###");
        findPeerAgents();
    }
    
    /**
     * Called as the ConnectionListener when the connection drops; clearing both fields lets the
     * next discovery response request a new connection.
     */
    @Override
    public void onConnectionLost(SATestConnection socket) {
        this.socket = null;
        peerAgent = null;
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "Socket removed : " + socket);
    }        
        
    public SAServiceProviderImpl() 
    {
        // The name and socket class go to SAAgent; the socket class is what makes the cast in
        // onServiceConnectionResponse hold.
        super("SATestProvider", SATestConnection.class);
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "SAServiceProviderImpl()");
        
        // Each construction overwrites the static reference.
        instance = this;
    }
  
    @Override
    protected void onAuthenticationResponse(SAPeerAgent peerAgent, Signature[] signatures, int errorCode) 
    {
        // Only logs; the signatures and error code are not used.
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "<<< SAServiceProviderImpl.onAuthenticationResponse()");
        logPeerAgent(peerAgent);
    }
    
    @Override
    public IBinder onBind(Intent intent) 
    {
        // Nothing is bound here: the method logs the binding intent and returns a null binder
        // without calling the base class.
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "<<< SAServiceProviderImpl.onBind()");
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "action : " + intent.getAction());
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "###### Intent arrived ######");
        
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            Set<String> extra_keys = extras.keySet();
            for(String key : extra_keys)
            {
                // Each extra is printed as [key] value.
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "[" + key + "] " + extras.get(key));
            }
        }
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "###### Intent end ######");
        
        return null;
    }
    
    @Override
    public void onCreate() 
    {
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "<<< SAServiceProviderImpl.onCreate()");
        // The base agent is created before any of this class's setup.
        super.onCreate();
        
        saManager = new SA();
        try {
            // SsdkUnsupportedException is logged and returns early with the service still running
            // but without the receiver or the RetailModeService start; any other exception is
            // logged and stops the service instead.
            saManager.initialize(this);
            saManager.isFeatureEnabled(0);
        } catch (SsdkUnsupportedException e) {
            if (logEnabled) Log.e("RetailModeService:SAServiceProviderImpl", "SAccessory package is not supported: " + e.getMessage());
            return;
        } catch (Exception e) {
            if (logEnabled) Log.e("RetailModeService:SAServiceProviderImpl", "Cannot initialize SAccessory package.");
            e.printStackTrace();            
            stopSelf();            
            return;
        }
        
        // Listens for the ftconnection action; ProviderReceiver logs each such broadcast and sends
        // it out again.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.accessory.ftconnection");        
        registerReceiver(ftReceiver, filter);
        
        // Starting RetailModeService with the start action here means the alarm is ensured
        // whenever the agent is created, including when the alarm's own schedule action creates
        // it; startAlarm ignores the call if the alarm is already set.
        try {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), RetailModeService.class.getName());
            intent.setAction("action.alarm.start");
            startService(intent);
            
        } catch ( Exception e )
        {
            // A failure to start the service is only logged, so agent creation still completes.
            if (logEnabled) Log.e("RetailModeService:SAServiceProviderImpl", "startRetailModeService error " + e.getMessage());
        }
    }
    
    @Override
    public void onDestroy()
    {
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "<<< SAServiceProviderImpl.onDestroy()");

        // Unregistered before the base class tears the agent down; it is not registered when
        // onCreate returned early.
        try {
            unregisterReceiver(ftReceiver);
        } catch (IllegalArgumentException e) {
            if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "Receiver was not registered");
        }
        super.onDestroy();
    }
    
    @Override
    protected void onError(String errorMessage, int errorCode) 
    {
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "<<< SAServiceProviderImpl.onError()");
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    errorMessage : " + errorMessage);
        // Only logs: codes 1025, 2048 and 2049 get the names shown, any other code is printed as a
        // number, and no recovery is attempted.
        switch (errorCode) 
        {
            case 1025:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    errorCode : ERROR_CONNECTION_INVALID_PARAM");
                break;
            
            case 2048:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    errorCode : ERROR_FATAL");
                break;
            
            case 2049:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    errorCode : ERROR_SDK_NOT_INITIALIZED");
                break;
            
            default:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    errorCode : " + errorCode);
                break;
        }
    }
    
    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) 
    {
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "<<< SAServiceProviderImpl.onFindPeerAgentResponse()");
        // The result only picks the log text; whether to connect depends only on the peer passed
        // in and on peerAgent.
        switch (result) 
        {
            case 0:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    result : PEER_AGENT_FOUND");
                break;
            
            case 3085:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    result : FINDPEER_DUPLICATE_REQUEST");
                break;
                
            case 1793:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    result : FINDPEER_DEVICE_NOT_CONNECTED");
                break;
                
            case 1794:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    result : FINDPEER_SERVICE_NOT_FOUND");
                break;
            
            default:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    result : " + result);
                break;
        }
        logPeerAgent(peerAgent);
        
        // At most one request per agent: if discovery reports peer A and then peer B, only A is
        // asked to connect.
        if (this.peerAgent != null) 
        {
            if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "Already requested");
        } 
        else 
        {
            if (peerAgent != null) 
            {
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", ">>> SAAgent.requestServiceConnection(peerAgent)");
                // The outcome arrives in onServiceConnectionResponse; storing the peer makes
                // further discovery responses skip the request.
                requestServiceConnection(peerAgent);

                this.peerAgent = peerAgent;
            }
        }
    }
    
    @Override
    protected void onPeerAgentUpdated(SAPeerAgent peerAgent, int result) 
    {
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "<<< SAServiceProviderImpl.onPeerAgentUpdated()");
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    errorMessage : " + peerAgent);
        // Availability changes are logged only and do not touch peerAgent or socket.
        switch (result) 
        {
            case 1:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    result : PEER_AGENT_AVAILABLE");
                break;
                
            case 2:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    result : PEER_AGENT_UNAVAILABLE");
                break;
            
            default:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    result : " + result);
                break;
        }
        logPeerAgent(peerAgent);
    }
    
    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) 
    {
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "<<< SAServiceProviderImpl.onServiceConnectionRequested()");
        logPeerAgent(peerAgent);
        
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", ">>> SAAgent.acceptServiceConnectionRequest(peerAgent)");
        // Every incoming request is accepted after the peer is logged.
        acceptServiceConnectionRequest(peerAgent);
    }
    
    @Override
    protected void onServiceConnectionResponse(SASocket thisConnection, int result) 
    {
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "<<< SAServiceProviderImpl.onServiceConnectionResponse()");
        if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    socket : " + thisConnection);
        // The result selects the log text; the socket below is kept whenever one is passed,
        // whatever the result, and a failed request without one clears peerAgent.
        switch (result) 
        {
            case 0:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    result : CONNECTION_SUCCESS");
                break;
                
            case 1029:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    result : CONNECTION_ALREADY_EXIST");
                break;
            
            case 1028:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    result : CONNECTION_FAILURE_DEVICE_UNREACHABLE");
                break;
                
            case 1033:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    result : CONNECTION_FAILURE_INVALID_PEERAGENT");
                break;
                
            case 1280:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    result : CONNECTION_FAILURE_NETWORK");
                break;
                
            case 1030:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    result : CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE");
                break;
                
            case 1031:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    result : CONNECTION_FAILURE_PEERAGENT_REJECTED");
                break;
                
            case 1037:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    result : CONNECTION_FAILURE_SERVICE_LIMIT_REACHED");
                break;
            
            default:
                if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "    result : " + result);
                break;
        }
        if (thisConnection != null) 
        {
            // The cast relies on SATestConnection being the socket class given to the constructor.
            SATestConnection conn = (SATestConnection)thisConnection;
            // This agent is passed as both arguments; it is also the ConnectionListener whose
            // onConnectionLost clears socket and peerAgent.
            conn.initialize(this, this);
            // Overwrites any earlier socket, so only the latest connection is kept.
            socket = conn;
            if (logEnabled) Log.d("RetailModeService:SAServiceProviderImpl", "Socket added   : " + conn);
        }
        else if (result != 1029)
        {
            // No connection was made, so the next discovery response may request one again; an
            // existing connection keeps the request done.
            peerAgent = null;
        }
    }

}
