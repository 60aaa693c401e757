package com.samsung.accessory.safiletransfer.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a send request (source and destination paths, peer id, container id and a numeric
 * accessory id) and converts it to and from JSON with capitalized keys "SourcePath",
 * "DestinationPath", "PeerId", "ContainerId" and "AccessoryId", matching the CancelFileRequest
 * style rather than the lowercase keys of the message classes.
 */
public class SendFileRequest {
    private long mAccessoryID;
    private String mContainerID;
    private String mDestFilePath;
    private String mPeerID;
    private String mSrcFilePath;

    /**
     * Leaves every string null and the accessory id 0; toJson on such an object outputs only
     * "AccessoryId" because org.json drops null values.
     */
    public SendFileRequest() {
    }

    public SendFileRequest(String srcFilePath, String destFilePath, String peerID, String containerID, long accessoryId) {
        this.mSrcFilePath = srcFilePath;
        this.mDestFilePath = destFilePath;
        this.mPeerID = peerID;
        this.mContainerID = containerID;
        this.mAccessoryID = accessoryId;
    }

    /**
     * The argument must be a JSON String; all five keys are required, and a missing one throws
     * JSONException after earlier fields have already been assigned.
     */
    public void fromJSON(Object json) throws JSONException {
        JSONObject jsonObj = new JSONObject((String) json);
        this.mSrcFilePath = jsonObj.getString("SourcePath");
        this.mDestFilePath = jsonObj.getString("DestinationPath");
        this.mPeerID = jsonObj.getString("PeerId");
        this.mContainerID = jsonObj.getString("ContainerId");
        // Read as a long, matching the long field, so large ids are not truncated.
        this.mAccessoryID = jsonObj.getLong("AccessoryId");
    }

    public long getAccessoryID() {
        return this.mAccessoryID;
    }

    public String getContainerID() {
        return this.mContainerID;
    }

    public String getDestFilePath() {
        return this.mDestFilePath;
    }

    public String getPeerID() {
        return this.mPeerID;
    }

    public String getSrcFilePath() {
        return this.mSrcFilePath;
    }

    /**
     * Unlike the sibling classes this method is named toJson, so callers switching between classes
     * must use the matching name.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("SourcePath", this.mSrcFilePath);
        jsonObject.put("DestinationPath", this.mDestFilePath);
        jsonObject.put("PeerId", this.mPeerID);
        jsonObject.put("ContainerId", this.mContainerID);
        jsonObject.put("AccessoryId", this.mAccessoryID);
        return jsonObject;
    }
}
