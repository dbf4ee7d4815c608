/*
 * Room entity for the place table, read by Gson from JSON, and the counterpart of Bookmarks. Its
 * second constructor copies a bookmark's fields back, so a place can be rebuilt from a stored
 * bookmark. Note that Place reads address from the address key, while Bookmarks reads it from
 * city_title.
 */
package com.ixrafen.basemodules.data.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "place")
class Place() {

    /**
     * The primary key defaults to an empty string until account_id is set.
     */
    @PrimaryKey
    @SerializedName("account_id")
    var accId: String = ""
    @SerializedName("title")
    var title: String? = null
    @SerializedName("expertise_field")
    var expertiseField: String? = null
    @SerializedName("category_title")
    var categoryTitle: String? = null
    @SerializedName("address")
    var address: String? = null
    @SerializedName("supervisor")
    var supervisor: String? = null
    @SerializedName("phone_number")
    var tell: String? = null
    @SerializedName("pics")
    var pics: List<String>? = null
    @SerializedName("latitude")
    var lat: String? = null
    @SerializedName("longitude")
    var lng: String? = null
    @SerializedName("description")
    var description: String? = null

    /**
     * Neither converting constructor copies this field, so it is null on a Place built from a
     * Bookmarks.
     */
    @SerializedName("city_title")
    var cityTitle: String? = null
    /**
     * Room does not store this field. It only passes between Place and Bookmarks in memory.
     */
    @Ignore
    var distance: Float? = null


    /**
     * Maps ownerLName back into expertiseField, ownerFName into categoryTitle and logo into pics.
     */
    constructor(bookmarks: Bookmarks) : this() {

        this.accId = bookmarks.accId
        this.title = bookmarks.title
        this.expertiseField = bookmarks.ownerLName
        this.categoryTitle = bookmarks.ownerFName
        this.address = bookmarks.address
        this.supervisor = bookmarks.supervisor
        this.tell = bookmarks.tell
        this.pics = bookmarks.logo
        this.lat = bookmarks.lat
        this.lng = bookmarks.lng
        this.description = bookmarks.description
        this.distance = bookmarks.distance
    }
}
