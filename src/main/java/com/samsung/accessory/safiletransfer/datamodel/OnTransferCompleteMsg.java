/*
 * Holds a completed transfer's transaction id with its source and destination paths, converted to
 * and from JSON under "id", "sourcePath" and "destPath".
 */
package com.samsung.accessory.safiletransfer.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class OnTransferCompleteMsg {
    private String mDestPath;
    private String mSrcPath;
    private int mTransactionId;

    public OnTransferCompleteMsg() {
        // Defaults the id to 0, while the sibling message classes default theirs to -1.
        this.mTransactionId = 0;
        this.mSrcPath = "";
        this.mDestPath = "";
    }

    public OnTransferCompleteMsg(int id, String srcPath, String destPath) {
        this.mTransactionId = id;
        this.mSrcPath = srcPath;
        this.mDestPath = destPath;
    }

    /**
     * Fields are assigned one by one, so a JSONException on a later key leaves the id already
     * updated.
     */
    public void fromJSON(Object json) throws JSONException {
        JSONObject jsonObj = new JSONObject((String) json);
        this.mTransactionId = jsonObj.getInt("id");
        this.mSrcPath = jsonObj.getString("sourcePath");
        this.mDestPath = jsonObj.getString("destPath");
    }

    public String getDestPath() {
        return this.mDestPath;
    }

    public String getSourcePath() {
        return this.mSrcPath;
    }

    public int getTransactionId() {
        return this.mTransactionId;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", this.mTransactionId);
        jsonObject.put("sourcePath", this.mSrcPath);
        // A null path is dropped from the output by org.json, and fromJSON then fails on that
        // missing key.
        jsonObject.put("destPath", this.mDestPath);
        return jsonObject;
    }
}
