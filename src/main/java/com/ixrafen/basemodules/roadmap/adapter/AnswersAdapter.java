/*
 * Shows the answer options of one roadmap question in a RecyclerView, choosing the row layout from
 * each Answer's type: 0 and 1 use the wrap layout, 4 to 6 the match layout, and any other type the
 * input layout. Taps and text edits change the Answer objects in the list passed in, mostly by
 * marking them selected, and report to the RoadmapInterface.Answer callback. The selected answers
 * are then read back through getAnsweredList. The public flags onStart and clicked are shared by
 * every row: the first decides whether a bind plays the fade-in, and the second blocks repeated
 * taps on type 0 rows.
 */
package com.ixrafen.basemodules.roadmap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrafen.basemodules.R;
import com.ixrafen.basemodules.roadmap.RoadmapInterface;
import com.ixrafen.basemodules.roadmap.model.Answer;

import java.util.ArrayList;
import java.util.List;

public class AnswersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The list passed in is stored, not copied, so clear and setAnswerList change the caller's
     * list, and rows read and write the same Answer objects.
     */
    private List<Answer> answerList;
    private RoadmapInterface.Answer answerInterface;
    /**
     * While true, every bind plays the fade-in. A type 1 tap sets it false so that its own rebind
     * does not animate, and getAnsweredList sets it back to true.
     */
    public boolean onStart = true;
    /**
     * Once a type 0 row is tapped this stays true, and later type 0 taps do nothing until
     * setClicked(false) is called.
     */
    public boolean clicked = false;

    public AnswersAdapter(Context context, List<Answer> answerList, RoadmapInterface.Answer answerInterface) {
        this.context = context;
        this.answerList = answerList;
        this.answerInterface = answerInterface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 2, type 3 and any type outside 0 to 6 all get the input layout. onBindViewHolder
        // has no branch for types outside 0 to 6, so such a row gets only the fade-in.
        if (viewType == 0 || viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer_choose_wrap, parent, false);
            return new WrapViewHolder(v);
        } else if (viewType == 4 || viewType == 5 || viewType == 6) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer_choose_match, parent, false);
            return new MatchViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer_choose_input, parent, false);
            return new InputViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (onStart) {
            setFadeInAnimation(holder.itemView);
        }

        // Type 0 is a single pick: the first tap marks this answer selected and calls
        // onSingleAnswer. The listener keeps the position from this bind, so the list must not
        // shift unless the row is bound again.
        if (getItemViewType(position) == 0) {
            WrapViewHolder wrapViewHolder = (WrapViewHolder) holder;
            if (answerList.get(position).getAnswer() != null) {
                wrapViewHolder.text.setText(answerList.get(position).getAnswer());
            }

            wrapViewHolder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.e("Clicked", "bbbbbbbb");

                    if (!clicked) {
                        clicked = true;
                        Log.e("Clicked", "" + position);
                        answerList.get(position).setSelected(true);
                        Log.e("Set True", "" + position);
                        answerInterface.onSingleAnswer();
                    }
                }
            });

        } else if (getItemViewType(position) == 1) {
            WrapViewHolder wrapViewHolder = (WrapViewHolder) holder;
            if (answerList.get(position).getAnswer() != null) {
                wrapViewHolder.text.setText(answerList.get(position).getAnswer());
            }

            // Both states are set explicitly because holders are recycled. Without the else
            // branch, a reused holder would keep another row's selected look. When selected, the
            // text is widened and the view is scaled vertically by 1.2.
            if (answerList.get(position).isSelected()) {
                wrapViewHolder.text.setBackgroundResource(R.drawable.circle_answer_selected);
                wrapViewHolder.text.setTextScaleX(1.2f);
                wrapViewHolder.text.animate().scaleY(1.2f);
            } else {
                wrapViewHolder.text.setBackgroundResource(R.drawable.circle_answer);
                wrapViewHolder.text.setTextScaleX(1f);
                wrapViewHolder.text.animate().scaleY(1f);
            }

            wrapViewHolder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling rebinds only this row. onStart is cleared first so that this rebind
                    // does not replay the fade-in, and onSizeChange receives the tapped position.
                    onStart = false;
                    answerList.get(position).setSelected(!answerList.get(position).isSelected());
                    notifyItemChanged(position);
                    answerInterface.onSizeChange(position);
                }
            });

        } else if (getItemViewType(position) == 2) {
            final InputViewHolder inputViewHolder = (InputViewHolder) holder;
            // Types 2 and 3 differ only in input type: free text here, and digits only for type 3.
            // Both get a send action on the keyboard.
            inputViewHolder.text.setImeActionLabel("ارسال", EditorInfo.IME_ACTION_SEND);
            inputViewHolder.text.setTextColor(Color.WHITE);
            inputViewHolder.text.setInputType(InputType.TYPE_CLASS_TEXT);
            initInput(inputViewHolder, position);

        } else if (getItemViewType(position) == 3) {
            final InputViewHolder inputViewHolder = (InputViewHolder) holder;
            inputViewHolder.text.setTextColor(Color.WHITE);
            inputViewHolder.text.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputViewHolder.text.setImeActionLabel("ارسال", EditorInfo.IME_ACTION_SEND);
            initInput(inputViewHolder, position);

        } else if (getItemViewType(position) == 4) {
            final MatchViewHolder matchViewHolder = (MatchViewHolder) holder;
            matchViewHolder.text.setText(answerList.get(position).getAnswer());
            matchViewHolder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback gets true only when this answer's id is exactly "XX". The
                    // answer is marked selected after the callback returns.
                    answerInterface.onChooseDate(answerList.get(position).getId().equals("XX"));
                    answerList.get(position).setSelected(true);
                }
            });

        } else if (getItemViewType(position) == 5) {
            final MatchViewHolder matchViewHolder = (MatchViewHolder) holder;
            matchViewHolder.text.setText(answerList.get(position).getAnswer());
            matchViewHolder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike types 4 and 6, this tap does not mark the answer selected.
                    answerInterface.onChooseFile();
                }
            });

        } else if (getItemViewType(position) == 6) {
            final MatchViewHolder matchViewHolder = (MatchViewHolder) holder;
            matchViewHolder.text.setText(answerList.get(position).getAnswer());
            matchViewHolder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerInterface.onChooseState();
                    answerList.get(position).setSelected(true);
                }
            });
        }
    }

    /**
     * Links the reused edit field to the answer at position. Every text change marks that answer
     * selected and stores the current text as its answer. The keyboard send action hides the
     * keyboard and passes the text to onEnter.
     */
    private void initInput(final InputViewHolder inputViewHolder, final int position) {
        // The watcher of the row this holder showed before goes first, and the field is cleared
        // before the watcher below is attached, so this reset is not recorded as an answer.
        inputViewHolder.text.removeTextChangedListener(inputViewHolder.textWatcher);
        inputViewHolder.text.setText("");

        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change counts, including deleting all the text, which leaves the answer
                // selected with an empty string.
                answerList.get(position).setSelected(true);
                if (inputViewHolder.text.getText() != null) {
                    answerList.get(position).setAnswer(inputViewHolder.text.getText().toString());
                }
            }
        };

        // The watcher is kept on the holder so that the next bind of this holder can remove it
        // before attaching its own.
        inputViewHolder.textWatcher = textWatcher;
        inputViewHolder.text.addTextChangedListener(textWatcher);
        inputViewHolder.text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the send action; any other action returns false and
                // keeps the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(inputViewHolder.text.getWindowToken(), 0);
                    }
                    Log.e("done", inputViewHolder.text.getText().toString());
                    answerInterface.onEnter(inputViewHolder.text.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return answerList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The Answer's type value is used directly as the view type, so it must match the numbers
        // tested in onCreateViewHolder.
        return answerList.get(position).getType();
    }

    /**
     * Empties the shared list itself and redraws every row.
     */
    public void clear() {
        answerList.clear();
        notifyDataSetChanged();
        Log.e("Answer Adapter", "Cleared");
    }

    /**
     * Passing false lets the next type 0 tap register again.
     */
    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    class WrapViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView text;

        WrapViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.txv_roadmap_answers_wrap);
        }
    }

    class InputViewHolder extends RecyclerView.ViewHolder {

        AppCompatEditText text;
        TextWatcher textWatcher;

        InputViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.edt_roadmap_answers_input);
        }
    }

    class MatchViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView text;

        MatchViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.txv_roadmap_answers_match);
        }
    }

    /**
     * Plays a 500 ms fade from transparent to opaque together with a growth from half size to full
     * size, pivoting on the view's centre. The set is built with a shared interpolator, so the
     * set's interpolator drives both children in place of the one given to the scale.
     */
    public void setFadeInAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);

        ScaleAnimation sanim = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sanim.setDuration(500);
        sanim.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(sanim);
        animationSet.addAnimation(anim);

        view.startAnimation(animationSet);
    }

    /**
     * Returns the selected answers in list order and leaves the list itself unchanged. It also
     * sets onStart back to true, so the rows bound next fade in again.
     */
    public List<Answer> getAnsweredList() {
        List<Answer> answereds = new ArrayList<>();

        for (Answer answer : answerList) {
            if (answer.isSelected()) {
                answereds.add(answer);
            }
        }

        onStart = true;
        return answereds;
    }

    /**
     * Appends one answer without notifying the adapter, so the caller must trigger a refresh for
     * it to appear.
     */
    public void setAnswerList(Answer answers) {
        answerList.add(answers);
    }

}
