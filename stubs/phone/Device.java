/*
 * Stand-in for the phone: runs the app under Robolectric from a command file, one command a line,
 *   mvn -q test -Dtest=Device -Dcommands=FILE
 * and prints the app's log lines (and its own lines, "device: ...") as they come. It installs the
 * accessory framework stand-in, plays the system: it starts, creates and destroys the services that
 * the app starts and stops (one instance per class), lets Robolectric deliver broadcasts to the
 * receivers, fires due alarms at their repeating interval and runs the main looper's tasks as the
 * clock moves, waiting for the app's worker threads between them. It runs at most TASK_BOUND main
 * looper tasks per command, so that every run ends.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.samsung.accessory.api.FrameworkStandIn;
import com.samsung.accessory.api.ISAFrameworkManager;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;

import kr.co.mivovex.retailmodeprovider.backend.MainActivity;
import kr.co.mivovex.retailmodeprovider.backend.RetailModeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class Device {
    public static final int TASK_BOUND = 1000;
    private static final long WORKER_TIMEOUT_MS = 10000;
    /** Messages that worker threads (not the main thread) are running now. */
    private static final AtomicInteger busyWorkers = new AtomicInteger();

    private Application app;
    private FrameworkStandIn framework;
    private final Map<String, Service> services = new HashMap<String, Service>();
    private final Set<String> running = new HashSet<String>();
    private int startId;
    private int tasksLeft;
    private int printedLogs;

    @Test
    public void commands() throws Exception {
        start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands")))) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                System.out.println("> " + line);
                run(line);
            }
        }
    }

    /** Installs the framework stand-in and settles the app's start. */
    public Device start() {
        app = RuntimeEnvironment.getApplication();
        framework = new FrameworkStandIn(app);
        PackageInfo frameworkPackage = new PackageInfo();
        frameworkPackage.packageName = FrameworkStandIn.PACKAGE;
        frameworkPackage.versionName = "2.0.7";
        frameworkPackage.applicationInfo = new ApplicationInfo();
        frameworkPackage.applicationInfo.packageName = FrameworkStandIn.PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(frameworkPackage);
        ResolveInfo frameworkService = new ResolveInfo();
        frameworkService.serviceInfo = new ServiceInfo();
        frameworkService.serviceInfo.packageName = FrameworkStandIn.PACKAGE;
        frameworkService.serviceInfo.name = FrameworkStandIn.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(ISAFrameworkManager.class.getName()), frameworkService);
        Intent frameworkIntent = new Intent(ISAFrameworkManager.class.getName()).setPackage(FrameworkStandIn.PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(frameworkIntent,
                new ComponentName(FrameworkStandIn.PACKAGE, FrameworkStandIn.class.getName()), framework);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(SAFileTransfer.ACTION_FILE_TRANSFER_SERVICE).setPackage(FrameworkStandIn.PACKAGE),
                new ComponentName(FrameworkStandIn.PACKAGE, "FileTransferService"), framework.fileTransferBinder());
        // As on Android, unbinding does not report a disconnection.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        Looper.setObserver(new Looper.Observer() {
            @Override
            public Object messageDispatchStarting() {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    return null;
                }
                busyWorkers.incrementAndGet();
                return Boolean.TRUE;
            }

            @Override
            public void messageDispatched(Object token, Message msg) {
                if (token != null) busyWorkers.decrementAndGet();
            }

            @Override
            public void dispatchingThrewException(Object token, Message msg, Exception exception) {
                if (token != null) busyWorkers.decrementAndGet();
            }
        });
        tasksLeft = TASK_BOUND;
        settle();
        printLogs();
        return this;
    }

    public void run(String line) {
        tasksLeft = TASK_BOUND;
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        try {
            switch (words[0]) {
                case "launch":
                    MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
                    System.out.println("device: MainActivity " + (activity.isFinishing() ? "finished" : "shown"));
                    break;
                case "boot":
                    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
                    break;
                case "wait":
                    advance(Long.parseLong(arg) * 1000);
                    break;
                case "stop":
                    app.startService(new Intent("action.alarm.stop").setClassName(app, RetailModeService.class.getName()));
                    break;
                case "attach":
                    framework.attach();
                    break;
                case "detach":
                    framework.detach();
                    break;
                case "request":
                    framework.request();
                    break;
                case "send":
                    framework.send(arg);
                    break;
                case "disconnect":
                    framework.disconnect();
                    break;
                case "kill-framework":
                    framework.kill();
                    // Only onServiceDisconnected is called, and nothing here connects these
                    // bindings again. On Android, a connection that stays bound gets
                    // onServiceConnected again once the service is running again.
                    for (ServiceConnection connection : boundConnections()) {
                        connection.onServiceDisconnected(new ComponentName(FrameworkStandIn.PACKAGE, FrameworkStandIn.class.getName()));
                    }
                    break;
                case "offer":
                    framework.offer(arg);
                    break;
                case "ftconnection":
                    Intent intent = new Intent("com.samsung.accessory.ftconnection");
                    for (String pair : arg.split("\\s+")) {
                        String[] keyValue = pair.split("=", 2);
                        if (keyValue.length == 2) intent.putExtra(keyValue[0], keyValue[1]);
                    }
                    app.sendBroadcast(intent);
                    break;
                default:
                    System.out.println("device: error: unknown command " + words[0]);
            }
        } catch (RuntimeException e) {
            System.out.println("device: error: " + e.getMessage());
        }
        settle();
        printLogs();
    }

    /** Moves the clock on by ms, firing alarms and running tasks as they fall due. */
    private void advance(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        while (tasksLeft > 0) {
            settle();
            long now = SystemClock.uptimeMillis();
            long next = end;
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            long alarmAt = Long.MAX_VALUE;
            if (alarm != null) {
                boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
                alarmAt = now + alarm.triggerAtTime - (wallClock ? ShadowSystem.currentTimeMillis() : SystemClock.elapsedRealtime());
                next = Math.min(next, alarmAt);
            }
            Duration task = ShadowLooper.shadowMainLooper().getNextScheduledTaskTime();
            if (!task.isZero()) {
                next = Math.min(next, task.toMillis());
            }
            if (next > now) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(next - now));
            }
            if (alarmAt <= Math.max(next, now)) {
                // The clock moves straight to the alarm's trigger time and the alarm fires exactly
                // then. Android may deliver inexact alarms later or batch them together.
                alarms.fireAlarm(alarm);
            } else if (next >= end) {
                settle();
                return;
            }
        }
        System.out.println("device: " + TASK_BOUND + " tasks run, the rest waits");
        long now = SystemClock.uptimeMillis();
        if (end > now) ShadowSystemClock.advanceBy(Duration.ofMillis(end - now));
    }

    /** Runs the tasks due now and dispatches service starts and stops until all is quiet. */
    private void settle() {
        long deadline = System.currentTimeMillis() + WORKER_TIMEOUT_MS;
        for (int quiet = 0; quiet < 2; ) {
            dispatchServices();
            if (!ShadowLooper.shadowMainLooper().isIdle()) {
                if (tasksLeft-- <= 0) return;
                ShadowLooper.shadowMainLooper().runOneTask();
                quiet = 0;
                continue;
            }
            boolean busy = workersBusy();
            if (busy && System.currentTimeMillis() > deadline) {
                System.out.println("device: error: a worker thread is still busy");
                return;
            }
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static boolean workersBusy() {
        if (busyWorkers.get() > 0) return true;
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && !looper.getQueue().isIdle()) return true;
        }
        return false;
    }

    private void dispatchServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            stopService(intent.getComponent().getClassName());
        }
        for (String name : new ArrayList<String>(running)) {
            if (shadowOf(services.get(name)).isStoppedBySelf()) {
                ReflectionHelpers.setField(shadowOf(services.get(name)), "selfStopped", false);
                stopService(name);
            }
        }
    }

    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null && FrameworkStandIn.PACKAGE.equals(intent.getPackage())) {
            return; // a bind of the framework's services, which always run
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("device: error: no service for " + intent);
            return;
        }
        String name = component.getClassName();
        Service service = services.get(name);
        try {
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
                services.put(name, service);
                running.add(name);
            } else if (running.add(name)) {
                service.onCreate();
            }
        } catch (ClassNotFoundException e) {
            System.out.println("device: error: no service class " + name);
            return;
        }
        // One startId counter is shared by all services, unlike Android, which numbers the starts
        // of each service separately. Flags are always 0, and the value onStartCommand returns is
        // ignored, while Android uses it to decide whether to restart the service after its
        // process dies.
        service.onStartCommand(intent, 0, ++startId);
    }

    private void stopService(String name) {
        if (running.remove(name)) {
            services.get(name).onDestroy();
        }
    }

    /** The app's service connections that are bound now: bound more often than unbound. */
    private List<ServiceConnection> boundConnections() {
        Map<ServiceConnection, Integer> count = new IdentityHashMap<ServiceConnection, Integer>();
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            count.merge(connection, 1, Integer::sum);
        }
        for (ServiceConnection connection : shadowOf(app).getUnboundServiceConnections()) {
            count.merge(connection, -1, Integer::sum);
        }
        List<ServiceConnection> bound = new ArrayList<ServiceConnection>();
        for (Map.Entry<ServiceConnection, Integer> entry : count.entrySet()) {
            if (entry.getValue() > 0) bound.add(entry.getKey());
        }
        return bound;
    }

    private void printLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; printedLogs < logs.size(); printedLogs++) {
            ShadowLog.LogItem item = logs.get(printedLogs);
            System.out.println("VDIWEA".charAt(Math.max(0, Math.min(5, item.type - Log.VERBOSE))) + "/" + item.tag + ": " + item.msg);
        }
    }
}
