/*
 * Checks that SAFileTransfer.onMessage turns each JSON message into its listener call, in order,
 * and makes no call for bad input.
 */
package com.samsung.android.sdk.accessoryfiletransfer;

import static org.junit.Assert.assertEquals;

import kr.co.mivovex.retailmodeprovider.backend.SAServiceProviderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SAFileTransferTest {
    private final List<String> calls = new ArrayList<String>();
    /**
     * The agent is a created SAServiceProviderImpl service. Each listener call is recorded as one
     * string, so a single list comparison checks both the calls and their order.
     */
    private final SAFileTransfer transfer = new SAFileTransfer(Robolectric.buildService(SAServiceProviderImpl.class).create().get(), new SAFileTransfer.EventListener() {
        @Override
        public void onTransferRequested(int transactionId, String fileName) {
            calls.add("requested " + transactionId + " " + fileName);
        }

        @Override
        public void onProgressChanged(int transactionId, int progress) {
            calls.add("progress " + transactionId + " " + progress);
        }

        @Override
        public void onTransferCompleted(int transactionId, String fileName, int errorCode) {
            calls.add("completed " + transactionId + " " + fileName + " " + errorCode);
        }
    });

    @Test
    public void eachMessageBecomesItsListenerCall() {
        transfer.onMessage("{\"OpCode\":2,\"Parameters\":{\"id\":7,\"fileName\":\"a.txt\"}}");
        transfer.onMessage("{\"OpCode\":4,\"Parameters\":{\"id\":7,\"progress\":50}}");
        // The completion reports the destination path "/p/a.txt", not the offered name.
        transfer.onMessage("{\"OpCode\":5,\"Parameters\":{\"id\":7,\"sourcePath\":\"/w/a.txt\",\"destPath\":\"/p/a.txt\"}}");
        transfer.onMessage("{\"OpCode\":2,\"Parameters\":{\"id\":8,\"fileName\":\"b.txt\"}}");
        // The error reports "b.txt", the name remembered from offer 8, together with error code 5.
        transfer.onMessage("{\"OpCode\":6,\"Parameters\":{\"id\":8,\"errorCode\":5,\"errorMsg\":\"lost\"}}");
        // Neither this line nor the progress message without a "progress" key adds a call; the
        // expected list has only five entries.
        transfer.onMessage("not json");
        transfer.onMessage("{\"OpCode\":4,\"Parameters\":{\"id\":9}}");
        assertEquals(List.of("requested 7 a.txt", "progress 7 50", "completed 7 /p/a.txt 0", "requested 8 b.txt", "completed 8 b.txt 5"), calls);
    }
}
