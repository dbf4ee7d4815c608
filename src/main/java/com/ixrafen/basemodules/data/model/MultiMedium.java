package com.ixrafen.basemodules.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one media item (image, video or file) attached to a question, feedback or
 * sequence; also stored as JSON text through MultimediumConverter.
 */
public class MultiMedium {

    /**
     * Only Link is mapped; Gson drops any other field of the item.
     */
    @SerializedName("Link")
    @Expose
    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
