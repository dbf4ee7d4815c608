/*
 * A chat-style survey screen: a vertical list of messages, a horizontal row of answer options, and
 * one action button that steps the user through a fixed series of stages before and after the
 * questions. Stage flags are kept in fields and also in a SharedPreferences file named
 * "roadmap-pref" plus the owner number. readFromPref loads those flags and each setter writes them
 * back, so a rebuilt view resumes at the same stage. Callers set the owner, the button callback
 * and the view model, then call setAdapterRoadMap and setAdapterAnswers before any message or
 * option is added. A button tap hands the first unfinished stage to the RoadmapInterface.Button
 * callback, answered turns the chosen options into a right-aligned message stored per question,
 * and getFinalAnswer folds every stored answer into one JSON string. Scrolling up slides the
 * options panel away and shows a jump-down button, while reaching the bottom or tapping that
 * button brings the panel back.
 */
package com.ixrafen.basemodules.roadmap;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.ArraySet;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ixrafen.basemodules.R;
import com.ixrafen.basemodules.data.viewmodel.RoadMapViewModel;
import com.ixrafen.basemodules.roadmap.adapter.AnswersAdapter;
import com.ixrafen.basemodules.roadmap.adapter.MessagesAdapter;
import com.ixrafen.basemodules.roadmap.model.Answer;
import com.ixrafen.basemodules.roadmap.model.Message;
import com.ixrafen.basemodules.util.ConverterUtlis;
import com.ixrafen.basemodules.util.SplitString;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoadMap extends ConstraintLayout {
    //region FIELDS
    private Context context;
    private RecyclerView recyclerView;
    private RecyclerView answerRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private MessagesAdapter messagesAdapter;
    private AnswersAdapter answersAdapter;
    /**
     * This is the same list object handed to MessagesAdapter in setAdapterRoadMap, so the adapter
     * and this view see the same items.
     */
    private ArrayList<Message> messageArrayList = new ArrayList<>();
    /**
     * Replaced by the list passed to setAdapterAnswers and shared with AnswersAdapter; addAnswer
     * appends to it and clearAnswers empties it.
     */
    private ArrayList<Answer> answerArrayList = new ArrayList<>();
    /**
     * Messages waiting for their delayed post in addToQueue; each runnable takes the head, so
     * messages appear in the order they were queued.
     */
    private ArrayList<Message> messageQueue = new ArrayList<>();
    private JSONObject answersJson;
    private ConstraintLayout colAnswers;
    /**
     * Answers to normal questions, keyed "q" plus the question id, each value holding either
     * option ids or one typed text; getFinalAnswer turns it into JSON arrays and then empties it.
     */
    private LinkedHashMap<String, ArrayList<String>> answered = new LinkedHashMap<>();
    /**
     * Answers to matrix rows, chosen in answered when the question id ends in 'm'; getFinalAnswer
     * groups them by the key prefix before the last 'r'.
     */
    private LinkedHashMap<String, ArrayList<String>> matrixAnswered = new LinkedHashMap<>();
    private SharedPreferences.Editor roadmapEditor;
    private int radius = 32;
    private int delay = 0;
    private String answerFeedback = "";
    private String questionPubId;
    /**
     * True while a step request is in flight; the button handler ignores taps for most stages
     * while it is set.
     */
    private Boolean loading = false;
    private RoadmapInterface.Button button;
    private Boolean isSeqStarted;
    private Boolean isSeqEnded;
    private Boolean isSurveyInfoShown;
    private Boolean isSurveyStarted;
    private Boolean isSurveyFeedbackShown;
    private Boolean isStationFeedbackShown;
    private Boolean isLevelFeedbackShown;
    private Boolean isSequenceFeedbackShown;
    private Boolean isAnswerFeedback;
    private Boolean isSurveyFinished;
    private Boolean isSectionInfoShown;
    private Boolean isSectionStarted;
    private Boolean isRequired = true;
    private Boolean isOnEdit = false;
    private SharedPreferences preferences;
    private RoadMapViewModel roadMapViewModel;
    private ContentLoadingProgressBar progressBar;
    private FrameLayout answerButton;
    private AppCompatImageView imageViewCompatButton;
    private AppCompatTextView textViewCompatButton;
    private FloatingActionButton fabDownward;
    private LottieAnimationView loadingAnimation;
    private Boolean isStationLevelStarted;
    /**
     * Selects the preference file and filters which messages, answers, titles and flags this view
     * takes; it stays 0 until setOwner is called.
     */
    private int owner;
    /**
     * Passed to SplitString.split in showFeedback to cut long feedback.
     */
    private int maxCount = 50;
    private boolean canScroll = false;
    /**
     * Set while the options panel slides, so onScrolled does not start another show or hide
     * mid-animation.
     */
    private boolean onAnimation = false;
    /**
     * Item height from setItemHeight, used in scrollToEnd; the large default makes the scroll
     * offset far larger than an item.
     */
    private int height = 100000;
    private RoadmapInterface.Toast toast;
    /**
     * Sum of the negated scroll deltas since the last hide, so it grows as the user scrolls up;
     * show needs more than 800 before the jump-down button appears.
     */
    int totalY = 0;

    //endregion FIELDS

    //region CONSTRUCTOR
    public RoadMap(@NonNull Context context) {
        super(context);
        // Each constructor inflates the layout and then wires the jump-down button, so the views
        // exist before the listener is attached.
        init(context);
        setListener();
    }

    public RoadMap(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setListener();
    }

    public RoadMap(@NonNull Context context, @Nullable AttributeSet attrs,
                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        setListener();
    }
    //endregion CONSTRUCTOR

    public void canScroll(boolean scroll) {
        canScroll = scroll;
    }

    private void init(Context context) {
        this.context = context;
        // The constructor runs before setOwner, so owner is still 0 here; readFromPref opens the
        // file again with the owner current at that time.
        preferences = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE);
        Log.e("ROADMAP OWNER", owner + "");
        inflate(context, R.layout.roadmap, this);
        answerButton = findViewById(R.id.but_answer);
        colAnswers = findViewById(R.id.roadmap_answers);
        imageViewCompatButton = findViewById(R.id.imv_but_answer);
        textViewCompatButton = findViewById(R.id.txv_but_answer);
        progressBar = findViewById(R.id.prg_but_answer);
        loadingAnimation = findViewById(R.id.roadmap_lottie);
        fabDownward = findViewById(R.id.fab_downward);
        // The jump-down button starts hidden and only show reveals it.
        fabDownward.hide();
    }

    private void setListener() {
        fabDownward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the jump-down button restores the options panel and scrolls to the
                // latest message.
                hide();
            }
        });
    }

    /**
     * Needs button to be set first, because every scroll state change calls its onAddBox.
     */
    private void setScrollChangeListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                button.onAddBox();

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is negative when the content moves toward older messages, so scrolling up
                // raises totalY; for example three scrolls of -300 give 900, which passes the
                // check in show.
                totalY = totalY + (-dy);
                Log.e("dy", dy + " can " + canScroll + " ver " + !recyclerView.canScrollVertically(1));
                if (canScroll) {
                    // The list can still move down and the user is scrolling up, so the panel is
                    // slid away to free room for reading history.
                    if (recyclerView.canScrollVertically(1) && dy < 0 && !onAnimation) {
                        show();
                        Log.e("scrolll", "show " + dy);
                    } else {
                        // The bottom has been reached while scrolling down, so the panel comes
                        // back.
                        if (!recyclerView.canScrollVertically(1) && dy > 0 && !onAnimation) {
                            hide();
                            Log.e("scrolll", "hide " + dy);
                        }
                    }
                }
            }
        });
    }

    /**
     * Slides the options panel down by its own height and marks it GONE, then shows the jump-down
     * button once the user has scrolled up more than 800 pixels in total.
     */
    public void show() {
        if (colAnswers.getVisibility() == VISIBLE) {
            // Moves from the current position to one panel height lower, so the panel leaves
            // through the bottom edge.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, colAnswers.getHeight());
            translateAnimation.setDuration(200);
            translateAnimation.start();
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    onAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    onAnimation = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            colAnswers.setAnimation(translateAnimation);
            // Setting GONE right after attaching the animation lets the list take the freed space
            // while the slide plays.
            colAnswers.setVisibility(GONE);
        }
        if (totalY > 800)
            fabDownward.show();

    }

    /**
     * Reverse of show: the panel is made visible first so its height is known, then it slides up
     * from one panel height below.
     */
    public void hide() {
        // Stopping any fling keeps it from carrying on and triggering show again while the panel
        // returns.
        recyclerView.stopScroll();
        if (colAnswers.getVisibility() == GONE) {
            colAnswers.setVisibility(VISIBLE);

            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, colAnswers.getHeight(), 0);
            translateAnimation.setDuration(200);
            translateAnimation.start();
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    onAnimation = true;
                    // Scrolling both at the start and the end keeps the last message in view as
                    // the panel pushes the list up.
                    scrollToEnd();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    onAnimation = false;
                    scrollToEnd();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            colAnswers.setAnimation(translateAnimation);
        }

        fabDownward.hide();
        // Resetting the counter means the jump-down button needs a fresh 800 pixels of upward
        // scroll to appear again.
        totalY = 0;
    }

    /**
     * Does nothing when the list is empty; errors from the layout manager, for example before
     * setAdapterRoadMap has run, are printed and ignored.
     */
    public void scrollToEnd() {
        if (messagesAdapter.getItemCount() > 0) {
            try {
                // A negative offset moves the last item's top above the list's top by the item
                // height plus 48dp, so the view lands on the item's bottom rather than its top.
                int ofset = height + (int) ConverterUtlis.Companion.dpToPx(48);
                linearLayoutManager.scrollToPositionWithOffset(messagesAdapter.getItemCount() - 1, -ofset);
                Log.e("scrolll", (messagesAdapter.getItemCount() - 1) + "anim");
                Log.e("scrolll", height + (int) ConverterUtlis.Companion.dpToPx(32) + " " + (int) ConverterUtlis.Companion.dpToPx(32) + " " + height);

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs after pending layout, so a just-inserted message is counted; it puts the last item's
     * top 30 pixels below the list's top.
     */
    public void scrollToEndPosition() {
        try {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    linearLayoutManager.scrollToPositionWithOffset(messagesAdapter.getItemCount() - 1, 30);
                    Log.e("scrolll", (messagesAdapter.getItemCount() - 1) + "end");

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void initViewmodel(RoadMapViewModel viewModel) {
        this.roadMapViewModel = viewModel;
    }

    /**
     * Must run once before addBox and the button can be used: it builds the message adapter, then
     * initViews and the scroll listener that depend on it.
     */
    public void setAdapterRoadMap(ArrayList<Message> messageArrayList,
                                  RoadmapInterface.Message message, RoadmapInterface.Toast toast) {
        this.messageArrayList = messageArrayList;
        this.toast = toast;
        // The adapter gets the caller's list itself, so items added through getMessageArrayList
        // also appear in messageArrayList.
        messagesAdapter = new MessagesAdapter(context, this.messageArrayList, message, toast);
        initViews();
        setScrollChangeListener();
    }

    public MessagesAdapter getAdapter() {
        return messagesAdapter;
    }

    public AnswersAdapter getAnswersAdapter() {
        return answersAdapter;
    }

    /**
     * Re-lays out the options row and scrolls it to the given option position.
     */
    public void updateAnswers(int i) {
        answerRecyclerView.requestLayout();
        answerRecyclerView.scrollToPosition(i);
    }

    /**
     * Sets up the message list, loads the stage flags of the current owner, and installs the
     * button handler that moves through the stages.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.recycler_message);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Items are laid out from the top; scrolling to the end is done by scrollToEnd and
        // scrollToEndPosition instead.
        linearLayoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemViewCacheSize(20);
        // No item animator, so inserted messages appear at once and scroll positions are not
        // changed by running animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(messagesAdapter);

        // Flags must be loaded before the visibility and title lines below, which read them.
        readFromPref();

        // Once the sequence is marked ended the button stays hidden.
        answerButton.setVisibility(isSeqEnded ? GONE : VISIBLE);
        setButtonTitleResume();
        answerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Roadmap", "btn clicked" + loading);
                // Stages are checked in a fixed order and only the first unfinished one runs; for
                // example with only isSeqStarted and isStationLevelStarted true, a tap asks for
                // survey info.
                if (!isSeqStarted) {
                    if (!loading) {
                        setButtonvState(true, false, owner);
                        button.onStartSeq();
                    }
                } else if (!isStationLevelStarted) {
                    if (!loading) {
                        setButtonvState(true, false, owner);
                        button.onStartStationLevel();
                    }
                } else if (!isSurveyInfoShown) {
                    if (!loading) {
                        setButtonvState(true, false, owner);
                        button.onShowSurveyInfo();
                    }
                } else if (!isSurveyStarted) {
                    if (!loading) {
                        progressBar.setProgress(0);
                        button.onStartSurvey();
                        setButtonvState(true, false, owner);
                    }
                } else if (!isSectionInfoShown) {
                    if (!loading) {
                        Log.e("Section", "info clicked");
                        button.onShowSectionInfo();
                    }
                } else if (!isSectionStarted) {
                    if (!loading) {
                        Log.e("Section", "star clicked");
                        // Unlike the other stages, this flag is set here instead of by the
                        // callback, and the callback is called even though the button is shrunk
                        // first.
                        setSectionStarted(true, owner);
                        setButtonvState(false, false, owner);
                        button.onStartSection();
                    }
                } else {
                    // While answer feedback is on screen, a tap clears that state and asks for the
                    // next question, without checking loading.
                    if (isAnswerFeedback) {
                        setOnAnswerFeedback(false, owner);
                        setButtonvState(false, false, owner);
                        button.onNextQuestion(false, null);
                    } else {
                        if (!isSurveyFinished) {
                            if (!loading) {
                                // With no options loaded the tap resumes the survey by asking for
                                // the next question; otherwise the keyboard is closed and the
                                // current choice is submitted.
                                if (answerArrayList.isEmpty()) {
                                    button.onNextQuestion(true, null);
                                    Log.e("Resume", "ARE");
                                } else {
                                    Log.e("Resume", "NA");
                                    new Handler();
                                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm != null)
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    answered();
                                }
                            }
                        } else {
                            // After the survey has finished, each tap shows the next feedback that
                            // has not been shown yet, in the order survey, station, level,
                            // sequence.
                            if (!isSurveyFeedbackShown) {
                                if (!loading) {
                                    setButtonvState(true, false, owner);
                                    button.onShowSurveyFeedback();
                                }
                            } else {
                                if (!isStationFeedbackShown) {
                                    if (!loading) {
                                        setButtonvState(true, false, owner);
                                        button.onShowStationFeedback();
                                    }
                                } else {
                                    if (!isLevelFeedbackShown) {
                                        if (!loading) {
                                            setButtonvState(true, false, owner);
                                            button.onShowLevelFeedback();
                                        }
                                    } else {
                                        if (!isSequenceFeedbackShown) {
                                            if (!loading) {
                                                setButtonvState(true, false, owner);
                                                button.onSequenceFeedback();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Picks the button label for the first unfinished stage, in almost the same order as the click
     * handler; when every flag is done the label is left as it was.
     */
    private void setButtonTitleResume() {
        if (!isSeqStarted) {
            textViewCompatButton.setText(R.string.SeqStarted);
        } else if (!isStationLevelStarted)
            textViewCompatButton.setText(R.string.StationLevelStarted);
        else if (!isSurveyInfoShown)
            textViewCompatButton.setText(R.string.SurveyInfoShown);
        else if (!isSurveyStarted)
            textViewCompatButton.setText(R.string.SurveyStarted);
        else if (!isSectionInfoShown)
            textViewCompatButton.setText(R.string.SectionStarted);
        else if (!isSectionStarted)
            textViewCompatButton.setText(R.string.SectionInfoShown);
        else if (!isSurveyFinished)
            textViewCompatButton.setText(R.string.ResumeSurvey);
        else if (isAnswerFeedback)
            textViewCompatButton.setText(R.string.nextQuestion);
        else if (!isSurveyFeedbackShown)
            textViewCompatButton.setText(R.string.SurveyFeedbackShown);
        else if (!isStationFeedbackShown)
            textViewCompatButton.setText(R.string.StationFeedbackShown);
        else if (!isLevelFeedbackShown)
            textViewCompatButton.setText(R.string.LevelFeedbackShown);
        else if (!isSequenceFeedbackShown)
            textViewCompatButton.setText(R.string.SequenceFeedbackShown);
    }

    /**
     * Submits the current choice: it reads the selected options from the answers adapter, echoes
     * them as a right-aligned message, stores them for the question in questionPubId and asks the
     * button callback for the next question.
     */
    public void answered() {
        String answers = "";
        ArrayList<String> answerslist = new ArrayList<>();
        // Needs setAdapterAnswers to have run, since answersAdapter is created there.
        List<Answer> temps = answersAdapter.getAnsweredList();
        for (Answer ans : temps) {
            // Selected answer texts are joined with newlines, none after the last; for example
            // "Yes" and "No" give "Yes\nNo", while a single answer stays as it is.
            if (temps.size() > 1) {
                Log.e("index", String.valueOf(temps.indexOf(ans)));
                if (temps.indexOf(ans) != temps.size() - 1) {
                    answers = answers + ans.getAnswer() + "\n";
                } else {
                    answers = answers + ans.getAnswer();
                }
            } else {
                answers = answers + ans.getAnswer();
            }
            answerslist.add(ans.getId());
        }

        Log.e("print answer", answers);
        // Nothing chosen: a required question waits, an optional one is skipped and its options
        // cleared.
        if (!answers.equals("") && !answers.equals("\n")) {
            roadmapEditor = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE).edit();
            // An id of "X" on the first selection marks typed input; the options are then checked
            // by the type of the first loaded answer.
            if (answerslist.get(0).equals("X")) {
                if (answerArrayList.get(0).getType() == 3) {
                    int[] minMax = answerArrayList.get(0).getExtra();
                    // Type 3 is a numeric answer checked against the inclusive range held in
                    // extra[0]..extra[1]; non-numeric or too long text and out-of-range values
                    // only show a toast and keep the input.
                    boolean inRange;
                    try {
                        inRange = Integer.valueOf(answers) >= minMax[0] && Integer.valueOf(answers) <= minMax[1];
                    } catch (NumberFormatException e) {
                        inRange = false;
                    }
                    if (inRange) {
                        setLoading(true, owner);
                        addBox(new Message(answers,
                                null, questionPubId,
                                Gravity.RIGHT, 0, 1, owner));
                        // The typed path clears the options itself and stores the typed text, not
                        // the "X" id, as the question's answer.
                        answerArrayList.clear();
                        answersAdapter.clear();
                        answerFeedback = "";
                        answerRecyclerView.setVisibility(INVISIBLE);
                        answerslist.clear();
                        answerslist.add(answers);
                        // Stored both in memory and, once apply runs at the end, in the preference
                        // file, so putIntoHashMap can restore it after a restart.
                        answered.put("q" + questionPubId, answerslist);
                        roadmapEditor.putStringSet("q" + questionPubId, new ArraySet<>(answerslist));
                        isOnEdit = false;
                        button.onNextQuestion(false, new ArrayList<>());
                    } else
                        toast.showToast("\u0639\u062f\u062f \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u062f\u0631 \u0645\u062d\u062f\u0648\u062f\u0647 \u0645\u0646\u0627\u0633\u0628 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f", null);
                } else if (answerArrayList.get(0).getType() == 4) {
                    setLoading(true, owner);
                    addBox(new Message(answers,
                            null, questionPubId,
                            Gravity.RIGHT, 0, 1, owner));
                    answerArrayList.clear();
                    answersAdapter.clear();
                    answerFeedback = "";
                    answerRecyclerView.setVisibility(INVISIBLE);
                    answerslist.clear();
                    // Slashes become '|' so the date pattern in getFinalAnswer can split it; for
                    // example "1399/05/12" is stored as "1399|05|12".
                    answerslist.add(answers.replace('/', '|'));
                    answered.put("q" + questionPubId, answerslist);
                    roadmapEditor.putStringSet("q" + questionPubId, new ArraySet<>(answerslist));
                    isOnEdit = false;
                    button.onNextQuestion(false, new ArrayList<>());
                } else {
                    setLoading(true, owner);
                    addBox(new Message(answers,
                            null, questionPubId,
                            Gravity.RIGHT, 0, 1, owner));
                    answerArrayList.clear();
                    answersAdapter.clear();
                    answerFeedback = "";
                    answerRecyclerView.setVisibility(INVISIBLE);
                    answerslist.clear();
                    answerslist.add(answers);
                    answered.put("q" + questionPubId, answerslist);
                    roadmapEditor.putStringSet("q" + questionPubId, new ArraySet<>(answerslist));
                    isOnEdit = false;
                    button.onNextQuestion(false, new ArrayList<>());
                }
            } else {
                // Option path: the stored value is the list of selected option ids, and the
                // feedback of the selected options is gathered for showFeedback.
                setLoading(true, owner);
                addBox(new Message(answers,
                        null, questionPubId,
                        Gravity.RIGHT, 0, 1, owner));
                Log.e("Printed", answers);
                answerFeedback = "";
                // An option without feedback resets the text, so only the feedback after the last
                // such option survives; options with feedback f1, none, f3 leave "&#128204; f3".
                for (Answer ans : temps) {
                    if (ans.getFeedback() != null) {
                        answerFeedback = answerFeedback + "&#128204; " + ans.getFeedback().get("feedback").getAsString() + "\n";
                    } else {
                        answerFeedback = "";
                    }
                }

                answerFeedback = answerFeedback.trim();
                this.clearAnswers();
                answerRecyclerView.setVisibility(INVISIBLE);
                // Matrix row answers go to their own map, which getFinalAnswer groups by the key
                // prefix before the last 'r'.
                if (questionPubId.charAt(questionPubId.length() - 1) == 'm') //matrix post answer
                    matrixAnswered.put("q" + questionPubId, answerslist);
                else
                    answered.put("q" + questionPubId, answerslist);
                roadmapEditor.putStringSet("q" + questionPubId, new ArraySet<>(answerslist));
                // The option ids are also kept under "lastAnswer", which only this path writes.
                roadmapEditor.putStringSet("lastAnswer", new ArraySet<>(answerslist));
                Log.e("answer", "q" + questionPubId + "->" + answerslist);
                isOnEdit = false;
                button.onNextQuestion(false, answerslist);
            }
            // One apply writes every value put above in a single commit.
            roadmapEditor.apply();

        } else {
            if (!isRequired) {
                skipQuestion();
                this.clearAnswers();

            }
        }
    }


    public void clearAnswers() {
        answerArrayList.clear();
        answersAdapter.clear();
    }

    public void showFeedback() {
        button.onShowStationFeedback();
    }

    public void setIsOnEdit(Boolean isOn) {
        this.isOnEdit = isOn;
    }

    public void skipQuestion() {
        button.onNextQuestion(false, null);
    }

    public Boolean getOnEdit() {
        return isOnEdit;
    }

    /**
     * Restores one stored answer into the normal or matrix map; a null set is ignored, and the
     * values come back in the set's iteration order.
     */
    public void putIntoHashMap(String key, Set<String> value, boolean isMatrix) {
        if (value != null) {
            if (isMatrix) {
                matrixAnswered.put(key, new ArrayList<>(value));
            } else
                answered.put(key, new ArrayList<>(value));
        }
    }

    /**
     * Returns the cached JSON when one was saved earlier; otherwise builds it from both answer
     * maps, saves it, and clears the maps and the stored per-question answers.
     */
    public String getFinalAnswer() throws JSONException {
        // Uses the file held in preferences, so readFromPref for the current owner must have run.
        if (preferences.getString("answersJson", null) != null) {
            return preferences.getString("answersJson", null);
        } else {
            new Gson();
            answersJson = new JSONObject();
            ArrayList<String> mkeys = new ArrayList<>();
            // Collects each distinct matrix prefix once; for example keys "q12r3m" and "q12r4m"
            // both give "q12".
            for (String mKey : matrixAnswered.keySet()) {
                if (!mkeys.contains(mKey.substring(0, mKey.lastIndexOf('r'))))
                    mkeys.add(mKey.substring(0, mKey.lastIndexOf('r')));
            }
            LinkedHashMap<String, ArrayList<String>> matrixFinalAnswers = new LinkedHashMap<>(); //container for each values for each id
            try {
                for (String mkey : mkeys) {
                    for (String tkey : matrixAnswered.keySet()) {
                        if (mkey.equals(tkey.substring(0, tkey.lastIndexOf('r')))) {
                            // The inner key runs from the last 'r' up to the last 'm', so "q12r3m"
                            // is stored under "r3".
                            matrixFinalAnswers.put(tkey.substring(tkey.lastIndexOf('r'), tkey.lastIndexOf('m')), matrixAnswered.get(tkey));
                        }
                    }
                    // JSONObject copies the map's entries, so the container can be cleared and
                    // reused for the next prefix.
                    answersJson.put(mkey, new JSONObject(matrixFinalAnswers));
                    matrixFinalAnswers.clear();
                }

                for (String akey : answered.keySet()) {
                    // An answer whose first element has three parts joined by '|' is a date stored
                    // by the type-4 path as "a|b|c"; the three parts are appended and the combined
                    // string removed, so "1399|05|12" becomes ["1399","05","12"]. Typed text with
                    // another number of '|' characters is sent as it is.
                    if (answered.get(akey).get(0).matches("[^|]+\\|[^|]+\\|[^|]+")) { //date
                        answered.get(akey).add(answered.get(akey).get(0).substring(0, answered.get(akey).get(0).indexOf('|')));
                        Log.e("year", answered.get(akey).get(0).substring(0, answered.get(akey).get(0).indexOf('|')));
                        answered.get(akey).add(answered.get(akey).get(0).substring(answered.get(akey).get(0).indexOf('|') + 1, answered.get(akey).get(0).lastIndexOf('|')));
                        Log.e("month", answered.get(akey).get(0).substring(answered.get(akey).get(0).indexOf('|') + 1, answered.get(akey).get(0).lastIndexOf('|')));
                        answered.get(akey).add(answered.get(akey).get(0).substring(answered.get(akey).get(0).lastIndexOf('|') + 1));
                        Log.e("day", answered.get(akey).get(0).substring(answered.get(akey).get(0).lastIndexOf('|') + 1));
                        answered.get(akey).remove(0);
                    }
                    answersJson.put(akey, new JSONArray(answered.get(akey)));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only the keys of answered are removed from the file; the cached JSON written below
            // then short-circuits later calls.
            roadmapEditor = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE).edit();
            for (String akey : answered.keySet()) {
                roadmapEditor.remove(akey);
            }
            answered.clear();
            matrixAnswered.clear();
            roadmapEditor.putString("answersJson", answersJson.toString());
            roadmapEditor.apply();
            // Parsing and writing again returns the same text that was just saved.
            return new JSONObject(answersJson.toString()).toString();
        }
    }

    /**
     * state true widens the button to full width and shows the loading animation, or the text when
     * withImage is set; false shrinks it to a 56dp circle with the progress ring and either text
     * or image. owner is not checked here.
     */
    public void setButtonvState(Boolean state, Boolean withImage, int owner) {
        Log.e("STATE", textViewCompatButton.getText() + "");
        if (state) {
            answerButton.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            textViewCompatButton.setVisibility(withImage ? VISIBLE : GONE);
            imageViewCompatButton.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            loadingAnimation.setVisibility(withImage ? GONE : VISIBLE);
        } else {
            // The shrink is animated from the measured width, so the button should already be laid
            // out.
            animateButton();
            textViewCompatButton.setVisibility(withImage ? GONE : VISIBLE);
            imageViewCompatButton.setVisibility(withImage ? VISIBLE : GONE);
            progressBar.setVisibility(VISIBLE);
            loadingAnimation.setVisibility(GONE);
        }
    }

    public void setButtonVisibility(boolean visible) {
        answerButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setProgress(int progress, int totalProgress) {
        // Converts to a rounded percent; for example 3 of 8 gives 37.5, shown as 38. A 0 of 0
        // gives NaN, which Math.round turns into 0.
        progressBar.setProgress((int) Math.round((((double) progress / totalProgress) * 100)));
        if (textViewCompatButton.getVisibility() == VISIBLE) {
            // The percent is only written when the label is visible, which setButtonvState(false,
            // false, ...) arranges.
            textViewCompatButton.setText("%" + progressBar.getProgress());
        }
    }

    /**
     * Null or empty text is dropped, so feedback and answer paths can pass empty strings.
     */
    public void addBox(Message message) {
        if (message.getText() != null) {
            if (!message.getText().equals("")) {
                Log.e("Print Message:", "Message owner: " + message.getOwner() + " RM owner: " + owner);
                // Only messages of this view's owner are shown and update questionPubId, which
                // answered uses to key the next answer.
                if (message.getOwner() == owner) {
                    messagesAdapter.getMessageArrayList().add(message);
                    messagesAdapter.notifyItemInserted(messagesAdapter.getMessageArrayList().size() - 1);
                    if (message.getQuestionPubId() != null) {
                        questionPubId = message.getQuestionPubId();
                    }
                    scrollToEndPosition();
                }
                // Every non-empty message is stored through the view model whatever its owner, so
                // initViewmodel must run before the first message.
                roadMapViewModel.insertMessage(message);
            }
        }
    }

    /**
     * Adds one second of extra wait per queued message; three messages queued together post after
     * 1, 2 and 3 seconds, keeping their order.
     */
    public void addToQueue(Message message) {
        messageQueue.add(message);
        delay = delay + 1000;
        if (!messageQueue.isEmpty()) {
            Handler queueHandler = new Handler();
            queueHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each runnable takes the head of the queue rather than its own message, so
                    // order follows the queue.
                    addBox(messageQueue.get(0));
                    messageQueue.remove(0);
                    delay = delay - 1000;
                    // delay returns to 0 only after the last queued message has posted, and then
                    // the button is shown unless the sequence has ended.
                    if (delay == 0 && !isSeqEnded)
                        setButtonVisibility(true);
                }
            }, delay);
        }
    }

    /**
     * Swaps the button label for the loading animation, or back.
     */
    public void setLoadisngAnimation(boolean necessary) {
        loadingAnimation.setVisibility(necessary ? VISIBLE : GONE);
        textViewCompatButton.setVisibility(necessary ? GONE : VISIBLE);
    }


    public String getQuestionPubId() {
        return questionPubId;
    }


    public void setQuestionPubId(String questionPubId) {
        this.questionPubId = questionPubId;
    }

    /**
     * Sets the ring directly in percent, unlike the two-argument version, and does not update the
     * label.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    //region Answers

    public void setAdapterAnswers(ArrayList<Answer> answerArrayList, RoadmapInterface.Answer answer) {
        // Like setAdapterRoadMap, the adapter gets the caller's list itself, so changes through
        // addAnswer and clearAnswers affect both.
        Log.e("OPTIONS", "ADAPTER");
        this.answerArrayList = answerArrayList;
        answersAdapter = new AnswersAdapter(context, this.answerArrayList, answer);
        initAnswerViews();
    }

    public void setAnswerButton(RoadmapInterface.Button answer) {
        button = answer;
    }

    private void initAnswerViews() {
        answerRecyclerView = findViewById(R.id.recycler_answer);
        // The reverse layout puts position 0 at the start of the reversed row, which addAnswer
        // scrolls back to after each option is added.
        answerRecyclerView.setLayoutManager(
                new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)); //reverse layout
        answerRecyclerView.setHasFixedSize(true);
        answerRecyclerView.setItemAnimator(new DefaultItemAnimator());
        answerRecyclerView.setAdapter(answersAdapter);
    }

    /**
     * Options of another owner are ignored; types 0 and 1 shrink the row to its content, others
     * fill the width.
     */
    public void addAnswer(Answer answer, int owner) {
        if (owner == this.owner) {
            answerRecyclerView.setVisibility(VISIBLE);
            if (answer.getType() == 0 || answer.getType() == 1) {
                answerRecyclerView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

            } else {
                answerRecyclerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

            }
            // The option is only added to the shared list; the adapter is not notified here.
            this.answerArrayList.add(answer);
            answerRecyclerView.scrollToPosition(0);
        }
    }
    //endregion

    //region GETTERS AND SETTERS

    public void setButtonTitle(String title, int owner) {
        // Titles for other owners are ignored so a view does not show another owner's stage.
        if (this.owner == owner)
            textViewCompatButton.setText(title);
    }
    //endregion

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public Boolean getRequired() {
        return isRequired;
    }

    public void setRequired(Boolean required) {
        isRequired = required;
    }

    /**
     * Each stage setter changes the field only for the matching owner but always writes to that
     * owner's file, so progress of another owner is still saved for when this view is set to it.
     */
    public void setSurveyStarted(Boolean started, int owner) {
        if (owner == this.owner) {
            isSurveyStarted = started;
        }
        roadmapEditor = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE).edit();
        roadmapEditor.putBoolean("isSurveyStarted", started);
        roadmapEditor.apply();
    }

    public void setSeqStarted(Boolean started, int owner) {
        if (owner == this.owner) {
            isSeqStarted = started;
        }
        roadmapEditor = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE).edit();
        roadmapEditor.putBoolean("isSeqStarted", started);
        roadmapEditor.apply();
    }

    public void setSeqEnded(Boolean seqEnded, int owner) {
        if (owner == this.owner) {
            isSeqEnded = seqEnded;
        }
        roadmapEditor = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE).edit();
        roadmapEditor.putBoolean("isSeqEnded", seqEnded);
        roadmapEditor.apply();
    }

    public void setStationLevelStarted(Boolean stationLevelStarted, int owner) {
        if (owner == this.owner) {
            isStationLevelStarted = stationLevelStarted;
        }
        roadmapEditor = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE).edit();
        roadmapEditor.putBoolean("isStationLevelStarted", stationLevelStarted);
        roadmapEditor.apply();
    }

    public void setLoading(Boolean loading, int owner) {
        if (owner == this.owner) {
            this.loading = loading;
        }
        roadmapEditor = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE).edit();
        roadmapEditor.putBoolean("loading", loading);
        roadmapEditor.apply();
    }

    public void setSurveyInfoShown(Boolean surveyInfoShown, int owner) {
        if (owner == this.owner) {
            isSurveyInfoShown = surveyInfoShown;
        }
        roadmapEditor = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE).edit();
        roadmapEditor.putBoolean("isSurveyInfoShown", surveyInfoShown);
        roadmapEditor.apply();
    }

    public void setSectionInfoShown(Boolean sectionInfoShown, int owner) {
        if (owner == this.owner)
            isSectionInfoShown = sectionInfoShown;
        roadmapEditor = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE).edit();
        roadmapEditor.putBoolean("isSectionInfoShown", sectionInfoShown);
        roadmapEditor.apply();
    }

    public void setSectionStarted(Boolean sectionStarted, int owner) {
        if (owner == this.owner)
            isSectionStarted = sectionStarted;
        roadmapEditor = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE).edit();
        roadmapEditor.putBoolean("isSectionStarted", sectionStarted);
        roadmapEditor.apply();
    }

    public void setSurveyFeedbackShown(Boolean surveyFeedbackShown, int owner) {
        if (owner == this.owner)
            isSurveyFeedbackShown = surveyFeedbackShown;
        roadmapEditor = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE).edit();
        roadmapEditor.putBoolean("isSurveyFeedbackShown", surveyFeedbackShown);
        roadmapEditor.apply();
    }

    public void setStationFeedbackShown(Boolean stationFeedbackShown, int owner) {
        if (owner == this.owner)
            isStationFeedbackShown = stationFeedbackShown;
        roadmapEditor = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE).edit();
        roadmapEditor.putBoolean("isStationFeedbackShown", stationFeedbackShown);
        roadmapEditor.apply();
    }

    public void setLevelFeedbackShown(Boolean levelFeedbackShown, int owner) {
        if (owner == this.owner)
            isLevelFeedbackShown = levelFeedbackShown;
        roadmapEditor = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE).edit();
        roadmapEditor.putBoolean("isLevelFeedbackShown", levelFeedbackShown);
        roadmapEditor.apply();
    }

    public void setSequenceFeedbackShown(Boolean sequenceFeedbackShown, int owner) {
        if (owner == this.owner)
            isSequenceFeedbackShown = sequenceFeedbackShown;
        roadmapEditor = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE).edit();
        roadmapEditor.putBoolean("isSequenceFeedbackShown", sequenceFeedbackShown);
        roadmapEditor.apply();
    }

    public void setSurveyFinished(Boolean surveyFinished, int owner) {
        if (owner == this.owner)
            isSurveyFinished = surveyFinished;
        roadmapEditor = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE).edit();
        roadmapEditor.putBoolean("isSurveyFinished", surveyFinished);
        roadmapEditor.apply();
    }

    public Boolean getOnAnswerFeedback() {
        return isAnswerFeedback;
    }

    /**
     * Besides saving the flag, this relabels the button for the next question and sets its state:
     * true gives a full-width text button, false the shrunk one with an image.
     */
    public void setOnAnswerFeedback(Boolean answerFeedback, int owner) {
        if (owner == this.owner)
            isAnswerFeedback = answerFeedback;
        setButtonTitle(context.getResources().getString(R.string.nextQuestion), owner);
        setButtonvState(answerFeedback, true, owner);
        roadmapEditor = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE).edit();
        roadmapEditor.putBoolean("isAnswerFeedback", answerFeedback);
        roadmapEditor.apply();
    }

    public void setAnswerFeedback(String answerFeedback) {
        this.answerFeedback = answerFeedback;
    }

    /**
     * Animates the button width from its measured width to 56dp over 200 ms, updating layout
     * params each frame.
     */
    public void animateButton() {
        ValueAnimator animator = ValueAnimator.ofInt(answerButton.getMeasuredWidth(),
                Math.round(ConverterUtlis.Companion.dpToPx(56)));
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                answerButton.getLayoutParams().width = (int) valueAnimator.getAnimatedValue();
                answerButton.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * Shows the progress ring with the percent as its label and hides the image.
     */
    public void showPercent() {
        textViewCompatButton.setVisibility(VISIBLE);
        imageViewCompatButton.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        textViewCompatButton.setText("%" + String.valueOf(progressBar.getProgress()));
    }

    /**
     * Joins the stored answer feedback and the given feedback with a blank line between them,
     * posts the result as a left-aligned message and switches the button to the next-question
     * state; when both are empty nothing happens.
     */
    public void showFeedback(@Nullable String feedback) {
        String myFeedback = "";
        if (answerFeedback != null) {
            if (!answerFeedback.equals("")) {
                myFeedback = answerFeedback;
            }
        }
        if (feedback != null) {
            if (!feedback.equals("")) {
                if (answerFeedback != null) {
                    if (!answerFeedback.equals(""))
                        myFeedback = myFeedback + "\n\n";
                }
                myFeedback = myFeedback + feedback;
            }
        }
        if (!myFeedback.equals("")) {
            SplitString splitString = new SplitString(myFeedback.trim());
            // Above 70 as counted by SplitString, only the first piece from split(maxCount) is
            // shown with a fixed styled suffix, under question id "-1".
            if (splitString.count() > 70) {
                // long feedback is shortened, the full text is kept as extra text
                ArrayList<String> feedbackList = splitString.split(maxCount);
                // The full text is kept in the message's extra text so the adapter can show it
                // later.
                Message m = new Message(feedbackList.get(0) + "... <b><font color=#E4685F> \u0627\u062f\u0627\u0645\u0647 \u0645\u062a\u0646 </font></b>",
                        null, "-1", Gravity.LEFT, 0, 1, owner);
                m.setExtraText(myFeedback);
                addBox(m);

            } else {

                addBox(new Message(myFeedback, null, null, Gravity.LEFT, 0, 1, owner));
            }
            // The button moves to the next-question state only when some feedback was posted.
            setOnAnswerFeedback(true, owner);
        }
    }

    /**
     * Runs the click handler as if the user had tapped the button, with the same stage checks.
     */
    public void tapButton() {
        answerButton.performClick();
    }

    /**
     * Reopens the preference file for the current owner and loads every stage flag; missing keys
     * read as false except the two section flags, which read as true so those stages are skipped
     * by default.
     */
    private void readFromPref() {
        preferences = context.getSharedPreferences("roadmap-pref" + owner, Context.MODE_PRIVATE);
        Log.e("READ FROM PREF OWNER", owner + "");
        loading = preferences.getBoolean("loading", false);
        isSeqStarted = preferences.getBoolean("isSeqStarted", false);
        isSeqEnded = preferences.getBoolean("isSeqEnded", false);
        isStationLevelStarted = preferences.getBoolean("isStationLevelStarted", false);
        isSurveyInfoShown = preferences.getBoolean("isSurveyInfoShown", false);
        isSurveyStarted = preferences.getBoolean("isSurveyStarted", false);
        isSurveyFeedbackShown = preferences.getBoolean("isSurveyFeedbackShown", false);
        isStationFeedbackShown = preferences.getBoolean("isStationFeedbackShown", false);
        isLevelFeedbackShown = preferences.getBoolean("isLevelFeedbackShown", false);
        isSequenceFeedbackShown = preferences.getBoolean("isSequenceFeedbackShown", false);
        isSurveyFinished = preferences.getBoolean("isSurveyFinished", false);
        isAnswerFeedback = preferences.getBoolean("isAnswerFeedback", false);
        isSectionInfoShown = preferences.getBoolean("isSectionInfoShown", true);
        isSectionStarted = preferences.getBoolean("isSectionStarted", true);
    }

    /**
     * Call before setAdapterRoadMap or refresh, which read the preference file of the owner
     * current at that time.
     */
    public void setOwner(int owner) {
        this.owner = owner;
    }

    /**
     * Reloads the flags and title for the current owner, clears cached message views and shows the
     * options panel again; errors, for example before the lists exist, are printed and ignored.
     */
    public void refresh() {
        try {
            readFromPref();
            setButtonTitleResume();
            totalY = 0;
            // Clearing the pool makes rows be created again instead of reusing views bound under
            // an earlier state.
            recyclerView.getRecycledViewPool().clear();
            colAnswers.setVisibility(VISIBLE);
            fabDownward.hide();
            Log.e("recycle", "" + recyclerView.getMeasuredHeight());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only INVISIBLE counts as hidden, which is what answered sets after a submit; GONE would
     * still report true.
     */
    public boolean getAnswersVisibility() {
        return answerRecyclerView.getVisibility() == INVISIBLE ? false : true;
    }

    public Boolean getLoading() {
        return loading;
    }

    /**
     * The height set here is used by scrollToEnd to offset the last item.
     */
    public void setItemHeight(int height) {
        Log.e("height", height + "");
        this.height = height;
    }

}
