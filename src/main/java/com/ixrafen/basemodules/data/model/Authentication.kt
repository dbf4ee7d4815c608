/*
 * Carries user sign-up or login data. Gson maps the six constructor fields through the keys in
 * SerializedName, and loginStatus, apiToken, photoUrl and oauthid are assigned after construction.
 * The class is Parcelable, and its companion also holds the PREF_USER key strings.
 */
package com.ixrafen.basemodules.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Authentication(
        @SerializedName("username") @Expose
        var mobileNumber: String,
        @SerializedName("fname") @Expose
        var fname: String,
        @SerializedName("lname") @Expose
        var lname: String,
        @SerializedName("bdate") @Expose
        var bdate: String,
        @SerializedName("gender") @Expose
        var gender: String,
        var password: String
) : Parcelable {

    @SerializedName("loginstatus") @Expose
    var loginStatus: String? = null
    @SerializedName("apitoken") @Expose
    var apiToken: String? = null
    @SerializedName("pic") @Expose
    var photoUrl: String? = null
    /**
     * Like password, this field lacks Expose. A Gson built with
     * excludeFieldsWithoutExposeAnnotation skips both fields; otherwise they use the keys oauthid
     * and password.
     */
    @SerializedName("oauthid")
    var oauthid: Int = 0

    /**
     * Sets all six constructor fields to empty strings, so an instance can be built without
     * arguments.
     */
    constructor() : this("", "", "", "", "", "") {}

    /**
     * Reads the six constructor strings first and the four later fields after them, matching
     * writeToParcel. Each !! throws NullPointerException if one of the first six strings reads
     * back as null.
     */
    constructor(`in`: Parcel) : this(`in`.readString()!!, `in`.readString()!!, `in`.readString()!!, `in`.readString()!!, `in`.readString()!!, `in`.readString()!!) {
        loginStatus = `in`.readString()
        apiToken = `in`.readString()
        photoUrl = `in`.readString()
        oauthid = `in`.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes ten values in the order the parcel constructor reads them: six strings, then three
     * nullable strings, then oauthid as an int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mobileNumber)
        parcel.writeString(fname)
        parcel.writeString(lname)
        parcel.writeString(bdate)
        parcel.writeString(gender)
        parcel.writeString(password)
        parcel.writeString(loginStatus)
        parcel.writeString(apiToken)
        parcel.writeString(photoUrl)
        parcel.writeInt(oauthid)
    }

    /**
     * Besides building instances from a parcel, the companion exposes the key constants as
     * Authentication.PREF_USER_TOKEN and so on.
     */
    companion object CREATOR : Parcelable.Creator<Authentication> {

        const val PREF_USER_TOKEN = "ApiToken"
        const val PREF_USER_NAME = "FName"
        const val PREF_USER_LNAME = "LName"
        const val PREF_USER_MOBILE = "Mobile"
        const val PREF_USER_PHOTOURL = "PhotoUrl"
        const val PREF_USER_BABYNAME = "BabyName"
        const val PREF_USER_BDATE = "Bdate"
        const val PREF_USER_GENDER = "Gender"
        const val PREF_USER_PASSWORD = "Pass"
        const val PREF_USER = "user"
        const val PREF_USER_FCT = "FCT"
        const val PREF_USER_OAUTH = "Oauth"
        const val PREF_USER_FARASA_TOKEN = "FarasaToken"

        override fun createFromParcel(parcel: Parcel): Authentication {
            return Authentication(parcel)
        }

        override fun newArray(size: Int): Array<Authentication?> {
            return arrayOfNulls(size)
        }
    }
}
