/*
 * Describes one firmware entry read from JSON, where the key file_link fills fileLink, and carries
 * mutable download progress and file data outside the constructor.
 */
package com.dorreza.pidali.data.models.entities.firmwares

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UpdateFwItem(
    var id: Long? = null,
    val name: String?,
    @SerializedName("file_link") val fileLink: String?,
    val description: String?
): Parcelable {

    /**
     * This is declared in the class body, so equals, hashCode, copy and toString ignore it, and a
     * copy rebuilt from a parcel has it null.
     */
    var fileData: FileItem? = null

    /**
     * Starts at IDLE, and a copy rebuilt from a parcel is IDLE again whatever the state was
     * before.
     */
    var state = UpdateFwItemState.IDLE

    // Only the constructor properties are parcelled; fileData and state are not.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Same null flag scheme as FileItem's length: write 0 for null, or 1 followed by the long.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed because a var property cannot be smart-cast after the null check.
            parcel.writeLong(id!!)
        }
        parcel.writeString(name)
        parcel.writeString(fileLink)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UpdateFwItem> {
            override fun createFromParcel(parcel: Parcel): UpdateFwItem {
                return UpdateFwItem(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<UpdateFwItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
