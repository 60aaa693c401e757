/*
 * Checks how SAAdapter fails when it cannot reach the framework: a bind that never connects, and a
 * search after the framework connection has dropped.
 */
package com.samsung.accessory.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.samsung.android.sdk.accessory.SAException;

import kr.co.mivovex.retailmodeprovider.backend.DeviceTestBase;
import kr.co.mivovex.retailmodeprovider.backend.SAServiceProviderImpl;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class SAAdapterTest extends DeviceTestBase {

    @Test(timeout = 30000)
    public void bindThatCannotConnectFailsAfterItsWait() {
        // Bound from the main thread, which the connection callback needs and the wait holds.
        ReflectionHelpers.setStaticField(SAAdapter.class, "m_OnlyInstance", null);
        try {
            // This call waits for a connection that cannot arrive while the main thread is held.
            // It throws ERROR_FATAL once its wait ends, and the test timeout caps that wait.
            SAAdapter.getDefaultAdapter(SAServiceProviderImpl.instance);
            fail();
        } catch (SAException e) {
            assertEquals(SAAdapter.ERROR_FATAL, e.getErrorCode());
            assertEquals("Unable to bind to Samsung Accessory Service!", e.getMessage());
        }
    }

    @Test
    public void searchWithoutFrameworkConnectionFails() {
        // Simulates the framework going away, so the connect that follows logs result 2048.
        SAAdapter.getDefaultInstance().mServiceConn.onServiceDisconnected(null);
        SAServiceProviderImpl.instance.connect();
        assertHas(run("wait 0"), "result : 2048");
    }
}
