/*
 * Shows one phone meeting with an adviser and lets the user call the adviser, cancel the meeting
 * or open its messages. The meeting arrives as a fragment argument in onCreateView. Once the
 * activity exists, onActivityCreated looks up the views, requests server details, and then
 * attaches the click listeners. The server reply adds only the meeting URL, the duration and the
 * reservation code; every other displayed field and every button decision reads the argument
 * meeting. Start and end times are stored as strings of seconds and are turned into milliseconds
 * before they are compared with the device clock.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.ApiService;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Meeting;
import com.ixrafen.ninisauser.com.mizbanit.adviser.function.FunctionsClass;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DetailPhoneMeetingAdvisersFragment extends Fragment {

    /**
     * Root view inflated in onCreateView and kept so initViews can look up its children after the
     * activity is created.
     */
    private View view;
    /**
     * Shared by the detail request and by every click handler; its meeting_url is overwritten from
     * the server reply.
     */
    private Meeting meeting;
    private ImageView menuIcon,backIcon;
    private CircleImageView adviserImage;
    private TextView adviserName,adviserCategory,dateTimeTextView,cancelMeetingBtn,titleTextView,reservationCodeTextView;
    private TextView callBtn,showMessagesBtn;
    private LinearLayout messagesRootLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RatingBar ratingBar;

    /**
     * Created in initViews, so it is null until that method has run.
     */
    private ApiService apiService;

    public DetailPhoneMeetingAdvisersFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_detail_meeting_phone_advisers, container, false);

        if (getArguments() != null) {

            // The meeting comes from the "meeting" parcelable argument. Every later step reads
            // it, so the fragment expects this argument to be set.
            meeting = getArguments().getParcelable("meeting");

        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null && !getActivity().isFinishing()) {

            // The order matters: setInformationIntoViews needs apiService and the views set by
            // initViews, and initEvents attaches listeners to those same views.
            initViews();
            setInformationIntoViews();
            initEvents();

        }

    }

    private void initViews() {

        menuIcon = view.findViewById(R.id.detail_meeting_phone_advisers_more_events);
        backIcon = view.findViewById(R.id.detail_meeting_phone_advisers_back);
        adviserImage = view.findViewById(R.id.detail_meeting_phone_advisers_image);
        adviserName = view.findViewById(R.id.detail_meeting_phone_advisers_name);
        adviserCategory = view.findViewById(R.id.detail_meeting_phone_advisers_category_name);
        dateTimeTextView = view.findViewById(R.id.detail_meeting_phone_advisers_time);
        cancelMeetingBtn = view.findViewById(R.id.detail_meeting_phone_advisers_cancel_meeting);
        titleTextView = view.findViewById(R.id.detail_meeting_phone_advisers_title);
        reservationCodeTextView = view.findViewById(R.id.detail_meeting_phone_advisers_reservation_code);
        callBtn = view.findViewById(R.id.detail_meeting_phone_advisers_call);
        ratingBar = view.findViewById(R.id.detail_meeting_phone_advisers_rating);

        messagesRootLayout = view.findViewById(R.id.detail_meeting_advisers_messages_root_layout);
        progressBar = view.findViewById(R.id.detail_meeting_advisers_messages_progress);
        recyclerView = view.findViewById(R.id.detail_meeting_advisers_messages_recycler);
        showMessagesBtn = view.findViewById(R.id.detail_meeting_phone_advisers_show_messages_meeting);

        apiService = new ApiService(getActivity());

    }

    private void setInformationIntoViews() {
        // The dialog cannot be cancelled by the user, so the screen stays blocked until one of the
        // two request callbacks dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("درحال دریافت اطلاعات ...");
        dialog.setCancelable(false);
        dialog.show();

        // The user id is read from the "user" preferences under the int key "Oauth", falling back
        // to 894 when nothing is stored. It is sent as a string together with the meeting id and
        // the fixed value "3".
        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("user",Context.MODE_PRIVATE);
        int userId=894;
        userId=sharedPreferences.getInt("Oauth",userId);

        apiService.getUserMeetingDetailsPhone(userId+"",meeting.getId()+"","3", new ApiService.OnMeetingReceived() {
            @Override
            public void onReceived(Meeting details,String stauts) {
                // The reply can arrive after the user has left the screen, so nothing is touched
                // unless the activity is still present and not finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {

                    dialog.dismiss();

                    // Only meeting_url is copied into the argument meeting. The other displayed
                    // fields still come from it, except duration and reservation code, which are
                    // read from the response object.
                    if (details!=null){
                        meeting.setMeeting_url(details.getMeeting_url());
                    } else {
                        // no such meeting on the server: the fields below need it
                        return;
                    }

                    // The adviser photo loads asynchronously. On failure the bundled default
                    // profile image is loaded into the same view, and success needs no further
                    // action.
                    Picasso.with(getActivity())
                            .load(meeting.getAdviserImage())
                            .into(adviserImage, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    Picasso.with(getActivity())
                                            .load(R.drawable.defualt_profile_image)
                                            .into(adviserImage);
                                }
                            });

                    adviserName.setText(meeting.getAdviserName());
                    adviserCategory.setText(meeting.getTcTitleParent());

                    long time = 0;

                    try {

                        // The value is seconds since the epoch, and multiplying by 1000 gives the
                        // milliseconds that Date expects; for example, "90" becomes 90000. An
                        // unparsable value leaves 0, so the epoch instant is displayed.
                        time = Long.parseLong(meeting.getStartDateTime()) * 1000;

                    }catch (NumberFormatException ignored){}

                    // This formatter gives a 24-hour time in the device's default time zone, next
                    // to the day text from FunctionsClass.getDate.
                    SimpleDateFormat formatterHour = new SimpleDateFormat("HH:mm");
                    String strHour = formatterHour.format(new Date(time));

                    // The duration comes from the server reply, which has already been checked for
                    // null above.
                    dateTimeTextView.setText(" تاریخ : " + FunctionsClass.getDate(time) + "         ساعت : " + strHour +
                            "\n \nمدت زمان مشاوره : " + details.getDuration() + " دقیقه ");

                    titleTextView.setText(meeting.getSubject());

                    // The reservation code appears only when the status equals this exact string;
                    // any other status clears the text.
                    if (meeting.getStatus().equals("منتظر برگزاری")){
                        reservationCodeTextView.setText("کد رزرو شما : "+details.getReservationCode());
                    }else {
                        reservationCodeTextView.setText("");
                    }

                    long startTime = 0;

                    try {

                        // This parses the same start value as time above, with the same fallback
                        // to 0 on bad input.
                        startTime = Long.parseLong(meeting.getStartDateTime()) * 1000;

                    }catch (NumberFormatException ignored){}

                    // The checks run in a fixed order: start already passed, then done, then
                    // confirmation "5"; any of these gives the grey style, and only the remaining
                    // case gets dark blue. Only the background changes, because the click handler
                    // repeats its own checks. An unparsable start leaves startTime at 0, which always
                    // counts as passed.
                    if (System.currentTimeMillis()>startTime){

                        Drawable buttonDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                        buttonDrawable.mutate();
                        cancelMeetingBtn.setBackgroundDrawable(buttonDrawable);

                    }else if (meeting.getIsDone()==1){

                        Drawable buttonDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                        buttonDrawable.mutate();
                        cancelMeetingBtn.setBackgroundDrawable(buttonDrawable);

                    }else if (meeting.getMeetingConfirmation().equals("5")){

                        Drawable buttonDrawable = getActivity().getResources().getDrawable(R.drawable.selector_grey_btn);
                        buttonDrawable.mutate();
                        cancelMeetingBtn.setBackgroundDrawable(buttonDrawable);

                    }else {

                        Drawable buttonDrawable = getActivity().getResources().getDrawable(R.drawable.selector_dark_blue_btn);
                        buttonDrawable.mutate();
                        cancelMeetingBtn.setBackgroundDrawable(buttonDrawable);

                    }

                    // A missing or blank score gives zero stars. Otherwise the string is parsed as
                    // a float, so "4.5" fills four and a half stars.
                    if (meeting.getAdviserTotalScore() != null
                            && !meeting.getAdviserTotalScore().trim().isEmpty()) {

                        ratingBar.setRating(Float.parseFloat(meeting.getAdviserTotalScore()));

                    } else {

                        ratingBar.setRating(0);

                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On failure only the dialog is dismissed. The views keep their layout defaults
                // and the user sees no message.
                if (getActivity() != null && !getActivity().isFinishing()) dialog.dismiss();
            }
        });

    }

    private void initEvents() {

        // MainActivity receives the icon itself when it shows the menu.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getActivity() != null && !getActivity().isFinishing()){

                    ((MainActivity) getActivity()).showMenu(menuIcon);

                }

            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getActivity() != null && !getActivity().isFinishing()){

                    ((MainActivity) getActivity()).backstackFragment();

                }

            }
        });

        // The checks run in a fixed order: end time passed, then acceptance and status, then
        // payment, then done, then too early. Only a meeting that passes every check opens the
        // dialer.
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long endTime = 0;
                long startTime = 0;

                try {

                    // The end time is parsed before the start time. If the end value fails, the
                    // start is never parsed and both stay 0, so the past-meeting toast shows. If
                    // only the start fails, startTime stays 0 and the call is never too early.
                    endTime = Long.parseLong(meeting.getEndDateTime()) * 1000;
                    startTime = Long.parseLong(meeting.getStartDateTime()) * 1000;

                }catch (NumberFormatException ignored){}

                long currentTime=System.currentTimeMillis();


                // The comparison is strict, so a current time exactly equal to the end still goes
                // on to the other checks.
                if (currentTime>endTime){

                    Toast.makeText(getActivity(), "زمان جلسه گذشته است !", Toast.LENGTH_SHORT).show();

                }else {

                    // The meeting must be accepted by the main user and also have a status other
                    // than this literal; either failure gives the same confirmation toast.
                    if (meeting.getIsMainUserAccept() == 1 &&
                            !meeting.getStatus().equals("در انتظار تایید")){

                        if (meeting.getIsPay()!=1){

                            Toast.makeText(getActivity(),"هزینه ی این جلسه پرداخت نشده است ...",Toast.LENGTH_SHORT).show();

                        }else {

                            if (meeting.getIsDone() == 1){

                                Toast.makeText(getActivity(),"جلسه با موفقیت به اتمام رسیده است",Toast.LENGTH_SHORT).show();

                            }else if (startTime-60000>currentTime){

                                Toast.makeText(getActivity(), "فعلا زمان جلسه فرا نرسیده است!", Toast.LENGTH_SHORT).show();

                            }else {

                                // ACTION_DIAL only fills in the number in the dialer and needs no
                                // call permission; the user still places the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:02100000000"));
                                startActivity(intent);


                            }

                        }

                    }else {

                        Toast.makeText(getActivity(), "جلسه نیاز به تایید دارد...", Toast.LENGTH_SHORT).show();

                    }

                }

            }
        });

        cancelMeetingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long startTime=0;

                try {

                    startTime = Long.parseLong(meeting.getStartDateTime()) * 1000;

                }catch (NumberFormatException ignored){}

                // Cancelling is refused once the start has passed, or when the confirmation is
                // "4", a value the button styling does not check. An unparsable start leaves 0,
                // which always counts as passed.
                if (System.currentTimeMillis()>startTime || meeting.getMeetingConfirmation().equals("4")){

                    Toast.makeText(getActivity(), "زمان جلسه گذشته است و امکان لغو جلسه وجود ندارد", Toast.LENGTH_SHORT).show();

                }else if (meeting.getIsDone() == 1){

                    // This check is reached only for a future start time, so a finished meeting
                    // whose start has passed gets the first toast instead.
                    Toast.makeText(getActivity(), "جلسه با موفقیت به اتمام رسیده است و امکان لغو وجود ندارد", Toast.LENGTH_SHORT).show();

                }else if (meeting.getMeetingConfirmation().equals("5")){

                    Toast.makeText(getActivity(), "جلسه لغو شده است", Toast.LENGTH_SHORT).show();

                }else {

                    // Unlike the loading dialog, this one keeps the default cancelable setting, so
                    // the user can dismiss it while the request runs.
                    final ProgressDialog dialog=new ProgressDialog(getActivity());
                    dialog.setMessage("در حال لغو جلسه");
                    dialog.show();

                    SharedPreferences sharedPreferences=getActivity().getSharedPreferences("user",Context.MODE_PRIVATE);
                    // This uses the same preference lookup and the same 894 fallback as
                    // setInformationIntoViews.
                    int userId=894;
                    userId=sharedPreferences.getInt("Oauth",userId);

                    // The request sends the meeting id and type as stored on the meeting, with the
                    // user id from preferences.
                    apiService.setMeetingCancel(userId+"",meeting.getId(),meeting.getMeetingType(), new ApiService.OnMessageSet() {
                        @Override
                        public void onSet(boolean status) {
                            // Only a cancel the server confirmed shows success and returns to the
                            // previous fragment, and only while the activity is alive.
                            if (getActivity() != null && !getActivity().isFinishing()){

                                dialog.dismiss();

                                // One toast reports either outcome, chosen by the status the
                                // server returned.
                                Toast.makeText(getActivity(), status ? "جلسه با موفقیت لغو گردید" : "مشکلی رخ داده ! بعدا امتحان نمایید", Toast.LENGTH_SHORT).show();

                                if (status && getActivity() != null && !getActivity().isFinishing()){

                                    ((MainActivity) getActivity()).backstackFragment();

                                }

                            }
                        }
                    });

                }

            }
        });

        showMessagesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The messages screen receives the meeting id, type and status, not the meeting
                // object itself.
                Bundle bundle=new Bundle();
                // The keys must match what MessagesFragment reads. The "isDone" key carries the
                // status text, not the getIsDone flag.
                bundle.putInt("meeting_id",meeting.getId());
                bundle.putInt("meeting_type",meeting.getMeetingType());
                bundle.putString("isDone",meeting.getStatus());

                // The bundle is built before this check, but it is passed on only while the
                // activity is alive.
                if (getActivity() != null && !getActivity().isFinishing()){

                    ((MainActivity) getActivity()).showFragment(new MessagesFragment(),0,0,0,0,bundle);

                }

            }
        });

    }

}
