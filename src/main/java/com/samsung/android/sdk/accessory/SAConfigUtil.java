/*
 * Reads the app's accessory services description, the XML resource that the application's
 * "AccessoryServicesLocation" meta-data names, once per process. Each serviceProfile element gives
 * a service end point: the class that implements it (serviceImpl), and the description registered
 * for it (name, profile id, role, version, transport and its serviceChannel ids). The class name
 * is kept as the description's container id, so the framework knows which service to start.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.samsung.accessory.api.SAConfigUtilAccessor;
import com.samsung.accessory.api.SAServiceDescription;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SAConfigUtil {
    static {
        SAConfigUtilAccessor.DEFAULT = new SAConfigUtilAccessorImpl();
    }

    private static final String TAG = "SAConfigUtil";
    private static final String META_DATA_NAME = "AccessoryServicesLocation";

    private static SAConfigUtil sInstance;

    private final List<String> mServiceEndPoints = new ArrayList<String>();
    private final Map<String, SAServiceDescription> mDescriptions = new HashMap<String, SAServiceDescription>();

    private SAConfigUtil(Context context) {
        try {
            int resId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt(META_DATA_NAME);
            XmlResourceParser parser = context.getResources().getXml(resId);
            String serviceImpl = null;
            SAServiceDescription description = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("serviceProfile".equals(parser.getName())) {
                    serviceImpl = parser.getAttributeValue(null, "serviceImpl");
                    SAServiceDescription.SARole role = "provider".equalsIgnoreCase(parser.getAttributeValue(null, "role"))
                            ? SAServiceDescription.SARole.PROVIDER : SAServiceDescription.SARole.CONSUMER;
                    description = SAServiceDescriptionAccessor.getDefault().makeServiceDescription(
                            parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "version"),
                            new ArrayList(), role, Integer.parseInt(parser.getAttributeValue(null, "transport")),
                            parser.getAttributeValue(null, "id"), SAServiceDescription.SERVICE_LIMIT_ANY, 0);
                    SAServiceDescriptionAccessor.getDefault().setContainerid(description, serviceImpl);
                    mServiceEndPoints.add(serviceImpl);
                    mDescriptions.put(serviceImpl, description);
                } else if ("serviceChannel".equals(parser.getName()) && description != null) {
                    int channelId = Integer.parseInt(parser.getAttributeValue(null, "id"));
                    SAServiceDescriptionAccessor.getDefault().getChannelsSupported(description)
                            .add(SAServiceChannelDescriptionAccessor.getDefault().makeServiceChannelDescription(channelId));
                }
            }
            parser.close();
        } catch (Exception e) {
            Log.e(TAG, "Cannot read the accessory services description: " + e);
        }
    }

    static synchronized SAConfigUtil getDefultInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SAConfigUtil(context.getApplicationContext());
        }
        return sInstance;
    }

    List<String> getListOfServiceEndPoints() {
        return mServiceEndPoints;
    }

    /**
     * The description of the service that the given class implements, or null when the file has
     * none for it.
     */
    SAServiceDescription getServiceDescription(String serviceImpl) {
        return mDescriptions.get(serviceImpl);
    }
}
