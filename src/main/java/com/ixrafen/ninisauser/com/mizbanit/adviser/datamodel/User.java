/*
 * Collects the user's name, image address, mobile number and sex through setters; it offers no
 * getters and is not Parcelable.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel;

/**
 * Profile of the user as read from get-user-informations.
 */
public class User {
    private String name;
    private String imageUrl;
    private String mobile;
    private String sex;

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
