/*
 * Gson model whose three fields are filled from the LevelId, Title and Description keys; it has
 * only getters and setters.
 */
package com.ixrafen.basemodules.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the level part of StationLevelInfo.
 */
public class LevelInfo {

    /**
     * Integer, so an absent LevelId reads as null, and unboxing it into an int would throw.
     */
    @SerializedName("LevelId")
    @Expose
    private Integer levelId;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Description")
    @Expose
    private String description;

    public Integer getLevelId() {
        return levelId;
    }

    public void setLevelId(Integer levelId) {
        this.levelId = levelId;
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
}
