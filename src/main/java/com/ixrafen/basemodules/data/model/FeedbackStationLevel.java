/*
 * Gson-mapped feedback payload made of an integer Credit, a list of MultiMedium items, a feedback
 * text and a ShowCredit flag.
 */
package com.ixrafen.basemodules.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedbackStationLevel {

    @SerializedName("Credit")
    @Expose
    private Integer credit;
    /**
     * Null when the key is absent, so callers that iterate the list must check for null before
     * looping.
     */
    @SerializedName("MultiMedia")
    @Expose
    private List<MultiMedium> multiMedia = null;
    @SerializedName("Feedback")
    @Expose
    private String feedback;
    /**
     * Primitive, unlike credit, so a missing ShowCredit reads as false rather than null.
     */
    @SerializedName("ShowCredit")
    @Expose
    private boolean showCredit;

    public Integer getCredit() {
        return credit;
    }

    public void setCredit(Integer credit) {
        this.credit = credit;
    }

    public List<MultiMedium> getMultiMedia() {
        return multiMedia;
    }

    public void setMultiMedia(List<MultiMedium> multiMedia) {
        this.multiMedia = multiMedia;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public boolean isShowCredit() {
        return showCredit;
    }

    public void setShowCredit(boolean showCredit) {
        this.showCredit = showCredit;
    }
}
