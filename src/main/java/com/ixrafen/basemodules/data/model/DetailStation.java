/*
 * Gson-mapped record of two integer survey identifiers, a link string, an integer LimitedType and
 * its message string, exposed through plain accessors with no validation.
 */
package com.ixrafen.basemodules.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailStation {

    @SerializedName("SurveyId")
    @Expose
    private Integer surveyId;
    @SerializedName("SurveyPubId")
    @Expose
    private Integer surveyPubId;
    /**
     * Link is stored exactly as received; nothing here checks that it is a well-formed URL or
     * non-empty.
     */
    @SerializedName("Link")
    @Expose
    private String link;
    /**
     * LimitedType stays a raw integer whose values are not interpreted here, and it is null when
     * the key is absent.
     */
    @SerializedName("LimitedType")
    @Expose
    private Integer limitedType;
    @SerializedName("LimitedMessage")
    @Expose
    private String limitedMessage;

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Integer getLimitedType() {
        return limitedType;
    }

    public void setLimitedType(Integer limitedType) {
        this.limitedType = limitedType;
    }

    public String getLimitedMessage() {
        return limitedMessage;
    }

    public void setLimitedMessage(String limitedMessage) {
        this.limitedMessage = limitedMessage;
    }

}
