/*
 * A socket for the accessory framework that also handles file-transfer events, mostly by logging
 * them. Call initialize after construction: it builds the file-transfer object on the parent
 * agent, with this socket as its event listener, and it stores the connection listener. Incoming
 * transfer requests are accepted at once through that file-transfer object, and received data is
 * only logged. A lost service connection is logged and then passed to the stored listener so its
 * owner can react.
 */
package kr.co.mivovex.retailmodeprovider.backend;

import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;

public class SATestConnection extends SASocket implements SAFileTransfer.EventListener {
	/**
	 * Set by initialize and stays null until then.
	 */
	private SAFileTransfer fileTransfer = null;
	/**
	 * Set by initialize and told when the service connection is lost.
	 */
	private ConnectionListener listener = null;
	/**
	 * Gates every log call in this class.
	 */
	private static boolean DEBUG = true;
	
	/**
	 * Names the socket for the accessory framework, and both fields stay null until initialize
	 * runs.
	 */
	public SATestConnection() {
		super("SATestConnection");
		if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "Socket created");
	}
	
	/**
	 * Call this before any events arrive, because the transfer and connection-loss callbacks use
	 * both fields it sets. Passing this socket as the event listener routes transfer events back
	 * into the methods below.
	 */
	public void initialize(SAAgent parentAgent, ConnectionListener listener) {
		if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "SATestConnection.initialize()");
		this.fileTransfer = new SAFileTransfer(parentAgent, this);
		this.listener = listener;
	}

	@Override
	public void onError(int channelId, String errorMessage, int errorCode) {
		if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "<<< SATestConnection.onError()");
		if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    channelId : " + channelId); 
		if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    errorMessage : " + errorMessage); 
		// Only maps the code to a log label, with no recovery attempted here, and the connection
		// listener is not told.
		switch (errorCode) {
		case 2561:
			if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    errorCode : ERROR_CONNECTION_CLOSED");
			break;
		default:
			if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    errorCode : " + errorCode);
			break;
		}

	}

	@Override
	public void onProgressChanged(int transactionId, int progress) {
		if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "<<< SATestConnection.onProgressChanged()");
		if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    transactionId : " + transactionId); 
		if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    progress : " + progress); 
	}

	@Override
	public void onReceive(int channelId, byte[] data) {
		if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "<<< SATestConnection.onReceive()");
		if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    channelId : " + channelId); 
		// Decodes with the platform default charset, and the text is used only for logging.
		String strToUpdateUI = new String(data);
		// Long payloads are cut for the log: a 150-character string logs its first 97 characters
		// plus three dots, 100 in all, while strings of 100 or fewer characters are logged whole.
		if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    data : " + (strToUpdateUI.length() > 100? strToUpdateUI.substring(0, 97) + "..." : strToUpdateUI)); 
	}

	@Override
	public void onServiceConnectionLost(int reason) {
		if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "<<< SATestConnection.onServiceConnectionLost()");
		// Each known reason code gets its label logged, and any other code logs the raw number.
		switch (reason) {
		case 521:
			if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    reason : CONNECTION_LOST_DEVICE_DETACHED");
			break;
		case 513:
			if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    reason : CONNECTION_LOST_PEER_DISCONNECTED");
			break;
		case 522:
			if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    reason : CONNECTION_LOST_RETRANSMISSION_FAILED");
			break;
		case 512:
			if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    reason : CONNECTION_LOST_UNKNOWN_REASON");
			break;
		case 2048:
			if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    reason : ERROR_FATAL");
			break;
		default:
			if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    reason : " + reason);
			break;
		}
		// Reached for every reason, after logging, and needs initialize to have set the listener.
		listener.onConnectionLost(this);
	}

	@Override
	public void onTransferCompleted(int transactionId, String fileName,
			int errorCode) {
		if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "<<< SATestConnection.onTransferCompleted()");
		if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    transactionId : " + transactionId); 
		if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    fileName : " + fileName); 
		// Only logs the outcome, so neither success nor failure is reported onward.
		switch (errorCode) {
		case 0:
			if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    errorCode : ERROR_NONE");
			break;
		case 4:
			if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    errorCode : ERROR_PEER_AGENT_NO_RESPONSE");
			break;
		case 8:
			if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    errorCode : ERROR_PEER_AGENT_BUSY");
			break;
		case 9:
			if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    errorCode : ERROR_PEER_AGENT_REJECTED");
			break;
		case -1:
			if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    errorCode : ERROR_REQUEST_NOT_QUEUED");
			break;
		case 5:
			if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    errorCode : ERROR_CONNECTION_LOST");
			break;
		case 11:
			if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    errorCode : ERROR_SPACE_NOT_AVAILABLE");
			break;
		case 1:
			if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    errorCode : ERROR_CHANNEL_IO");
			break;
		case 3:
			if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    errorCode : ERROR_COMMAND_DROPPED");
			break;
		case 2:
			if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    errorCode : CONNECTION_LOST_DEVICE_DETACHED");
			break;
		default:
			if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    errorCode : " + errorCode);
			break;
		}
	}

	@Override
	public void onTransferRequested(int transactionId, String fileName) {
		if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "<<< SATestConnection.onTransferRequested()");
		if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    transactionId : " + transactionId); 
		if(DEBUG) Log.d("RetailModeService:SAConnectionTest", "    fileName : " + fileName); 
		if(DEBUG) Log.d("RetailModeService:SAConnectionTest", ">>> SAFileTransfer.receive()"); 
		// Accepts every request under the name the sender gave, with no check on the name or on
		// available space.
		this.fileTransfer.receive(transactionId, fileName);
	}

}
