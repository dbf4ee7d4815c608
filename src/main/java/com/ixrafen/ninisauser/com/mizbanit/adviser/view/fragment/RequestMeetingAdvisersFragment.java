/*
 * Books a consultation with the adviser passed in the fragment arguments. It fills a profile
 * header, shows only the meeting types the adviser supports, and prices each type from the
 * adviser's price list. onActivityCreated runs a fixed sequence: find the views, fill them, attach
 * the listeners, then fetch the adviser's next free slot into DateSession and TimeSession, which
 * the time picker reads later. The type buttons set selectedAdviceType (online 7, phone 3, text 8)
 * together with the shared price and duration fields, and the pickers fill the date and time
 * fields. The send button checks the title, date, time and credit, then either offers a payment
 * link or posts the request through ApiService and pops back on success.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.UserSharedPref;
import com.ixrafen.ninisauser.com.mizbanit.adviser.adapter.PriceSpinnerAdapter;
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.ApiService;
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.Config;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Adviser;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Price;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.custom.MySingleTon;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.squareup.picasso.Picasso;

import saman.zamani.persiandate.PersianDate;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Must be hosted by MainActivity. It hides MainActivity's static toolbar and casts getActivity()
 * to MainActivity for the menu, back navigation and showing other fragments.
 */
public class RequestMeetingAdvisersFragment extends Fragment {

    /**
     * Read from the "adviser" parcelable argument. Every fill method and getFreeDate dereference
     * it without a null check, so the argument has to be supplied.
     */
    private Adviser adviser;
    /**
     * Root view kept across onCreateView calls, so re-entering this fragment instance reuses the
     * already inflated layout and its current contents.
     */
    private View view;
    private ApiService apiService;
    private CircularProgressButton requestAdviceBtn;
    private TextView aboutAdviserBtn, adviserName, adviserCategoryName, adviceDate, adviceTime,advicePrice;
    private ImageView menuIcon, backIcon, onlineAdviceIcon, phoneAdviceIcon, textAdviceIcon;
    private CircleImageView adviserImage;
    private EditText adviceTitleEditText;
    private LinearLayout onlineAdviceRootLayout, phoneAdviceRootLayout, textAdviceRootLayout, selectDateAndTimeRootLayout;
    private UserSharedPref sharedPref;
    private TextView onlineAdviceTitle, phoneAdviceTitle, textAdviceTitle;
    /**
     * Selected meeting type: 7 is online, 3 is phone and 8 is text. It decides which layout
     * initSelectedAdviceType highlights and which branch the send button takes. It is sent as-is
     * to adviceRequest.
     */
    private int selectedAdviceType = 7;
    /**
     * date holds a Gregorian "year-month-day" string without zero padding, from the date picker or
     * from today for text requests. time holds "HH:mm" from the time picker, or the fixed "2880"
     * for text requests. Both are sent unchanged to adviceRequest.
     */
    private String date, time;
    /**
     * Date part of the free-slot response, or of the device clock when that response cannot be cut
     * up. It is null until getFreeDate's listener runs.
     */
    String DateSession;
    /**
     * "HH:mm" part of the free-slot response. The time picker takes its initial hour from it, so
     * until getFreeDate succeeds, tapping the time label throws inside its try and no picker
     * appears.
     */
    String TimeSession;
    private DatePickerDialog picker;
    /**
     * Raw free-slot response, or the formatted device time used as a fallback.
     */
    String nowDate;
    private RatingBar adviserRatingBar;
    /**
     * Integer price of the current option. It falls back to 0 when the price text is not a number.
     * It is compared with Config.USER_CREDIT and sent both as the request price and as the payment
     * amount.
     */
    private int price;
    private PriceSpinnerAdapter adapter;
    private AppCompatSpinner adviceDuration;
    /**
     * Minutes of the selected spinner option. Only the spinner listener sets it, so a text request
     * sends whatever the spinner last selected, or null if it never selected anything.
     */
    private String adviceDurationStr;
    String selectedDateDialog;
    /**
     * "user" preferences file. Its "Oauth" integer, with default 894, is sent as the user id in
     * every API call here.
     */
    SharedPreferences prefs;


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only when view is still null keeps the earlier hierarchy and any values the
        // user already entered.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_request_meeting_advisers, container, false);
        }
        // getActivity() is dereferenced directly, so this assumes the fragment is attached when
        // the view is created.
        prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);

        // The toolbar is hidden while this screen is up and restored in onPause, so the two calls
        // must stay paired.
        MainActivity.main_toolbar.setVisibility(View.GONE);
        if (getArguments() != null){
            // The fresh Adviser is replaced on the next line by the parcelable. Without arguments,
            // adviser stays null and setInformationIntoViews later fails on it.
            adviser=new Adviser();
            adviser = getArguments().getParcelable("adviser");
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the toolbar hidden in onCreateView, whichever way the user leaves this screen.
        MainActivity.main_toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Skips all setup when the activity is already finishing, so no views are bound and no
        // request is made for a dying screen.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The order matters. setInformationIntoViews needs the views found here, it also
            // chooses the default type before the listeners exist, and getFreeDate needs adviser
            // and prefs.
            initViews();
            setInformationIntoViews();
            initEvents();
            getFreeDate();
        }
    }

    private void initViews() {
        menuIcon = view.findViewById(R.id.request_meeting_advisers_more_events);
        backIcon = view.findViewById(R.id.request_meeting_advisers_back);
        adviserImage = view.findViewById(R.id.request_meeting_advisers_image);
        adviserName = view.findViewById(R.id.request_meeting_advisers_name);
        adviserCategoryName = view.findViewById(R.id.request_meeting_advisers_category_name);
        aboutAdviserBtn = view.findViewById(R.id.request_meeting_advisers_about_adviser_btn);
        adviceDate = view.findViewById(R.id.request_meeting_advisers_date);
        adviceTime = view.findViewById(R.id.request_meeting_advisers_time);
        adviceDuration = view.findViewById(R.id.request_meeting_advisers_duration);
        adviserRatingBar=view.findViewById(R.id.request_meeting_advisers_rating);
        adviceTitleEditText = view.findViewById(R.id.request_meeting_advisers_title_edit_text);
        requestAdviceBtn = view.findViewById(R.id.request_meeting_advisers_send_btn);
        advicePrice = view.findViewById(R.id.request_meeting_advisers_price);
        onlineAdviceRootLayout = view.findViewById(R.id.request_meeting_advisers_online_meeting);
        phoneAdviceRootLayout = view.findViewById(R.id.request_meeting_advisers_phone_meeting);
        textAdviceRootLayout = view.findViewById(R.id.request_meeting_advisers_text_meeting);
        selectDateAndTimeRootLayout = view.findViewById(R.id.request_meeting_advisers_select_date_and_time_root_layout);
        onlineAdviceIcon = view.findViewById(R.id.request_meeting_advisers_online_meeting_image);
        phoneAdviceIcon = view.findViewById(R.id.request_meeting_advisers_phone_meeting_image);
        textAdviceIcon = view.findViewById(R.id.request_meeting_advisers_text_meeting_image);
        onlineAdviceTitle = view.findViewById(R.id.request_meeting_advisers_online_meeting_title);
        phoneAdviceTitle = view.findViewById(R.id.request_meeting_advisers_phone_meeting_title);
        textAdviceTitle = view.findViewById(R.id.request_meeting_advisers_text_meeting_title);
        // Created after the views are found but before any listener can fire. Every request and
        // payment call in initEvents goes through it.
        apiService = new ApiService(getActivity());
    }

    /**
     * Fills the header from adviser, reveals each supported meeting layout and chooses a default
     * type in the order online, phone, text. It only ever makes layouts visible. If none is
     * visible afterwards, no default styling or price is applied and selectedAdviceType keeps 7.
     */
    private void setInformationIntoViews() {
        //------- Image Url --------
        if (adviser.getImageUrl() != null && !adviser.getImageUrl().trim().isEmpty()) {
            // A null or blank image URL falls back to the bundled default profile drawable, so the
            // circle image is never left empty.
            Picasso.with(getActivity()).load(adviser.getImageUrl()).into(adviserImage);
        } else
            Picasso.with(getActivity()).load(R.drawable.defualt_profile_image).into(adviserImage);

        //------ adviser name --------
        adviserName.setText(adviser.getName());

        //------- category title --------
        adviserCategoryName.setText(adviser.getCategoryTitleParent());

        //--------- total score ---------
        if (adviser.getTotalScore() != null && !adviser.getTotalScore().trim().isEmpty()) {
            // The score starts at 0 so that a non-numeric total, for example "n/a", leaves the
            // rating bar at zero stars instead of throwing. "4.5" gives four and a half stars.
            float score = 0;
            try {
                score = Float.parseFloat(adviser.getTotalScore());
            } catch (NumberFormatException ex) {

            }
            adviserRatingBar.setRating(score);
        } else adviserRatingBar.setRating(0);

        //------- show the supported meeting types ----------
        for (int i = 0; i < adviser.getMeetingTypeJsonArray().length(); i++) {
            // A JSONException on one entry is logged, and the loop still continues with the next
            // entry.
            try {
                switch (adviser.getMeetingTypeJsonArray().getString(i)) {
                    case "online":
                        onlineAdviceRootLayout.setVisibility(View.VISIBLE);
                        break;

                    case "phone":
                        phoneAdviceRootLayout.setVisibility(View.VISIBLE);
                        break;

                    case "text":
                        textAdviceRootLayout.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //------- set advice type as default and show correct price -------
        if (onlineAdviceRootLayout.getVisibility() == View.VISIBLE) {
            selectedAdviceType = 7;
            initSelectedAdviceType();
            setupSpinnerItems("online");
        } else if (phoneAdviceRootLayout.getVisibility() == View.VISIBLE) {
            selectedAdviceType = 3;
            initSelectedAdviceType();
            setupSpinnerItems("phone");
        } else if (textAdviceRootLayout.getVisibility() == View.VISIBLE) {
            selectedAdviceType = 8;
            initSelectedAdviceType();
            // Text meetings have no duration choice, so the price comes from the first "text"
            // entry rather than from the spinner.
            setupTextAdvicePrice();
        }
    }

    /**
     * setup text advice price
     */
    private void setupTextAdvicePrice() {
        List<Price> priceList = new ArrayList<>();
        for (int k = 0; k < adviser.getPriceList().size(); k++) {
            if (adviser.getPriceList().get(k).getMeetingType().equals("text")) {
                priceList.add(adviser.getPriceList().get(k));
            }
        }
        if (priceList.size() > 0) {
            // Reset before parsing so that an unparsable price shows and charges 0 instead of the
            // earlier option's amount.
            price=0;
            try {
                price = Integer.parseInt(priceList.get(0).getPrice());
            } catch (NumberFormatException ignore) {

            }
            // The amount is followed by the fixed currency suffix that the spinner listener also
            // uses.
            advicePrice.setText(price +" تومان ");
        } else
            advicePrice.setText("قیمت وارد نشده");
    }

    /**
     * Setup spinner
     */
    private void setupSpinnerItems(String meetingType) {
        List<Price> priceList = new ArrayList<>();
        for (int k = 0; k < adviser.getPriceList().size(); k++) {
            if (adviser.getPriceList().get(k).getMeetingType().equals(meetingType)) {
                priceList.add(adviser.getPriceList().get(k));
            }
        }
        adapter = new PriceSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, priceList);
        adviceDuration.setAdapter(adapter);
        adviceDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Selection callbacks can arrive after the user has left, so nothing is updated
                // once the activity is finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Price price = adapter.getItem(i);
                    // The outer field is named explicitly because the local Price variable shadows
                    // it. Resetting to 0 first means a bad price text yields 0.
                    RequestMeetingAdvisersFragment.this.price=0;
                    try {
                        RequestMeetingAdvisersFragment.this.price = Integer.parseInt(price.getPrice());
                    } catch (NumberFormatException ignore) {

                    }
                    advicePrice.setText(RequestMeetingAdvisersFragment.this.price +" تومان ");
                    // Stored for adviceRequest together with the price, so the two always come
                    // from the same spinner option.
                    adviceDurationStr = price.getMinutes();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Attaches every click and selection handler. It must run after initViews, because every
     * handler here uses the view fields, and getFreeDate fills the values the time picker relies
     * on.
     */
    private void initEvents() {
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MainActivity) getActivity()).showMenu(menuIcon);
                }
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MainActivity) getActivity()).backstackFragment();
                }
            }
        });

        aboutAdviserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Bundle bundle = new Bundle();
                    // The same Adviser object is passed on so the about screen shows this adviser
                    // without reloading it.
                    bundle.putParcelable("adviser", adviser);
                    ((MainActivity) getActivity()).showFragment(new AboutAdviserFragment(), 0, 0, 0, 0, bundle);
                }
            }
        });

        // Validates the form and submits it. Text requests (type 8) use today's date and a fixed
        // time and skip the calendar checks. Other types must pass placeholder checks and a series
        // of not-in-the-past checks against the Persian calendar first. Any exception thrown in
        // here is caught by the outer catch and logged.
        requestAdviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Today's Gregorian date, used only for text requests. The month is
                    // incremented because Calendar months start at 0.
                    final Calendar calendar = Calendar.getInstance();
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int month = calendar.get(Calendar.MONTH);
                    int year = calendar.get(Calendar.YEAR);
                    if (selectedAdviceType == 8)
                    date = year + "-" + (month + 1) + "-" + day;
                    // Current Persian date, used only by the past-date checks of the non-text
                    // branch.
                    PersianCalendar persianCalendar = new PersianCalendar();

                    if (selectedAdviceType == 8){
                        // Text requests carry the literal "2880" in place of a clock time, so they
                        // pass the empty-time check below.
                        time = "2880";
                    } 
                    
                    // Checks run in the order title, date, time, and only the first failure is
                    // reported before returning.
                    if (adviceTitleEditText.getText().toString().isEmpty()){
                        adviceTitleEditText.setError(getResources().getString(R.string.advice_request_title_error));
                        return;
                    }else if (date == null || date.isEmpty())
                    {
                        // An empty error string still marks the label with the error icon. The
                        // explanation goes to the toast instead.
                        adviceDate.setError("");
                        Toast.makeText(getActivity(), getResources().getString(R.string.advice_request_date_error), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (time == null || time.isEmpty()) {
                        adviceTime.setError("");
                        Toast.makeText(getActivity(), getResources().getString(R.string.advice_request_time_error), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The credit check applies to every type. For example, credit 10000
                        // against price 20000 opens the top-up dialog and nothing is submitted.
                        if (Config.USER_CREDIT < price) {
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.setContentView(R.layout.dialog_price);
                            TextView content = dialog.findViewById(R.id.content);
                            content.setText("هزینه مشاوره " + price + " تومان است واعتبار شما برای آن کافی نیست.لطفا اعتبار خود را افزایش دهید.");
                            TextView btnCancell = dialog.findViewById(R.id.btnCancell);
                            btnCancell.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            TextView btnPayment = dialog.findViewById(R.id.btnPayment);
                            btnPayment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Toast.makeText(getActivity(), getResources().getString(R.string.advice_request_payment_waiting_message), Toast.LENGTH_LONG).show();
                                    try {
                                        // The requested payment amount is the full price, not the
                                        // difference from the current credit.
                                        apiService.getPaymentUrl("" + prefs.getInt("Oauth", 894), "fa", "" + price, new ApiService.OnPaymentUrlReceived() {
                                            @Override
                                            public void onReceived(String status, String url) {
                                                if (getActivity() != null && !getActivity().isFinishing()) {
                                                    // A successful reply with a non-empty URL is opened
                                                    // in whatever app handles ACTION_VIEW for it.
                                                    // Anything else shows the generic API error.
                                                    if (status.equals("success") && url != null && !url.isEmpty()) {
                                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                                        i.setData(Uri.parse(url));
                                                        startActivity(i);
                                                    } else {
                                                        Toast.makeText(getActivity(), getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                            }

                                            @Override
                                            public void onError(VolleyError error) {

                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            dialog.show();
                            // Returning here keeps the request from being sent while the payment
                            // dialog is open.
                            return;
                        }
                    }
                    // Text requests go straight to the API. The date and time checks below apply
                    // only to online and phone requests.
                    if (selectedAdviceType == 8){
                        // The button spinner is reverted in both callbacks. If adviceRequest
                        // throws before queuing, only the catch below runs.
                        requestAdviceBtn.startAnimation();

                        try {
                            // The technical category code is parsed here. A non-numeric code
                            // throws into the catch, and no request is sent.
                            apiService.adviceRequest("" + prefs.getInt("Oauth", 894),
                                    Integer.parseInt(adviser.getTechnicalCategoryCode()), adviser.getId(),
                                    adviceTitleEditText.getText().toString(), date, time, adviceDurationStr, selectedAdviceType, price, "fa", new ApiService.OnAdviceSet() {
                                        @Override
                                        public void onReceived(String status, String message) {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                requestAdviceBtn.revertAnimation();
                                                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                                if (status.equals("success")) {
                                                    // On success the fragment pops itself after showing
                                                    // the server's message, so the user lands back on
                                                    // the previous screen.
                                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                                        ((MainActivity) getActivity()).backstackFragment();
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(VolleyError error) {
                                            requestAdviceBtn.revertAnimation();
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // Compares each label with the literal placeholder it starts with, which
                        // tells whether the user has picked a value yet.
                        if (adviceDate.getText().toString().equals("انتخاب کنید")) {
                            adviceDate.setError("لطفا تاریخ را مشخص کنید");
                        } else if (adviceTime.getText().toString().equals("انتخاب کنید")) {
                            adviceTime.setError("لطفا ساعت را مشخص کنید ");
                        } else if (adviceTitleEditText.getText().toString().length()<1){
                            adviceTitleEditText.setError(getResources().getString(R.string.advice_request_title_error));
                        }
                        else {
                            // Current local time as "HH:mm". It is split next to be compared hour
                            // by hour and minute by minute with the chosen time.
                            String timeFormate = "HH:mm";
                            SimpleDateFormat sdf = new SimpleDateFormat(timeFormate, Locale.getDefault());
                            String localTime = sdf.format(new Date());
                            String[] currentTimee = localTime.split(":");
                            String[] timee = time.split(":");
                            // The label holds the Jalali date as "year/month/day", written by
                            // onDateSet. Index 0 is the year, 1 the month (1-based) and 2 the day.
                            String[] datee = adviceDate.getText().toString().split("/");
                            // getPersianMonth() is 0-based, which is why each month comparison
                            // below adds 1. The first three branches reject an earlier year, then
                            // an earlier month in the same year, then an earlier day in the same
                            // month.
                            if (Integer.parseInt(datee[0]) < persianCalendar.getPersianYear()) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.advice_request_wrong_date_error), Toast.LENGTH_SHORT).show();
                            } else if (Integer.parseInt(datee[0]) == persianCalendar.getPersianYear() && Integer.parseInt(datee[1]) < persianCalendar.getPersianMonth() + 1) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.advice_request_wrong_date_error), Toast.LENGTH_SHORT).show();
                            } else if (Integer.parseInt(datee[0]) == persianCalendar.getPersianYear() && Integer.parseInt(datee[1]) == persianCalendar.getPersianMonth() + 1 && Integer.parseInt(datee[2]) < persianCalendar.getPersianDay()) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.advice_request_wrong_date_error), Toast.LENGTH_SHORT).show();
                            } else if (Integer.parseInt(timee[0]) < Integer.parseInt(currentTimee[0]) &&
                                    Integer.parseInt(datee[2]) == persianCalendar.getPersianDay() &&
                                    Integer.parseInt(datee[0]) == persianCalendar.getPersianYear() &&
                                    Integer.parseInt(datee[1]) == persianCalendar.getPersianMonth() + 1) {
                                // Reached for today's date with an earlier hour, for example 09:40
                                // chosen at 10:15.
                                Toast.makeText(getActivity(), getResources().getString(R.string.time_is_wrongly_arranged), Toast.LENGTH_SHORT).show();

                            } else if (Integer.parseInt(timee[1]) < Integer.parseInt(currentTimee[1]) &&
                                    Integer.parseInt(timee[0]) <= Integer.parseInt(currentTimee[0]) &&
                                    Integer.parseInt(datee[2]) == persianCalendar.getPersianDay() &&
                                    Integer.parseInt(datee[0]) == persianCalendar.getPersianYear() &&
                                    Integer.parseInt(datee[1]) == persianCalendar.getPersianMonth() + 1) {
                                // Earlier minute with the same or an earlier hour today. For
                                // example, 14:20 chosen at 14:30 passes the hour test (14 <= 14)
                                // and the minute test (20 < 30) and ends here.
                                Toast.makeText(getActivity(), getResources().getString(R.string.time_is_wrongly_arranged), Toast.LENGTH_SHORT).show();

                            } else if (Integer.parseInt(datee[0])==persianCalendar.getPersianYear() &&
                                    Integer.parseInt(datee[1])==persianCalendar.getPersianMonth() + 1 &&
                                    Integer.parseInt(datee[2]) == persianCalendar.getPersianDay() &&
                                    Integer.parseInt(timee[0]) == Integer.parseInt(currentTimee[0])
                                    && Integer.parseInt(timee[1]) < Integer.parseInt(currentTimee[1]) ){
                                // Same date and same hour with an earlier minute. This repeats the
                                // equal-hour case of the previous condition, so only inputs that
                                // reach it unmatched land here.
                                Toast.makeText(getActivity(), getResources().getString(R.string.time_is_wrongly_arranged), Toast.LENGTH_SHORT).show();

                            }else if (Integer.parseInt(datee[0])==persianCalendar.getPersianYear() &&
                                    Integer.parseInt(datee[1])<persianCalendar.getPersianMonth() + 1 &&
                                    Integer.parseInt(datee[2])<persianCalendar.getPersianDay() &&
                                    Integer.parseInt(timee[0]) < Integer.parseInt(currentTimee[0]) ){
                                // Same year, earlier month, earlier day and earlier hour all at
                                // once. Earlier-month dates in the same year have already been
                                // caught by the second check.
                                Toast.makeText(getActivity(), getResources().getString(R.string.time_is_wrongly_arranged), Toast.LENGTH_SHORT).show();

                            } else {

                                // Reached only after every date and time check has passed.
                                requestAdviceBtn.startAnimation();
                                try {
                                    // Same call as the text branch, but date and time come from
                                    // the pickers and the duration from the spinner.
                                    apiService.adviceRequest("" + prefs.getInt("Oauth", 894),
                                            Integer.parseInt(adviser.getTechnicalCategoryCode()), adviser.getId(),
                                            adviceTitleEditText.getText().toString(), date, time, adviceDurationStr, selectedAdviceType, price, "fa", new ApiService.OnAdviceSet() {
                                                @Override
                                                public void onReceived(String status, String message) {
                                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                                        requestAdviceBtn.revertAnimation();
                                                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                                        if (status.equals("success")) {
                                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                                ((MainActivity) getActivity()).backstackFragment();
                                                            }
                                                        }
                                                    }

                                                }

                                                @Override
                                                public void onError(VolleyError error) {
                                                    requestAdviceBtn.revertAnimation();
                                                    // Unlike the text branch, a network failure here
                                                    // also shows the generic API error.
                                                    Toast.makeText(getActivity(), getResources().getString(R.string.api_error), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Also catches parsing failures, such as a label without three "/"-separated
                    // parts. The extra hint toast appears only when the date label equals the
                    // date/time hint string.
                    e.printStackTrace();
                    if (adviceDate.getText().toString().equals(getResources().getString(R.string.advice_request_date_time_hint))) {
                        Toast.makeText(getContext(), "لطفا تاریخ را انتخاب کنید", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Switches to online: highlights it, rebuilds the spinner from online prices and shows the
        // date/time section that text mode hides.
        onlineAdviceRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAdviceType = 7;
                initSelectedAdviceType();
                setupSpinnerItems("online");
                if (selectDateAndTimeRootLayout.getVisibility() == View.GONE) {
                    selectDateAndTimeRootLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same as online, but with phone prices and type 3.
        phoneAdviceRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAdviceType = 3;
                initSelectedAdviceType();
                setupSpinnerItems("phone");
                if (selectDateAndTimeRootLayout.getVisibility() == View.GONE) {
                    selectDateAndTimeRootLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Text mode hides the date/time section, because the send handler supplies today's date
        // and a fixed time.
        textAdviceRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAdviceType = 8;
                initSelectedAdviceType();
                setupTextAdvicePrice();
                if (selectDateAndTimeRootLayout.getVisibility() == View.VISIBLE) {
                    selectDateAndTimeRootLayout.setVisibility(View.GONE);
                }
            }
        });

        adviceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on today's Persian date, which the library takes with a 0-based
                // month.
                PersianCalendar persianCalendar = new PersianCalendar();

                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // Converts the picked Jalali date to Gregorian. The 1 is added because the
                        // picker reports a 0-based month, while PersianDate expects 1 to 12.
                        PersianDate picked = new PersianDate().initJalaliDate(year, monthOfYear + 1, dayOfMonth);
                        // date is assigned before the validation below, so it keeps the picked
                        // value even when a rejected pick leaves the label unchanged.
                        date = picked.getGrgYear() + "-" + picked.getGrgMonth() + "-" + picked.getGrgDay();

                        // The label text has no zero padding. The send handler later splits it on
                        // "/" for its comparisons.
                        String selectedDate = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                        // Only a date on or after today changes the label. Earlier picks only show
                        // a toast.
                        if (checkDateValidation(year, (monthOfYear + 1), dayOfMonth)) {
                            adviceDate.setText(selectedDate);
                        } else {
                            Toast.makeText(getActivity(), "تاریخ اشتباه انتخاب کردید !", Toast.LENGTH_SHORT).show();
                        }


                    }
                }, persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay());
                // Shown through the activity's fragment manager, under the "Datepickerdialog" tag.
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        });

        adviceTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The hour comes from the adviser's free slot, not from the device clock.
                    String[] Time = TimeSession.split(":");

                    Calendar c = Calendar.getInstance();
                    // The minute is the current minute plus 5, wrapped into the next hour. With a
                    // free slot at 16:xx and the clock at :57, the minute becomes 62, then hour 17
                    // and minute 2.
                    int minute = c.get(Calendar.MINUTE) + 5;
                    int hourDay = Integer.parseInt(Time[0]);
                    if (minute >= 60) {
                        hourDay = hourDay + 1;
                        minute = minute - 60;
                    }

                    TimePickerDialog timePickerDialog;
                    // The last argument false opens the picker in 12-hour mode. hourOfDay in the
                    // callback is still 0 to 23.
                    timePickerDialog = new TimePickerDialog(
                            getActivity(),
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    // Zero-pads both parts so that 9:5 becomes "09:05", the format
                                    // the send handler splits on ":".
                                    String hour = String.valueOf(hourOfDay);
                                    if (hour.length() == 1) {
                                        hour = "0" + hour;
                                    }
                                    String minuteStr = String.valueOf(minute);
                                    // Maps a reported minute of 60 to "00". The hour is not
                                    // changed.
                                    if (minute == 60) {
                                        minuteStr = "00";
                                    }
                                    if (minuteStr.length() == 1) {
                                        minuteStr = "0" + minuteStr;
                                    }

                                    time = hour + ":" + minuteStr;
                                    adviceTime.setText(time);
                                    // Clears the error mark that the send handler may have set on
                                    // an empty time.
                                    adviceTime.setError(null);
                                }
                            }, hourDay, minute, false);

                    timePickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Restyles the three type layouts so that only the one matching selectedAdviceType (3, 7 or 8)
     * uses the active background, icon tint and title color. Any other value leaves the styling
     * unchanged.
     */
    private void initSelectedAdviceType() {
        switch (selectedAdviceType) {
            case 3:
                onlineAdviceRootLayout.setBackgroundResource(R.drawable.selector_deactive_layout);
                onlineAdviceIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.advice_deactive_tint_color),
                        PorterDuff.Mode.SRC_IN);
                onlineAdviceTitle.setTextColor(getResources().getColor(R.color.advice_deactive_tint_color));

                phoneAdviceRootLayout.setBackgroundResource(R.drawable.selector_active_layout);
                phoneAdviceIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.advice_active_tint_color),
                        PorterDuff.Mode.SRC_IN);
                phoneAdviceTitle.setTextColor(getResources().getColor(R.color.advice_active_tint_color));

                textAdviceRootLayout.setBackgroundResource(R.drawable.selector_deactive_layout);
                textAdviceIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.advice_deactive_tint_color),
                        PorterDuff.Mode.SRC_IN);
                textAdviceTitle.setTextColor(getResources().getColor(R.color.advice_deactive_tint_color));
                break;

            case 7:
                onlineAdviceRootLayout.setBackgroundResource(R.drawable.selector_active_layout);
                onlineAdviceIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.advice_active_tint_color),
                        PorterDuff.Mode.SRC_IN);
                onlineAdviceTitle.setTextColor(getResources().getColor(R.color.advice_active_tint_color));

                phoneAdviceRootLayout.setBackgroundResource(R.drawable.selector_deactive_layout);
                phoneAdviceIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.advice_deactive_tint_color),
                        PorterDuff.Mode.SRC_IN);
                phoneAdviceTitle.setTextColor(getResources().getColor(R.color.advice_deactive_tint_color));

                textAdviceRootLayout.setBackgroundResource(R.drawable.selector_deactive_layout);
                textAdviceIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.advice_deactive_tint_color),
                        PorterDuff.Mode.SRC_IN);
                textAdviceTitle.setTextColor(getResources().getColor(R.color.advice_deactive_tint_color));
                break;

            case 8:
                onlineAdviceRootLayout.setBackgroundResource(R.drawable.selector_deactive_layout);
                onlineAdviceIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.advice_deactive_tint_color),
                        PorterDuff.Mode.SRC_IN);
                onlineAdviceTitle.setTextColor(getResources().getColor(R.color.advice_deactive_tint_color));

                phoneAdviceRootLayout.setBackgroundResource(R.drawable.selector_deactive_layout);
                phoneAdviceIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.advice_deactive_tint_color),
                        PorterDuff.Mode.SRC_IN);
                phoneAdviceTitle.setTextColor(getResources().getColor(R.color.advice_deactive_tint_color));

                textAdviceRootLayout.setBackgroundResource(R.drawable.selector_active_layout);
                textAdviceIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.advice_active_tint_color),
                        PorterDuff.Mode.SRC_IN);
                textAdviceTitle.setTextColor(getResources().getColor(R.color.advice_active_tint_color));
                break;
        }
    }

    /**
     * Compares the picked Jalali date with today field by field: year first, then month, then day.
     * With today at month 5 day 10, 5/10 and 6/1 pass, while 5/9 and 4/20 fail. Today itself
     * counts as valid.
     */
    private boolean checkDateValidation(int year, int monthOfYear, int dayOfMonth) {
        PersianCalendar persianCalendar = new PersianCalendar();

        int currentYear = persianCalendar.getPersianYear();
        // Shifted by 1 so that it matches the 1-based monthOfYear that callers pass.
        int currentMonth = persianCalendar.getPersianMonth() + 1;
        int currentDay = persianCalendar.getPersianDay();


        if (currentYear > year) {
            return false;
        } else if (currentYear < year) {
            return true;
        } else if (currentMonth > monthOfYear) {
            return false;
        } else if (currentMonth < monthOfYear) {
            return true;
        } else if (currentDay <= dayOfMonth) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Shows a non-cancelable progress dialog and requests the adviser's next free slot. It cuts
     * the response at fixed character positions into DateSession and TimeSession. Both the success
     * and the failure paths dismiss the dialog.
     */
    public void getFreeDate(){
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage("لطفا صبر کنید...");
        dialog.setCancelable(false);
        dialog.show();
        // The adviser id and the stored "Oauth" user id are put into the query string. The
        // response body is read as plain text.
        StringRequest request =new StringRequest(Request.Method.GET,"https://api.example/app.api.php?action=get-free-time&adviser_id="+adviser.getId()+"&oauth-id="+prefs.getInt("Oauth",894)+"&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.i("freeDate",response);
                            nowDate=response;
                            // For a body shaped like a quoted "YYYY-MM-DD HH:MM:SS", characters 1
                            // to 10 give YYYY-MM-DD after the leading character. Characters 12 to
                            // 16 give HH:MM.
                            DateSession=nowDate.substring(1,11);
                            Log.i("freeDate",DateSession);
                            TimeSession = nowDate.substring(12,17);
                            Log.i("freeDate",TimeSession);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            String dateFormate = "yyyy-MM-dd HH:mm:ss";
                            SimpleDateFormat formatter = new SimpleDateFormat(dateFormate);
                            Date date = new Date();
                            String formateDate = formatter.format(date);
                            nowDate=formateDate;
                            Log.i("freeDate",response);
                            // Without the leading character, the same fields start one position
                            // earlier: 0 to 9 for the date and 11 to 15 for the time.
                            DateSession=formateDate.substring(0,10);
                            Log.i("freeDate",DateSession);
                            TimeSession = formateDate.substring(11,16);
                            Log.i("freeDate",TimeSession);
                            dialog.dismiss();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog. DateSession and TimeSession stay null,
                // so the time label does nothing until a later request succeeds.
                dialog.dismiss();
            }
        });

        // Queued through the app's shared Volley queue singleton. The response listeners run back
        // on the main thread.
        MySingleTon.getInstance(getContext()).addToRequestQue(request);


    }


}
