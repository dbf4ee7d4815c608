/*
 * Shows a list of EvaluationSurveyParent rows as RecyclerView cards, each with a title, an
 * optional date, a circular icon loaded through Glide, an optional progress spinner and a list of
 * child views that can be expanded. onBindViewHolder reads each row's fields to set every view's
 * state, and it rebuilds the child views from scratch on each bind. A tap on a card goes to the
 * supplied OnItemClickListener together with the child container, the row, its position and
 * oldItemHasProgress, which binding updates. Each child view opens its PDF or feedback URL with an
 * ACTION_VIEW intent.
 */
package com.ixrafen.basemodules.evaluation.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.ixrafen.basemodules.R
import com.ixrafen.basemodules.evaluation.EvaluationChildView
import com.ixrafen.basemodules.evaluation.interfaces.EvaluationInterface
import com.ixrafen.basemodules.evaluation.interfaces.EvaluationItem
import com.ixrafen.basemodules.evaluation.model.EvaluationSurveyParent

class EvaluationAdapter(
    val context: Context,
    val dataList: ArrayList<EvaluationSurveyParent>,
    val onItemClickListener: EvaluationInterface.OnItemClickListener
) : RecyclerView.Adapter<EvaluationAdapter.EvaluationViewHolder>() {

    // adapter position of the last item whose children were shown
    var oldItemHasProgress = -1

    /**
     * attachToRoot is false because RecyclerView attaches the card itself; attaching it here would
     * make RecyclerView throw when it adds the view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EvaluationViewHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.item_evaluation_parent, parent, false)
        return EvaluationViewHolder(v)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Recycled holders keep whatever the previous row set, so each branch below sets visibility
     * and contents explicitly. A branch that skipped this would show stale views from another row.
     */
    override fun onBindViewHolder(holder: EvaluationViewHolder, position: Int) {

        holder.txvEvaluationTitle.text = dataList[holder.adapterPosition].title

        if (dataList[holder.adapterPosition].date.isNullOrEmpty()) {
            holder.txvEvaluationDate.visibility = View.GONE
            holder.txvEvaluationDateLable.visibility = View.GONE
        } else {
            holder.txvEvaluationDate.visibility = View.VISIBLE
            holder.txvEvaluationDateLable.visibility = View.VISIBLE
            holder.txvEvaluationDate.text = setDate(dataList[holder.adapterPosition].date)
        }

        Log.e("adapter", "adapter called")
        //iconUrl
        loadGlide(
            dataList[holder.adapterPosition].iconUrl!!,
            holder.imvEvaluationPhoto,
            ContextCompat.getDrawable(
                context,
                R.drawable.baby_gray
            )!!, 40, 40
        )


        // adapterPosition is read when the tap happens, not at bind time, so the listener reports
        // the current position even after items shift. oldItemHasProgress is also passed with its
        // value at tap time.
        holder.colEvaluationParent.setOnClickListener {
            onItemClickListener.onEvaluationItemClick(
                holder.lilEvaluationChildContainer,
                dataList[holder.adapterPosition],
                holder.adapterPosition,
                oldItemHasProgress
            )
        }

        // isLoad is a nullable Boolean: only true adds a spinner, while false or null empties the
        // icon container.
        if (dataList[holder.adapterPosition].isLoad == true) {
            val pg = ProgressBar(context)
            // MULTIPLY tints the spinner's indeterminate drawable with colorSecondaryDark.
            pg.indeterminateDrawable.setColorFilter(
                ContextCompat.getColor(context, R.color.colorSecondaryDark),
                PorterDuff.Mode.MULTIPLY
            )
            holder.frlEvaluationIconContainer.addView(pg)
        } else {
            holder.frlEvaluationIconContainer.removeAllViews()
        }

        // When hasChild is true, childs must be non-null or the !! throws. A non-empty list
        // expands the container, and an empty list collapses it just as hasChild false does.
        if (dataList[holder.adapterPosition].hasChild) {
            if (dataList[holder.adapterPosition].childs!!.size > 0) {
                holder.setChildContainerVisiblity(View.VISIBLE)

                // Clearing first drops child views left by a recycled row, so children from
                // different rows don't stack up.
                holder.lilEvaluationChildContainer.removeAllViews()

                for (i in 0 until dataList[holder.adapterPosition].childs!!.size) {
                    holder.setDividerVisiblity(View.VISIBLE)

                    // Uses the bind-time position. For example, row 3 with two childs builds views
                    // for indices 0 and 1 of dataList[3].childs.
                    holder.lilEvaluationChildContainer.addView(createChildView(i, position))
                    Log.e(
                        "pos",
                        "pos is $position & size is ${dataList[holder.adapterPosition].childs!!.size}"
                    )
                }
                // Marks this row as the last one whose children were built; later taps pass this
                // value to the listener.
                oldItemHasProgress = holder.adapterPosition
            } else {
                holder.setChildContainerVisiblity(View.GONE)
                holder.setDividerVisiblity(View.GONE)

                holder.lilEvaluationChildContainer.removeAllViews()
                Log.e(
                    "pos",
                    "---------pos is $position & size is ${dataList[holder.adapterPosition].childs!!.size}"
                )
            }
        } else {
            Log.e("adapter", "child gone")
            holder.setChildContainerVisiblity(View.GONE)
            holder.setDividerVisiblity(View.GONE)

            holder.lilEvaluationChildContainer.removeAllViews()
        }
    }

    /**
     * Builds the view for childs[i] of row holderPosition. Both click handlers capture these two
     * indices and index dataList again when tapped, so they read whatever is stored at those
     * indices at that moment. date and score are read with !!, so null values throw while binding.
     */
    private fun createChildView(i: Int, holderPosition: Int): EvaluationChildView {
        return EvaluationChildView(context)
            .setOnPdfClickListener(object : EvaluationItem.OnPdfButtonClickListener {
                override fun onClick() {
                    try {
                        val pdfUrl = dataList[holderPosition].childs!![i].pdfUrl
                        // Adds the ApiToken saved in the "user" preferences to the end of pdfUrl,
                        // after "&apitoken=". If no token is saved, the parameter is appended with
                        // an empty value.
                        val url =
                            pdfUrl + "&apitoken=" + context.getSharedPreferences(
                                "user",
                                Context.MODE_PRIVATE
                            ).getString("ApiToken", "")
                        Log.v("url", "$pdfUrl")
                        // Catching Throwable also covers ActivityNotFoundException when no app can
                        // open the URL; the error is printed and the tap does nothing.
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }).setOnWebClickListener(object : EvaluationItem.OnWebButtonClickListener {
                override fun onClick() {
                    try {
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(dataList[holderPosition].childs!![i].feedbackUrl)
                            )
                        )
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            })
            .setDetails(
                dataList[holderPosition].childs?. get(i)?. date!!,
                dataList[holderPosition].childs?. get(i)?. score!!
            )
    }

    /**
     * Each view is looked up once, when the holder is created, so binds don't repeat findViewById.
     */
    class EvaluationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val colEvaluationParent: ConstraintLayout = itemView.findViewById(R.id.col_evaluationItem)
        val imvEvaluationPhoto: AppCompatImageView =
            itemView.findViewById(R.id.imv_evaluationPhoto2)
        val txvEvaluationTitle: AppCompatTextView = itemView.findViewById(R.id.txv_evaluationTitle)
        val txvEvaluationDate: AppCompatTextView = itemView.findViewById(R.id.txv_evaluationDate)
        val txvEvaluationDateLable: AppCompatTextView =
            itemView.findViewById(R.id.txv_evaluationDateLable)
        val lilEvaluationChildContainer: LinearLayout =
            itemView.findViewById(R.id.lil_evaluation_childContainer)
        val frlEvaluationIconContainer: FrameLayout =
            itemView.findViewById(R.id.frl_evaluation_IconContainer)
        private val dividerEvaluationParent: View =
            itemView.findViewById(R.id.divider_evaluationParent)


        fun setChildContainerVisiblity(visiblity: Int) {
            lilEvaluationChildContainer.visibility = visiblity
        }

        fun setDividerVisiblity(visiblity: Int) {
            dividerEvaluationParent.visibility = visiblity
        }
    }

    /**
     * load before asBitmap is the Glide 3 call order. DiskCacheStrategy.ALL caches both the source
     * image and the resized result. The custom target replaces the default setResource and wraps
     * the bitmap in a RoundedBitmapDrawable made circular, so icons show as circles instead of
     * squares.
     */
    fun loadGlide(
        photoUrl: String, imv: AppCompatImageView, placeHolder: Drawable,
        width: Int, height: Int
    ) {
        Glide.with(context)
            .load(photoUrl)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(placeHolder)
            .override(width, height)
            .into(object : BitmapImageViewTarget(imv) {
                override fun setResource(resource: Bitmap?) {
                    val circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.resources, resource)
                    circularBitmapDrawable.isCircular = true
                    imv.setImageDrawable(circularBitmapDrawable)
                }
            })
    }

    /**
     * Swaps every dash for a slash, so "a-b-c" becomes "a/b/c". A null or empty date gives "".
     */
    private fun setDate(date: String?): String {

        return when {
            date.isNullOrEmpty() -> ""
            else -> {
                try {
                    date.replace("-", "/")
                } catch (t: Throwable) {
                    t.printStackTrace()
                    ""
                }
            }
        }
    }

    /**
     * Parses the score as a float and truncates it to an int, so "7.9" shows 7. Any score that
     * truncates to 0, such as "0" or "0.4", fills R.string.score with an empty value, the same as
     * a null or empty score.
     */
    private fun setScore(score: String?): String {
        return when {
            score.isNullOrEmpty() -> {
                context.getString(R.string.score, "")
            }
            score.toFloat().toInt() == 0 -> {
                context.getString(R.string.score, "")
            }
            else -> {
                try {
                    context.getString(R.string.score, score.toFloat().toInt().toString())
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    context.getString(R.string.score, "")
                }
            }
        }
    }
}
