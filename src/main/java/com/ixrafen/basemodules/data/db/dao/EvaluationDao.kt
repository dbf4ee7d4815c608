/*
 * Keeps evaluation surveys in evaluation and their items in evaluation_child, linked by surveyId,
 * and serves both as LiveData that re-emits when its table changes. Clears and inserts are
 * separate blocking calls, so Room rejects them on the main thread, because the builder does not
 * allow main-thread queries.
 */
package com.ixrafen.basemodules.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixrafen.basemodules.evaluation.model.EvaluationSurveyChild
import com.ixrafen.basemodules.evaluation.model.EvaluationSurveyParent

@Dao
interface EvaluationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(evaluationParentList: List<EvaluationSurveyParent>)

    @Query("DELETE FROM evaluation_child")
    fun clearTableChild()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChild(evaluationParentList: List<EvaluationSurveyChild>)

    @Query("DELETE FROM evaluation")
    fun clearTable()

    @Query("SELECT * FROM evaluation WHERE isFinish = :isFinish ORDER BY title")
    fun getEvaluation(isFinish: Boolean): LiveData<List<EvaluationSurveyParent>>

    @Query("SELECT * FROM evaluation_child WHERE surveyId = :surveyId")
    fun getChild(surveyId: Int): LiveData<List<EvaluationSurveyChild>>
}
