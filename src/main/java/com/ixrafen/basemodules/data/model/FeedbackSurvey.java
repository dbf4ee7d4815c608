/*
 * Gson model without logic: Gson fills the three fields from the Feedback, Score and MultiMedia
 * keys, and the getters return them exactly as read.
 */
package com.ixrafen.basemodules.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the feedback given for a stored answer set: text, score and media.
 */
public class FeedbackSurvey {

    @SerializedName("Feedback")
    @Expose
    private String feedback;
    /**
     * Float rather than float, so a missing Score stays null instead of 0; unboxing it without a
     * check throws.
     */
    @SerializedName("Score")
    @Expose
    private Float score;
    /**
     * Stays null when the JSON has no MultiMedia key, so callers must check before iterating it.
     */
    @SerializedName("MultiMedia")
    @Expose
    private List<MultiMedium> multiMedia = null;

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public List<MultiMedium> getMultiMedia() {
        return multiMedia;
    }

    public void setMultiMedia(List<MultiMedium> multiMedia) {
        this.multiMedia = multiMedia;
    }
}
