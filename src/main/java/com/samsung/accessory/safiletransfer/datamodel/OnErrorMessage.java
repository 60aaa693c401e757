/*
 * Holds an error report for one transaction (id, error code and message) and converts it to and
 * from JSON with keys "id", "errorCode" and "errorMsg".
 */
package com.samsung.accessory.safiletransfer.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class OnErrorMessage {
    private int mErrorCode;
    private String mErrorMsg;
    private int mTransactionId;

    /**
     * Both numbers default to -1 and the message to empty until a constructor argument or fromJSON
     * sets them.
     */
    public OnErrorMessage() {
        this.mTransactionId = -1;
        this.mErrorCode = -1;
        this.mErrorMsg = "";
    }

    public OnErrorMessage(int id, int errorCode, String msg) {
        this.mTransactionId = id;
        this.mErrorCode = errorCode;
        this.mErrorMsg = msg;
    }

    /**
     * All three keys must be present; a missing one throws JSONException after the earlier fields
     * may already have been overwritten.
     */
    public void fromJSON(Object json) throws JSONException {
        JSONObject jsonObj = new JSONObject((String) json);
        this.mTransactionId = jsonObj.getInt("id");
        this.mErrorCode = jsonObj.getInt("errorCode");
        this.mErrorMsg = jsonObj.getString("errorMsg");
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    /**
     * Package-private, unlike the other getters.
     */
    String getErrorMsg() {
        return this.mErrorMsg;
    }

    public int getTransactionId() {
        return this.mTransactionId;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", this.mTransactionId);
        jsonObject.put("errorCode", this.mErrorCode);
        jsonObject.put("errorMsg", this.mErrorMsg);
        return jsonObject;
    }
}
