/*
 * Holds an advice category's id, drawable resource id and title, and lets it cross between screens
 * as a Parcelable by writing and reading the three values in one fixed order.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An advice category; passed between screens under the key "category".
 */
public class Category implements Parcelable {
    private int id;
    // a drawable resource id, loaded with Picasso
    private int imageDrawable;
    private String title;

    public Category() {
    }

    /**
     * Reads id, then imageDrawable, then title, matching writeToParcel; changing one order without
     * the other shifts every later value.
     */
    protected Category(Parcel in) {
        id = in.readInt();
        imageDrawable = in.readInt();
        title = in.readString();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A title left null is written as null and read back as null; the two ints are never null
        // and stay 0 if unset.
        dest.writeInt(id);
        dest.writeInt(imageDrawable);
        dest.writeString(title);
    }
}
