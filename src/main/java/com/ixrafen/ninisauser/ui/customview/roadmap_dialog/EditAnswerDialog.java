/*
 * Lets the user re-answer one survey question and saves the result. If the question has hide or
 * branching logic, it first shows a warning, and the first OK loads the question. Otherwise the
 * question loads at once. AnswersAdapter renders the options and calls back into this class
 * through RoadmapInterface.Answer (onSingleAnswer, onEnter, onChooseDate). Each of those paths
 * ends in answered(), which joins the selected answers, reports them through the caller's
 * RoadmapInterface.Dialog, and writes them to the owner's "roadmap-pref" SharedPreferences. For
 * questions with hide logic it also rewrites the "permittedDependentQuestions" set.
 */
package com.ixrafen.ninisauser.ui.customview.roadmap_dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.ArraySet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixrafen.basemodules.data.model.SurveyQuestion;
import com.ixrafen.basemodules.roadmap.RoadmapInterface;
import com.ixrafen.basemodules.roadmap.adapter.AnswersAdapter;
import com.ixrafen.basemodules.roadmap.model.Answer;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.ui.customview.datepicker.DatePickerDialog;
import com.ixrafen.ninisauser.ui.customview.datepicker.DatePickerInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import saman.zamani.persiandate.PersianDate;

public class EditAnswerDialog extends AlertDialog implements RoadmapInterface.Answer {

    private Button ok;
    private Button cancel;
    private RecyclerView answerRCV;
    private AppCompatTextView text;
    private AppCompatImageView image;
    private AnswersAdapter adapter;

    private DatePickerDialog datePickerDialog;
    /**
     * The adapter's backing list. loadQuestion and the date picker fill it, and answered() reads
     * the type of its first item to pick the save path.
     */
    private ArrayList<Answer> answerArrayList = new ArrayList<>();
    private Context context;
    private SurveyQuestion question;
    private RoadmapInterface.Dialog dialog;
    private int position;
    /**
     * Cleared by the first OK so the second OK saves. The "forFragment" copy keeps the original
     * value and is passed to every answered callback.
     */
    private boolean hasBrachorHide = false;
    private boolean hasBrachorHideforFragment = false;
    /**
     * Part of the SharedPreferences file name, so each owner's answers are kept apart.
     */
    private int owner;

    public EditAnswerDialog(@NonNull Context context, SurveyQuestion question, RoadmapInterface.Dialog dialog, int position,
                            int owner) {
        super(context);
        this.context = context;
        this.question = question;
        this.dialog = dialog;
        this.position = position;
        this.owner = owner;
        show();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_answer, null, false);
        setContentView(view);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent);

        ok = findViewById(R.id.btn_ok_answer);
        cancel = findViewById(R.id.btn_cancel_answer);
        answerRCV = findViewById(R.id.rcv_roadmap_dialog);
        text = findViewById(R.id.txv_roadmap_dialog);
        image = findViewById(R.id.imv_roadmap_dialog);
        adapter = new AnswersAdapter(context, answerArrayList, this);
        // A picked date replaces the whole list with one pre-selected type-4 answer, so answered()
        // sees it as the selected input answer.
        datePickerDialog = new DatePickerDialog(context, new DatePickerInterface.OnOkClickListener() {
            @Override
            public void OnOkClickDatePicker(@NotNull String s) {
                answerArrayList.clear();
                Answer answer = new Answer(s, "X", 4);
                answer.setSelected(true);
                answerArrayList.add(answer);
                adapter.notifyDataSetChanged();
            }
        });
        PersianDate persianDate = new PersianDate();
        // Seeds the picker with today's Persian calendar date as "year/month/day" without zero
        // padding, so a seventh month reads "7".
        datePickerDialog.initForBDate(persianDate.getShYear() + "/" + persianDate.getShMonth() + "/" + persianDate.getShDay());
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With branching or hide logic, the first OK only swaps the warning for the
                // question; nothing is saved until an answer is given or OK is pressed again.
                if (hasBrachorHide) {
                    hasBrachorHide = false;
                    loadQuestion();
                } else {
                    answered();
                    dismiss();
                }
                Log.e("clicked", "ok");
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("clicked", "cancel");
                dismiss();
            }
        });

        preapareDialog();
        answerRCV.setAdapter(adapter);
        // reverseLayout true places the first answer at the far end of the horizontal row.
        answerRCV.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, true));
    }

    /**
     * The argument is ignored: touching outside always cancels the dialog.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(true);
    }

    private void preapareDialog() {
        // Any hide-logic or branching entry at all is enough to trigger the warning step.
        if (question.getData().getHideLogic().size() > 0 || question.getData().getBranching().size() > 0) {
            hasBrachorHide = true;
            hasBrachorHideforFragment = true;
            text.setText(R.string.edit_answer_warning);
            image.setVisibility(View.GONE);
        } else {
            loadQuestion();
        }

    }

    /**
     * Fills the list with answer items typed by question kind: 0 single/scale, 1 multi, 2 text, 3
     * number, 4 date/year. A question type matching no case leaves the list as it was.
     */
    private void loadQuestion() {
        text.setText("سوال: " + question.getQuestion().trim());
        image.setVisibility(question.getQuestionMultimedia().size() > 0 ? View.VISIBLE : View.GONE);
        if (question.getQuestionMultimedia().size() > 0) {
            Glide.with(context)
                    .load(question.getQuestionMultimedia().get(0).getLink())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(image);
        }
        switch (question.getQuestionType()) {
            case "single"://single select
            case "scaleselectradio"://scale
                // Option ids run a1..aN, with N being the size of the answer object, so every key
                // from a1 to aN must exist or getAsString fails on the missing one.
                for (int j = 1; j <= question.getData().getAnswer().size(); j++) {
                    Answer answer = new Answer(question.getData().getAnswer().get("a" + j).getAsString(), "a" + j, 0);
                    // Feedback is attached only to options that have their own entry in the
                    // feedback logic; options without one keep whatever Answer starts with.
                    if (question.getData().getAnswerFeedbackLogic() != null) {
                        if (question.getData().getAnswerFeedbackLogic().get("a" + j) != null) {
                            answer.setFeedback(question.getData().getAnswerFeedbackLogic().get("a" + j).getAsJsonObject());
                        }
                    } else
                        answer.setFeedback(null);

                    answerArrayList.add(answer);

                }
                adapter.notifyDataSetChanged();
                break;
            case "multi": //multi select
                for (int j = 1; j <= question.getData().getAnswer().size(); j++) {
                    Answer answer = new Answer(question.getData().getAnswer().get("a" + j).getAsString(), "a" + j, 1);
                    if (question.getData().getAnswerFeedbackLogic() != null) {
                        if (question.getData().getAnswerFeedbackLogic().get("a" + j) != null) {
                            answer.setFeedback(question.getData().getAnswerFeedbackLogic().get("a" + j).getAsJsonObject());
                        }
                    } else
                        answer.setFeedback(null);

                    answerArrayList.add(answer);

                }
                adapter.notifyDataSetChanged();
                break;
            case "date"://date
            case "year":
                answerArrayList.clear();
                // A single type-4 placeholder; tapping it reaches onChooseDate, and the picked
                // date replaces it.
                answerArrayList.add(new Answer("وارد کردن پاسخ", "X", 4));
                adapter.notifyDataSetChanged();
                break;
            case "number":
                answerArrayList.clear();
                Answer num = new Answer("", "X", 3);
                // Min and max come as strings and are parsed here, so a non-numeric bound throws
                // NumberFormatException while the question loads. The pair is kept as the item's
                // extra for the range check in answered().
                int[] mm = {
                        Integer.valueOf(question.getData().getOptionAnswer().getMin()),
                        Integer.valueOf(question.getData().getOptionAnswer().getMax())
                };
                num.setExtra(mm);
                answerArrayList.add(num);
                adapter.notifyDataSetChanged();
                break;
            case "text":
                answerArrayList.clear();
                answerArrayList.add(new Answer("", "X", 2));
                adapter.notifyDataSetChanged();
                break;

        }
    }

    @Override
    public void onEnter(String s) {
        // Called by the adapter when typed input is submitted; the typed value is read back from
        // the adapter's answered list, not from s.
        answered();
        Log.e("input", s);
        dismiss();
    }

    @Override
    public void onChooseDate(boolean isM) {

        datePickerDialog.show();
    }


    @Override
    public void onChooseState() {

    }

    @Override
    public void onSingleAnswer() {
        // A single-select tap saves and closes at once, without waiting for OK.
        answered();
        dismiss();
    }

    @Override
    public String onChooseFile() {
        return null;
    }

    @Override
    public void onSizeChange(int i) {

    }


    /**
     * Joins the adapter's selected answers with " , " between them, so A, B and C give "A , B , C"
     * and one answer gives just "A". It also collects their ids. Nothing is saved when no text
     * results.
     */
    private void answered() {
        String answers = "";
        ArrayList<String> answerslist = new ArrayList<>();
        List<Answer> temps = adapter.getAnsweredList();
        for (Answer answer : temps) {
            if (temps.size() > 1) {
                Log.e("index", String.valueOf(temps.indexOf(answer)));
                if (temps.indexOf(answer) != temps.size() - 1)
                    answers += answer.getAnswer() + " , ";
                else answers += answer.getAnswer();
            } else answers += answer.getAnswer();

            answerslist.add(answer.getId());
        }
        Log.e("print answer", answers);
        if (!answers.equals("") && !answers.equals(" ,")) {

            // All saves go to one editor on the owner's file and are committed together by the
            // apply at the end.
            SharedPreferences.Editor roadmapEditor = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE).edit();
            // Id "X" marks a free-input answer (number, date or text); option ids like "a1" take
            // the else branch.
            if (answerslist.get(0).equals("X"))
                if (answerArrayList.get(0).getType() == 3) {//digit
                    int[] minMax = answerArrayList.get(0).getExtra();
                    // An out-of-range number, or one too long for an int, only toasts.
                    boolean inRange;
                    try {
                        inRange = Integer.valueOf(answers) >= minMax[0] && Integer.valueOf(answers) <= minMax[1];
                    } catch (NumberFormatException e) {
                        inRange = false;
                    }
                    if (inRange) {
                        answerslist.clear();
                        // The stored set holds the typed number itself, not the "X" id. For
                        // example, with min 1 and max 10, "7" is saved and "12" is not.
                        answerslist.add(answers);
                        dialog.answered(answers, "q" + question.getQuestionPubId(), answerslist, false, position, hasBrachorHideforFragment, "");
                        roadmapEditor.putStringSet("q" + question.getQuestionPubId(), new ArraySet<>(answerslist));
                    } else {
                        dialog.toast("عدد وارد شده در محدوده مناسب نمی باشد");
                    }
                } else if (answerArrayList.get(0).getType() == 4) {//date
                    answerArrayList.clear();
                    answerslist.clear();
                    // The callback gets the date with its slashes, while the stored form uses '|',
                    // so "y/m/d" is saved as "y|m|d".
                    answerslist.add(answers.replace('/', '|'));
                    dialog.answered(answers, "q" + question.getQuestionPubId(), answerslist, false, position, hasBrachorHideforFragment, "");
                    roadmapEditor.putStringSet("q" + question.getQuestionPubId(), new ArraySet<>(answerslist));
                } else {
                    answerArrayList.clear();
                    answerslist.clear();
                    answerslist.add(answers);
                    dialog.answered(answers, "q" + question.getQuestionPubId(), answerslist, false, position, hasBrachorHideforFragment, "");
                    roadmapEditor.putStringSet("q" + question.getQuestionPubId(), new ArraySet<>(answerslist));
                }
            else {
                Log.e("Printed", answers);
                Log.e("Printed noit", answerslist + "");
                String answerFeedback = "";
                // Each selected option with feedback adds one line with an entity prefix and its
                // "feedback" text; an option without feedback resets the text gathered so far to
                // empty.
                for (Answer temp : temps) {
                    if (temp.getFeedback() != null) {
                        answerFeedback += "&#128204; " + temp.getFeedback().get("feedback").getAsString() + "\n";
                    } else answerFeedback = "";
                }

                if (hasBrachorHideforFragment) {
                    SharedPreferences forPermitted = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE);
                    Set<String> permittedDependentQuestions = forPermitted.getStringSet("permittedDependentQuestions", new ArraySet<>());

                    // For each option i that has hide logic, the questions it lists are added to
                    // the permitted set if ai was chosen and removed if not. For example, with a2
                    // chosen and a2 listing ["q7"], q7 is added; with a3 not chosen and a3 listing
                    // ["q9"], q9 is removed.
                    for (int i = 1; i <= question.getData().getAnswer().size(); i++) {
                        if (question.getData().getHideLogic().get("a" + i) != null) {

                            if (answerslist.contains("a" + i))
                            {
                                Log.e("contains","a"+i);
                                for(int j=0;j<question.getData().getHideLogic().get("a"+i).getAsJsonArray().size();j++)
                                {
                                    permittedDependentQuestions.add(question.getData().getHideLogic().get("a"+i).getAsJsonArray().get(j).getAsString());

                                }
                            }
                            else
                            {
                                Log.e("contains noit","a"+i);
                                for(int j=0;j<question.getData().getHideLogic().get("a"+i).getAsJsonArray().size();j++)
                                {
                                    Log.e("edit answer","remove "+question.getData().getHideLogic().get("a"+i).getAsJsonArray().get(j).getAsString());
                                    permittedDependentQuestions.remove(question.getData().getHideLogic().get("a"+i).getAsJsonArray().get(j).getAsString());

                                }
                            }
                        }

                    }
                    SharedPreferences.Editor editor = forPermitted.edit();

                    editor.putStringSet("permittedDependentQuestions", new ArraySet<>());
                    editor.apply();
                    editor.putStringSet("permittedDependentQuestions", permittedDependentQuestions);
                    editor.apply();
                    Log.e("edit answer","P "+permittedDependentQuestions);
                    Log.e("edit answer","G "+forPermitted.getStringSet("permittedDependentQuestions", new ArraySet<>()));

                }

                // A matrix row is keyed as RoadMap keys it, "q<id>r<row>m"; a key ending in 'm' sets the
                // fourth callback argument to true.
                String key = "q" + question.getQuestionPubId() + (question.getMatrixRow() == null ? "" : "r" + question.getMatrixRow() + "m");
                if (key.charAt(key.length() - 1) == 'm') {
                    dialog.answered(answers, key, answerslist, true, position, hasBrachorHideforFragment, answerFeedback);
                } else {
                    dialog.answered(answers, key, answerslist, false, position, hasBrachorHideforFragment, answerFeedback);
                }

                // The selected option ids are saved under the question's key and also under
                // "lastAnswer".
                roadmapEditor.putStringSet(key, new ArraySet<>(answerslist));
                roadmapEditor.putStringSet("lastAnswer", new ArraySet<>(answerslist));
                Log.e("answer", "q" + question.getQuestionPubId() + "->" + answerslist);
            }

            roadmapEditor.apply();
        }
    }
}
