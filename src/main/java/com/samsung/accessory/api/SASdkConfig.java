/*
 * The SDK's view of the installed accessory framework: the service that answers the
 * ISAFrameworkManager intent, and the framework version taken from the major number of its
 * package's version name, for example 2 for "2.0.7". Construction fails with ERROR_FATAL when no
 * such service is installed. Its package name makes the framework's intents explicit.
 */
package com.samsung.accessory.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.samsung.android.sdk.accessory.SAException;

public class SASdkConfig {
    private final int mFrameworkVersion;
    private final String mFrameworkPackageName;

    public SASdkConfig(Context context) throws SAException {
        PackageManager pm = context.getPackageManager();
        ResolveInfo info = pm.resolveService(new Intent(ISAFrameworkManager.class.getName()), 0);
        if (info == null || info.serviceInfo == null) {
            throw new SAException(SAAdapter.ERROR_FATAL, "Accessory framework is not installed");
        }
        this.mFrameworkPackageName = info.serviceInfo.packageName;
        try {
            String versionName = pm.getPackageInfo(this.mFrameworkPackageName, 0).versionName;
            this.mFrameworkVersion = Integer.parseInt(versionName.split("\\.")[0]);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            throw new SAException(SAAdapter.ERROR_FATAL, "Accessory framework version unknown", e);
        }
    }

    /**
     * The framework's package, which makes the intents that bind its services explicit.
     */
    public String getFrameworkPackageName() {
        return this.mFrameworkPackageName;
    }

    public int getFrameworkVersion() {
        return this.mFrameworkVersion;
    }
}
