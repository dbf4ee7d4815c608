/*
 * Holds one adviser's profile, rating, online flag, priced meeting options and offered meeting
 * types, filled through setters and carried between screens as a Parcelable. writeToParcel and the
 * Parcel constructor must walk the fields in the same order and with the same kind of read and
 * write, since a Parcel carries no field names. CREATOR is what Android uses to rebuild the object
 * on the receiving side.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * An adviser as read from the Volley adviser calls; passed between screens under the key
 * "adviser". The meeting types cross a parcel as their JSON text.
 */
public class Adviser implements Parcelable {
    private int id;
    private String name;
    private String sex;
    private String expertise;
    private String categoryTitleParent;
    private String categoryTitleChild;
    private String imageUrl;
    private String totalScore;
    // 1 is online
    private int onlineStatus;
    private String technicalCategoryCode;
    /**
     * Starts empty, not null, so a new Adviser can be parcelled before setPriceList is called; a
     * list later set to null is written as a null marker and read back as null.
     */
    private List<Price> priceList = new ArrayList<>();
    // "online", "phone" and/or "text"
    private JSONArray meetingTypeJsonArray = new JSONArray();
    private String wagePerMinute;
    private String adviserCode;
    private String introduction;
    private String services;
    private String degrees;

    public Adviser() {
    }

    /**
     * Rebuilds an Adviser by reading the values back in exactly the order writeToParcel wrote
     * them; adding a field means inserting a matching read here and a write there at the same
     * position.
     */
    protected Adviser(Parcel in) {
        id = in.readInt();
        name = in.readString();
        sex = in.readString();
        expertise = in.readString();
        categoryTitleParent = in.readString();
        categoryTitleChild = in.readString();
        imageUrl = in.readString();
        totalScore = in.readString();
        onlineStatus = in.readInt();
        technicalCategoryCode = in.readString();
        // Price.CREATOR rebuilds each entry, which is why Price must be Parcelable; a list written
        // as null comes back as null rather than empty.
        priceList = in.createTypedArrayList(Price.CREATOR);
        try {
            // The meeting types arrive as JSON text, e.g. ["online","phone"]; if that text cannot
            // be parsed, the adviser falls back to an empty array instead of failing the whole
            // unparcel.
            meetingTypeJsonArray = new JSONArray(in.readString());
        } catch (JSONException e) {
            meetingTypeJsonArray = new JSONArray();
        }
        wagePerMinute = in.readString();
        adviserCode = in.readString();
        introduction = in.readString();
        services = in.readString();
        degrees = in.readString();
    }

    /**
     * Android calls this to rebuild Advisers, for example when one is read back from an Intent
     * extra or Bundle, and to allocate arrays of them.
     */
    public static final Creator<Adviser> CREATOR = new Creator<Adviser>() {
        @Override
        public Adviser createFromParcel(Parcel in) {
            return new Adviser(in);
        }

        @Override
        public Adviser[] newArray(int size) {
            return new Adviser[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getExpertise() {
        return expertise;
    }

    public void setExpertise(String expertise) {
        this.expertise = expertise;
    }

    public String getCategoryTitleParent() {
        return categoryTitleParent;
    }

    public void setCategoryTitleParent(String categoryTitleParent) {
        this.categoryTitleParent = categoryTitleParent;
    }

    public void setCategoryTitleChild(String categoryTitleChild) {
        this.categoryTitleChild = categoryTitleChild;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getTechnicalCategoryCode() {
        return technicalCategoryCode;
    }

    public void setTechnicalCategoryCode(String technicalCategoryCode) {
        this.technicalCategoryCode = technicalCategoryCode;
    }

    public List<Price> getPriceList() {
        return priceList;
    }

    public void setPriceList(List<Price> priceList) {
        this.priceList = priceList;
    }

    public JSONArray getMeetingTypeJsonArray() {
        return meetingTypeJsonArray;
    }

    public void setMeetingTypeJsonArray(JSONArray meetingTypeJsonArray) {
        this.meetingTypeJsonArray = meetingTypeJsonArray;
    }

    public void setWagePerMinute(String wagePerMinute) {
        this.wagePerMinute = wagePerMinute;
    }

    public String getAdviserCode() {
        return adviserCode;
    }

    public void setAdviserCode(String adviserCode) {
        this.adviserCode = adviserCode;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public void setDegrees(String degrees) {
        this.degrees = degrees;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them; strings may be null and
     * are restored as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(expertise);
        dest.writeString(categoryTitleParent);
        dest.writeString(categoryTitleChild);
        dest.writeString(imageUrl);
        dest.writeString(totalScore);
        dest.writeInt(onlineStatus);
        dest.writeString(technicalCategoryCode);
        dest.writeTypedList(priceList);
        // JSONArray itself is not Parcelable, so it is sent as its text; a null array becomes
        // "[]", which the reader parses to an empty array.
        dest.writeString(meetingTypeJsonArray == null ? "[]" : meetingTypeJsonArray.toString());
        dest.writeString(wagePerMinute);
        dest.writeString(adviserCode);
        dest.writeString(introduction);
        dest.writeString(services);
        dest.writeString(degrees);
    }
}
