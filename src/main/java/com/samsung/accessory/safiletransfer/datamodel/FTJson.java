/*
 * Holds an operation code plus a nested parameter object, serialized as {"OpCode": int,
 * "Parameters": object}.
 */
package com.samsung.accessory.safiletransfer.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class FTJson {
    private int opCode;
    private JSONObject params;

    public FTJson() {
    }

    public FTJson(int opCode, JSONObject params) {
        this.opCode = opCode;
        this.params = params;
    }

    public void fromJSON(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        this.opCode = jsonObj.getInt("OpCode");
        // Parameters must be a nested object; a string there throws JSONException.
        this.params = jsonObj.getJSONObject("Parameters");
    }

    public int getOpCode() {
        return this.opCode;
    }

    public JSONObject getParams() {
        return this.params;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("OpCode", this.opCode);
        // org.json drops a key whose value is null, so with null params the output has no
        // "Parameters" and fromJSON would reject it.
        jsonObject.put("Parameters", this.params);
        return jsonObject;
    }
}
