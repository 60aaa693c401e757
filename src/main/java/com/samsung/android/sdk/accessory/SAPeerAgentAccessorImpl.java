/*
 * Implements SAPeerAgentAccessor by forwarding each call to SAPeerAgent's own accessors or
 * constructor, so code outside this package can read a peer agent's container, peer and accessory
 * ids and build new peer agents.
 */
package com.samsung.android.sdk.accessory;

import com.samsung.accessory.api.SAAccessory;
import com.samsung.accessory.api.SAPeerAgentAccessor;

/**
 * Provides implementation of the package-private methods in SAPeerAgentAccessor.
 * @hide
 */

class SAPeerAgentAccessorImpl extends SAPeerAgentAccessor {

  @Override
  protected String getContainerId(SAPeerAgent peerAgent) {
    return peerAgent.getContainerId();
  }

  @Override
  protected String getPeerId(SAPeerAgent peerAgent) {
    return peerAgent.getPeerId();
  }

  @Override
  protected long getAccessoryId(SAPeerAgent peerAgent) {
    return peerAgent.getAccessoryId();
  }

  /**
   * Arguments pass to the SAPeerAgent constructor in the same order.
   */
  @Override
  protected SAPeerAgent makePeerAgent(String peerId, SAAccessory saAccessory,
      String containerId,
      String appName,
      String profileVersion) {
    // Creates a new instance on every call; no caching of peer agents happens here.
    return new SAPeerAgent(peerId, saAccessory, containerId, appName, profileVersion);
  }
}
