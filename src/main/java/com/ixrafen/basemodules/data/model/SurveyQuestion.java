/*
 * Survey question that Gson fills from a JSON object and Room stores as one row of the questions
 * table, so most fields serve as both a JSON key and a column. Most fields carry both @Expose and
 * @SerializedName, but id, matrixRow and owner have neither and future has only @SerializedName,
 * so a Gson that reads exposed fields only leaves these four at their defaults. Apart from the
 * empty constructor, one constructor builds a question from explicit values and another copies an
 * existing one.
 */
package com.ixrafen.basemodules.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Entity(tableName = "questions")
public class SurveyQuestion {

    /**
     * Room generates the key when a row is inserted with id 0, so a newly parsed question, whose
     * id defaults to 0, gets a fresh key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    @Expose
    @SerializedName("SectionTitle")
    @ColumnInfo(name = "SectionTitle")
    private String sectionTitle;

    @Expose
    @SerializedName("SectionBrief")
    @ColumnInfo(name = "SectionBrief")
    private String sectionBrief;

    @Expose
    @SerializedName("QuestionId")
    @ColumnInfo(name = "QuestionId")
    private Integer questionId;

    @Expose
    @SerializedName("QuestionPubId")
    @ColumnInfo(name = "QuestionPubId")
    private Integer questionPubId;

    @Expose
    @SerializedName("SurveyId")
    @ColumnInfo(name = "SurveyId")
    private Integer surveyId;

    @Expose
    @SerializedName("SurveyPubId")
    @ColumnInfo(name = "SurveyPubId")
    private Integer surveyPubId;

    @Expose
    @SerializedName("QuestionNumber")
    @ColumnInfo(name = "QuestionNumber")
    private Integer questionNumber;

    @Expose
    @SerializedName("QuestionType")
    @ColumnInfo(name = "QuestionType")
    private String questionType;

    @Expose
    @SerializedName("MatrixType")
    @ColumnInfo(name = "MatrixType")
    private String matrixType;

    /**
     * Has no JSON annotation, so it is set only through the value constructor, the copy
     * constructor or setMatrixRow.
     */
    @ColumnInfo(name = "MatrixRow")
    private Integer matrixRow;

    @Expose
    @SerializedName("Question")
    @ColumnInfo(name = "Question")
    private String question;

    /**
     * Room cannot store Data or List<MultiMedium> in a column on its own, so these two fields are
     * persisted only through a TypeConverter for their types.
     */
    @Expose
    @SerializedName("Data")
    @ColumnInfo(name = "Data")
    private Data data;

    @Expose
    @SerializedName("QuestionMultimedia")
    @ColumnInfo(name = "QuestionMultimedia")
    private List<MultiMedium> questionMultimedia = null;

    @SerializedName("IsFuture")
    @ColumnInfo(name = "future")
    private boolean future;

    /**
     * Indexed column that supports queries filtered by owner; it is not mapped from JSON, so it
     * stays 0 until setOwner is called.
     */
    @ColumnInfo(index = true, name = "owner")
    private int owner;

    /**
     * Gson uses this no-argument constructor to create the instance before filling the fields from
     * JSON.
     */
    public SurveyQuestion() {
    }

    /**
     * Sets every column except future and owner, which keep their defaults of false and 0; passing
     * id 0 lets Room assign the key on insert.
     */
    public SurveyQuestion(int id, String sectionTitle, String sectionBrief, Integer questionId, Integer questionPubId, Integer surveyId, Integer surveyPubId, Integer questionNumber,
                          String questionType, String matrixType, Integer matrixRow, String question, List<MultiMedium> questionMultimedia, Data data) {
        this.id = id;
        this.sectionTitle = sectionTitle;
        this.sectionBrief = sectionBrief;
        this.questionId = questionId;
        this.questionPubId = questionPubId;
        this.surveyId = surveyId;
        this.surveyPubId = surveyPubId;
        this.questionNumber = questionNumber;
        this.questionType = questionType;
        this.matrixType = matrixType;
        this.matrixRow = matrixRow;
        this.question = question;
        this.questionMultimedia = questionMultimedia;
        this.data = data;
    }

    /**
     * Copies every field except owner, which stays 0 in the copy; data and questionMultimedia are
     * shared references, so changing the Data object or the list through the copy also changes the
     * source.
     */
    public SurveyQuestion(SurveyQuestion sq) {
        this.id = sq.id;
        this.sectionTitle = sq.sectionTitle;
        this.sectionBrief = sq.sectionBrief;
        this.questionId = sq.questionId;
        this.questionPubId = sq.questionPubId;
        this.surveyId = sq.surveyId;
        this.surveyPubId = sq.surveyPubId;
        this.questionNumber = sq.questionNumber;
        this.questionType = sq.questionType;
        this.matrixType = sq.matrixType;
        this.matrixRow = sq.matrixRow;
        this.question = sq.question;
        this.questionMultimedia = sq.questionMultimedia;
        this.data = sq.data;
        this.future = sq.future;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getSectionBrief() {
        return sectionBrief;
    }

    public void setSectionBrief(String sectionBrief) {
        this.sectionBrief = sectionBrief;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public Integer getQuestionPubId() {
        return questionPubId;
    }

    public void setQuestionPubId(Integer questionPubId) {
        this.questionPubId = questionPubId;
    }

    public Integer getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(Integer surveyId) {
        this.surveyId = surveyId;
    }

    public Integer getSurveyPubId() {
        return surveyPubId;
    }

    public void setSurveyPubId(Integer surveyPubId) {
        this.surveyPubId = surveyPubId;
    }

    public Integer getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(Integer questionNumber) {
        this.questionNumber = questionNumber;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getMatrixType() {
        return matrixType;
    }

    public void setMatrixType(String matrixType) {
        this.matrixType = matrixType;
    }

    public Integer getMatrixRow() {
        return matrixRow;
    }

    public void setMatrixRow(Integer matrixRow) {
        this.matrixRow = matrixRow;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public List<MultiMedium> getQuestionMultimedia() {
        return questionMultimedia;
    }

    public void setQuestionMultimedia(List<MultiMedium> questionMultimedia) {
        this.questionMultimedia = questionMultimedia;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public boolean isFuture() {
        return future;
    }

    public void setFuture(boolean future) {
        this.future = future;
    }

}
