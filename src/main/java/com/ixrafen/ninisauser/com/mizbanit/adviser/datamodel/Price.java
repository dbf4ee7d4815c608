/*
 * Holds one adviser meeting option, with its type, length in minutes and price as given by
 * setters, and lets it travel as a Parcelable so a whole Adviser with its price list can be
 * parcelled.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One priced meeting option of an adviser. Parcelable because it travels inside Adviser.
 */
public class Price implements Parcelable {
    private int id;
    // "online", "phone" or "text"
    private String meetingType;
    /**
     * Kept as text and shown as is by PriceSpinnerAdapter; for example, "30" is shown before the
     * word for minutes.
     */
    private String minutes;
    /**
     * Also text; callers parse it before any arithmetic.
     */
    private String price;

    public Price() {
    }

    /**
     * Reads id, meetingType, minutes and price in the order writeToParcel writes them.
     */
    protected Price(Parcel in) {
        id = in.readInt();
        meetingType = in.readString();
        minutes = in.readString();
        price = in.readString();
    }

    public static final Creator<Price> CREATOR = new Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel in) {
            return new Price(in);
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public String getMeetingType() {
        return meetingType;
    }

    public void setMeetingType(String meetingType) {
        this.meetingType = meetingType;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(meetingType);
        dest.writeString(minutes);
        dest.writeString(price);
    }
}
