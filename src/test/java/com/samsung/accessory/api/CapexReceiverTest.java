/*
 * Checks that a peer search through CapexReceiver finds the attached device's service only when
 * transport, profile id and role all fit. Each search builds the desired description, delivers
 * result code 102 with a Size of 1, and records the code and peer list given to onPeersFound.
 */
package com.samsung.accessory.api;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import kr.co.mivovex.retailmodeprovider.backend.DeviceTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CapexReceiverTest extends DeviceTestBase {
    private int result;
    private List peers;

    /**
     * The asserts read result right after this call returns, so the callback must run during send.
     */
    private void search(int transport, String profileId, SAServiceDescription.SARole role) {
        SAServiceDescription desired = new SAServiceDescription("p", "2.0", new ArrayList(), role, transport, profileId, 0, 0);
        Bundle size = new Bundle();
        size.putInt("Size", 1);
        new CapexReceiver(SAAdapter.getDefaultInstance(), null, desired, new SAAdapter.PeerRequestCallback() {
            @Override
            public void onPeersFound(int code, List found) {
                result = code;
                peers = found;
            }

            @Override
            public void onPeerStatusChanged(int status, List found) {
            }
        }).send(102, size);
    }

    @Test
    public void matchesTransportProfileAndOppositeRole() {
        search(2, WatchStandIn.PROFILE_ID, SAServiceDescription.SARole.PROVIDER);
        // Before "attach", no device is connected.
        assertEquals(SAAdapter.FINDPEER_DEVICE_NOT_CONNECTED, result);
        run("attach");
        // The profile id is upper-cased here and still matches, giving exactly one peer.
        search(2, WatchStandIn.PROFILE_ID.toUpperCase(), SAServiceDescription.SARole.PROVIDER);
        assertEquals(0, result);
        assertEquals(1, peers.size());
        // Only the transport differs, yet nothing is found.
        search(4, WatchStandIn.PROFILE_ID, SAServiceDescription.SARole.PROVIDER);
        assertEquals(SAAdapter.FINDPEER_SERVICE_NOT_FOUND, result);
        search(2, "/other", SAServiceDescription.SARole.PROVIDER);
        assertEquals(SAAdapter.FINDPEER_SERVICE_NOT_FOUND, result);
        // Only the role changes, and nothing is found, so the role must also fit.
        search(2, WatchStandIn.PROFILE_ID, SAServiceDescription.SARole.CONSUMER);
        assertEquals(SAAdapter.FINDPEER_SERVICE_NOT_FOUND, result);
    }
}
