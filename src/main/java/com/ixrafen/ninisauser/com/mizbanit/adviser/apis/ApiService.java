/*
 * Wraps the app's HTTP JSON endpoints in Volley requests and turns their replies into the app's
 * data models. Most request methods build one URL whose query carries the arguments plus the ci
 * and cs pair, give it a 20 second timeout with one retry, hand it to a shared queue and return at
 * once; any result arrives later through one of the nested callback interfaces. Most replies carry
 * status.code, and a value other than success reaches the callback with null data instead of
 * parsed objects. Network failures end in a toast, an onError call, or a full-screen dialog whose
 * confirm button reissues the same call with the same arguments. The only state is the Context
 * given to the constructor, used for resources, toasts, dialogs, shared preferences and the
 * request queues.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.apis;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.UserSharedPref;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Adviser;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Meeting;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.MeetingMessage;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Price;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.User;
import com.ixrafen.ninisauser.com.mizbanit.adviser.function.VolleyMultipartRequest;
import com.ixrafen.ninisauser.com.mizbanit.adviser.function.VolleySingleton;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.custom.MySingleTon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state beyond the Context, so one instance can serve several calls at once; every
 * request method returns void and reports only through its callback argument, if it has one.
 */
public class ApiService {

    /**
     * Used to build Dialog and ProgressDialog windows, show toasts, read string resources and
     * shared preferences, and reach both request-queue singletons; the dialog paths need an
     * Activity context, because Android cannot attach a dialog window to an application context.
     */
    private Context context;

    /**
     * Stores the context as given without checks; a null context only surfaces when a method
     * dereferences it, except in showResponseErrorsDialog, which tests for null first.
     */
    public ApiService(Context context) {
        this.context = context;
    }

    /**
     * Builds but does not show a borderless dialog that fills the whole window over a transparent
     * background, so the inflated layout alone decides what is drawn; the caller finds views with
     * findViewById and calls show. cancelable controls whether the back key closes it.
     */
    public Dialog getDialog(int layoutID, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        // requestFeature must run before setContentView, because Android throws if a window
        // feature is requested after content has been added, so these two lines cannot swap
        // places.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutID);
        // The transparent drawable replaces the default dialog frame, and clearing FLAG_DIM_BEHIND
        // stops the system from darkening the screen behind the window, leaving all visuals to the
        // layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The size is set after setContentView so the window uses MATCH_PARENT in both directions
        // instead of wrapping its content, which makes the layout's root view span the full
        // screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * Shows the shared retry dialog for a failed request: it picks a title and message from the
     * VolleyError subclass, wires the confirm button to the listener and shows the dialog. Several
     * request methods pass a listener that calls themselves again with the same arguments, so each
     * confirm starts a fresh attempt and each further failure opens a new dialog.
     */
    public void showResponseErrorsDialog(VolleyError error, final OnErrorConfirmListener onErrorConfirmListener) {
        // Returns without showing anything when there is no context or the Activity is finishing,
        // since showing a window for a finishing Activity can fail; in that case the listener is
        // never called and no retry happens.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        Dialog dialog = getDialog(R.layout.response_errors, true);
        // Tapping the full-screen root only dismisses the dialog without calling the listener, so
        // the failed call is dropped.
        dialog.findViewById(R.id.root).setOnClickListener(view -> {
            dialog.cancel();
        });
        // Confirm runs the listener first and then cancels, so a retry request is already queued
        // by the time the dialog closes; with a null listener this button acts like a tap on the
        // root.
        dialog.findViewById(R.id.confirm).setOnClickListener(view -> {
            if (onErrorConfirmListener != null) {
                onErrorConfirmListener.onConfirm();
            }
            dialog.cancel();
        });
        ((TextView) dialog.findViewById(R.id.confirm)).setText("تلاش دوباره");

        // Defaults used when the error matches none of the checked subclasses, for example a plain
        // VolleyError or a null error, since instanceof is false for null: a fixed Persian title
        // and the retry_error_message resource.
        String errorTitle = "خطا";
        String errorMessage = context.getResources().getString(R.string.retry_error_message);
        TextView errorTitleTV = dialog.findViewById(R.id.error_title);
        TextView errorTV = dialog.findViewById(R.id.error_message);

        // The checks run top to bottom and stop at the first match. In Volley NoConnectionError
        // extends NetworkError, so it has to be tested before NetworkError to reach its own
        // branch; both branches set the same title and message.
        if (error instanceof TimeoutError) {
            errorTitle = "سرعت نت ضعیفه";
            errorMessage = "لطفا یکم بعد دوباره تلاش کن!";
            // Only a timeout recenters the message text; every other case keeps the gravity set in
            // the layout. The dialog is built anew on each call, so this change never carries over
            // to a later error.
            errorTV.setGravity(Gravity.CENTER);
        } else if (error instanceof NoConnectionError) {
            errorTitle = "اینترنت نداری";
            errorMessage = "لطفا اینترنتتو چک کن!";
        } else if (error instanceof AuthFailureError) {
            errorTitle = "خطای احراز هویت";
            errorMessage = "دوباره وارد شو";
        } else if (error instanceof ServerError) {
            errorTitle = "سرورمون پریده";
            errorMessage = "لطفا یکم بعد دوباره تلاش کن!";
        } else if (error instanceof NetworkError) {
            errorTitle = "اینترنت نداری";
            errorMessage = "لطفا اینترنتتو چک کن!";
        } else if (error instanceof ParseError) {
            errorTitle = "خطای نامشخص !";
            errorMessage = "لطفا با پشتیبانی اپلیکیشن تماس بگیرید";
        }
        // The text views are filled only after the branch has chosen both strings, then the dialog
        // is shown; no handle to it is returned, so callers cannot dismiss it themselves.
        errorTitleTV.setText(errorTitle);
        errorTV.setText(errorMessage);
        dialog.show();
    }

    /**
     * Fetches up to limit top advisers of one technical category in the given language and returns
     * them as Adviser objects, online advisers first. A non-success status gives onReceived(null,
     * status, false), malformed JSON gives onError with a ParseError, and a transport failure
     * shows a toast and gives onError with the Volley error.
     */
    public void getAdvisersTopList(String categoryCode, String locate, int limit, OnListReceived onListReceived) {
        String url = "https://api.example/app.api.php?action=get-advisers-top-new&technical-category-code=";
        if (locate.equals("fa")) {
            url = url.replace("apiml", "api");
        }
        // categoryCode, locate and limit are concatenated without encoding, so they must already
        // be URL-safe; categoryCode 12, locate fa and limit 5 add technical-category-code=12,
        // lang=fa and number-of-adviser=5. JsonObjectRequest parses the body itself, and a body
        // that is not a JSON object reaches the error listener as a ParseError instead of
        // onResponse.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url + categoryCode + "&lang=" + locate + "&number-of-adviser="+ limit +"&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The logged URL is rebuilt without the ci and cs parameters, so those two values
                // do not appear in the device log.
                Log.i("getAdvisersTopList", "onResponse: https://api.example/app.api.php?action=get-advisers-top-new&technical-category-code=" + categoryCode + "&lang=" + locate + "&number-of-adviser="+ limit);
                try {
                    // Every reply must hold status.code; a missing status object throws
                    // JSONException and ends in the ParseError branch below rather than in this
                    // check.
                    String statusCode = response.getJSONObject("status").getString("code");
                    if (!statusCode.equals("success")) {
                        // No list is built for a non-success status, so callers must handle a null
                        // list and read the status string; an empty advisers array with success
                        // gives an empty list instead.
                        onListReceived.onReceived(null, statusCode,false);
                        return;
                    }
                    List<Adviser> adviserList = new ArrayList<>();
                    JSONArray jsonArray = response.getJSONArray("advisers");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Adviser adviser = new Adviser();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Numeric fields are parsed from their string form and a non-numeric value
                        // falls back to a fixed value instead of failing the whole list; here the
                        // id becomes 0.
                        try {
                            adviser.setId(Integer.parseInt(jsonObject.getString("adviser-id")));
                        } catch (NumberFormatException e) {
                            adviser.setId(0);
                        }
                        // first_name and last_name each hold a JSON object encoded as a string,
                        // keyed by language. An ar entry always wins, otherwise the locate key is
                        // read: {"fa":"X"} with locate fa gives X. If neither key exists, or the
                        // value is not an object string, getString or the constructor throws and
                        // the whole list fails.
                        JSONObject firstNameJsonObject = new JSONObject(jsonObject.getString("first_name"));
                        String firstName;
                        if (firstNameJsonObject.has("ar")) {
                            firstName = firstNameJsonObject.getString("ar");
                        } else {
                            firstName = firstNameJsonObject.getString(locate);
                        }
                        JSONObject lastNameJsonObject = new JSONObject(jsonObject.getString("last_name"));
                        String lastName;
                        if (lastNameJsonObject.has("ar")) {
                            lastName = lastNameJsonObject.getString("ar");
                        } else {
                            lastName = lastNameJsonObject.getString(locate);
                        }
                        // The display name joins the two parts with one space, so an empty part
                        // leaves a leading or trailing space.
                        adviser.setName(firstName + " " + lastName);
                        adviser.setSex(jsonObject.getString("adviser-sex"));

                        String expertise;
                        // adviser-expertise is unpacked only when it starts with {, and then the
                        // locate key is read; any other value, plain text included, yields an
                        // empty expertise rather than being shown raw.
                        if (jsonObject.getString("adviser-expertise").startsWith("{")) {
                            JSONObject expertiseJsonObject = new JSONObject(jsonObject.getString("adviser-expertise"));
                            expertise = expertiseJsonObject.getString(locate);
                        } else {
                            expertise = "";
                        }
                        adviser.setExpertise(expertise);
                        // Unlike the name fields, the parent category title has no ar preference
                        // and no fallback: the object must contain the locate key, or the
                        // JSONException aborts the entire response.
                        JSONObject parentCategoryJsonObject = new JSONObject(jsonObject.getString("technical-category-title-parent"));
                        String parentCategory = parentCategoryJsonObject.getString(locate);
                        adviser.setCategoryTitleParent(parentCategory);
                        // The child title is stored exactly as received, without any per-language
                        // unpacking.
                        adviser.setCategoryTitleChild(jsonObject.getString("technical-category-title-child"));
                        adviser.setImageUrl(jsonObject.getString("adviser-image"));
                        adviser.setTotalScore(jsonObject.getString("adviser-total-score"));
                        // A non-numeric online_status becomes -10, which the ordering below treats
                        // like every other offline value, because only 1 counts as online.
                        try {
                            adviser.setOnlineStatus(Integer.parseInt(jsonObject.getString("online_status")));
                        } catch (NumberFormatException e) {
                            adviser.setOnlineStatus(-10);
                        }
                        adviser.setTechnicalCategoryCode(jsonObject.getString("technical-category-code"));

                        // meeting_price is itself a JSON array encoded as a string and yields one
                        // Price per element in server order; an empty array string gives an empty
                        // price list, while a JSON null or non-array value throws and fails the
                        // response.
                        JSONArray priceJsonArray = new JSONArray(jsonObject.getString("meeting_price"));
                        List<Price> priceList = new ArrayList<>();
                        for (int j = 0; j < priceJsonArray.length(); j++) {
                            Price price = new Price();
                            JSONObject priceJsonObject = priceJsonArray.getJSONObject(j);
                            try {
                                price.setId(Integer.parseInt(priceJsonObject.getString("id")));
                            } catch (NumberFormatException e) {
                                price.setId(0);
                            }
                            // Meeting type, minutes and price stay strings exactly as sent; no
                            // numeric conversion or currency formatting happens here.
                            price.setMeetingType(priceJsonObject.getString("meeting_type"));
                            price.setMinutes(priceJsonObject.getString("minutes"));
                            price.setPrice(priceJsonObject.getString("price"));
                            priceList.add(price);
                        }
                        adviser.setPriceList(priceList);
                        // meeting_type is kept as a raw JSONArray on the Adviser; here it must be
                        // present and a valid array string, whereas searchAdvisers accepts a null
                        // or blank value.
                        JSONArray meetingTypeJsonArray = new JSONArray(jsonObject.getString("meeting_type"));
                        adviser.setMeetingTypeJsonArray(meetingTypeJsonArray);
                        // This replaces the technical-category-code read from the item earlier in
                        // the loop with the code the list was requested for, so every adviser in
                        // the result carries the request's categoryCode.
                        adviser.setTechnicalCategoryCode(categoryCode);
                        adviserList.add(adviser);
                    }

                    // A stable partition: advisers with online status 1 go first and all others
                    // after, each group keeping server order. For statuses [0, 1, -10, 1] the
                    // result is the second, the fourth, the first, then the third adviser.
                    List<Adviser> onlineList = new ArrayList<>();
                    List<Adviser> offlineList = new ArrayList<>();
                    List<Adviser> finalList = new ArrayList<>();
                    for (int i = 0; i < adviserList.size(); i++) {
                        if (adviserList.get(i).getOnlineStatus() == 1) {
                            onlineList.add(adviserList.get(i));
                        } else {
                            offlineList.add(adviserList.get(i));
                        }
                    }
                    finalList.addAll(onlineList);
                    finalList.addAll(offlineList);
                    // Success is reported with the reordered list and the server's status string;
                    // finished is always false for this method.
                    onListReceived.onReceived(finalList, statusCode,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onListReceived.onError(new ParseError(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure shows a short fixed Persian toast and then forwards the
                // original VolleyError, so the user sees the toast and the caller still gets the
                // callback.
                Toast.makeText(context, "خطا درارتباط باسرور", Toast.LENGTH_SHORT).show();
                onListReceived.onError(error);
            }
        });
        // DefaultRetryPolicy(20000, 1, 1.0F) gives the first attempt 20 000 ms and allows one
        // retry; with multiplier 1.0 the retry's timeout grows by 20 000 * 1.0 to 40 000 ms, so a
        // silent server can keep the request pending for about a minute before the error listener
        // runs. Most methods below use the same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        // The request is enqueued through MySingleTon.addToRequestQue; this method returns before
        // any network activity and the listeners run later.
        MySingleTon.getInstance(context).addToRequestQue(request);
    }

    /**
     * Loads a page of the user's meetings, limited by limit and offset and filtered by category
     * codes and meeting status, derives a display status for each meeting from its flags and
     * times, and returns Meeting objects. Unlike the other list calls, non-success, parse failures
     * and transport failures all come back through onReceived, never onError.
     */
    public void getUserMeetingsList(String userId, String categoryCode, String meetingStatus, String limit, String offset,String lang,int meetingType, OnListReceived onListReceived) {
        String url = "https://api.example/app.api.php?action=get-user-meetings&oauth-id=";
        if (lang.equals("fa")) {
            url = url.replace("apiml", "api");
        }
        // meetingType 0 means no type filter, so the meeting-type parameter is left out. Any other
        // value, for example 8, adds meeting-type=8 and also changes parsing below, where 8
        // enables unread counts and the active-only filter.
        if(meetingType==0) {
            url = url + userId + "&technical-categories-code=" + categoryCode + "&meeting-status=" + meetingStatus + "&limit=" + limit + "&offset=" + offset + "&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET";
        }else{
            url = url + userId + "&technical-categories-code="+ categoryCode +"&meeting-status=" + meetingStatus + "&limit=" + limit + "&offset=" + offset + "&meeting-type="+meetingType+"&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET";
        }
        // url is reassigned above, so it is not effectively final and cannot be captured by the
        // anonymous listeners; finalUrl is the captured copy used for logging.
        String finalUrl = url;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("act", finalUrl.split("&ci=")[0] + userId + "&technical-categories-code=" + categoryCode + "&meeting-status=" + meetingStatus + "&limit=" + limit + "&offset=" + offset);
                List<Meeting> meetingList = new ArrayList<>();
                try {
                    // A non-success status returns a null list, not the empty list created just
                    // before.
                    String statusCode = response.getJSONObject("status").getString("code");
                    if (!statusCode.equals("success")) {
                        onListReceived.onReceived(null, statusCode,false);
                        return;
                    }
                    JSONArray jsonArray = response.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Meeting meeting = new Meeting();
                        try {
                            meeting.setId(Integer.parseInt(jsonObject.getString("id")));
                        } catch (NumberFormatException e) {
                            meeting.setId(0);
                        }
                        // count_unread_message is read only when the request asked for type 8; for
                        // every other request the count is set to 0 without touching the field, so
                        // it may be absent then.
                        if(meetingType==8){
                            try {
                                meeting.setUnreadMessagesCount(Integer.parseInt(jsonObject.getString("count_unread_message")));
                            } catch (NumberFormatException e) {
                                meeting.setUnreadMessagesCount(0);
                            }
                        }else{
                            meeting.setUnreadMessagesCount(0);
                        }
                        // These strings are stored unchanged; start_datetime and end_datetime are
                        // later parsed as epoch seconds for the status decision.
                        meeting.setTcCatId(jsonObject.getString("tc_cat_id"));
                        meeting.setUserIdConsultant(jsonObject.getString("user_id_consultant"));
                        meeting.setStartDateTime(jsonObject.getString("start_datetime"));
                        meeting.setEndDateTime(jsonObject.getString("end_datetime"));
                        meeting.setDuration(jsonObject.getString("duration"));
                        meeting.setSubject(jsonObject.getString("subject"));
                        // is_done has three outcomes: the string - gives 0, a number is stored as
                        // is, and any other text gives -10. is_pay and is_main_user_accept below
                        // map both - and non-numeric text to 0.
                        if (!jsonObject.getString("is_done").equals("-")) {
                            try {
                                meeting.setIsDone(Integer.parseInt(jsonObject.getString("is_done")));
                            } catch (NumberFormatException e) {
                                meeting.setIsDone(-10);
                            }
                        } else {
                            meeting.setIsDone(0);
                        }
                        meeting.setMeetingConfirmation(jsonObject.getString("confirmation"));
                        if (!jsonObject.getString("is_pay").equals("-")) {
                            try {
                                meeting.setIsPay(Integer.parseInt(jsonObject.getString("is_pay")));
                            } catch (NumberFormatException e) {
                                meeting.setIsPay(0);
                            }
                        } else {
                            meeting.setIsPay(0);
                        }
                        if (!jsonObject.getString("is_main_user_accept").equals("-")) {
                            try {
                                meeting.setIsMainUserAccept(Integer.parseInt(jsonObject.getString("is_main_user_accept")));
                            } catch (NumberFormatException e) {
                                meeting.setIsMainUserAccept(0);
                            }
                        } else {
                            meeting.setIsMainUserAccept(0);
                        }
                        // Adviser names follow the same rule as the top-list call: ar if present,
                        // otherwise the lang key, and a missing key throws.
                        JSONObject firstNameJsonObject = new JSONObject(jsonObject.getString("adviser_first_name"));
                        String firstName;
                        if (firstNameJsonObject.has("ar")) {
                            firstName = firstNameJsonObject.getString("ar");
                        } else {
                            firstName = firstNameJsonObject.getString(lang);
                        }
                        JSONObject lastNameJsonObject = new JSONObject(jsonObject.getString("adviser_last_name"));
                        String lastName;
                        if (lastNameJsonObject.has("ar")) {
                            lastName = lastNameJsonObject.getString("ar");
                        } else {
                            lastName = lastNameJsonObject.getString(lang);
                        }
                        meeting.setAdviserName(firstName + " " + lastName);
                        meeting.setAdviserImage(jsonObject.getString("adviser_image"));
                        // The per-meeting meeting_type from the reply, not the request's
                        // meetingType, drives the type-8 checks in the status logic; a non-numeric
                        // value becomes 0.
                        try {
                            meeting.setMeetingType(Integer.parseInt(jsonObject.getString("meeting_type")));
                        } catch (NumberFormatException e) {
                            meeting.setMeetingType(0);
                        }
                        // The parent category title object must contain the lang key; otherwise
                        // the JSONException stops parsing and the meetings built so far are
                        // delivered.
                        JSONObject parentCategoryTitleJsonObject = new JSONObject(jsonObject.getString("tc_title_parent"));
                        String parentCategoryTitle = parentCategoryTitleJsonObject.getString(lang);
                        meeting.setTcTitleParent(parentCategoryTitle);
                        // Both times default to 0. End is parsed before start, so if the end
                        // string is not a number both stay 0 and the meeting always counts as
                        // past; if only the start fails, start stays 0.
                        long endDateTime = 0;
                        long startDateTime = 0;
                        try {
                            endDateTime = Long.parseLong(meeting.getEndDateTime());
                            startDateTime = Long.parseLong(meeting.getStartDateTime());
                        } catch (NumberFormatException e) {

                        }
                        // Server times are epoch seconds while currentTimeMillis is milliseconds,
                        // hence the * 1000. With end_datetime 1000 the threshold is 1 000 000 ms,
                        // long past, so the meeting takes the finished branch.
                        if (System.currentTimeMillis() > endDateTime * 1000) {
                            // Past meetings: type 8 is always given the Persian label for held;
                            // otherwise is_done 1 means held, confirmation 5 means canceled, and
                            // anything else gets the label for expired. These checks compare the
                            // raw strings, so the -10 or 0 stored for is_done above does not
                            // affect them.
                            if(meeting.getMeetingType()==8) {
                                meeting.setStatus("برگزار شده");
                            }else if (jsonObject.getString("is_done").equals("1")) {
                                meeting.setStatus("برگزار شده");
                            } else if (jsonObject.getString("confirmation").equals("5")) {
                                meeting.setStatus("لغو شده");
                            } else {
                                meeting.setStatus("منقضی شده");
                            }
                        } else {
                            // Meetings that have not ended are checked in a fixed order: not
                            // accepted by the main user gives the awaiting-approval label, then
                            // not paid gives the awaiting-payment label, and only a meeting both
                            // accepted and paid reaches the confirmation checks. Anything other
                            // than the exact string 1, including -, counts as not accepted or not
                            // paid.
                            if (!jsonObject.getString("is_main_user_accept").equals("1")) {
                                meeting.setStatus("در انتظار تایید");
                            } else if (!jsonObject.getString("is_pay").equals("1")) {
                                meeting.setStatus("در انتظار پرداخت");
                            } else if (jsonObject.getString("confirmation").equals("1")||jsonObject.getString("confirmation").equals("5")) {
                                if (jsonObject.getString("confirmation").equals("5")) {
                                    meeting.setStatus("لغو شده");
                                } else if (jsonObject.getString("is_done").equals("1")) {
                                    meeting.setStatus("برگزار شده");
                                } else if (meeting.getMeetingType() == 8) {
                                    meeting.setStatus("درحال برگزاری");
                                } else {
                                    meeting.setStatus(context.getResources().getString(R.string.waiting_event));
                                }
                            }else{
                                // Accepted and paid but not confirmed: once the start time has
                                // passed the meeting shows the expired resource, before that the
                                // waiting_approval resource. With start left at 0 by a failed
                                // parse it always shows expired.
                                if(System.currentTimeMillis()>startDateTime*1000){
                                    meeting.setStatus(context.getResources().getString(R.string.expired));
                                }else {
                                    meeting.setStatus(context.getResources().getString(R.string.waiting_approval));
                                }
                            }
                        }
                        // adviser_total_score is optional: when absent or JSON null the setter is
                        // skipped and the Meeting keeps its own default.
                        if (jsonObject.has("adviser_total_score") && !jsonObject.isNull("adviser_total_score")) {
                            meeting.setAdviserTotalScore(jsonObject.getString("adviser_total_score"));
                        }
                        // For a type 8 request with meetingStatus active, only meetings with at
                        // least one unread message are kept: unread counts [0, 3, 0] return only
                        // the second meeting. Every other combination keeps all meetings.
                        boolean canAdd = true;
                        if(meetingType==8&&meetingStatus.equals("active")&&!(meeting.getUnreadMessagesCount()>0)){
                            canAdd = false;
                        }
                        if(canAdd) {
                            meetingList.add(meeting);
                        }
                    }
                    // The filtered list is delivered in server order with the server's status
                    // string.
                    onListReceived.onReceived(meetingList, statusCode,false);
                } catch (JSONException e) {
                    // A parse failure is reported as success with the meetings completed before
                    // the bad item, so a bad item at index 3 yields the first three meetings.
                    onListReceived.onReceived(meetingList, "success", false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure shows a toast and then reports an empty list with status
                // error through onReceived, so callers must check the status string to detect it.
                Toast.makeText(context, "خطا درارتباط باسرور", Toast.LENGTH_SHORT).show();
                List<Meeting> meetingList = new ArrayList<>();
                onListReceived.onReceived(meetingList, "error",false);
                // The logged URL is cut at &ci= so the ci and cs values stay out of the log.
                Log.i("getUserMeetingsList", finalUrl.split("&ci=")[0]);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        MySingleTon.getInstance(context).addToRequestQue(request);
    }

    /**
     * Fetches the profile of the user with the given oauth id and returns a User with name, image
     * URL, mobile and sex. A non-success status gives a null User; a transport failure opens the
     * retry dialog instead of calling onError.
     */
    public void getUserInformation(String oauthId, OnUserReceived onUserReceived) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://api.example/app.api.php?action=get-user-informations&oauth-id=" + oauthId + "&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String statusCode = response.getJSONObject("status").getString("code");
                    if (!statusCode.equals("success")) {
                        onUserReceived.onReceived(null, statusCode);
                        return;
                    }
                    // All four keys of the user object are required; any missing one throws before
                    // onReceived is called.
                    JSONObject jsonObject = response.getJSONObject("user");
                    User user = new User();
                    user.setName(jsonObject.getString("name"));
                    user.setImageUrl(jsonObject.getString("user-image"));
                    user.setMobile(jsonObject.getString("mobile"));
                    user.setSex(jsonObject.getString("sex"));
                    onUserReceived.onReceived(user, statusCode);
                } catch (JSONException e) {
                    // A JSONException is only printed, so the callback receives nothing for that
                    // reply.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Confirm in the error dialog calls this method again with the same oauth id and
                // callback, so onReceived may come from a later attempt; dismissing the dialog
                // drops the request.
                showResponseErrorsDialog(error, new OnErrorConfirmListener() {
                    @Override
                    public void onConfirm() {
                        getUserInformation(oauthId, onUserReceived);
                    }
                });
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        MySingleTon.getInstance(context).addToRequestQue(request);
    }

    /**
     * Fetches the details of one meeting, including cost fields, meeting URL and its full message
     * history, and returns them as a single Meeting. A non-success status gives a null Meeting; a
     * transport failure opens the retry dialog without calling onError.
     */
    public void getUserMeetingDetailsOnline(String oauthId, String meetingId, String meetingType, OnMeetingReceived onMeetingReceived) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://api.example/app.api.php?action=get-user-meeting-details&oauth-id=" + oauthId + "&meeting-id=" + meetingId + "&meeting-type=" + meetingType + "&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String statusCode = response.getJSONObject("status").getString("code");
                    if (!statusCode.equals("success")) {
                        onMeetingReceived.onReceived(null, statusCode);
                        return;
                    }
                    Meeting meeting = new Meeting();
                    // Every field read from result is required; a missing key throws and, because
                    // the JSONException is only printed, the callback is never called for that
                    // reply.
                    JSONObject jsonObject = response.getJSONObject("result");
                    try {
                        meeting.setId(Integer.parseInt(jsonObject.getString("id")));
                    } catch (NumberFormatException e) {
                        meeting.setId(0);
                    }
                    meeting.setTcCatId(jsonObject.getString("tc_cat_id"));
                    meeting.setMeeting_url(jsonObject.getString("meeting_url"));
                    meeting.setUserIdConsultant(jsonObject.getString("user_id_consultant"));
                    meeting.setStartDateTime(jsonObject.getString("start_datetime"));
                    meeting.setEndDateTime(jsonObject.getString("end_datetime"));
                    meeting.setDuration(jsonObject.getString("duration"));
                    meeting.setSubject(jsonObject.getString("subject"));
                    // Here a non-numeric is_done becomes 0, not the -10 used by the meetings list,
                    // and no display status is derived.
                    try {
                        meeting.setIsDone(Integer.parseInt(jsonObject.getString("is_done")));
                    } catch (NumberFormatException e) {
                        meeting.setIsDone(0);
                    }
                    meeting.setMeetingConfirmation(jsonObject.getString("confirmation"));
                    try {
                        meeting.setIsPay(Integer.parseInt(jsonObject.getString("is_pay")));
                    } catch (NumberFormatException e) {
                        meeting.setIsPay(0);
                    }
                    try {
                        meeting.setIsMainUserAccept(Integer.parseInt(jsonObject.getString("is_main_user_accept")));
                    } catch (NumberFormatException e) {
                        meeting.setIsMainUserAccept(0);
                    }
                    // Cost and commission values are kept as the strings the server sent; no
                    // arithmetic is done on them here.
                    meeting.setWagePerMinuts(jsonObject.getString("wage_per_minuts"));
                    meeting.setAdviserCommissionPercent(jsonObject.getString("adviser_commission_percent"));
                    meeting.setTotalCost(jsonObject.getString("total_cost"));
                    meeting.setRealTotalCost(jsonObject.getString("real_total_cost"));
                    meeting.setAdviserCost(jsonObject.getString("adviser_cost"));
                    meeting.setSiteCost(jsonObject.getString("site_cost"));
                    meeting.setUserId(jsonObject.getString("user_id"));
                    // meeting-message must be a real JSON array inside result, not an encoded
                    // string; each element becomes a MeetingMessage in server order.
                    JSONArray messagesJsonArray = jsonObject.getJSONArray("meeting-message");
                    List<MeetingMessage> meetingMessageList = new ArrayList<>();
                    for (int i = 0; i < messagesJsonArray.length(); i++) {
                        JSONObject messagesJsonObject = messagesJsonArray.getJSONObject(i);
                        MeetingMessage meetingMessage = new MeetingMessage();
                        // Every integer field of a message follows the same pattern: parse the
                        // string and store 0 if it is not numeric, so a bad number never aborts
                        // the history, while a missing key still does.
                        try {
                            meetingMessage.setTcCatPId(Integer.parseInt(messagesJsonObject.getString("tc_cat_pid")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setTcCatPId(0);
                        }
                        try {
                            meetingMessage.setTcCatId(Integer.parseInt(messagesJsonObject.getString("tc_cat_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setTcCatId(0);
                        }
                        // Category titles and names are stored raw here, without the
                        // language-object unpacking that getUserMessages applies.
                        meetingMessage.setTcTitleParent(messagesJsonObject.getString("tc_title_parent"));
                        meetingMessage.setTcTitleChild(messagesJsonObject.getString("tc_title_child"));
                        try {
                            meetingMessage.setId(Integer.parseInt(messagesJsonObject.getString("id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setId(0);
                        }
                        meetingMessage.setSubject(messagesJsonObject.getString("subject"));
                        meetingMessage.setBodyMessage(messagesJsonObject.getString("body_message"));
                        try {
                            meetingMessage.setMeetingId(Integer.parseInt(messagesJsonObject.getString("meeting_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setMeetingId(0);
                        }
                        try {
                            meetingMessage.setUserIdFrom(Integer.parseInt(messagesJsonObject.getString("user_from_oauth_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setUserIdFrom(0);
                        }
                        try {
                            meetingMessage.setUserIdToAdviser(Integer.parseInt(messagesJsonObject.getString("user_to_oauth_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setUserIdToAdviser(0);
                        }
                        try {
                            meetingMessage.setParentId(Integer.parseInt(messagesJsonObject.getString("parent_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setParentId(0);
                        }
                        try {
                            meetingMessage.setTechnicalCatId(Integer.parseInt(messagesJsonObject.getString("technical_cat_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setTechnicalCatId(0);
                        }
                        meetingMessage.setDateRegister(messagesJsonObject.getString("date_register"));
                        try {
                            meetingMessage.setIsClose(Integer.parseInt(messagesJsonObject.getString("is_close")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setIsClose(0);
                        }
                        try {
                            meetingMessage.setIsRead(Integer.parseInt(messagesJsonObject.getString("is_read")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setIsRead(0);
                        }
                        try {
                            meetingMessage.setIsDelete(Integer.parseInt(messagesJsonObject.getString("is_delete")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setIsDelete(0);
                        }
                        try {
                            meetingMessage.setMeetingType(Integer.parseInt(messagesJsonObject.getString("meeting_type")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setMeetingType(0);
                        }
                        meetingMessage.setFileAddress(messagesJsonObject.getString("file_address"));
                        meetingMessage.setUserFromFirsName(messagesJsonObject.getString("user_from_first_name"));
                        meetingMessage.setUserFromLastName(messagesJsonObject.getString("user_from_last_name"));
                        meetingMessage.setUserFromImage(messagesJsonObject.getString("user_from_image"));
                        try {
                            meetingMessage.setUserFromUserType(Integer.parseInt(messagesJsonObject.getString("user_from_user_type")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setUserFromUserType(0);
                        }
                        meetingMessage.setUserToFirstName(messagesJsonObject.getString("user_to_first_name"));
                        meetingMessage.setUserToLastName(messagesJsonObject.getString("user_to_last_name"));
                        meetingMessage.setUserToImage(messagesJsonObject.getString("user_to_image"));
                        try {
                            meetingMessage.setUserToUserType(Integer.parseInt(messagesJsonObject.getString("user_to_user_type")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setUserToUserType(0);
                        }
                        meetingMessageList.add(meetingMessage);
                    }
                    meeting.setMeetingMessageList(meetingMessageList);
                    // onReceived runs only after every message has been parsed, so the caller gets
                    // either the complete history or no callback.
                    onMeetingReceived.onReceived(meeting, statusCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The retry reissues the same request with the same oauth id, meeting id and type.
                showResponseErrorsDialog(error, new OnErrorConfirmListener() {
                    @Override
                    public void onConfirm() {
                        getUserMeetingDetailsOnline(oauthId, meetingId, meetingType, onMeetingReceived);
                    }
                });
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        MySingleTon.getInstance(context).addToRequestQue(request);
    }

    /**
     * Same request and parsing as getUserMeetingDetailsOnline with two differences:
     * reservation_code is also required and stored, and a transport failure calls onError before
     * showing the retry dialog.
     */
    public void getUserMeetingDetailsPhone(String oauthId, String meetingId, String meetingType, OnMeetingReceived onMeetingReceived) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://api.example/app.api.php?action=get-user-meeting-details&oauth-id=" + oauthId + "&meeting-id=" + meetingId + "&meeting-type=" + meetingType + "&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String statusCode = response.getJSONObject("status").getString("code");
                    if (!statusCode.equals("success")) {
                        onMeetingReceived.onReceived(null, statusCode);
                        return;
                    }
                    Meeting meeting = new Meeting();
                    JSONObject jsonObject = response.getJSONObject("result");
                    try {
                        meeting.setId(Integer.parseInt(jsonObject.getString("id")));
                    } catch (NumberFormatException e) {
                        meeting.setId(0);
                    }
                    meeting.setTcCatId(jsonObject.getString("tc_cat_id"));
                    meeting.setMeeting_url(jsonObject.getString("meeting_url"));
                    meeting.setUserIdConsultant(jsonObject.getString("user_id_consultant"));
                    meeting.setStartDateTime(jsonObject.getString("start_datetime"));
                    meeting.setEndDateTime(jsonObject.getString("end_datetime"));
                    meeting.setDuration(jsonObject.getString("duration"));
                    meeting.setSubject(jsonObject.getString("subject"));
                    try {
                        meeting.setIsDone(Integer.parseInt(jsonObject.getString("is_done")));
                    } catch (NumberFormatException e) {
                        meeting.setIsDone(0);
                    }
                    meeting.setMeetingConfirmation(jsonObject.getString("confirmation"));
                    try {
                        meeting.setIsPay(Integer.parseInt(jsonObject.getString("is_pay")));
                    } catch (NumberFormatException e) {
                        meeting.setIsPay(0);
                    }
                    try {
                        meeting.setIsMainUserAccept(Integer.parseInt(jsonObject.getString("is_main_user_accept")));
                    } catch (NumberFormatException e) {
                        meeting.setIsMainUserAccept(0);
                    }
                    meeting.setWagePerMinuts(jsonObject.getString("wage_per_minuts"));
                    meeting.setAdviserCommissionPercent(jsonObject.getString("adviser_commission_percent"));
                    meeting.setTotalCost(jsonObject.getString("total_cost"));
                    meeting.setRealTotalCost(jsonObject.getString("real_total_cost"));
                    meeting.setAdviserCost(jsonObject.getString("adviser_cost"));
                    meeting.setSiteCost(jsonObject.getString("site_cost"));
                    meeting.setUserId(jsonObject.getString("user_id"));
                    // reservation_code is read with getString, so a reply without it fails to
                    // parse and the callback is never reached.
                    meeting.setReservationCode(jsonObject.getString("reservation_code"));
                    JSONArray messagesJsonArray = jsonObject.getJSONArray("meeting-message");
                    List<MeetingMessage> meetingMessageList = new ArrayList<>();
                    for (int i = 0; i < messagesJsonArray.length(); i++) {
                        JSONObject messagesJsonObject = messagesJsonArray.getJSONObject(i);
                        MeetingMessage meetingMessage = new MeetingMessage();
                        try {
                            meetingMessage.setTcCatPId(Integer.parseInt(messagesJsonObject.getString("tc_cat_pid")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setTcCatPId(0);
                        }
                        try {
                            meetingMessage.setTcCatId(Integer.parseInt(messagesJsonObject.getString("tc_cat_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setTcCatId(0);
                        }
                        meetingMessage.setTcTitleParent(messagesJsonObject.getString("tc_title_parent"));
                        meetingMessage.setTcTitleChild(messagesJsonObject.getString("tc_title_child"));
                        try {
                            meetingMessage.setId(Integer.parseInt(messagesJsonObject.getString("id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setId(0);
                        }
                        meetingMessage.setSubject(messagesJsonObject.getString("subject"));
                        meetingMessage.setBodyMessage(messagesJsonObject.getString("body_message"));
                        try {
                            meetingMessage.setMeetingId(Integer.parseInt(messagesJsonObject.getString("meeting_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setMeetingId(0);
                        }
                        try {
                            meetingMessage.setUserIdFrom(Integer.parseInt(messagesJsonObject.getString("user_from_oauth_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setUserIdFrom(0);
                        }
                        try {
                            meetingMessage.setUserIdToAdviser(Integer.parseInt(messagesJsonObject.getString("user_to_oauth_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setUserIdToAdviser(0);
                        }
                        try {
                            meetingMessage.setParentId(Integer.parseInt(messagesJsonObject.getString("parent_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setParentId(0);
                        }
                        try {
                            meetingMessage.setTechnicalCatId(Integer.parseInt(messagesJsonObject.getString("technical_cat_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setTechnicalCatId(0);
                        }
                        meetingMessage.setDateRegister(messagesJsonObject.getString("date_register"));
                        try {
                            meetingMessage.setIsClose(Integer.parseInt(messagesJsonObject.getString("is_close")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setIsClose(0);
                        }
                        try {
                            meetingMessage.setIsRead(Integer.parseInt(messagesJsonObject.getString("is_read")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setIsRead(0);
                        }
                        try {
                            meetingMessage.setIsDelete(Integer.parseInt(messagesJsonObject.getString("is_delete")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setIsDelete(0);
                        }
                        try {
                            meetingMessage.setMeetingType(Integer.parseInt(messagesJsonObject.getString("meeting_type")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setMeetingType(0);
                        }
                        meetingMessage.setFileAddress(messagesJsonObject.getString("file_address"));
                        meetingMessage.setUserFromFirsName(messagesJsonObject.getString("user_from_first_name"));
                        meetingMessage.setUserFromLastName(messagesJsonObject.getString("user_from_last_name"));
                        meetingMessage.setUserFromImage(messagesJsonObject.getString("user_from_image"));
                        try {
                            meetingMessage.setUserFromUserType(Integer.parseInt(messagesJsonObject.getString("user_from_user_type")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setUserFromUserType(0);
                        }
                        meetingMessage.setUserToFirstName(messagesJsonObject.getString("user_to_first_name"));
                        meetingMessage.setUserToLastName(messagesJsonObject.getString("user_to_last_name"));
                        meetingMessage.setUserToImage(messagesJsonObject.getString("user_to_image"));
                        try {
                            meetingMessage.setUserToUserType(Integer.parseInt(messagesJsonObject.getString("user_to_user_type")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setUserToUserType(0);
                        }
                        meetingMessageList.add(meetingMessage);
                    }
                    meeting.setMeetingMessageList(meetingMessageList);
                    onMeetingReceived.onReceived(meeting, statusCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // onError runs before the dialog, so the caller hears of each failed attempt even
                // if the user then confirms a retry; a later successful retry calls onReceived on
                // the same callback.
                onMeetingReceived.onError(error);
                showResponseErrorsDialog(error, new OnErrorConfirmListener() {
                    @Override
                    public void onConfirm() {
                        getUserMeetingDetailsPhone(oauthId, meetingId, meetingType, onMeetingReceived);
                    }
                });
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        MySingleTon.getInstance(context).addToRequestQue(request);
    }

    /**
     * Fetches three counters for the user, unread messages, unread active text messages and
     * credit, and passes them on as strings. No status code is checked: the reply must contain all
     * three fields or nothing is delivered.
     */
    public void getUserInfos(String oauthId, String categoryCodes, String lang, OnUserInfosReceived onUserInfosReceived) {
        String url = "https://api.example/app.api.php?action=get-user-infos&oauth-id=";
        if (lang.equals("fa")) {
            url = url.replace("apiml", "api");
        }
        // oauthId, lang and categoryCodes are concatenated unencoded, so a list of several codes
        // must already be in the form the server expects.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url + oauthId + "&lang=" + lang + "&technical-category-code=" + categoryCodes + "&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("getUserInfo", "https://api.example/app.api.php?action=get-user-infos&oauth-id=" + oauthId + "&lang=" + lang + "&technical-category-code=" + categoryCodes);
                try {
                    // The unread count is nested under user-unread-messages while the text-message
                    // count is a top-level field; getString also accepts a numeric JSON value and
                    // returns it as text.
                    String unreadMessages = response.getJSONObject("user-unread-messages").getString("count");
                    String unreadTextualMessages = response.getString("unread-active-text-messages-count");
                    // credit goes through getInt, which accepts a number or a numeric string and
                    // truncates a fraction, so 1500.9 becomes the string 1500; non-numeric text
                    // throws.
                    String userCredit = String.valueOf(response.getJSONObject("user-credit").getInt("credit"));
                    onUserInfosReceived.onReceived(unreadMessages, userCredit,unreadTextualMessages);
                } catch (JSONException e) {
                    // A JSONException is only printed and onReceived is not called.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure only shows an English toast; onError is not called, so the
                // caller gets no callback at all.
                Toast.makeText(context, "Server connection error", Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        MySingleTon.getInstance(context).addToRequestQue(request);
    }

    /**
     * Searches advisers by free text and returns Adviser objects with name, category, image,
     * score, prices, meeting types and online status; the locate argument selects which language
     * key is read from the name and category objects.
     */
    public void searchAdvisers(String searchText, String locate, OnListReceived onListReceived) {
        String url = "https://api.example/app.api.php?action=search-adviser-info&search-text=";
        Log.i("search", url + searchText + "&lang=" + locate);
        // A StringRequest is used so the raw body can be compared with [] before parsing.
        // Uri.encode turns spaces and non-ASCII letters into percent escapes, so a b is sent as
        // a%20b.
        StringRequest request = new StringRequest(Request.Method.GET, url + Uri.encode(searchText) + "&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An exact body of [] means no match and yields a null list with status not_found;
                // any other spacing, such as [ ], goes on to JSON parsing, fails there and
                // produces no callback.
                if (response.equals("[]")) {
                    onListReceived.onReceived(null, "not_found",false);
                    return;
                }
                List<Adviser> adviserList = new ArrayList<>();
                try {
                    JSONObject responseJsonObject = new JSONObject(response);
                    JSONArray jsonArray = responseJsonObject.getJSONArray("adviser");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Adviser adviser = new Adviser();
                        try {
                            adviser.setId(Integer.parseInt(jsonObject.getString("id")));
                        } catch (NumberFormatException e) {
                            adviser.setId(0);
                        }
                        String firstName;
                        // Each name part may be missing, JSON null, a plain string, or a JSON
                        // object string keyed by language; these give an empty part, an empty
                        // part, the string itself, or the locate entry. Unlike the top list, no ar
                        // preference applies here.
                        if (jsonObject.has("name") && !jsonObject.isNull("name")) {
                            if (jsonObject.getString("name").startsWith("{")) {
                                JSONObject firstNameJsonObject = new JSONObject(jsonObject.getString("name"));
                                firstName = firstNameJsonObject.getString(locate);
                            } else {
                                firstName = jsonObject.getString("name");
                            }
                        } else {
                            firstName = "";
                        }
                        String lastName;
                        if (jsonObject.has("last_name") && !jsonObject.isNull("last_name")) {
                            if (jsonObject.getString("last_name").startsWith("{")) {
                                JSONObject lastNameJsonObject = new JSONObject(jsonObject.getString("last_name"));
                                lastName = lastNameJsonObject.getString(locate);
                            } else {
                                lastName = jsonObject.getString("last_name");
                            }
                        } else {
                            lastName = "";
                        }
                        adviser.setName(firstName + " " + lastName);
                        // category_name must be a JSON object string with the locate key and
                        // becomes the parent category title, while category becomes the technical
                        // category code.
                        JSONObject categoryJsonObject = new JSONObject(jsonObject.getString("category_name"));
                        String categoryName = categoryJsonObject.getString(locate);
                        adviser.setCategoryTitleParent(categoryName);
                        adviser.setTechnicalCategoryCode(jsonObject.getString("category"));
                        adviser.setImageUrl(jsonObject.getString("adviser-image"));
                        // A blank score, including one of only spaces, is stored as 0; any other
                        // value is stored untrimmed.
                        adviser.setTotalScore(jsonObject.getString("score").trim().isEmpty() ? "0" : jsonObject.getString("score"));
                        JSONArray priceJsonArray = new JSONArray(jsonObject.getString("meeting_price"));
                        List<Price> priceList = new ArrayList<>();
                        for (int j = 0; j < priceJsonArray.length(); j++) {
                            Price price = new Price();
                            JSONObject priceJsonObject = priceJsonArray.getJSONObject(j);
                            try {
                                price.setId(Integer.parseInt(priceJsonObject.getString("id")));
                            } catch (NumberFormatException e) {
                                price.setId(0);
                            }
                            price.setMeetingType(priceJsonObject.getString("meeting_type"));
                            price.setMinutes(priceJsonObject.getString("minutes"));
                            price.setPrice(priceJsonObject.getString("price"));
                            priceList.add(price);
                        }
                        adviser.setPriceList(priceList);
                        // meeting_type may be null or blank here, giving an empty JSONArray so
                        // code reading it needs no null check; otherwise it must be a valid array
                        // string.
                        if (!jsonObject.isNull("meeting_type") && !jsonObject.getString("meeting_type").trim().isEmpty()) {
                            JSONArray meetingTypeJsonArray = new JSONArray(jsonObject.getString("meeting_type"));
                            adviser.setMeetingTypeJsonArray(meetingTypeJsonArray);
                        } else {
                            adviser.setMeetingTypeJsonArray(new JSONArray());
                        }
                        // A non-numeric online_status becomes 0, not the -10 used by
                        // getAdvisersTopList, and the results are not reordered by status.
                        try {
                            adviser.setOnlineStatus(Integer.parseInt(jsonObject.getString("online_status")));
                        } catch (NumberFormatException e) {
                            adviser.setOnlineStatus(0);
                        }
                        adviserList.add(adviser);
                    }
                    // The status passed on is the literal success; the reply is never checked for
                    // a status object.
                    onListReceived.onReceived(adviserList, "success",false);
                } catch (JSONException e) {
                    // Malformed JSON is only printed and no callback runs; a transport failure
                    // likewise only shows a toast.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "خطا درارتباط باسرور", Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        MySingleTon.getInstance(context).addToRequestQue(request);
    }

    /**
     * Books a meeting with an adviser through a GET request that carries every reservation detail
     * in the query, and passes the server's status and message back. The callback gets the status
     * code whether or not it is success.
     */
    public void adviceRequest(String oauthId, int categoryId, int adviserId, String meetingSubject, String startDateTime, String time, String duration, int meetingType, int price, String locate, OnAdviceSet onAdviceSet) {
        Log.i("rr","https://api.example/app.api.php?action=set-meeting-reservation&oauth-id=" + oauthId + "&technical-category-id=" + categoryId + "&meeting-user-id-adviser=" + adviserId + "&meeting-subject=" + meetingSubject + "&meeting-date-advise=" + startDateTime + "&meeting-time-advise=" + time + "&meeting-duration=" + duration + "&meeting-type=" + meetingType + "&total-cost=" + price + "&lang=" + locate);
        // Only meetingSubject is URL-encoded; the date, time and duration strings are sent as
        // given, so they must not contain spaces or reserved characters, and price is sent as the
        // integer total-cost.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://api.example/app.api.php?action=set-meeting-reservation&oauth-id=" + oauthId + "&technical-category-id=" + categoryId + "&meeting-user-id-adviser=" + adviserId + "&meeting-subject=" + Uri.encode(meetingSubject) + "&meeting-date-advise=" + startDateTime + "&meeting-time-advise=" + time + "&meeting-duration=" + duration + "&meeting-type=" + meetingType + "&total-cost=" + price + "&lang=" + locate + "&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("r","https://api.example/app.api.php?action=set-meeting-reservation&oauth-id=" + oauthId + "&technical-category-id=" + categoryId + "&meeting-user-id-adviser=" + adviserId + "&meeting-subject=" + meetingSubject + "&meeting-date-advise=" + startDateTime + "&meeting-time-advise=" + time + "&meeting-duration=" + duration + "&meeting-type=" + meetingType + "&total-cost=" + price + "&lang=" + locate);
                try {
                    String status = response.getJSONObject("status").getString("code");
                    // The api_error resource is only the fallback message; it is replaced by
                    // result whenever that key exists, even on success.
                    String message = context.getResources().getString(R.string.api_error);
                    if (response.has("result")) {
                        message = response.getString("result");
                    }
                    onAdviceSet.onReceived(status, message);
                } catch (JSONException e) {
                    // A reply without status.code throws and is only printed; neither onReceived
                    // nor onError runs.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Server connection error", Toast.LENGTH_SHORT).show();
                // A transport failure shows an English toast and forwards the Volley error to
                // onError.
                onAdviceSet.onError(error);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        MySingleTon.getInstance(context).addToRequestQue(request);
    }

    /**
     * Fetches a page of the user's messages filtered by category and flag and returns them as
     * MeetingMessage objects in server order. No status code is checked; the reply only has to
     * contain a messages array.
     */
    public void getUserMessages(String oauthId, String categoryCode, String flag, String limit, String offset, String locate, OnListReceived onListReceived) {
        String url = "https://api.example/app.api.php?action=get-user-messages&oauth-id=";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url + oauthId + "&technical-category-code=" + categoryCode + "&flag=" + flag + "&limit=" + limit + "&offset=" + offset + "&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("GET_USER_MESSAGES", url + oauthId + "&technical-category-code=" + categoryCode + "&flag=" + flag + "&limit=" + limit + "&offset=" + offset);
                List<MeetingMessage> meetingMessageList = new ArrayList<>();
                try {
                    // A missing messages array throws at once, and the catch below then reports
                    // success with an empty list.
                    JSONArray jsonArray = response.getJSONArray("messages");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject messagesJsonObject = jsonArray.getJSONObject(i);
                        MeetingMessage meetingMessage = new MeetingMessage();
                        try {
                            meetingMessage.setTcCatId(Integer.parseInt(messagesJsonObject.getString("tc_cat_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setTcCatId(0);
                        }
                        // The parent category title is always read from the fa key, whatever the
                        // locate argument, and that key must exist.
                        JSONObject parentCategoryTitlejsonObject = new JSONObject(messagesJsonObject.getString("tc_title_parent"));
                        String parentCategoryTitle = parentCategoryTitlejsonObject.getString("fa");
                        meetingMessage.setTcTitleParent(parentCategoryTitle);
                        meetingMessage.setTcTitleChild(messagesJsonObject.getString("tc_title_child"));
                        try {
                            meetingMessage.setId(Integer.parseInt(messagesJsonObject.getString("id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setId(0);
                        }
                        meetingMessage.setSubject(messagesJsonObject.getString("subject"));
                        meetingMessage.setBodyMessage(messagesJsonObject.getString("body_message"));
                        try {
                            meetingMessage.setMeetingId(Integer.parseInt(messagesJsonObject.getString("meeting_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setMeetingId(0);
                        }
                        try {
                            meetingMessage.setUserIdFrom(Integer.parseInt(messagesJsonObject.getString("user_from_oauth_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setUserIdFrom(0);
                        }
                        try {
                            meetingMessage.setUserIdToAdviser(Integer.parseInt(messagesJsonObject.getString("user_to_oauth_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setUserIdToAdviser(0);
                        }
                        try {
                            meetingMessage.setParentId(Integer.parseInt(messagesJsonObject.getString("parent_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setParentId(0);
                        }
                        try {
                            meetingMessage.setTechnicalCatId(Integer.parseInt(messagesJsonObject.getString("technical_cat_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setTechnicalCatId(0);
                        }
                        meetingMessage.setDateRegister(messagesJsonObject.getString("date_register"));
                        try {
                            meetingMessage.setIsClose(Integer.parseInt(messagesJsonObject.getString("is_close")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setIsClose(0);
                        }
                        try {
                            meetingMessage.setIsRead(Integer.parseInt(messagesJsonObject.getString("is_read")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setIsRead(0);
                        }
                        try {
                            meetingMessage.setIsDelete(Integer.parseInt(messagesJsonObject.getString("is_delete")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setIsDelete(0);
                        }
                        try {
                            meetingMessage.setMeetingType(Integer.parseInt(messagesJsonObject.getString("meeting_type")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setMeetingType(0);
                        }
                        meetingMessage.setFileAddress(messagesJsonObject.getString("file_address"));
                        String fromFirstName;
                        // Each sender and recipient name part is either plain text, stored as is,
                        // or a JSON object string starting with {, from which ar is taken if
                        // present and fa otherwise; {"fa":"X"} gives X.
                        if (messagesJsonObject.getString("user_from_first_name").startsWith("{")) {
                            JSONObject fromFirstNameJsonObject = new JSONObject(messagesJsonObject.getString("user_from_first_name"));
                            if (fromFirstNameJsonObject.has("ar")) {
                                fromFirstName = fromFirstNameJsonObject.getString("ar");
                            } else {
                                fromFirstName = fromFirstNameJsonObject.getString("fa");
                            }
                        } else {
                            fromFirstName = messagesJsonObject.getString("user_from_first_name");
                        }
                        meetingMessage.setUserFromFirsName(fromFirstName);
                        String fromLastName;
                        if (messagesJsonObject.getString("user_from_last_name").startsWith("{")) {
                            JSONObject fromLastNameJsonObject = new JSONObject(messagesJsonObject.getString("user_from_last_name"));
                            if (fromLastNameJsonObject.has("ar")) {
                                fromLastName = fromLastNameJsonObject.getString("ar");
                            } else {
                                fromLastName = fromLastNameJsonObject.getString("fa");
                            }
                        } else {
                            fromLastName = messagesJsonObject.getString("user_from_last_name");
                        }
                        meetingMessage.setUserFromLastName(fromLastName);
                        meetingMessage.setUserFromImage(messagesJsonObject.getString("user_from_image"));
                        try {
                            meetingMessage.setUserFromUserType(Integer.parseInt(messagesJsonObject.getString("user_from_user_type")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setUserFromUserType(0);
                        }
                        String toFirstName;
                        if (messagesJsonObject.getString("user_to_first_name").startsWith("{")) {
                            JSONObject toFirstNameJsonObject = new JSONObject(messagesJsonObject.getString("user_to_first_name"));
                            if (toFirstNameJsonObject.has("ar")) {
                                toFirstName = toFirstNameJsonObject.getString("ar");
                            } else {
                                toFirstName = toFirstNameJsonObject.getString("fa");
                            }
                        } else {
                            toFirstName = messagesJsonObject.getString("user_to_first_name");
                        }
                        meetingMessage.setUserToFirstName(toFirstName);
                        String toLastName;
                        if (messagesJsonObject.getString("user_to_last_name").startsWith("{")) {
                            JSONObject toLastNameJsonObject = new JSONObject(messagesJsonObject.getString("user_to_last_name"));
                            if (toLastNameJsonObject.has("ar")) {
                                toLastName = toLastNameJsonObject.getString("ar");
                            } else {
                                toLastName = toLastNameJsonObject.getString("fa");
                            }
                        } else {
                            toLastName = messagesJsonObject.getString("user_to_last_name");
                        }
                        meetingMessage.setUserToLastName(toLastName);
                        meetingMessage.setUserToImage(messagesJsonObject.getString("user_to_image"));
                        try {
                            meetingMessage.setUserToUserType(Integer.parseInt(messagesJsonObject.getString("user_to_user_type")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setUserToUserType(0);
                        }
                        meetingMessageList.add(meetingMessage);
                    }
                    onListReceived.onReceived(meetingMessageList, "success",false);
                } catch (JSONException e) {
                    // A parse failure still reports success with the messages built before the bad
                    // item, then prints the stack trace.
                    onListReceived.onReceived(meetingMessageList, "success",false);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "خطا درارتباط باسرور", Toast.LENGTH_SHORT).show();
                // A transport failure shows a toast and calls onError with the Volley error.
                onListReceived.onError(error);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        MySingleTon.getInstance(context).addToRequestQue(request);
    }

    /**
     * Fetches all messages of one meeting, last array element first, and reports through
     * onReceived. When status is -, it also reads the meeting's state and sets finished to true
     * for expired, canceled or held meetings; for any other status it uses a plainer parse that
     * checks the status code first.
     */
    public void getUserMeetingMessages(String oauthId, String meetingId, int meetingType,String status, OnListReceived onListReceived) {
        Log.i("getUserMeetingMessages","https://api.example/app.api.php?action=get-meeting-messages-details&oauth-id=" + oauthId + "&meeting-id=" + meetingId + "&meeting-type=" + meetingType);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://api.example/app.api.php?action=get-meeting-messages-details&oauth-id=" + oauthId + "&meeting-id=" + meetingId + "&meeting-type=" + meetingType + "&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("getUserMeetingMessages",response.toString());
                // The - path passes status.code through without checking it and also needs
                // meeting_info.status; if anything is missing, the JSONException is printed and
                // the same response falls through to the second parse below instead of ending the
                // call.
                if(status.equals("-")){
                    try {
                        String statusCode = response.getJSONObject("status").getString("code");
                        String meetingStatus = response.getJSONObject("meeting_info").getString("status");
                        JSONArray messagesJsonArray = response.getJSONArray("result");
                        List<MeetingMessage> meetingMessageList = new ArrayList<>();
                        // The loop walks the array from its end, so an array [m1, m2, m3] becomes
                        // the list [m3, m2, m1].
                        for (int i = messagesJsonArray.length() - 1; i >= 0; i--) {
                            JSONObject messagesJsonObject = messagesJsonArray.getJSONObject(i);
                            MeetingMessage meetingMessage = new MeetingMessage();
                            try {
                                meetingMessage.setId(Integer.parseInt(messagesJsonObject.getString("id")));
                            } catch (NumberFormatException e) {
                                meetingMessage.setId(0);
                            }
                            meetingMessage.setSubject(messagesJsonObject.getString("subject"));
                            // HTML entities in the body are decoded in the order quot, apos, amp,
                            // lt, gt. So a double-escaped &amp;quot; becomes &quot; and stays
                            // there, while &amp;lt; becomes &lt; and then <, because lt is decoded
                            // after amp. The patterns hold no regex metacharacters, so replaceAll
                            // matches them literally.
                            meetingMessage.setBodyMessage(messagesJsonObject.getString("body_message").replaceAll("&quot;","\"").replaceAll("&apos;","'").replaceAll("&amp;","&").replaceAll("&lt;","<").replaceAll("&gt;",">"));
                            try {
                                meetingMessage.setMeetingId(Integer.parseInt(messagesJsonObject.getString("meeting_id")));
                            } catch (NumberFormatException e) {
                                meetingMessage.setMeetingId(0);
                            }
                            try {
                                // This endpoint uses the keys user_ouath_id_from and
                                // user_ouath_id_to_adviser, not the user_from_oauth_id form read
                                // by the other message calls; each key must match the reply
                                // exactly or the message fails to parse.
                                meetingMessage.setUserIdFrom(Integer.parseInt(messagesJsonObject.getString("user_ouath_id_from")));
                            } catch (NumberFormatException e) {
                                meetingMessage.setUserIdFrom(0);
                            }
                            try {
                                meetingMessage.setUserIdToAdviser(Integer.parseInt(messagesJsonObject.getString("user_ouath_id_to_adviser")));
                            } catch (NumberFormatException e) {
                                meetingMessage.setUserIdToAdviser(0);
                            }
                            try {
                                meetingMessage.setParentId(Integer.parseInt(messagesJsonObject.getString("parent_id")));
                            } catch (NumberFormatException e) {
                                meetingMessage.setParentId(0);
                            }
                            try {
                                meetingMessage.setTechnicalCatId(Integer.parseInt(messagesJsonObject.getString("technical_cat_id")));
                            } catch (NumberFormatException e) {
                                meetingMessage.setTechnicalCatId(0);
                            }
                            meetingMessage.setDateRegister(messagesJsonObject.getString("date_register"));
                            try {
                                meetingMessage.setIsClose(Integer.parseInt(messagesJsonObject.getString("is_close")));
                            } catch (NumberFormatException e) {
                                meetingMessage.setIsClose(0);
                            }
                            try {
                                meetingMessage.setIsRead(Integer.parseInt(messagesJsonObject.getString("is_read")));
                            } catch (NumberFormatException e) {
                                meetingMessage.setIsRead(0);
                            }
                            try {
                                meetingMessage.setMeetingType(Integer.parseInt(messagesJsonObject.getString("meeting_type")));
                            } catch (NumberFormatException e) {
                                meetingMessage.setMeetingType(0);
                            }
                            meetingMessage.setFileAddress(messagesJsonObject.getString("file_address"));
                            meetingMessage.setUserFromFirsName(messagesJsonObject.getString("first_name_from"));
                            meetingMessage.setUserFromLastName(messagesJsonObject.getString("last_name_from"));
                            meetingMessage.setUserFromImage(messagesJsonObject.getString("user_image_from"));
                            meetingMessage.setUserToFirstName(messagesJsonObject.getString("first_name_to"));
                            meetingMessage.setUserToLastName(messagesJsonObject.getString("last_name_to"));
                            try{
                                // message_flag is read only by the two meeting-messages calls; a
                                // non-numeric value becomes 0.
                                meetingMessage.setMessageFlag(Integer.parseInt(messagesJsonObject.getString("message_flag")));
                            }catch (NumberFormatException e){
                                meetingMessage.setMessageFlag(0);
                            }

                            meetingMessage.setUserToImage(messagesJsonObject.getString("user_image_to"));
                            meetingMessageList.add(meetingMessage);
                        }
                        // finished is true for the meeting states expired, canceled and meeting
                        // held, and false for any other value, so a state such as active gives
                        // false.
                        if(meetingStatus.equals("expired")){
                            onListReceived.onReceived(meetingMessageList, statusCode,true);
                        }else if(meetingStatus.equals("canceled")){
                            onListReceived.onReceived(meetingMessageList, statusCode,true);
                        }else if(meetingStatus.equals("meeting held")){
                            onListReceived.onReceived(meetingMessageList, statusCode,true);
                        }else{
                            onListReceived.onReceived(meetingMessageList, statusCode,false);
                        }
                        // This return sits inside the try, so it runs only after a full successful
                        // parse; a JSONException skips it and the code below parses the same
                        // response again.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Second parse, used when status is not - or the first parse failed: a
                    // non-success status gives a null list, otherwise the same fields are read and
                    // finished is always false.
                    String statusCode = response.getJSONObject("status").getString("code");
                    if (!statusCode.equals("success")) {
                        onListReceived.onReceived(null, statusCode,false);
                        return;
                    }
                    JSONArray messagesJsonArray = response.getJSONArray("result");
                    List<MeetingMessage> meetingMessageList = new ArrayList<>();
                    for (int i = messagesJsonArray.length() - 1; i >= 0; i--) {
                        JSONObject messagesJsonObject = messagesJsonArray.getJSONObject(i);
                        MeetingMessage meetingMessage = new MeetingMessage();
                        try {
                            meetingMessage.setId(Integer.parseInt(messagesJsonObject.getString("id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setId(0);
                        }
                        meetingMessage.setSubject(messagesJsonObject.getString("subject"));
                        meetingMessage.setBodyMessage(messagesJsonObject.getString("body_message").replaceAll("&quot;","\"").replaceAll("&apos;","'").replaceAll("&amp;","&").replaceAll("&lt;","<").replaceAll("&gt;",">"));
                        try {
                            meetingMessage.setMeetingId(Integer.parseInt(messagesJsonObject.getString("meeting_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setMeetingId(0);
                        }
                        try {
                            meetingMessage.setUserIdFrom(Integer.parseInt(messagesJsonObject.getString("user_ouath_id_from")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setUserIdFrom(0);
                        }
                        try {
                            meetingMessage.setUserIdToAdviser(Integer.parseInt(messagesJsonObject.getString("user_ouath_id_to_adviser")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setUserIdToAdviser(0);
                        }
                        try {
                            meetingMessage.setParentId(Integer.parseInt(messagesJsonObject.getString("parent_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setParentId(0);
                        }
                        try {
                            meetingMessage.setTechnicalCatId(Integer.parseInt(messagesJsonObject.getString("technical_cat_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setTechnicalCatId(0);
                        }
                        meetingMessage.setDateRegister(messagesJsonObject.getString("date_register"));
                        try {
                            meetingMessage.setIsClose(Integer.parseInt(messagesJsonObject.getString("is_close")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setIsClose(0);
                        }
                        try {
                            meetingMessage.setIsRead(Integer.parseInt(messagesJsonObject.getString("is_read")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setIsRead(0);
                        }
                        try {
                            meetingMessage.setMeetingType(Integer.parseInt(messagesJsonObject.getString("meeting_type")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setMeetingType(0);
                        }
                        meetingMessage.setFileAddress(messagesJsonObject.getString("file_address"));
                        meetingMessage.setUserFromFirsName(messagesJsonObject.getString("first_name_from"));
                        meetingMessage.setUserFromLastName(messagesJsonObject.getString("last_name_from"));
                        meetingMessage.setUserFromImage(messagesJsonObject.getString("user_image_from"));
                        meetingMessage.setUserToFirstName(messagesJsonObject.getString("first_name_to"));
                        meetingMessage.setUserToLastName(messagesJsonObject.getString("last_name_to"));
                        try{
                            meetingMessage.setMessageFlag(Integer.parseInt(messagesJsonObject.getString("message_flag")));
                        }catch (NumberFormatException e){
                            meetingMessage.setMessageFlag(0);
                        }

                        meetingMessage.setUserToImage(messagesJsonObject.getString("user_image_to"));
                        meetingMessageList.add(meetingMessage);
                    }

                    onListReceived.onReceived(meetingMessageList, statusCode,false);
                } catch (JSONException e) {
                    // Here a JSONException is only printed and no callback runs.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure only shows a toast; onError is never called.
                Toast.makeText(context, "خطا درارتباط باسرور", Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        MySingleTon.getInstance(context).addToRequestQue(request);
    }


    /**
     * Same endpoint as getUserMeetingMessages without the status argument: it always checks
     * status.code, keeps the server's array order, never sets finished and decodes a wider set of
     * entities.
     */
    public void getUserMeetingMessages1(String oauthId, String meetingId, int meetingType, OnListReceived onListReceived) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://api.example/app.api.php?action=get-meeting-messages-details&oauth-id=" + oauthId + "&meeting-id=" + meetingId + "&meeting-type=" + meetingType + "&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("txtMesseage","https://api.example/app.api.php?action=get-meeting-messages-details&oauth-id=" + oauthId + "&meeting-id=" + meetingId + "&meeting-type=" + meetingType);
                try {
                    String statusCode = response.getJSONObject("status").getString("code");
                    if (!statusCode.equals("success")) {
                        onListReceived.onReceived(null, statusCode,false);
                        return;
                    }
                    JSONArray messagesJsonArray = response.getJSONArray("result");
                    List<MeetingMessage> meetingMessageList = new ArrayList<>();
                    // Messages stay in array order here, the reverse of getUserMeetingMessages.
                    for (int i = 0; i < messagesJsonArray.length(); i++) {
                        JSONObject messagesJsonObject = messagesJsonArray.getJSONObject(i);
                        MeetingMessage meetingMessage = new MeetingMessage();
                        try {
                            meetingMessage.setId(Integer.parseInt(messagesJsonObject.getString("id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setId(0);
                        }
                        meetingMessage.setSubject(messagesJsonObject.getString("subject"));
                        // Named and numeric forms are both decoded, so &#34; and &quot; each
                        // become a double quote. Amp forms are decoded after the quote and
                        // apostrophe forms, so &amp;#34; ends as &#34;, while &amp;#60; becomes
                        // &#60; and then <, because the lt forms come later.
                        meetingMessage.setBodyMessage(messagesJsonObject.getString("body_message").replaceAll("&quot;","\"").replaceAll("&#34;","\"").replaceAll("&apos;","\'").replaceAll("&#039;","\'").replaceAll("&amp;","&").replaceAll("&#38;","&").replaceAll("&lt;","<").replaceAll("&#60;","<").replaceAll("&gt;",">").replaceAll("&#62;",">"));
                        try {
                            meetingMessage.setMeetingId(Integer.parseInt(messagesJsonObject.getString("meeting_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setMeetingId(0);
                        }
                        try{
                            meetingMessage.setMessageFlag(Integer.parseInt(messagesJsonObject.getString("message_flag")));
                        }catch (NumberFormatException e){
                            meetingMessage.setMessageFlag(0);
                        }
                        try {
                            meetingMessage.setUserIdFrom(Integer.parseInt(messagesJsonObject.getString("user_ouath_id_from")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setUserIdFrom(0);
                        }
                        try {
                            meetingMessage.setUserIdToAdviser(Integer.parseInt(messagesJsonObject.getString("user_ouath_id_to_adviser")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setUserIdToAdviser(0);
                        }
                        try {
                            meetingMessage.setParentId(Integer.parseInt(messagesJsonObject.getString("parent_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setParentId(0);
                        }
                        try {
                            meetingMessage.setTechnicalCatId(Integer.parseInt(messagesJsonObject.getString("technical_cat_id")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setTechnicalCatId(0);
                        }
                        meetingMessage.setDateRegister(messagesJsonObject.getString("date_register"));
                        try {
                            meetingMessage.setIsClose(Integer.parseInt(messagesJsonObject.getString("is_close")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setIsClose(0);
                        }
                        try {
                            meetingMessage.setIsRead(Integer.parseInt(messagesJsonObject.getString("is_read")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setIsRead(0);
                        }
                        try {
                            meetingMessage.setMeetingType(Integer.parseInt(messagesJsonObject.getString("meeting_type")));
                        } catch (NumberFormatException e) {
                            meetingMessage.setMeetingType(0);
                        }
                        meetingMessage.setFileAddress(messagesJsonObject.getString("file_address"));
                        meetingMessage.setUserFromFirsName(messagesJsonObject.getString("first_name_from"));
                        meetingMessage.setUserFromLastName(messagesJsonObject.getString("last_name_from"));
                        meetingMessage.setUserFromImage(messagesJsonObject.getString("user_image_from"));
                        meetingMessage.setUserToFirstName(messagesJsonObject.getString("first_name_to"));
                        meetingMessage.setUserToLastName(messagesJsonObject.getString("last_name_to"));
                        meetingMessage.setUserToImage(messagesJsonObject.getString("user_image_to"));
                        meetingMessageList.add(meetingMessage);
                    }

                    onListReceived.onReceived(meetingMessageList, statusCode,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only show a toast; the callback is not called.
                Toast.makeText(context, "خطا درارتباط باسرور", Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        MySingleTon.getInstance(context).addToRequestQue(request);
    }

    /**
     * Loads the full profile of one adviser in Persian, with lang-id=fa in the query and fa keys
     * read throughout, while a progress dialog is shown, and returns it as an Adviser. A
     * non-success status gives onReceived(status, null); a transport failure dismisses the dialog,
     * shows a toast and calls onError.
     */
    public void getAdviserDetail(int adviserId, OnAdviserDetailReceived onAdviserDetailReceived) {
        // The ProgressDialog is shown at once, so the context must be an Activity able to show
        // windows; both listeners dismiss it before doing anything else.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("لطفا صبر کنید....");
        dialog.show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://api.example/app.api.php?action=get-adviser-details&adviser-id=" + adviserId + "&lang-id=fa&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("adviser_detail", "https://api.example/app.api.php?action=get-adviser-details&adviser-id=" + adviserId + "&lang-id=fa");
                // The dialog is dismissed before parsing, so it closes even for a reply that then
                // fails to parse; in that case no callback runs.
                dialog.dismiss();

                try {
                    String statusCode = response.getJSONObject("status").getString("code");
                    if (!statusCode.equals("success")) {
                        onAdviserDetailReceived.onReceived(statusCode, null);
                        return;
                    }
                    Adviser adviser = new Adviser();
                    JSONObject jsonObject = response.getJSONObject("adviser-details");
                    try {
                        adviser.setId(Integer.parseInt(jsonObject.getString("adviser-id")));
                    } catch (NumberFormatException e) {
                        adviser.setId(0);
                    }
                    // Names start as empty strings, so a missing or JSON-null key yields an empty
                    // part; a value starting with { is a language object whose fa entry is used,
                    // anything else is taken literally.
                    String firstName = "";
                    if (jsonObject.has("adviser-first-name") && !jsonObject.isNull("adviser-first-name")) {
                        if (jsonObject.getString("adviser-first-name").startsWith("{")) {
                            firstName = new JSONObject(jsonObject.getString("adviser-first-name")).getString("fa");
                        } else {
                            firstName = jsonObject.getString("adviser-first-name");
                        }
                    }
                    String lastName = "";
                    if (jsonObject.has("adviser-last-name") && !jsonObject.isNull("adviser-last-name")) {
                        if (jsonObject.getString("adviser-last-name").startsWith("{")) {
                            lastName = new JSONObject(jsonObject.getString("adviser-last-name")).getString("fa");
                        } else {
                            lastName = jsonObject.getString("adviser-last-name");
                        }
                    }
                    adviser.setName(firstName + " " + lastName);
                    adviser.setSex(jsonObject.getString("adviser-sex"));
                    String expertise = "";
                    // adviser-expertise must be present; only an object string is unpacked through
                    // its fa key, any other text leaves expertise empty.
                    if (jsonObject.getString("adviser-expertise").startsWith("{")) {
                        expertise = new JSONObject(jsonObject.getString("adviser-expertise")).getString("fa");
                    }
                    adviser.setExpertise(expertise);
                    // The parent title comes from a nested real object,
                    // technical-category-title.parent-title, not from an encoded string as in the
                    // list calls.
                    adviser.setCategoryTitleParent(jsonObject.getJSONObject("technical-category-title").getString("parent-title"));
                    adviser.setImageUrl(jsonObject.getString("adviser-image"));
                    adviser.setTotalScore(jsonObject.getString("adviser-total-score"));
                    // When wage_per_minute is present, non-null and non-empty, its raw value
                    // replaces the %farama% token in about_adviser_price_txt, so a value 500
                    // appears as 500 inside that sentence; otherwise the
                    // about_adviser_price_not_specified text is used.
                    if (jsonObject.has("wage_per_minute") && !jsonObject.isNull("wage_per_minute") && !jsonObject.getString("wage_per_minute").isEmpty()) {
                        adviser.setWagePerMinute(context.getResources().getString(R.string.about_adviser_price_txt).replace("%farama%", jsonObject.getString("wage_per_minute")));
                    } else {
                        adviser.setWagePerMinute(context.getResources().getString(R.string.about_adviser_price_not_specified));
                    }

                    adviser.setAdviserCode(jsonObject.getString("adviser-code"));
                    // experience, services and degrees are each optional: missing, JSON null or
                    // blank gives an empty string, otherwise the value must be a language object
                    // string with an fa key.
                    if(jsonObject.has("experience") && !jsonObject.isNull("experience") && !jsonObject.getString("experience").trim().isEmpty()) {
                        String introduction = new JSONObject(jsonObject.getString("experience")).getString("fa");
                        adviser.setIntroduction(introduction);
                    }else{
                        adviser.setIntroduction("");
                    }
                    if(jsonObject.has("services") && !jsonObject.isNull("services") && !jsonObject.getString("services").trim().isEmpty()) {
                        String services = new JSONObject(jsonObject.getString("services")).getString("fa");
                        adviser.setServices(services);
                    }else{
                        adviser.setServices("");
                    }
                    if(jsonObject.has("degrees") && !jsonObject.isNull("degrees") && !jsonObject.getString("degrees").trim().isEmpty()) {
                        String degrees = new JSONObject(jsonObject.getString("degrees")).getString("fa");
                        adviser.setDegrees(degrees);
                    }else{
                        adviser.setDegrees("");
                    }
                    if(jsonObject.has("adviser-education") && !jsonObject.isNull("adviser-education") && !jsonObject.getString("adviser-education").trim().isEmpty()) {
                        String experience = new JSONObject(jsonObject.getString("adviser-education")).getString("fa");
                        adviser.setExpertise(experience);
                    }else{
                        adviser.setExpertise("");
                    }
                    // onReceived runs only after every optional section has been handled, so the
                    // Adviser it carries is fully filled.
                    onAdviserDetailReceived.onReceived(statusCode, adviser);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(context, "خطا درارتباط باسرور", Toast.LENGTH_SHORT).show();
                onAdviserDetailReceived.onError(error);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        MySingleTon.getInstance(context).addToRequestQue(request);
    }

    /**
     * Asks the payment endpoint for a payment page URL for the given amount. Unlike the other
     * calls this is a POST with form parameters and no ci or cs values; the callback gets the
     * status and, only on success, the URL.
     */
    public void getPaymentUrl(String oauthId, String lang, String amount, OnPaymentUrlReceived onPaymentUrlReceived) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/app.payment.php?action=payment&lang=" + lang, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("getPaymentUrl:", "https://api.example/app.payment.php?action=payment&lang=" + lang);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getJSONObject("status").getString("code");
                    if (!status.equals("success")) {
                        onPaymentUrlReceived.onReceived(status, null);
                        return;
                    }
                    // url is required on success; if it is missing the JSONException is printed
                    // and no callback runs.
                    onPaymentUrlReceived.onReceived(status, jsonObject.getString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Server connection error", Toast.LENGTH_SHORT).show();
                // A transport failure shows an English toast and forwards the Volley error to
                // onError.
                onPaymentUrlReceived.onError(error);
            }
        }) {
            // Volley calls getParams when it builds the body and sends the map form-encoded, so
            // amount and oauthId travel in the body rather than the URL.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user-amount-requested", amount);
                params.put("oauth-id", oauthId);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        MySingleTon.getInstance(context).addToRequestQue(request);
    }

    /**
     * Posts a message into a meeting. Without a file it sends a plain POST whose query holds the
     * text; with fileBytes it sends a multipart POST carrying the file behind a non-cancelable
     * progress dialog. The callback gets true only when status.code is success, and false on a
     * transport failure.
     */
    public void setMeetingMessage(String oauthId, String meetingId, String message, String meetingType, byte[] fileBytes,String mimeType, OnMessageSet onMessageSet) {
        // null fileBytes selects the text-only branch; any non-null array, even an empty one, is
        // uploaded as a file part.
        if (fileBytes == null) {
            // The language comes from the locate entry of the user's shared preferences, default
            // fa; the file branch always sends lang=fa.
            String locate = context.getSharedPreferences(UserSharedPref.USER_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString("locate", "fa");
            // The same encoded text is sent as both message-title and message-body.
            String url = "https://api.example/app.api.php?action=set-user-message-in-meeting&oauth-id=" + oauthId + "&meeting-id=" + meetingId + "&message-title=" + Uri.encode(message) + "&lang=" + locate + "&message-body=" + Uri.encode(message) + "&meeting-type=" + meetingType + "&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET";
            // Uri.encode already turns spaces in the message into %20, so this replacement only
            // changes spaces in the other values such as oauthId or meetingType.
            String requestUrl = url.replaceAll(" ", "%20");
            StringRequest request = new StringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("sendMessage:", "onResponse: https://apim.example/app.api.php?action=set-user-message-in-meeting&oauth-id=" + oauthId + "&meeting-id=" + meetingId + "&message-title=" + message + "&lang=" + locate + "&message-body=" + message + "&meeting-type=" + meetingType);
                    try {
                        // All spaces and newlines are stripped from the raw body before parsing;
                        // this also strips spaces inside string values, but only status.code is
                        // read afterwards.
                        JSONObject jsonObject = new JSONObject(response.replaceAll(" ", "").replace("\n", ""));
                        String status = jsonObject.getJSONObject("status").getString("code");
                        Log.i("status", status);
                        // A parse failure is only printed and onSet is not called.
                        onMessageSet.onSet(status.equals("success"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, "خطا درارتباط باسرور", Toast.LENGTH_SHORT).show();
                    onMessageSet.onSet(false);
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
            MySingleTon.getInstance(context).addToRequestQue(request);
        } else {
            // setCancelable(false) keeps the dialog up until a listener dismisses it, so the back
            // key cannot close it during the upload.
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.dialog_select_image_uploading_message));
            dialog.setCancelable(false);
            dialog.show();
            String requestUrl = "https://api.example/app.api.php?action=set-user-message-in-meeting&oauth-id=" + oauthId + "&meeting-id=" + meetingId + "&message-title=" + Uri.encode(message) + "&message-body=" + Uri.encode(message) + "&meeting-type=" + meetingType + "&lang=fa&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET";
            VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    // response.data holds the raw body bytes; new String decodes them with the
                    // platform default charset, which is UTF-8 on Android.
                    String resultResponse = new String(response.data);
                    Log.i("status",resultResponse);
                    dialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(resultResponse.replaceAll(" ", "").replace("\n", ""));
                        try {
                            String status = jsonObject.getJSONObject("status").getString("code");
                            // True only for an exact success code after whitespace stripping; a
                            // malformed body is printed and onSet is not called.
                            onMessageSet.onSet(status.equals("success"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A transport failure closes the dialog and reports false; no toast is shown
                    // in this branch.
                    dialog.dismiss();
                    onMessageSet.onSet(false);
                }
            }) {
                @Override
                protected Map<String, VolleyMultipartRequest.DataPart> getByteData() throws AuthFailureError {
                    Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                    String[] mimeTypeArray = mimeType.split("/");
                    params.put("file-address", new VolleyMultipartRequest.DataPart("file_avatar." + mimeTypeArray[1], fileBytes, mimeType));
                    return params;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
            // The multipart request goes through VolleySingleton, not the MySingleTon queue used
            // by the text branch.
            VolleySingleton.getInstance(context).addToRequestQueue(request);
        }
    }

    /**
     * Cancels a meeting. The callback gets true only when status.code is success and false when
     * the reply has no status; a transport failure opens the retry dialog, whose confirm calls
     * this method again with the same arguments.
     */
    public void setMeetingCancel(String oauthId, int meetingId, int meetingType, OnMessageSet onMessageSet) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://api.example/app.api.php?action=set-meeting-cancel&oauth-id=" + oauthId + "&meeting-id=" + meetingId + "&lang=fa&meeting-type=" + meetingType + "&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    onMessageSet.onSet(response.getJSONObject("status").getString("code").equals("success"));
                } catch (JSONException e) {
                    onMessageSet.onSet(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showResponseErrorsDialog(error, new OnErrorConfirmListener() {
                    @Override
                    public void onConfirm() {
                        setMeetingCancel(oauthId, meetingId, meetingType, onMessageSet);
                    }
                });
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        MySingleTon.getInstance(context).addToRequestQue(request);
    }

    /**
     * Marks the messages of a meeting as read and reports whether status.code is success. The
     * query always sends lang=fa, and the retry dialog repeats the call with fa as well.
     */
    public void setMessageIsRead(String oauthId, int meetingId, int meetingType, String lang, OnMessageSet onMessageSet) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://api.example/app.api.php?action=set-meeting-messages-is-read&oauth-id=" + oauthId + "&meeting-id=" + meetingId + "&lang=fa&meeting-type=" + meetingType + "&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean success = response.getJSONObject("status").getString("code").equals("success");
                    onMessageSet.onSet(success);
                } catch (JSONException e) {
                    // A reply without status is printed and onSet is not called.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showResponseErrorsDialog(error, new OnErrorConfirmListener() {
                    @Override
                    public void onConfirm() {
                        setMessageIsRead(oauthId, meetingId, meetingType, "fa", onMessageSet);
                    }
                });
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        MySingleTon.getInstance(context).addToRequestQue(request);
    }

    /**
     * Submits two integer scores, a URL-encoded comment and the language for a meeting. The
     * callback reports whether status.code is success; a transport failure opens the retry dialog,
     * and the retry sends lang=fa whatever lang the first attempt used.
     */
    public void setMeetingComment(String oauthId, int meetingId, int meetingType, int score,int adviserScore ,String comment, String lang, OnMessageSet onMessageSet) {
        String url = "https://api.example/app.api.php?action=set-comment-for-adviser-meeting&oauth-id=" + oauthId + "&meeting-id=" + meetingId + "&meeting-type=" + meetingType + "&meeting-score=" + score + "&adviser-score=" + adviserScore + "&lang=" + lang + "&meeting-comment=" + Uri.encode(comment) + "&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET";
        // Spaces left after encoding are turned into %20 for both the log and the request, and the
        // logged copy is cut at &ci= to keep ci and cs out of the log.
        Log.i("comment", url.replaceAll(" ", "%20").split("&ci=")[0]);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.replaceAll(" ", "%20"), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean success = response.getJSONObject("status").getString("code").equals("success");
                    onMessageSet.onSet(success);
                } catch (JSONException e) {
                    // A reply without status is printed and onSet is not called.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showResponseErrorsDialog(error, new OnErrorConfirmListener() {
                    @Override
                    public void onConfirm() {
                        setMeetingComment(oauthId, meetingId, meetingType, score,adviserScore ,comment, "fa", onMessageSet);
                    }
                });
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        MySingleTon.getInstance(context).addToRequestQue(request);
    }

    /**
     * Reports to the server that the user joined a meeting, sending time unchanged as join-time.
     * The reply is ignored; only a transport failure has an effect, opening the retry dialog with
     * the same arguments.
     */
    public void joinUserToMeeting(String oauthId, int meetingId, int meetingType, long time) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://api.example/app.api.php?action=set_notification_user_join_to_meeting&oauth-id=" + oauthId + "&meeting-id=" + meetingId + "&meeting-type=" + meetingType + "&join-time=" + time + "&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showResponseErrorsDialog(error, new OnErrorConfirmListener() {
                    @Override
                    public void onConfirm() {
                        joinUserToMeeting(oauthId, meetingId, meetingType, time);
                    }
                });
            }
        });
        // No retry policy is set, so this request keeps Volley's default policy of a 2500 ms
        // timeout and one retry rather than the 20 second policy used elsewhere, and it goes
        // through VolleySingleton.
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Sends the user's Firebase messaging token to the server. Both listeners are empty, so
     * success and failure are silent, and the token is placed in the query without encoding.
     */
    public void setFirebaseToken(String oauthId, String token) {
        Log.i("ss","https://api.example/app.api.php?action=set-firebase-token&oauth-id=" + oauthId + "&firebase-token=" + token);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://api.example/app.api.php?action=set-firebase-token&oauth-id=" + oauthId + "&firebase-token=" + token + "&ci=YOUR_CLIENT_ID&cs=YOUR_CLIENT_SECRET", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Callback for every list call here. The element type depends on the caller: Adviser from the
     * adviser calls, Meeting from getUserMeetingsList, MeetingMessage from the message calls. A
     * null list means a non-success or not_found status.
     */
    public interface OnListReceived {
        /**
         * finished is true only from getUserMeetingMessages when the meeting state is expired,
         * canceled or meeting held; every other call passes false.
         */
        void onReceived(List list, String status, boolean finished);

        /**
         * Called by getAdvisersTopList on transport or parse failure and by getUserMessages on
         * transport failure; the other list calls report failures through onReceived, a toast or
         * not at all.
         */
        void onError(VolleyError error);
    }

    /**
     * Receives the three counters of getUserInfos as strings, in the order unread messages,
     * credit, unread text messages.
     */
    public interface OnUserInfosReceived {
        void onReceived(String unreadMessages, String credit, String unreadTextualMessages);

        void onError(VolleyError error);
    }

    /**
     * Result of adviceRequest: the server's status code and either its result text or the
     * api_error string; onError carries the Volley error of a transport failure.
     */
    public interface OnAdviceSet {
        void onReceived(String status, String message);

        void onError(VolleyError error);
    }

    /**
     * Result of getAdviserDetail: adviser is null whenever status is not success.
     */
    public interface OnAdviserDetailReceived {
        void onReceived(String status, Adviser adviser);

        void onError(VolleyError error);
    }

    /**
     * Invoked by the error dialog's confirm button; the request methods use it to reissue
     * themselves with the same arguments.
     */
    public interface OnErrorConfirmListener {
        void onConfirm();
    }

    /**
     * Result of getPaymentUrl; url is null unless status is success.
     */
    public interface OnPaymentUrlReceived {
        void onReceived(String status, String url);

        void onError(VolleyError error);
    }

    /**
     * Single boolean outcome for the message, cancel, read and comment calls; true only for a
     * success status code.
     */
    public interface OnMessageSet {
        void onSet(boolean success);
    }

    /**
     * Result of the meeting detail calls; meeting is null when status is not success, and onError
     * is called only by getUserMeetingDetailsPhone.
     */
    public interface OnMeetingReceived {
        void onReceived(Meeting meeting, String status);

        void onError(VolleyError error);
    }

    /**
     * Result of getUserInformation; user is null when status is not success.
     */
    public interface OnUserReceived {
        void onReceived(User user, String status);

        void onError(VolleyError error);
    }

    public interface OnUserRegister {
        void onRegister(boolean success, String message, int id);

        void onError(VolleyError error);
    }

    public interface OnUserPhoneVerification {
        void onVerification(boolean registered, String message);

        void onError(VolleyError error);
    }

    public interface OnUserLogin {
        void onLogin(int id, boolean success, String message);

        void onError(VolleyError error);
    }

    public interface OnUserUpdated {
        void onUpdate(boolean success);

        void onError(VolleyError error);
    }

    public interface OnFileUpload {
        void onUpload(boolean success, String message);

        void onError(VolleyError error);
    }
}
