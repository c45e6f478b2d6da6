/*
 * Holds an update-check result parsed from a JSON object: download URL, latest version, status and
 * a mandatory flag. The constructor reads all four fields; when the object has an errorMessage
 * key, or a field is missing or has the wrong type, every field is reset to empty strings and
 * false.
 */
package io.prirevo.sesclient;

import org.json.JSONObject;

public class UpdateResponse {

    //region Private Members

    private String downloadUrl;
    private String latestVersion;
    private String status;
    private boolean isMandatory;

    //endregion

    //region Constructor
    public UpdateResponse(JSONObject jObj) {
        try {
            // An errorMessage key marks a failed check; its value is never read.
            if (!jObj.has("errorMessage")) {
                downloadUrl = jObj.getString("downloadUrl");
                latestVersion = jObj.getString("latestVersion");
                status = jObj.getString("status");
                isMandatory = jObj.getBoolean("isMandatory");
            } else {
                setDefault();
            }
        } catch (Exception ex) {
            // Earlier fields may already be set when a later one throws, so all four are
            // overwritten to avoid a mix of parsed and default values.
            setDefault();
        }
    }

    private void setDefault() {
        downloadUrl = "";
        latestVersion = "";
        isMandatory = false;
        status = "";
    }

    //endregion

    //region Getters&Setters
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public boolean getIsMandatory() {
        return isMandatory;
    }

    void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    void setIsMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    public String getStatus() {
        return status;
    }

    void setStatus(String status) {
        this.status = status;
    }

    //endregion

}
