/*
 * Wraps one private SharedPreferences file with typed getters and setters for session flags,
 * message counters, the user's profile, locale, tokens and notification data. Each save method
 * opens an editor, writes one key and calls apply(). apply() updates the in-memory values at once
 * and writes to disk in the background. Every instance opens the same named file, so a value saved
 * through one instance is visible through any other. Getters return a fixed default when a key was
 * never written: false, 0, an empty string, or "fa" for the locale.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSharedPref {

    private SharedPreferences sharedPreferences;

    /**
     * File name on disk. Changing it makes all previously saved values unreachable, since the
     * getters would then open a new, empty file.
     */
    public static final String USER_SHARED_PREF_NAME="farama_shared_pref";

    public UserSharedPref(Context context){
        // MODE_PRIVATE keeps the file readable only by this app.
        sharedPreferences=context.getSharedPreferences(USER_SHARED_PREF_NAME,Context.MODE_PRIVATE);
    }

    public void saveEnterSession(boolean isSave) {
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean("enterSession",isSave);
        editor.apply();

    }
    public boolean getEnterSession(){
        return sharedPreferences.getBoolean("enterSession",false);
    }


        public void saveIsOpenPageMessage(boolean isSave) {
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean("isOpenPageMessage",isSave);
        editor.apply();


    }
    public boolean getIsOpenPageMessage(){
        return sharedPreferences.getBoolean("isOpenPageMessage",false);
    }


    /**
     * Stored under "numberMessage", a key separate from the "unread_messages" key used by
     * saveUnreadMessages, so the two counters never affect each other.
     */
    public void saveNumberMessage(int numberMessageReadLiveChat) {
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putInt("numberMessage",numberMessageReadLiveChat);
        editor.apply();


    }

    /**
     * Stores whether the user is in a meeting room under "isRoom", read by getStatusRoom.
     */
    public void saveRoom(boolean isSave) {
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean("isRoom",isSave);
        editor.apply();


    }

    public boolean getStatusRoom(){
        return sharedPreferences.getBoolean("isRoom",false);
    }



    public int getNumberMessage(){
        return sharedPreferences.getInt("numberMessage",0);
    }

    public void saveUserOauthId(String id) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("oauthId", id);
        editor.apply();
    }
    public String getUserOauthId() {
        // Returns an empty string, not null, when no id has been saved, so an unset id reads as
        // empty.
        return sharedPreferences.getString("oauthId", "");
    }

    public void saveUserLocate(String locate) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("locate", locate);
        editor.apply();
    }
    public String getUserLocate() {
        // Defaults to "fa" when nothing was saved. CategoryAdvisersAdapter compares this value
        // with "ar" to decide the direction of its horizontal lists.
        return sharedPreferences.getString("locate", "fa");
    }

    /**
     * The ids are kept as one string in whatever format the caller builds. No parsing or
     * validation happens here.
     */
    public void saveCategoryIds(String categoryIds) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("category_ids", categoryIds);
        editor.apply();
    }
    public String getCategoryIds() {
        return sharedPreferences.getString("category_ids", "");
    }

    public void saveProfileName(String profileName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("profile_name", profileName);
        editor.apply();
    }
    public String getProfileName() {
        return sharedPreferences.getString("profile_name", "");
    }

    public void saveProfilePhone(String profilePhone) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("profile_phone", profilePhone);
        editor.apply();
    }
    public String getProfilePhone() {
        return sharedPreferences.getString("profile_phone", "");
    }

    public void saveProfileImage(String profileImage) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("profile_image", profileImage);
        editor.apply();
    }
    public String getProfileImage() {
        return sharedPreferences.getString("profile_image", "");
    }

    public void saveUserSex(String sex) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_sex", sex);
        editor.apply();
    }
    public String getUserSex() {
        return sharedPreferences.getString("user_sex", "");
    }

    public void saveProfileBirthday(String birthday) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_birthday", birthday);
        editor.apply();
    }
    public String getProfileBirthday() {
        return sharedPreferences.getString("user_birthday", "");
    }

    public void saveFirebaseToken(String token) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fcm_token", token);
        editor.apply();
    }

    public String getFirebaseToken() {
        return sharedPreferences.getString("fcm_token", "");
    }

    public void saveNotificationData(String data) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("notif_data", data);
        editor.apply();
    }

    public String getNotificationData() {
        return sharedPreferences.getString("notif_data", "");
    }

    /**
     * Overwrites the previous count with no increment, so the caller must pass the full new value.
     */
    public void saveUnreadMessages(int unreadMessages) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("unread_messages", unreadMessages);
        editor.apply();
    }

    public int getUnreadMessages() {
        return sharedPreferences.getInt("unread_messages", 0);
    }
}
