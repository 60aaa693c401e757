/*
 * Holds a reply to an incoming file offer (id, directory path and an accepted flag), converted to
 * and from JSON under "id", "path" and "accepted".
 */
package com.samsung.accessory.safiletransfer.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveFileJson {
    private boolean mAccept;
    private int mId;
    private String mPath;

    /**
     * Leaves id 0, path null and accept false.
     */
    public ReceiveFileJson() {
    }

    public ReceiveFileJson(int id, String dirPath, boolean accept) {
        this.mId = id;
        this.mPath = dirPath;
        this.mAccept = accept;
    }

    public void fromJSON(Object json) throws JSONException {
        JSONObject jsonObj = new JSONObject((String) json);
        this.mId = jsonObj.getInt("id");
        this.mPath = jsonObj.getString("path");
        // Requires a true JSON boolean or the strings "true" or "false"; other values throw
        // JSONException.
        this.mAccept = jsonObj.getBoolean("accepted");
    }

    public int getId() {
        return this.mId;
    }

    public String getPath() {
        return this.mPath;
    }

    public boolean isAccept() {
        return this.mAccept;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", this.mId);
        // With a null path, org.json omits "path", so this object's own fromJSON could not read
        // the result back.
        jsonObject.put("path", this.mPath);
        jsonObject.put("accepted", this.mAccept);
        return jsonObject;
    }
}
