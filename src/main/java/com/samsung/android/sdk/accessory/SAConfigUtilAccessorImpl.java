/*
 * Implements SAConfigUtilAccessor by forwarding both calls straight to SAConfigUtil, giving other
 * packages the default config instance and its endpoint list.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.accessory.api.SAConfigUtilAccessor;

import java.util.List;

/**
 * Provides implementation of the package-private methods in SAConfigUtilAccessor.
 * @hide
 */

class SAConfigUtilAccessorImpl extends SAConfigUtilAccessor {

  @Override
  protected SAConfigUtil getDefultInstance(Context context) {
    return SAConfigUtil.getDefultInstance(context);
  }

  /**
   * Returns the same list that SAConfigUtil exposes, with no copy or filtering in this method.
   */
  @Override
  protected List getListOfServiceEndPoints(SAConfigUtil saConfigUtil) {
    return saConfigUtil.getListOfServiceEndPoints();
  }
}
