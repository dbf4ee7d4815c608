/*
 * Plain mutable holder with no logic; each getter returns what its setter last stored, and unset
 * fields stay null or false.
 */
package com.ixrafen.basemodules.data.model;

/**
 * One reminder row of the calendar's day list. Date is Jalali "yyyy/MM/dd", time "HH:mm";
 * multiMedia is an image or .mp4 address, thumb the video's thumbnail.
 */
public class CalendarReminder {

    /**
     * All strings start null.
     */
    private String name;
    /**
     * Stored as given; nothing here parses or checks the Jalali date or time, so callers must pass
     * the forms described above.
     */
    private String date;
    private String time;
    private String explain;
    private String multiMedia;
    private String thumb;
    /**
     * Both flags default to false until set, so a reminder built without setters counts as
     * neither.
     */
    private boolean force;
    private boolean reminded;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    /**
     * The value is not validated, so a malformed date is kept as it is.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getMultiMedia() {
        return multiMedia;
    }

    public void setMultiMedia(String multiMedia) {
        this.multiMedia = multiMedia;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isReminded() {
        return reminded;
    }

    public void setReminded(boolean reminded) {
        this.reminded = reminded;
    }
}
