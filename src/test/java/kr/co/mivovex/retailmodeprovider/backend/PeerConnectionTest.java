package kr.co.mivovex.retailmodeprovider.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PeerConnectionTest extends DeviceTestBase {

    @Test
    public void discoveryConnectsOnceWhileConnected() {
        String logs = run("launch", "attach", "wait 65");
        assertHas(logs, "result : PEER_AGENT_FOUND");
        assertHas(logs, "peerId : 201");
        assertHas(logs, "name : Watch stand-in");
        assertHas(logs, "result : CONNECTION_SUCCESS");
        assertEquals(1, count(logs, ">>> SAAgent.requestServiceConnection(peerAgent)"));
        assertHas(logs, "Already requested");
    }

    @Test
    public void incomingRequestIsAcceptedAndDataIsReceived() {
        String logs = run("attach", "request");
        assertHas(logs, "<<< SAServiceProviderImpl.onServiceConnectionRequested()");
        assertHas(logs, "result : CONNECTION_SUCCESS");
        assertTrue(logs.contains("Socket added"));
        String text = "0123456789".repeat(11);
        logs = run("send hello", "send " + text);
        assertHas(logs, "data : hello");
        assertHas(logs, "data : " + text.substring(0, 97) + "...");
    }

    @Test
    public void requestWithoutWatchFails() {
        String logs = run("request");
        assertEquals(0, count(logs, "<<< SAServiceProviderImpl.onServiceConnectionRequested()"));
    }

    @Test
    public void lostConnectionIsRequestedAgainByTheNextDiscovery() {
        String logs = run("attach", "request", "disconnect");
        assertHas(logs, "reason : CONNECTION_LOST_PEER_DISCONNECTED");
        assertTrue(logs.contains("Socket removed"));
        logs = run("wait 5");
        assertEquals(1, count(logs, ">>> SAAgent.requestServiceConnection(peerAgent)"));
        assertHas(logs, "result : CONNECTION_SUCCESS");
        logs = run("detach");
        assertHas(logs, "reason : CONNECTION_LOST_DEVICE_DETACHED");
        assertHas(logs, "SATestProvider onStartCommand android.accessory.device.action.DETACHED");
        logs = run("wait 60");
        assertHas(logs, "result : FINDPEER_DEVICE_NOT_CONNECTED");
    }

    @Test
    public void secondConnectionToTheSamePeerIsRefused() {
        run("attach", "request");
        String logs = run("wait 5");
        assertHas(logs, "result : CONNECTION_ALREADY_EXIST");
        assertHas(logs, "socket : null");
    }

    @Test
    public void peerStatusReachesTheRunningAgent() {
        String logs = run("wait 2", "attach", "detach");
        assertHas(logs, "result : PEER_AGENT_AVAILABLE");
        assertHas(logs, "result : PEER_AGENT_UNAVAILABLE");
        logs = run("wait 5", "attach");
        assertEquals(0, count(logs, "result : PEER_AGENT_AVAILABLE"));
    }

    @Test
    public void frameworkDeathIsReportedAndTheFrameworkIsBoundAgain() {
        String logs = run("attach", "request", "kill-framework");
        assertHas(logs, "errorCode : ERROR_FATAL");
        assertHas(logs, "reason : ERROR_FATAL");
        logs = run("wait 5");
        assertHas(logs, "result : PEER_AGENT_FOUND");
        assertHas(logs, "result : CONNECTION_SUCCESS");
    }
}
