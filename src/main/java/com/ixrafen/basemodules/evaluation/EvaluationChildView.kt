package com.ixrafen.basemodules.evaluation

import android.content.Context
import android.view.View
import android.widget.TextView

import com.ixrafen.basemodules.R
import com.ixrafen.basemodules.evaluation.interfaces.EvaluationItem

/**
 * One result row of an evaluation: its date and score, with a PDF button and a web button.
 * The setters return the view so a row is built in one chain.
 */
class EvaluationChildView(context: Context) : EvaluationItem(context) {

    init {
        // Inflates the row layout into this view itself.
        inflate(context, R.layout.item_evaluation_child, this)
    }

    fun setOnPdfClickListener(listener: OnPdfButtonClickListener): EvaluationChildView {
        // Each call replaces the button's earlier listener.
        findViewById<View>(R.id.btn_evaluationChild_pdf).setOnClickListener { listener.onClick() }
        return this
    }

    fun setOnWebClickListener(listener: OnWebButtonClickListener): EvaluationChildView {
        findViewById<View>(R.id.btn_evaluationChild_web).setOnClickListener { listener.onClick() }
        return this
    }

    fun setDetails(date: String, score: String): EvaluationChildView {
        // Every dash becomes a slash; other characters are kept.
        findViewById<TextView>(R.id.txv_evaluationChild_date).text = date.replace("-", "/")
        // R.string.score is formatted with score as its argument.
        findViewById<TextView>(R.id.txv_evaluationChild_score).text = context.getString(R.string.score, score)
        return this
    }
}
