package com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel;

/**
 * One learning video of the fixed lists; isTest marks the items that can be expanded.
 */
public class Learn {
    private int id;
    private String title;
    private String videoUrl;
    private boolean isTest;

    /**
     * Every field is set only here; the class has no setters, so an item is fixed once built.
     */
    public Learn(int id, String title, String videoUrl, boolean isTest) {
        this.id = id;
        this.title = title;
        this.videoUrl = videoUrl;
        this.isTest = isTest;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isTest() {
        return isTest;
    }
}
