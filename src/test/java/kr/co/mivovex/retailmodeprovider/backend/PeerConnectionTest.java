/*
 * Checks how the provider finds the watch, connects to it, loses it and connects again. Each test
 * passes phone commands such as attach, request, send, disconnect, detach, kill-framework and
 * "wait N" to run from DeviceTestBase. It then checks the returned log text for callback results,
 * or counts how often a connection was requested. The outcomes follow from the state kept by
 * FrameworkStandIn and WatchStandIn: a request with no watch attached throws, and a second
 * connection for the same local and peer key is refused. channelThreads finds threads by their
 * DataReceiver- prefix, so that one test can watch a lost connection's thread end.
 */
package kr.co.mivovex.retailmodeprovider.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.android.sdk.accessory.SAPeerAgent;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class PeerConnectionTest extends DeviceTestBase {

    /**
     * Picks, from every live thread that Thread.getAllStackTraces reports, those whose name starts
     * with "DataReceiver-". A test can then compare the list taken before a connection with the
     * one taken after.
     */
    private static List<Thread> channelThreads() {
        List<Thread> threads = new ArrayList<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("DataReceiver-")) threads.add(thread);
        }
        return threads;
    }

    @Test
    public void discoveryConnectsOnceWhileConnected() {
        String logs = run("launch", "attach", "wait 65");
        assertHas(logs, "result : PEER_AGENT_FOUND");
        assertHas(logs, "peerId : 201");
        assertHas(logs, "name : Watch stand-in");
        assertHas(logs, "result : CONNECTION_SUCCESS");
        // Exactly one request is made in the whole 65 seconds. The "Already requested" line shows
        // that a later discovery did not request a second time.
        assertEquals(1, count(logs, ">>> SAAgent.requestServiceConnection(peerAgent)"));
        assertHas(logs, "Already requested");
    }

    @Test
    public void incomingRequestIsAcceptedAndDataIsReceived() {
        String logs = run("attach", "request");
        assertHas(logs, "<<< SAServiceProviderImpl.onServiceConnectionRequested()");
        assertHas(logs, "result : CONNECTION_SUCCESS");
        assertTrue(logs.contains("Socket added"));
        // The text is 10 characters repeated 11 times, 110 in all. The log is expected to show
        // only the first 97 characters followed by "...".
        String text = "0123456789".repeat(11);
        logs = run("send hello", "send " + text);
        assertHas(logs, "data : hello");
        assertHas(logs, "data : " + text.substring(0, 97) + "...");
    }

    @Test
    public void requestWithoutWatchFails() {
        String logs = run("request");
        // FrameworkStandIn.request throws when no watch is attached, so the provider is never
        // started with a connection intent.
        assertEquals(0, count(logs, "<<< SAServiceProviderImpl.onServiceConnectionRequested()"));
    }

    @Test
    public void lostConnectionIsRequestedAgainByTheNextDiscovery() throws Exception {
        // Removing the threads that existed beforehand leaves only the one the new connection
        // opened. After the disconnect, that thread must end within a second.
        List<Thread> earlier = channelThreads();
        run("attach", "request");
        List<Thread> opened = channelThreads();
        opened.removeAll(earlier);
        String logs = run("disconnect");
        assertHas(logs, "reason : CONNECTION_LOST_PEER_DISCONNECTED");
        assertTrue(logs.contains("Socket removed"));
        assertEquals(1, opened.size());
        opened.get(0).join(1000);
        assertFalse(opened.get(0).isAlive());
        // After the loss, the next discovery within 5 seconds requests the connection again, and
        // does so once only.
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
    public void failedRequestIsRequestedAgainByTheNextDiscovery() {
        run("attach", "wait 2");
        // Reads the provider's private peerAgent while the watch is still attached, so that the
        // same peer can be handed back after the detach.
        SAPeerAgent peer = ReflectionHelpers.getField(SAServiceProviderImpl.instance, "peerAgent");
        run("detach");
        // A discovery response that comes late, for the watch that has just gone.
        SAServiceProviderImpl.instance.onFindPeerAgentResponse(peer, 0);
        assertHas(run("wait 0"), "result : CONNECTION_FAILURE_DEVICE_UNREACHABLE");
        String logs = run("attach", "wait 60");
        assertEquals(1, count(logs, ">>> SAAgent.requestServiceConnection(peerAgent)"));
        assertHas(logs, "result : CONNECTION_SUCCESS");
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
