/*
 * Runs the chat screen of one meeting. The opener's arguments give the meeting id, type and status
 * and the adviser's details. onActivityCreated looks up the views, builds an empty MessagesAdapter
 * and then loads the messages; every load replaces the adapter's list, scrolls to the end and
 * marks the messages read. Typed text and picked files both go through sendMessage, which reloads
 * the chat on success. While started, the fragment listens on EventBus for pushes that reload or
 * close the chat, and either a finished answer from the server or an expired push hides the input
 * box.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.UserSharedPref;
import com.ixrafen.ninisauser.com.mizbanit.adviser.adapter.MessagesAdapter;
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.ApiService;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.MeetingMessage;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.custom.AdviserSendMesseage;
import com.ixrafen.ninisauser.ui.activities.CommentActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The chat of one meeting: its messages, a box to send text or a file, and live reloads when a
 * push reports a new message. Once the meeting is over the box is closed.
 */
public class MessagesFragment extends Fragment {

    /**
     * Ties the file picker started from the attach button to its answer in onActivityResult.
     */
    private static final int PICK_FILE_REQUEST = 1201;

    private View view;
    private ImageView menuIcon, backIcon;
    private TextView titleTextView, sendBtn, attachBtn, closedTextView;
    private EditText messageEditText;
    private LinearLayout inputRootLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ApiService apiService;
    private MessagesAdapter adapter;
    private UserSharedPref sharedPref;
    /**
     * oauthId is read from the preferences in initViews; the other two come from the arguments.
     */
    private int oauthId, meetingId, meetingType;
    // "-" (from the inbox) or the status text of the meeting
    private String isDone;
    private String adviserName, adviserImage;
    /**
     * When true, an expired push opens the rating screen for this adviser.
     */
    private boolean isTextComment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_messages, container, false);
        MainActivity.main_toolbar.setVisibility(View.GONE);
        // Without arguments the fields keep their Java defaults: 0 for the ids, null for the
        // strings and false for isTextComment.
        if (getArguments() != null) {
            meetingId = getArguments().getInt("meeting_id");
            meetingType = getArguments().getInt("meeting_type");
            isDone = getArguments().getString("isDone", "-");
            adviserName = getArguments().getString("adviser_name");
            adviserImage = getArguments().getString("adviser_image");
            isTextComment = getArguments().getBoolean("isTextComment");
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null && !getActivity().isFinishing()) {
            // initViews must run first, because loadMessages uses the apiService and adapter it
            // creates.
            initViews();
            loadMessages();
            initEvents();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and leaving in onStop means pushes are handled only while the
        // screen is started, which is after its views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Pushes about this chat: a new message reloads it, an ended meeting closes the box and, for a
     * text advice, asks the user to rate the adviser.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdviserSendMesseage event) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // One event can carry both flags: the chat then reloads and afterwards the box closes.
        if (event.isSend()) {
            loadMessages();
        }
        if (event.isExpired()) {
            closeInput();
            if (isTextComment) {
                Intent intent = new Intent(getActivity(), CommentActivity.class);
                intent.putExtra("isTextComment", true);
                intent.putExtra("adviser_image", adviserImage);
                intent.putExtra("adviser_name", adviserName);
                // The ids go to the rating screen as strings, while this fragment holds them as
                // ints.
                intent.putExtra("meeting_id", "" + meetingId);
                intent.putExtra("meeting_type", "" + meetingType);
                startActivity(intent);
            }
        }
    }

    private void initViews() {
        SharedPreferences prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Falls back to 894 when the "user" preferences have no Oauth entry; the adapter receives
        // this id too.
        oauthId = prefs.getInt("Oauth", 894);
        sharedPref = new UserSharedPref(getActivity());
        menuIcon = view.findViewById(R.id.messages_more_events);
        backIcon = view.findViewById(R.id.messages_back);
        titleTextView = view.findViewById(R.id.messages_title);
        recyclerView = view.findViewById(R.id.messages_recycler);
        progressBar = view.findViewById(R.id.messages_progress);
        inputRootLayout = view.findViewById(R.id.messages_input_root_layout);
        messageEditText = view.findViewById(R.id.messages_edit_text);
        sendBtn = view.findViewById(R.id.messages_send_btn);
        attachBtn = view.findViewById(R.id.messages_attach_btn);
        closedTextView = view.findViewById(R.id.messages_closed_txt);
        if (adviserName != null) {
            titleTextView.setText(adviserName);
        }
        apiService = new ApiService(getActivity());
        // The adapter starts empty, and loadMessages fills it by replacing its list.
        adapter = new MessagesAdapter(getActivity(), new ArrayList<MeetingMessage>(), oauthId, sharedPref.getUserLocate());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void loadMessages() {
        // Each call fetches the whole chat again, and the result replaces the shown list rather
        // than adding to it.
        apiService.getUserMeetingMessages("" + oauthId, "" + meetingId, meetingType, isDone, new ApiService.OnListReceived() {
            @Override
            public void onReceived(List list, String status, boolean finished) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // The spinner is hidden on any answer, and nothing here shows it again, so
                    // later reloads run without it.
                    progressBar.setVisibility(View.GONE);
                    if (list != null) {
                        adapter.updateList(list);
                        // Jumps to the newest message, which is the last item.
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        // the adviser's messages are now seen
                        apiService.setMessageIsRead("" + oauthId, meetingId, meetingType, "fa", success -> {
                        });
                    }
                    // A finished meeting closes the box even when no list came back.
                    if (finished) {
                        closeInput();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    private void closeInput() {
        inputRootLayout.setVisibility(View.GONE);
        closedTextView.setVisibility(View.VISIBLE);
    }

    private void sendMessage(byte[] fileBytes, String mimeType) {
        String text = messageEditText.getText().toString().trim();
        // A file alone is enough, but a text-only message must not be blank; when a file is sent,
        // any typed text goes along with it.
        if (fileBytes == null && text.isEmpty()) {
            messageEditText.setError("پیام خود را بنویسید");
            return;
        }
        // The button stays disabled until the answer, so a second tap cannot send the same message
        // twice; it is turned back on only if the activity still lives.
        sendBtn.setEnabled(false);
        apiService.setMeetingMessage("" + oauthId, "" + meetingId, text, "" + meetingType, fileBytes, mimeType, success -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                sendBtn.setEnabled(true);
                if (success) {
                    // The box is cleared only on success, so a failed text stays in it for another
                    // try.
                    messageEditText.setText("");
                    loadMessages();
                } else {
                    Toast.makeText(getActivity(), "پیام ارسال نشد", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than a successful pick for this request code, or a result with no uri, is
        // ignored.
        if (requestCode != PICK_FILE_REQUEST || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        String mimeType = getActivity().getContentResolver().getType(uri);
        // The whole file is read into memory in 8 KB chunks before sending; if openInputStream
        // returns null, the first read throws and lands in the NullPointerException branch.
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // A type the resolver cannot name falls back to application/octet-stream.
            sendMessage(out.toByteArray(), mimeType == null ? "application/octet-stream" : mimeType);
        } catch (IOException | NullPointerException e) {
            Toast.makeText(getActivity(), "فایل خوانده نشد", Toast.LENGTH_SHORT).show();
        }
    }

    private void initEvents() {
        menuIcon.setOnClickListener(v -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((MainActivity) getActivity()).showMenu(menuIcon);
            }
        });
        backIcon.setOnClickListener(v -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((MainActivity) getActivity()).backstackFragment();
            }
        });
        // The send button passes no file, so only the typed text is sent.
        sendBtn.setOnClickListener(v -> sendMessage(null, null));
        // The picker accepts any content type, and the chosen file comes back through
        // onActivityResult.
        attachBtn.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            startActivityForResult(intent, PICK_FILE_REQUEST);
        });
    }
}
