/*
 * Collects ratings and feedback for one finished meeting and posts them through ApiService.
 * onCreate reads the meeting id, type, adviser name and image from the intent, binds the views,
 * fetches the meeting details behind a progress dialog and wires the buttons. A text comment (type
 * "8" or the isTextComment extra) needs comment text and an adviser rating. Other meetings need an
 * adviser rating and a session quality rating, and the text may be empty. Once the submit callback
 * reports back, either result opens MainActivity and calls finishAffinity.
 */
package com.ixrafen.ninisauser.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.android.volley.VolleyError;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.UserSharedPref;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.ApiService;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Meeting;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentActivity extends AppCompatActivity {
    String imageAdviser;
    SharedPreferences prefs;
    /**
     * Adviser image path from the "adviser_image" extra; if it is null, blank or ends in ".pdf",
     * setInformationIntoViews shows the default profile drawable instead.
     */
    String imgAdviser = "";
    /**
     * When true, the quality rating and its label are hidden and submit requires comment text plus
     * an adviser rating; when false, both ratings are required.
     */
    boolean isTextComment = false;
    String adviser_name;
    /**
     * The raw "meeting_type" extra is kept as a string because the cancel button compares it with
     * "8", while meetingType holds the parsed value sent to the API.
     */
    String meetingTypeExtra;
    private ImageView menuIcon, backIcon;
    private TextView adviserName, pageTitle;
    private CircleImageView adviserImage;
    private CircularProgressButton submitBtn;
    private Meeting receivedMeeting;
    private ApiService apiService;
    private int meetingId, meetingType;
    private RatingBar ratingBar, adviserRatingBar;
    private EditText commentEditText;
    private UserSharedPref sharedPref;
    private CircularProgressButton comment_meeting_cancell_btn;
    private TextView txtCommentVideo;
    private View view;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        prefs =
                getSharedPreferences("user", MODE_PRIVATE);
        sharedPref = new UserSharedPref(getApplicationContext());
        // a text meeting (type 8) is rated as a text comment also when its starter does not say so
        isTextComment = getIntent().getBooleanExtra("isTextComment" , "8".equals(getIntent().getStringExtra("meeting_type")));
        imgAdviser = getIntent().getStringExtra("adviser_image");
        Log.i("iii", String.valueOf(imgAdviser));


        String metid = getIntent().getStringExtra("meeting_id");
        meetingTypeExtra = getIntent().getStringExtra("meeting_type");
        adviser_name = getIntent().getStringExtra("adviser_name");


        // meeting_id must be a decimal integer string: a missing or malformed value throws here,
        // since this parse has no catch like the type below.
        meetingId = Integer.parseInt(metid);


        try {
            // A missing or non-numeric type falls back to 7, so null or "video" both give 7 while
            // "8" gives 8; the fallback does not change isTextComment, which was already decided
            // from the raw string.
            meetingType = Integer.parseInt(meetingTypeExtra);

        } catch (Exception e) {
            e.printStackTrace();
            meetingType = 7;
        }


        // Views must be bound before the next lines use adviserName, txtCommentVideo and
        // ratingBar, and before setInformationIntoViews and initEvents use the rest.
        initViews();
        adviserName.setText(adviser_name);
        // Only the session quality rating and its label are hidden; the adviser rating and the
        // text box stay visible for text comments.
        if (isTextComment){
            txtCommentVideo.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);

        }
        setInformationIntoViews();
        initEvents();


    }


    private void initViews() {
        txtCommentVideo = findViewById(R.id.txtCommentVideo);
        menuIcon = findViewById(R.id.comment_meeting_more_events);
        backIcon = findViewById(R.id.comment_meeting_back);
        adviserImage = findViewById(R.id.comment_meeting_advisers_image);
        adviserName = findViewById(R.id.comment_meeting_advisers_name);
        submitBtn = findViewById(R.id.comment_meeting_send_btn);
        pageTitle = findViewById(R.id.comment_meeting_page_title);
        ratingBar = findViewById(R.id.comment_meeting_rating);
        adviserRatingBar = findViewById(R.id.comment_meeting_adviser_rating);
        commentEditText = findViewById(R.id.comment_meeting_edit_text);
        comment_meeting_cancell_btn = findViewById(R.id.comment_meeting_cancell_btn);


        // One ApiService instance serves both the details request and the submit calls.
        apiService = new ApiService(this);
    }

    private void setInformationIntoViews() {

        // receivedMeeting is only set by the callback below, so every fresh onCreate issues the
        // request again.
        if (receivedMeeting == null) {
            final ProgressDialog dialog = new ProgressDialog(this);
            // The dialog cannot be closed by touching outside it, so the screen waits until one of
            // the two callbacks below dismisses it.
            dialog.setMessage(getApplicationContext().getResources()
                    .getString(R.string.receiving_information));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            apiService.getUserMeetingDetailsOnline("" + prefs.getInt("Oauth",894), "" + meetingId, "" + meetingType,
                    new ApiService.OnMeetingReceived() {
                        @Override
                        public void onReceived(Meeting meeting, String statusCode) {
                            // The fetched meeting is stored, but the name and image on screen come
                            // from the intent extras, not from this object.
                            receivedMeeting = meeting;
                            imageAdviser = "";

                            dialog.dismiss();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });

                        }

                        @Override
                        public void onError(VolleyError error) {
                            // On failure the user is sent to MainActivity; this activity is not
                            // finished, so it stays on the back stack.
                            dialog.dismiss();
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        }
                    });
        }

        // A null or whitespace-only extra, or one ending in ".pdf" (for example "cv.pdf"), loads
        // the bundled default drawable; any other value is handed to Picasso as a path or URL.
        if (imgAdviser == null || imgAdviser.trim().isEmpty()) {
            Picasso.with(getApplicationContext()).load(R.drawable.defualt_profile_image).into(adviserImage);
        } else {
            if (imgAdviser.endsWith(".pdf")) {
                Picasso.with(getApplicationContext()).load(R.drawable.defualt_profile_image).into(adviserImage);
            } else {
                Picasso.with(getApplicationContext()).load(imgAdviser).into(adviserImage);
            }
        }
        pageTitle.setText("مشاور چطور بود؟");
    }


    private void initEvents() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens MainActivity without finishing this screen.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button starts animating before validation, so every rejected-input branch
                // below calls revertAnimation to restore it.
                submitBtn.startAnimation();

                // This local instance shadows the field; its getUserLocate result is sent with
                // every comment.
                final UserSharedPref sharedPref = new UserSharedPref(getApplicationContext());

                if (isTextComment){
                    // Empty text is rejected only for text comments; a single character is enough
                    // to pass.
                    if (commentEditText.getText().toString().length() < 1) {
                        submitBtn.revertAnimation();

                        Toast.makeText(CommentActivity.this, "لطفا نظر خود را وارد کنید", Toast.LENGTH_SHORT).show();

                    }

                    else if (adviserRatingBar.getRating() == 0) {
                        // A rating of 0 means no star was chosen; ratings are cast from float to
                        // int when sent, so a half star such as 3.5 would go out as 3.
                        submitBtn.revertAnimation();

                        Toast.makeText(CommentActivity.this, "لطفا به مشاور خود از 1 تا 5 ستاره بدهید", Toast.LENGTH_SHORT).show();
                    } else {
                    // Text comments are sent with the adviser rating passed in both rating slots,
                    // because there is no session quality rating.
                    apiService.setMeetingComment(""+prefs.getInt("Oauth",894), meetingId,meetingType,(int) adviserRatingBar.getRating(),
                            (int) adviserRatingBar.getRating(), commentEditText.getText().toString(), sharedPref.getUserLocate(), new ApiService.OnMessageSet() {
                                @Override
                                public void onSet(boolean status) {
                                    // Success and failure differ only in the toast and in
                                    // reverting the animation; both then open MainActivity and
                                    // call finishAffinity, so no retry is offered from this
                                    // screen.
                                    if (status) {
                                        submitBtn.revertAnimation();

                                        Toast.makeText(getApplicationContext(), "نظر شما با موفقیت ارسال شد", Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                        finishAffinity();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "نظر شما با موفقیت ارسال نشد", Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                        finishAffinity();
                                    }
                                }
                            });
                    }
                }
                else {
                    // The adviser rating is checked before the quality rating, so only the first
                    // missing one is reported.
                    if (adviserRatingBar.getRating() == 0) {
                        submitBtn.revertAnimation();

                        Toast.makeText(CommentActivity.this, "لطفا به مشاور خود از 1 تا 5 ستاره بدهید", Toast.LENGTH_SHORT).show();
                    } else if (ratingBar.getRating() == 0) {
                        submitBtn.revertAnimation();

                        // The message goes through convertNumbersToPersian, so its 1 and 5 show as
                        // Arabic-Indic digits, unlike the adviser-rating message.
                        Toast.makeText(CommentActivity.this, convertNumbersToPersian("لطفا از 1 تا 5 ستاره برای کیفیت صوت و تصویر جلسه مشاوره ثبت کنید"), Toast.LENGTH_SHORT).show();
                    } else {
                        // Video comments are sent with the meeting's type, the session quality
                        // rating first and the adviser rating second.
                        apiService.setMeetingComment(""+prefs.getInt("Oauth",894), meetingId,meetingType, (int) ratingBar.getRating(), (int) adviserRatingBar.getRating(), commentEditText.getText().toString(), sharedPref.getUserLocate(), new ApiService.OnMessageSet() {
                            @Override
                            public void onSet(boolean status) {
                                // Same handling as the text-comment callback: a toast, then
                                // MainActivity and finishAffinity for either status.
                                if (status) {
                                    submitBtn.revertAnimation();

                                    Toast.makeText(getApplicationContext(), "نظر شما با موفقیت ارسال شد", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                    finishAffinity();
                                } else {
                                    Toast.makeText(getApplicationContext(), "نظر شما با موفقیت ارسال نشد", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                    finishAffinity();
                                }
                            }
                        });
                    }
                }


            }
        });


        comment_meeting_cancell_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "8" only closes this screen; other types, and a missing "meeting_type",
                // also open MainActivity.
                if ("8".equals(meetingTypeExtra)){
                    finish();
                }
                else {
                    // finish only marks this activity to close, so the following startActivity
                    // still runs and opens MainActivity.
                    finish();
                    startActivity(new Intent(getApplicationContext() , MainActivity.class));
                }
            }
        });


    }

    /**
     * Replaces each ASCII digit 0 to 9 with the Arabic-Indic digit of the same value (U+0660 to
     * U+0669) and leaves other characters as they are, so "1 تا 5" becomes "١ تا ٥". The order of
     * the replacements does not matter, because no inserted character is an ASCII digit.
     */
    private static String convertNumbersToPersian(String text) {


             String answer = text;
             answer = answer.replace("1",  "\u0661");
             answer = answer.replace("2",  "\u0662");
             answer = answer.replace("3",  "\u0663");
             answer = answer.replace("4",  "\u0664");
             answer = answer.replace("5",  "\u0665");
             answer = answer.replace("6",  "\u0666");
             answer = answer.replace("7",  "\u0667");
             answer = answer.replace("8",  "\u0668");
             answer = answer.replace("9",  "\u0669");
             answer = answer.replace("0",  "\u0660");
        return answer;
    }



}
