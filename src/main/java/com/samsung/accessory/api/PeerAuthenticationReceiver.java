/*
 * Delivers the result of requestPeerAuthentication. The result code is ignored; the outcome
 * depends only on whether the bundle holds a signature array under "PEER_AGENT_SIGNATURE".
 */
package com.samsung.accessory.api;

import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAPeerAgent;

class PeerAuthenticationReceiver extends ResultReceiver
{
	private final SAAdapter.PeerAuthenticationCallback mPeerAuthenticationCallback;
	private final SAPeerAgent mRequestedAgent;

	public PeerAuthenticationReceiver(Handler handler,SAPeerAgent requestedAgent , SAAdapter.PeerAuthenticationCallback peerAuthenticationCallback)
	{
		super(handler);
		mRequestedAgent = requestedAgent;
		mPeerAuthenticationCallback = peerAuthenticationCallback;
	}

	protected void onReceiveResult(int resultCode, Bundle resultData)
	{
				
		Parcelable[] signatureArray = resultData.getParcelableArray("PEER_AGENT_SIGNATURE");
		if(signatureArray != null)
		{
			// Copies element by element, because getParcelableArray returns a Parcelable[] that
			// cannot be cast to Signature[] as a whole.
			Signature[] signatures = new Signature[signatureArray.length];
			for(int index = 0;index < signatureArray.length;index++)
			{
				
				signatures[index] = (Signature)signatureArray[index];
			}
			// When signatures are present the callback gets them with 0; otherwise it gets null
			// with -1.
			mPeerAuthenticationCallback.onPeerAuthenticationComplete(mRequestedAgent, signatures, 0);
		}
		else
		{
			Log.i("SAAdapter", "PeerAuthenticationReceiver onReceiveResult: Signature array is null.");
			mPeerAuthenticationCallback.onPeerAuthenticationComplete(mRequestedAgent, null, -1);
		}
		
		
	}

}
