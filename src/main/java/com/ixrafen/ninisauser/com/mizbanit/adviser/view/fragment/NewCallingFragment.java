/*
 * Shows an incoming-call screen for a Meeting passed in the "meeting" argument, with the adviser's
 * image and name and icons to answer or decline. onCreateView reads the argument, and
 * onActivityCreated then binds the views, fills them and sets the click listeners, in that order.
 * Answering pops this fragment, opens CommentActivity with the meeting's details as extras, and
 * then launches a Jitsi Meet conference whose room is the meeting's url. Declining only pops the
 * fragment.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Meeting;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.ixrafen.ninisauser.ui.activities.CommentActivity;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;

import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;

public class NewCallingFragment extends Fragment {
    private TextView adviserName;
    private ImageView profileImage , answerIcon , declineIcon;
    private View view;
    private Meeting meeting;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_calling , container ,false);
        // meeting is set only when arguments exist; setInformationIntoViews and the answer
        // listener both read it.
        if (getArguments() != null)
            meeting = getArguments().getParcelable("meeting");

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null && !getActivity().isFinishing()){
            initViews();
            setInformationIntoViews();
            initEvents();
        }
    }

    private void initViews(){
        profileImage = view.findViewById(R.id.new_calling_profile_image);
        answerIcon = view.findViewById(R.id.new_calling_answer_icon);
        declineIcon = view.findViewById(R.id.new_calling_reject_icon);
        adviserName = view.findViewById(R.id.new_calling_meeting_title);
    }
    
    private void setInformationIntoViews(){
        // The image is loaded only for a non-blank name; otherwise profileImage keeps whatever the
        // layout gives it. The URL is the fixed prefix with "medium_" and the name appended.
        if (meeting.getAdviserImage() != null && !meeting.getAdviserImage().trim().isEmpty()){
            Picasso.with(getActivity()).load("https://media.example/files/images/medium_" + meeting.getAdviserImage()).into(profileImage);
        }
        adviserName.setText(meeting.getAdviserName());
    }

    private void initEvents(){
        answerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()){
                    ((MainActivity) getActivity()).backstackFragment();
                    // The meeting id and type are passed as strings by concatenation, and the
                    // adviser's name and image are passed as they are.
                    Intent intent = new Intent(getActivity(), CommentActivity.class);
                    intent.putExtra("meeting_id", "" + meeting.getId());
                    intent.putExtra("meeting_type", "" + meeting.getMeetingType());
                    intent.putExtra("adviser_name", meeting.getAdviserName());
                    intent.putExtra("adviser_image", meeting.getAdviserImage());
                    startActivity(intent);
                }

                // Runs after the comment screen is started. It joins the room named by the
                // meeting's url on the fixed server, with audio and video on, not audio-only, and
                // without the welcome page.
                try {
                    JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions.Builder()
                            .setServerURL(new URL("https://meet.example"))
                            .setRoom(meeting.getMeeting_url())
                            .setAudioMuted(false)
                            .setVideoMuted(false)
                            .setAudioOnly(false)
                            .setWelcomePageEnabled(false)
                            .build();
                    JitsiMeetActivity.launch(getActivity(), options);
                } catch (MalformedURLException e) {
                    // If the server URL cannot be parsed, only the stack trace is printed and no
                    // conference starts.
                    e.printStackTrace();
                }

            }
        });

        declineIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()){
                    ((MainActivity) getActivity()).backstackFragment();
                }
            }
        });
    }
}
