/*
 * Holds one reserved meeting's times, cost breakdown, adviser details, flags and attached
 * messages, filled through setters and carried as a Parcelable. The Parcel constructor and
 * writeToParcel mirror each other field by field. Each int is written with writeInt and read with
 * readInt, each String with writeString and readString, and the message list goes last as a typed
 * list. Because a Parcel stores values by position only, the two sequences must stay in step.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A reserved meeting with an adviser; passed between screens and in intents under the key
 * "meeting". Times are epoch seconds as strings; status is the Persian text shown to the user.
 */
public class Meeting implements Parcelable {
    private int id;
    private int unreadMessagesCount;
    private String tcCatId;
    private String userIdConsultant;
    private String startDateTime;
    private String endDateTime;
    private String duration;
    private String subject;
    private int isDone;
    private String meetingConfirmation;
    private int isPay;
    private int isMainUserAccept;
    private String adviserName;
    private String adviserImage;
    private int meetingType;
    private String tcTitleParent;
    private String status;
    private String adviserTotalScore;
    private String meeting_url;
    private String wagePerMinuts;
    private String adviserCommissionPercent;
    private String totalCost;
    private String realTotalCost;
    private String adviserCost;
    private String siteCost;
    private String userId;
    private String reservationCode;
    /**
     * Starts empty, so a Meeting built with the no-argument constructor can be parcelled straight
     * away; setMeetingMessageList may replace it, including with null.
     */
    private List<MeetingMessage> meetingMessageList = new ArrayList<>();

    /**
     * Used with the setters when a meeting is built field by field; every field not set stays
     * null, or 0 for the ints.
     */
    public Meeting() {
    }

    /**
     * Reads 28 values in the exact order writeToParcel writes them, from id through
     * reservationCode and then the message list; swapping two adjacent string reads would, say,
     * put endDateTime's text into startDateTime without any error.
     */
    protected Meeting(Parcel in) {
        id = in.readInt();
        unreadMessagesCount = in.readInt();
        tcCatId = in.readString();
        userIdConsultant = in.readString();
        startDateTime = in.readString();
        endDateTime = in.readString();
        duration = in.readString();
        subject = in.readString();
        // isDone, isPay, isMainUserAccept and meetingType are ints among mostly String fields;
        // each must be read with readInt at its slot, since a readString there misreads every
        // value after it.
        isDone = in.readInt();
        meetingConfirmation = in.readString();
        isPay = in.readInt();
        isMainUserAccept = in.readInt();
        adviserName = in.readString();
        adviserImage = in.readString();
        meetingType = in.readInt();
        tcTitleParent = in.readString();
        status = in.readString();
        adviserTotalScore = in.readString();
        meeting_url = in.readString();
        wagePerMinuts = in.readString();
        adviserCommissionPercent = in.readString();
        totalCost = in.readString();
        realTotalCost = in.readString();
        adviserCost = in.readString();
        siteCost = in.readString();
        userId = in.readString();
        reservationCode = in.readString();
        // MeetingMessage.CREATOR rebuilds each entry, so MeetingMessage must be Parcelable; a list
        // written as null is read back as null.
        meetingMessageList = in.createTypedArrayList(MeetingMessage.CREATOR);
    }

    /**
     * Android uses this to rebuild a Meeting, for example when it is read from an Intent extra,
     * and to allocate arrays of Meetings.
     */
    public static final Creator<Meeting> CREATOR = new Creator<Meeting>() {
        @Override
        public Meeting createFromParcel(Parcel in) {
            return new Meeting(in);
        }

        @Override
        public Meeting[] newArray(int size) {
            return new Meeting[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    public void setUnreadMessagesCount(int unreadMessagesCount) {
        this.unreadMessagesCount = unreadMessagesCount;
    }

    public void setTcCatId(String tcCatId) {
        this.tcCatId = tcCatId;
    }

    public void setUserIdConsultant(String userIdConsultant) {
        this.userIdConsultant = userIdConsultant;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Duration is kept as text, like minutes in Price, so callers parse it before doing
     * arithmetic.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getIsDone() {
        return isDone;
    }

    public void setIsDone(int isDone) {
        this.isDone = isDone;
    }

    public String getMeetingConfirmation() {
        return meetingConfirmation;
    }

    public void setMeetingConfirmation(String meetingConfirmation) {
        this.meetingConfirmation = meetingConfirmation;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getIsMainUserAccept() {
        return isMainUserAccept;
    }

    public void setIsMainUserAccept(int isMainUserAccept) {
        this.isMainUserAccept = isMainUserAccept;
    }

    public String getAdviserName() {
        return adviserName;
    }

    public void setAdviserName(String adviserName) {
        this.adviserName = adviserName;
    }

    public String getAdviserImage() {
        return adviserImage;
    }

    public void setAdviserImage(String adviserImage) {
        this.adviserImage = adviserImage;
    }

    /**
     * meetingType is an int here, while Price and Adviser keep meeting types as strings such as
     * "online"; code moving between them has to map one to the other.
     */
    public int getMeetingType() {
        return meetingType;
    }

    public void setMeetingType(int meetingType) {
        this.meetingType = meetingType;
    }

    public String getTcTitleParent() {
        return tcTitleParent;
    }

    public void setTcTitleParent(String tcTitleParent) {
        this.tcTitleParent = tcTitleParent;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAdviserTotalScore() {
        return adviserTotalScore;
    }

    public void setAdviserTotalScore(String adviserTotalScore) {
        this.adviserTotalScore = adviserTotalScore;
    }

    public String getMeeting_url() {
        return meeting_url;
    }

    public void setMeeting_url(String meeting_url) {
        this.meeting_url = meeting_url;
    }

    public void setWagePerMinuts(String wagePerMinuts) {
        this.wagePerMinuts = wagePerMinuts;
    }

    public void setAdviserCommissionPercent(String adviserCommissionPercent) {
        this.adviserCommissionPercent = adviserCommissionPercent;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public void setRealTotalCost(String realTotalCost) {
        this.realTotalCost = realTotalCost;
    }

    public void setAdviserCost(String adviserCost) {
        this.adviserCost = adviserCost;
    }

    public void setSiteCost(String siteCost) {
        this.siteCost = siteCost;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReservationCode() {
        return reservationCode;
    }

    public void setReservationCode(String reservationCode) {
        this.reservationCode = reservationCode;
    }

    public void setMeetingMessageList(List<MeetingMessage> meetingMessageList) {
        this.meetingMessageList = meetingMessageList;
    }

    /**
     * Returns 0 because no value written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same 28 values in the same order the Parcel constructor reads them; null strings
     * are written as null and restored as null, while unset ints go as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(unreadMessagesCount);
        dest.writeString(tcCatId);
        dest.writeString(userIdConsultant);
        dest.writeString(startDateTime);
        dest.writeString(endDateTime);
        dest.writeString(duration);
        dest.writeString(subject);
        dest.writeInt(isDone);
        dest.writeString(meetingConfirmation);
        dest.writeInt(isPay);
        dest.writeInt(isMainUserAccept);
        dest.writeString(adviserName);
        dest.writeString(adviserImage);
        dest.writeInt(meetingType);
        dest.writeString(tcTitleParent);
        dest.writeString(status);
        dest.writeString(adviserTotalScore);
        dest.writeString(meeting_url);
        dest.writeString(wagePerMinuts);
        dest.writeString(adviserCommissionPercent);
        dest.writeString(totalCost);
        dest.writeString(realTotalCost);
        dest.writeString(adviserCost);
        dest.writeString(siteCost);
        dest.writeString(userId);
        dest.writeString(reservationCode);
        // Written last so it is read last; each element is flattened with its own writeToParcel,
        // and the flags argument is not passed on here.
        dest.writeTypedList(meetingMessageList);
    }
}
