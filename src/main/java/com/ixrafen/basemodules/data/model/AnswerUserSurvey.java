/*
 * Gson-mapped holder pairing an integer UserSurveyId with a float Score; both fields are boxed, so
 * a key missing from the JSON leaves its getter returning null.
 */
package com.ixrafen.basemodules.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnswerUserSurvey {

    @SerializedName("UserSurveyId")
    @Expose
    private Integer userSurveyId;
    @SerializedName("Score")
    @Expose
    private Float score;

    public Integer getUserSurveyId() {
        return userSurveyId;
    }

    public void setUserSurveyId(Integer userSurveyId) {
        this.userSurveyId = userSurveyId;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

}
