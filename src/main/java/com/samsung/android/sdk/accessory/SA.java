/*
 * Entry point that an agent initializes before using the accessory SDK. initialize fails with
 * SsdkUnsupportedException when the accessory framework is not installed on the phone, and
 * isFeatureEnabled tells whether the framework is there for the initialized context.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.accessory.api.SASdkConfig;
import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA {
    private Context mContext;

    public void initialize(Context context) throws SsdkUnsupportedException {
        try {
            new SASdkConfig(context);
        } catch (SAException e) {
            throw new SsdkUnsupportedException(e.getMessage());
        }
        this.mContext = context;
    }

    public boolean isFeatureEnabled(int type) {
        if (this.mContext == null) {
            return false;
        }
        try {
            new SASdkConfig(this.mContext);
            return true;
        } catch (SAException e) {
            return false;
        }
    }
}
