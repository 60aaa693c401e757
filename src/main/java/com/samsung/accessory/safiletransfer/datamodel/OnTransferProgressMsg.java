/*
 * Holds a transfer's transaction id and progress value, converted to and from JSON under "id" and
 * "progress".
 */
package com.samsung.accessory.safiletransfer.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class OnTransferProgressMsg {
    /**
     * A long, read with getLong, so values past the int range survive the round trip.
     */
    private long mProgress;
    private int mTransactionId;

    public OnTransferProgressMsg() {
        // Until set, the id is -1 and progress 0.
        this.mTransactionId = -1;
        this.mProgress = 0;
    }

    public OnTransferProgressMsg(int id, long progress) {
        this.mTransactionId = id;
        this.mProgress = progress;
    }

    public void fromJSON(Object json) throws JSONException {
        JSONObject jsonObj = new JSONObject((String) json);
        this.mTransactionId = jsonObj.getInt("id");
        this.mProgress = jsonObj.getLong("progress");
    }

    public long getProgress() {
        return this.mProgress;
    }

    public int getTransactionId() {
        return this.mTransactionId;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", this.mTransactionId);
        jsonObject.put("progress", this.mProgress);
        return jsonObject;
    }
}
