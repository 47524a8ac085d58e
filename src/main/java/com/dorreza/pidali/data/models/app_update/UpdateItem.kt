/*
 * Holds one app update's details; Gson maps JSON package_url to packageUrl, other keys match
 * property names, and any may be null.
 */
package com.dorreza.pidali.data.models.app_update

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class UpdateItem (
    val version: Int?,
    val name: String?,
    val description: String?,
    @SerializedName("package_url")
    val packageUrl: String?
): Parcelable
