/*
 * Shows the details of one meeting passed in the fragment arguments and lets the user open its
 * message thread or cancel it. onCreateView inflates the layout and reads the "isText" flag and
 * the Meeting parcelable. Once the activity exists, onActivityCreated looks up the views, fills
 * them from the meeting and attaches click handlers, in that order, because the later steps use
 * the view fields found by the first. The status text written into txtStatus decides the call
 * button colour and whether the call button may open messages. Cancelling checks the start time
 * and confirmation codes before asking ApiService, and all navigation goes through the host, which
 * is cast to MainActivity.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.UserSharedPref;
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.ApiService;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Meeting;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.custom.CustomFontTextView;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DetailTextAdvisersFragment extends Fragment
{
    /**
     * Set from the arguments; when true, the type label and the duration line switch to their
     * text-consultation form.
     */
    boolean isText = false;
    boolean isMyAdvice = false;
    CustomFontTextView detail_meeting_type;
    private RecyclerView recyclerView;
    private ImageView backIcon, menuIcon;
    private CircleImageView adviserImage;
    private TextView adviserName,titleSession, adviserCategory, cancelMeetingBtn, callBtn, showMessagesBtn, titleTextView,txtStatus,txtDate,txtTime;
    private RatingBar ratingBar;
    private LinearLayout messagesRootLayout;
    private ProgressBar progressBar;
    private UserSharedPref sharedPref;
    private ApiService apiService;
    /**
     * The record supplied under "meeting" in the arguments; it stays null when there are no
     * arguments or no such entry, and setInformationIntoViews then leaves the screen.
     */
    private Meeting meeting;
    private TextView reservationCodeTextView;
    /**
     * Root inflated in onCreateView and kept so initViews can look up its children later, in
     * onActivityCreated.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        sharedPref = new UserSharedPref(getActivity());
        view = inflater.inflate(R.layout.fragment_detail_meeting_online_advisers, container, false);
        // Arguments are optional: without them isText stays false and meeting stays null.
        if(getArguments() != null)
        {
            isText = getArguments().getBoolean("isText");
             meeting = getArguments().getParcelable("meeting");
        }
        Log.i("isDone", "meeting.getStatus()");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The three steps run only while the host is alive, and their order matters, since
        // setInformationIntoViews and initEvents dereference the fields initViews assigns.
        if(getActivity() != null && !getActivity().isFinishing())
        {
            initViews();
            setInformationIntoViews();
            initEvents();
        }
    }

    /**
     * Binds every child view from the stored root and creates the ApiService used later by the
     * cancel handler.
     */
    private void initViews()
     {
         txtStatus=view.findViewById(R.id.txtStatus);
         titleSession=view.findViewById(R.id.titleSession);
         txtDate=view.findViewById(R.id.txtDate);
         txtTime=view.findViewById(R.id.txtTime);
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
        detail_meeting_type = view.findViewById(R.id.detail_meeting_type);
        // Only the text case overrides the type label; otherwise the text from the layout stays.
        if(isText)
            detail_meeting_type.setText("مشاوره متنی");
         apiService = new ApiService(getActivity());
    }

    /**
     * Fills the views from meeting, or, when meeting is null, pops this fragment and shows a
     * not-found toast.
     */
    private void setInformationIntoViews()
    {
        if(meeting != null)
        {
            // A null meeting URL is replaced by an empty string, so later readers of this meeting
            // get a non-null value.
            if(meeting.getMeeting_url() != null)
            {
                meeting.setMeeting_url(meeting.getMeeting_url());
            }
            else
                meeting.setMeeting_url("");

                // Loads the adviser photo asynchronously; if loading fails, the callback puts the
                // bundled default profile drawable into the same view.
                Picasso.with(getActivity()).load(meeting.getAdviserImage()).into(adviserImage, new Callback()
                {
                    @Override
                    public void onSuccess() {}

                    @Override
                    public void onError()
                     {
                        Picasso.with(getActivity())
                                .load(R.drawable.defualt_profile_image)
                                .into(adviserImage);
                    }
                });

            adviserName.setText(meeting.getAdviserName());
            txtStatus.setText(meeting.getStatus());
             adviserCategory.setText(meeting.getTcTitleParent());
            // The start time is a string of Unix seconds; multiplying by 1000 gives milliseconds
            // for Date and PersianCalendar, e.g. "1700000000" becomes 1700000000000. An unparsable
            // value leaves 0, so the date and time show the epoch instead of throwing.
            long meetingTime = 0L;
            try { meetingTime = Long.parseLong(meeting.getStartDateTime()) * 1000L; }
            catch (NumberFormatException nfe) {}

            // Formats a 24-hour clock time using the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String currentDateTime = sdf.format(new Date(meetingTime));
            PersianCalendar persianCalendar = new PersianCalendar(meetingTime);
            // The month is shown as getPersianMonth() plus one, so a returned 0 prints as 1; the
            // date reads year/month/day without zero padding.
            int month=persianCalendar.getPersianMonth()+1;
            txtDate.setText(persianCalendar.getPersianYear()+"/"+month+"/"+persianCalendar.getPersianDay());

            txtTime.setText(getResources().getString(R.string.time)+" "+currentDateTime);

            // Text consultations show a fixed 48-hour span; other types append
            // meeting.getDuration() followed by the minute label.
            if(isText)
              titleSession.setText(getResources().getString(R.string.advice_request_duration)+" "+"48  ساعت");
            else
            titleSession.setText(getResources().getString(R.string.advice_request_duration)+meeting.getDuration()+" "+getResources().getString(R.string.minute));
            titleTextView.setText(meeting.getSubject());

            try { meetingTime = Long.parseLong(meeting.getStartDateTime()) * 1000L; }
            catch (NumberFormatException nfe) {}

            // Only when the status equals this exact label does the call button get the dark-blue
            // selector; in every other status both buttons are grey. mutate() gives each button
            // its own drawable state, so changes do not spread to other users of the same
            // resource.
            if(txtStatus.getText().toString().equals("درحال برگزاری"))
            {
                Drawable cancelDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                cancelDrawable.mutate();
                cancelMeetingBtn.setBackgroundDrawable(cancelDrawable);

                Drawable callDrawable = getActivity().getResources().getDrawable(R.drawable.selector_dark_blue_btn);
                callDrawable.mutate();
                callBtn.setBackgroundDrawable(callDrawable);
            }
            else
            {
                Drawable cancelDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                cancelDrawable.mutate();
                cancelMeetingBtn.setBackgroundDrawable(cancelDrawable);

                Drawable callDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                callDrawable.mutate();
                callBtn.setBackgroundDrawable(callDrawable);
            }
            // A null, blank or unparsable score shows 0 stars; "4.5", for example, shows four and
            // a half.
            if(meeting.getAdviserTotalScore() != null && !meeting.getAdviserTotalScore().trim().isEmpty())
            {
                float ratingValue = 0;
                try { ratingValue = Float.parseFloat(meeting.getAdviserTotalScore()); }
                catch (NumberFormatException nfe) {}

                ratingBar.setRating(ratingValue);
            }
            else
                ratingBar.setRating(0);
        }
        else
        {
            // With no meeting there is nothing to show, so the fragment pops itself and a toast
            // tells the user why.
            if(getActivity() != null && !getActivity().isFinishing())
                ((MainActivity) getActivity()).backstackFragment();

            Toast.makeText(getActivity(), getResources().getString(R.string.meeting_detail_not_found_message), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Menu and back delegate to MainActivity; the call and messages buttons open MessagesFragment
     * for this meeting, and the cancel button runs the server-side cancel.
     */
    private void initEvents()
     {
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(getActivity() != null && !getActivity().isFinishing())
                    ((MainActivity) getActivity()).showMenu(menuIcon);
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(getActivity() != null && !getActivity().isFinishing())
                    ((MainActivity) getActivity()).backstackFragment();
            }
        });

         callBtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v)
             {
                 // Two finished-status labels are matched against the displayed text and the
                 // canceled label against meeting.getStatus(). Since txtStatus was filled from
                 // getStatus, all three checks compare the same string, and any other status opens
                 // the thread.
                 if(txtStatus.getText().toString().equals("برگزار شده"))
                 {
                     Toast.makeText(getActivity(), "زمان جلسه گذشته است !", Toast.LENGTH_SHORT).show();
                 }

                 else if(txtStatus.getText().toString().equals("منقضی شده"))
                 {
                     Toast.makeText(getActivity(), "زمان جلسه گذشته است !", Toast.LENGTH_SHORT).show();
                 }
                 else if(meeting.getStatus().equals("لغو شده"))
                     Toast.makeText(getActivity(), "جلسه لغو شده است...", Toast.LENGTH_SHORT).show();
                 else
                 {

                     // The bundle tells MessagesFragment which meeting and adviser to load and
                     // marks the thread as the user's own text consultation; "isDone" carries the
                     // raw status string.
                     Bundle bundle = new Bundle();
                     bundle.putInt("meeting_id", meeting.getId());
                     bundle.putInt("meeting_type", meeting.getMeetingType());
                     bundle.putString("adviser_image", meeting.getAdviserImage());
                     bundle.putString("adviser_name", meeting.getAdviserName());
                     bundle.putBoolean("isTextComment", true);
                     bundle.putBoolean("isText", true);
                     bundle.putBoolean("isMyAdvice", true);
                     bundle.putString("isDone",meeting.getStatus());
                     if (getActivity() != null && !getActivity().isFinishing())
                     ((MainActivity) getActivity()).showFragment(new MessagesFragment(),0,0,0,0,bundle);
                 }
             }
         });

        cancelMeetingBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same seconds-to-milliseconds conversion as the display; an unparsable value
                // gives 0, which is already past, so the expired toast is shown.
                long transformTime = 0L;
                try { transformTime =  Long.parseLong(meeting.getStartDateTime()) * 1000L; }
                catch (NumberFormatException nfe) {}

                // A request is sent only before the start time, when the confirmation code is
                // neither "4" nor "5" and isDone is not 1. For example, a start at 10:00 checked
                // at 09:30 with code "1" and isDone 0 sends the request; the same meeting checked
                // at 10:05 gets the expired toast.
                if(System.currentTimeMillis() <= transformTime && !meeting.getMeetingConfirmation().equals("4"))
                {
                    if(meeting.getIsDone() == 1)
                        Toast.makeText(getActivity(), getResources().getString(R.string.meeting_detail_cancel_done), Toast.LENGTH_SHORT).show();
                    else if (meeting.getMeetingConfirmation().equals("5"))
                        Toast.makeText(getActivity(), "جلسه لغو شده است", Toast.LENGTH_SHORT).show();
                    else
                    {
                        // The dialog stays up until the server replies; the reply dismisses it
                        // only while the activity is alive. The user id sent with the request is
                        // read from the "user" preferences under "Oauth", with a fallback value
                        // when the key is absent.
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setMessage(getResources().getString(R.string.meeting_detail_canceling));
                        dialog.show();


                        // Only a cancel the server confirmed shows the canceled toast and goes
                        // back; a reply after the user has left is dropped.
                        apiService.setMeetingCancel("" + getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getInt("Oauth", 894), meeting.getId(), meeting.getMeetingType(), new ApiService.OnMessageSet() {
                            @Override
                            public void onSet(boolean status)
                            {
                                if (getActivity() == null || getActivity().isFinishing())
                                    return;
                                dialog.dismiss();

                                Toast.makeText(getActivity(), status ? getResources().getString(R.string.meeting_detail_canceled) : "مشکلی رخ داده ! بعدا امتحان نمایید", Toast.LENGTH_SHORT).show();

                                if (status)
                                    ((MainActivity) getActivity()).backstackFragment();
                            }
                        });
                    }
                }
                else
                    Toast.makeText(getActivity(), getResources().getString(R.string.meeting_detail_cancel_expired), Toast.LENGTH_SHORT).show();
            }
        });
        // Opens the same MessagesFragment with the same bundle as the call button but without any
        // status check, so finished and canceled meetings can still show their messages.
        showMessagesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                    Bundle bundle = new Bundle();
                    bundle.putInt("meeting_id", meeting.getId());
                    bundle.putInt("meeting_type", meeting.getMeetingType());
                    bundle.putString("adviser_image", meeting.getAdviserImage());
                    bundle.putString("adviser_name", meeting.getAdviserName());
                    bundle.putBoolean("isTextComment", true);
                    bundle.putBoolean("isText", true);
                    bundle.putBoolean("isMyAdvice", true);
                    bundle.putString("isDone",meeting.getStatus());
                    if (getActivity() != null && !getActivity().isFinishing())
                        ((MainActivity) getActivity()).showFragment(new MessagesFragment(), 0, 0, 0, 0, bundle);
            }
        });
    }
}
