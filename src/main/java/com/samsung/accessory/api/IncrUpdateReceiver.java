/*
 * Receives the incremental peer updates registered with the framework connection. It rebuilds an
 * SAAccessoryV2 from the parceled bytes in the result bundle and turns that accessory's first
 * service into a peer agent. The agent goes, with a found or lost status, to every callback in
 * mCallbackMap whose search targets the opposite role of that service.
 */
package com.samsung.accessory.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAPeerAgent;

import java.util.ArrayList;
import java.util.List;

class IncrUpdateReceiver extends ResultReceiver
{
	final SAAdapter adapter;
	public IncrUpdateReceiver(SAAdapter adapter,Handler handler)
	{
		super(handler);
		this.adapter = adapter;
	}

	protected void onReceiveResult(int resultCode, Bundle resultData)
	{
		if(resultData != null)
		{
			byte[] data  = resultData.getByteArray("android.accessory.device.extra.Accessory");
			if(data != null)
			{
				Parcel parcel = null;
				SAAccessoryV2 accV2 = null;
				try
				{
					parcel = Parcel.obtain();
					// unmarshall leaves the read position at the end of the data, so it is reset
					// to 0 before createFromParcel reads.
					parcel.unmarshall(data, 0, data.length);
					parcel.setDataPosition(0);
					accV2 = SAAccessoryV2.CREATOR.createFromParcel(parcel);
				}
				finally
				{
					// The parcel is recycled in finally, even when createFromParcel throws.
					if(parcel != null)
					{
						parcel.recycle();
					}
					
				}
				
				if(accV2 != null && accV2.getAccessory() != null)
				{
					// Only the first advertised service is reported.
					SAServiceDescription service = (SAServiceDescription) accV2.getAccessory().getService().get(0);
					
					List<SAPeerAgent> peers = new ArrayList<SAPeerAgent>();
					peers.add(SAPeerAgentAccessor.getDefault().makePeerAgent(
							service.getProviderId(), accV2.getAccessory(),
							service.getContainerId(),
							service.getFriendlyName(), service.getAspVersion()));
					final String uid = service.getServiceProfileId();
					String mapKey = null;
					// The suffix is inverted relative to getListOfPeerAgents: a CONSUMER peer on
					// "/sample" gives "/sample_1", the key used by a non-consumer search for that
					// profile.
					if (service.getRole() == SAServiceDescription.SARole.CONSUMER)
					{
						mapKey = uid + "_1";
					}
					else
					{
						mapKey = uid + "_0";
					}

					
					// Code 105 gives 1 (found), 106 gives 2 (lost), and any other code leaves -1,
					// which is still passed to the callbacks.
					int status = -1;
					switch(resultCode)
					{
						case 105:
							Log.i("SAAdapter", "Peer found during Incr Update with profile ID  : "+ service.getServiceProfileId()); 
							status  = 1;
							break;
						case 106:
							status  = 2;
							Log.i("SAAdapter", "Peer Lost during Incr Update with profile ID  : "+ service.getServiceProfileId()); 
							break;
					}
					// With no registered search for the key, the update is dropped.
					List<SAAdapter.PeerRequestCallback> callbackList = (List<SAAdapter.PeerRequestCallback>) adapter.mCallbackMap.get(mapKey);
					if (callbackList != null)
					{
						for (SAAdapter.PeerRequestCallback callback : callbackList)
						{
							
							callback.onPeerStatusChanged(status,peers);
							
						}
					}

				}
				else
				{
					Log.i("SAAdapter", "Accessory  from framework is null ");
				}
				
				
			}
			
		}
	}

}
