/*
 * Gson-mapped record of three integer JSON keys, CurrentLevelId, CurrentStationId and Credit, each
 * reached through a plain getter and setter with no logic between them.
 */
package com.ixrafen.basemodules.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurrentStationLevel {

    /**
     * All three fields are boxed Integers, so an absent key reads back as null rather than 0, and
     * a value that is not an integer within int range fails parsing.
     */
    @SerializedName("CurrentLevelId")
    @Expose
    private Integer currentLevelId;
    @SerializedName("CurrentStationId")
    @Expose
    private Integer currentStationId;
    @SerializedName("Credit")
    @Expose
    private Integer credit;

    public Integer getCurrentLevelId() {
        return currentLevelId;
    }

    public void setCurrentLevelId(Integer currentLevelId) {
        this.currentLevelId = currentLevelId;
    }

    public Integer getCurrentStationId() {
        return currentStationId;
    }

    public void setCurrentStationId(Integer currentStationId) {
        this.currentStationId = currentStationId;
    }

    public Integer getCredit() {
        return credit;
    }

    public void setCredit(Integer credit) {
        this.credit = credit;
    }

}
