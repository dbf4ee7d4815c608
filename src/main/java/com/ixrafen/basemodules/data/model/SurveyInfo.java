/*
 * Gson model without logic: the two ids, the text and the media list are filled from their
 * capitalised JSON keys and returned unchanged by the getters.
 */
package com.ixrafen.basemodules.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a survey header: the ids its questions are asked with, its text and media.
 */
public class SurveyInfo {

    /**
     * Kept apart from surveyPubId; nothing here relates the two ids, so callers must pick the one
     * their request needs.
     */
    @SerializedName("SurveyId")
    @Expose
    private Integer surveyId;
    /**
     * Null when SurveyPubId is absent, like every boxed field here.
     */
    @SerializedName("SurveyPubId")
    @Expose
    private Integer surveyPubId;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Description")
    @Expose
    private String description;
    /**
     * Stays null when the JSON lacks MultiMedia, so iterate only after a null check.
     */
    @SerializedName("MultiMedia")
    @Expose
    private List<MultiMedium> multiMedia = null;

    /**
     * Returns the boxed value, so a missing id reaches the caller as null.
     */
    public Integer getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(Integer surveyId) {
        this.surveyId = surveyId;
    }

    public Integer getSurveyPubId() {
        return surveyPubId;
    }

    public void setSurveyPubId(Integer surveyPubId) {
        this.surveyPubId = surveyPubId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<MultiMedium> getMultiMedia() {
        return multiMedia;
    }

    public void setMultiMedia(List<MultiMedium> multiMedia) {
        this.multiMedia = multiMedia;
    }
}
