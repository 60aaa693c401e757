/*
 * Drives file offers and a broadcast through the device commands, then checks the app's logs, the
 * received file and the broadcasts sent. Offers go to an attached device that has requested a
 * connection.
 */
package kr.co.mivovex.retailmodeprovider.backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

public class FileTransferTest extends DeviceTestBase {

    /**
     * 3000 bytes from a Random seeded with 1, so the file has the same content on every run.
     */
    private File offered() throws Exception {
        File file = File.createTempFile("offer", ".bin");
        byte[] data = new byte[3000];
        new Random(1).nextBytes(data);
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void offeredFileIsReceivedWhole() throws Exception {
        File file = offered();
        String logs = run("attach", "request", "offer " + file, "wait 1");
        assertHas(logs, "fileName : " + file.getName());
        assertHas(logs, "progress : 34");
        assertHas(logs, "progress : 100");
        assertHas(logs, "errorCode : ERROR_NONE");
        // The offer is received under its bare name, so the file lands in the app's files
        // directory, as SAFileTransfer.receive resolves relative names.
        File received = new File(RuntimeEnvironment.getApplication().getFilesDir(), file.getName());
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(received.toPath()));
        logs = run("offer " + file);
        // A second offer over the same connection gets transaction id 2.
        assertHas(logs, "transactionId : 2");
    }

    @Test
    public void missingFileAndLostConnectionEndTheTransfer() throws Exception {
        // Offering a path that does not exist ends the transfer with ERROR_CHANNEL_IO.
        String logs = run("attach", "request", "offer /nonexistent/file", "wait 1");
        assertHas(logs, "errorCode : ERROR_CHANNEL_IO");
        // Disconnecting during a transfer ends the transfer with ERROR_CONNECTION_LOST and also
        // ends the socket with the peer-disconnected reason.
        logs = run("offer " + offered(), "disconnect");
        assertHas(logs, "errorCode : ERROR_CONNECTION_LOST");
        assertHas(logs, "reason : CONNECTION_LOST_PEER_DISCONNECTED");
    }

    @Test
    public void ftconnectionBroadcastIsLoggedAndSentOnOnce() {
        // With no extras, the arrival and end lines are logged, but no "[key] value" lines.
        String logs = run("ftconnection");
        assertEquals(1, count(logs, "###### Intent arrived ######"));
        assertHas(logs, "###### Intent end ######");
        assertTrue(!logs.contains("\n["));
        logs = run("ftconnection mode=demo count=3");
        assertEquals(1, count(logs, "[mode] demo"));
        assertHas(logs, "[count] 3");
        int sent = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.samsung.accessory.ftconnection".equals(intent.getAction())) sent++;
        }
        // Counts every broadcast with this action across both runs, and expects four.
        assertEquals(4, sent);
    }
}
