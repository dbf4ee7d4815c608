/*
 * Shows the details of one reserved online meeting and decides which actions the user may take on
 * it. onCreateView takes the Meeting from the arguments, and onActivityCreated then binds the
 * widgets, asks ApiService for the meeting's details and wires the click handlers. The reply
 * callback fills in the adviser and the date and time, and colours the call and cancel buttons
 * grey or dark blue from the meeting's status text, flags and start and end times. The click
 * handlers check those same conditions again at click time. The call button records the join and
 * starts JitsiActivity, the cancel button asks the server to cancel, and the messages button opens
 * MessagesFragment. The handlers share the meeting object, whose URL the reply overwrites, and the
 * text in txtStatus, which the call handler reads back as a status.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.UserSharedPref;
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.ApiService;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Meeting;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jitsi.meet.sdk.JitsiMeetActivityDelegate;
import org.jitsi.meet.sdk.JitsiMeetView;

/**
 * Shows details of an online meeting with an adviser that the user has reserved.
 */
public class DetailOnlineMeetingAdvisersFragment extends Fragment {

    /**
     * Root view from onCreateView. initViews looks up every widget in it, so onCreateView must run
     * before any of the setup methods.
     */
    private View view;
    private RatingBar ratingBar;
    private ImageView menuIcon, backIcon;
    private CircleImageView adviserImage;
    private TextView adviserName, adviserCategory, cancelMeetingBtn, txtStatus, titleTextView, callBtn, showMessagesBtn;
    private LinearLayout messagesRootLayout;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private ApiService apiService;
    /**
     * Meeting passed in under the "meeting" argument. The detail reply changes only its URL; every
     * other field shown on screen or checked by the handlers comes from this argument copy.
     */
    private Meeting meeting;
    private TextView txtDate , txtTime;
    private TextView reservationCodeTextView;
    private TextView titleSession;
    private UserSharedPref sharedPref;

    public static boolean isRoom = false;

    JitsiMeetView JitsiView;


    /**
     * The "user" preferences file, loaded in initViews. Its "Oauth" int is the first argument of
     * every ApiService call in this fragment.
     */
    SharedPreferences prefs;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        sharedPref = new UserSharedPref(getActivity());
        view = inflater.inflate(R.layout.fragment_detail_meeting_online_advisers, container, false);
        // Without arguments meeting stays null, and the status log below throws. Callers must
        // always pass a parcelable under "meeting".
        if (getArguments() != null) {
            meeting = getArguments().getParcelable("meeting");

        }

        Log.i("status", meeting.getStatus()+"");

        // Clears the activity-wide flag that the call handler sets to true just before it starts
        // JitsiActivity. This runs each time this view is created.
        MainActivity.isRoom = false;

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The three calls must keep this order. The fetch and the handlers use the widgets, prefs
        // and apiService that initViews assigns.
        if (getActivity() != null && !getActivity().isFinishing()) {
            initViews();
            setInformationIntoViews();

            initEvents();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the Jitsi SDK delegate, so that activity results reaching this
        // fragment also reach the meeting SDK.
        JitsiMeetActivityDelegate.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    private void initViews() {

        // Must be read before setInformationIntoViews, which sends the "Oauth" value with the
        // detail request.
        prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);

        txtStatus = view.findViewById(R.id.txtStatus);
        titleSession = view.findViewById(R.id.titleSession);
        txtDate = view.findViewById(R.id.txtDate);
        txtTime = view.findViewById(R.id.txtTime);


        titleSession = view.findViewById(R.id.titleSession);
        txtDate = view.findViewById(R.id.txtDate);
        txtTime = view.findViewById(R.id.txtTime);

        menuIcon = view.findViewById(R.id.detail_meeting_phone_advisers_more_events);
        backIcon = view.findViewById(R.id.detail_meeting_phone_advisers_back);
        adviserImage = view.findViewById(R.id.detail_meeting_phone_advisers_image);
        adviserName = view.findViewById(R.id.detail_meeting_phone_advisers_name);
        adviserCategory = view.findViewById(R.id.detail_meeting_phone_advisers_category_name);
        cancelMeetingBtn = view.findViewById(R.id.detail_meeting_phone_advisers_cancel_meeting);
        titleTextView = view.findViewById(R.id.detail_meeting_phone_advisers_title);
        callBtn = view.findViewById(R.id.detail_meeting_phone_advisers_call);
        ratingBar = view.findViewById(R.id.detail_meeting_phone_advisers_rating);
        messagesRootLayout = view.findViewById(R.id.detail_meeting_advisers_messages_root_layout);
        progressBar = view.findViewById(R.id.detail_meeting_advisers_messages_progress);
        recyclerView = view.findViewById(R.id.detail_meeting_advisers_messages_recycler);
        showMessagesBtn = view.findViewById(R.id.detail_meeting_phone_advisers_show_messages_meeting);

        apiService = new ApiService(getActivity());

        // A meeting whose status is "لغو شده" gets a grey call button before the reply arrives.
        // The reply callback may later replace this background.
        if (meeting.getStatus().equals("لغو شده")){
            Drawable buttonDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
            // mutate gives this view its own drawable state, so changes to it do not reach other
            // users of the same resource.
            buttonDrawable.mutate();
            callBtn.setBackgroundDrawable(buttonDrawable);
        }

    }

    private void setInformationIntoViews() {

        // The dialog cannot be dismissed by the user, so it blocks the screen until a callback
        // dismisses it. Both onReceived and onError do this while the activity is alive.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getResources().getString(R.string.receiving_information));
        dialog.setCancelable(false);


        dialog.show();
        // The user value, the meeting id and the fixed 7 are all sent as strings built by
        // concatenation.
        apiService.getUserMeetingDetailsOnline("" + prefs.getInt("Oauth",894), "" + meeting.getId(), "" + 7,
                new ApiService.OnMeetingReceived() {
                    @Override
                    public void onReceived(Meeting details, String statusCode) {

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            dialog.dismiss();

                            // A null reply is treated as "not found": the else branch pops this
                            // fragment and shows a toast instead of filling in the views.
                            if (details != null) {
                                // A missing URL is stored as an empty string rather than null, so
                                // later readers of the meeting get a non-null value.
                                if (details.getMeeting_url()!=null)
                                meeting.setMeeting_url(details.getMeeting_url());
                                else
                                    meeting.setMeeting_url("");

                                // The image URL comes from the argument meeting. If loading fails,
                                // the bundled default profile picture is shown instead.
                                Picasso.with(getActivity()).load(meeting.getAdviserImage()).into(adviserImage, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {

                                        Picasso.with(getActivity()).load(R.drawable.defualt_profile_image).into(adviserImage);
                                    }
                                });
                                adviserName.setText(meeting.getAdviserName());
                                adviserCategory.setText(meeting.getTcTitleParent());
                                long millisecondsStartDate = 0;
                                try {
                                    // The start time arrives as a string of epoch seconds and is
                                    // scaled to milliseconds for Date and PersianCalendar. If it
                                    // can't be parsed, it stays 0, and the epoch origin is shown.
                                    millisecondsStartDate = Long.parseLong(meeting.getStartDateTime()) * 1000;
                                } catch (NumberFormatException e) {
                                }
                                // The pattern has no time zone set, so the hour and minute follow
                                // the device's default zone.
                                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                                String dateString = df.format(new Date(millisecondsStartDate));
                                PersianCalendar persianDate = new PersianCalendar(millisecondsStartDate);
                                int mm = persianDate.getPersianMonth();
                                // The Persian month is raised by one before display, so an index
                                // of 0 prints as 1.
                                mm++;
                                txtDate.setText(getResources().getString(R.string.date) + " " + persianDate.getPersianYear() + "/" + (mm) + "/" + persianDate.getPersianDay());
                                txtTime.setText(getResources().getString(R.string.time) + " " + dateString);
                                // The duration comes from the fetched details, not from the
                                // argument meeting.
                                titleSession.setText(getResources().getString(R.string.advice_request_duration) + " " + details.getDuration() + " " + getResources().getString(R.string.minute));
                                titleTextView.setText(meeting.getSubject());

                                long millisecondsLastDate = 0;
                                try {
                                    // Despite its name, this holds the start time in plain seconds
                                    // with no scaling, so it can be compared directly with now.
                                    millisecondsLastDate = Long.parseLong(meeting.getStartDateTime());
                                    Log.i("st", ""+meeting.getStartDateTime());
                                } catch (NumberFormatException e) {
                                }

                                // meeting times from the server are in seconds
                                long now = System.currentTimeMillis() / 1000;
                                Log.i("now", ""+now);

                                // txtStatus is written only further down in this callback, so this
                                // test sees the text the view held before this reply was handled.
                                if (txtStatus.getText().toString().equals("منقضی شده")){

                                    Drawable buttonDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                                    buttonDrawable.mutate();
                                    callBtn.setBackgroundDrawable(buttonDrawable);

                                }else if (now <= (millisecondsLastDate + 15 * 60)) {
                                    if (meeting.getIsMainUserAccept() != 1) {
                                        Drawable buttonDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                                        buttonDrawable.mutate();
                                        callBtn.setBackgroundDrawable(buttonDrawable);

                                    } else if (meeting.getIsPay() != 1) {
                                        Drawable buttonDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                                        buttonDrawable.mutate();
                                        callBtn.setBackgroundDrawable(buttonDrawable);

                                    } else if (meeting.getIsDone() == 1) {
                                        Drawable buttonDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                                        buttonDrawable.mutate();
                                        callBtn.setBackgroundDrawable(buttonDrawable);

                                    } else if (millisecondsLastDate - 60 > now) {
                                        Drawable buttonDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                                        buttonDrawable.mutate();
                                        callBtn.setBackgroundDrawable(buttonDrawable);

                                    } else if (meeting.getStatus().equals("منقضی شده")) {
                                        Drawable buttonDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                                        buttonDrawable.mutate();
                                        callBtn.setBackgroundDrawable(buttonDrawable);

                                    } else if (meeting.getStatus().equals("در انتظار تایید")) {
                                        Drawable buttonDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                                        buttonDrawable.mutate();
                                        callBtn.setBackgroundDrawable(buttonDrawable);

                                    } else if (meeting.getStatus().equals("منقضی شده")) {
                                        Drawable buttonDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                                        buttonDrawable.mutate();
                                        callBtn.setBackgroundDrawable(buttonDrawable);

                                    } else if (txtStatus.getText().toString().equals("لغو شده")) {
                                        Drawable buttonDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                                        buttonDrawable.mutate();
                                        callBtn.setBackgroundDrawable(buttonDrawable);

                                    }else {
                                        Drawable buttonDrawable = getActivity().getResources().getDrawable(R.drawable.selector_dark_blue_btn);
                                        buttonDrawable.mutate();
                                        callBtn.setBackgroundDrawable(buttonDrawable);

                                    }
                                }

                                // This chain is separate from the one above and mainly drives the
                                // cancel button. Once now is past the start, cancelling is shown
                                // as unavailable.
                                if (now > millisecondsLastDate ){

                                    Drawable buttonDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                                    buttonDrawable.mutate();
                                    cancelMeetingBtn.setBackgroundDrawable(buttonDrawable);


                                    // A meeting still pending confirmation after its start is
                                    // shown as expired. Its call click handler is replaced by an
                                    // expiry toast, overriding whatever listener callBtn held
                                    // before.
                                    if (meeting.getStatus().equals("در انتظار تایید")){

                                        Log.i("ex", "true" );
                                        txtStatus.setText("منقضی شده");

                                        Drawable callDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                                        callDrawable.mutate();
                                        callBtn.setBackgroundDrawable(callDrawable);

                                        callBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Toast.makeText(getActivity(), "این جلسه منقضی شده است", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }else if (meeting.getStatus().equals("منتظر برگزاری")){

                                        Drawable callDrawable = getActivity().getResources().getDrawable(R.drawable.selector_dark_blue_btn);
                                        callDrawable.mutate();
                                        callBtn.setBackgroundDrawable(callDrawable);

                                    }

                                }else if(now > Long.parseLong(meeting.getEndDateTime())){

                                    if (meeting.getStatus().equals("منقضی شده")){
                                        Drawable callDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                                        callDrawable.mutate();
                                        callBtn.setBackgroundDrawable(callDrawable);

                                        callBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Toast.makeText(getActivity(), "این جلسه منقضی شده است", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }


                                }else if (meeting.getStatus().equals("برگزار شده")){

                                    Drawable callDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                                    callDrawable.mutate();
                                    callBtn.setBackgroundDrawable(callDrawable);

                                    callBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Toast.makeText(getActivity(), "زمان جلسه گذشته است!", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                } else if (meeting.getIsDone() == 1) {

                                    Drawable buttonDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                                    buttonDrawable.mutate();
                                    cancelMeetingBtn.setBackgroundDrawable(buttonDrawable);

                                } else if (meeting.getMeetingConfirmation().equals("5")) {

                                    Drawable buttonDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                                    buttonDrawable.mutate();
                                    cancelMeetingBtn.setBackgroundDrawable(buttonDrawable);

                                } else {
                                    Drawable buttonDrawable = getActivity().getResources().getDrawable(R.drawable.selector_dark_blue_btn);
                                    buttonDrawable.mutate();
                                    cancelMeetingBtn.setBackgroundDrawable(buttonDrawable);
                                }

                                // This uses the same test as the branch above. A pending meeting
                                // past its start shows "منقضی شده", and every other meeting shows
                                // its own status. For example, pending with a start of 1000 and a
                                // now of 1001 shows the expired text. The call handler later reads
                                // this text.
                                if (now > millisecondsLastDate && meeting.getStatus().equals("در انتظار تایید")) {


                                    txtStatus.setText("منقضی شده");

                                }else{
                                    txtStatus.setText(meeting.getStatus());


                                }

                                // A null, blank or unparseable score shows zero stars. Otherwise
                                // the string is parsed as a float, so "4.5" gives four and a half
                                // stars.
                                if (meeting.getAdviserTotalScore() != null && !meeting.getAdviserTotalScore().trim().isEmpty()) {
                                    float rate = 0;
                                    try {
                                        rate = Float.parseFloat(meeting.getAdviserTotalScore());
                                    } catch (NumberFormatException e) {
                                    }
                                    ratingBar.setRating(rate);
                                } else {
                                    ratingBar.setRating(0);
                                }
                            } else {

                                // Leaves the screen first and then shows the not-found toast. The
                                // toast still uses getActivity after the pop.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    ((MainActivity) getActivity()).backstackFragment();
                                }
                                Toast.makeText(getActivity(), getResources().getString(R.string.meeting_detail_not_found_message), Toast.LENGTH_SHORT).show();
                            }

                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network error only dismisses the dialog. The views keep their layout
                        // defaults, and the handlers from initEvents stay active.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });


    }




    private void initEvents() {
        // Opens MainActivity's menu anchored to the icon, but only while the activity is alive.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MainActivity) getActivity()).showMenu(menuIcon);
                }

            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MainActivity) getActivity()).backstackFragment();
                }
            }
        });

        // This handler repeats the checks at click time, in milliseconds, and their order decides
        // which message wins. A passed end time comes first, then a cancelled txtStatus, then the
        // need for main-user acceptance with a status other than pending. After that come payment,
        // completion, being more than a minute early, a cancelled status and an expired txtStatus.
        // Only a meeting that passes all of these reaches the join.
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long endDateMilliSeconds = 0;
                long startDateMilliSeconds = 0;
                try {
                    // If the end time can't be parsed, both values stay 0, and every click reports
                    // that the time has passed. If only the start time fails, it stays 0, and the
                    // too-early check never fires.
                    endDateMilliSeconds = Long.parseLong(meeting.getEndDateTime()) * 1000;
                    startDateMilliSeconds = Long.parseLong(meeting.getStartDateTime()) * 1000;
                } catch (NumberFormatException e) {
                }

                long currentTime = System.currentTimeMillis() ;

                if (currentTime > endDateMilliSeconds) {
                    Toast.makeText(getActivity(), "زمان جلسه گذشته است !", Toast.LENGTH_SHORT).show();
                } else if (txtStatus.getText().toString().equals("لغو شده")) {
                    Toast.makeText(getActivity(), "جلسه لغو شده است...", Toast.LENGTH_SHORT).show();
                } else if (meeting.getIsMainUserAccept() == 1 && !meeting.getStatus().equals("در انتظار تایید")) {
                    if (meeting.getIsPay() != 1) {
                        Toast.makeText(getActivity(), "هزینه ی این جلسه پرداخت نشده است ...", Toast.LENGTH_SHORT).show();
                    } else if (meeting.getIsDone() == 1) {
                        Toast.makeText(getActivity(), "جلسه با موفقیت به اتمام رسیده است", Toast.LENGTH_SHORT).show();
                    } else if (startDateMilliSeconds - 1*60*1000  >  currentTime) {
                        Toast.makeText(getActivity(), "فعلا زمان جلسه فرا نرسیده است!", Toast.LENGTH_SHORT).show();
                    } else if (meeting.getStatus().equals("لغو شده")) {
                        Toast.makeText(getActivity(), "این جلسه لغو شده است", Toast.LENGTH_SHORT).show();
                    } else if (txtStatus.getText().toString().equals("منقضی شده")) {
                        Toast.makeText(getActivity(), "زمان جلسه گذشته است !", Toast.LENGTH_SHORT).show();
                    } else {

                        // Records the join with the current epoch seconds. The activity starts
                        // right away without waiting for any reply.
                        apiService.joinUserToMeeting(""+prefs.getInt("Oauth", 894), meeting.getId(), meeting.getMeetingType(), System.currentTimeMillis() / 1000);

                        Intent intent = new Intent(getContext(), JitsiActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The whole meeting goes to JitsiActivity as the "meeting" extra,
                        // including the URL that the detail reply stored.
                        intent.putExtra("meeting" , meeting);

                        // Set before the activity starts. onCreateView resets it to false the next
                        // time this view is created.
                        MainActivity.isRoom = true;

                        getActivity().startActivity(intent);

                    }
                } else {
                    Toast.makeText(getActivity(), "جلسه نیاز به تایید دارد...", Toast.LENGTH_SHORT).show();
                }

            }
        });



        // Cancelling is allowed only before the start. A confirmation value of "4", a finished
        // meeting or a value of "5" also blocks it. If the start time can't be parsed, it stays 0,
        // and every click is refused as past.
        cancelMeetingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long millisecondsStartDate = 0;
                try {
                    millisecondsStartDate = Long.parseLong(meeting.getStartDateTime()) * 1000;
                } catch (NumberFormatException e) {
                }

                long currentTime = System.currentTimeMillis();

                if (currentTime > millisecondsStartDate || meeting.getMeetingConfirmation().equals("4")) {

                    Toast.makeText(getActivity(), "زمان جلسه گذشته است و امکان لغو جلسه وجود ندارد", Toast.LENGTH_SHORT).show();
                } else if (meeting.getIsDone() == 1) {
                    Toast.makeText(getActivity(), "جلسه با موفقیت به اتمام رسیده است و امکان لغو وجود ندارد", Toast.LENGTH_SHORT).show();
                } else if (meeting.getMeetingConfirmation().equals("5")) {
                    Toast.makeText(getActivity(), "جلسه لغو شده است", Toast.LENGTH_SHORT).show();
                } else {

                    // Unlike the fetch dialog, this one keeps the default cancelable setting, so
                    // the user can dismiss it while the request runs.
                    final ProgressDialog dialog = new ProgressDialog(getActivity());
                    dialog.setMessage("در حال لغو جلسه");
                    dialog.show();

                    apiService.setMeetingCancel(""+prefs.getInt("Oauth", 894), meeting.getId(), meeting.getMeetingType(), new ApiService.OnMessageSet() {
                        @Override
                        public void onSet(boolean ok) {


                            // Only a cancel the server confirmed shows success and pops the
                            // screen; a reply after the user has left is dropped.
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            dialog.dismiss();
                            // A single toast covers both outcomes: success text when ok is true,
                            // and a try-later text otherwise.
                            Toast.makeText(getActivity(), ok ? "جلسه با موفقیت لغو گردید" : "مشکلی رخ داده ! بعدا امتحان نمایید", Toast.LENGTH_SHORT).show();
                            if (ok) {
                                ((MainActivity) getActivity()).backstackFragment();
                            }


                        }
                    });
                }
            }
        });

        showMessagesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Under the key "isDone", the bundle carries the status text, not the numeric
                // isDone flag. MessagesFragment receives the id and type as ints.
                Bundle bundle = new Bundle();
                bundle.putInt("meeting_id", meeting.getId());
                bundle.putInt("meeting_type", meeting.getMeetingType());
                bundle.putString("isDone",meeting.getStatus());



                // The same activity-alive guard as the other handlers, since showFragment is
                // called on MainActivity.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MainActivity) getActivity()).showFragment(new MessagesFragment(), 0, 0, 0, 0, bundle);
                }
            }
        });
    }

}
