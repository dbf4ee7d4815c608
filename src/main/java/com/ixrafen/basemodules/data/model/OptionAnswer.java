/*
 * Gson-mapped answer options: Min and Max kept as strings, a question count and a text type, each
 * with a plain accessor.
 */
package com.ixrafen.basemodules.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OptionAnswer {

    /**
     * Min and Max are strings, so any numeric comparison needs the caller to parse them and handle
     * null or non-numeric text.
     */
    @SerializedName("Min")
    @Expose
    private String min;
    @SerializedName("Max")
    @Expose
    private String max;
    /**
     * Primitive int, so an absent CountQuestion reads as 0.
     */
    @SerializedName("CountQuestion")
    @Expose
    private int countQuestion;
    @SerializedName("TextType")
    @Expose
    private String textType;

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public int getCountQuestion() {
        return countQuestion;
    }

    public void setCountQuestion(int countQuestion) {
        this.countQuestion = countQuestion;
    }

    public String getTextType() {
        return textType;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }

}
