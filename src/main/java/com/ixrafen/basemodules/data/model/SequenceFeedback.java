/*
 * Gson model without logic, filled from the Credit, Feedback and MultiMedia keys and read back
 * through plain getters.
 */
package com.ixrafen.basemodules.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the feedback given at the end of a sequence: credit, text and media.
 */
public class SequenceFeedback {

    /**
     * Integer, so a missing Credit stays null rather than 0; check it before doing arithmetic.
     */
    @SerializedName("Credit")
    @Expose
    private Integer credit;
    @SerializedName("Feedback")
    @Expose
    private String feedback;
    /**
     * Null when the key is absent, not an empty list.
     */
    @SerializedName("MultiMedia")
    @Expose
    private List<MultiMedium> multiMedia = null;

    public Integer getCredit() {
        return credit;
    }

    public void setCredit(Integer credit) {
        this.credit = credit;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public List<MultiMedium> getMultiMedia() {
        return multiMedia;
    }

    public void setMultiMedia(List<MultiMedium> multiMedia) {
        this.multiMedia = multiMedia;
    }
}
