/*
 * Base for tests that drive the app through phone.Device with command strings and check the log
 * lines Robolectric captured. Each test starts a fresh device, and run returns only the lines its
 * own commands logged.
 */
package kr.co.mivovex.retailmodeprovider.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.samsung.accessory.api.SAAdapter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import phone.Device;

/** Runs the app on the phone stand-in and reads what it logged. */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestBase {
    protected Device device;
    private int mark;

    @Before
    public void startDevice() {
        // A new process: the adapter singleton of an earlier test is gone.
        ReflectionHelpers.setStaticField(SAAdapter.class, "m_OnlyInstance", null);
        // A new Device is started before every test, so no device state carries over between
        // tests.
        device = new Device().start();
    }

    /** Runs the commands and returns the log lines they produced, one message a line. */
    protected String run(String... commands) {
        // Logs captured before this call are skipped, so each run sees only what its own commands
        // printed.
        mark = ShadowLog.getLogs().size();
        for (String command : commands) {
            device.run(command);
        }
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(mark, ShadowLog.getLogs().size())) {
            // Lines are trimmed because count compares whole lines exactly.
            out.append(item.msg.trim()).append('\n');
        }
        return out.toString();
    }

    /**
     * Counts exact whole-line matches, so "progress : 34" does not match "progress : 345".
     */
    protected static int count(String logs, String line) {
        int n = 0;
        for (String l : logs.split("\n")) {
            if (l.equals(line)) n++;
        }
        return n;
    }

    /**
     * On failure the message prints all the logs, which shows what was logged instead.
     */
    protected static void assertHas(String logs, String line) {
        assertTrue("missing \"" + line + "\" in\n" + logs, count(logs, line) > 0);
    }

    /**
     * Counts the alarms scheduled in Robolectric's AlarmManager for the application.
     */
    protected static int alarms() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    protected static void assertAlarms(int n) {
        assertEquals(n, alarms());
    }
}
