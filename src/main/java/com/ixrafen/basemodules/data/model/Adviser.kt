/*
 * Describes one adviser in three forms: an object Gson fills from JSON with hyphenated keys, a row
 * of the Room table adviser, and a Parcelable passed between Android components. Room names
 * columns after the properties, except moreAdviserUrl, whose column name is set explicitly, and it
 * leaves childList out. The parcel constructor and writeToParcel must keep the same field order.
 */
package com.ixrafen.basemodules.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

@Entity(tableName = "adviser")
class Adviser : Parcelable {
    /**
     * This is also the Room primary key, so each stored adviser needs its own id. It stays 0 until
     * Gson or the parcel sets it.
     */
    @SerializedName("adviser-id")
    @PrimaryKey
    var id: Int = 0
    @SerializedName("adviser-full-name")
    var name: String? = null
    @SerializedName("adviser-image")
    var imageUrl: String? = null
    @SerializedName("adviser-sex")
    var sex: String? = null
    @SerializedName("adviser-expertise")
    var expertise: String? = null
    @SerializedName("url")
    @ColumnInfo(name = "moreAdviserUrl")
    var moreAdviserUrl: String? = null
    @SerializedName("technical-category-title-parent")
    var categoryParent: String? = null
    @SerializedName("technical-category-title-child")
    var categoryChild: String? = null
    @SerializedName("adviser-total-score")
    var score: String? = null
    @SerializedName("technical-category-code")
    var categoryCode: String? = null

    /**
     * Room ignores this field, so nested advisers are never written to the adviser table or read
     * back from it.
     */
    @Ignore
    var childList: ArrayList<Adviser>? = null

    constructor()
    /**
     * Reads one int and then eight strings, in the same sequence writeToParcel writes them. If
     * either side changes without the other, every later value lands in the wrong property.
     */
    private constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        imageUrl = parcel.readString()
        sex = parcel.readString()
        expertise = parcel.readString()
        categoryParent = parcel.readString()
        categoryChild = parcel.readString()
        score = parcel.readString()
        categoryCode = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(imageUrl)
        parcel.writeString(sex)
        parcel.writeString(expertise)
        parcel.writeString(categoryParent)
        parcel.writeString(categoryChild)
        parcel.writeString(score)
        parcel.writeString(categoryCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Adviser> {
        override fun createFromParcel(parcel: Parcel): Adviser {
            return Adviser(parcel)
        }

        override fun newArray(size: Int): Array<Adviser?> {
            return arrayOfNulls(size)
        }
    }


}
