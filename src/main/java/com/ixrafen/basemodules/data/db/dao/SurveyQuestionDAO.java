/*
 * Room DAO for the questions table: it inserts or replaces one question, deletes questions by
 * owner or by QuestionPubId, and observes one owner's questions, split into two lists by the sign
 * of QuestionPubId.
 */
package com.ixrafen.basemodules.data.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ixrafen.basemodules.data.model.SurveyQuestion;

import java.util.List;

@Dao
public interface SurveyQuestionDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertData(SurveyQuestion question);

    @Query("DELETE FROM questions WHERE  owner = :owner")
    void deleteQuestions(int owner);

    @Query("DELETE FROM questions WHERE QuestionPubId = :id")
    void removeQuestion(int id);

    /**
     * Only positive ids match here and only negative ids match getOGQuestions, so a row whose
     * QuestionPubId is 0 is in neither list.
     */
    @Query("SELECT * FROM questions WHERE  owner = :owner AND QuestionPubId > 0")
    LiveData<List<SurveyQuestion>> getAllQuestions(int owner);

    @Query("SELECT * FROM questions WHERE  owner = :owner AND QuestionPubId < 0")
    LiveData<List<SurveyQuestion>> getOGQuestions(int owner);
}
