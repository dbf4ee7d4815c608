/*
 * Room entity for the bookmark table that Gson can also fill from JSON. A bookmark is built from a
 * Place by copying fields one at a time, and Place has the reverse constructor, so the two types
 * convert back and forth. Place.cityTitle is copied in neither direction, so it is lost on a round
 * trip.
 */
package com.ixrafen.basemodules.data.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "bookmark")
class Bookmarks() {

    /**
     * The primary key defaults to an empty string, so every row saved without an account id shares
     * that one key.
     */
    @PrimaryKey
    @SerializedName("account_id")
    var accId: String = ""
    @SerializedName("title")
    var title: String? = null
    /**
     * Holds the expertise_field value, and the Place constructor fills it from expertiseField.
     */
    @SerializedName("expertise_field")
    var ownerLName: String? = null
    @SerializedName("category_title")
    var ownerFName: String? = null
    /**
     * Gson fills this from city_title, but the Place constructor fills it from Place.address.
     */
    @SerializedName("city_title")
    var address: String? = null
    @SerializedName("supervisor")
    var supervisor: String? = null
    @SerializedName("phone_number")
    var tell: String? = null
    @SerializedName("pics")
    var logo: List<String>? = null
    @SerializedName("latitude")
    var lat: String? = null
    @SerializedName("longitude")
    var lng: String? = null
    @SerializedName("description")
    var description: String? = null

    /**
     * Room does not store this field, so a bookmark read back from the table has it as null.
     */
    @Ignore
    var distance: Float? = null

    @Ignore
    constructor(place: Place) : this() {

        this.accId = place.accId
        this.title = place.title
        this.ownerLName = place.expertiseField
        this.ownerFName = place.categoryTitle
        this.address = place.address
        this.supervisor = place.supervisor
        this.tell = place.tell
        this.logo = place.pics
        this.lat = place.lat
        this.lng = place.lng
        this.description = place.description

        this.distance = place.distance

    }
}
