/*
 * Gives this package access to SAConfigUtil's default instance and its list of service end points
 * through a DEFAULT singleton that SAConfigUtil's class initialization assigns.
 */
package com.samsung.accessory.api;

import android.content.Context;

import com.samsung.android.sdk.accessory.SAConfigUtil;

import java.util.List;

public abstract class SAConfigUtilAccessor {
    public static SAConfigUtilAccessor DEFAULT;

    public static SAConfigUtilAccessor getDefault() {
        if (DEFAULT != null) return DEFAULT;
        // Loading the class runs its static initializer, which sets DEFAULT.
        try {
            Class.forName(SAConfigUtil.class.getName(), true, SAConfigUtil.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            assert (false) : e;
        }
        return DEFAULT;
    }

    protected abstract SAConfigUtil getDefultInstance(Context context);

    protected abstract List getListOfServiceEndPoints(SAConfigUtil saConfigUtil);
}
