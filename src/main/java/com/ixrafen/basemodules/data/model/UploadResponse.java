package com.ixrafen.basemodules.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the survey file upload: status "success" and the stored file's address.
 */
public class UploadResponse {

    /**
     * Null when the answer lacks status.
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Null when the answer has no url.
     */
    @SerializedName("url")
    @Expose
    private String url;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
