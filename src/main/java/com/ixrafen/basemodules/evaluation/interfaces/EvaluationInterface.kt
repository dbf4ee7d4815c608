/*
 * Declares the callback a host implements to learn which evaluation item was clicked, with its
 * container, survey record and two position values.
 */
package com.ixrafen.basemodules.evaluation.interfaces

import android.widget.LinearLayout

import com.ixrafen.basemodules.evaluation.model.EvaluationSurveyParent

interface EvaluationInterface {

    interface OnItemClickListener {
        fun onEvaluationItemClick(
            container: LinearLayout,
            evaluationSurveyParent: EvaluationSurveyParent,
            currentPosition: Int,
            oldPHasProgress: Int)
    }

}
