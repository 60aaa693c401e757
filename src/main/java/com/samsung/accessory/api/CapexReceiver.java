/*
 * Handles the capability-exchange result started by getListOfPeerAgents. On result code 102 it
 * fetches the attached accessories from the adapter and keeps the services that match the desired
 * description. It wraps each match as a peer agent and reports the list, with a status code, to
 * the search's callback.
 */
package com.samsung.accessory.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAPeerAgent;

import java.util.ArrayList;
import java.util.List;

class CapexReceiver extends ResultReceiver
{

	/**
	 * The search criteria: transport id, profile id and role.
	 */
	private final SAServiceDescription mDesiredService;

	private final SAAdapter.PeerRequestCallback mPeerRequestCallback;

	final SAAdapter adapter;

	public CapexReceiver(SAAdapter adapter,Handler handler,	SAServiceDescription desiredService, SAAdapter.PeerRequestCallback peerRequestCallback)
	{
		super(handler);
		this.adapter = adapter;
		mDesiredService = desiredService;
		mPeerRequestCallback = peerRequestCallback;
	}

	protected void onReceiveResult(int resultCode,	Bundle resultData)
	{
		switch (resultCode)
		{
			case 102:
				synchronized(this)
				{
					List<SAPeerAgent> peerList = new ArrayList<SAPeerAgent>();
					// A "Size" of zero is reported as device-not-connected without fetching the
					// accessory list.
					int devCount = resultData.getInt("Size");
					if (devCount == 0)
					{
						mPeerRequestCallback.onPeersFound(
								SAAdapter.FINDPEER_DEVICE_NOT_CONNECTED,
								peerList);
						break;
					}
					// Below framework version 2 the legacy list is used; from version 2 on, the V2
					// entries are unwrapped into plain accessories so that one matching loop
					// serves both.
					List<SAAccessory> listOfAccessory = null;
					/* First check what API to use */
					if (SAAdapter.m_OnlyInstance.mSdkConfig.getFrameworkVersion() < 2)
					{
						/* Legacy Framework */
						listOfAccessory = adapter.getListOfSupportedDevices();
					}
					else
					{
						/* New Framework */
						listOfAccessory = new ArrayList<SAAccessory>();
						List<SAAccessoryV2> listOfV2Accessories = adapter
								.getListOfSupportedDevicesV2();
						if (listOfV2Accessories != null
								&& !listOfV2Accessories.isEmpty())
						{
							for (final SAAccessoryV2 accV2 : listOfV2Accessories)
							{
								listOfAccessory.add(accV2.getAccessory());
							}
						}
					}

					if (listOfAccessory != null && !listOfAccessory.isEmpty())
					{
						for (SAAccessory accessory : listOfAccessory)
						{
							List<SAServiceDescription> listOfService = accessory
									.getService();
							for (SAServiceDescription service : listOfService)
							{
								Log.d("SAAdapter", "Advertised: "
										+ service.getTransportId()
										+ service.getServiceProfileId()
										+ " desired: "
										+ mDesiredService.getTransportId()
										+ mDesiredService
												.getServiceProfileId());
								// Matches on equal transport ids, a case-insensitive profile id
								// match after trimming only the advertised id, and opposite roles.
								// For example, desired transport 2, "/sample", CONSUMER matches
								// advertised transport 2, " /SAMPLE", PROVIDER.
								if (service.getTransportId() == mDesiredService
										.getTransportId()
										&& service
												.getServiceProfileId()
												.trim()
												.equalsIgnoreCase(
														mDesiredService
																.getServiceProfileId())
										&& service.getRole() != mDesiredService
												.getRole())
								{
									Log.v("SAAdapter",
											"Matched a service:"
													+ service
															.getFriendlyName()
													+ "in Attached Device:"
													+ accessory.getName());
									/* Match!!! */
									peerList.add(SAPeerAgentAccessor
											.getDefault().makePeerAgent(
													service.getProviderId(),
													accessory,
													service.getContainerId(),
													service.getFriendlyName(),
													service.getAspVersion()));
								}
							}
						}
						// Accessories exist but nothing matched, so the code is 1794; otherwise
						// the code is 0 with the matches.
						if (peerList.size() == 0)
						{
							mPeerRequestCallback
									.onPeersFound(
											SAAdapter.FINDPEER_SERVICE_NOT_FOUND,
											peerList);
						}
						else
						{
							mPeerRequestCallback.onPeersFound(
									0,
									peerList);
						}
					}
					else
					{
						// A null or empty accessory list is reported as device-not-connected even
						// when "Size" was nonzero.
						mPeerRequestCallback.onPeersFound(
								SAAdapter.FINDPEER_DEVICE_NOT_CONNECTED,
								peerList);
					}
				}

				break;

			// Other codes are only logged, and the callback is not invoked.
			default:
				Log.i("SAAdapter", "Unknown result code");
				break;

		}

	}

}
