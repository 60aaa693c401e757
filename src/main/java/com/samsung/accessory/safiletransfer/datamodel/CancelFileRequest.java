/*
 * Holds a single transaction id and converts it to and from a JSON object under the key
 * "TransactionId".
 */
package com.samsung.accessory.safiletransfer.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelFileRequest {
    private int mTransactionId;

    public CancelFileRequest() {
    }

    public CancelFileRequest(int id) {
        this.mTransactionId = id;
    }

    public void fromJSON(Object json) throws JSONException {
        // The argument must be a String holding JSON text; other types throw ClassCastException,
        // and a missing or non-numeric key throws JSONException.
        this.mTransactionId = new JSONObject((String) json).getInt("TransactionId");
    }

    public int getTransactionId() {
        return this.mTransactionId;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("TransactionId", this.mTransactionId);
        return jsonObject;
    }
}
