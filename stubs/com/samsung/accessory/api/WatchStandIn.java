/*
 * Stand-in for the paired watch, the accessory device. It is one accessory (id, address, name,
 * vendor and product id, Bluetooth transport) that advertises one consumer service with the
 * profile id and channel of src/main/res/xml/accessoryservices.xml. FrameworkStandIn holds it and
 * keeps whether it is attached.
 */
package com.samsung.accessory.api;

import java.util.ArrayList;
import java.util.List;

public class WatchStandIn {
    public static final String PROFILE_ID = "/retailmode/test";
    public static final int CHANNEL_ID = 104;

    final SAServiceDescription service;
    final SAAccessory accessory;
    boolean attached;

    WatchStandIn() {
        List channels = new ArrayList();
        channels.add(new SAServiceChannelDescription(CHANNEL_ID));
        service = new SAServiceDescription("RetailModeConsumer", "watch.consumer", channels, SAAdapter.TRANSPORT_BT,
                "201", PROFILE_ID, "2.0", SAServiceDescription.SARole.CONSUMER);
        List services = new ArrayList();
        services.add(service);
        accessory = new SAAccessory(1L, "00:00:00:00:00:01", "Watch stand-in", "0075", "0001", SAAdapter.TRANSPORT_BT, services);
        accessory.setApduSize(1024);
        accessory.setSsduSize(1000);
    }

    String peerId() {
        return service.getProviderId();
    }
}
