/*
 * Describes a file by an optional name, size and Uri plus where it comes from, and implements
 * Parcelable by hand.
 */
package com.dorreza.pidali.data.models.entities.firmwares

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class FileItem(
    val name: String?,
    val length: Long?,
    val uri: Uri?,
    val fileType: FileType = FileType.ONLINE
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // A leading int flag stands for null: 0 means no length follows, and 1 means a long comes
        // next.
        if (length == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(length)
        }
        parcel.writeParcelable(uri, flags)
        // The enum is written by its name and read back with valueOf, which throws on a name it
        // does not know.
        parcel.writeString(fileType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FileItem> {
            override fun createFromParcel(parcel: Parcel): FileItem {
                // Fields must be read in exactly the order writeToParcel wrote them, or the values
                // shift.
                return FileItem(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readParcelable(FileItem::class.java.classLoader),
                    FileType.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<FileItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
