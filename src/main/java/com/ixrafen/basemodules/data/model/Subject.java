package com.ixrafen.basemodules.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One subject of the user's sequences, as listed by getUserSequencesByAppId.
 */
public class Subject {

    /**
     * Lower-case key, unlike the capitalised keys of the other models.
     */
    @SerializedName("title")
    @Expose
    private String title;

    public Subject() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
