/*
 * Gson model filled from the StationId, Title, Description and DetailStation keys, with the last
 * parsed as a nested object; it has only getters and setters.
 */
package com.ixrafen.basemodules.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the station part of StationLevelInfo; DetailStation holds the survey or link the
 * station opens.
 */
public class StationInfo {

    /**
     * Null when StationId is absent, so unboxing it into an int would throw.
     */
    @SerializedName("StationId")
    @Expose
    private Integer stationId;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Description")
    @Expose
    private String description;
    /**
     * Null when the JSON has no DetailStation object, so callers must check it before reading the
     * survey or link it holds.
     */
    @SerializedName("DetailStation")
    @Expose
    private DetailStation detailStation;

    public Integer getStationId() {
        return stationId;
    }

    public void setStationId(Integer stationId) {
        this.stationId = stationId;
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

    public DetailStation getDetailStation() {
        return detailStation;
    }

    public void setDetailStation(DetailStation detailStation) {
        this.detailStation = detailStation;
    }
}
