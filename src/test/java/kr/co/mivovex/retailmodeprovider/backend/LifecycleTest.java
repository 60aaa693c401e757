/*
 * Checks the app's start-up and alarm cycle: launching, booting, the repeating connection attempt
 * and stopping, along with RetailModeService's actions and the boot receiver.
 */
package kr.co.mivovex.retailmodeprovider.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.samsung.accessory.api.FrameworkStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class LifecycleTest extends DeviceTestBase {

    @Test
    public void launchStartsServiceAlarmAndAgentAndRegistersIt() {
        String start = "";
        // Reads the whole log from process start, because startDevice ran before any run call.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) start += item.msg.trim() + "\n";
        assertHas(start, "onCreate");
        assertHas(start, "alarmStart");
        assertHas(start, "<<< SAServiceProviderImpl.onCreate()");
        assertHas(start, "register('SATestProvider') :  on NEW Accessory Framework");
        assertAlarms(1);
        // MainActivity finishes during create.
        assertTrue(Robolectric.buildActivity(MainActivity.class).create().get().isFinishing());
    }

    @Test
    public void bootStartsTheServiceWithoutStackingAlarms() {
        // Each boot starts the service again, but the alarm count stays at one.
        String logs = run("boot", "boot");
        assertEquals(2, count(logs, "onStartCommand action.alarm.start"));
        assertAlarms(1);
    }

    @Test
    public void bootReceiverIgnoresOtherActions() {
        RetailModeBootReceiver receiver = new RetailModeBootReceiver();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other.action"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void alarmCycleConnectsAndStopsTheAgentEachMinuteUntilStopped() {
        // Without an attached device, each attempt finds no device and destroys the agent, and no
        // connection is ever requested.
        String logs = run("wait 65");
        assertEquals(2, count(logs, "### Try to connect ###"));
        assertEquals(2, count(logs, "<<< SAServiceProviderImpl.onDestroy()"));
        assertEquals(2, count(logs, "result : FINDPEER_DEVICE_NOT_CONNECTED"));
        assertEquals(0, count(logs, ">>> SAAgent.requestServiceConnection(peerAgent)"));
        // After stop, the alarm is cancelled and 120 seconds pass with no further attempts.
        logs = run("stop", "wait 120");
        assertHas(logs, "alarmStop");
        assertHas(logs, "onDestroy");
        assertAlarms(0);
        assertEquals(0, count(logs, "### Try to connect ###"));
    }

    @Test
    public void agentWithoutFrameworkIsCreatedAndDestroyed() {
        // With the framework package removed, creating and destroying the agent must still
        // complete without throwing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(FrameworkStandIn.PACKAGE);
        Robolectric.buildService(SAServiceProviderImpl.class).create().destroy();
    }

    @Test
    public void alarmCanStartAgainAfterStop() {
        RetailModeApp app = (RetailModeApp) RuntimeEnvironment.getApplication();
        app.stopAlarm();
        assertAlarms(0);
        // Starting twice still leaves a single alarm.
        app.startAlarm();
        app.startAlarm();
        assertAlarms(1);
    }

    @Test
    public void serviceHandlesEachActionAndNullIntent() {
        RetailModeService service = Robolectric.buildService(RetailModeService.class).create().get();
        // A null intent is accepted and returns START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        // Stop cancels the alarm and the service stops itself. Start schedules the alarm again,
        // and schedule starts SAServiceProviderImpl.
        service.onStartCommand(new Intent("action.alarm.stop"), 0, 2);
        assertAlarms(0);
        assertTrue(shadowOf(service).isStoppedBySelf());
        service.onStartCommand(new Intent("action.alarm.start"), 0, 3);
        assertAlarms(1);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        service.onStartCommand(new Intent("action.alarm.schedule"), 0, 4);
        assertEquals(SAServiceProviderImpl.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
