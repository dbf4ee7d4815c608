/*
 * Gson wrapper pairing a nested LevelInfo and a StationInfo, each parsed from its own JSON object
 * key; either getter returns null when its key is absent.
 */
package com.ixrafen.basemodules.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StationLevelInfo {

    @SerializedName("LevelInfo")
    @Expose
    private LevelInfo levelInfo;
    @SerializedName("StationInfo")
    @Expose
    private StationInfo stationInfo;

    public LevelInfo getLevelInfo() {
        return levelInfo;
    }

    public void setLevelInfo(LevelInfo levelInfo) {
        this.levelInfo = levelInfo;
    }

    public StationInfo getStationInfo() {
        return stationInfo;
    }

    public void setStationInfo(StationInfo stationInfo) {
        this.stationInfo = stationInfo;
    }

}
