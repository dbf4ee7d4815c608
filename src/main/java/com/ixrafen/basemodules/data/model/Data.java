/*
 * Gson-mapped payload holding one flag, one nested OptionAnswer and five sections kept as raw
 * JsonObject trees. The inner structure of those trees is not bound to types here, so callers read
 * their keys directly.
 */
package com.ixrafen.basemodules.data.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    /**
     * Boxed, so a missing IsRequired gives null rather than false, and callers that unbox it must
     * check for null first.
     */
    @SerializedName("IsRequired")
    @Expose
    private Boolean isRequired;
    /**
     * The explicit null initializers match the default, and a key absent from the JSON leaves its
     * field null, so each JsonObject getter may return null.
     */
    @SerializedName("QuestionFeedback")
    @Expose
    private JsonObject questionFeedback = null;
    @SerializedName("Answer")
    @Expose
    private JsonObject answer;
    @SerializedName("HideLogic")
    @Expose
    private JsonObject hideLogic = null;
    @SerializedName("Branching")
    @Expose
    private JsonObject branching = null;
    @SerializedName("AnswerFeedbackLogic")
    @Expose
    private JsonObject answerFeedbackLogic = null;
    /**
     * Unlike the other nested sections, this one is parsed into OptionAnswer's own typed fields
     * rather than left as a tree.
     */
    @SerializedName("OptionAnswer")
    @Expose
    private OptionAnswer optionAnswer;

    public Boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(Boolean isRequired) {
        this.isRequired = isRequired;
    }

    public JsonObject getQuestionFeedback() {
        return questionFeedback;
    }

    public void setQuestionFeedback(JsonObject questionFeedback) {
        this.questionFeedback = questionFeedback;
    }

    public JsonObject getAnswer() {
        return answer;
    }

    public void setAnswer(JsonObject answer) {
        this.answer = answer;
    }

    public JsonObject getHideLogic() {
        return hideLogic;
    }

    public void setHideLogic(JsonObject hideLogic) {
        this.hideLogic = hideLogic;
    }

    public JsonObject getBranching() {
        return branching;
    }

    public void setBranching(JsonObject branching) {
        this.branching = branching;
    }

    public JsonObject getAnswerFeedbackLogic() {
        return answerFeedbackLogic;
    }

    public void setAnswerFeedbackLogic(JsonObject answerFeedbackLogic) {
        this.answerFeedbackLogic = answerFeedbackLogic;
    }

    public OptionAnswer getOptionAnswer() {
        return optionAnswer;
    }

    public void setOptionAnswer(OptionAnswer optionAnswer) {
        this.optionAnswer = optionAnswer;
    }

}
