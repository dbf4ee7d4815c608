/*
 * Holds one meeting message: its category titles, body and subject, sender and receiver names,
 * images and user types, and status numbers, all in one bean that can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must list the same 27
 * fields in the same order and with the same int or string kind; the time field and the isSend
 * flag are not among them. Other code fills an instance through the setters or one of the public
 * constructors, and reads it back through the getters.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingMessage implements Parcelable {
    /**
     * Set only through setTime and never written to a parcel, so a copy rebuilt through CREATOR
     * always has it null.
     */
    private String time;
    /**
     * The initializer runs before every constructor body, so this is true unless
     * MeetingMessage(boolean) or setSend changes it; the Parcel constructor leaves it true, so a
     * rebuilt copy reports true whatever the original held.
     */
    private boolean isSend=true;
    private int tcCatPId;
    private int tcCatId;
    private String tcTitleParent;
    private String tcTitleChild;
    private int id;
    private String subject;
    private String bodyMessage;
    private int meetingId;
    private int userIdFrom;
    private int userIdToAdviser;
    private int parentId;
    private int technicalCatId;
    private String dateRegister;
    /**
     * isClose, isRead and isDelete are plain ints that go through the parcel as ints; the class
     * sets no range for them and does not turn them into booleans.
     */
    private int isClose;
    private int isRead;
    private int isDelete;
    private int meetingType;
    private String fileAddress;
    private String userFromFirsName;
    private String userFromLastName;
    private String userFromImage;
    private int userFromUserType;
    private String userToFirstName;
    private String userToLastName;
    private String userToImage;
    private int userToUserType;
    private int messageFlag;
    /**
     * Leaves every int at 0, every string null and isSend true, so all other values come only from
     * the setters.
     */
    public  MeetingMessage(){};

    /**
     * Sets only id, bodyMessage and userIdFrom; every other field keeps its default, as in the
     * empty constructor.
     */
    public MeetingMessage(int id, String bodyMessage,String OathId,String dateRegister,String Time){
        this.id=id;
        this.bodyMessage=bodyMessage;
        // The sender id arrives as text: "42" gives userIdFrom 42, while null or a value such as
        // "12a" throws NumberFormatException and no object is built.
        this.userIdFrom=Integer.parseInt(OathId);

    }
    /**
     * Each readInt or readString takes the next value in the stream, so this list must match
     * writeToParcel one to one; adding, removing or moving a field on one side only shifts every
     * later read onto the wrong value. A string written as null comes back null.
     */
    protected MeetingMessage(Parcel in) {
        tcCatPId = in.readInt();
        tcCatId = in.readInt();
        tcTitleParent = in.readString();
        tcTitleChild = in.readString();
        id = in.readInt();
        subject = in.readString();
        bodyMessage = in.readString();
        meetingId = in.readInt();
        userIdFrom = in.readInt();
        userIdToAdviser = in.readInt();
        parentId = in.readInt();
        technicalCatId = in.readInt();
        dateRegister = in.readString();
        isClose = in.readInt();
        isRead = in.readInt();
        isDelete = in.readInt();
        meetingType = in.readInt();
        fileAddress = in.readString();
        userFromFirsName = in.readString();
        userFromLastName = in.readString();
        userFromImage = in.readString();
        userFromUserType = in.readInt();
        userToFirstName = in.readString();
        userToLastName = in.readString();
        userToImage = in.readString();
        userToUserType = in.readInt();
        messageFlag = in.readInt();
    }
    /**
     * Builds an otherwise empty message whose only set value is the sent flag.
     */
    public MeetingMessage(boolean isSend) {
        this.isSend=isSend;
    }
    /**
     * The Android framework looks up this public static final field named CREATOR to rebuild
     * instances from a Parcel, so its name and modifiers cannot change.
     */
    public static final Creator<MeetingMessage> CREATOR = new Creator<MeetingMessage>() {
        @Override
        public MeetingMessage createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which reads the fields in write
            // order.
            return new MeetingMessage(in);
        }

        @Override
        public MeetingMessage[] newArray(int size) {
            // Only allocates the array; every slot is null until the framework fills it.
            return new MeetingMessage[size];
        }
    };

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTcCatPId() {
        return tcCatPId;
    }

    public void setTcCatPId(int tcCatPId) {
        this.tcCatPId = tcCatPId;
    }

    public int getTcCatId() {
        return tcCatId;
    }

    public void setTcCatId(int tcCatId) {
        this.tcCatId = tcCatId;
    }

    public String getTcTitleParent() {
        return tcTitleParent;
    }

    public void setTcTitleParent(String tcTitleParent) {
        this.tcTitleParent = tcTitleParent;
    }

    public String getTcTitleChild() {
        return tcTitleChild;
    }

    public void setTcTitleChild(String tcTitleChild) {
        this.tcTitleChild = tcTitleChild;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBodyMessage() {
        return bodyMessage;
    }

    public void setBodyMessage(String bodyMessage) {
        this.bodyMessage = bodyMessage;
    }

    public int getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }

    public int getUserIdFrom() {
        return userIdFrom;
    }

    public void setUserIdFrom(int userIdFrom) {
        this.userIdFrom = userIdFrom;
    }

    public int getUserIdToAdviser() {
        return userIdToAdviser;
    }

    public void setUserIdToAdviser(int userIdToAdviser) {
        this.userIdToAdviser = userIdToAdviser;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getTechnicalCatId() {
        return technicalCatId;
    }

    public void setTechnicalCatId(int technicalCatId) {
        this.technicalCatId = technicalCatId;
    }

    public String getDateRegister() {
        return dateRegister;
    }

    public void setDateRegister(String dateRegister) {
        this.dateRegister = dateRegister;
    }

    public int getIsClose() {
        return isClose;
    }

    public void setIsClose(int isClose) {
        this.isClose = isClose;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getMeetingType() {
        return meetingType;
    }

    public void setMeetingType(int meetingType) {
        this.meetingType = meetingType;
    }

    public String getFileAddress() {
        return fileAddress;
    }

    public void setFileAddress(String fileAddress) {
        this.fileAddress = fileAddress;
    }

    public String getUserFromFirsName() {
        return userFromFirsName;
    }

    public void setUserFromFirsName(String userFromFirsName) {
        this.userFromFirsName = userFromFirsName;
    }

    public String getUserFromLastName() {
        return userFromLastName;
    }

    public void setUserFromLastName(String userFromLastName) {
        this.userFromLastName = userFromLastName;
    }

    public String getUserFromImage() {
        return userFromImage;
    }

    public void setUserFromImage(String userFromImage) {
        this.userFromImage = userFromImage;
    }

    public int getUserFromUserType() {
        return userFromUserType;
    }

    public void setUserFromUserType(int userFromUserType) {
        this.userFromUserType = userFromUserType;
    }

    public String getUserToFirstName() {
        return userToFirstName;
    }

    public void setUserToFirstName(String userToFirstName) {
        this.userToFirstName = userToFirstName;
    }

    public String getUserToLastName() {
        return userToLastName;
    }

    public void setUserToLastName(String userToLastName) {
        this.userToLastName = userToLastName;
    }

    public String getUserToImage() {
        return userToImage;
    }

    public void setUserToImage(String userToImage) {
        this.userToImage = userToImage;
    }

    public int getUserToUserType() {
        return userToUserType;
    }

    public void setUserToUserType(int userToUserType) {
        this.userToUserType = userToUserType;
    }

    public int getMessageFlag() {
        return messageFlag;
    }

    public void setMessageFlag(int messageFlag) {
        this.messageFlag = messageFlag;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which fits because only ints and
        // strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tcCatPId);
        dest.writeInt(tcCatId);
        dest.writeString(tcTitleParent);
        dest.writeString(tcTitleChild);
        dest.writeInt(id);
        dest.writeString(subject);
        dest.writeString(bodyMessage);
        dest.writeInt(meetingId);
        dest.writeInt(userIdFrom);
        dest.writeInt(userIdToAdviser);
        dest.writeInt(parentId);
        dest.writeInt(technicalCatId);
        dest.writeString(dateRegister);
        dest.writeInt(isClose);
        dest.writeInt(isRead);
        dest.writeInt(isDelete);
        dest.writeInt(meetingType);
        dest.writeString(fileAddress);
        dest.writeString(userFromFirsName);
        dest.writeString(userFromLastName);
        dest.writeString(userFromImage);
        dest.writeInt(userFromUserType);
        dest.writeString(userToFirstName);
        dest.writeString(userToLastName);
        dest.writeString(userToImage);
        dest.writeInt(userToUserType);
        dest.writeInt(messageFlag);
    }

    /**
     * Returns the flag from the initializer, MeetingMessage(boolean) or setSend; it is not
     * restored from a parcel.
     */
    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }
}
