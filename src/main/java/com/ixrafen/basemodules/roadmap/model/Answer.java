package com.ixrafen.basemodules.roadmap.model;

import com.google.gson.JsonObject;

/**
 * One answer option shown under a question. type: 0 single choice, 1 multi choice, 2 text,
 * 3 number (extra = [min, max]), 4 date, 5 file, 6 province/city. id "X" is free input, "a1".."aN"
 * the question's options; feedback is the option's {"feedback": ...} object, if any.
 */
public class Answer {

    private String answer;
    private String id;
    private int type;
    private boolean selected;
    private int[] extra;
    private JsonObject feedback;

    /**
     * selected starts false, and extra and feedback stay null until their setters run.
     */
    public Answer(String answer, String id, int type) {
        this.answer = answer;
        this.id = id;
        this.type = type;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Null until setExtra is called; for type 3 it holds two entries, [min, max].
     */
    public int[] getExtra() {
        return extra;
    }

    public void setExtra(int[] extra) {
        this.extra = extra;
    }

    public JsonObject getFeedback() {
        return feedback;
    }

    public void setFeedback(JsonObject feedback) {
        this.feedback = feedback;
    }
}
